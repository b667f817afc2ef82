/*
 * Turns vertical drags into a header pull (pullDownY) or a footer pull (pullUpY), each half the
 * finger distance, and lays the three children out shifted by that offset. Once the pull reaches
 * the header's or footer's height the state moves to RELEASE_TO_REFRESH or RELEASE_TO_LOAD;
 * releasing then enters REFRESHING or LOADING and calls the listener. The layout stays there,
 * header or footer held open, until the caller reports back through refreshFinish or
 * loadmoreFinish. The content child decides through Pullable whether a pull may start.
 */
package com.solrovio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovio.android.activity.R;
import com.solrovio.android.view.pullableview.Pullable;

/**
 * 下拉刷新、上拉加载布局。子控件依次为：头部（refresh_head，含 state_tv）、可拉动的内容
 * （实现 Pullable）、底部（loadmore_view，含 loadstate_tv）。头部和底部放在内容的上方和下方，
 * 拉动时才露出来。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** 初始状态 */
	public static final int INIT = 0;
	/** 释放刷新 */
	public static final int RELEASE_TO_REFRESH = 1;
	/** 正在刷新 */
	public static final int REFRESHING = 2;
	/** 释放加载 */
	public static final int RELEASE_TO_LOAD = 3;
	/** 正在加载 */
	public static final int LOADING = 4;
	/** 操作完毕 */
	public static final int DONE = 5;

	/** 手指移动距离与拉动距离之比 */
	private static final float RATIO = 2;

	public interface OnRefreshListener {
		/** 刷新操作 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载操作 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Only INIT and the two RELEASE states allow dragging; REFRESHING and LOADING freeze the
	 * offsets until the matching finish call.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;

	private View refreshView;
	private View pullableView;
	private View loadmoreView;
	private TextView refreshStateTv;
	private TextView loadStateTv;

	/** 下拉的距离（>=0） */
	private float pullDownY = 0;
	/** 上拉的距离（<=0） */
	private float pullUpY = 0;
	/** 释放刷新的距离：头部高度 */
	private int refreshDist;
	/** 释放加载的距离：底部高度 */
	private int loadmoreDist;

	/**
	 * Y of the previous event, so each move adds only its own delta.
	 */
	private float lastY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public int getState() {
		return state;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children must be in exactly this order; with fewer than three, getChildAt returns
		// null and the lookups below throw.
		refreshView = getChildAt(0);
		pullableView = getChildAt(1);
		loadmoreView = getChildAt(2);
		refreshStateTv = (TextView) refreshView.findViewById(R.id.state_tv);
		loadStateTv = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
	}

	/**
	 * 刷新结束
	 * 
	 * @param refreshResult
	 *            0 成功，其他失败
	 */
	public void refreshFinish(int refreshResult) {
		if (state != REFRESHING) {
			return;
		}
		// Calls outside REFRESHING, such as a second finish, never get here. The result text stays
		// in the header, and since pullDownY drops straight to 0 the header leaves at the next
		// layout without animation.
		refreshStateTv.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
		state = INIT;
		pullDownY = 0;
		requestLayout();
	}

	/**
	 * 加载结束
	 * 
	 * @param loadResult
	 *            0 成功，其他失败
	 */
	public void loadmoreFinish(int loadResult) {
		if (state != LOADING) {
			return;
		}
		loadStateTv.setText(loadResult == 0 ? "加载成功" : "加载失败");
		state = INIT;
		pullUpY = 0;
		requestLayout();
	}

	private boolean canPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	/** 手指拉动中（头部或底部露出，且不在刷新、加载状态） */
	private boolean isPulling() {
		return (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD)
				&& (pullDownY > 0 || pullUpY < 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A 100 px finger move shifts the content 50 px.
			float dy = (ev.getY() - lastY) / RATIO;
			// Updated before the state check, so moves made while refreshing don't add up into a
			// jump afterwards.
			lastY = ev.getY();
			if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
				break;
			}
			// Sampled before this move, so both the move that first exposes a header and the one
			// that hides it again are recognised.
			boolean wasPulling = isPulling();
			// Continues an existing header pull, or starts one when no footer is out, the finger
			// goes down and the content is at its top; the pullUpY check keeps both pulls from
			// being active together.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
				if (pullDownY == 0) {
					refreshStateTv.setText("下拉刷新");
				}
				// Clamped at 0: with pullDownY 10 and dy -30 the header closes and the rest of the
				// move is dropped rather than starting a footer pull.
				pullDownY = Math.max(0, pullDownY + dy);
				// With a 120 px header, a 240 px finger drag reaches 120 and flips to
				// RELEASE_TO_REFRESH; pushing back below 120 flips to INIT.
				if (state == INIT && pullDownY >= refreshDist) {
					state = RELEASE_TO_REFRESH;
					refreshStateTv.setText("释放立即刷新");
				} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshDist) {
					state = INIT;
					refreshStateTv.setText("下拉刷新");
				}
			} else if (pullUpY < 0 || (dy < 0 && canPullUp())) {
				if (pullUpY == 0) {
					loadStateTv.setText("上拉加载更多");
				}
				pullUpY = Math.min(0, pullUpY + dy);
				if (state == INIT && -pullUpY >= loadmoreDist) {
					state = RELEASE_TO_LOAD;
					loadStateTv.setText("释放立即加载");
				} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreDist) {
					state = INIT;
					loadStateTv.setText("上拉加载更多");
				}
			}
			// While a pull is active, or on the move that ended it, the event is consumed so the
			// content doesn't scroll at the same time.
			if (isPulling() || wasPulling) {
				requestLayout();
				if (!wasPulling) {
					// 开始拉动：取消内容控件上的这次触摸（滚动、点击）
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release that wasn't part of a pull reaches the content normally, so taps and
			// flings still work.
			if (!isPulling()) {
				break;
			}
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				refreshStateTv.setText("正在刷新...");
				// The header is held open at exactly its own height while refreshing; the footer
				// is held the same way below.
				pullDownY = refreshDist;
				requestLayout();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				state = LOADING;
				loadStateTv.setText("正在加载...");
				pullUpY = -loadmoreDist;
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else {
				// 没拉够距离：收回
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			return true;
		}
		super.dispatchTouchEvent(ev);
		// 始终接收后续事件，才能跟踪拉动
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Thresholds come from measured heights at each layout, so they are 0 before the first
		// one.
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		// Normally only one of the two is non-zero. Example: header 120 px and pullDownY 60 give
		// offset 60, the header at -60..60 and the content starting at 60.
		int offset = (int) (pullDownY + pullUpY);
		int contentHeight = pullableView.getMeasuredHeight();
		refreshView.layout(0, offset - refreshDist, refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentHeight);
		loadmoreView.layout(0, offset + contentHeight, loadmoreView.getMeasuredWidth(),
				offset + contentHeight + loadmoreDist);
	}
}
