/*
 * Shows a list of prebuilt TextViewerControls views as the pages of a ViewPager, with each page
 * being the list's own view and no fragments. setItems replaces the whole list and notifies the
 * pager. getItemPosition always answers POSITION_NONE, so every notify tears down and re-adds each
 * live page.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.belnerix.bomtoon.lib.renewal.viewer.RenewalHorizontalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.TextViewerControls;

import java.util.ArrayList;

public class HorizontalViewerPagerAdapter extends PagerAdapter {
    private RenewalHorizontalTextViewerActivity activity;
    private ArrayList<TextViewerControls> items = new ArrayList<>();

    public HorizontalViewerPagerAdapter(RenewalHorizontalTextViewerActivity _activity, LayoutInflater inflater) {
        activity = _activity;
    }

    /**
     * Clears and refills the same list object rather than replacing it, so getCount and
     * instantiateItem read the new contents at once.
     */
    public void setItems(ArrayList<TextViewerControls> _items) {
        if(items != null) {
            if(items.size() != 0) {
                items.clear();
            }
        }
        items.addAll(_items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Fragment " + position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so if the stored page is still attached elsewhere it is
        // detached first. removeAllViews empties that whole parent, not only this view.
        View view = items.get(position);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-instantiate every page on each notifyDataSetChanged, so
        // pages added through setItems appear.
        return POSITION_NONE;
    }

}
