/*
 * Feeds a fixed list of fragments to a ViewPager, returning the fragment at each position and zero
 * pages for a null list.
 */
package com.solrovio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter{

	private List<Fragment> mList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> list){
		super(fm);
		// The reference is kept as given, so later changes to that list show on the next getCount.
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
}
