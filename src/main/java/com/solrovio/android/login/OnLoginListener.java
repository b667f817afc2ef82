/*
 * Callbacks a login flow calls after platform authorization and after registration; each returns a
 * boolean.
 */
package com.solrovio.android.login;

import java.util.HashMap;

public interface OnLoginListener {
	/**
	 * 登录回调
	 * @param platform 平台名称
	 * @param res 授权返回的用户资料
	 */
	public boolean onLogin(String platform, HashMap<String, Object> res);
	
	/**
	 * 注册回调
	 * @param userInfo 填写的用户资料
	 */
	public boolean onRegister(UserInfo userInfo);
}
