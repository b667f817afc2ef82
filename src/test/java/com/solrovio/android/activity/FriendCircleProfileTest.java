/*
 * Robolectric tests of ThirdUsernameActivity and ModifyPYQActivity against BackendServer, reset
 * before each case. Each logs a user in through AppHost, opens the screen, waits on the looper for
 * the server's answer, then checks toasts, started activities and the fields BackendServer stored.
 * The tests expect zhang_san to start with a bound friend circle and demo_user without one.
 */
package com.solrovio.android.activity;

import static com.solrovio.android.AppHost.text;
import static com.solrovio.android.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrovio.android.AppHost;
import com.solrovio.mbc.entity.MbsConstans;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The third-party accounts screen (binding the friend circle) and the friend-circle profile. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleProfileTest {

	@Before
	public void setUp() {
		AppHost.freshServer();
	}

	private static ThirdUsernameActivity accounts(String state) {
		ThirdUsernameActivity a = AppHost.open(ThirdUsernameActivity.class);
		// The binding state text only reaches the expected value after the server's reply, so this
		// wait also proves the screen loaded.
		AppHost.idleUntil(() -> text(a, R.id.tv_pengyouquan).equals(state));
		return a;
	}

	@Test
	public void boundFriendCircleIsShownAndNotBoundAgain() {
		AppHost.loggedIn("2", "zhang_san");
		accounts("已绑定").findViewById(R.id.tv_pengyouquan).performClick();
		// A tap on an already bound entry only toasts.
		assertEquals("你已经绑定了朋友圈,无需重复绑定!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindingTheFriendCircleThenEditingIt() {
		AppHost.loggedIn("1", "demo_user");
		ThirdUsernameActivity a = accounts("未绑定");
		a.findViewById(R.id.tv_modify_userinfo).performClick();
		// Before binding, opening the profile editor is refused with a toast.
		assertEquals("你还没有绑定朋友圈,请先绑定朋友圈!", ShadowToast.getTextOfLatestToast());

		// First attempt with no account set must end in a toast starting with "caught error".
		ShareSDK.setAccount(Wechat.NAME, null, null);
		a.findViewById(R.id.tv_pengyouquan).performClick();
		AppHost.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("caught error"));
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("nickname", "demo_circle");
		profile.put("city", "Zhengzhou");
		// Second attempt with an openid and a profile must succeed, and the server must store
		// friend circle id 2 with the nickname and city from the profile.
		ShareSDK.setAccount(Wechat.NAME, "wx-openid-1", profile);
		a.findViewById(R.id.tv_pengyouquan).performClick();
		AppHost.awaitToast("朋友圈绑定成功!");
		assertEquals("2", BackendServer.userField("demo_user", "pyq_id"));
		assertEquals("demo_circle Zhengzhou", BackendServer.userField("demo_user", "pyq_nickname") + " "
				+ BackendServer.userField("demo_user", "pyq_city"));

		a.findViewById(R.id.tv_modify_userinfo).performClick();
		// After binding, the edit button must start ModifyPYQActivity.
		assertEquals(ModifyPYQActivity.class.getName(), TaskDetailTest.started().getComponent().getClassName());
	}

	/** The profile screen of zhang_san (friend circle 1) once the industries came. */
	private static ModifyPYQActivity profile() {
		AppHost.loggedIn("2", "zhang_san");
		// Stores pyq_id 1 next to the login before the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO,
				Context.MODE_PRIVATE).edit().putString(MbsConstans.SharedInfoConstans.pyq_id, "1").commit();
		ModifyPYQActivity m = AppHost.open(ModifyPYQActivity.class);
		// worksListDialog is set once the industry list arrives, so after this wait the industry
		// picker works.
		AppHost.idleUntil(() -> m.worksListDialog != null);
		return m;
	}

	private static void chooseIndustry(ModifyPYQActivity m, int which) {
		m.findViewById(R.id.et_works).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The picker must offer ten industries; which is the zero-based index clicked.
		assertEquals(10, shadowOf(list).getItems().length);
		shadowOf(list).clickOnItem(which);
	}

	@Test
	public void profileNeedsEveryField() throws Exception {
		// a tap on the industry before the list came shows nothing yet
		Robolectric.buildActivity(ModifyPYQActivity.class).create().get().findViewById(R.id.et_works).performClick();
		ModifyPYQActivity m = profile();
		int[] fields = {R.id.et_age, R.id.et_price, R.id.et_fans_count, R.id.et_wechat_id};
		String[] messages = {"年龄不能为空!", "价格不能为空!", "粉丝数量不能为空!", "微信账号不能为空!", "请选择行业!", "图片不能为空!"};
		// Each pass taps submit with one more field filled, fixing the check order: age, price,
		// fans count, WeChat id, industry, picture. On pass 4 the industry gets chosen, so pass 5
		// can only fail on the missing picture.
		for (int i = 0; i < messages.length; i++) {
			m.findViewById(R.id.btn_commit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) type(m, fields[i], "9");
			else chooseIndustry(m, 0);
		}
	}

	@Test
	public void profileIsStoredOnTheServer() throws Exception {
		ModifyPYQActivity m = profile();
		type(m, R.id.et_age, "30");
		type(m, R.id.et_price, "60");
		type(m, R.id.et_fans_count, "1200");
		type(m, R.id.et_wechat_id, "zs_wx2");
		chooseIndustry(m, 5);
		// Index 5 must be the industry shown as 家居家装.
		assertEquals("家居家装", text(m, R.id.et_works));
		TaskDetailTest.pickPicture(m, R.id.tv_upload);
		m.findViewById(R.id.btn_commit).performClick();
		AppHost.awaitToast("操作成功!");
		// A successful submit closes the screen.
		assertTrue(m.isFinishing());
		String[] stored = new String[5];
		String[] keys = {"pyq_age", "pyq_commission", "pyq_fans_count", "pyq_weixin_account", "pyq_industry"};
		for (int i = 0; i < keys.length; i++) stored[i] = BackendServer.userField("zhang_san", keys[i]);
		// The five values must reach the server unchanged, in this order.
		assertEquals("[30, 60, 1200, zs_wx2, 家居家装]", Arrays.toString(stored));
	}
}
