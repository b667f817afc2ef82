/*
 * Lets the logged-in user request a withdrawal of part of their available balance. onCreate reads
 * the user id, name and balance from the login SharedPreferences and shows the balance. A tap on
 * the button checks the typed amount, builds a request URL and posts it on a background thread.
 * The reply goes to myHandler on the main thread, which turns its status code into a toast and
 * sometimes a screen change. onStop and the Back key cancel requests tagged with this activity in
 * the application's shared request queue.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovio.android.basic.BaseApplication;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.utils.UtilTools;
import com.solrovio.android.view.LoadingView;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ShenQingTiXian extends BasicActivity implements View.OnClickListener {
	
	private ImageView mBackView;
	
	private TextView mTixianTv;
	
	private Button mTixianBut;
	
	private EditText mMoneyEdit;
	
	private ApiClientVolley mApiClientVolley;
	
	private LoadingView mLoadingView;
	
	private String mKeyong = "";
	
	private SharedPreferences mShared;
	
	/**
	 * Built on the main thread in tixianAction and read later by the worker thread, so a second
	 * tap before the first request runs replaces the URL it will post.
	 */
	String url = "";
	
	String user_id = "";
	
	String user_name = "";
	
	String ke_yong_yu_e = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengqingtixian);
		
		// All three values come from the login preferences file; each falls back to an empty
		// string when its key was never written.
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
		
		user_id = mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");

		user_name = mShared.getString(MbsConstans.SharedInfoConstans.user_name, "");

		ke_yong_yu_e = mShared.getString(MbsConstans.SharedInfoConstans.ke_yong_yu_e, "");
		
		mApiClientVolley = new ApiClientVolley(this);
		findViewById();
	}
	
	private void findViewById() {

		mLoadingView = new LoadingView(this, R.style.Dialog);
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);

		mTixianTv = (TextView) findViewById(R.id.tixian_tv);
		// The stored balance string is shown exactly as saved, with no number formatting.
		mTixianTv.setText(ke_yong_yu_e);

		mTixianBut = (Button) findViewById(R.id.tixian_but);
		mTixianBut.setOnClickListener(this);

		mMoneyEdit = (EditText) findViewById(R.id.tixian_edit);
		mMoneyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 软键盘动作键没有KeyEvent
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}

		});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_view:
				this.finish();
				break;
			case R.id.tixian_but:
				tixianAction();
				break;
		}
	}
	
	/**
	 * A Handler built with no looper argument binds to the thread that creates it. This field is
	 * set while the activity is constructed on the main thread, so handleMessage can touch views
	 * and show toasts.
	 */
	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> resultMap = null;
			Bundle bundle = msg.getData();
			if (bundle != null) {
				switch (msg.what) {
					case 400:
						String response = bundle.getString("data");
						Log.e("response", response);
						resultMap = JSONUtil.getMap(response);
						if (resultMap != null && !resultMap.equals("")) {
							// Appending "" turns a missing status into the string "null", which
							// matches no code and falls through to the generic failure toast.
							// Codes: 0 means over the available amount, 1 means under 20, 2 means
							// no payout account bound, 3 means success, and 4 or anything else
							// means failure.
							if ((resultMap.get("status") + "").equals("0")) {
								Toast.makeText(ShenQingTiXian.this, "请输入小于或等于可用额度的提现金额", Toast.LENGTH_SHORT).show();
							} else if ((resultMap.get("status") + "").equals("1")) {
								Toast.makeText(ShenQingTiXian.this, "提现必须大于20元", Toast.LENGTH_SHORT).show();
							} else if ((resultMap.get("status") + "").equals("2")) {
								Toast.makeText(ShenQingTiXian.this, "请绑定支付宝账户", Toast.LENGTH_SHORT).show();
								// For code 2 this screen stays open under ModifyZhifubaoActivity,
								// so the user can come back and submit again after binding.
								Intent intent = new Intent(ShenQingTiXian.this, ModifyZhifubaoActivity.class);
								startActivity(intent);
							} else if ((resultMap.get("status") + "").equals("3")) {
								Toast.makeText(ShenQingTiXian.this, "提现成功，请于3个工作日内查看您的支付宝账户", Toast.LENGTH_SHORT).show();
								// Only a successful withdrawal closes the screen.
								ShenQingTiXian.this.finish();
							} else if ((resultMap.get("status") + "").equals("4")) {
								Toast.makeText(ShenQingTiXian.this, "提现失败，请重试或联系客服", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ShenQingTiXian.this, "提现失败，请重试或联系客服", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ShenQingTiXian.this, "提现失败，请重试或联系客服", Toast.LENGTH_SHORT).show();
						}
						break;
				}
				// The loading view is dismissed for every message, whatever its status.
				mLoadingView.cancleView();
			}
			super.handleMessage(msg);
		}
	};
	
	private void tixianAction() {
		// If UtilTools.isEmpty reports the amount field as empty, the method returns without any
		// request.
		if (UtilTools.isEmpty(mMoneyEdit, getResources().getString(R.string.tixianjine))) {
			return;
		}
		String money = mMoneyEdit.getText() + "";
		// The 20 minimum is also checked here on the device, so small amounts never reach the
		// server. For example "15" only shows a toast, while "50" goes on to build a URL ending in
		// /money/50/.
		if (Double.parseDouble(money) < 20) {
			Toast.makeText(ShenQingTiXian.this, "提现金额不能少于20元", Toast.LENGTH_LONG).show();
		} else {
			try {
				// Only the user name is URL-encoded, because it can hold non-ASCII or reserved
				// characters. The amount is inserted as the user typed it. If encoding throws, url
				// keeps its earlier value.
				url = "http://www.shop.example//index.php/home/Pushuseraccount/do_Withdrawals_for_app/u_id/" + user_id
						+ "/u_name/" + URLEncoder.encode(user_name, "UTF-8") + "/money/" + money + "/";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.e("url", url);
			new Thread() {
				public void run() {
					String json_result = HttpUtil.executeHttpPost(url);
					Log.e("result", String.valueOf(json_result));
					// A null or empty reply sends no message, so there is no toast and the loading
					// view is not dismissed for this attempt.
					if (json_result == null || json_result.equals("")) {
						return;
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what = 400;
					myHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Tag-based cancellation stops every queued request that was added with this activity as
		// its tag once the screen is no longer visible.
		BaseApplication.getInstance().getRequestQueue().cancelAll(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				/**
				 * 当用户按下返回键的时候 取消请求
				 */
				BaseApplication.getInstance().getRequestQueue().cancelAll(this);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
