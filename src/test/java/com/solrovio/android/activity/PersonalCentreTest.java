/*
 * Covers PersonalActivity2 (its grid of balances and entries, exit, and avatar upload) and the
 * older PersonalActivity. The grid is addressed by position: cell reads a child's amount text and
 * tap clicks a child. Positions 0 and 1 show balances, 2 returns to the task list, 3 to 9 start
 * screens and 10 exits. The avatar test feeds the gallery pick and the crop result through
 * receiveResult. It then compares the saved file with the server's copy.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovio.android.AppHost;
import com.solrovio.android.basic.ActivityManager;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The personal centre (PersonalActivity2) and the older PersonalActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void setUp() {
		AppHost.freshServer();
	}

	/**
	 * Same LOGIN_INFO file as LoginActivityTest.prefs, read here for the logout flag, the icon
	 * path and the phone.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
	}

	/** The amount shown in that grid cell. */
	private static String cell(Activity a, int position) {
		GridView grid = a.findViewById(R.id.gridview);
		return ((TextView) grid.getChildAt(position).findViewById(R.id.grid_value_tv)).getText().toString();
	}

	private static void tap(Activity a, int position) {
		GridView grid = a.findViewById(R.id.gridview);
		// Uses the position as the item id as well.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void balancesComeFromTheServer() {
		AppHost.loggedIn("2", "zhang_san");
		PersonalActivity2 a = AppHost.open(PersonalActivity2.class);
		// The balances arrive from the server after the screen opens, so the test polls until both
		// cells show user 2's amounts.
		AppHost.idleUntil(() -> cell(a, 0).equals("15.00") && cell(a, 1).equals("30.00"));
		// the next row starts below the amounts, so they stay readable
		GridView grid = a.findViewById(R.id.gridview);
		assertTrue(grid.getChildAt(3).getTop() >= grid.getChildAt(0).getBottom());
		// the withdraw screen then shows the available balance
		assertEquals("15.00", AppHost.text(AppHost.open(ShenQingTiXian.class), R.id.tixian_tv));
	}

	@Test
	public void eachGridEntryStartsItsScreen() {
		AppHost.loggedIn("1", "demo_user");
		// MainActivity is opened first so that entry 2 has a screen to return to. It must be the
		// top of ActivityManager's stack once the personal centre finishes.
		AppHost.open(MainActivity.class);
		PersonalActivity2 a = AppHost.open(PersonalActivity2.class);
		// Drops the intents queued by the two opens, so nextStarted returns only what each tap
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Class<?>[] screens = {ShenQingTiXian.class, TixianListActivity.class, MyReceiveManagerActivity.class,
				ModifyZhifubaoActivity.class, ThirdUsernameActivity.class, ModifyPassActivity.class, HelpCenter.class};
		for (int i = 0; i < screens.length; i++) {
			// Grid positions 3 to 9 map in order onto the screens array.
			tap(a, 3 + i);
			assertEquals(screens[i].getName(), AppHost.nextStarted().getComponent().getClassName());
		}
		// 我要接单: back to the task list
		tap(a, 2);
		assertTrue(a.isFinishing());
		assertTrue(ActivityManager.getInstance().peepActivity() instanceof MainActivity);
	}

	@Test
	public void exitLogsOut() {
		AppHost.loggedIn("1", "demo_user");
		PersonalActivity2 a = AppHost.open(PersonalActivity2.class);
		// Entry 10 opens a custom dialog. Cancel closes it and keeps the screen open, while
		// confirm finishes the screen and writes "yes" to LOGIN_OUT.
		tap(a, 10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing() || a.isFinishing());
		tap(a, 10);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(a.isFinishing());
		assertEquals("yes", prefs().getString(MbsConstans.SharedInfoConstans.LOGIN_OUT, ""));
	}

	@Test
	public void avatarFromTheGalleryIsUploaded() throws Exception {
		AppHost.loggedIn("1", "demo_user");
		PersonalActivity2 a = AppHost.open(PersonalActivity2.class);
		a.findViewById(R.id.my_image).performClick();
		// 图库
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// List item 1 of the choice dialog starts an ACTION_PICK request for a result.
		choice.getListView().performItemClick(null, 1, 1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The picked picture's URI becomes the data of the crop request that follows.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(picture, crop.intent.getData());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the "data" extra. The app saves it as user_icon.jpg
		// under BASE_PATH, uploads it, stores the server's path in user_icon and shows the same
		// Bitmap instance.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppHost.awaitToast("头像修改成功");
		String pic = BackendServer.userField("demo_user", "user_pic");
		assertEquals(pic, prefs().getString(MbsConstans.SharedInfoConstans.user_icon, ""));
		File saved = new File(MbsConstans.BASE_PATH, "user_icon.jpg");
		// The bytes the server received must equal the saved file exactly.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), BackendServer.file(pic));
		assertSame(photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.my_image)).getDrawable()).getBitmap());
		// a reply that is no JSON ends the upload as failed
		BackendServer.putFile("/page.html", "<html></html>".getBytes());
		// Pointing uploadUrl at an HTML page makes the reply something other than JSON. The same
		// crop result then ends with the failure toast and a dismissed progress dialog.
		a.uploadUrl = "http://www.app-host.example/page.html";
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppHost.awaitToast("头像修改失败");
		assertFalse(a.dialog.isShowing());
	}

	@Test
	public void olderPersonalPageOpensInfoAndPublishedTasks() {
		AppHost.loggedIn("1", "demo_user");
		// The phone is seeded so the info screen has a number to show.
		prefs().edit().putString(MbsConstans.SharedInfoConstans.phone, "13800000000").commit();
		PersonalActivity a = AppHost.open(PersonalActivity.class);
		a.findViewById(R.id.person_lay).performClick();
		Intent info = AppHost.nextStarted();
		assertEquals(PersonalInfoActivity2.class.getName(), info.getComponent().getClassName());
		PersonalInfoActivity2 shown = AppHost.open(PersonalInfoActivity2.class, info);
		assertEquals("demo_user", AppHost.text(shown, R.id.name_tv));
		assertEquals("13800000000", AppHost.text(shown, R.id.phone_tv));
		// The published-tasks entry opens MyFabuManagerActivity.
		a.findViewById(R.id.my_fabu_rewu).performClick();
		assertEquals(MyFabuManagerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}
}
