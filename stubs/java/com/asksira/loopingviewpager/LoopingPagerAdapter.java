/*
 * Stand-in for com.asksira.loopingviewpager.LoopingPagerAdapter (library "loopingviewpager", which no
 * registry serves). Holds only the members this app's adapters use.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a list of items. When infinite and holding more than one item, it adds a copy
 * of the last item in front and a copy of the first item at the end, so that LoopingViewPager can
 * jump from a copy to the real page and the pages seem to go round.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    /**
     * Replaces the items and redraws the pages.
     */
    public void setItemList(ArrayList<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Makes the page for one item; the adapter adds it to the container.
     */
    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    /**
     * Fills a page made by inflateView with the item at listPosition.
     */
    protected abstract void bindView(View convertView, int listPosition, int viewType);

    public T getItem(int listPosition) {
        return itemList.get(listPosition);
    }

    /**
     * Number of items, without the two copies.
     */
    public int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * True when the two copies are in place.
     */
    public boolean isLooping() {
        return isInfinite && getListCount() > 1;
    }

    /**
     * Maps a pager position to the item it shows: with 3 items, positions 0..4 show items 2, 0, 1, 2, 0.
     */
    public int getListPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        if (position == 0) {
            return getListCount() - 1;
        }
        if (position == getListCount() + 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        // The view type is always 0 here; the library's adapter asks getItemViewType(listPosition)
        // for the type and passes that to inflateView and bindView.
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
