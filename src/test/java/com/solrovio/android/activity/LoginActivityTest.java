/*
 * Drives LoginActivity under Robolectric against BackendServer and checks two things for each
 * login path: what it leaves in the LOGIN_INFO shared preferences, and which screen it starts.
 * logIn fills both fields and clicks the login button. prefs opens the same preferences file the
 * activity writes. PasswordActivitiesTest also uses prefs. Name-and-password login stores the user
 * and any saved accounts. The social buttons go through ShareSDK: with an openid already saved
 * they log in directly, and without one they only authorize and save the openid.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrovio.android.AppHost;
import com.solrovio.mbc.entity.MbsConstans;
import com.solrovio.mbc.entity.MbsConstans.SharedInfoConstans;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Login with name and password, saved accounts, WeChat / QQ login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so each case starts from the server state that freshServer sets
		// up.
		AppHost.freshServer();
	}

	/**
	 * Package-private so PasswordActivitiesTest can seed the stored phone. It opens LOGIN_INFO in
	 * private mode, the file the login screen reads back on its next open.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Returns as soon as the click is made, so the server reply is still pending. Callers wait
	 * with AppHost.awaitToast before they check preferences or started screens. Empty strings are
	 * still typed and clicked, which the validation tests rely on.
	 */
	public static LoginActivity logIn(String name, String pass) {
		LoginActivity login = AppHost.open(LoginActivity.class);
		AppHost.type(login, R.id.user_edit, name);
		AppHost.type(login, R.id.pass_edit, pass);
		login.findViewById(R.id.login_but).performClick();
		return login;
	}

	@Test
	public void loginStoresTheUserAndOpensThePersonalCentre() {
		LoginActivity login = logIn("demo_user", "demo_pass");
		AppHost.awaitToast("登录成功");
		assertEquals("1", prefs().getString(SharedInfoConstans.user_id, ""));
		assertEquals("demo_user", prefs().getString(SharedInfoConstans.user_name, ""));
		assertEquals("13800000000", prefs().getString(SharedInfoConstans.phone, ""));
		// A successful login writes "no" to LOGIN_OUT. exitLogsOut in PersonalCentreTest expects
		// "yes" after leaving.
		assertEquals("no", prefs().getString(SharedInfoConstans.LOGIN_OUT, ""));
		// The login screen hands over to PersonalActivity2 and finishes itself instead of staying
		// underneath it.
		assertEquals(PersonalActivity2.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// the next login screen offers the saved account
		LoginActivity again = AppHost.open(LoginActivity.class);
		// A fresh login screen is filled from the account that just logged in.
		assertEquals("demo_user", AppHost.text(again, R.id.user_edit));
		assertEquals("demo_pass", AppHost.text(again, R.id.pass_edit));
	}

	@Test
	public void savedAccountsDropDownPicksAndDeletes() {
		// Seeds the saved-account list directly as a JSON array of name/passWord objects. Their
		// order becomes positions 0 and 1 in the drop-down.
		prefs().edit().putString(SharedInfoConstans.LOGIN_NAME_LIST,
				"[{\"name\":\"demo_user\",\"passWord\":\"demo_pass\"},{\"name\":\"zhang_san\",\"passWord\":\"zs123456\"}]").commit();
		// The empty name puts an error on the name field, so the pick below can be shown to clear
		// it.
		LoginActivity login = logIn("", "demo_pass");
		EditText name = login.findViewById(R.id.user_edit);
		assertEquals(login.getString(R.string.register_name), "" + name.getError());
		login.findViewById(R.id.arrow_view).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.mz_pop_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second seeded account. Picking it fills both fields, removes the name
		// error and dismisses the popup.
		list.performItemClick(null, 1, 1);
		assertEquals("zhang_san", name.getText().toString());
		assertEquals("zs123456", AppHost.text(login, R.id.pass_edit));
		assertNull(name.getError());
		assertFalse(popup.isShowing());

		// list still refers to the ListView found on the first opening, and the later count checks
		// read its adapter.
		login.findViewById(R.id.arrow_view).performClick();
		// getView builds a standalone row for position 0, so its delete button can be clicked
		// directly.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("demo_user", ((TextView) row.findViewById(R.id.login_name_tv)).getText().toString());
		// Deleting drops the row from the adapter and rewrites LOGIN_NAME_LIST without that
		// account; the other entry stays.
		row.findViewById(R.id.login_delete_view).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(prefs().getString(SharedInfoConstans.LOGIN_NAME_LIST, "").contains("demo_user"));
		assertTrue(prefs().getString(SharedInfoConstans.LOGIN_NAME_LIST, "").contains("zhang_san"));
	}

	@Test
	public void emptyFieldsShowTheirMessage() {
		// Validation stops at the first empty field: only the name error shows at first. The
		// password error appears once a name is typed, and no toast appears in either case.
		LoginActivity login = logIn("", "");
		assertEquals(login.getString(R.string.register_name), "" + ((EditText) login.findViewById(R.id.user_edit)).getError());
		AppHost.type(login, R.id.user_edit, "demo_user");
		login.findViewById(R.id.login_but).performClick();
		assertEquals(login.getString(R.string.register_pass), "" + ((EditText) login.findViewById(R.id.pass_edit)).getError());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void wrongPasswordFails() {
		// A rejected password leaves user_id empty, starts no screen and keeps the login screen
		// open.
		LoginActivity login = logIn("demo_user", "wrong");
		AppHost.awaitToast("登录失败，请重试");
		assertEquals("", prefs().getString(SharedInfoConstans.user_id, ""));
		assertNull(AppHost.nextStarted());
		assertFalse(login.isFinishing());
	}

	@Test
	public void savedOpenidLogsInAutomatically() {
		// With openid_wx already stored, the WeChat button logs in with that openid instead of
		// authorizing.
		prefs().edit().putString(SharedInfoConstans.openid_wx, "wxopen1").commit();
		LoginActivity login = AppHost.open(LoginActivity.class);
		login.findViewById(R.id.weixin_view).performClick();
		AppHost.awaitToast("登录成功!");
		// The stored user name is looked up on the server to confirm three things: the account
		// carries the same openid, and both the saved user_id and the static MbsConstans fields
		// match it.
		String name = prefs().getString(SharedInfoConstans.user_name, "");
		assertEquals("wxopen1", BackendServer.userField(name, "openid_wx"));
		assertEquals(BackendServer.userField(name, "id"), prefs().getString(SharedInfoConstans.user_id, ""));
		assertEquals(BackendServer.userField(name, "id") + " " + name, MbsConstans.userId + " " + MbsConstans.userName);
		assertEquals(PersonalActivity2.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void authorizationSavesTheOpenid() {
		// setAccount gives the QQ platform an account with this openid and a nickname profile.
		// Since no QQ openid is saved yet, the tap authorizes and stores it under openid_qq.
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("nickname", "qq_person");
		ShareSDK.setAccount(QQ.NAME, "qqopen1", profile);
		AppHost.open(LoginActivity.class).findViewById(R.id.qq_view).performClick();
		AppHost.awaitToast("授权成功!");
		assertEquals("qqopen1", prefs().getString(SharedInfoConstans.openid_qq, ""));
	}

	@Test
	public void authorizationWithoutAccountSavesNothing() {
		// A null account makes authorization fail. The test polls for a toast starting with
		// "caught error" and checks that no WeChat openid was stored.
		ShareSDK.setAccount(Wechat.NAME, null, null);
		AppHost.open(LoginActivity.class).findViewById(R.id.weixin_view).performClick();
		AppHost.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("caught error"));
		assertEquals("", prefs().getString(SharedInfoConstans.openid_wx, ""));
	}
}
