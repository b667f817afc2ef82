/*
 * Builds server URLs and sends them as Volley POST requests, returning each reply to a caller's
 * Handler as a Message whose what is the caller's TAG_ID and whose Bundle holds the text under
 * "data". send() appends an &-joined query built from a map. zhuce, tixian and bangzhifubao
 * instead overwrite apiUrl with a full path-style URL and pass an empty parameter string, so later
 * calls on the same instance reuse that URL. Failures come back under the same TAG_ID as a fixed
 * JSON string whose result is "0", so callers must parse the data to tell success from failure.
 */
package com.solrovio.android.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solrovio.android.basic.BaseApplication;
import com.solrovio.mbc.entity.MbsConstans;
import com.solrovio.mbc.util.CheckNetWorkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiClientVolley {

	private Context mContext;
	private CheckNetWorkUtil mCheckNetWorkUtil;
	/**
	 * Initial timeout in milliseconds passed to DefaultRetryPolicy; 60000 is 60 seconds.
	 */
	private Integer timeout = 60000;
	/**
	 * Target that getDataByVolley appends param to; replaced by the three-argument constructor
	 * when url is non-null and by the zhuce, tixian and bangzhifubao builders.
	 */
	private String apiUrl = MbsConstans.Server_Url;
	private Map<String, String> map;

	public ApiClientVolley(Context context) {
		this.mContext = context;
		mCheckNetWorkUtil = CheckNetWorkUtil.getInstance(context);
	}

	/**
	 * Unlike the one-argument constructor, this one leaves mCheckNetWorkUtil unset; a null url
	 * keeps the default server URL.
	 */
	public ApiClientVolley(Context context, String url, Map<String, String> map) {
		if (url != null) {
			apiUrl = url;
		}
		this.map = map;
		this.mContext = context;
	}

	/*
	 * 使用Volley进行网络请求通用
	 * 
	 * @param mHandler 用于线程间通信
	 * 
	 * @param tag
	 *            方便volley取消对应的请求。取消方法为 : requestQueue.cancelAll(tag);
	 * @param TAG_ID
	 *            用于区分各个不同的请求。 这里要注意：对应的时handler传过来的what 所以不要重复！要唯一！
	 * @return 请求成功或失败都通过handler传回所传递的what
	 */
	public boolean send(final Handler mHandler, final String tag,
			final int TAG_ID, Map<String, Object> data, Context context) {
		// A non-empty result starts with "&" and is appended directly to apiUrl, e.g. {a=1} sends
		// apiUrl + "&a=1".
		String param = getUrlParams(data);// 获取参数列表
		getDataByVolley(mHandler, tag, TAG_ID, param);// 发送请求
		// Always true; the request's real outcome arrives only through mHandler.
		return true;
	}

	/*
	 * 使用Volley进行网络请求//注册
	 * 
	 * @param mHandler 用于线程间通信
	 * 
	 * @param tag
	 *            方便volley取消对应的请求。取消方法为 : requestQueue.cancelAll(tag);
	 * @param TAG_ID
	 *            用于区分各个不同的请求。 这里要注意：对应的时handler传过来的what 所以不要重复！要唯一！
	 * @return 请求成功或失败都通过handler传回所传递的what
	 */

	public boolean zhuce(final Handler mHandler, final String tag,
			final int TAG_ID, final String url, Map<String, Object> data,
			Context context) {

		// Missing keys become the text "null" through the "" concatenation before being placed in
		// the path.
		apiUrl = zhuceUrl("" + data.get("user_name"),
				"" + data.get("user_pass"), "" + data.get("province"),
				"" + data.get("city"), "" + data.get("county"),
				"" + data.get("phonenumber"));
		String param = "";// 参数已在地址中
		getDataByVolley(mHandler, tag, TAG_ID, param);// 发送请求
		return true;
	}

	// 提现
	public boolean tixian(final Handler mHandler, final String tag,
			final int TAG_ID, String money, Context context) {

		// money is placed in the path as given, without encoding.
		apiUrl = tixianUrl(money);
		getDataByVolley(mHandler, tag, TAG_ID, "");
		return true;
	}

	// 绑支付宝
	public boolean bangzhifubao(final Handler mHandler, final String tag,
			final int TAG_ID, Map<String, Object> data, Context context) {

		apiUrl = modifyzhifubao("" + data.get("alipay_account"), "" + data.get("truename"));
		String param = "";// 参数已在地址中

		getDataByVolley(mHandler, tag, TAG_ID, param);// 发送请求
		return true;
	}

	/**
	 * 将一个Map的数据转换成以&符连接的GET参数串
	 * 
	 * @param paraMap
	 *            参数为null或空时返回空串
	 * @return urlParams
	 */
	public String getUrlParams(Map<String, Object> paraMap) {
		String urlParams = "";
		if (paraMap == null || paraMap.isEmpty()) {
			return urlParams;
		}
		try {
			for (Map.Entry<String, Object> entry : paraMap.entrySet()) {
				// Keys are not encoded and order follows the map's iteration order; {name="a b"}
				// gives "&name=a+b".
				urlParams += ("&" + entry.getKey() + "=" + URLEncoder.encode("" + entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urlParams;
	}

	/**
	 * 将一个Map的数据转换成以/连接的路径参数串
	 * 
	 * @param paraMap
	 *            参数为null或空时返回空串
	 * @return urlParams
	 */
	public String getUrlParams2(Map<String, Object> paraMap) {
		String urlParams = "";
		if (paraMap == null || paraMap.isEmpty()) {
			return urlParams;
		}
		for (Map.Entry<String, Object> entry : paraMap.entrySet()) {
			// Neither keys nor values are encoded; {id=5} gives "/id/5".
			urlParams += ("/" + entry.getKey() + "/" + entry.getValue());
		}
		return urlParams;
	}

	/**
	 * 以POST方式请求 apiUrl + param，结果通过handler以TAG_ID传回。
	 * 超时时间默认为60秒，重复尝试次数默认为1次。 取消该请求的方法为
	 * getRequestQueue().cancelAll(tag);
	 * 
	 * @param param
	 *            追加在apiUrl后的参数串
	 */
	@SuppressWarnings("deprecation")
	public void getDataByVolley(final Handler mHandler, final String tag,
			final int TAG_ID, final String param) {
		StringRequest stringRequest = null;

		// POST请求
		stringRequest = new StringRequest(Request.Method.POST, apiUrl + param,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag, response);
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("data", response);
						msg.setData(data);
						msg.what = TAG_ID;
						// mHandler must be non-null; it receives the raw response text under key
						// "data".
						mHandler.sendMessage(msg);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Volley...Error", error + "");
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("data",
								"{\"message\":\"请求失败\",\"result\":\"0\"}");
						msg.setData(data);
						msg.what = TAG_ID;
						mHandler.sendMessage(msg);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new HashMap<String, String>();
			}
		};

		// The backoff multiplier enlarges the timeout on each retry attempt.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,// 默认最大尝试次数
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 默认

		// The tag lets callers cancel through cancelAll(tag) on the queue shared from
		// BaseApplication.
		stringRequest.setTag(tag);
		BaseApplication.getInstance().getRequestQueue().add(stringRequest);
	}

	/**
	 * 返回超时时间
	 */
	public Integer getTimeout() {
		return timeout;
	}

	/**
	 * 设置超时参数
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	// 注册
	private String zhuceUrl(String user_name, String user_pass, String province,
			String city, String county, String phonenumber) {
		String url = "";
		try {
			// Each field except phonenumber is UTF-8 encoded into a /key/value path. UTF-8 support
			// is guaranteed by Java, so the catch that would leave url empty is not reached.
			url = "http://www.server.example//index.php/home/register/register_push_hands_of_user_for_"
					+ "mobile_APP"
					+ "/user_name/"
					+ URLEncoder.encode(user_name, "UTF-8")
					+ "/user_pass/"
					+ URLEncoder.encode(user_pass, "UTF-8")
					+ "/province/"
					+ URLEncoder.encode(province, "UTF-8")
					+ "/city/"
					+ URLEncoder.encode(city, "UTF-8")
					+ "/county/"
					+ URLEncoder.encode(county, "UTF-8")
					+ "/phonenumber/"
					+ phonenumber + "/";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 提现
	private String tixianUrl(String money) {
		String url = "";
		try {
			// Reads the static MbsConstans.userId and userName when called; only the user name is
			// encoded, while u_id and money go in as they are.
			url = "http://www.server.example//index.php/home/Pushuseraccount/"
					+ "do_Withdrawals_for_app" + "/u_id/" + MbsConstans.userId
					+ "/u_name/" + URLEncoder.encode(MbsConstans.userName, "UTF-8") + "/money/" + money + "/";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 绑支付宝
	private String modifyzhifubao(String alipay_account, String truename) {
		String url = "";
		try {
			// Account, real name and user name are encoded; userid is appended as it is, taken
			// from MbsConstans when called.
			url = "http://www.server.example//index.php/home/Pushuseraccount/"
					+ "do_alipay_account_for_app" + "/username/"
					+ URLEncoder.encode(MbsConstans.userName, "UTF-8") + "/alipay_account/"
					+ URLEncoder.encode(alipay_account, "UTF-8") + "/truename/"
					+ URLEncoder.encode(truename, "UTF-8") + "/userid/"
					+ MbsConstans.userId + "/";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
