/*
 * Application subclass that holds a static reference to itself, one shared Volley request queue
 * and a static list of activities to finish on exit.
 */
package com.solrovio.android.basic;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	/** 需要在退出程序时关闭的Activity */
	public static List<Activity> activities = new ArrayList<Activity>();

	private static BaseApplication instance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 全局唯一的Volley请求队列, made on first use.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Built with the application as its context, so the queue is not tied to any one
			// activity.
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	/**
	 * 退出程序: finishes every activity of the list and empties it. The process is left running.
	 */
	public static void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
