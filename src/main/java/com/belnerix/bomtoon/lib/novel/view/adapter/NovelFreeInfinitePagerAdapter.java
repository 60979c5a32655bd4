/*
 * Supplies the banner pages as a LoopingPagerAdapter over wait-free comics. Each page inflates a
 * cell, loads the thumbnail bitmap with Glide at a size derived from screen width, and fills in
 * title, wait period, author and remaining time. Tapping a page opens the episode list with a
 * listener that, on successful use, cancels and stops refresh through the fragment callback, so
 * setCallback must run first. getItemPosition returns POSITION_NONE so pages are rebuilt whenever
 * the data set changes.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.novelfragment.NovelFreeFragment;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class NovelFreeInfinitePagerAdapter extends com.asksira.loopingviewpager.LoopingPagerAdapter<ComicItemVO> {

    private TextView titleView;
    private TextView authorView;
    private TextView remainTimeView;
    private TextView freeCountView;

    private ImageView thumbnailView;
    private RelativeLayout bannerLayout;

    private RequestManager glide;
    private RenewMainActivity activity;

    private NovelFreeFragment callback;

    /**
     * itemsCanLoop goes to the base class. A failing Glide.with is caught, and glide then stays
     * null.
     */
    public NovelFreeInfinitePagerAdapter(RenewMainActivity activity, ArrayList<ComicItemVO> dataSet, boolean itemsCanLoop) {
        super(activity, dataSet, itemsCanLoop);

        this.activity = activity;

        try {
            glide = com.bumptech.glide.Glide.with(activity);
        } catch (Exception e) {

        }
    }

    public void setCallback(NovelFreeFragment callback) {
        this.callback = callback;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.renewal_novel_today_cell, container, false);
    }

    @Override
    protected void bindView(View convertView, final int listPosition, int viewType) {
        // These fields are reassigned on each bind, so they always point at the views of the page
        // bound last.
        thumbnailView = (ImageView)convertView.findViewById(IdResources.iv_novel_today_image);
        remainTimeView = (TextView)convertView.findViewById(IdResources.tv_novel_today_remain_time);
        freeCountView = (TextView)convertView.findViewById(IdResources.tv_novel_today_free_count);
        titleView = (TextView)convertView.findViewById(IdResources.tv_novel_today_text);
        authorView = (TextView)convertView.findViewById(IdResources.tv_novel_today_author);

        bannerLayout = (RelativeLayout)convertView.findViewById(IdResources.ll_novel_free_banner);

        String banner = getItem(listPosition).getThumbnail();

        //뷰 리소스 초기화
        // 1. thumbnail bitmap load
        com.bumptech.glide.BitmapRequestBuilder thumbnailrq = glide.load(banner).asBitmap();
        thumbnailrq.dontAnimate();
        thumbnailrq.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        thumbnailrq.into(thumbnailView);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The image spans the full screen width and is 47% as tall, so 1080px gives 1080x507.
        int height = (int) ((float) width*(float)0.47);
        RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(width, height);
        thumbnailView.setLayoutParams(lllp);

        if(Build.VERSION.SDK_INT>=21) {
            thumbnailView.setClipToOutline(true);
        }


        titleView.setText(getItem(listPosition).getComicName());
        String freeCountText = String.format(activity.getString(R.string.wait_free_time), getItem(listPosition).getWaitBomPeriodHour());
        freeCountView.setText(freeCountText);
        authorView.setText(getItem(listPosition).getComicAuthor());

        // 남은 기다무 시간
        RelativeLayout.LayoutParams remainTimeParam = (RelativeLayout.LayoutParams)remainTimeView.getLayoutParams();
        // The remaining-time label sits 43% of the width down (464px on a 1080px screen), inside
        // the 507px-high image.
        remainTimeParam.topMargin = (int)((float)width*(float)0.43);
        remainTimeView.setLayoutParams(remainTimeParam);
        // Shows a fixed "free to read" text when wait-free use is available, otherwise the item's
        // remaining-time string.
        if (getItem(listPosition).isWaitFreePosible()) {
            remainTimeView.setText("무료 열람 가능");
        } else {
            remainTimeView.setText(getItem(listPosition).getWaitFreeRemainTime());
        }

        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalEpisodeListActivity.startNewTaskWithListener(activity,getItem(listPosition).getComicId(), activity.getResources().getString(R.string.tab_free), AnalyticsLogger.createPageViewBundle("novel_free", getItem(listPosition).getComicId()),
                        new RenewalEpisodeListActivity.WaitFreeBomUseListner() {
                            @Override
                            public void BomUseListner(boolean bomUseSuccessed) {
                                // Only a successful use keeps the parent from intercepting touches
                                // and cancels and stops the fragment's refresh.
                                if (bomUseSuccessed) {
                                    bannerLayout.getParent().requestDisallowInterceptTouchEvent(true);
                                    callback.cancelRefresh();
                                    callback.stopRefresh();
                                }
                            }
                        });
            }
        });
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page whenever the data set changes, so
     * list swaps always show fresh data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
