/*
 * An AlertDialog built entirely in its constructor from a title, a message and two button labels,
 * forwarding each button press to a DialogButtonOnClickListener.
 */
package com.solrovio.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题（为 null 时不显示）、内容、确定和取消按钮
 */
public class AppDialog extends AlertDialog {

	/**
	 * Exactly one of these runs for a button tap; neither runs when the dialog is closed with
	 * back.
	 */
	public interface DialogButtonOnClickListener {
		void clickconfirm();

		void clickcancel();
	}

	public AppDialog(Context context, String title, String msg, String confirm,
			String cancel, final DialogButtonOnClickListener listener) {
		super(context);
		if (title != null) {
			setTitle(title);
		}
		setMessage(msg);
		// 按钮点击后对话框自动关闭
		setButton(BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null listener is allowed; the buttons then only close the dialog.
				if (listener != null) {
					listener.clickconfirm();
				}
			}
		});
		setButton(BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.clickcancel();
				}
			}
		});
	}
}
