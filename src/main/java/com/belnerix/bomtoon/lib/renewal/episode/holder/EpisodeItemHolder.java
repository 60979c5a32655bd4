/*
 * A RecyclerView holder for one row of the episode list. The constructor looks up every child view
 * once and stores it in a public field. Code holding the holder then fills in text, images,
 * badges, price, wait-free and renting labels directly through these fields. The layout holds both
 * a standard episode row and a banner row, so the binding code picks which container to show for
 * each item.
 */
package com.belnerix.bomtoon.lib.renewal.episode.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;

public class EpisodeItemHolder extends RecyclerView.ViewHolder {

    public LinearLayout standardRow;
    public TextView episodeUpdate;
    public TextView episodeTitle;
    public TextView episodeSubtitle;
    public TextView upBadge;
    public TextView adultBadge;
    public TextView coinText;
    public TextView orgCoinText;
    public ImageView thumbnail;
    public ImageView thumbnailGrayscale;
    public RelativeLayout orgCoinLayout;
    public ImageView waitFreeKeyIcon;
    public TextView waitFreeDayText;
    public TextView rentingText;
    public ImageView likeIcon;
    public ImageView bookmarkIcon;
    public LinearLayout bannerRow;
    public TextView bannerTitle;
    public TextView bannerSubtitle;
    public ImageView bannerThumb;

    public EpisodeItemHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /**
     * Each id must exist in the inflated item layout; a missing one leaves its field null, and
     * later access to that field fails.
     */
    private void bindViews(View view) {
        episodeUpdate = (TextView) view.findViewById(R.id.episode_update);
        episodeTitle = (TextView) view.findViewById(R.id.episode_title);
        episodeSubtitle = (TextView) view.findViewById(R.id.episode_subtitle);
        upBadge = (TextView) view.findViewById(R.id.textview_up_badge);
        adultBadge = (TextView) view.findViewById(R.id.textview_adult_badge);
        coinText = (TextView) view.findViewById(R.id.coin);
        orgCoinText = (TextView) view.findViewById(R.id.org_coin);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        thumbnailGrayscale = (ImageView) view.findViewById(R.id.thumbnail_grayscale);
        orgCoinLayout = (RelativeLayout) view.findViewById(R.id.org_coin_layout);
        waitFreeKeyIcon = (ImageView) view.findViewById(R.id.wait_free_key);
        waitFreeDayText = (TextView) view.findViewById(R.id.wait_free_day);
        rentingText = (TextView) view.findViewById(R.id.textview_renting);
        likeIcon = (ImageView) view.findViewById(R.id.iv_like_episode);
        bookmarkIcon = (ImageView) view.findViewById(R.id.iv_book_mark);

        // Both row containers are looked up for every item, whichever kind of row it will display.
        standardRow = view.findViewById(R.id.ll_standard_row);
        bannerRow = view.findViewById(R.id.ll_banner_row);

        bannerTitle = view.findViewById(R.id.tv_banner_title);
        bannerSubtitle = view.findViewById(R.id.tv_banner_sub);
        bannerThumb = view.findViewById(R.id.banner_thumb);

    }
}
