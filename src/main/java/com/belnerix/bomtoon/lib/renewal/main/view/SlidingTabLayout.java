/*
 * Keeps a row of tab views in sync with a ViewPager in both directions. setViewPager rebuilds the
 * row from the adapter and installs a PageListener. onPageScrolled stores the position and
 * fraction, scrolls the strip and redraws, so onDraw can slide the indicator between two tabs,
 * while onPageSelected recolors the tabs. Subclasses change how tabs look through createTabView
 * and applyTabState.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.R;

/**
 * Scrollable strip with one tab per page of a ViewPager, titled by the adapter's page titles. A
 * tap on a tab moves the pager there, and a bar under the tabs follows the pager while it is
 * swiped. The selected tab's title is pink, the others black.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int INDICATOR_HEIGHT_DP = 2;
    private static final int TAB_PADDING_DP = 12;

    /**
     * The only direct child of the scroll view. Tabs are added in page order, so child i belongs
     * to page i.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    /**
     * Leftmost page of the current scroll, taken from onPageScrolled. The indicator starts from
     * its tab.
     */
    private int selectedPosition;
    /**
     * Fraction from 0 to 1 of the way toward the next page. It is 0 when the pager is settled.
     */
    private float selectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower, so their weights
        // spread them out.
        setFillViewport(true);
        // Ensures onDraw runs, so the indicator gets painted.
        setWillNotDraw(false);

        indicatorPaint.setColor(getResources().getColor(R.color.renewal_hot_pink));

        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page of the pager's current adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first makes a repeated call rebuild the tabs rather than append to them.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new PageListener());

        PagerAdapter adapter = viewPager.getAdapter();
        // Creates one tab per page at this moment. Pages added to the adapter later get no tab
        // until setViewPager is called again.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTabView(getContext(), i, adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Wrap width with weight 1 shares spare width equally among the tabs when they all fit
            // on screen.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Places the indicator at the pager's current page with no offset, so the bar is correct
        // before any scroll event arrives.
        selectedPosition = viewPager.getCurrentItem();
        selectionOffset = 0f;
        updateTabStates();
    }

    /**
     * The view of one tab: its page title.
     */
    protected View createTabView(Context context, int position, CharSequence title) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dpToPx(TAB_PADDING_DP);
        textView.setPadding(padding, 0, padding, 0);
        textView.setText(title);
        return textView;
    }

    /**
     * Marks one tab as selected or not.
     */
    protected void applyTabState(View tab, boolean selected) {
        tab.setSelected(selected);
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(getResources().getColor(selected ? R.color.renewal_hot_pink : R.color.tab_black));
        }
    }

    protected int dpToPx(int dp) {
        // Rounds to the nearest pixel: 2 dp at density 2.625 gives 5.25 + 0.5, truncated to 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updateTabStates() {
        // Without a pager, tab 0 is marked selected.
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applyTabState(tabStrip.getChildAt(i), i == current);
        }
    }

    /**
     * Scrolls so that the tab under the indicator stays in view.
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centers the tab on screen, moved by the swipe fraction. A 200px tab at left 400 in a
        // 1000px view with offset 0.5 gives 400 + 100 - 400 = 100; scrollTo clamps values outside
        // the scroll range.
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(target, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabStrip.getChildAt(selectedPosition + 1);
        // Moves both edges toward the next tab by the offset. For example, offset 0.25 from a tab
        // at 0–100 toward one at 100–300 draws 25–150.
        if (selectionOffset > 0f && next != null) {
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - dpToPx(INDICATOR_HEIGHT_DP), right, bottom, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Only recolors the tabs; the indicator is driven by onPageScrolled.
            updateTabStates();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
