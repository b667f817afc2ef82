/*
 * A ViewPager that watches each touch sequence and reports a tap, a press and release within the
 * touch slop, to one OnSingleTouchListener. Paging still works because every event is passed on to
 * ViewPager unchanged.
 */
package com.solrovio.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 首页广告 ViewPager：单击时通知 OnSingleTouchListener
 */
public class IndexViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mOnSingleTouchListener;
	private float mDownX;
	private float mDownY;
	private boolean mMoved;
	/**
	 * Platform touch slop in pixels for this display; movement up to it still counts as a tap.
	 */
	private int mTouchSlop;

	public IndexViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Each new press clears the flag, so an earlier drag doesn't block later taps.
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop
					|| Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				// Once set, the flag stays for this gesture, so dragging away and back to the
				// start point is not a tap.
				mMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example with slop 16: down at (100,100) and up at (110,105) fires; a move to
			// (120,100) on the way sets mMoved and nothing fires.
			if (!mMoved && Math.abs(ev.getX() - mDownX) <= mTouchSlop
					&& Math.abs(ev.getY() - mDownY) <= mTouchSlop
					&& mOnSingleTouchListener != null) {
				mOnSingleTouchListener.onSingleTouch();
			}
			break;
		}
		// The result of super is returned, so the listener never changes how ViewPager handles the
		// event.
		return super.dispatchTouchEvent(ev);
	}
}
