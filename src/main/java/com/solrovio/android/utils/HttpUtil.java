/*
 * Sends a POST with no form fields through doPost3, so any parameters must already be in the URL.
 */
package com.solrovio.android.utils;

/**
 * 简单的 POST 请求：参数放在链接的查询串里
 */
public class HttpUtil {

	/**
	 * POST 请求指定链接，返回响应内容；请求失败返回 ""
	 */
	public static String executeHttpPost(String url) {
		try {
			String result = com.solrovio.mbc.http.HttpUtil.doPost3(url, null);
			// A null response also becomes "", so callers can't tell it from an empty body.
			return result == null ? "" : result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
