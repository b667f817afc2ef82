/*
 * Holds app-wide values in static fields: storage paths built from the external storage root,
 * server addresses, login and paging state, and nested groups of stored-preference key names,
 * session data, system info, update metadata and broadcast action names. Fields that are not final
 * act as process-wide shared state, so any class may overwrite them and later reads see the last
 * value written. Two helpers show a long Toast from a resource id or from text.
 */
package com.solrovio.mbc.entity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

/**
 * 存储公共参数 公共常量
 */
public class MbsConstans {
	/**
	 * Read once when the class is loaded, so every path derived from it below is fixed at that
	 * moment.
	 */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Ends with a slash, so a suffix appended to it must not start with one if a single separator
	 * is wanted.
	 */
	public static final String BASE_PATH = SD_PATH + "/kuajie/";
	/**
	 * Because BASE_PATH already ends with "/", this gives the external root followed by
	 * "/kuajie//cache/images/".
	 */
	public static final String BASE_IMAGE_CACHE = BASE_PATH+"/cache/images/";
	/**
	 * Not final, and "apk" follows BASE_PATH's trailing slash directly, giving the external root
	 * followed by "/kuajie/apk".
	 */
	public static String APP_DOWN_PATH = BASE_PATH+"apk";

	/**
	 * Database file name used together with DATABASE_PATH.
	 */
	public static final String DATABASE_NAME = "h2yshop.db";
	/**
	 * Fixed absolute string, not obtained from a Context at runtime.
	 */
	public static final String DATABASE_PATH = "/data/data/com.solrovio.android.activity/databases";
	public static final String DATA_PATH = "/data/data/com.solrovio.android.activity/files";

	//服务器接口地址
	public static String Server_Url = "http://www.mall.example/appServices/main.php?";
	//推手注册地址
	public static String zhuce_Url = "http://www.mall.example//index.php/home/register/register_push_hands_of_user_for_mobile_APP/province/河南/user_pass/demo_pass/phonenumber/13800000000/user_name/demo_user/county/中原区/city/郑州";

	/** 是否退出登录 */
	public static boolean LOGIN_OUT = false;
	/**
	 * This value differs from SharedInfoConstans.UPDATETIME, so the two constants name different
	 * keys.
	 */
	public static String UPDATETIME = "KUAJIE_UPDATETIME";
	// 每页展示条数
	public static int PAGE_SIZE = 10;
	/**
	 * Defaults that stay in effect until other code assigns real values.
	 */
	public static String ZONE_CODE = "1";
	public static String CITY_NAME = "未知";
	public static String APP_CODE="kuajie";
	/**登陆用户IM密码*/
	public static String IM_PASS="";
	/**
	 * Starts at 0 and is changed only by code that assigns it.
	 */
	public static int CURRENT_TIME=0;
	/**
	 * Kept separately from LOGIN_OUT; nothing here keeps the two flags in agreement.
	 */
	public static boolean IS_LOGIN=false;
	
	/** 手机品牌 */
	public static final String MOBILE_NAME = android.os.Build.BRAND;
	/**用户id*/
	public static String userId="";
	/**
	 * Empty by default, like userId.
	 */
	public static String userName="";
	/** 操作系统版本 */
	public static final String SYS_VERSION = android.os.Build.VERSION.RELEASE;

	/**闪光灯是否打开*/
	public static boolean ISFLASHLIGHT=false;

	/**
	 * Shows the string resource resId with Toast.LENGTH_LONG; as with any Toast, it must be called
	 * from a thread with a Looper, normally the main thread.
	 */
	public final static void makeText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same as the resource overload, but shows the given text directly.
	 */
	public final static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Key names under which values are stored; changing any string makes entries saved under the
	 * old name unreachable.
	 */
	public final static class SharedInfoConstans{

		/** 是否首次启动 */
		public static final String IS_FIRST_START = "IS_FIRST_START1";

		/**
		 * The value equals the field name, as with most keys in this group.
		 */
		public static final String LOGO_URL = "LOGO_URL";
		/**
		 * Unlike the outer UPDATETIME, this key is "DELIVERY_UPDATETIME".
		 */
		public static String UPDATETIME = "DELIVERY_UPDATETIME";
		// 登录信息
		public static String LOGIN_INFO = "LOGIN_INFO";
		// 已登录过的账号列表
		public static String LOGIN_NAME_LIST = "LOGIN_NAME_LIST";
		/**
		 * A second key, separate from LOGIN_NAME_LIST, so the two lists are stored independently.
		 */
		public static String LOGIN_NAME_LIST2 = "LOGIN_NAME_LIST2";
		// 是否退出登录
		public static String LOGIN_OUT = "LOGIN_OUT";
		// 用户登录账号
		public static String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";
		// 用户登录密码
		public static String LOGIN_PASSWORD = "LOGIN_PASSWORD";
		// 用户标识
		public static String LOGIN_USER_KEY = "LOGIN_USER_KEY";
		//用户登录后推送的 tag
		public static String PUSH_TAG = "PUSH_TAG";
		// 用户id
		public static String user_id = "user_id";
		/**
		 * Key name paired with user_id.
		 */
		public static String user_name = "user_name";
		//登录用户微信昵称
		public static String nickname = "nickname";
		//微信openid
		public static String openid_wx = "openid_wx";
		//QQ openid
		public static String openid_qq = "openid_qq";
		//手机号
		public static String phone = "phone";
		//用户图标
		public static String user_icon = "user_icon";

		//用户订阅ID
		public static String dingyuehao_id = "dingyuehao_id";
		//用户服务号ID
		public static String fuwuhao_id = "fuwuhao_id";
		//用户朋友圈ID
		public static String pengyouquan_id = "pengyouquan_id";

		//用户可用余额
		public static String ke_yong_yu_e = "ke_yong_yu_e";

		//用户朋友圈ID
		public static String pyq_id = "pyq_id";
	}

	/**
	 * Filled after a successful login; the empty string is the value before any login.
	 */
	public static class AuthInfo{
		//登陆成功之后保存session_id
		public static String SESSION_ID = "";
		//登陆成功之后保存的userId
		public static String USER_ID="";
	}
	/**
	 * Both fields are empty until assigned at runtime.
	 */
	public static class SysInfo{
		//操作系统
		public static String SYS_OS = "";
		/**
		 * Empty by default, like SYS_OS.
		 */
		public static String SYS_TYPE="";
	}
	
	/**
	 * VERSION_NET_CODE starts at -1, below the local default 100, so comparing server code against
	 * local code with the defaults never shows a newer server version until the field is set.
	 */
	public static final class UpdateAppConstans{
		//版本信息
		//本地包版本号
		public static int VERSION_APP_CODE = 100;
		//本地文件版本
		public static String VERSION_APP_NAME = "";
		//服务器文件版本
		public static int VERSION_NET_CODE = -1;
		//包id
		public static String VERSION_APK_ID = "";
		//服务器包名称
		public static String VERSION_NET_APK_NAME = "";
		//服务器版本名称
		public static String VERSION_NET_CODE_NAME = "";
		//包地址
		public static String VERSION_NET_APK_URL = "";
		//更新日志
		public static String VERSION_NET_UPDATE_MSG = "";
		//文件MD5的值
		public static String VERSION_MD5_CODE = "";
	}
	/**
	 * Action strings used to send and receive broadcasts; sender and receiver must use the same
	 * field, and each value equals its field name.
	 */
	public static final class BroadcastReceiverAction {
		// 服务器PUSH消息提示的Action
		public static String MSG_TIP_ACTION = "MSG_TIP_ACTION";
		// 礼包列表刷新
		public static String GIFT_LIST_REFRESH_ACTION = "GIFT_LIST_REFRESH_ACTION";
		// 消息更新
		public static String MSG_UPDATE_ACTION = "MSG_UPDATE_ACTION";
		// 重新登陆的广播
		public static String LOGIN_AGAIN_ACTION = "LOGIN_AGAIN_ACTION";
		// 登陆完成的广播
		public static String LOGIN_FINISH_ACTION = "LOGIN_FINISH_ACTION";
		//雷达界面更新
		public static String LEI_DA_ACTION = "LEI_DA_ACTION";
		/**
		 * Same rule as the other actions in this group.
		 */
		public static String IM_MSG_TIP_ACTION = "IM_MSG_TIP_ACTION";
	}
}
