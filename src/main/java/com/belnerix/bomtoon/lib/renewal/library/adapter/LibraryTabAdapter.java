/*
 * Supplies the library's tab pages to a ViewPager. addTab appends a title and a fragment together,
 * so index i of both lists belongs to the same tab, and getCount and getPageTitle read those
 * lists. getItem first looks up a tag stored in stateBundle under a per-index key. If a tag is
 * found, it returns the fragment the FragmentManager holds under that tag, and otherwise falls
 * back to the fragment that was added.
 */
package com.belnerix.bomtoon.lib.renewal.library.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibraryTabAdapter extends FragmentPagerAdapter {

    private Bundle stateBundle = new Bundle();

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<CharSequence> tabTitles = new ArrayList<>();

    public LibraryTabAdapter(FragmentManager manager) {
        super(manager);
        fragmentManager = manager;
    }

    /**
     * Builds keys such as the class name followed by ":2" for index 2.
     */
    private static String makeFragmentName(int index) {
        return LibraryTabAdapter.class.getName() + ":" + index;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        String fragmentName = stateBundle.getString(makeFragmentName(position));

        if (!TextUtils.isEmpty(fragmentName)) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
            if (fragment == null) {
                fragment = fragments.get(position);
            }
            return fragment;
        } else {
            return fragments.get(position);
        }
    }

    /**
     * Does not call notifyDataSetChanged, so tabs added after the adapter is attached to a
     * ViewPager need that call before the pager next updates.
     */
    public void addTab(CharSequence title, Fragment fragment) {
        tabTitles.add(title);
        fragments.add(fragment);
    }
}
