/*
 * Builds each statistics event class of this package and checks the JSON fields its b(JSONObject)
 * writes, after the Robolectric device state is set: the app key meta-data, the operator name and
 * the network type name. The json helper asserts that b returns true before it hands the object
 * back, so every check also requires the event to accept the write.
 */
package com.tencent.wxop.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Each statistics event writes its own fields with b(JSONObject). */
@RunWith(RobolectricTestRunner.class)
public class StatEventsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static JSONObject json(d_2 event) throws Exception {
		JSONObject o = new JSONObject();
		assertTrue(event.b(o));
		return o;
	}

	@Test
	public void eachEventWritesItsFields() throws Exception {
		// The package info is changed in place, so the key becomes part of the application
		// meta-data that the package manager reports.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("stat_app_key", "KEY1");
		assertEquals("KEY1", json(new f_2(app)).getString("actky"));

		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("CMCC");
		// Robolectric's network info has no type name; Android's says e.g. "MOBILE"
		ReflectionHelpers.setField(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
		// Built with a null config; "sp" is absent until b(String) sets it, and the next json call
		// writes it.
		g_2 monitor = new g_2(app, 1, null);
		JSONObject g = json(monitor);
		assertEquals("CMCC", g.getString("op"));
		assertEquals("MOBILE", g.getString("cn"));
		assertFalse(g.has("sp"));
		monitor.b("sp1");
		assertEquals("sp1", json(monitor).getString("sp"));

		// The fifth argument is the duration; null leaves du out entirely instead of writing 0, as
		// the last assertion checks.
		JSONObject page = json(new h_2(app, "from", "page1", 2, 30L, null));
		assertEquals("page1", page.getString("pi"));
		assertEquals("from", page.getString("rf"));
		assertEquals(30, page.getLong("du"));
		assertFalse(json(new h_2(app, "from", "page1", 2, null, null)).has("du"));

		i_2 session = new i_2(app, 3, new JSONObject().put("k", "v"), null);
		// The protected field bp can be set directly because the test is in the same package as
		// d_2; the user's type 4 is written as ut.
		session.bp = new com.tencent.wxop.stat.b.c_2(4);
		JSONObject s = json(session);
		assertEquals(4, s.getInt("ut"));
		assertEquals("v", s.getJSONObject("cfg").getString("k"));
		assertEquals(1, s.getInt("ncts"));
		assertEquals(Build.MODEL, s.getString("md"));
		assertFalse(s.has("tn"));
	}

	@Test
	public void errorLevelTwoAddsTheThreadNinetyNineDoesNot() throws Exception {
		Throwable boom = new IllegalStateException("boom");
		Thread thread = new Thread("worker");
		JSONObject two = json(new c_2(app, 1, boom, thread));
		assertEquals(2, two.getInt("ea"));
		// er begins with the exception's toString, class name then message; startsWith leaves
		// whatever follows unchecked.
		assertTrue(two.getString("er").startsWith("java.lang.IllegalStateException: boom"));
		assertEquals("worker", two.getString("tn"));
		assertEquals(thread.getId(), two.getLong("ti"));
		// The cast selects the constructor that takes a config instead of a Thread; a bare null
		// would match both and fail to compile.
		JSONObject other = json(new c_2(app, 1, boom, (com.tencent.wxop.stat.g_2) null));
		assertEquals(99, other.getInt("ea"));
		assertEquals(two.getString("er"), other.getString("er"));
		assertFalse(other.has("tn") || other.has("md"));
	}
}
