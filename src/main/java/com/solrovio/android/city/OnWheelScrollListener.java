package com.solrovio.android.city;

/**
 * 滚轮滚动选择监听器接口
 *
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动触发的方法
	 * @param wheel 滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚轮停止滚动触发的方法
	 * @param wheel 滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
