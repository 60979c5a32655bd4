/*
 * Abstract state-saving pager base whose getCount returns 0 and whose getItem returns null, so
 * subclasses override both and report their tab counts.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import androidx.fragment.app.Fragment;

public abstract class TabFragmentAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
	public TabFragmentAdapter(androidx.fragment.app.FragmentManager fm) {
		// 1: resume only the current fragment
		super(fm, 1);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Fragment getItem(int i) {
		return null;
	}

	public abstract int getTabCount();
	public abstract int getMaxTabCount();
}
