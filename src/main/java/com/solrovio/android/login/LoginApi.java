/*
 * Handles the authorization-complete message itself and hands every other message to ShouQuanApi.
 * On completion it reads the platform name and user-info map out of the message and asks ShareSDK
 * for that platform's stored user id. It saves that id under a Wechat- or QQ-specific key in the
 * LOGIN_INFO preferences, shows a toast and calls loginListener.onLogin. The context,
 * loginListener and MSG_AUTH_COMPLETE it uses come from ShouQuanApi.
 */
package com.solrovio.android.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrovio.mbc.entity.MbsConstans;

import java.util.HashMap;

/**
 * 第三方登录: authorizes on the platform as ShouQuanApi does; on success keeps the account's openid
 * (openid_wx or openid_qq, what LoginActivity's quick login reads) and tells the listener.
 * Cancel and error are reported as in ShouQuanApi.
 */
public class LoginApi extends ShouQuanApi {

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != MSG_AUTH_COMPLETE) {
			return super.handleMessage(msg);
		}
		// msg.obj must be a two-element array, the platform name and then the user-info map; any
		// other shape fails here with a ClassCastException or an index error.
		Object[] objs = (Object[]) msg.obj;
		String platformName = (String) objs[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

		Platform plat = ShareSDK.getPlatform(platformName);
		// The openid comes from the platform's own stored authorization record, not from the res
		// map.
		String openid = plat.getDb().getUserId();
		// For a platform other than Wechat or QQ the key stays null and nothing is saved, but the
		// toast and onLogin still happen.
		String key = null;
		if (Wechat.NAME.equals(platformName)) {
			key = MbsConstans.SharedInfoConstans.openid_wx;
		} else if (QQ.NAME.equals(platformName)) {
			key = MbsConstans.SharedInfoConstans.openid_qq;
		}
		if (key != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE).edit();
			editor.putString(key, openid);
			// commit writes synchronously, so a read of the openid right after login already sees
			// it.
			editor.commit();
		}
		Toast.makeText(context, "授权成功!", Toast.LENGTH_SHORT).show();
		if (loginListener != null) {
			// res is passed on exactly as it came in the message.
			loginListener.onLogin(platformName, res);
		}
		return false;
	}
}
