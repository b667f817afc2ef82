/*
 * Reports the active network as a small int code from ConnectivityManager. Each getInstance builds
 * a new checker holding the given context, and checkNetworkType asks the system afresh on every
 * call, so nothing is cached.
 */
package com.solrovio.mbc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络连接类型
 */
public class CheckNetWorkUtil {

	/**
	 * Only TYPE_NONE is visible outside; the other codes reach callers as plain ints 1 to 3.
	 */
	public static final int TYPE_NONE = 0;
	private static final int TYPE_WIFI = 1;
	private static final int TYPE_MOBILE = 2;
	private static final int TYPE_OTHER = 3;

	private Context mContext;

	public CheckNetWorkUtil(Context context) {
		mContext = context;
	}

	/**
	 * A new checker each call, so it always reads the network of the given context.
	 */
	public static CheckNetWorkUtil getInstance(Context context) {
		return new CheckNetWorkUtil(context);
	}

	/**
	 * @return 0 没有网络, 1 wifi, 2 移动网络, 3 其他网络
	 */
	public int checkNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but isn't connected yet counts as none.
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return TYPE_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return TYPE_MOBILE;
		// Ethernet, VPN and every other type give 3.
		default:
			return TYPE_OTHER;
		}
	}
}
