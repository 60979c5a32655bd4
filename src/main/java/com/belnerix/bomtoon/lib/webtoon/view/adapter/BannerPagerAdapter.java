/*
 * Fills each page of a looping banner pager with a banner image, sized from the screen width and
 * loaded through Glide, and makes a tap open that banner. The looping adapter calls inflateView to
 * create a page view and bindView to fill it for a list position. Both work from the list handed
 * to the constructor.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.BannerNavigator;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class BannerPagerAdapter extends com.asksira.loopingviewpager.LoopingPagerAdapter<BannerItemVO> {


    private RenewMainActivity activity;
    private ArrayList<BannerItemVO> banners;

    public BannerPagerAdapter(RenewMainActivity activity, ArrayList<BannerItemVO> dataList, boolean isInfinite) {
        super(activity, dataList, isInfinite);
        this.activity = activity;
        // banners is the same list given to the superclass, so the position passed to bindView
        // selects the matching banner in it.
        banners = dataList;
    }

    @Override
    protected void bindView(View convertView, final int listPosition, int viewType) {
        ImageView event = (ImageView) convertView.findViewById(IdResources.home_event_imageview);

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        //91%
        int width = (int) (size.x * 0.91f);
        // 0.527607 of the image width
        int height = (int) (width * 0.527607f);

        // Example: on a 1080 px wide display, width = (int)(1080 × 0.91) = 982 and height =
        // (int)(982 × 0.527607) = 518, both truncated toward zero.
        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(width, height);
        event.setLayoutParams(imageLayoutParam);

        String eventImageUrl = banners.get(listPosition).getThumbnail();


        com.bumptech.glide.BitmapRequestBuilder bitmapRequestBuilder = com.bumptech.glide.Glide.with(activity)
                .load(eventImageUrl).asBitmap();
        // dontAnimate skips the fade-in, SOURCE keeps the downloaded original in the disk cache,
        // ARGB_8888 decodes at full colour depth, and the placeholder shows until the bitmap
        // arrives.
        bitmapRequestBuilder.dontAnimate();
        bitmapRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        bitmapRequestBuilder.format(DecodeFormat.PREFER_ARGB_8888);
        bitmapRequestBuilder.placeholder(R.drawable.no_image);
        bitmapRequestBuilder.into(event);

        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind sets a new listener, so a reused page opens the banner at the position
                // it now shows; the home tab label goes to the navigator with it.
                BannerNavigator.openBanner(activity, banners.get(listPosition), activity.getResources().getString(R.string.tab_home));
            }
        });
    }

    @Override
    protected View inflateView(int listPosition, ViewGroup container, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.publish_home_event_image, container, false);
    }
}
