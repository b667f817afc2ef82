/*
 * A ListView that tells PullToRefreshLayout whether it is scrolled to its top or bottom; pulling
 * at the bottom can be switched off.
 */
package com.solrovio.android.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullableListView extends ListView implements Pullable {

	/** 是否允许上拉加载 */
	private boolean mLoadMore = true;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadMore(boolean loadMore) {
		mLoadMore = loadMore;
	}

	@Override
	public boolean canPullDown() {
		// An empty list allows both pulls, so an empty page can still be refreshed or loaded.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// At the top means the first item is the first visible one and its top isn't scrolled
		// above the list.
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (!mLoadMore) {
			return false;
		}
		if (getCount() == 0) {
			return true;
		}
		// Child indexes are relative to the first visible position, so this is the last child on
		// screen.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getMeasuredHeight();
	}
}
