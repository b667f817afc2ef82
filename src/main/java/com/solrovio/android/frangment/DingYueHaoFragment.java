/*
 * Reuses everything from FuWuHaoFragment and only sets the inherited tableName before use.
 */
package com.solrovio.android.frangment;

/**
 * 我参加的订阅号任务: FuWuHaoFragment's list read from table task_details_of_dingyuehao.
 */
public class DingYueHaoFragment extends FuWuHaoFragment {

	public DingYueHaoFragment() {
		tableName = "task_details_of_dingyuehao";
	}
}
