/*
 * Draws a horizontal row of dot images marking the current page of a CustomPageSetEntity. The
 * constructor resolves selected and normal drawables from styled attributes, with grey circle
 * fallbacks, and builds layout params shared by all dots. selectPage and selectPages first hide
 * the view when the entity is null or has its indicator off, then call updateDotCount so enough
 * dots exist before recoloring. Dots are created lazily and never removed; surplus ones are only
 * hidden.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnerix.bomtoon.lib.R;


import java.util.ArrayList;

public class CustomEmoticonsIndicatorView extends LinearLayout {

    protected final Context context;
    protected final Drawable selectedDrawable;
    protected final Drawable normalDrawable;
    protected final LinearLayout.LayoutParams params;
    protected ArrayList<ImageView> dots;

    public CustomEmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);

        // All final fields must be assigned on every path, so with a null context they are set to
        // null and no attributes are read.
        if (this.context == null) {
            normalDrawable = null;
            selectedDrawable = null;
            params = null;
            return;
        }

        // load defined attrs
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmoticonsIndicatorView, 0, 0);
        Drawable selectDraw=null;
        Drawable nomalDraw=null;
        try {
            selectDraw = typedArray.getDrawable(R.styleable.EmoticonsIndicatorView_bmpSelect);
            nomalDraw = typedArray.getDrawable(R.styleable.EmoticonsIndicatorView_bmpNomal);
        } finally {
            // Recycling in finally returns the TypedArray even if reading a drawable throws.
            typedArray.recycle();
        }

        // 속성이 없으면 기본 원형 인디케이터 사용
        if(nomalDraw == null) nomalDraw = this.context.getResources().getDrawable(R.drawable.indicator_light_grey_fill_circle);
        if(selectDraw == null) selectDraw = this.context.getResources().getDrawable(R.drawable.indicator_bold_grey_fill_circle);

        selectedDrawable = selectDraw;
        normalDrawable = nomalDraw;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 4 dp gap converted to pixels, applied to every dot including the first.
        params.leftMargin = sj.keyboard.utils.EmoticonsKeyboardUtils.dip2px(context, 4.0f);
    }

    /**
     * Shows or hides the whole indicator and tells callers whether to go on; false means no dot is
     * touched.
     */
    protected boolean applyVisibility(CustomPageSetEntity entity) {
        if (entity == null || !entity.isShowIndicator()) {
            setVisibility(GONE);
            return false;
        } else {
            setVisibility(VISIBLE);
            return true;
        }
    }

    public void selectPages(int positionOffset, int position, CustomPageSetEntity entity) {
        if (!applyVisibility(entity)) return;
        updateDotCount(entity.getPageCount());

        // Negative values, or an offset equal to the position, reset both to 0; e.g. (2, 2) ends
        // with dot 0 selected.
        if (positionOffset < 0 || position < 0 || position == positionOffset) {
            positionOffset = position = 0;
        }
        ImageView offsetDot = dots.get(positionOffset >= 0 ? positionOffset : 0);
        ImageView dot = dots.get(position >= 0 ? position : 0);

        // The previous dot is cleared before the new one is set, so when both are the same dot it
        // ends selected; all other dots keep their current drawable.
        offsetDot.setImageDrawable(normalDrawable);
        dot.setImageDrawable(selectedDrawable);
    }

    /**
     * Resets every dot to normal and then selects one; position must be below the number of dots.
     */
    public void selectPage(int position, CustomPageSetEntity entity) {
        if (!applyVisibility(entity)) return;
        updateDotCount(entity.getPageCount());

        for (ImageView dot : dots) {
            dot.setImageDrawable(normalDrawable);
        }
        ImageView selectedDot = dots.get(position);
        selectedDot.setImageDrawable(selectedDrawable);
    }

    /**
     * Grows the dot list to pageCount but never shrinks it; only the very first dot created starts
     * selected.
     */
    protected void updateDotCount(int pageCount) {
        if (dots == null) {
            dots = new ArrayList<>();
        }

        if (pageCount > dots.size()) {
            for (int i = dots.size(); i < pageCount; i++) {
                ImageView dot = new ImageView(context);
                dot.setImageDrawable(i == 0 ? selectedDrawable : normalDrawable);
                addView(dot, params);
                dots.add(dot);
            }
        }

        // Visibility follows the current page count, e.g. going from 5 pages to 3 keeps five views
        // but hides dots 3 and 4.
        for (int i = 0; i < dots.size(); i++) {
            if (i >= pageCount) {
                dots.get(i).setVisibility(GONE);
            } else {
                dots.get(i).setVisibility(VISIBLE);
            }

        }
    }
}
