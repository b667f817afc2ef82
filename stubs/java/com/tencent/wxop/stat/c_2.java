// Stand-in for the Tencent statistics (wxop stat) service: d(Context) is the app's own statistics
// key, the application meta-data "stat_app_key" (null when the app declares none).
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class c_2 {
	public static String d(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString("stat_app_key");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
