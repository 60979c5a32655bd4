/*
 * Supplies pages for a looping view pager, one per banner in the list given to the constructor.
 * Each page is sized from the current screen width. It draws the banner thumbnail as a Glide
 * bitmap over a rounded background, and a tap opens the episode list for that banner's comic in a
 * new task.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class BannerPagerAdapter extends com.asksira.loopingviewpager.LoopingPagerAdapter<BannerItemVO> {
    private RenewMainActivity mainActivity;
    /**
     * Same list passed to the superclass; bindView indexes it directly by position.
     */
    private ArrayList<BannerItemVO> bannerItems;

    public BannerPagerAdapter(RenewMainActivity context, ArrayList<BannerItemVO> items, boolean isInfinite) {
        super(context, items, isInfinite);
        mainActivity = context;
        bannerItems = items;
    }

    @Override
    protected void bindView(View convertView, final int position, int viewType) {
        ImageView imageView = (ImageView) convertView.findViewById(IdResources.imageView);

        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The width is 91.4166% of the screen and the height 41.6282% of that. For 1080 px:
        // (int)(1080*0.914166)=987 wide, (int)(987*0.416282)=410 high.
        int bannerWidth = (int) (width * 0.914166f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerWidth, (int) (bannerWidth * 0.416282f));
        imageView.setLayoutParams(layoutParams);
        GradientDrawable drawable = (GradientDrawable) mainActivity.getResources().getDrawable(R.drawable.bg_rounded_thumb_5dp);
        imageView.setBackground(drawable);

        // setClipToOutline exists from API 21. On those versions the bitmap is cut to the rounded
        // background's outline, while older versions show square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setClipToOutline(true);
        }

        String thumbnail = bannerItems.get(position).getThumbnail();
        com.bumptech.glide.BitmapRequestBuilder b = com.bumptech.glide.Glide.with(mainActivity).load(thumbnail).asBitmap();
        b.dontAnimate();
        b.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // ARGB_8888 keeps full colour depth for the banner, instead of whatever default decode
        // format Glide would pick.
        b.format(DecodeFormat.PREFER_ARGB_8888);
        b.placeholder(R.drawable.no_image);
        b.into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comic key is read again at click time from the current list, and the
                // page-view bundle tags the source as "main".
                RenewalEpisodeListActivity.startNewTask(mainActivity,
                        bannerItems.get(position).getComicKey(),
                        mainActivity.getResources().getString(R.string.tab_home),
                        AnalyticsLogger.createPageViewBundle("main", bannerItems.get(position).getComicKey()));
            }
        });
    }

    @Override
    protected View inflateView(int position, ViewGroup container, int viewType) {
        // Uses the superclass's context field. attachToRoot is false because the pager adds the
        // view itself.
        return LayoutInflater.from(context).inflate(R.layout.main_free_sale_itm, container, false);
    }
}
