/*
 * Serves a fixed list of swipe-refresh fragments as pager pages in list order. The list is kept by
 * reference, so the page count follows the caller's list.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.SwipeRefreshFragment;

import java.util.List;

public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

	private List<SwipeRefreshFragment> fragments;

	public FragmentListPagerAdapter(androidx.fragment.app.FragmentManager fm, List<SwipeRefreshFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);
	}
}
