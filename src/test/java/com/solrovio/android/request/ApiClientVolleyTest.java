/*
 * Calls ApiClientVolley's request methods directly against the stub server. Each call names a
 * handler and a message code; the client posts the reply JSON to the handler on the main looper,
 * which files it by that code in replies, and reply(what) runs the looper until that entry
 * appears. The tests check the reply fields and the records the server then holds, the two
 * parameter string forms, and the failure JSON for an unreachable server.
 */
package com.solrovio.android.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrovio.android.AppHost;
import com.solrovio.android.activity.LoginActivityTest;
import com.solrovio.mbc.entity.MbsConstans;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientVolleyTest {
	private final Map<Integer, String> replies = new HashMap<Integer, String>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// The reply text travels in the message bundle under the "data" key.
			replies.put(m.what, m.getData().getString("data"));
		}
	};
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppHost.freshServer();
	}

	@After
	public void tearDown() {
		// Clears the static user fields after each test, so the login made in one test does not
		// reach the next.
		MbsConstans.userId = "";
		MbsConstans.userName = "";
	}

	private JSONObject reply(int what) throws Exception {
		// Runs the main looper until a reply with that code has arrived.
		AppHost.idleUntil(() -> replies.containsKey(what));
		return new JSONObject(replies.get(what));
	}

	private static Map<String, Object> map(String... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Keys and values alternate, so an odd count throws; LinkedHashMap keeps the given order,
		// which the parameter strings below rely on.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void sendPutsParamsInTheUrlAndHandsTheReplyOn() throws Exception {
		new ApiClientVolley(app).send(handler, "t", 7, map("ops", "check_login", "username", "demo_user", "userpass", "demo_pass"), app);
		JSONObject r = reply(7);
		assertEquals("1", r.getString("status"));
		assertEquals("13800000000", r.getString("phone"));
	}

	@Test
	public void zhuceRegistersTheUser() throws Exception {
		new ApiClientVolley(app).zhuce(handler, "t", 5, null, map("user_name", "new_user", "user_pass", "pw/12&34",
				"province", "浙江", "city", "杭州", "county", "西湖", "phonenumber", "13700000000"), app);
		// Registering answers status "0"; the later login with the same password answers "1", so
		// the slash and ampersand reached the server intact.
		assertEquals("0", reply(5).getString("status"));
		assertEquals("pw/12&34", BackendServer.userField("new_user", "password"));
		assertEquals("杭州", BackendServer.userField("new_user", "city"));
		new ApiClientVolley(app).send(handler, "t", 6, map("ops", "check_login", "username", "new_user", "userpass", "pw/12&34"), app);
		assertEquals("1", reply(6).getString("status"));
	}

	@Test
	public void tixianAndBangzhifubao() throws Exception {
		LoginActivityTest.logIn("zhang_san", "zs123456");
		AppHost.awaitToast("登录成功");
		BackendServer.setUserField("zhang_san", "commission", "50.00");
		new ApiClientVolley(app).tixian(handler, "t", 8, "30", app);
		// A withdrawal answers status "3": 50.00 − 30 = 20.00 stays available and the locked total
		// rises to 60.00.
		assertEquals("3", reply(8).getString("status"));
		assertEquals("20.00", BackendServer.userField("zhang_san", "commission"));
		assertEquals("60.00", BackendServer.userField("zhang_san", "lock_commission"));
		new ApiClientVolley(app).bangzhifubao(handler, "t", 9, map("alipay_account", "new@pay.example", "truename", "Zhang"), app);
		assertEquals("0", reply(9).getString("status"));
		assertEquals("new@pay.example", BackendServer.userField("zhang_san", "alipay_account"));
		assertEquals("Zhang", BackendServer.userField("zhang_san", "truename"));
	}

	@Test
	public void urlParamsJoinThePairs() {
		ApiClientVolley api = new ApiClientVolley(app);
		// A null and an empty map both give an empty string in either form.
		assertEquals("", api.getUrlParams(null));
		assertEquals("", api.getUrlParams(map()));
		assertEquals("", api.getUrlParams2(null));
		assertEquals("", api.getUrlParams2(map()));
		// The query form puts & before each pair; the path form puts a slash before every key and
		// every value.
		assertEquals("&a=1&b=x", api.getUrlParams(map("a", "1", "b", "x")));
		assertEquals("/a/1/b/x", api.getUrlParams2(map("a", "1", "b", "x")));
	}

	@Test
	public void failedRequestGivesTheFailureJson() throws Exception {
		// Port 1 on loopback refuses the connection, and the failure still reaches the handler as
		// JSON.
		new ApiClientVolley(app, "http://127.0.0.1:1/main.php?", null).send(handler, "t", 3, map("a", "1"), app);
		JSONObject r = reply(3);
		assertEquals("请求失败", r.getString("message"));
		assertEquals("0", r.getString("result"));
	}
}
