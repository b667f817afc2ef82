/*
 * Sends a plain-text share through the system chooser.
 */
package com.solrovio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 系统分享
 */
public class ShareUtil {

	/**
	 * 通过系统分享选择框分享标题和链接
	 */
	public static void shareBut(Context context, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The body carries the title, a space and the URL; EXTRA_SUBJECT holds the title alone.
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		Intent chooser = Intent.createChooser(intent, "分享到");
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context, such as the application, needs
			// FLAG_ACTIVITY_NEW_TASK or startActivity throws.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
