/*
 * Pads a list of pick grid fragments into wrap-around pager pages and reports the unpadded count
 * as the tab count.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnerix.bomtoon.lib.renewal.main.view.PdsPickGridFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends TabFragmentAdapter {

    private List<PdsPickGridFragment> items = null;
    /**
     * Starts empty, so a null item list gives getCount zero.
     */
    private List<PdsPickGridFragment> pages = new ArrayList<>();
    private int pageType = 101;

    public TabPagerAdapter(FragmentManager fm, List<PdsPickGridFragment> items, int pageType) {
        super(fm);

        this.items = items;
        this.pageType = pageType;

        if(this.items == null)
            return;

        this.pages = new ArrayList<>();
        if(this.items.size() == 1){
            this.pages  = this.items;
            return;
        }

        // With two or more items, pages holds a new fragment built from the last item's data, then
        // every original, then a new fragment built from the first item's data, all using this
        // pageType. For example, A, B gives B', A, B, A', which is 4 pages for 2 tabs.
        this.pages.add(new PdsPickGridFragment(items.get(items.size() - 1).getItems(), items.get(items.size() - 1).getHostActivity(), this.pageType));
        for(PdsPickGridFragment item : this.items){
            this.pages.add(item);
        }
        this.pages.add(new PdsPickGridFragment(items.get(0).getItems(), items.get(0).getHostActivity(), this.pageType));
    }

    @Override
    public int getCount() {
        return this.pages.size();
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
