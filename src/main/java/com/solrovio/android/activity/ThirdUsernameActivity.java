/*
 * Shows whether the user's WeChat Moments account is bound and starts WeChat authorization when it
 * is not. Each onResume runs checkBinDing, which queries the server on a background thread and
 * passes the JSON reply to myHandler. The handler sets the label, records the state in is_bangding
 * and only then makes the label clickable. A click on the label reads that state, and the edit
 * entry checks a stored pyq_id before opening ModifyPYQActivity.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.login.OnLoginListener;
import com.solrovio.android.login.ShouQuanApi;
import com.solrovio.android.login.UserInfo;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUsernameActivity extends BasicActivity implements View.OnClickListener {
	
	private ImageView mBackView;
	 TextView tv_pengyouquan;
	 TextView tv_modify_userinfo;
	
	private SharedPreferences mShared;
	String user_id = "";
	
	String user_name = "";

	String pyq_id;     //朋友圈ID
	
	/**
	 * Only the value 1 blocks a new authorization. -1 (no reply yet) and 0 (not bound) both let a
	 * click start one.
	 */
	int is_bangding = -1;           //标记朋友圈是否被绑定,-1为请求没发

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_username);
		
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO,MODE_PRIVATE);	
		user_id = mShared.getString(MbsConstans.SharedInfoConstans.user_id,"");
		user_name = mShared.getString(MbsConstans.SharedInfoConstans.user_name,"");
		findViewById();
		
	}
	
	private void findViewById() {
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		 
		tv_pengyouquan = (TextView) findViewById(R.id.tv_pengyouquan);
		tv_pengyouquan.setOnClickListener(this);
		// setOnClickListener makes the view clickable, so disabling it must come after that call.
		// Otherwise the label could be tapped before the first binding reply arrives.
		tv_pengyouquan.setClickable(false);
		tv_modify_userinfo = (TextView) findViewById(R.id.tv_modify_userinfo);
		tv_modify_userinfo.setOnClickListener(this);

	}
	
	private void checkBinDing(){
		new Thread() {
			public void run() {
				String name = user_name;
				try {
					// If encoding fails, the raw name is used, because name was set to user_name
					// first.
					name = URLEncoder.encode(user_name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = "http://www.shop.example/appServices/main.php?ops=check_pyq_user_pyq_id&u_name="+name+"&u_id="+user_id;
				String json_result = HttpUtil.executeHttpPost(url);
				// A null reply sends nothing, so the label keeps its layout text and stays
				// unclickable.
				if (json_result != null) {
					Log.e("json_result",json_result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what = 400;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response;
			Bundle bundle = msg.getData();
			if (bundle != null) {
				switch (msg.what) {
					case 400:
						response = bundle.getString("data");
						JSONObject json_result;
						try {
							json_result = new JSONObject(response);
							// Only the exact status "success" counts as bound; any other status
							// value shows the label as unbound.
							if (json_result.getString("status").equals("success")){
								tv_pengyouquan.setText("已绑定");
								is_bangding = 1;
							}else{
								tv_pengyouquan.setText("未绑定");
								is_bangding = 0;
							}
							tv_pengyouquan.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running the check in onResume instead of onCreate refreshes the state each time the user
		// comes back, for example after the authorization screen.
		checkBinDing();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_view:
				ThirdUsernameActivity.this.finish();
				break;
			case R.id.tv_pengyouquan:	
				if (is_bangding != 1){
					Toast.makeText(ThirdUsernameActivity.this,"页面跳转中,请稍候...",Toast.LENGTH_LONG).show();
					// The SDK is initialised just before each authorization, and the Wechat
					// platform's name is passed on to goShouQuan.
					ShareSDK.initSDK(this);
					Platform plat = ShareSDK.getPlatform(Wechat.NAME);
					String platname = plat.getName();
					goShouQuan(platname);
				}else{
					Toast.makeText(ThirdUsernameActivity.this,"你已经绑定了朋友圈,无需重复绑定!",Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.tv_modify_userinfo :
				pyq_id = mShared.getString(MbsConstans.SharedInfoConstans.pyq_id,"");
				// This check reads only the pyq_id saved in preferences and ignores is_bangding,
				// so it can disagree with the label shown.
				if (pyq_id.equals("")){
					Toast.makeText(ThirdUsernameActivity.this,"你还没有绑定朋友圈,请先绑定朋友圈!",Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(ThirdUsernameActivity.this,ModifyPYQActivity.class);
					startActivity(intent);
				}
				break;
		}
	}
	
	
	//微信授权
    private void goShouQuan( String name ){
    	ShouQuanApi api = new ShouQuanApi();
    	api.setPlatform(name);
    	// Both callbacks just return true without reading the user info or the result map, so
    	// nothing about the authorization is stored on this screen.
    	api.setOnLoginListener(new OnLoginListener() {
    		@Override
    		public boolean onRegister(UserInfo info) {
    			return true;
    		}
    		
    		@Override
    		public boolean onLogin(String platform, HashMap<String, Object> res) {
    			return true;
    		}
    	});
    	api.login(ThirdUsernameActivity.this);
    }
	
}
