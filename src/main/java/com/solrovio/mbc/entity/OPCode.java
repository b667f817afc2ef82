/*
 * Operation code strings, one per server action such as login, friend-circle list, balance
 * queries, withdrawal list, SMS code and phone or user name checks; none is final, so any code can
 * reassign them.
 */
package com.solrovio.mbc.entity;

public class OPCode {
	//登录操作码
	public static String loginAction="check_login";
	//朋友圈操作码
	public static String indexFriendList="get_pyq_list";

	//点击朋友圈详情
	public static String pyqDetail="get_pyq_task_information";
	//获取账户余额
	public static String zhanghuyue="get_push_of_hands_user_unlock_commission";
	//取不可用余额
	public static String bukeyong="get_push_of_hands_user_lock_commission";
	//获取提现列表
	public static String tixianList="recharge_withdrawals_l";
	//获取验证码
	public static String smsCode="get_phone_code";
	//检测手机号
	public static String checkPhone="check_phonenumbers";
	//检测用户名
	public static String checkUserName="check_u_names";
}
