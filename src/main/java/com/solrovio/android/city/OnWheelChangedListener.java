package com.solrovio.android.city;

/**
 * 滚轮数据更改监听器接口
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮数据更改触发方法
	 * @param wheel 滚轮视图
	 * @param oldValue 旧数据的位置
	 * @param newValue 新数据的位置
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
