/*
 * A ViewPager whose swipe paging can be switched off: while disabled, it neither intercepts nor
 * handles touch events, so its children still receive touches and pages change only through code.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;        //Default to true

    public CustomViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        if( pagingEnabled ){
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if( pagingEnabled ){
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Checked on each incoming touch event, so a change applies from the next event onward.
     */
    public void setPagingEnabled(boolean pagingEnabled){
        this.pagingEnabled = pagingEnabled;
    }
}
