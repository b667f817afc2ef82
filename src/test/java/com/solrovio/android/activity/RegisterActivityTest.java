/*
 * Drives the registration screen against a stub backend that is reset before each test.
 * fillAndGetCode types the six form fields, asks for an SMS code and reads back whatever code the
 * server recorded for that phone. Each test then completes or breaks the registration and checks
 * the toasts, the stored account fields, a later login through LoginActivityTest, or the error
 * each empty field shows on submit.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solrovio.android.AppHost;
import com.solrovio.mbc.entity.MbsConstans.SharedInfoConstans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Register, then log in with the new account; the rules of the form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() {
		// A fresh server per test, so an account registered in one test is absent in the next.
		AppHost.freshServer();
	}

	/** Fills the form and asks for the SMS code; returns the code the server sent (null if none). */
	private static String fillAndGetCode(RegisterActivity reg, String name, String phone) {
		AppHost.type(reg, R.id.reg_name, name);
		AppHost.type(reg, R.id.reg_pass, "new_pass");
		AppHost.type(reg, R.id.phonenumber, phone);
		AppHost.type(reg, R.id.province, "Henan");
		AppHost.type(reg, R.id.city, "Zhengzhou");
		AppHost.type(reg, R.id.county, "Zhongyuan");
		reg.findViewById(R.id.code_tv).performClick();
		// Any toast means the code request has been answered, whether it was granted or refused.
		AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
		return BackendServer.smsCode(phone);
	}

	@Test
	public void registeredUserLogsIn() {
		RegisterActivity reg = AppHost.open(RegisterActivity.class);
		String code = fillAndGetCode(reg, "new_user", "13700000007");
		AppHost.awaitToast("短信发送成功!");
		AppHost.type(reg, R.id.smscode, code);
		reg.findViewById(R.id.register_btn).performClick();
		AppHost.awaitToast("注册成功");
		assertTrue(reg.isFinishing());
		assertEquals("13700000007", BackendServer.userField("new_user", "phone"));
		assertEquals("Zhengzhou", BackendServer.userField("new_user", "city"));

		// Logging in with the new name and password shows the account itself was stored; the saved
		// user id must equal the server's id.
		LoginActivityTest.logIn("new_user", "new_pass");
		AppHost.awaitToast("登录成功");
		assertEquals(BackendServer.userField("new_user", "id"),
				LoginActivityTest.prefs().getString(SharedInfoConstans.user_id, ""));
	}

	@Test
	public void registeredPhoneGetsNoCode() {
		RegisterActivity reg = AppHost.open(RegisterActivity.class);
		// This phone belongs to a seeded account, so the server records no code and the helper
		// returns null.
		assertNull(fillAndGetCode(reg, "new_user", "13800000000"));
		AppHost.awaitToast("该手机号已注册");
	}

	@Test
	public void wrongCodeOrTakenNameRegistersNobody() {
		RegisterActivity reg = AppHost.open(RegisterActivity.class);
		String code = fillAndGetCode(reg, "demo_user", "13700000007");
		AppHost.type(reg, R.id.smscode, "000000");
		reg.findViewById(R.id.register_btn).performClick();
		// Read without waiting: the wrong code is rejected during the click, and the code field is
		// emptied for a retry.
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppHost.text(reg, R.id.smscode));

		AppHost.type(reg, R.id.smscode, code);
		reg.findViewById(R.id.register_btn).performClick();
		AppHost.awaitToast("该用户名已存在");
		// The taken name leaves the existing account's password and phone unchanged.
		assertEquals("demo_pass", BackendServer.userField("demo_user", "password"));
		assertEquals("13800000000", BackendServer.userField("demo_user", "phone"));
	}

	@Test
	public void eachEmptyFieldShowsItsMessage() {
		RegisterActivity reg = AppHost.open(RegisterActivity.class);
		int[] fields = {R.id.reg_name, R.id.reg_pass, R.id.phonenumber, R.id.province, R.id.city, R.id.county, R.id.smscode};
		int[] messages = {R.string.register_name, R.string.register_pass, R.string.register_phone, R.string.register_province,
				R.string.register_city, R.string.register_county, R.string.register_code};
		// Round i submits with fields 0 to i-1 filled, so field i is the first empty one and shows
		// its own message; one 11-digit value fills every field, the phone included.
		for (int i = 0; i < fields.length; i++) {
			reg.findViewById(R.id.register_btn).performClick();
			// Concatenating with "" turns a null error into "null", so a missing error fails the
			// comparison instead of throwing.
			assertEquals(reg.getString(messages[i]), "" + ((EditText) reg.findViewById(fields[i])).getError());
			AppHost.type(reg, fields[i], "13700000007");
		}
	}
}
