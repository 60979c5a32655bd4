/*
 * A pager adapter that joins an ordered list of page sets into one run of pages, with positions
 * counting across the sets in list order. instantiateItem asks the page entity at a position to
 * build its own view, adds it to the container and uses that view as the key object.
 * getPageSetPosition maps a set back to the position of its first page.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class CustomPageSetAdapter extends PagerAdapter {

    private final ArrayList<CustomPageSetEntity> pageSets = new ArrayList<CustomPageSetEntity>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (CustomPageSetEntity pageSetEntity : pageSets) {
            count += pageSetEntity.getPageCount();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        sj.keyboard.data.PageEntity pageEntity = getPageEntity(position);
        View view = pageEntity.instantiateItem(container, position, null);
        if (view == null) {
            return null;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A null set is ignored. pos must lie between 0 and the current size, or ArrayList.add throws.
     */
    public void addPageSet(int pos, CustomPageSetEntity pageSet) {
        if(pageSet == null) return;
        pageSets.add(pos, pageSet);
    }

    public void addPageSet(CustomPageSetEntity pageSet) {
        addPageSet(pageSets.size(), pageSet);
    }

    public sj.keyboard.data.PageEntity getPageEntity(int position) {
        // Takes the page counts away until the position falls inside a set. With counts 3 and 2,
        // position 4 skips the first set, becomes 1, and returns page 1 of the second set. A
        // position past the total returns null.
        for (CustomPageSetEntity pageSetEntity : pageSets) {
            if (pageSetEntity.getPageCount() > position) {
                return (sj.keyboard.data.PageEntity) pageSetEntity.getPageEntityList().get(position);
            }
            position -= pageSetEntity.getPageCount();
        }
        return null;
    }

    public ArrayList<CustomPageSetEntity> getPageSets() {
        return pageSets;
    }

    public int getPageSetPosition(CustomPageSetEntity pageSet) {
        int pageCount = 0;
        // A null set or an empty uuid gives 0. Sets are matched by uuid, and the result is the sum
        // of the pages before the match: with counts 3, 2 and 4, matching the third set gives 5.
        // No match also gives 0, through the check on the last set.
        if (pageSet == null || TextUtils.isEmpty(pageSet.getUuid())){
            return pageCount;
        }
        for (int i = 0; i < pageSets.size() ; i++) {
            if (i == pageSets.size() - 1 && !pageSet.getUuid().equals(pageSets.get(i).getUuid())) {
                return 0;
            }
            if (pageSet.getUuid().equals(pageSets.get(i).getUuid())) {
                return pageCount;
            }
            pageCount += pageSets.get(i).getPageCount();
        }
        return pageCount;
    }

}
