/*
 * Changes the password of the phone number stored at login, gated by an SMS code. Tapping code_tv
 * starts a 60-second countdown and asks the server on a worker thread to send a code; handler case
 * 500 keeps the code returned in the response in get_code. btn_ensure checks the typed code
 * against get_code, validates the three password fields, builds a URL with the encoded passwords
 * and posts it on a worker thread. Handler case 400 maps the returned status to a toast and closes
 * the screen on success.
 */
package com.solrovio.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ModifyPassActivity extends BasicActivity implements View.OnClickListener{
	private ImageView mBackView;
	private TextView mCheckTv;
	private EditText Old_Password;
	private EditText new_Password_1;
	private EditText new_Password_2;
	private EditText  smscode;
	private SharedPreferences mShared;
	Button btn_ensure;
	TextView tv_phone;
	
	String phone_num = "";
	String url_code="";
	String my_code="";
	/**
	 * Stays "" until a send succeeds; because an empty entry is rejected first, commit cannot pass
	 * the code check before then.
	 */
	String get_code="";
	String url_change_password;
	String user_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pass);
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
		phone_num = mShared.getString(MbsConstans.SharedInfoConstans.phone, "");
		user_id = mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
		findViewById();
	}

	/**
	 * Ticks every second for 60 s; integer division turns 45,300 ms into "45".
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mCheckTv.setText(millisUntilFinished / 1000 + "秒重新获取");
		}

		@Override
		public void onFinish() {
			mCheckTv.setText("获取验证码");
			mCheckTv.setClickable(true);
		}
	};

	private void findViewById() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(phone_num);
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		mCheckTv = (TextView) findViewById(R.id.code_tv);
		mCheckTv.setOnClickListener(this);
		smscode = (EditText) findViewById(R.id.ChangePassword_smscode);
		// Each editor listener consumes hardware Enter key events; IME actions without a key event
		// return false and get default handling.
		smscode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
				    return true;
				}
				return false;
			}
		});

		Old_Password = (EditText) findViewById(R.id.old_passrord);
		Old_Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});

		new_Password_1 = (EditText) findViewById(R.id.new_password1);
		new_Password_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});

		new_Password_2 = (EditText) findViewById(R.id.new_password2);
		new_Password_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
		
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
	    btn_ensure.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		// Cancelled so pending ticks stop updating mCheckTv after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.code_tv:
			// Countdown and disabled state start before the request and whatever its result; only
			// onFinish re-enables the button.
			timer.start();
			mCheckTv.setClickable(false);
			url_code = "http://www.app.example/appServices/main.php?ops=get_phone_code&pnumber=" + phone_num;
			new Thread() {
				@Override
				public void run() {
					String json_result = HttpUtil.executeHttpPost(url_code);
					// A null or empty response sends no message, so no toast is shown and get_code
					// keeps its old value.
					if (json_result != null && !json_result.equals("")) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("data", json_result);
						msg.setData(data);
						msg.what = 500;
						myHandler.sendMessage(msg);
					}
				}
			}.start();
			break;
		case R.id.btn_ensure:
		    my_code = smscode.getText().toString();
			// Input is uppercased before the exact equals against get_code; the literal checks
			// reject the fields' placeholder texts.
			my_code = my_code.toUpperCase();
			if ((my_code == null) || my_code.equals("") || my_code.equals("填写验证码")) {
				Toast.makeText(ModifyPassActivity.this, "验证码不能为空!", Toast.LENGTH_LONG).show();
				break;
			}
			// A mismatch clears the code field, but the password fields are kept.
			if (!my_code.equals(get_code)) {
				Toast.makeText(ModifyPassActivity.this, "验证码错误!", Toast.LENGTH_LONG).show();
				smscode.setText("");
				break;
			}
			String old_password = Old_Password.getText().toString();
			if (old_password == null || old_password.equals("")
					|| old_password.equals("当前密码")) {
				Toast.makeText(ModifyPassActivity.this, "当前密码不能为空!", Toast.LENGTH_LONG).show();
				break;
			}
			String new_password_1 = new_Password_1.getText().toString();
			if (new_password_1 == null || new_password_1.equals("")
					|| new_password_1.equals("新密码")) {
				Toast.makeText(ModifyPassActivity.this, "新密码不能为空!", Toast.LENGTH_LONG).show();
				break;
			}
			String new_password_2 = new_Password_2.getText().toString();
			if (new_password_2 == null || new_password_2.equals("")
					|| new_password_2.equals("确认新密码")) {
				Toast.makeText(ModifyPassActivity.this, "确认新密码不能为空!", Toast.LENGTH_LONG).show();
				break;
			}
			// A mismatch clears both new-password fields so they are re-entered together.
			if(!new_password_1.equals(new_password_2)){
				Toast.makeText(ModifyPassActivity.this, "两次输入的密码不一致!", Toast.LENGTH_LONG).show();
				new_Password_1.setText("");
				new_Password_2.setText("");
				break;
			}
			try {
				// Passwords are URL-encoded as UTF-8 because they are embedded as path segments;
				// the phone number is appended as stored.
				url_change_password = "http://www.app.example//index.php/home/Pushuseraccount/do_update_password_for_app"+
						"/phonenumber/"+phone_num+"/old_pass/"
						+URLEncoder.encode(old_password, "UTF-8")+"/new_pass/"+URLEncoder.encode(new_password_1, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			new Thread() {
				@Override
				public void run() {
					String json_result = HttpUtil.executeHttpPost(url_change_password);
					Log.e("result", json_result);
					if (json_result != null && !json_result.equals("")) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("data", json_result);
						msg.setData(data);
						msg.what = 400;
						myHandler.sendMessage(msg);
					}
				}
			}.start();
			break;
		}
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			bundle = msg.getData();
			if (bundle != null) {
				switch (msg.what) {
				case 400:
					String response2 = bundle.getString("data");
					Map<String, Object> resultMap2 = JSONUtil
							.getMap(response2);
					// A null map gives "" and so the generic failure toast; status 0 means
					// success, 1 failure, and 2 a wrong current password.
					String re = resultMap2 == null ? "" : resultMap2.get("status") + "";
					if (re.equals("0")) {
						Toast.makeText(ModifyPassActivity.this,
								"修改密码成功!", Toast.LENGTH_LONG).show();
						finish();
					} else if(re.equals("1")){
						Toast.makeText(ModifyPassActivity.this,
								"修改密码失败!", Toast.LENGTH_LONG).show();
					}else if(re.equals("2")){
						Toast.makeText(ModifyPassActivity.this,
								"原始密码不正确!", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ModifyPassActivity.this,
								"修改密码失败!", Toast.LENGTH_LONG).show();
					}
					break;
				case 500:
					String response = bundle.getString("data");
					Map<String, Object> resultMap = JSONUtil
							.getMap(response);
					// A null or empty map shows nothing and leaves get_code unchanged.
					if ((resultMap != null) && !resultMap.isEmpty()) {
						String re2 = resultMap.get("status") + "";
						if (re2.equals("0")) {
							Toast.makeText(ModifyPassActivity.this,
									"短信发送成功!", Toast.LENGTH_SHORT).show();
							// The code from the response is kept for the local comparison in
							// btn_ensure.
							get_code = resultMap.get("code")+"";
						}else{
							Toast.makeText(ModifyPassActivity.this,
									"短信发送失败，请重试!", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
