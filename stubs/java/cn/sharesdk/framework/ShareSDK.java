// Stand-in for the ShareSDK sign-in service: the real service signs a person in on WeChat or QQ and
// hands out their profile; this one knows only the accounts that a test has given it with setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	/** 平台名 -> 平台(同一平台只有一个,登录状态保存在它的 PlatformDb 中) */
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	/** 平台名 -> {openid, 用户资料} */
	private static final HashMap<String, Object[]> accounts = new HashMap<String, Object[]>();

	/** The stand-in needs no set-up; kept because callers call it before getPlatform. */
	public static void initSDK(Context context) {
	}

	/** The platform of that name (Wechat.NAME or QQ.NAME), null for any other name. */
	public static synchronized Platform getPlatform(String name) {
		if (!Wechat.NAME.equals(name) && !QQ.NAME.equals(name)) {
			return null;
		}
		Platform plat = platforms.get(name);
		if (plat == null) {
			plat = new Platform(name);
			platforms.put(name, plat);
		}
		return plat;
	}

	/**
	 * Gives the service the account it signs in on that platform: its openid and the profile map
	 * that showUser reports (e.g. nickname, sex, headimgurl, province, city, country).
	 * A null openid takes the account away. Either way the platform is signed out.
	 */
	public static synchronized void setAccount(String platformName, String openid, HashMap<String, Object> profile) {
		if (openid == null) {
			accounts.remove(platformName);
		} else {
			accounts.put(platformName, new Object[] { openid, profile == null ? new HashMap<String, Object>() : new HashMap<String, Object>(profile) });
		}
		Platform plat = platforms.get(platformName);
		if (plat != null) {
			plat.removeAccount(true);
		}
	}

	/** {openid, profile} of the account given for the platform, null when none was given. */
	static synchronized Object[] getAccount(String platformName) {
		return accounts.get(platformName);
	}
}
