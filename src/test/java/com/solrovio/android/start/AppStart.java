/*
 * Starts the app for a person to watch, outside the test suite. main runs Host through JUnitCore,
 * which gives Robolectric its sandbox. Host starts the stub server, builds the launcher activity,
 * and then loops: it advances the main looper, builds each activity the current one starts, and
 * taps through the guide on a first start, until the main screen's task list has rows. It then
 * prints the task titles and draws the window into a PNG file.
 */
package com.solrovio.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovio.android.activity.GuideViewPage;
import com.solrovio.android.activity.MainActivity;
import com.solrovio.android.activity.R;
import com.solrovio.android.activity.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

/**
 * The start (README: mvn -q test-compile exec:exec@start), not a test of the suite: the server
 * replacement runs, Robolectric plays Android's part, launches the launcher activity and each
 * activity the app starts, and runs the main looper until the task list shows. Prints each screen
 * and its texts, and saves the last one as target/start-screen.png.
 */
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exit status 0 only when the run had no failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {

		@Test
		public void start() throws Exception {
			BackendServer.start();
			Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			print(activity);
			// Thirty seconds of wall time, after which the run fails and names the screen still
			// showing.
			long deadline = System.currentTimeMillis() + 30000;
			while (!(activity instanceof MainActivity && tasksShown(activity))) {
				if (System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("the task list did not show; on screen: " + activity);
				}
				// Each round gives the looper 100 ms of its clock, then sleeps 10 ms of real time
				// so background request threads can post their results.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) {
					// Only the newest started activity is built and followed; the earlier one is
					// left as it is.
					activity = Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
					print(activity);
					if (activity instanceof GuideViewPage) {
						System.out.println("(first start: a tap on the guide's button)");
						activity.findViewById(R.id.guide_btn).performClick();
					}
				}
			}
			print(activity);
			ListAdapter tasks = ((ListView) activity.findViewById(R.id.index_listview)).getAdapter();
			System.out.println("tasks:");
			for (int i = 0; i < tasks.getCount(); i++) {
				// Each list item is a map, and the title is under the "biaoti" key.
				System.out.println("  " + ((Map<?, ?>) tasks.getItem(i)).get("biaoti"));
			}
			View decor = activity.getWindow().getDecorView();
			// The bitmap takes the size the decor view got at layout, so the file shows the whole
			// window.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/start-screen.png");
		}

		private static boolean tasksShown(Activity activity) {
			ListAdapter tasks = ((ListView) activity.findViewById(R.id.index_listview)).getAdapter();
			// The adapter stays null until data arrives, so both checks are needed.
			return tasks != null && tasks.getCount() > 0;
		}

		private static void print(Activity activity) {
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
		}

		private static void collect(View view, StringBuilder texts) {
			// Returning here skips an invisible view together with all its children.
			if (view.getVisibility() != View.VISIBLE) return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.append("\n  ").append(((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					collect(((ViewGroup) view).getChildAt(i), texts);
				}
			}
		}
	}
}
