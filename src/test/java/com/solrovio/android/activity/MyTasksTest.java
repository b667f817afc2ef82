/*
 * Checks the joined-task screens (MyReceiveManagerActivity, MyJoinManagerActivity) and the
 * published-task screen (MyFabuManagerActivity). Each is a ViewPager of fragments, switched by the
 * rb_left, rb_mid and rb_right buttons. rows() renders the current page's list as "page:title
 * money;..." so a whole tab is compared as one string. It waits until that list has an adapter.
 * Joined tasks come from TaskDetailTest.handIn, called either before a screen opens or while it is
 * open.
 */
package com.solrovio.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovio.android.AppHost;
import com.solrovio.android.adapter.FragmentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tasks a user joined (one list, then by type) and the ones they published. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest {

	@Before
	public void setUp() {
		AppHost.freshServer();
	}

	/** The rows of the current page once its table came: each row's title and money as shown. */
	private static String rows(Activity a, int pager) {
		ViewPager page = a.findViewById(pager);
		// Takes the fragment at the current item from the FragmentAdapter and finds my_join_list
		// in its view, so the fragment's view must already exist.
		ListView list = ((FragmentAdapter) page.getAdapter()).getItem(page.getCurrentItem()).getView().findViewById(R.id.my_join_list);
		AppHost.idleUntil(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built by getView without a recycled view, so the text comes straight
			// from the adapter's data.
			View row = rows.getView(i, null, list);
			shown.append(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_money)).getText()).append(';');
		}
		return page.getCurrentItem() + ":" + shown;
	}

	@Test
	public void joinedTaskIsListedWithTitleAndMoney() throws Exception {
		AppHost.loggedIn("2", "zhang_san");
		// User 2 hands in task 101, which then appears only on tab 0 with money 120.00; tabs 1 and
		// 2 stay empty.
		TaskDetailTest.handIn("101");
		AppHost.awaitToast(TaskDetailTest.HANDED_IN);
		MyReceiveManagerActivity mine = AppHost.open(MyReceiveManagerActivity.class);
		// A string longer than two characters, anything beyond "0:", means at least one row has
		// arrived.
		AppHost.idleUntil(() -> rows(mine, R.id.receive_manager_page).length() > 2);
		assertEquals("0:春季新款女装朋友圈推广 120.00;", rows(mine, R.id.receive_manager_page));
		mine.findViewById(R.id.rb_mid).performClick();
		assertEquals("1:", rows(mine, R.id.receive_manager_page));
		mine.findViewById(R.id.rb_right).performClick();
		assertEquals("2:", rows(mine, R.id.receive_manager_page));
	}

	@Test
	public void joinTabsLoadTheirTables() throws Exception {
		AppHost.loggedIn("2", "zhang_san");
		MyJoinManagerActivity join = AppHost.open(MyJoinManagerActivity.class);
		// Tab 0 is empty before the hand-in. Selecting rb_left again reloads it to show the task.
		assertEquals("0:", rows(join, R.id.join_manager_page));
		TaskDetailTest.handIn("101");
		AppHost.awaitToast(TaskDetailTest.HANDED_IN);
		join.findViewById(R.id.rb_mid).performClick();
		assertEquals("1:", rows(join, R.id.join_manager_page));
		join.findViewById(R.id.rb_right).performClick();
		assertEquals("2:", rows(join, R.id.join_manager_page));
		join.findViewById(R.id.rb_left).performClick();
		AppHost.idleUntil(() -> rows(join, R.id.join_manager_page).length() > 2);
		assertEquals("0:春季新款女装朋友圈推广 120.00;", rows(join, R.id.join_manager_page));
	}

	@Test
	public void publishedTasksByStatus() {
		AppHost.loggedIn("1", "demo_user");
		MyFabuManagerActivity mine = AppHost.open(MyFabuManagerActivity.class);
		// User 1's five published tasks are spread over three tabs by status, in the order the
		// server returns them.
		assertEquals("0:我的小店新品预告 150.00;我的小店会员招募 60.00;", rows(mine, R.id.fabu_manager_page));
		mine.findViewById(R.id.rb_mid).performClick();
		assertEquals("1:我的小店开业推广 175.00;我的小店周年庆 90.00;", rows(mine, R.id.fabu_manager_page));
		mine.findViewById(R.id.rb_right).performClick();
		assertEquals("2:我的小店清仓特卖 40.00;", rows(mine, R.id.fabu_manager_page));
	}
}
