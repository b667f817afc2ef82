/*
 * Reads this app's version name and code from PackageManager and publishes them through static
 * fields of MbsConstans.UpdateAppConstans, through a lazily created, synchronized singleton.
 */
package com.solrovio.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solrovio.mbc.entity.MbsConstans;

/**
 * 应用信息工具
 */
public class AppUtil {

	private static AppUtil instance;

	private Context mContext;

	private AppUtil(Context context) {
		// Keeping the application context means the singleton, which lives as long as the process,
		// doesn't hold on to whatever Activity first asked for it.
		mContext = context.getApplicationContext();
	}

	public static synchronized AppUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AppUtil(context);
		}
		return instance;
	}

	/**
	 * 读取本地版本名称和版本号，存入 MbsConstans.UpdateAppConstans
	 */
	public void getAppVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			MbsConstans.UpdateAppConstans.VERSION_APP_NAME = info.versionName;
			MbsConstans.UpdateAppConstans.VERSION_APP_CODE = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the static version fields keep whatever values they had before.
			e.printStackTrace();
		}
	}
}
