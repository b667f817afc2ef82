/*
 * Drives the request layer from RequestMbsImpl down to HttpUtil against the server replacement.
 * Each test starts with a fresh server and a cleared RequestMbsImpl instance, so getInstance
 * builds a new one for the Robolectric application. getResultMap and getServerData are checked for
 * the values the server answers, and for an empty map when no network is active. HttpUtil's doPost
 * and doPost3 are checked for throwing NetErrorException on an unreachable host and on a missing
 * page.
 */
package com.solrovio.mbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.h2y.data.IRequestMbs;
import com.h2y.data.RequestMbsImpl;
import com.solrovio.android.AppHost;
import com.solrovio.mbc.exception.NetErrorException;
import com.solrovio.mbc.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RequestMbsImpl → OpDataServiceImpl → mbc HttpUtil against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

	@Before
	public void setUp() {
		AppHost.freshServer();
		// Cleared so that getInstance builds a new instance instead of handing back the one an
		// earlier test stored in this static field.
		RequestMbsImpl.mRequestMbsImpl = null;
	}

	private static IRequestMbs mbs() {
		return RequestMbsImpl.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the strings as alternating keys and values; an odd count throws
	 * ArrayIndexOutOfBoundsException when it reaches the last key.
	 */
	private static Map<String, Object> map(String... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void getResultMapPostsParamsAndGivesTheReply() {
		// Status "1" is what the server's check_login answers when the user name and password
		// match, and phone comes from that user's row.
		Map<String, Object> r = mbs().getResultMap(map("ops", "check_login", "username", "demo_user", "userpass", "demo_pass"), "", "");
		assertEquals("1", r.get("status"));
		assertEquals("13800000000", r.get("phone"));
	}

	@Test
	public void getServerDataPostsPostDataToTheUrl() {
		// The second argument is the post data and names the ops; because that name does not
		// contain "unlock", the server answers with user 2's lock_commission column.
		Map<String, Object> r = mbs().getServerData(map("u_id", "2"), "ops=get_push_of_hands_user_lock_commission");
		assertEquals("30.00", r.get("commission"));
	}

	@Test
	public void noNetworkGivesAnEmptyMapWithoutRequest() {
		Context app = RuntimeEnvironment.getApplication();
		// With the active network set to null, both calls below must return empty maps.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(mbs().getResultMap(map("ops", "check_login", "username", "demo_user", "userpass", "demo_pass"), "", "").isEmpty());
		assertTrue(mbs().getServerData(map("u_id", "2"), "ops=get_push_of_hands_user_lock_commission").isEmpty());
	}

	@Test
	public void failedRequestsThrowNetErrorException() {
		// nothing listens on port 1; the server has no such file (404)
		assertThrows(NetErrorException.class, () -> HttpUtil.doPost("http://127.0.0.1:1/appServices/main.php", map()));
		assertThrows(NetErrorException.class, () -> HttpUtil.doPost3("http://www.mall.example/none.php", map("a", "b")));
	}
}
