/*
 * A borderless Dialog whose whole content, a spinner beside the text 加载中... on a dark panel, is
 * built in code at construction time.
 */
package com.solrovio.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：一个转圈进度条加“加载中...”
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		init(context);
	}

	protected LoadingDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		// requestWindowFeature must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels: at density 2.0 this is 32 px, used for the panel padding and the gap
		// before the text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// A transparent window background leaves only the panel's own color visible, without the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside taps don't close it; the back key still can, since cancelable is left at its
		// default.
		setCanceledOnTouchOutside(false);
	}
}
