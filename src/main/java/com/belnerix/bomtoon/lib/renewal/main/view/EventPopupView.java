/*
 * Builds a self-contained banner view: one wrap-sized image that loads from a URL and forwards
 * every tap to the listener given at construction.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

/**
 * Event lottery banner: the lottery's image, which the caller places at a random spot over its
 * screen. A tap on the image reports to the listener, which draws the lottery.
 */
public class EventPopupView extends RelativeLayout {

    public interface EventBannerListener {
        void onBannerClick();
    }

    /**
     * listener is called on every tap with no null check, so a non-null listener is required.
     */
    public EventPopupView(Activity activity, String imageUrl, final EventBannerListener listener) {
        super(activity);

        ImageView bannerImage = new ImageView(activity);
        bannerImage.setAdjustViewBounds(true);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClick();
            }
        });
        // Wrap-sized with adjustViewBounds, so the banner keeps the image's own aspect ratio and
        // the caller's placement decides where it sits.
        addView(bannerImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Glide.with throws for a destroyed activity; the image is then skipped.
        try {
            Glide.with(activity).load(imageUrl).into(bannerImage);
        } catch (Exception e) {
        }
    }
}
