/*
 * Maps the pager's global page index back to a tab and a page within it by walking the adapter's
 * tabs in order and summing their page counts. Every selection change passes through
 * checkPageChange, whether it comes from a swipe, from setCurrentPageSet or from setAdapter.
 * checkPageChange compares the new index with the last one it saw to decide which listener calls
 * to make.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager over the pages of all emoticon tabs of a CustomPageSetAdapter. When a page is selected it
 * tells its listener: within the same tab, the old and new page of that tab (onPageChanged); on
 * entering another tab, the page within the new tab (updateIndicator) and the tab to select in the
 * tool bar (selectToolBarItem).
 */
public class CustomEmoticonsFuncView extends ViewPager {

    protected CustomPageSetAdapter pageSetAdapter;
    /**
     * Global index of the last page reported; -1 means none, so the next report is always treated
     * as entering a tab.
     */
    protected int currentPagePosition = -1;
    private OnIndicatorListener onIndicatorListener;

    public CustomEmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
            }
        });
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        this.onIndicatorListener = listener;
    }

    /**
     * Shows the first page of the first tab.
     */
    public void setAdapter(CustomPageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.pageSetAdapter = adapter;
        // Reset before the check so the first page counts as a new tab and the tool bar gets its
        // selection.
        currentPagePosition = -1;
        checkPageChange(0);
    }

    /**
     * Moves to the first page of the given tab.
     */
    public void setCurrentPageSet(CustomPageSetEntity pageSetEntity) {
        if (pageSetAdapter == null || pageSetAdapter.getCount() <= 0) {
            return;
        }
        // The target index comes from the adapter, and the resulting selection reaches
        // checkPageChange through the listener added in the constructor.
        setCurrentItem(pageSetAdapter.getPageSetPosition(pageSetEntity));
    }

    protected void checkPageChange(int position) {
        if (pageSetAdapter == null) {
            return;
        }
        int start = 0;
        for (CustomPageSetEntity pageSetEntity : pageSetAdapter.getPageSets()) {
            int size = pageSetEntity.getPageCount();
            // Example: with tabs of 3 and 2 pages and position 4, the first tab fails 4 < 3 and
            // start becomes 3. The second tab passes 4 < 5, so the page within it is 1, and if the
            // last index was 3 the same tab is hit and onPageChanged(0, 1) is sent.
            if (position < start + size) {
                boolean sameSet = currentPagePosition >= start && currentPagePosition < start + size;
                if (onIndicatorListener != null) {
                    if (sameSet) {
                        onIndicatorListener.onPageChanged(currentPagePosition - start, position - start, pageSetEntity);
                    } else {
                        onIndicatorListener.updateIndicator(position - start, pageSetEntity);
                        onIndicatorListener.selectToolBarItem(pageSetEntity);
                    }
                }
                // Updated even when no listener is set, so a listener added later sees correct old
                // positions. A position past the last tab never matches, and neither does a tab
                // with 0 pages; then nothing changes.
                currentPagePosition = position;
                return;
            }
            start += size;
        }
    }

    public interface OnIndicatorListener {

        /**
         * A page of the same tab was selected: the dot of oldPosition goes off, that of newPosition on.
         */
        void onPageChanged(int oldPosition, int newPosition, CustomPageSetEntity pageSetEntity);

        /**
         * The pager entered another tab, at position within it.
         */
        void updateIndicator(int position, CustomPageSetEntity pageSetEntity);

        /**
         * The tool bar should show this tab as selected.
         */
        void selectToolBarItem(CustomPageSetEntity pageSetEntity);
    }
}
