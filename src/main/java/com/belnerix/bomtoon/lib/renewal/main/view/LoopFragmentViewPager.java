/*
 * Adds looping on top of a plain ViewPager without changing its adapter. A scroll-state listener
 * set in the constructor fixes the position after a swipe settles, setAdapter moves to the first
 * real page, and getIndicatorPosition maps pages back to item indexes. All three depend on
 * isLooping, so any other adapter, or a TabFragmentAdapter with one tab, gives an ordinary pager.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.renewal.main.view.adapter.TabFragmentAdapter;

/**
 * ViewPager that loops the pages of a TabFragmentAdapter. Such an adapter holds, for two or more
 * items, a copy of the last item in front and a copy of the first at the end. Once a swipe settles
 * on a copy, the pager jumps without animation to the real page it stands for, so 3 items give
 * pages [c, a, b, c, a] and the user only ever rests on a, b or c.
 */
public class LoopFragmentViewPager extends ViewPager {

    public LoopFragmentViewPager(Context context) {
        this(context, null);
    }

    public LoopFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only once motion has stopped, so the jump never cuts into a running swipe.
                if (state != SCROLL_STATE_IDLE || !isLooping()) {
                    return;
                }
                int count = getAdapter().getCount();
                // With 3 items, count is 5: page 0 (copy of c) jumps to page 3, and page 4 (copy
                // of a) jumps to page 1.
                if (getCurrentItem() == 0) {
                    setCurrentItem(count - 2, false);
                } else if (getCurrentItem() == count - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    /**
     * A looping adapter starts on its first real page, which is page 1.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (isLooping()) {
            setCurrentItem(1, false);
        }
    }

    /**
     * Index of the real item on screen, for the page indicator: the front copy counts as the last
     * item and the end copy as the first.
     */
    public int getIndicatorPosition() {
        int position = getCurrentItem();
        if (!isLooping()) {
            return position;
        }
        // getTabCount is the real item count, which is two less than the pager's page count when
        // looping.
        int tabCount = ((TabFragmentAdapter) getAdapter()).getTabCount();
        if (position == 0) {
            return tabCount - 1;
        }
        if (position > tabCount) {
            return 0;
        }
        return position - 1;
    }

    private boolean isLooping() {
        return getAdapter() instanceof TabFragmentAdapter
                && ((TabFragmentAdapter) getAdapter()).getTabCount() > 1;
    }
}
