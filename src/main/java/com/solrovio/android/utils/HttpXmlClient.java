/*
 * Posts a string map as a form through doPost3, which takes Map<String, Object>, so the entries
 * are copied into a new map first.
 */
package com.solrovio.android.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST 请求
 */
public class HttpXmlClient {

	/**
	 * 以表单方式 POST 参数，返回响应内容；请求失败返回 null
	 */
	public static String post(String url, Map<String, String> params) {
		Map<String, Object> form = new HashMap<String, Object>();
		// A null params map sends an empty form rather than failing.
		if (params != null) {
			form.putAll(params);
		}
		try {
			return com.solrovio.mbc.http.HttpUtil.doPost3(url, form);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike HttpUtil, failure here gives null, not "".
			return null;
		}
	}
}
