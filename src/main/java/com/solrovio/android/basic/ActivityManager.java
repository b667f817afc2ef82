/*
 * Keeps a process-wide stack of activities behind a singleton that is created on first use.
 * Popping removes an activity from the stack and finishes it. backTo and close repeat that from
 * the top, so activities close newest first.
 */
package com.solrovio.android.basic;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import java.util.Stack;

/**
 * The stack of open activities: each one is pushed when it is created, the top is the newest.
 */
public class ActivityManager {

	private static ActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 移除并关闭指定的Activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			// remove deletes the first equal entry and does nothing if it is absent; finish is
			// called either way.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 移除并关闭顶部的Activity
	 */
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}

	/**
	 * 顶部的Activity, kept in the stack; null when the stack is empty.
	 */
	public Activity peepActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.peek();
	}

	/**
	 * 返回到指定Activity: closes every activity above the first (oldest) one of that class. Nothing
	 * is closed when no activity of that class is in the stack.
	 */
	public void backTo(Class<?> cls) {
		int index = -1;
		// Scans from the bottom, so the oldest match wins: for the stack [Splash, Main, A, B] and
		// class Main, index becomes 1.
		for (int i = 0; i < activityStack.size(); i++) {
			if (activityStack.get(i).getClass().equals(cls)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		// Pops until only the entries up to index remain; for that stack it finishes B, then A,
		// leaving [Splash, Main].
		while (activityStack.size() > index + 1) {
			popActivity(activityStack.peek());
		}
	}

	/**
	 * 返回到主页并选中checkId对应的选项: backTo(cls), then checks the view checkId of that activity
	 * when it is a checkable button.
	 */
	public void backToMainActivity(Class<?> cls, int checkId) {
		backTo(cls);
		Activity activity = peepActivity();
		// The class check skips the view lookup when the top is some other activity, for example
		// when no activity of that class was in the stack.
		if (activity != null && activity.getClass().equals(cls)) {
			View view = activity.findViewById(checkId);
			if (view instanceof CompoundButton) {
				((CompoundButton) view).setChecked(true);
			}
		}
	}

	/**
	 * 关闭所有Activity
	 */
	public void close() {
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}
}
