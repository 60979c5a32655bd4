/*
 * Changes only measurement; how the bitmap is scaled inside those bounds is still set by
 * ImageView's scale type.
 */
package com.belnerix.bomtoon.lib.newcommon.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fills the width it is given and takes the height that keeps the image's aspect
 * ratio, so a viewer page of any size shows whole at full width. Without an image it measures as
 * a plain ImageView.
 */
public class RenewalResizableImageView extends ImageView {

    public RenewalResizableImageView(Context context) {
        super(context);
    }

    public RenewalResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic size, such as plain colors, report -1, and 0 would divide by
        // zero, so both fall back to normal measuring.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and a 720x1280 image give 1080*1280/720 = 1920. ceil rounds a
        // fractional result up, and the height spec is ignored.
        int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
