/*
 * Looks up one application-level meta-data entry from the manifest.
 */
package com.solrovio.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data 值，读取失败返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			// Without GET_META_DATA the returned ApplicationInfo has no metaData bundle, so every
			// lookup would give null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				if (value != null) {
					// Non-string entries are converted with toString, so an integer value comes
					// back as its digits; a missing key gives null.
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
