/*
 * Stand-in for com.asksira.loopingviewpager.LoopingViewPager (library "loopingviewpager", which no
 * registry serves). Holds only the members this app calls.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that goes round a LoopingPagerAdapter and turns to the next page by itself every five
 * seconds while it is attached to a window. When the pager settles on one of the adapter's two
 * copies it jumps, without animation, to the real page the copy shows.
 */
public class LoopingViewPager extends ViewPager {

    private static final int AUTO_SCROLL_INTERVAL = 5000;

    private final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    private boolean autoScrollPaused = false;
    private int scrollState = SCROLL_STATE_IDLE;
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // In case the last turn has not settled yet.
                jumpFromCopy();
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            autoScrollHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public LoopingViewPager(Context context, AttributeSet attrs) {
        // attrs goes only to ViewPager, so looping comes from the adapter alone and auto-scroll
        // always runs every 5000 ms, whereas the library reads its own XML attributes for looping,
        // auto-scroll and the interval.
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page set without animation is jumped from at once, an animated one once it settles.
                if (scrollState == SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }
        });
    }

    /**
     * Starts on the first real page.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isLooping()) {
            setCurrentItem(1, false);
        }
    }

    /**
     * Index of the item shown, counted in the list without the copies (what a dots indicator shows).
     */
    public int getIndicatorPosition() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter) {
            return ((LoopingPagerAdapter<?>) adapter).getListPosition(getCurrentItem());
        }
        return getCurrentItem();
    }

    /**
     * Stops turning pages until resumeAutoScroll.
     */
    public void pauseAutoScroll() {
        autoScrollPaused = true;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    public void resumeAutoScroll() {
        autoScrollPaused = false;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!autoScrollPaused) {
            resumeAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    private void jumpFromCopy() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof LoopingPagerAdapter) || !((LoopingPagerAdapter<?>) adapter).isLooping()) {
            return;
        }
        int last = adapter.getCount() - 1;
        if (getCurrentItem() == 0) {
            setCurrentItem(last - 1, false);
        } else if (getCurrentItem() == last) {
            setCurrentItem(1, false);
        }
    }
}
