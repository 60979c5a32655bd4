/*
 * Overrides the two tab hooks of SlidingTabLayout. createTabView builds an icon-above-title column
 * for each page, and applyTabState dims the icon and recolors the title. images is read only while
 * tabs are built, so a later change has no effect until setViewPager runs again.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;

/**
 * Tab strip of the quick menu: each tab shows an icon above its page title. The icons follow the
 * quick menu's tab order, which has the hot clip tab at position 4 only when the adult tab is
 * shown, so setImageSet must be called with the same condition before setViewPager.
 */
public class QuickTabSlidingTabLayout extends SlidingTabLayout {

    /**
     * One icon per tab position for the set without the hot clip tab, 7 entries in all.
     */
    private static final int[] IMAGES = {
            R.drawable.quick_tab_wait, R.drawable.quick_tab_event, R.drawable.quick_tab_bl,
            R.drawable.quick_tab_pan, R.drawable.quick_tab_genre, R.drawable.quick_tab_onecoin,
            R.drawable.quick_tab_rent
    };

    private static final int[] ADULT_IMAGES = {
            R.drawable.quick_tab_wait, R.drawable.quick_tab_event, R.drawable.quick_tab_bl,
            R.drawable.quick_tab_pan, R.drawable.quick_tab_hotclip, R.drawable.quick_tab_genre,
            R.drawable.quick_tab_onecoin, R.drawable.quick_tab_rent
    };

    /**
     * Defaults to the set without the hot clip tab when setImageSet is never called.
     */
    private int[] images = IMAGES;

    public QuickTabSlidingTabLayout(Context context) {
        super(context);
    }

    public QuickTabSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks the icon set with the hot clip tab when adultTabShown is true.
     */
    public void setImageSet(boolean adultTabShown) {
        images = adultTabShown ? ADULT_IMAGES : IMAGES;
    }

    @Override
    protected View createTabView(Context context, int position, CharSequence title) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        // Horizontal padding only, so the tab's height comes from the strip.
        int padding = dpToPx(8);
        tab.setPadding(padding, 0, padding, 0);

        ImageView icon = new ImageView(context);
        // A tab beyond the array's length gets no icon instead of throwing, for example an eighth
        // tab with the 7-entry set.
        if (position < images.length) {
            icon.setImageResource(images[position]);
        }
        int size = dpToPx(24);
        tab.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setText(title);
        tab.addView(titleView);
        return tab;
    }

    @Override
    protected void applyTabState(View tab, boolean selected) {
        tab.setSelected(selected);
        // Relies on the child order from createTabView, with the icon at 0 and the title at 1. A
        // tab of any other shape would fail this cast.
        LinearLayout layout = (LinearLayout) tab;
        // Unselected icons are drawn at 40% opacity.
        layout.getChildAt(0).setAlpha(selected ? 1f : 0.4f);
        ((TextView) layout.getChildAt(1)).setTextColor(getResources().getColor(selected ? R.color.renewal_hot_pink : R.color.tab_black));
    }
}
