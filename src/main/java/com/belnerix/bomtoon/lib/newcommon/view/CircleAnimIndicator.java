/*
 * A horizontal row of page-indicator dots in which one dot shows the selected image and is scaled
 * up, while the previously enlarged dot is shrunk back. setup creates the dots and must run before
 * selectItem. Each dot records whether it is enlarged as a view tag keyed by its own id, so
 * selectItem animates only the dot that is actually grown. The margin setter affects only dots
 * made by a later setup call; duration and size affect only later animations.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CircleAnimIndicator extends LinearLayout {
    private int itemMargin = 10;
    private int unselectedResId, selectedResId;
    private Context context;
    private ImageView[] dots;
    private int animDuration = 250;
    private float circleSize = 1.5f;

    public CircleAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call appends size new dots without removing existing children, so calling it twice
     * doubles the row; with size 0 the row stays empty and the selectItem(0) call does nothing.
     */
    public void setup(int size, int unselectResId, int selectResId) {
        this.unselectedResId = unselectResId;
        this.selectedResId = selectResId;
        dots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            dots[i] = new ImageView(context);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = itemMargin;
            params.bottomMargin = itemMargin;
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            params.gravity = Gravity.CENTER;
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(unselectResId);
            // Every dot starts marked as not grown, so the first selectItem shrinks nothing.
            dots[i].setTag(dots[i].getId(), false);
            addView(dots[i]);
        }
        selectItem(0);
    }

    /**
     * The chosen dot is regrown even if it is already selected, and an out-of-range index shrinks
     * the grown dots and grows none. Example with 3 dots, dot 0 grown, selectItem(2): dot 2 grows
     * from 1 to 1.5, dot 0 (tag true) shrinks from 1.5 to 1, and dot 1 is left alone.
     */
    public void selectItem(int index) {
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setImageResource(selectedResId);
                animateGrow(dots[i], 1, circleSize);
            } else {
                if (((boolean) dots[i].getTag(dots[i].getId()))) {
                    dots[i].setImageResource(unselectedResId);
                    animateShrink(dots[i], circleSize, 1);
                }
            }
        }
    }

    /**
     * Scales around the view's center; fillAfter keeps the final scale on screen after the
     * animation ends, because the view's layout size never changes. The tag records that the dot
     * is grown.
     */
    public void animateGrow(View view, float firstScale, float secondScale) {
        Animation anim = new ScaleAnimation(
                firstScale, secondScale,
                firstScale, secondScale,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        );
        anim.setFillAfter(true);
        anim.setDuration(animDuration);
        view.startAnimation(anim);
        view.setTag(view.getId(), true);
    }

    /**
     * Mirror of animateGrow that marks the view as not grown, so a later selectItem skips it.
     */
    public void animateShrink(View view, float firstScale, float secondScale) {
        Animation anim = new ScaleAnimation(
                firstScale, secondScale,
                firstScale, secondScale,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        );
        anim.setFillAfter(true);
        anim.setDuration(animDuration);
        view.startAnimation(anim);
        view.setTag(view.getId(), false);
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }
}
