/*
 * Opens every activity declared in the manifest, one after another against a fresh stub server,
 * and checks that each puts at least one view into its content. A single intent carries the union
 * of the extras the screens' callers pass, so each screen finds whatever it reads.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.solrovio.android.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every Activity of the manifest opens, with the extras its caller gives. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void everyScreenOfTheManifestOpens() throws Exception {
		AppHost.freshServer();
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// With an exact count, adding or removing a manifest activity fails here until the number
		// is updated.
		assertTrue(activities.length == 25);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(app, info.name);
			// the extras each screen's caller puts
			intent.putExtra("t_id", "101").putExtra("t_name", "task_details_of_pengyouquan")
					.putExtra("end_time", "2027-01-01 00:00:00").putExtra("task_id", "101")
					.putExtra("shangjin", "5").putExtra("biaoti", "title").putExtra("startDate", "2026-12-01")
					.putExtra("send_user_name", "demo").putExtra("keyong", "0");
			// asSubclass throws if a manifest entry is not an Activity.
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			// setup() has run create, start and resume; the activity name labels a failure.
			assertTrue(info.name, content.getChildCount() > 0);
		}
	}
}
