/*
 * Shows the app's version name from MbsConstans.UpdateAppConstans.VERSION_APP_NAME in a text view;
 * the only action is the back view, which finishes the activity.
 */
package com.solrovio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.mbc.entity.MbsConstans;

/**
 * 设置
 */
public class Setting extends BasicActivity implements View.OnClickListener {

	private ImageView mBackView;
	private TextView mVersionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);

		mVersionTv = (TextView) findViewById(R.id.version_tv);
		// The text comes from a constant, not from the installed package, so it changes only when
		// that constant does.
		mVersionTv.setText(MbsConstans.UpdateAppConstans.VERSION_APP_NAME);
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
