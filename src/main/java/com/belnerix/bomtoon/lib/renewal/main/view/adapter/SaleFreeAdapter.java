/*
 * Shows a list made of one header row followed by one banner row per BannerItemVO. Position 0 is
 * always the header, so getItemCount adds one to the banner count and banner rows read the banner
 * at position minus one. The header's button sends the app's main activity to its home tab and
 * closes the current activity. A banner row loads its image through Glide at a height derived from
 * the screen width, and tapping it opens the episode list of the banner's comic.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class SaleFreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<BannerItemVO> banners;
    private String source;

    /**
     * Serves both as the header's view type and as its position; isTopPosition compares the
     * position against this value, 0.
     */
    private int viewTypeTop = 0;
    private int viewTypeItem = 1;

    public SaleFreeAdapter(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, ArrayList<BannerItemVO> banners, String logCategory) {
        this.activity = activity;
        this.banners = banners;
        this.source = logCategory;

    }

    private boolean isTopPosition(int position) {
        return position == viewTypeTop;
    }

    /**
     * With three banners this returns 4: the header at position 0 and banners at positions 1 to 3.
     */
    @Override
    public int getItemCount() {
        // one extra row for the top "more" header
        return 1 + banners.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isTopPosition(position)) return viewTypeTop;
        return viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreViewHolder) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            // Clicking reaches the main activity through the AppController singleton, switches it
            // to the home tab, then finishes the hosting activity.
            moreViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.getInstance().getRenewMainActivity().moveToHomeTab();
                    activity.finish();
                }
            });
        } else if (holder instanceof BannerViewHolder) {

            // Binding happens only when banners exist; otherwise the row keeps whatever it showed
            // before.
            if (banners != null && banners.size() > 0) {
                BannerViewHolder viewHolder = (BannerViewHolder) holder;
                // Shifts past the header: position 1 reads banners.get(0), and position 3 reads
                // banners.get(2).
                final BannerItemVO banner = banners.get(position - 1);

                viewHolder.thumbnail.setVisibility(View.VISIBLE);

                String imgAddress = banner.getThumbnail();

                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Height is about 39.68% of the display width while width fills the parent; a
                // 1080-pixel display gives (int)428.57 = 428.
                float variable1 = 0.3968254f * size.x;
                int thumbnailHeight = (int) (variable1);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thumbnailHeight);
                viewHolder.thumbnail.setLayoutParams(params);

                // asBitmap with PREFER_ARGB_8888 decodes at full colour depth, and dontAnimate
                // drops the transition when the image replaces the placeholder.
                com.bumptech.glide.BitmapRequestBuilder glideRequest = com.bumptech.glide.Glide.with(activity)
                        .load(imgAddress)
                        .asBitmap();
                glideRequest.placeholder(R.drawable.no_image);
                glideRequest.dontAnimate();
                glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                glideRequest.format(DecodeFormat.PREFER_ARGB_8888);
                glideRequest.into(viewHolder.thumbnail);


                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The banner's comic key serves as the comic id, and the constructor's
                        // logCategory is the source.
                        RenewalEpisodeListActivity.startNewTask(activity, banner.getComicKey(), source, AnalyticsLogger.createPageViewBundle("main", banner.getComicKey()));
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == viewTypeTop) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_main_sale_free_top, viewGroup, false);
            holder = new MoreViewHolder(view);
        } else if (viewType == viewTypeItem) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_main_sale_free_item, viewGroup, false);
            holder = new BannerViewHolder(view);
        } else {
            // Any view type other than 0 or 1 is rejected with a RuntimeException that names the
            // value.
            throw new RuntimeException("No match for " + viewType + ".");
        }

        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Header row holder; only its more button is bound.
     */
    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout moreButton;

        public MoreViewHolder(View v) {
            super(v);
            rootView = v;
            moreButton = (LinearLayout) rootView.findViewById(IdResources.button_main_sale_more);

        }
    }

    /**
     * Banner row holder; the root view takes the click, and the thumbnail gets a new height on
     * each bind.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;

        public BannerViewHolder(View v) {
            super(v);
            rootView = v;
            thumbnail = rootView.findViewById(IdResources.thumbnail);
        }
    }
}
