package com.solrovio.android.city.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 选轮视图适配器的布局视图通用对象
 *
 */
public interface WheelViewAdapter {
	/**
	 * 注册
	 * @param observer
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销
	 * @param observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * 显示多少行
	 * @return 行数
	 */
	int getItemsCount();

	/**
	 * 根据索引获取视图
	 * @param index 该布局的索引位置
	 * @param convertView 
	 * @param parent 该视图的父对象
	 * @return 布局视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空视图对象
	 * @param convertView
	 * @param parent 空视图的父视图对象
	 * @return 空视图
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
}
