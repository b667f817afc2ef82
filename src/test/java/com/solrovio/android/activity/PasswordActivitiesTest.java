/*
 * Tests the forgotten-password and change-password screens against BackendServer. The server
 * records the SMS code sent to each phone and holds each user's password. getCode taps the code
 * button, waits for the send toast and types the recorded code. forget and modify bring each
 * screen to the point where only its final button is left. Success is confirmed by reading the new
 * password back from the server. Failure is confirmed by the toast text and by the old password
 * still being stored.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solrovio.android.AppHost;
import com.solrovio.mbc.entity.MbsConstans.SharedInfoConstans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Forgot password (ForgetPassActivity) and change password (ModifyPassActivity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivitiesTest {

	@Before
	public void setUp() {
		AppHost.freshServer();
	}

	/** Taps "get code", waits for the SMS and types the code the server sent to that phone. */
	private static void getCode(Activity screen, int codeField, String phone) {
		screen.findViewById(R.id.code_tv).performClick();
		AppHost.awaitToast("短信发送成功!");
		// BackendServer.smsCode gives the code the server sent to that phone, and null when none
		// was sent.
		AppHost.type(screen, codeField, BackendServer.smsCode(phone));
	}

	private static ForgetPassActivity forget(String phone) {
		ForgetPassActivity forget = AppHost.open(ForgetPassActivity.class);
		AppHost.type(forget, R.id.phonenumber, phone);
		return forget;
	}

	@Test
	public void forgotPasswordSetsTheNewOne() {
		// Full path: code, two equal passwords, submit. The screen finishes and the server now
		// holds the new password for that phone's account.
		ForgetPassActivity forget = forget("13800000000");
		getCode(forget, R.id.smscode, "13800000000");
		AppHost.type(forget, R.id.password_1, "new/pass1");
		AppHost.type(forget, R.id.password_2, "new/pass1");
		forget.findViewById(R.id.password_btn).performClick();
		AppHost.awaitToast("找回密码成功");
		assertTrue(forget.isFinishing());
		assertEquals("new/pass1", BackendServer.userField("demo_user", "password"));
	}

	@Test
	public void unknownPhoneGetsNoCode() {
		// A phone the server does not know gets an error toast, and no code is recorded for it.
		forget("13700000009").findViewById(R.id.code_tv).performClick();
		AppHost.awaitToast("手机号不存在");
		assertNull(BackendServer.smsCode("13700000009"));
	}

	@Test
	public void wrongCodeOrUnequalPasswordsChangeNothing() {
		ForgetPassActivity forget = forget("13800000000");
		getCode(forget, R.id.smscode, "13800000000");
		// The real code is kept so it can be restored after the wrong one is tried.
		String code = AppHost.text(forget, R.id.smscode);
		AppHost.type(forget, R.id.smscode, "000000");
		forget.findViewById(R.id.password_btn).performClick();
		// Read at once without awaiting: this rejection is shown during the click itself, and no
		// progress dialog is left showing.
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		AppHost.type(forget, R.id.smscode, code);
		AppHost.type(forget, R.id.password_1, "new_pass1");
		AppHost.type(forget, R.id.password_2, "new_pass2");
		forget.findViewById(R.id.password_btn).performClick();
		// Unequal passwords are rejected at once and the first password field is cleared. The
		// screen stays open, and the server keeps the original password.
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppHost.text(forget, R.id.password_1));
		assertFalse(forget.isFinishing());
		assertEquals("demo_pass", BackendServer.userField("demo_user", "password"));
	}

	private static ModifyPassActivity modify(String oldPass) {
		// Logs in as user 1 and stores the phone in LOGIN_INFO, so the code request and the code
		// check below go to that number.
		AppHost.loggedIn("1", "demo_user");
		LoginActivityTest.prefs().edit().putString(SharedInfoConstans.phone, "13800000000").commit();
		ModifyPassActivity modify = AppHost.open(ModifyPassActivity.class);
		getCode(modify, R.id.ChangePassword_smscode, "13800000000");
		AppHost.type(modify, R.id.old_passrord, oldPass);
		AppHost.type(modify, R.id.new_password1, "new/pass2");
		AppHost.type(modify, R.id.new_password2, "new/pass2");
		// Sends IME_ACTION_DONE from each field, as the keyboard's Done key would, so any
		// editor-action handling runs before the ensure button.
		for (int id : new int[] {R.id.ChangePassword_smscode, R.id.old_passrord, R.id.new_password1, R.id.new_password2}) {
			((TextView) modify.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		return modify;
	}

	@Test
	public void changePasswordStoresTheNewOne() {
		ModifyPassActivity modify = modify("demo_pass");
		modify.findViewById(R.id.btn_ensure).performClick();
		AppHost.awaitToast("修改密码成功!");
		assertTrue(modify.isFinishing());
		assertEquals("new/pass2", BackendServer.userField("demo_user", "password"));
	}

	@Test
	public void wrongCodeOrOldPasswordKeepsThePassword() {
		ModifyPassActivity modify = modify("wrong");
		String code = AppHost.text(modify, R.id.ChangePassword_smscode);
		AppHost.type(modify, R.id.ChangePassword_smscode, "000000");
		modify.findViewById(R.id.btn_ensure).performClick();
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());

		AppHost.type(modify, R.id.ChangePassword_smscode, code);
		// With the correct code restored, the request reaches the server, which rejects the old
		// password. That toast comes from the reply, so it is awaited.
		modify.findViewById(R.id.btn_ensure).performClick();
		AppHost.awaitToast("原始密码不正确!");
		assertEquals("demo_pass", BackendServer.userField("demo_user", "password"));
	}
}
