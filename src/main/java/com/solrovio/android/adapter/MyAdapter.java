/*
 * Pages reuse the same banner View objects instead of creating new ones, so a banner is moved
 * between page slots rather than duplicated.
 */
package com.solrovio.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页广告轮播: the page index keeps growing and page i shows banner i % size, so the banners
 * repeat without end.
 */
public class MyAdapter extends PagerAdapter{

	private Context mContext;
	private List<View> mList;

	public MyAdapter(Context context, List<View> list){
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// An empty or null list reports no pages, which also keeps instantiateItem from taking a
		// modulo by zero.
		return mList == null || mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the banner itself as the page key, so identity decides the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 banners, page 7 shows banner 7 % 3 = 1, the second one.
		View view = mList.get(position % mList.size());
		// The banner may still sit in the pager for an earlier page: move it.
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing removed: the same banner view may already be shown by a newer page; instantiateItem
		// moves it when it is needed again.
	}
}
