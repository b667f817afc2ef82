/*
 * Exercises the launch path (splash, then guide) and MainActivity: task-list paging and
 * pull-to-refresh, the sort and kind popups, the banner, both drawers, the city picker, the
 * version check and the Back key. setUp appends the URL of every request the application queue
 * finishes to urls. Tests count that list to know when a load has completed and read its query
 * strings to see what was asked. main() builds the activity and waits for its first list request
 * and its worker threads. drag, pullUp and back simulate input, while started and opened read the
 * next started intent, with or without waiting.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.solrovio.android.AppHost;
import com.solrovio.android.basic.BaseApplication;
import com.solrovio.android.view.PullToRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The start, the main screen (tasks, banner, drawers, city, update check, exit). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The download address the version check is told to offer; the update button must open exactly
	 * this URI.
	 */
	private static final String LINK = "http://www.mall.example/download/new.apk";
	/** The task list requests the app sent, in order. */
	private final List<String> urls = new ArrayList<String>();
	/**
	 * Set by main() so a test can pause and resume the same activity instance.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		AppHost.freshServer();
		// Registered before any screen opens, so the first list request lands at index 0. The
		// listener runs when a request finishes, so urls only grows after a reply.
		BaseApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> urls.add(r.getUrl()));
	}

	@Test
	public void launchShowsTheGuideOnceThenTheMainScreen() {
		// The splash shows version name 2.0 and creates h2yshop.db. On the first launch it leads
		// to the guide, whose button opens MainActivity; a second launch goes straight to
		// MainActivity.
		SplashActivity splash = AppHost.open(SplashActivity.class);
		assertEquals("2.0", AppHost.text(splash, R.id.version_name));
		assertTrue(splash.getDatabasePath("h2yshop.db").exists());
		// started() idles the looper until the splash has queued its next screen.
		Intent next = started();
		assertEquals(GuideViewPage.class.getName(), next.getComponent().getClassName());
		GuideViewPage guide = AppHost.open(GuideViewPage.class, next);
		guide.findViewById(R.id.guide_btn).performClick();
		opened(MainActivity.class);
		AppHost.open(SplashActivity.class);
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void taskListFirstPageLoadMoreAndRefresh() {
		MainActivity main = main();
		ListView list = main.findViewById(R.id.index_listview);
		PullToRefreshLayout pull = main.findViewById(R.id.refresh_view);
		// The first page holds 10 tasks with task 125 first, and its request asks for count=10.
		assertEquals(10, list.getCount());
		assertEquals("125", task(list, 0).get("task_id"));
		assertTrue(urls.get(0).contains("&count=10"));
		// pulls up at the bottom: pages 1 and 2 (25 approved tasks), then no request after the short page
		for (int page = 1; page <= 3; page++) {
			pullUp(list, pull);
			// Only pages 1 and 2 are awaited, because no request follows the short second page (5
			// of 10 rows). For page 3, min(page, 2) therefore rechecks the last request. Row
			// counts: page 1 gives 20, page 2 gives min(30, 25) = 25, and page 3 stays at 25.
			if (page < 3) awaitRequests(page + 1);
			assertTrue(urls.get(urls.size() - 1).contains("&index=" + Math.min(page, 2)));
			assertEquals(Math.min(10 + 10 * page, 25), list.getCount());
			assertEquals(PullToRefreshLayout.INIT, pull.getState());
		}
		// One first page plus two further pages.
		assertEquals(3, urls.size());
		// Back at the top, a 200 px pull down starts a refresh. It asks for index=0 and replaces
		// the 25 rows with a single 10-row page.
		list.setSelection(0);
		idle(100);
		drag(pull, 200);
		assertEquals(PullToRefreshLayout.REFRESHING, pull.getState());
		awaitRequests(4);
		assertTrue(urls.get(3).contains("&index=0"));
		assertEquals(10, list.getCount());
		assertEquals(PullToRefreshLayout.INIT, pull.getState());
	}

	@Test
	public void sortPopupSendsEachOrder() {
		MainActivity main = main();
		ListView list = main.findViewById(R.id.index_listview);
		// first task per order: 1 newest, 2 ending first, 3 cheapest, 4 dearest
		String[] first = {"125", "101", "108", "107"};
		// Each choice sends one request, so after choice i there are 5 - i requests and the newest
		// is at index 4 - i. For example, i = 3 sends order=4 as request index 1, and the first
		// row must then be task 107.
		for (int i = 3; i >= 0; i--) {
			main.findViewById(R.id.paixu_tv).performClick();
			ListView choices = popupList(R.id.paixu_listview1);
			choices.performItemClick(null, i, i);
			assertFalse(popup().isShowing());
			awaitRequests(5 - i);
			assertTrue(urls.get(4 - i).contains("&order=" + (i + 1)));
			assertEquals(first[i], task(list, 0).get("task_id"));
		}
	}

	@Test
	public void kindPopupFiltersTheList() {
		MainActivity main = main();
		ListView list = main.findViewById(R.id.index_listview);
		String[] kinds = {"不限", "直发", "分享"};
		// Position i sends condition=i+1. Every one of the 10 rows returned must carry the kinds
		// label at that position in fabuleixing; position 0 is never chosen.
		for (int i = 1; i <= 2; i++) {
			main.findViewById(R.id.kind_tv).performClick();
			popupList(R.id.kind_listview).performItemClick(null, i, i);
			awaitRequests(i + 1);
			assertTrue(urls.get(i).contains("&condition=" + (i + 1)));
			assertEquals(10, list.getCount());
			for (int k = 0; k < 10; k++) assertEquals(kinds[i], task(list, k).get("fabuleixing"));
		}
	}

	@Test
	public void tappingATaskOpensItsDetail() {
		ListView list = main().findViewById(R.id.index_listview);
		// The first row's id, name and end time travel to WorkDetailActivity as the extras t_id,
		// t_name and end_time.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = opened(WorkDetailActivity.class);
		assertEquals("125", next.getStringExtra("t_id"));
		assertEquals("task_details_of_pengyouquan", next.getStringExtra("t_name"));
		assertEquals("2028-02-12 20:00:00", next.getStringExtra("end_time"));
	}

	@Test
	public void bannerAdvancesEveryTwoSecondsWithItsIndicator() {
		MainActivity main = main();
		ViewPager pager = main.findViewById(R.id.viewPager);
		LinearLayout tips = main.findViewById(R.id.sign_lay);
		// One indicator dot per banner picture, five in all.
		assertEquals(5, tips.getChildCount());
		int start = pager.getCurrentItem();
		// Each 2000 ms of main-looper time moves the pager one item on. The checked dot is item %
		// 5, so across six steps the indicator wraps; for example, item 7 checks dot 2 and leaves
		// the others normal.
		for (int item = start + 1; item <= start + 6; item++) {
			idle(2000);
			assertEquals(item, pager.getCurrentItem());
			for (int i = 0; i < 5; i++) {
				assertEquals(i == item % 5 ? R.drawable.app_button_white_checked : R.drawable.app_button_white_normal,
						shadowOf(tips.getChildAt(i).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void rightDrawerEntriesFollowTheLogin() {
		MainActivity main = main();
		// Before login the person entry is hidden, and the login entry opens LoginActivity.
		View login = main.findViewById(R.id.login_view), person = main.findViewById(R.id.person_view);
		assertEquals(View.GONE, person.getVisibility());
		login.performClick();
		opened(LoginActivity.class);
		// The drawer only re-reads the login when the activity resumes, so the controller pauses
		// and resumes it before the entries are checked again.
		AppHost.loggedIn("1", "demo_user");
		controller.pause().resume();
		assertEquals(View.GONE, login.getVisibility());
		person.performClick();
		opened(PersonalActivity2.class);
		main.findViewById(R.id.help_view).performClick();
		opened(HelpCenter.class);
		main.findViewById(R.id.set_view).performClick();
		opened(Setting.class);
	}

	@Test
	public void leftMenuReloadsTasksOrOpensBlankKeepingThePage() {
		MainActivity main = main();
		ListView menu = main.findViewById(R.id.left_drawer), list = main.findViewById(R.id.index_listview);
		PullToRefreshLayout pull = main.findViewById(R.id.refresh_view);
		// Menu row 1 reloads the task list. A loading dialog shows until the index=0 request
		// returns, and no screen is started.
		assertEquals("朋友圈任务", ((TextView) menu.getChildAt(1).findViewById(R.id.left_name_tv)).getText());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		awaitRequests(2);
		assertTrue(urls.get(1).contains("&index=0"));
		assertFalse(loading.isShowing());
		assertNull(AppHost.nextStarted());
		// This pull-up loads page 1, so the list is on its second page before the next entry is
		// tapped.
		pullUp(list, pull);
		awaitRequests(3);
		// Row 2 opens BlankActivity and leaves the list alone. The next pull-up therefore
		// continues with index=2, and the list grows to all 25 tasks.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		opened(BlankActivity.class);
		pullUp(list, pull);
		awaitRequests(4);
		assertTrue(urls.get(3).contains("&index=2"));
		assertEquals(25, list.getCount());
	}

	@Test
	public void cityChoiceComesBack() {
		MainActivity main = main();
		main.findViewById(R.id.location_tv).performClick();
		// The location entry starts CityListActivity for a result with request code 404.
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(404, forResult.requestCode);
		assertEquals(CityListActivity.class.getName(), forResult.intent.getComponent().getClassName());
		CityListActivity cities = AppHost.open(CityListActivity.class, forResult.intent);
		ListView list = cities.findViewById(R.id.city_list);
		// Picking row 1 finishes the picker with RESULT_OK and the chosen city in the "city"
		// extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertEquals("上海", shadowOf(cities).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void newerVersionOffersItsLinkAndErrorShowsNothing() {
		// The server reports 2.1 against the app's 2.0, so opening the main screen shows the
		// update dialog. Its positive button opens LINK with ACTION_VIEW.
		BackendServer.setNewestVersion("2.1", LINK);
		main();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本,是否更新下载?", shadowOf(dialog).getMessage());
		Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("更新", update.getText());
		update.performClick();
		idle(100);
		Intent view = AppHost.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(LINK), view.getData());
		// With an equal version no new alert dialog is created, so the latest one is still the
		// update dialog from above.
		BackendServer.setNewestVersion("2.0", LINK);
		main();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backConfirmsExitAndPushIsRegistered() {
		MainActivity main = main();
		// Push registration has happened by the time main() returns; PushManager reports the
		// configured API key.
		assertEquals("stub-push-api-key", PushManager.getApiKey());
		// Back only asks for confirmation. The activity finishes after the positive button, and
		// BaseApplication.activities is then empty.
		back(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出程序么?", shadowOf(dialog).getMessage());
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(main.isFinishing());
		assertTrue(BaseApplication.activities.isEmpty());
	}

	/** A pull shorter than the head or foot does nothing; Back while refreshing ends it, no exit dialog. */
	@Test
	public void shortPullsDoNothingAndBackEndsARefresh() {
		MainActivity main = main();
		ListView list = main.findViewById(R.id.index_listview);
		PullToRefreshLayout pull = main.findViewById(R.id.refresh_view);
		// Remembered so the end of the test can show that Back created no exit dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A 40 px pull down at the top and a 40 px pull up at the bottom are both shorter than the
		// head and foot. Both leave the state at INIT, and the 2000 ms wait sends no request
		// beyond the first page.
		drag(pull, 40);
		assertEquals(PullToRefreshLayout.INIT, pull.getState());
		list.setSelection(9);
		idle(100);
		drag(pull, -40);
		assertEquals(PullToRefreshLayout.INIT, pull.getState());
		idle(2000);
		assertEquals(1, urls.size());
		list.setSelection(0);
		idle(100);
		// A 200 px pull enters REFRESHING. Back then returns the layout to INIT instead of asking
		// to exit.
		drag(pull, 200);
		assertEquals(PullToRefreshLayout.REFRESHING, pull.getState());
		back(main);
		assertEquals(PullToRefreshLayout.INIT, pull.getState());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Opens the main screen and waits for its first page and its version check. */
	private MainActivity main() {
		// Counts the requests sent so far, so main() can be called twice in one test and still
		// wait for its own first request.
		int sent = urls.size();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		awaitRequests(sent + 1);
		// Polls until no live thread's class is nested in MainActivity, which covers work the
		// activity runs off the main thread. It then idles so results posted back reach the views.
		AppHost.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getEnclosingClass() == MainActivity.class));
		idle(100);
		return controller.get();
	}

	private void awaitRequests(int count) {
		// Requests finish off the main thread, so this polls through AppHost.idleUntil. It then
		// idles 100 ms more so work posted by the responses runs before assertions.
		AppHost.idleUntil(() -> urls.size() >= count);
		idle(100);
	}

	private static void idle(long ms) {
		// Advances the main looper by ms and runs every task due in that span; the banner timing
		// and the load delays depend on this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Map<?, ?> task(ListView list, int position) {
		// Each list item is a map of task fields read by key, such as task_id and fabuleixing.
		return (Map<?, ?>) list.getItemAtPosition(position);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList(int id) {
		// Checks the popup is showing before reading from it, so a click that opened nothing fails
		// here rather than at a null list.
		assertTrue(popup().isShowing());
		return popup().getContentView().findViewById(id);
	}

	/** Pulls up at the bottom of the list and lets the load start. */
	private static void pullUp(ListView list, PullToRefreshLayout pull) {
		// Selecting the last row and idling lets the list settle at its bottom before the drag.
		// The layout must be LOADING right after release, and the 2000 ms idle lets the load go
		// out.
		list.setSelection(list.getCount() - 1);
		idle(100);
		drag(pull, -200);
		assertEquals(PullToRefreshLayout.LOADING, pull.getState());
		idle(2000);
	}

	/** A finger down, moved dy px, lifted. */
	private static void drag(View view, float dy) {
		// All three events share one timestamp and run from y = 300 to 300 + dy at x = 100, so
		// positive dy pulls down and negative dy pulls up.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	private static void back(Activity activity) {
		// Calls onKeyDown directly, so only the activity's own Back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static Intent started() {
		// A one-element array lets the lambda keep the intent it polled, since captured locals
		// must be effectively final.
		Intent[] next = {null};
		AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted()) != null);
		return next[0];
	}

	private static Intent opened(Class<?> type) {
		// Does not wait, so it is only used right after a click that starts its screen during the
		// click itself.
		Intent next = AppHost.nextStarted();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}
}
