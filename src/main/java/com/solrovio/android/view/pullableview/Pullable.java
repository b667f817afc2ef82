package com.solrovio.android.view.pullableview;

/**
 * PullToRefreshLayout 的内容控件实现它，告诉布局能否下拉、上拉
 */
public interface Pullable {

	/** 内容已在顶部，可以下拉刷新 */
	boolean canPullDown();

	/** 内容已在底部，可以上拉加载 */
	boolean canPullUp();
}
