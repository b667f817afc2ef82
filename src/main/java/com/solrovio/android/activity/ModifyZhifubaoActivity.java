/*
 * Lets the user bind a payment account by entering the account, a real name and an SMS code, after
 * asking the server to send that code to the phone number stored at login. Network calls run on
 * worker threads and post their JSON text to myHandler, tagged 500 for the code request and 400
 * for the bind request. The code-request reply stores the server's code in get_code, and
 * sureAction compares the typed code against it before it sends the bind request. While the
 * one-minute CountDownTimer runs, the code label cannot be tapped, and a successful bind opens
 * ShenQingTiXian.
 */
package com.solrovio.android.activity;

import android.content.Context;
import android.content.Intent;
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

import com.solrovio.android.basic.BaseApplication;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.view.LoadingView;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ModifyZhifubaoActivity extends BasicActivity implements View.OnClickListener{
	
	private ApiClientVolley mApiClientVolley;
	private SharedPreferences mShared;
	private ImageView mBackView;
	private EditText mZhifubaoEdit,et_realname;
	private Button mSureBut;
	private LoadingView mLoadingView;
	
	private EditText smsCode;
	
	/**
	 * Filled from the login preferences in onCreate and appended unencoded to the code-request URL
	 * as pnumber.
	 */
	String phone_num ="";
	
	String url_code="";
	
	String url_bangding_zhifubao="";
	/**
	 * my_code holds the typed code in upper case, and get_code holds the last code parsed from a
	 * 500 reply; until such a reply arrives get_code is empty, so any non-empty entry fails the
	 * match.
	 */
	String my_code="",get_code="";
	String username="";
	String userid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_zhifubao);
		mApiClientVolley = new ApiClientVolley(this);
		// Missing keys fall back to "", so phone, name and id are empty strings rather than null
		// when no login data is stored.
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		phone_num=mShared.getString(MbsConstans.SharedInfoConstans.phone, "");
		username=mShared.getString(MbsConstans.SharedInfoConstans.user_name, "");
		userid=mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
		// Calls this class's own no-argument helper, which must run after setContentView so that
		// every id lookup finds its view.
		findViewById();
	}

	private void findViewById() {
		mBackView = (ImageView)this.findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		mLoadingView = new LoadingView(this, R.style.Dialog);
		// tv_code must be assigned before the timer first ticks, because onTick and onFinish write
		// to it without a null check.
		tv_code= (TextView) findViewById(R.id.code_tv);
		tv_code.setOnClickListener(this);
		
		mZhifubaoEdit = (EditText)this.findViewById(R.id.zhifubao_edit);
		mZhifubaoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consuming hardware Enter key events stops them from running the default editor
				// action; a null event, as sent by a soft-keyboard action, returns false and keeps
				// the default behaviour.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
		             return true;  
		         } 
				return false;
			}
		});
		et_realname=(EditText) findViewById(R.id.et_real_name);
		smsCode = (EditText)this.findViewById(R.id.zhifubao_smscode);
		smsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
		             return true;  
		         } 
				return false;
			}
		});
		mSureBut = (Button)this.findViewById(R.id.sure_but);
		mSureBut.setOnClickListener(this);
	}
	
	/**
	 * Checks the fields in order (account, real name, code, then the code match); the first
	 * failure shows a toast and returns, so no request is sent.
	 */
	private void sureAction(){
		String str_zhifubao = mZhifubaoEdit.getText().toString();
		if(str_zhifubao==null || str_zhifubao.equals("")){
			Toast.makeText(ModifyZhifubaoActivity.this, "支付宝账户不能为空!", Toast.LENGTH_LONG).show();
			return;
		}
		String realname=et_realname.getText().toString();
		if(realname==null || realname.equals("")){
			Toast.makeText(ModifyZhifubaoActivity.this, "真实姓名不能为空!", Toast.LENGTH_LONG).show();
			return;
		}
		
		my_code=smsCode.getText().toString();
		// Only the typed side is upper-cased and get_code is compared as it is, so "ab12" becomes
		// "AB12" and matches only if the server returned "AB12".
		my_code=my_code.toUpperCase();
		// The hint text 填写验证码 is counted as an empty entry.
		if(my_code==null || my_code.equals("") || my_code.equals("填写验证码")){
			Toast.makeText(ModifyZhifubaoActivity.this, "验证码不能为空!", Toast.LENGTH_LONG).show();
			return;
		}
		if(!my_code.equals(get_code)){
			Toast.makeText(ModifyZhifubaoActivity.this, "验证码错误!", Toast.LENGTH_LONG).show();
			// A wrong code clears the field, so the user must type a fresh entry.
			smsCode.setText("");
			return;
		}
		// If encoding throws, any value not yet encoded keeps its raw form, so the URL is still
		// built.
		String name = username;
		try {
			// Each value is URL-encoded because it is inserted as a path segment; URLEncoder turns
			// a space into "+" and a slash into "%2F", so a slash cannot add a segment.
			name = URLEncoder.encode(username, "utf-8");
			str_zhifubao = URLEncoder.encode(str_zhifubao,"utf-8");
			realname=URLEncoder.encode(realname, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The dialog is dismissed when the 400 message reaches myHandler.
		mLoadingView.showView();
			// The values are placed by position as username, alipay_account, truename and userid
			// segments; userid is appended without encoding.
			url_bangding_zhifubao="http://www.app-server.example//index.php/home/Pushuseraccount/do_alipay_account_for_app/username/"+name+"/alipay_account/"+str_zhifubao+"/truename/"+realname+"/userid/"+userid+"/";
			
			// The blocking HTTP call runs off the main thread, and only the Message hands the
			// result back, so all view work happens in myHandler.
			new Thread(){
				public void run() {
					String json_result = HttpUtil.executeHttpPost(url_bangding_zhifubao);
					Log.e("result", json_result);
					// Only a non-null, non-empty response is posted; any other result sends no
					// message.
					if(json_result != null && !json_result.equals("")){
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("data",json_result);
						msg.what = 400;
						msg.setData(data);
						myHandler.sendMessage(msg);
					}
					
				};
			}.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer write to tv_code once the activity is
		// gone.
		timer.cancel();
	}
	TextView tv_code;
	/**
	 * Runs 60000 ms in 1000 ms ticks; onTick shows whole seconds left, so 42500 ms remaining shows
	 * "42秒重新获取".
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			tv_code.setText(millisUntilFinished / 1000+"秒重新获取");
		}
		
		@Override
		public void onFinish() {
			tv_code.setText("获取验证码");
			// Makes the label tappable again once the minute is over, which re-enables code
			// requests.
			tv_code.setClickable(true);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.code_tv://获取验证码
			// The countdown starts and the label is disabled before the request goes out, so
			// repeated taps cannot send more requests during the minute.
			timer.start();
			tv_code.setClickable(false);
			 url_code="http://www.app-server.example/appServices/main.php?ops=get_phone_code&pnumber="+phone_num;
				new Thread(){
					public void run() {
						String json_result = HttpUtil.executeHttpPost(url_code);
						if(json_result != null && !json_result.equals("")){
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("data",json_result);
							msg.setData(data);
							// Tag 500 sends this reply to the code branch of myHandler.
							msg.what = 500;
							myHandler.sendMessage(msg);
						}
						
					};
				}.start();
			break;
		case R.id.sure_but:
			sureAction();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the main thread with no Looper argument, so handleMessage runs on the main thread
	 * and may touch views posted from the worker threads.
	 */
	private Handler myHandler = new Handler(){
		@Override	
		public void handleMessage(Message msg) {
			Bundle bundle =null;
			bundle = msg.getData();
			if(bundle != null){
				switch (msg.what) {
					case 400:
						mLoadingView.cancleView();
						String result = bundle.getString("data");
						Map<String, Object> resultMap = JSONUtil.getMap(result);
						// Appending "" turns whatever object is stored, including null (which
						// becomes "null"), into a string before it is compared with "0".
						if((resultMap.get("status")+"").equals("0")){
							Toast.makeText(ModifyZhifubaoActivity.this, "绑定成功!", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(ModifyZhifubaoActivity.this,ShenQingTiXian.class);
							startActivity(intent);
						}else{
							Toast.makeText(ModifyZhifubaoActivity.this, "绑定失败!", Toast.LENGTH_LONG).show();
						}
						// The activity closes after any bind reply, success or failure; on success
						// ShenQingTiXian has already been started.
						finish();
						break;
					case 500:
						String result1 = bundle.getString("data");
						Map<String, Object> resultMap1 = JSONUtil.getMap(result1);
						// get_code is replaced on every code reply before the status check, so a
						// failed send also overwrites it; a missing "code" key gives the string
						// "null".
						get_code=resultMap1.get("code")+"";
						if (resultMap1 == null || resultMap1.isEmpty()) {
						} else {
							if ((resultMap1.get("status") + "").equals("0")) {
								Toast.makeText(ModifyZhifubaoActivity.this, "短信发送成功!", Toast.LENGTH_SHORT).show();
								// A status of "0" counts as a successful send; any other status
								// shows the retry toast.
								mLoadingView.cancleView();
								break;
							} else {
								Toast.makeText(ModifyZhifubaoActivity.this, "短信发送失败，请重试!", Toast.LENGTH_SHORT).show();
								mLoadingView.cancleView();
							}
						}
						break;
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
    protected void onStop() {
        super.onStop();
        // Cancels the requests in the shared Volley queue that are tagged with this activity.
        BaseApplication.getInstance().getRequestQueue().cancelAll(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            // Cancels the same tagged requests and then falls through to the default back
            // handling, which closes the activity.
            BaseApplication.getInstance().getRequestQueue().cancelAll(this);
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
