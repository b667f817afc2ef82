/*
 * Validates input: fields that are empty after trimming, and mainland mobile numbers.
 */
package com.solrovio.android.utils;

import java.util.regex.Pattern;

import android.widget.EditText;

/**
 * 输入校验工具
 */
public class UtilTools {

	/**
	 * Exactly eleven digits: a 1, a digit from 3 to 9, then nine more; spaces, dashes or a country
	 * prefix make it fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 输入框为空（去掉首尾空格）时在输入框上提示 msg，并返回 true
	 */
	public static boolean isEmpty(EditText editText, String msg) {
		if (editText.getText().toString().trim().length() == 0) {
			editText.setError(msg);
			return true;
		}
		return false;
	}

	/**
	 * 是否为大陆手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
