package com.solrovio.android.city;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
	/**
	 * 返回显示的数目
	 * @return 数目
	 */
	int getItemsCount();

	/**
	 * 根据索引获取该项的显示值
	 * @param index 该项的索引
	 * @return 值
	 */
	String getItem(int index);

	/**
	 * 获取最大显示字符长度
	 * @return 最大显示字符长度
	 */
	int getMaximumLength();
}
