/*
 * Holds one app-wide string constant, the server base address.
 */
package com.solrovio.android.utils;

public class Constants {

	/** 服务器地址：相对路径的用户头像（"/Public/…"）拼在它后面 */
	public static final String BASE_URL = "http://www.app-host.example";
}
