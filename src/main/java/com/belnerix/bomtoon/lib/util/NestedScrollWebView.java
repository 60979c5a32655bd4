/*
 * Lets a WebView act as a nested-scrolling child, so an enclosing parent such as a collapsing
 * toolbar layout can scroll along with it. The standard child methods all forward to a
 * NestedScrollingChildHelper. onTouchEvent offers each vertical move to the parent before and
 * after the WebView handles it. It then shifts the event copy by the distance the view itself
 * moved in the window, so the WebView sees steady coordinates during the gesture.
 */
package com.belnerix.bomtoon.lib.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * WebView that takes part in nested scrolling as a child.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Filled by the helper with how far this view moved in its window during the last nested
     * dispatch; index 1 is the vertical shift.
     */
    private final int[] scrollOffset = new int[2];
    /**
     * Index 1 receives the vertical distance the parent consumed in the pre-scroll.
     */
    private final int[] scrollConsumed = new int[2];
    /**
     * Total window shift during the current gesture; it is reset on ACTION_DOWN and added to every
     * event so later events line up with the first.
     */
    private int scrollOffsetY;
    /**
     * Previous touch y, corrected for view shifts, used to compute each move's delta.
     */
    private int lastTouchY;
    private NestedScrollingChildHelper childHelper;

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean returnValue = false;

        // Works on a copy so the offsets applied below never alter the event the caller passed in.
        MotionEvent event = MotionEvent.obtain(ev);
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffsetY = 0;
        }
        // Read before the offset is applied, so deltas use the raw position in this view.
        int eventY = (int) event.getY();
        event.offsetLocation(0, scrollOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(event);
                lastTouchY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, lastTouchY 500 and eventY 480
                // give 20. If the parent consumes 12 and the view shifts by -12, deltaY drops to 8
                // and lastTouchY becomes 492.
                int deltaY = lastTouchY - eventY;
                //NestedPreScroll
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    lastTouchY = eventY - scrollOffset[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                }
                //Event
                returnValue = super.onTouchEvent(event);
                //NestedScroll
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                    lastTouchY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Ends the nested scroll on both lift and cancel so the parent is not left waiting for
            // more moves.
            case MotionEvent.ACTION_UP:
                returnValue = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        return returnValue;
    }
}
