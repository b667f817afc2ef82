/*
 * Runs the first-launch guide: one centred text page per GUIDE_TEXTS entry in a ViewPager, plus a
 * start button. init builds the pages in code once and keeps them in mViews, and GuideAdapter
 * moves those same views in and out of the pager. Pressing the button stores the current app
 * version code in the login preferences, opens MainActivity and closes the guide.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.mbc.entity.MbsConstans;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动浏览，点击“立即体验”记录本版本已引导并进入主页
 */
public class GuideViewPage extends BasicActivity implements View.OnClickListener {

	private static final String[] GUIDE_TEXTS = {
		"跨界推手\n\n海量任务，随时接单",
		"转发朋友圈\n\n完成任务即可获得佣金",
		"佣金随时提现\n\n绑定支付宝，轻松到账"
	};

	private ViewPager mViewPager;
	private Button mStartBut;
	private List<View> mViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view_page);
		init();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.guide_pager);
		mStartBut = (Button) findViewById(R.id.guide_btn);
		mStartBut.setOnClickListener(this);

		// Adding an entry to GUIDE_TEXTS adds a page, because getCount follows the size of mViews.
		for (int i = 0; i < GUIDE_TEXTS.length; i++) {
			TextView page = new TextView(this);
			page.setText(GUIDE_TEXTS[i]);
			page.setTextSize(22);
			page.setTextColor(Color.parseColor("#FF7F24"));
			page.setGravity(Gravity.CENTER);
			mViews.add(page);
		}
		mViewPager.setAdapter(new GuideAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_btn:
			// 记录已引导的版本，SplashActivity 据此直接进入主页
			SharedPreferences mShared = getSharedPreferences(
					MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
			SharedPreferences.Editor editor = mShared.edit();
			editor.putString(MbsConstans.SharedInfoConstans.IS_FIRST_START,
					MbsConstans.UpdateAppConstans.VERSION_APP_CODE + "");
			// commit writes synchronously, so the value is stored before MainActivity starts;
			// finish keeps the back key from returning to the guide.
			editor.commit();
			Intent intent = new Intent(GuideViewPage.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in mViews, so it can be added to the container again when the user
			// swipes back to that page.
			container.removeView((View) object);
		}
	}
}
