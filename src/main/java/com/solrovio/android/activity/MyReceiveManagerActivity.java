/*
 * Shows the same three fragment pages as a ViewPager, but links pager and RadioGroup both ways
 * through anonymous listeners: checking a radio scrolls to its page, and selecting a page checks
 * its radio. onClick handles the back view and also scrolls the pager for radio ids. Unlike the
 * other managers, selecting a page never calls initData, so the fragments load their data
 * themselves. The user id comes from the login preferences, and mIsFresh is reset on create and
 * resume.
 */
package com.solrovio.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.solrovio.android.adapter.FragmentAdapter;
import com.solrovio.android.basic.ActivityManager;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.frangment.DingYueHaoFragment;
import com.solrovio.android.frangment.FriendCircleFragment;
import com.solrovio.android.frangment.FuWuHaoFragment;
import com.solrovio.mbc.entity.MbsConstans;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于我的接单，用Fragment左右滑动管理
 *
 */
public class MyReceiveManagerActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Static, shared by all instances; onCreate registers each new instance with it.
	 */
	private static ActivityManager activityManager;
	private RadioGroup mRadioGroup;
	private FragmentManager fm;
	private ViewPager viewPager;
	private FragmentAdapter fragmentAdapter;
	private List<Fragment> list = new ArrayList<Fragment>();
	private ImageView mBackView;
	
	/**
	 * Reset to false in onCreate and onResume; this class never sets it to true.
	 */
	public static boolean mIsFresh = false;
	private SharedPreferences mShared;
	String user_id ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_receive_manager);
		activityManager = BasicActivity.getActivityManager();
		activityManager.pushActivity(this);
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		user_id = mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
		mIsFresh = false;
		setView();
	}
	private void setView(){
		mRadioGroup = (RadioGroup)this.findViewById(R.id.radio_group);
		// The listener reads the viewPager field only when it fires, and that happens after the
		// pager is assigned further down in this method.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_left:
					// The true argument animates the move; page indexes 0, 1 and 2 match the order
					// in which the fragments are added below.
					viewPager.setCurrentItem(0, true);
					break;
				case R.id.rb_mid:
					viewPager.setCurrentItem(1, true);
					break;
				case R.id.rb_right:
					viewPager.setCurrentItem(2, true);
					break;

				default:
					break;
				}
			}
		});
		
		viewPager = (ViewPager)this.findViewById(R.id.receive_manager_page);
		// A swipe calls check(), whose listener then asks for the page that is already current;
		// RadioGroup ignores a check on the id already checked and the pager is already on that
		// page, so the two listeners do not call each other in a loop.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					mRadioGroup.check(R.id.rb_left);
					break;
				case 1:
					mRadioGroup.check(R.id.rb_mid);
					break;
				case 2:
					mRadioGroup.check(R.id.rb_right);
					break;
				default:
					break;
				}
			}
		});
		fm = getSupportFragmentManager();
		// add(0, …) on the empty list is the same as a plain add, so the order is
		// FriendCircleFragment, DingYueHaoFragment and FuWuHaoFragment at indexes 0 to 2.
		list.add(0,new FriendCircleFragment());
		list.add(new DingYueHaoFragment());
		list.add(new FuWuHaoFragment());
		fragmentAdapter = new FragmentAdapter(fm, list);
		viewPager.setAdapter(fragmentAdapter);
		// ViewPager raises a limit of 0 to 1, so the neighbouring pages stay created.
		viewPager.setOffscreenPageLimit(0);
		// Starting on page 0 fires no page-selected callback, so the radio group shows whatever
		// the layout has checked.
		viewPager.setCurrentItem(0);
		
		mBackView = (ImageView)this.findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsFresh = false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.rb_left:
			// Same moves as the checked-change listener, for radio clicks that reach this
			// activity's OnClickListener.
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.rb_mid:
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.rb_right:
			viewPager.setCurrentItem(2, true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only delegates to the default state saving.
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
