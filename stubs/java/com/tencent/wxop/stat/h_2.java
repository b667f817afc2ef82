// Stand-in for the Tencent statistics (wxop stat) network state: r(Context) gives it for the app,
// b() the type name of the active network ("WIFI", "MOBILE", ...), null with no network.
package com.tencent.wxop.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class h_2 {
	private final Context context;

	private h_2(Context context) {
		this.context = context.getApplicationContext();
	}

	public static h_2 r(Context context) {
		return new h_2(context);
	}

	public String b() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? null : info.getTypeName();
	}
}
