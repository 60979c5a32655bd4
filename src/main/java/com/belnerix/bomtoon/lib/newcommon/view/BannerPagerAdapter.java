/*
 * Supplies the pages of a looping banner pager, one per BannerItemVO, by inflating a banner layout
 * and filling its image from the item's thumbnail URL through Glide. A tap on a page passes that
 * banner and the source string to BannerNavigator. The activity given to the constructor serves
 * both as Glide's lifecycle owner and as the context for navigation, and the list handed to the
 * superclass is kept here so positions can be looked up.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.BannerNavigator;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class BannerPagerAdapter extends com.asksira.loopingviewpager.LoopingPagerAdapter<BannerItemVO> {

    private BaseActivity activity;
    private ArrayList<BannerItemVO> banners = new ArrayList<>();
    private String source;

    public BannerPagerAdapter(BaseActivity activity, ArrayList<BannerItemVO> banners, String source) {
        super(activity, banners, true);

        this.activity = activity;
        this.banners = banners;
        this.source = source;
    }

    @Override
    protected void bindView(View view, final int position, int viewType) {
        ImageView bannerImage = (ImageView)view.findViewById(IdResources.banner_image);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        String bannerUrl = banners.get(position).getThumbnail();
        com.bumptech.glide.BitmapRequestBuilder requestOptions = com.bumptech.glide.Glide.with(this.activity)
                .load(bannerUrl)
                .asBitmap();

        // The builder is set up before into(), which starts the load: no fade-in, the downloaded
        // source data is cached on disk, decoding prefers 32-bit ARGB, and the no_image drawable
        // shows until the bitmap arrives.
        requestOptions.dontAnimate();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        requestOptions.placeholder(R.drawable.no_image);
        requestOptions.into(bannerImage);

        // The click listener is set again on every bind, so a reused page view always opens the
        // banner at the position it was last bound to.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerNavigator.openBanner(BannerPagerAdapter.this.activity, banners.get(position), source);
            }
        });
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int position) {
        // attachToRoot is false because the pager adds the returned view to the container itself.
        return LayoutInflater.from(context).inflate(R.layout.fragment_banner, container, false);
    }

}
