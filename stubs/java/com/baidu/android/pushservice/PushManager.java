// Stand-in for the Baidu push service: there is no push server to register with, so it only
// records what the app gives it (the last startWork call and the notification builders by id).
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;

public class PushManager {
	private static String apiKey;
	private static int loginType;
	private static final HashMap<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}

	public static synchronized void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** The api key of the last startWork, null before any. */
	public static synchronized String getApiKey() {
		return apiKey;
	}

	/** The login type of the last startWork. */
	public static synchronized int getLoginType() {
		return loginType;
	}

	/** The builder set under that id, null when none. */
	public static synchronized CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return builders.get(id);
	}
}
