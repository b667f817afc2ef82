/*
 * Splash screen that resets the logout flag, loads the app version and creates the local database.
 * It then spins a loading image once around its centre. When the spin ends, it compares a flag in
 * the login preferences with the current version code to pick the main screen or the guide pages,
 * starts that screen with a fade, and closes itself.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.db.DataBaseHelper;
import com.solrovio.android.utils.AppUtil;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.File;

// 启动页：初始化数据库并播放加载动画，动画结束后跳转
public class SplashActivity extends BasicActivity {

	static final int ROTATION_ANIMATION_DURATION = 1200;   // 旋转动画时长

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();  // 线性插值器
	
	private Animation mRotateAnimation;
	
	private SharedPreferences mShared;
	
	private DataBaseHelper dataBaseHelper;

	private ImageView mSplashImageView = null;
	
	private ImageView mMainView;
	
	private TextView mNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Starting the app again clears the global logout flag before any other screen reads it.
		MbsConstans.LOGIN_OUT = false;
		
		AppUtil.getInstance(this).getAppVersion();
		
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO,MODE_PRIVATE);	
		setupView();
		initView();
	}

	private void setupView() {
		mSplashImageView = (ImageView) findViewById(R.id.splash_loading_item);
		mMainView = (ImageView) findViewById(R.id.splash_view);
		mNameView = (TextView) findViewById(R.id.version_name);
		mNameView.setText(MbsConstans.UpdateAppConstans.VERSION_APP_NAME);
	}
	
	private void initView() {
			
		// The database is created before the animation starts, so the file exists by the time the
		// next screen opens.
		initSqlit(); // 初始化数据库
		initAnimation(); // 初始化动画层
		
	}

	private void initAnimation() {
		// The pivot is 0.5 of the view's own width and height, so the image turns around its
		// centre through one full turn. setFillAfter keeps the final angle in place after the spin
		// ends.
		mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setDuration(1000);
		mSplashImageView.startAnimation(mRotateAnimation);
		// The listener is attached right after startAnimation. This still works because
		// onAnimationEnd fires later, on a later frame.
		mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) { // 结束动画
				Intent intent;
				// The stored value is compared as a string with the version code. An empty value
				// on a fresh install, or an older code after an update, sends the user to
				// GuideViewPage. Only an exact match opens MainActivity.
				String code = mShared.getString("IS_FIRST_START1","");
				if (code.equals(MbsConstans.UpdateAppConstans.VERSION_APP_CODE + "")){
					intent = new Intent(SplashActivity.this, MainActivity.class);
				}else{
					intent = new Intent(SplashActivity.this, GuideViewPage.class);	
				}
				startActivity(intent);
				overridePendingTransition(R.anim.splash_fade_in,
						R.anim.splash_fade_out);
				// finish removes the splash from the back stack, so Back from the next screen does
				// not return here.
				finish();
			}
		});
	}

	/**
	 * 创建数据库
	 */
	private void initSqlit(){
		// The file name and version 1 are passed to the helper; getWritableDatabase then makes it
		// create or open the database file now instead of on first use.
		dataBaseHelper = new DataBaseHelper(this, "h2yshop.db", null, 1);
		dataBaseHelper.getWritableDatabase();
		
		File file = getDatabasePath("h2yshop.db");
		file.exists();
	}

}
