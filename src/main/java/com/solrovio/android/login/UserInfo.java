package com.solrovio.android.login;

/**
 * 注册时填写的用户资料 (OnLoginListener.onRegister); no field is read yet.
 */
public class UserInfo {
}
