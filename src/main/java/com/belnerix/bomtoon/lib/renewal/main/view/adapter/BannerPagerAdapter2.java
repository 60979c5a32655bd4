/*
 * Turns a list of grid fragments into pager pages padded so the sequence wraps around, and reports
 * the unpadded count as the tab count.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnerix.bomtoon.lib.renewal.main.view.NewWebtoonGridFragment;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter2 extends TabFragmentAdapter {

    private List<NewWebtoonGridFragment> items = null;
    private List<NewWebtoonGridFragment> pages;

    public BannerPagerAdapter2(FragmentManager fm, List<NewWebtoonGridFragment> items) {
        super(fm);

        this.items = items;

        // A null list leaves pages null, and getCount reports that as zero.
        if (this.items == null)
            return;

        this.pages = new ArrayList<>();
        if (this.items.size() == 1) {
            this.pages = this.items;
            return;
        }

        // With two or more items, pages becomes a copy of the last fragment, then every original
        // in order, then a copy of the first. For example, A, B, C gives C', A, B, C, A', so
        // getCount is 5 while getTabCount is 3. Each copy is built through create from the
        // source's comics, host activity and tab name, not by reusing the instance.
        this.pages.add(NewWebtoonGridFragment.create(items.get(items.size() - 1).getComics(),
                items.get(items.size() - 1).getHostActivity(), items.get(items.size() - 1).getTabName()));

        for (NewWebtoonGridFragment item : this.items) {
            this.pages.add(item);
        }

        this.pages.add(NewWebtoonGridFragment.create(items.get(0).getComics(),
                items.get(0).getHostActivity(), items.get(0).getTabName()));
    }

    @Override
    public int getCount() {
        return (this.pages == null) ? 0 : this.pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position);
    }

    @Override
    public int getTabCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getMaxTabCount() {
        return items.size();
    }
}
