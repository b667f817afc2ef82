/*
 * Shows one task's details, counts down to its deadline and gates manuscript submission. onCreate
 * reads the task id, name and end time from the intent, and initData requests the detail.
 * myHandler case 1 passes the parsed map to initViewValue, which fills the views, computes the
 * per-manuscript reward and starts a one-second countdown. The submit control checks the stored
 * login flag, then checks binding on a worker thread; case 2 opens UploadFileActivity or offers to
 * bind. Stopping, leaving with back or destroying the screen cancels requests tagged with this
 * activity and the countdown.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovio.android.basic.BaseApplication;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.utils.ParseTextUtil;
import com.solrovio.android.utils.ShareUtil;
import com.solrovio.android.view.AppDialog;
import com.solrovio.android.view.LoadingView;
import com.solrovio.mbc.entity.MbsConstans;
import com.solrovio.mbc.entity.OPCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends BasicActivity implements
		View.OnClickListener {

	// 后退按钮
	private ImageView mBackView;
	private LinearLayout mDetailLay;
	private TextView mWorkCodeTv;
	private TextView mFabuUserTv;
	private TextView mXuanshangTv;
	private TextView mXuqiuTv;
	private TextView tijiao;
	private TextView mTimeTv;
	private TextView mUserTv;
	private TextView mWorkTitleTv;
	private TextView mSuoShuKindTv;
	private TextView mWorkTypeTv;
	private TextView mCurrentStatusTv;
	private TextView mDaojishiTv;
	private Long mDaojishi;
	private Button mShareBut;
	private LoadingView mLoadingView;

	private ParseTextUtil mParseTextUtil;

	// 从列表Item中传递过来的数据
	private String mTid = "";
	private String mTname = "";
	private String mEndTime = "";
	String task_id = "";
	String shangjin = "";
	String login_state = "";
	String user_id = "";
	String user_name = "";
	long remainingMillis;
	// ApiClient
	private ApiClientVolley mApiClientVolley;
	private SharedPreferences mShared;
	private String starttime;
	private String biaoti;
	private String send_user_name;
	private TextView starttime1;
	double one_shangjin;
	String url = "";

	/**
	 * Runs on the main thread. Case 1 handles the task detail reply and case 2 handles the binding
	 * check started from the submit control.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b;
			String data = "";
			switch (msg.what) {

			// 任务详情
			case 1:
				b = msg.getData();
				if (b != null) {
					data = b.getString("data");
					Log.e("data", data);
					Map<String, String> maps = JSONUtil.getMap2(data);
					if (maps != null && !maps.isEmpty()) {
						initViewValue(maps);
					}
				}
				// The loading view is dismissed even when the reply is missing or empty; the views
				// then keep their layout text.
				mLoadingView.cancleView();
				break;

			case 2:
				b = msg.getData();
				String status = "";
				if (b != null) {
					data = b.getString("data");
					Log.e("data", data);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						status = jsonObject.getString("status");

					} catch (JSONException e) {
						e.printStackTrace();
						// This break leaves the switch, so a malformed binding reply opens neither
						// the upload screen nor the dialog.
						break;
					}
					if (status.equals("success")) {
						// 成功
						Intent intent = new Intent(WorkDetailActivity.this,
								UploadFileActivity.class);
						intent.putExtra("task_id", task_id);
						// Passes the per-manuscript share, not the total. A total of 100 over 4
						// manuscripts is sent as "25.0".
						intent.putExtra("shangjin", one_shangjin + "");
						startActivity(intent);
					} else {
						new AppDialog(WorkDetailActivity.this, null,
								"请绑定朋友圈信息后再交稿，是否前往绑定？", "前往", "取消",
								new AppDialog.DialogButtonOnClickListener() {
									@Override
									public void clickconfirm() {
										// 去绑定
										Intent intent = new Intent(
												WorkDetailActivity.this,
												ThirdUsernameActivity.class);
										startActivity(intent);
									}

									@Override
									public void clickcancel() {

									}
								}).show();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置内容
		setContentView(R.layout.work_detail_activity);
		mApiClientVolley = new ApiClientVolley(this);
		// 获取标题名称
		Intent intent = getIntent();
		// t_id and t_name identify the task for the detail request, and end_time drives the
		// countdown.
		Bundle bundle = intent.getExtras();
		mTid = bundle.getString("t_id");
		mTname = bundle.getString("t_name");
		mEndTime = bundle.getString("end_time");
		mShared = getSharedPreferences(
				MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
		Log.e("endtime", mEndTime);
		findViewById();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void findViewById() {
		mLoadingView = new LoadingView(this, R.style.Dialog);
		mParseTextUtil = new ParseTextUtil(this);
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		mDetailLay = (LinearLayout) findViewById(R.id.detail_share_lay);
		mDetailLay.setOnClickListener(this);
		mWorkCodeTv = (TextView) findViewById(R.id.work_code_tv);
		mFabuUserTv = (TextView) findViewById(R.id.fabu_user_tv);
		mXuanshangTv = (TextView) findViewById(R.id.xuanshang_tv);
		mXuqiuTv = (TextView) findViewById(R.id.xuqiu_tv);
		mSuoShuKindTv = (TextView) findViewById(R.id.suoshukind_tv);
		mWorkTypeTv = (TextView) findViewById(R.id.work_type_tv);
		mCurrentStatusTv = (TextView) findViewById(R.id.now_status_tv);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mUserTv = (TextView) findViewById(R.id.user_tv);
		mWorkTitleTv = (TextView) findViewById(R.id.work_title_tv);
		mDaojishiTv = (TextView) findViewById(R.id.daojishi_tv);
		mShareBut = (Button) findViewById(R.id.share_but);
		mShareBut.setOnClickListener(this);
		starttime1 = (TextView) findViewById(R.id.time1);
		tijiao = (TextView) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		// This is the same view as mDetailLay, so hiding it when there is no link also hides that
		// tappable row.
		layout_webview = findViewById(R.id.detail_share_lay);
	}

	private void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ops", OPCode.pyqDetail);
		params.put("t_id", mTid);
		params.put("t_name", mTname);
		// The reply comes back to myHandler, whose case 1 parses it.
		mApiClientVolley.send(myHandler, mTname, 1, params, this);
		mLoadingView.showView();
	}

	/**
	 * String.valueOf turns a missing key into the text "null", so absent fields show as "null"
	 * instead of failing.
	 */
	private void initViewValue(Map<String, String> maps) {
		String workCode = String.valueOf(maps.get("only_short_id"));
		String fabuUser = String.valueOf(maps.get("send_user_name"));
		String workType = String.valueOf(maps.get("renwuleixing"));
		send_user_name = String.valueOf(maps.get("send_user_name"));
		String xuqiuNum = String.valueOf(maps.get("manuscript_quantity"));
		String suoshuKind = String.valueOf(maps.get("fabuleixing"));
		biaoti = String.valueOf(maps.get("biaoti"));
		task_id = String.valueOf(maps.get("id"));
		shangjin = String.valueOf(maps.get("money"));
		// 平均一稿多少钱
		one_shangjin = Double.parseDouble(shangjin)
				/ Integer.parseInt(xuqiuNum);
		mBiaoti = biaoti;

		if (maps.get("link_address") != null
				&& !String.valueOf(maps.get("link_address")).equals("")) {
			// Used by the share button too; without a link, sharing falls back to the initial
			// mShareUrl.
			mShareUrl = String.valueOf(maps.get("link_address"));

			webView.loadUrl(mShareUrl);
		} else {

			layout_webview.setVisibility(View.GONE);
		}

		mSuoShuKindTv.setText(suoshuKind);
		mWorkCodeTv.setText(workCode);

		mFabuUserTv.setText(fabuUser);

		mXuanshangTv.setText(shangjin);
		mWorkTypeTv.setText(workType);
		mCurrentStatusTv.setText("");
		mXuqiuTv.setText(xuqiuNum);
		mWorkTypeTv.setText(workType);
		mUserTv.setText(fabuUser);
		mWorkTitleTv.setText(biaoti);

		// 处理时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String startTime = String.valueOf(maps.get("start_time"));

		// start_time is read as seconds and scaled to milliseconds, so 1500 becomes 1500000 ms.
		long ti = Long.valueOf(startTime) * 1000;
		Date dat = new Date(ti);

		try {
			// 计算截止时间与当前时间的差值
			Date endTime1 = sdf.parse(mEndTime);
			Date nowTime = new Date();
			remainingMillis = endTime1.getTime() - nowTime.getTime();
			mDaojishiTv.setText("剩余0天0时0分0秒");
			if (remainingMillis <= 0) {
				mDaojishiTv.setText("剩余0天0时0分0秒");
				mCurrentStatusTv.setText("任务已结束");
			} else {
				mCurrentStatusTv.setText("任务正在进行中...");
				// Whole seconds remain. Formatting at once fills the label before the runnable
				// first fires.
				time = remainingMillis / 1000;
				formatLongToTimeStr(time);
				timeHandler.removeMessages(0);
				// A 0 delay runs the runnable on the next loop pass, and it decrements first. With
				// 90 seconds left the label goes 00天00时01分30秒, then 01分29秒, then one step per
				// second.
				timeHandler.postDelayed(runnable, 0);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		starttime = sdf.format(dat);
		starttime1.setText(starttime);
		mTimeTv.setText(starttime);
	}

	// 秒数转天时分秒
	public String formatLongToTimeStr(Long l) {
		// Carries seconds into minutes, hours and days, then left-pads each part below 10 with one
		// "0". For 90061 seconds: 1501 min 1 s, then 25 h 1 min, then 1 day 1 h, giving
		// "01天01时01分01秒". Days of 100 or more print in full, and the fraction of a second above
		// intValue is dropped.
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		second = l.intValue();

		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}

		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}

		if (hour >= 24) {
			day = hour / 24;
			hour = hour % 24;
		}

		String d = String.valueOf(day);
		String h = String.valueOf(hour);
		String m = String.valueOf(minute);
		String s = String.valueOf(second);
		if (day < 10)
			d = 0 + d;
		if (hour < 10)
			h = 0 + h;
		if (minute < 10)
			m = 0 + m;
		if (second < 10)
			s = 0 + s;

		String strtime = d + "天" + h + "时" + m + "分" + s + "秒";

		mDaojishiTv.setText(strtime);
		return strtime;
	}

	/**
	 * Holds 0 at construction because remainingMillis is still 0 then; initViewValue sets the real
	 * count before the runnable is posted.
	 */
	private long time = remainingMillis;
	Handler timeHandler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			time--;
			formatLongToTimeStr(time);
			// Stops rescheduling once the count reaches 0, so the last tick shows all zeros.
			if (time > 0) {
				timeHandler.postDelayed(this, 1000);
			}
		}
	};
	private String mBiaoti = "";
	private String mShareUrl = "http://www.taskhub.example/";
	private WebView webView;
	private View layout_webview;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.detail_share_lay:
			intent = new Intent(WorkDetailActivity.this,
					WorkDetailShareActivity.class);
			// These values stay null until the detail reply has been applied.
			intent.putExtra("biaoti", biaoti);
			intent.putExtra("startDate", starttime);
			intent.putExtra("send_user_name", send_user_name);
			startActivity(intent);
			break;
		case R.id.share_but:
			ShareUtil.shareBut(this, mBiaoti, mShareUrl);
			break;
		case R.id.tijiao:
			// 查看是否登录过
			login_state = mShared.getString(
					MbsConstans.SharedInfoConstans.LOGIN_OUT, "");
			user_id = mShared
					.getString(MbsConstans.SharedInfoConstans.user_id, "");
			user_name = mShared.getString(
					MbsConstans.SharedInfoConstans.user_name, "");
			// A stored LOGIN_OUT value of "no" counts as logged in. Any other value, including the
			// "" default, sends the user to the login screen.
			if (login_state.equals("no")) {
				try {
					url = "http://www.taskhub.example/appServices/main.php?ops=check_pyq_user_pyq_id&u_name="
							+ URLEncoder.encode(user_name, "UTF-8") + "&u_id=" + user_id;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 查看是否绑定朋友圈
				new Thread() {
					public void run() {
						String json_result = HttpUtil.executeHttpPost(url);
						Log.e("result", json_result);
						// A null or empty reply posts nothing, so the tap then has no visible
						// result.
						if (json_result != null && !json_result.equals("")) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("data", json_result);
							msg.setData(data);
							msg.what = 2;
							myHandler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				Toast toast = Toast.makeText(this, "您未登录,请先登录!",
						Toast.LENGTH_LONG);
				toast.show();
				intent = new Intent(WorkDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);

			}

			break;

		}
	}

	/***
	 * 取消所有网络请求，停止加载
	 */
	protected void onStop() {
		super.onStop();
		// 取消所有以activity标识的网络请求
		BaseApplication.getInstance().getRequestQueue().cancelAll(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// 停止倒计时
		timeHandler.removeCallbacks(runnable);
	}

	/***
	 * 设置点击后退
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// 取消所有以activity标识的网络请求
			BaseApplication.getInstance().getRequestQueue().cancelAll(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
