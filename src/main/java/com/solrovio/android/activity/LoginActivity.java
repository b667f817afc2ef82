/*
 * Runs a login screen that takes an account and password, remembers accounts used before, and
 * offers WeChat or QQ sign-in. onCreate reads the stored user fields, then the private
 * findViewById wires the listeners, fills the fields from the saved history and inflates the
 * drop-down list. A password login is sent through ApiClientVolley, and myHandler handles the
 * reply; on success saveUserName rewrites the history and profile keys before PersonalActivity2
 * opens. A third-party login either reuses a saved openid through a background HTTP post in
 * autoLogin, which reports 100 or 200 to the same handler, or starts platform authorization
 * through LoginApi.
 */
package com.solrovio.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrovio.android.adapter.LoginNameAdapter;
import com.solrovio.android.basic.BaseApplication;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.login.LoginApi;
import com.solrovio.android.login.OnLoginListener;
import com.solrovio.android.login.UserInfo;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.utils.UtilTools;
import com.solrovio.android.view.LoadingView;
import com.solrovio.mbc.entity.MbsConstans;
import com.solrovio.mbc.entity.OPCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BasicActivity implements View.OnClickListener
{
	private LoadingView mLoadingView;
	private TextView mForgetPassTextView;
	private ImageView mBackView;
	private Button mLoginBut;
	private TextView  mRegisterTextView;
	private EditText  mLoginNameEdit;
	private EditText mPassWordEdit;
	private ImageView iv_weixin,iv_qq;
	
	private RelativeLayout mNameLay;
	private ImageView mArrowView;
	private ListView mzListView;
	private LoginNameAdapter mNameAdapter;
	private PopupWindow mzPopupWindow;
	private View mzView;
	private SharedPreferences mShared;
	private String mAccount;//登陆账号
	private String mPassWord;//登陆密码
	/**
	 * Saved history entries, each a map with "name" and "passWord" and the newest at index 0. The
	 * same list object is passed to LoginNameAdapter and is changed in place by deleteName.
	 */
	private List<Map<String,Object>> mUserList = new ArrayList<Map<String,Object>>();
	
	private ApiClientVolley mApiClientVolley;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		// Fills the user_id, user_name and phone fields declared further down. Each is an empty
		// string when nothing is stored.
		user_id = mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
		user_name = mShared.getString(MbsConstans.SharedInfoConstans.user_name, "");
		phone = mShared.getString(MbsConstans.SharedInfoConstans.phone, "");
		//向服务器请求数据的对象
		mApiClientVolley = new ApiClientVolley(this);
		// Calls the private no-argument overload, not Activity.findViewById(int). It must run
		// after setContentView because it looks up views in activity_login.
		findViewById();
	}
	private void findViewById()
	{
		mLoadingView = new LoadingView(this, R.style.Dialog);;
		mForgetPassTextView = (TextView)findViewById(R.id.forget_but);
		mForgetPassTextView.setOnClickListener(this);
		
		//返回
		mBackView = (ImageView)findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		
		//登录
		mLoginBut = (Button)findViewById(R.id.login_but);
		mLoginBut.setOnClickListener(this);
		//注册
	    mRegisterTextView = (TextView)findViewById(R.id.register_but);
	    mRegisterTextView.setOnClickListener(this);
	    //登录用户名
	    mLoginNameEdit = (EditText)findViewById(R.id.user_edit);
			//拦截软键盘上的回车键
			mLoginNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Consumes Enter key events so Enter does nothing in this field. IME actions
					// that arrive with a null event return false and get default handling.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)  
					{  
						return true;
					}
					else
						return false; 
				}
			});
	    //密码
	    mPassWordEdit = (EditText)findViewById(R.id.pass_edit);
			//拦截软键盘上的回车键
			mPassWordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Same Enter handling as the name field.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)  
					{  
						return true;
					}
					else
						return false; 
				}
			});
			
			//登录用户名下拉列表
			mNameLay = (RelativeLayout)findViewById(R.id.name_lay);
			mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
			//箭头
			mArrowView = (ImageView)findViewById(R.id.arrow_view);
			mArrowView.setOnClickListener(this);
			//显示历史登录用户名列表
			//创建列表视图 
			iv_weixin = (ImageView)findViewById(R.id.weixin_view);
			iv_weixin.setOnClickListener(this);
			iv_qq = (ImageView)findViewById(R.id.qq_view);
			iv_qq.setOnClickListener(this);
			// getUserNameList has to run after both EditTexts are bound, because it fills them
			// from the newest saved entry. initNameListView only inflates the list; the adapter is
			// attached on the first arrow click.
			getUserNameList();			
			initNameListView();
	}
	//保存登录信息
	public void saveUserName(String user_id ,String user_name,String phone,String user_icon)
	{
		//获取存储对象
		String nameList = mShared.getString(MbsConstans.SharedInfoConstans.LOGIN_NAME_LIST, "");	
		// If the parse gives null or an empty list, the else branch starts a new list with the
		// single entry.
		List<Map<String, Object>> list = JSONUtil.jsonToListMap(nameList);
		//已经存在则删除
		if ((list!=null)&&(list.size()>0))
		{
			// Uses Iterator.remove so entries can be dropped during the loop without a
			// ConcurrentModificationException.
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				Map<String, Object> map = (Map<String, Object>) iterator.next();
				if (map.get("name").equals(mLoginNameEdit.getText()+""))
				{
					iterator.remove();
				}
			}
			//保存用户名的第一位
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("name", mLoginNameEdit.getText()+"");
			map.put("passWord", mPassWordEdit.getText()+"");
			list.add(0, map);
		}
		else
		{
			list = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("name", mLoginNameEdit.getText()+"");
			map.put("passWord", mPassWordEdit.getText()+"");
			list.add(0, map);	
		}
		String json = JSONUtil.getJson(list);
		//保存用户名，密码列表,记住密码
		SharedPreferences.Editor editor  = mShared.edit();
		editor.putString(MbsConstans.SharedInfoConstans.LOGIN_NAME_LIST, json);
		// Writes "no" to LOGIN_OUT, the same value autoLogin writes on success. LOGIN_ACCOUNT and
		// LOGIN_PASSWORD come from the values captured in loginAction, not from the fields at
		// reply time.
		editor.putString(MbsConstans.SharedInfoConstans.LOGIN_OUT, "no");
		editor.putString(MbsConstans.SharedInfoConstans.LOGIN_ACCOUNT, mAccount);
		editor.putString(MbsConstans.SharedInfoConstans.LOGIN_PASSWORD, mPassWord);
		editor.putString(MbsConstans.SharedInfoConstans.user_id, user_id);
		editor.putString(MbsConstans.SharedInfoConstans.user_name, user_name);
		editor.putString(MbsConstans.SharedInfoConstans.phone, phone);
		editor.putString(MbsConstans.SharedInfoConstans.user_icon, user_icon);
		editor.commit();
		// Also copies the id and name into the static MbsConstans fields, as autoLogin does.
		MbsConstans.userId = user_id;
		MbsConstans.userName = user_name;
	}
	//获取用户名列表
	public void getUserNameList()
	{
		
		//获取存储对象
		String nameList = mShared.getString(MbsConstans.SharedInfoConstans.LOGIN_NAME_LIST, "");
		// Parses the string only if it looks like a JSON array of objects. Any other stored value
		// is deleted, so later reads start empty and the fields stay blank.
		if(!nameList.equals("")){
			if(nameList.startsWith("[{")&&nameList.endsWith("}]")){
				mUserList = JSONUtil.jsonToListMap(nameList);
				Map<String, Object> infoMap =mUserList.get(0);
				String name = infoMap.get("name") + "";
				mLoginNameEdit.setText(name);
				String passWord = infoMap.get("passWord") + "";
				mPassWordEdit.setText(passWord);
			}else{
				SharedPreferences.Editor edi = mShared.edit();
				edi.remove(MbsConstans.SharedInfoConstans.LOGIN_NAME_LIST);
				edi.commit();
			}
		}
		
	}
	/**
	 * position must be a valid index into mUserList. mzPopupWindow is created only in onClick, so
	 * dismissing it when the list is empty assumes that click has already happened.
	 */
	public void deleteName(int position)
	{
		mUserList.remove(position);
		String result = JSONUtil.getJson(mUserList);
		//保存用户名，密码列表
		SharedPreferences.Editor saveEditor  = mShared.edit();
		saveEditor.putString(MbsConstans.SharedInfoConstans.LOGIN_NAME_LIST, result);
		saveEditor.commit();
		if (mUserList.size()==0)
		{
			//消失
			mzPopupWindow.dismiss();
		}
	}
	//初始化listView 
	public void initNameListView()
	{
		//下拉列表
		mzView = LayoutInflater.from(this).inflate(R.layout.listviewitem, null);
		mzListView = (ListView)mzView.findViewById(R.id.mz_pop_list);
		//登录用户名下拉列表点击事件
		mzListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// The item is one history map. Choosing it fills both fields, closes the popup and
				// clears any error shown on the name field.
				Map<String, Object>  m = (Map<String, Object>)arg0.getAdapter().getItem(arg2);
				mLoginNameEdit.setText(m.get("name")+"");
				mPassWordEdit.setText(m.get("passWord")+"");
				mzPopupWindow.dismiss();
				//clean error status
				mLoginNameEdit.setError(null, null);
			}
		});
		
	}

	//登录
	private void loginAction()
	{
		// Sends the request only when neither UtilTools.isEmpty check reports an empty field.
		// Because || short-circuits, the password is checked only when the name is present.
		if (!(UtilTools.isEmpty(mLoginNameEdit, getResources().getString(R.string.register_name))||UtilTools.isEmpty(mPassWordEdit, getResources().getString(R.string.register_pass))))
		{
				mAccount =  mLoginNameEdit.getText()+"";
				mPassWord = mPassWordEdit.getText()+"";
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("ops",OPCode.loginAction);
				map.put("username", mAccount);
				map.put("userpass", mPassWord);
				mLoadingView.showView();
				// The reply is expected on myHandler, whose case 1 parses the login response. The
				// loading view stays visible until the handler runs.
				mApiClientVolley.send(myHandler, "login_tag", 1, map, this);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_view:
				finish();
				break;
			case R.id.arrow_view:
				//弹出用户名列表
				if (mUserList.size()!=0)
				{
					if (mNameAdapter==null)
					{
						mNameAdapter = new LoginNameAdapter(this, mUserList);
						mzListView.setAdapter(mNameAdapter);
					}
					if (mzPopupWindow==null)
					{
						// The width is read from mNameLay's current measured width, which is
						// non-zero only once layout has run. The background drawable lets touches
						// outside the focusable popup dismiss it.
						mzPopupWindow = new PopupWindow(mzView, mNameLay.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
						mzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
					}
					if (mzPopupWindow.isShowing())
					{
						mzPopupWindow.dismiss();
					}
					else
					{
						mzPopupWindow.showAsDropDown(mNameLay, 0, 0);
					}							
				}
				break;
			case R.id.login_but:
				loginAction();
				break;
			case R.id.register_but:
				Intent intent3 = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent3);
				break;
			case R.id.forget_but:
				Intent intent2 = new Intent(LoginActivity.this , ForgetPassActivity.class);
				startActivity(intent2);
				break;
			case R.id.weixin_view:
				// from and openid are fields, and autoLogin's worker thread reads openid. With a
				// saved WeChat openid, authorization is skipped; otherwise ShareSDK is initialized
				// and platform login begins.
				from = "WX";
				
				openid = mShared.getString(MbsConstans.SharedInfoConstans.openid_wx, "");
				if(checkOpenId()){
					autoLogin(from);
				}
				else{
					Toast.makeText(LoginActivity.this, "页面跳转中,请稍候...", Toast.LENGTH_LONG).show();
					ShareSDK.initSDK(this);
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					String wx = weixin.getName();
					login(wx);
				}
				break;
			case R.id.qq_view:
				// Same flow for QQ, using the openid_qq key.
				from = "QQ";
				openid = mShared.getString(MbsConstans.SharedInfoConstans.openid_qq, "");
				if(checkOpenId()){
					autoLogin(from);
				}
				else{
					Toast.makeText(LoginActivity.this, "页面跳转中,请稍候...", Toast.LENGTH_LONG).show();
					ShareSDK.initSDK(this);
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					login(qq.getName());
				}
				break;
		default:
			break;
		}
	}
	/**
	 * Handles what 1 for the password-login reply, and 100 (success) or 200 (failure) from
	 * autoLogin. Message.getData() creates an empty Bundle when none is set, so the null check
	 * always passes.
	 */
	@SuppressLint("HandlerLeak") private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			Bundle bundle = msg.getData();
			if (null != bundle)
			{
				switch (msg.what)
				{
				case 1:
					// 		收到数据，取消动画
					String  responseStr2= bundle.getString("data");
					Log.e("result", responseStr2);
					Map<String,Object> map = JSONUtil.getMap(responseStr2);
					// Appending "" turns the value into a string, so both numeric 1 and "1" count
					// as success. A missing status becomes "null" and goes to the failure branch.
					if((map.get("status")+"").equals("1"))
					{
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						// Missing keys are stored as the string "null", because each value is
						// concatenated with "".
						String user_id = map.get("id") + "";
						String user_name = map.get("username") + "";
						String phone = map.get("phone") + "";
						String user_icon = map.get("user_pic") + "";
						saveUserName(user_id ,user_name,phone,user_icon);
						Intent intent = new Intent(LoginActivity.this, PersonalActivity2.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				case 100:
					mLoadingView.cancleView();
					Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LoginActivity.this, PersonalActivity2.class);
					startActivity(intent);
					finish();
					break;
				case 200:
					mLoadingView.cancleView();
					Toast.makeText(LoginActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				// Runs after every message, including the default case, so the loading view is
				// always closed once a reply arrives.
				mLoadingView.cancleView();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onStop()
	{
		super.onStop();
		// Cancels any requests in the shared Volley queue that are tagged with this activity, so
		// their replies stop after the screen is no longer visible.
		BaseApplication.getInstance().getRequestQueue().cancelAll(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Cancels pending requests and then defers to super, so the back key still closes the
			// activity as usual.
			BaseApplication.getInstance().getRequestQueue().cancelAll(this);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts platform authorization through LoginApi with a listener that accepts both callbacks
	 * without using their data. The activity finishes right after api.login, so it does not wait
	 * for those callbacks.
	 */
	private void login(String platform) {
		LoginApi api = new LoginApi();
		api.setPlatform(platform);
		api.setOnLoginListener(new OnLoginListener() {

			public boolean onLogin(String platform, HashMap<String, Object> res) {
				// 拉取用户授权成功信息时会触发此回调
				return true;
			}
			public boolean onRegister(UserInfo info) {
				return true;
			}
		});
		api.login(this);
		finish();
	}
	/**
	 * user_id, user_name and phone are filled in onCreate. openid and from are set on each WeChat
	 * or QQ click before checkOpenId and autoLogin read them.
	 */
	String user_id = "";
	String user_name = "";
	String phone = "";
	String openid = "";
	String from = "";
	/**
	 * 
	 * 检查是否已保存第三方平台的openid；
	 */
	private boolean checkOpenId(){
		// Returns true exactly when a non-empty openid was loaded for the chosen platform.
		if(!openid.equals("")){
			return true;
		}
		return false;
	}
	/**
	 * 
	 * 平台快速登录
	 * @param from
	 */
	private void autoLogin(final String from) {
		// Shows the loading view on the UI thread, then runs the network call on a worker thread
		// and reports back through myHandler. For example, from "WX" builds the path
		// from/wx/token/<openid>/name/WX/.
		mLoadingView.showView();
		new Thread()
		{
			public void run() {
				String url_left = "http://www.backend.example//index.php/home/Connect/login_for_pusher_app/";
				String loginFrom = "";
				if(from.equals("WX")){
					loginFrom = "wx";
				}else if(from.equals("QQ")){
					loginFrom = "qq";
				}
				String url = url_left + "from/" + loginFrom + "/token/" + openid + "/name/" + from + "/";
				String json_result = HttpUtil.executeHttpPost(url);
				// A null or empty response is reported as failure code 200.
				if(json_result==null||json_result.equals("")){
					myHandler.sendEmptyMessage(200);
					return;
				}
				try {
					JSONObject object = new JSONObject(json_result);
					// getString throws JSONException for a missing key, and the catch turns that
					// into 200. Success here is the literal "success", unlike the "1" used for
					// password login.
					String status = object.getString("status");
					if(status.equals("success")){
						// This local instance shadows the field. If any profile key is missing,
						// the exception fires before commit, so nothing is written and 200 is
						// sent.
						SharedPreferences mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
						SharedPreferences.Editor editor = mShared.edit();
						editor.putString(MbsConstans.SharedInfoConstans.LOGIN_OUT, "no");
						editor.putString(MbsConstans.SharedInfoConstans.user_name, object.getString("username"));
						editor.putString(MbsConstans.SharedInfoConstans.user_id, object.getString("userid"));
						editor.putString(MbsConstans.SharedInfoConstans.dingyuehao_id, object.getString("dingyuehao_id"));
						editor.putString(MbsConstans.SharedInfoConstans.fuwuhao_id, object.getString("fuwuhao_id"));
						editor.putString(MbsConstans.SharedInfoConstans.pengyouquan_id, object.getString("pengyouquan_id"));
						editor.putString(MbsConstans.SharedInfoConstans.user_icon, object.getString("user_pic"));
						editor.commit();
						MbsConstans.userId = object.getString("userid");
						MbsConstans.userName = object.getString("username");
						myHandler.sendEmptyMessage(100);
					}
					else
						myHandler.sendEmptyMessage(200);
				} catch (JSONException e1) {
					e1.printStackTrace();
					myHandler.sendEmptyMessage(200);
				}
			};
		}.start();
	}
}
