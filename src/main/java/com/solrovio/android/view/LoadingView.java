/*
 * Thin wrapper giving LoadingDialog's show and dismiss under these names.
 */
package com.solrovio.android.view;

import android.content.Context;

/**
 * 页面请求时显示的加载框
 */
public class LoadingView extends LoadingDialog {

	public LoadingView(Context context, int theme) {
		super(context, theme);
	}

	/** 显示 */
	public void showView() {
		show();
	}

	/** 正在显示时关闭 */
	public void cancleView() {
		// The isShowing check makes a second close do nothing.
		if (isShowing()) {
			dismiss();
		}
	}
}
