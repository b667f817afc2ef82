/*
 * Static helpers for Robolectric tests: reset BackendServer, drive the main looper until an
 * asynchronous result shows up, store a login in the app's preferences, open activities and read
 * or fill their text fields. A test calls freshServer first, loggedIn before opening a screen that
 * needs a user, then idleUntil or awaitToast to wait for the server's answer.
 */
package com.solrovio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrovio.mbc.entity.MbsConstans;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** What the tests share: the server replacement, the looper run, a logged-in user, typing. */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the server replacement once for the JVM and puts its state back to the seed data. */
	public static void freshServer() {
		BackendServer.start();
		BackendServer.reset();
	}

	/** Runs the main looper (Volley and the app's handlers deliver there) until the condition holds. */
	public static void idleUntil(BooleanSupplier condition) {
		// Measured in real time: after 15 s without the condition the test fails, reporting the
		// latest toast to show what the app said instead.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Advances the looper clock by 50 ms and runs what is due, so posted delays also
			// elapse.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The short real sleep gives background threads time to post their results.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast with that text. */
	public static void awaitToast(String text) {
		// String.valueOf makes a missing toast compare as the text "null" instead of throwing.
		idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Stores the login the app keeps after a successful login. */
	public static void loggedIn(String id, String name) {
		// LOGIN_OUT "no" is stored with id and name; commit writes synchronously, so the activity
		// opened next reads it.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE).edit()
				.putString(MbsConstans.SharedInfoConstans.user_id, id)
				.putString(MbsConstans.SharedInfoConstans.user_name, name)
				.putString("LOGIN_OUT", "no").commit();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume, so it is visible when
		// returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app asked Android to start, or null. */
	public static Intent nextStarted() {
		// Each call removes the intent it returns, so a second call gives the next one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Sets the text directly, without key events or focus changes; works for any TextView,
	 * EditText included.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
