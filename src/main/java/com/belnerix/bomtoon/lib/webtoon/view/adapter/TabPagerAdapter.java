/*
 * Feeds a FragmentStatePagerAdapter from a list of swipe-refresh fragments and a parallel list of
 * tab titles, so that page i shows fragments.get(i) under titles.get(i). The page count comes from
 * the fragment list alone, so the titles list needs at least as many entries.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnerix.bomtoon.lib.SwipeRefreshFragment;

import java.util.List;
import java.util.Vector;

public class TabPagerAdapter extends FragmentStatePagerAdapter
{
    private List<SwipeRefreshFragment> fragments;
    Vector<String> titles = new Vector<String>();

    public TabPagerAdapter(FragmentManager fm, List<SwipeRefreshFragment> fragments, Vector<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
       return titles.get(position);
    }
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
