/*
 * Covers binding an Alipay account with an SMS code, applying for a withdrawal, and the withdrawal
 * history with pull-to-refresh, each against a fresh stub server. login marks a seeded user as
 * logged in and stores its phone; row reads one history row as pipe-separated texts; pull sends
 * the drag gesture that reloads the list. The tests check toasts, screen state and the balances
 * the server keeps.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovio.android.AppHost;
import com.solrovio.mbc.entity.MbsConstans;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Binding Alipay, withdrawing and the withdrawal history. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

	@Before
	public void setUp() {
		AppHost.freshServer();
	}

	private static void login(String id, String name, String phone) {
		AppHost.loggedIn(id, name);
		// The phone goes into the login-info preferences next to the logged-in user; commit writes
		// it synchronously, before the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE)
				.edit().putString(MbsConstans.SharedInfoConstans.phone, phone).commit();
	}

	/** Amount, time, description and status texts of a history row. */
	private static String row(Activity a, int position) {
		View v = ((ListView) a.findViewById(R.id.tixian_listView)).getChildAt(position);
		// No child at that position yet gives "", so callers can poll until enough rows are laid
		// out; positions count visible children from the top.
		if (v == null) return "";
		int[] ids = {R.id.jine_tv, R.id.time_tv, R.id.miaoshu, R.id.zhuangtai};
		StringBuilder s = new StringBuilder();
		// Each text ends with '|', so a row reads amount|time|description|status|.
		for (int id : ids) s.append(((TextView) v.findViewById(id)).getText()).append('|');
		return s.toString();
	}

	@Test
	public void bindAlipayWithTheSmsCode() {
		login("1", "demo_user", "13800000000");
		// the id, not the name saved at login, names the account
		BackendServer.setUserField("demo_user", "username", "demo_renamed");
		ModifyZhifubaoActivity a = AppHost.open(ModifyZhifubaoActivity.class);
		a.findViewById(R.id.code_tv).performClick();
		AppHost.awaitToast("短信发送成功!");
		AppHost.type(a, R.id.zhifubao_edit, "li@alipay.example");
		AppHost.type(a, R.id.et_real_name, "李四");
		AppHost.type(a, R.id.zhifubao_smscode, "99999");
		String label = AppHost.text(a, R.id.code_tv);
		a.findViewById(R.id.sure_but).performClick();
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppHost.text(a, R.id.zhifubao_smscode));
		// A failed bind keeps the running resend countdown rather than resetting the button.
		assertEquals(label, AppHost.text(a, R.id.code_tv));
		assertTrue(label, label.endsWith("秒重新获取"));
		assertEquals("", BackendServer.userField("demo_renamed", "alipay_account"));

		AppHost.type(a, R.id.zhifubao_smscode, BackendServer.smsCode("13800000000"));
		a.findViewById(R.id.sure_but).performClick();
		AppHost.awaitToast("绑定成功!");
		assertEquals("li@alipay.example", BackendServer.userField("demo_renamed", "alipay_account"));
		assertEquals("李四", BackendServer.userField("demo_renamed", "truename"));
		assertEquals(ShenQingTiXian.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void withdrawMovesMoneyToLockedAndAddsARecord() {
		login("2", "zhang_san", "13900000001");
		BackendServer.setUserField("zhang_san", "commission", "100.00");
		ShenQingTiXian a = AppHost.open(ShenQingTiXian.class);
		AppHost.type(a, R.id.tixian_edit, "30");
		a.findViewById(R.id.tixian_but).performClick();
		AppHost.awaitToast("提现成功，请于3个工作日内查看您的支付宝账户");
		assertTrue(a.isFinishing());
		// 100.00 − 30 = 70.00 stays available; a locked total of 60.00 means 30.00 was already
		// locked before this withdrawal.
		assertEquals("70.00", BackendServer.userField("zhang_san", "commission"));
		assertEquals("60.00", BackendServer.userField("zhang_san", "lock_commission"));
		TixianListActivity h = AppHost.open(TixianListActivity.class);
		AppHost.idleUntil(() -> row(h, 0).startsWith("30.00|"));
		assertTrue(row(h, 0).endsWith("提现到支付宝 zhangsan@alipay.example|审核中|"));
	}

	@Test
	public void withdrawRefusals() {
		// 100.00 available, no Alipay bound
		login("1", "demo_user", "13800000000");
		ShenQingTiXian a = AppHost.open(ShenQingTiXian.class);
		EditText money = a.findViewById(R.id.tixian_edit);
		View send = a.findViewById(R.id.tixian_but);
		send.performClick();
		// An empty amount is flagged on the field before any other check.
		assertEquals(a.getString(R.string.tixianjine), String.valueOf(money.getError()));
		money.setText("19");
		send.performClick();
		// Read without waiting: amounts under 20 are refused on the client.
		assertEquals("提现金额不能少于20元", ShadowToast.getTextOfLatestToast());
		money.setText("101");
		send.performClick();
		// 101 exceeds the 100.00 available; this refusal comes from the server and is awaited, as
		// is each one below.
		AppHost.awaitToast("请输入小于或等于可用额度的提现金额");
		money.setText("50");
		send.performClick();
		AppHost.awaitToast("请绑定支付宝账户");
		// Without a bound Alipay account the binding screen is also started.
		assertEquals(ModifyZhifubaoActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// an amount too long for an int goes to the server like any other
		money.setText("10000000000");
		send.performClick();
		AppHost.awaitToast("请输入小于或等于可用额度的提现金额");
		// No refusal moved money: both balances keep their seeded values.
		assertEquals("100.00", BackendServer.userField("demo_user", "commission"));
		assertEquals("0.00", BackendServer.userField("demo_user", "lock_commission"));
	}

	@Test
	public void historyShowsRecordsAndPullToRefreshReloads() throws Exception {
		login("2", "zhang_san", "13900000001");
		TixianListActivity h = AppHost.open(TixianListActivity.class);
		AppHost.idleUntil(() -> !row(h, 1).isEmpty());
		assertEquals("30.00|2026-02-10 09:30:00|提现到支付宝 zhangsan@alipay.example|处理中|", row(h, 0));
		assertEquals("50.00|2026-01-05 10:00:00|提现到支付宝 zhangsan@alipay.example|处理成功|", row(h, 1));
		// meanwhile a withdrawal is made elsewhere
		BackendServer.setUserField("zhang_san", "commission", "100.00");
		// Calls the server's withdrawal endpoint directly, outside the app, so the history changes
		// behind the open screen.
		new URL("http://www.shop.example/index.php/home/Pushuseraccount/do_Withdrawals_for_app/u_id/2/u_name/zhang_san/money/25/")
				.openStream().close();
		pull(h);
		// After the refresh the new 25.00 record comes first and the older 50.00 one moves to the
		// third row.
		AppHost.idleUntil(() -> row(h, 0).startsWith("25.00|") && row(h, 2).startsWith("50.00|"));
		assertEquals("刷新成功", AppHost.text(h, R.id.state_tv));
		// a refresh that gets no answer ends too, and keeps the rows
		h.url_left = "http://127.0.0.1:1/main.php?";
		pull(h);
		AppHost.idleUntil(() -> AppHost.text(h, R.id.state_tv).equals("刷新失败"));
		assertTrue(row(h, 2).startsWith("50.00|"));
	}

	private static void pull(Activity h) {
		View layout = h.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// A press at y=10, a drag to y=600 and a release, all with one timestamp: a 590-pixel pull
		// that the tests expect to start a refresh.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 600, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
	}
}
