/*
 * Authorizes the user on a ShareSDK platform, then sends the returned profile to the app's server
 * to bind it to the stored user id. login() clears any existing authorization, registers a
 * listener and requests user info. The listener forwards only action 8 results to a main-looper
 * Handler, and this class is that handler's callback. On completion the profile fields are
 * URL-encoded, and binding() posts them from a background thread. Its reply returns through the
 * same handler as message 4 (JSON text) or 5 (empty), and a success status stores pyq_id in the
 * login SharedPreferences. setPlatform must be called before login, or nothing is requested.
 */
package com.solrovio.android.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solrovio.android.utils.HttpUtil;
import com.solrovio.mbc.entity.MbsConstans;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouQuanApi implements Handler.Callback {
	/**
	 * Bound to the main looper, so SDK callbacks and the background binding result are turned into
	 * Toasts and preference edits on the UI thread.
	 */
	private Handler handler;
	/**
	 * Set by login() to the application context, so Toasts shown later do not keep the caller's
	 * Activity alive.
	 */
	protected Context context;
	/** 登录的平台 */
	private String platform;
	protected OnLoginListener loginListener;
	/**
	 * Login-info preferences opened in login(); read for user_id when authorization completes and
	 * written with pyq_id after a successful binding.
	 */
	private SharedPreferences mShared;
/**
 * Base endpoint that binding() appends its query string to.
 */
String url_left="http://www.server.example/appServices/main.php";

	// 执行授权,获取用户信息
	private static final int MSG_AUTH_CANCEL = 1;
	/**
	 * Codes 1 to 3 carry SDK results; the binding reply uses the literal codes 4 and 5 instead.
	 */
	private static final int MSG_AUTH_ERROR = 2;
	protected static final int MSG_AUTH_COMPLETE = 3;

	@SuppressWarnings("deprecation")
	public ShouQuanApi() {
		// With the main looper, handleMessage runs on the UI thread whichever thread the SDK or
		// the binding thread sends from.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	/**
	 * 要登录的是哪个平台
	 * @param platform
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * 设置授权成功但未登录前的回调
	 */
	public void setOnLoginListener(OnLoginListener login) {
		this.loginListener = login;
	}

	/**
	 * 进行授权
	 */
	public void login(Context context) {
		// Opened before the platform check, so mShared is set even when the rest of login is
		// skipped.
		mShared = context.getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		this.context = context.getApplicationContext();
		if (platform != null) {
			ShareSDK.initSDK(context);
			Platform plat = ShareSDK.getPlatform(platform);
			if (plat != null) {
				// A still-valid authorization is removed first, so showUser below starts without a
				// stored account and fetches fresh profile data.
				if (plat.isAuthValid()) {
					plat.removeAccount(true);
				}
					
					plat.SSOSetting(false);
					// action 8: 获取用户信息
					plat.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable t) {
							// Only action 8, the user-info request, reaches the handler; errors
							// from other actions are only printed.
							if (action == 8) {
								Message msg = new Message();
								msg.what = MSG_AUTH_ERROR;
								msg.arg2 = action;
								msg.obj = t;
								handler.sendMessage(msg);
							}
							t.printStackTrace();
						}
						
						@Override
						public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
							if (action == 8) {
								Message msg = new Message();
								msg.what = MSG_AUTH_COMPLETE;
								msg.arg2 = action;
								// Platform name and profile map are packed together; handleMessage
								// reads index 1 for the map.
								msg.obj = new Object[] {plat.getName(), res };
								handler.sendMessage(msg);
							}
						}
						
						@Override
						public void onCancel(Platform plat, int action) {
							if (action == 8) {
								Message msg = new Message();
								msg.what = MSG_AUTH_CANCEL;
								msg.arg2 = action;
								msg.obj = plat;
								handler.sendMessage(msg);
							}
						}
					});
					//授权并获取用户信息
					plat.showUser(null);
			}
		}
	}

	/**
	 * Returns false, so after this callback the Handler also runs its own handleMessage, which
	 * does nothing by default.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(context, "canceled", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Throwable t = (Throwable) msg.obj;
			String text = "caught error: " + t.getMessage();
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			t.printStackTrace();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(context, "授权成功!", Toast.LENGTH_SHORT).show();
			Object[] objs = (Object[]) msg.obj;
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			Log.e("result", res.toString());
			// Concatenating with "" turns a missing key into the text "null" instead of failing;
			// every field except sex is then URL-encoded.
			String nickname=""+res.get("nickname");
			nickname=URLEncoder.encode(nickname);
			String sex=""+res.get("sex");
			String headimgurl=URLEncoder.encode(""+res.get("headimgurl"));
			String province=URLEncoder.encode(""+res.get("province"));
			String city=URLEncoder.encode(""+res.get("city"));
			String country=URLEncoder.encode(""+res.get("country"));
			// An empty user_id is sent when no user is stored.
			String user_id=mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
			Log.e("result",nickname+sex+headimgurl+province+city+country+user_id);
			binding( nickname,  sex,  headimgurl,  province,  city,  country,  user_id);
			
		}
			break;
		// Reply from binding(): only a status of exactly "insert success" stores pyq_id. Any other
		// status or unparsable JSON shows the failure Toast, and a missing pyq_id throws after the
		// success Toast and shows it too.
		case 4:{
			String data = msg.getData().getString("data");
			try {
				JSONObject object=new JSONObject(data);
				String status=object.getString("status");
				if(status.equals("insert success")){
					Toast.makeText(context, "朋友圈绑定成功!", Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor=mShared.edit();
					editor.putString(MbsConstans.SharedInfoConstans.pyq_id, object.getString("pyq_id"));
					editor.commit();
				}else{
					Toast.makeText(context, "朋友圈绑定失败!", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "朋友圈绑定失败!", Toast.LENGTH_LONG).show();
			}
		}
		break;
		case 5:{
			Toast.makeText(context, "结果为空", Toast.LENGTH_LONG).show();
		}
		break;
		}
		return false;
	}

	private void binding( String nickname, String sex, String headimgurl, String province, String city, String country, String user_id){

		// Values arrive already encoded (sex and user_id excepted) and are joined as a query
		// string on url_left.
		final String url=url_left+ "?ops=update_pyq_user_information"+ "&nickname="+nickname+ "&sex="+ sex+ "&headimgurl="+headimgurl+ "&province="+province+ "&city="+city+ "&country="+country+ "&user_id="+user_id;
		Log.e("result", url);
		// Network I/O runs on a new thread; the result goes back through handler so the Toasts
		// happen on the main looper.
		new Thread(){
			
			public void run() {
				String json_result = HttpUtil.executeHttpPost(url);
				// A null or empty reply becomes message 5 instead of 4.
				if (null != json_result && !json_result.equals("")) {
					Log.e("result", json_result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what = 4;
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(5);
				}
			}
		}.start();
		
	}

}
