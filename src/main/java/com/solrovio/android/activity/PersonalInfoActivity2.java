/*
 * Shows the stored user name, phone number and avatar of the logged-in user. onCreate reads the
 * three values from the login preferences, and init fills the text views. showUserIcon then
 * downloads the avatar on a worker thread. The bitmap is kept in a field, and message 1 tells
 * myHandler to set it on the image view from the handler's thread.
 */
package com.solrovio.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.utils.Constants;
import com.solrovio.android.utils.ImageUtil;
import com.solrovio.mbc.entity.MbsConstans;

/**
 * 个人信息：显示已保存的用户名、手机号和头像
 */
public class PersonalInfoActivity2 extends BasicActivity implements View.OnClickListener {

	private ImageView mBackView;
	private ImageView iv_user_icon;
	private TextView mNameTv;
	private TextView mPhoneTv;
	private SharedPreferences mShared;
	String user_name = "";
	String phone = "";
	String user_icon = "";
	Bitmap bitmap;

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// bitmap was assigned before this message was sent, and only a non-null bitmap
				// triggers the message.
				iv_user_icon.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info2);
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		user_name = mShared.getString(MbsConstans.SharedInfoConstans.user_name, "");
		phone = mShared.getString(MbsConstans.SharedInfoConstans.phone, "");
		user_icon = mShared.getString(MbsConstans.SharedInfoConstans.user_icon, "");
		init();
		showUserIcon();
	}

	private void init() {
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);

		iv_user_icon = (ImageView) findViewById(R.id.user_icon);
		mNameTv = (TextView) findViewById(R.id.name_tv);
		mNameTv.setText(user_name);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);
		mPhoneTv.setText(phone);
	}

	/**
	 * 头像为完整网址或服务器上的相对路径，开线程下载后刷新
	 */
	private void showUserIcon() {
		// With no stored avatar, nothing is downloaded and the image view keeps whatever the
		// layout gives it.
		if (user_icon.equals("")) {
			return;
		}
		final String url;
		// A value starting with "http" (which also covers https) is used as is; any other value,
		// such as "img/a.png", becomes Constants.BASE_URL + "img/a.png".
		if (user_icon.startsWith("http")) {
			url = user_icon;
		} else {
			url = Constants.BASE_URL + user_icon;
		}
		new Thread() {
			@Override
			public void run() {
				bitmap = ImageUtil.urlToBitmap(url);
				if (bitmap != null) {
					myHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		default:
			break;
		}
	}
}
