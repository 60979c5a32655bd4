/*
 * Stand-in for com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator (library
 * "indefinitepagerindicator", which no registry serves). Holds only the member this app calls.
 */
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;

/**
 * A row of dots, one per page of the attached pager, with the dot of the shown page drawn larger and
 * darker. For a LoopingViewPager the dots count the items without the looping copies.
 */
public class IndefinitePagerIndicator extends View {

    private static final int DOT_COLOR = Color.parseColor("#C4C4C4");
    private static final int SELECTED_DOT_COLOR = Color.parseColor("#7A7A7A");

    private final float dotRadius;
    private final float selectedDotRadius;
    private final float dotSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LoopingViewPager viewPager;

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes and colours are fixed here; the library reads dot sizes, spacing and colours from
        // its own XML attributes.
        dotRadius = 3 * density;
        selectedDotRadius = 4 * density;
        dotSpacing = 10 * density;
    }

    /**
     * Follows the pager's page changes and adapter changes from now on.
     */
    public void attachToViewPager(LoopingViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                requestLayout();
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getDotCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof LoopingPagerAdapter) {
            return ((LoopingPagerAdapter<?>) adapter).getListCount();
        }
        return adapter.getCount();
    }

    private int getSelectedDot() {
        return viewPager == null ? 0 : viewPager.getIndicatorPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getDotCount() * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * selectedDotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        int selected = getSelectedDot();
        float startX = (getWidth() - count * dotSpacing) / 2f + dotSpacing / 2f;
        float centerY = getHeight() / 2f;
        // Every item gets a dot and the selection moves without animation, whereas the library
        // shows a limited number of dots, fades the ones at the ends and slides them as pages
        // change.
        for (int i = 0; i < count; i++) {
            boolean isSelected = i == selected;
            paint.setColor(isSelected ? SELECTED_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(startX + i * dotSpacing, centerY, isSelected ? selectedDotRadius : dotRadius, paint);
        }
    }
}
