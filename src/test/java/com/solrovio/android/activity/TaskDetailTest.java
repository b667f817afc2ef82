/*
 * Exercises the task detail screen and the screens it leads to, against a fresh stub server per
 * test. detail opens a task and waits for its data; pickPicture answers the app's gallery request
 * with a real JPEG file; handIn chains the two on the upload screen. started polls for the next
 * started intent. The tests cover the countdown and its stop on destroy, sharing, the login and
 * friend-circle gates before a hand-in, duplicate and failed hand-ins, the help number and the
 * settings back button.
 */
package com.solrovio.android.activity;

import static com.solrovio.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.solrovio.android.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Task detail, its share page, handing in a manuscript, help, settings. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
	/**
	 * The toast after a successful hand-in; package access lets other tests reuse it.
	 */
	static final String HANDED_IN = "稿件提交成功，请耐心等待审核";

	@Before
	public void setUp() {
		AppHost.freshServer();
	}

	/** Taps viewId (the app asks for a gallery picture) and answers with a small JPEG, as Android would. */
	static void pickPicture(Activity activity, int viewId) throws Exception {
		activity.findViewById(viewId).performClick();
		// The activity's shadow records startActivityForResult, so the result below can be routed
		// back to the same request.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		File file = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40 by 40 bitmap compressed at quality 90 gives a real JPEG the upload code can
			// decode.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Hands in a picture for that task as the logged-in user. */
	static UploadFileActivity handIn(String taskId) throws Exception {
		UploadFileActivity upload = AppHost.open(UploadFileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UploadFileActivity.class).putExtra("task_id", taskId).putExtra("shangjin", "12.0"));
		pickPicture(upload, R.id.upload_view);
		upload.findViewById(R.id.up_btn).performClick();
		// Returns without waiting, so callers await the outcome toast themselves.
		return upload;
	}

	static Intent started() {
		Intent[] next = new Intent[1];
		// nextStarted consumes the intent, so the one found by the condition is kept in a
		// one-element array, which a lambda can write to.
		AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted()) != null);
		return next[0];
	}

	private static WorkDetailActivity detail(String id, String endTime) {
		WorkDetailActivity a = AppHost.open(WorkDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WorkDetailActivity.class).putExtra("t_id", id).putExtra("t_name", "task_details_of_pengyouquan")
				.putExtra("end_time", endTime));
		// Detail data arrives asynchronously; a non-empty title marks it loaded.
		AppHost.idleUntil(() -> text(a, R.id.work_title_tv).length() > 0);
		return a;
	}

	@Test
	public void detailShowsTheTaskCountsDownAndShares() {
		// 2 days, 3 hours and 30 minutes: (51 × 3600 + 1800) × 1000 = 185,400,000 ms.
		long left = ((2 * 24 + 3) * 3600 + 1800) * 1000L;
		WorkDetailActivity a = detail("102", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + left)));
		assertEquals("母婴用品限时折扣分享", text(a, R.id.work_title_tv));
		assertEquals("PYQ00102 王芳 80.00 8 分享 链接转发 任务正在进行中...", text(a, R.id.work_code_tv) + " " + text(a, R.id.fabu_user_tv)
				+ " " + text(a, R.id.xuanshang_tv) + " " + text(a, R.id.xuqiu_tv) + " " + text(a, R.id.suoshukind_tv)
				+ " " + text(a, R.id.work_type_tv) + " " + text(a, R.id.now_status_tv));
		String countdown = text(a, R.id.daojishi_tv);
		// Formatting the end time to whole seconds drops its milliseconds, and time passes before
		// the read, so the minutes may already show 29.
		assertTrue(countdown, countdown.matches("02天03时(29|30)分\\d\\d秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(countdown, text(a, R.id.daojishi_tv));
		// leaving the screen stops its countdown
		ActivityController<WorkDetailActivity> gone = Robolectric.buildActivity(WorkDetailActivity.class, a.getIntent()).setup();
		AppHost.idleUntil(() -> text(gone.get(), R.id.work_title_tv).length() > 0);
		// The second copy is destroyed before the reading; two more seconds of looper time must
		// leave its text unchanged.
		countdown = text(gone.destroy().get(), R.id.daojishi_tv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(countdown, text(gone.get(), R.id.daojishi_tv));

		a.findViewById(R.id.share_but).performClick();
		Intent chooser = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("母婴用品限时折扣分享 http://www.taskhub.example/task/102.html",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// An end time in the past shows the ended status and an all-zero countdown.
		WorkDetailActivity ended = detail("101", "2020-01-01 00:00:00");
		assertEquals("任务已结束", text(ended, R.id.now_status_tv));
		assertEquals("剩余0天0时0分0秒", text(ended, R.id.daojishi_tv));
	}

	@Test
	public void sharePageShowsWhatTheDetailGives() {
		WorkDetailActivity a = detail("102", "2028-01-15 01:00:00");
		a.findViewById(R.id.detail_share_lay).performClick();
		WorkDetailShareActivity share = AppHost.open(WorkDetailShareActivity.class, AppHost.nextStarted());
		assertEquals("母婴用品限时折扣分享", text(share, R.id.work_detail_tv));
		assertEquals("王芳", text(share, R.id.fabu_name));
		// The publish time is server data, so only its shape is checked; the share page must then
		// show the same text.
		assertTrue(text(a, R.id.time_tv).matches("2026-03-0\\d \\d\\d:\\d\\d:00"));
		assertEquals(text(a, R.id.time_tv), text(share, R.id.time));
	}

	@Test
	public void handInNeedsLoginThenABoundFriendCircle() {
		WorkDetailActivity a = detail("101", "2028-01-01 20:00:00");
		a.findViewById(R.id.tijiao).performClick();
		assertEquals("您未登录,请先登录!", ShadowToast.getTextOfLatestToast());
		// The login screen is only started, not run; logIn then logs in through
		// LoginActivityTest's helper.
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// logs in from there, as zhang_san whose friend circle is bound, and comes back to the same detail
		LoginActivityTest.logIn("zhang_san", "zs123456");
		AppHost.awaitToast("登录成功");
		// Discards the intent started after login, so started() below finds the upload screen.
		AppHost.nextStarted();
		a.findViewById(R.id.tijiao).performClick();
		Intent upload = started();
		assertEquals(UploadFileActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("101", upload.getStringExtra("task_id"));
		assertEquals("12.0", upload.getStringExtra("shangjin"));

		// This seeded user has no friend circle bound, so handing in asks to bind one first.
		AppHost.loggedIn("1", "demo_user");
		detail("101", "2028-01-01 20:00:00").findViewById(R.id.tijiao).performClick();
		AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请绑定朋友圈信息后再交稿，是否前往绑定？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(ThirdUsernameActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void manuscriptIsStoredOnceAndNeedsAPicture() throws Exception {
		AppHost.loggedIn("2", "zhang_san");
		UploadFileActivity empty = AppHost.open(UploadFileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UploadFileActivity.class).putExtra("task_id", "101").putExtra("shangjin", "12.0"));
		empty.findViewById(R.id.up_btn).performClick();
		// Read without waiting: with no picture the upload is refused on the client.
		assertEquals("稿件图片不能为空!", ShadowToast.getTextOfLatestToast());

		UploadFileActivity upload = handIn("101");
		AppHost.awaitToast(HANDED_IN);
		assertTrue(upload.isFinishing());
		// The stored file is named after the task id, 101, and the logged-in user id, 2.
		assertNotNull(BackendServer.file("/Public/Uploads/manuscript/101_2.jpg"));
		handIn("101");
		// The same user and task a second time is refused; the unknown task 999 fails.
		AppHost.awaitToast("您已经提交过稿件，请勿重复");
		handIn("999");
		AppHost.awaitToast("稿件提交失败，请重试或联系管理员");
	}

	@Test
	public void helpCentreDialsTheNumber() {
		AppHost.open(HelpCenter.class).findViewById(R.id.tel_number).performClick();
		Intent dial = AppHost.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010000000000", dial.getDataString());
	}

	@Test
	public void settingsBackFinishes() {
		Setting setting = AppHost.open(Setting.class);
		setting.findViewById(R.id.back_view).performClick();
		// Back only finishes the screen; no other screen is started.
		assertTrue(setting.isFinishing());
	}
}
