/*
 * Serves pages from two caller-supplied lists held by reference: fragments gives the page count
 * and each page, and titles is read at the same position, so titles needs at least as many entries
 * as fragments.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belnerix.bomtoon.lib.SwipeRefreshFragment;

import java.util.List;
import java.util.Vector;

public class ComicPagerAdapter extends FragmentPagerAdapter {

	private List<SwipeRefreshFragment> fragments;
	/**
	 * The constructor replaces this empty Vector with its titles argument.
	 */
	Vector<String> titles = new Vector<>();

	public ComicPagerAdapter(FragmentManager fm, List<SwipeRefreshFragment> fragments,
	                         Vector<String> titles) {
		super(fm);

		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}
}
