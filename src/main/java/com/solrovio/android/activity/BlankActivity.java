/*
 * Shows a placeholder screen whose only control is the back view; tapping it finishes the activity
 * and returns to whichever screen opened it.
 */
package com.solrovio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrovio.android.basic.BasicActivity;

/**
 * 左侧菜单中尚未开放的任务类型
 */
public class BlankActivity extends BasicActivity implements View.OnClickListener {

	private ImageView mBackView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		init();
	}

	private void init() {
		mBackView = (ImageView) findViewById(R.id.back_view);
		// The activity handles this click itself and routes by view id in onClick.
		mBackView.setOnClickListener(this);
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
