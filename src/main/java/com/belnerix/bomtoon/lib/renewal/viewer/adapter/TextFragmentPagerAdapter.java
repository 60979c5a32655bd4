package com.belnerix.bomtoon.lib.renewal.viewer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belnerix.bomtoon.lib.renewal.viewer.PublicationPageFragment;

import java.util.ArrayList;
import java.util.Vector;

public class TextFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the pages in display order; the position of a fragment in this list is its page index.
     */
    Vector<PublicationPageFragment> fragments;

    private boolean copyrightEnabled = true;

    /**
     * Counts setTexts calls so that item ids from a new page set never equal ids from an older
     * one.
     */
    private long textsGeneration = 0;

    public TextFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new Vector<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // Returns the position of the view if it is among the pages data set
// and returns POSITION_NONE if it is not among the pages data set.
    @Override
    public int getItemPosition(Object object) {
        if (fragments.indexOf(object) < 0) {
            // This would lead to all the pages being re-generated.
            return -2;
        } else {
            return fragments.indexOf(object);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds fragment tags from this id, so a new generation keeps old
        // fragments from being reused. Example: generation 3, position 5 gives 3 × 2^32 + 5 =
        // 12884901893.
        return (textsGeneration << 32) + position;
    }

    public void clear() {
        fragments.clear();
        notifyDataSetChanged();
    }

    public boolean getCopyrightEnabled() {
        return copyrightEnabled;
    }

    public void setCopyrightEnabled(boolean copyrightEnabled) {
        this.copyrightEnabled = copyrightEnabled;
    }

    public void setTexts(ArrayList<String> texts, boolean isReverse) {
        fragments.clear();
        // Incremented before the fragments are built, so every new page gets an id from the new
        // generation.
        textsGeneration++;

        if ( isReverse && copyrightEnabled) {
            PublicationPageFragment fragment = new PublicationPageFragment();
            fragment.setImageUrl("copyright");
            fragments.add(fragment);
        }
        for (String str : texts) {
            PublicationPageFragment fragment = new PublicationPageFragment();
            fragment.setImageUrl(str);
            fragments.add(fragment);
        }
        if ( (!isReverse) && copyrightEnabled) {
            PublicationPageFragment fragment = new PublicationPageFragment();
            fragment.setImageUrl("copyright");
            fragments.add(fragment);
        }
        notifyDataSetChanged();
    }


}
