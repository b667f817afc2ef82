/*
 * Hides the soft keyboard for an Activity's window.
 */
package com.solrovio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputMethodUtil {

	/**
	 * 关闭软键盘
	 */
	public static void closeInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies the window token, so the call
			// works even when no field has focus.
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
