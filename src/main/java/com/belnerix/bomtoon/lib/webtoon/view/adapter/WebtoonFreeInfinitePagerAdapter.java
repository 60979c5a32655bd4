/*
 * Fills each page of a looping pager with a comic from the free list: a full-width image, title,
 * author, wait period, and either an availability label or the remaining wait time. The looping
 * adapter calls inflateView to create a page and bindView to fill it. bindView looks each item up
 * with getItem and stores the page's views in fields, which each call overwrites, so the fields
 * refer to the page bound last. A tap opens the comic's episode list, and a successful result is
 * reported back to the fragment given through setFreeListener.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.home.FreeWebtoonFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class WebtoonFreeInfinitePagerAdapter extends com.asksira.loopingviewpager.LoopingPagerAdapter<ComicItemVO> {
    private RequestManager glideManager;
    private ImageView todayImage;

    private TextView remainTimeView;
    private TextView freeCountView;
    private TextView titleView;
    private TextView authorView;
    private RenewMainActivity activity;

    private RelativeLayout freeBanner;

    private FreeWebtoonFragment freeListener;

    public WebtoonFreeInfinitePagerAdapter(RenewMainActivity activity, ArrayList<ComicItemVO> dataList, boolean isInfinite) {
        super(activity, dataList, isInfinite);
        this.activity = activity;
        try {
            // One RequestManager tied to the activity serves every page's image load in bindView.
            glideManager = com.bumptech.glide.Glide.with(activity);
        } catch (Exception e) {
        }
    }
    
    public void setFreeListener(FreeWebtoonFragment freeListener) {
        this.freeListener = freeListener;
    }

    @Override
    protected void bindView(View convertView, final int listPosition, int viewType) {
        todayImage = (ImageView) convertView.findViewById(IdResources.iv_today_image);

        remainTimeView = (TextView) convertView.findViewById(IdResources.tv_today_remain_time);
        freeCountView = (TextView) convertView.findViewById(IdResources.tv_today_free_count);
        titleView = (TextView) convertView.findViewById(IdResources.tv_today_text);
        authorView = (TextView) convertView.findViewById(IdResources.tv_today_author);
        freeBanner = (RelativeLayout) convertView.findViewById(IdResources.ll_free_banner);

        String eventImageUrl = getItem(listPosition).getThumbnail();
        com.bumptech.glide.BitmapRequestBuilder bitmapRequestBuilder = glideManager.load(eventImageUrl).asBitmap();
        bitmapRequestBuilder.dontAnimate();
        bitmapRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        bitmapRequestBuilder.into(todayImage);

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        // 47% of the screen width
        int height = (int) (width * 0.47f);

        // Example: a 1080 px wide display gives a 1080 × 507 image, since (int)(1080 × 0.47) =
        // 507.
        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(width, height);
        todayImage.setLayoutParams(imageLayoutParam);

        // setClipToOutline exists only from API 21, so older devices draw the image unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            todayImage.setClipToOutline(true);
        }

        titleView.setText(getItem(listPosition).getComicName());
        // The wait_free_time string is a format pattern filled with the item's wait period in
        // hours.
        String freeCountt = String.format(activity.getString(R.string.wait_free_time), getItem(listPosition).getWaitBomPeriodHour());
        freeCountView.setText(freeCountt);
        authorView.setText(getItem(listPosition).getComicAuthor());

        RelativeLayout.LayoutParams remainParams = (RelativeLayout.LayoutParams) remainTimeView.getLayoutParams();
        // The value is applied as the top margin and is 43% of the width. For example, (int)(1080
        // × 0.43) = 464 px, which places the time text inside the 507 px high image.
        int leftMargin = (int) (width * 0.43f);
        remainParams.topMargin = leftMargin;
        remainTimeView.setLayoutParams(remainParams);
        
        // When the item reports that free viewing is available, a fixed label replaces the
        // remaining-time text.
        if (getItem(listPosition).isWaitFreePosible()) {
            remainTimeView.setText("무료 열람 가능");
        } else {
            remainTimeView.setText(getItem(listPosition).getWaitFreeRemainTime());
        }

        freeBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalEpisodeListActivity.startNewTaskWithListener(activity, getItem(listPosition).getComicId(),
                        activity.getResources().getString(R.string.tab_free),AnalyticsLogger.createPageViewBundle("webtoon_free",getItem(listPosition).getComicId()), new RenewalEpisodeListActivity.WaitFreeBomUseListner() {

                            @Override
                            public void BomUseListner(boolean isSuccess) {
                                // On success the banner's parent is told not to intercept touch
                                // events, and the fragment's refresh is cancelled and stopped;
                                // setFreeListener must have been called before this runs.
                                if (isSuccess) {
                                    freeBanner.getParent().requestDisallowInterceptTouchEvent(true);
                                    freeListener.cancelRefresh();
                                    freeListener.stopRefresh();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected View inflateView(int listPosition, ViewGroup container, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.renewal_webtoon_today_cell, container, false);
    }

    // POSITION_NONE: pages are recreated on every data change
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
