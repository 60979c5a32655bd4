/*
 * Binds a list of comics into square-thumbnail grid cells for RenewalComicGridActivity, one cell
 * per list entry. onCreateViewHolder inflates the row layout, and GridComicViewHolder looks up the
 * row's child views once. onBindViewHolder then sizes the thumbnail from the display width, starts
 * a Glide load, fills the texts and sets each badge's visibility from the comic's flags. The
 * displayType passed to the constructor stays fixed for the adapter's life. It decides whether the
 * recommend and category badges are managed, and which analytics page name a tap reports when it
 * opens that comic's episode list in a new task.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, stored by reference. Its size is the item count, so changes the caller
     * makes to it appear only after the adapter is notified.
     */
    private ArrayList<ComicItemVO> comics;
    private RenewalComicGridActivity activity;
    private String sectionName = null;
    /**
     * Set once in the constructor; 105 is the only value the bind and click code test for.
     */
    private int displayType = 0;

    public ComicGridAdapter2(RenewalComicGridActivity activity, androidx.fragment.app.FragmentManager fm, ArrayList<ComicItemVO> comics, String sectionName, int displayType) {
        this.activity = activity;
        this.comics = comics;
        this.sectionName = sectionName;
        this.displayType = displayType;
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    @Override
    public long getItemId(int position) {
        return getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final GridComicViewHolder viewHolder = (GridComicViewHolder) vh;

        if (comics != null && comics.size() > 0) {
            final ComicItemVO comic = comics.get(position);
            // The grid cells load the thumbnail10 image, while the list adapters load
            // getThumbnail.
            String photo = comic.getThumbnail10();

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The thumbnail is a square whose side is 45% of the display width in pixels. For
            // example, a 1080 px wide display gives (int)(1080 * 0.45) = 486 px per side. The size
            // is recomputed on every bind.
            int thumbnailWidth = (int) (size.x * 0.45f);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
            viewHolder.thumbnail.setLayoutParams(lp);

            // Outline clipping exists only from API 21, so older devices draw the thumbnail
            // unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.thumbnail.setClipToOutline(true);
            }

            // The placeholder shows until the image arrives, and dontAnimate skips the fade-in on
            // reused cells. SOURCE caches the downloaded original on disk. Calling into() on a
            // reused ImageView replaces that view's earlier request.
            com.bumptech.glide.DrawableTypeRequest<String> load = Glide.with(activity)
                    .load(photo);
            load.placeholder(R.drawable.no_image);
            load.dontAnimate();
            load.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            load.into(viewHolder.thumbnail);

            viewHolder.titleText.setText(comic.getComicName());
            viewHolder.viewCountText.setText(comic.getViewCount());
            viewHolder.genreText.setText(comic.getComicAuthor());

            // The free-count badge is hidden on every bind and never shown by this adapter.
            viewHolder.freeCountBadgeText.setVisibility(View.GONE);
            viewHolder.freeCountBadgeLayout.setVisibility(View.GONE);

            // Each badge is set both ways on every bind because the holder is reused across
            // positions. Setting only VISIBLE would leave an earlier comic's badge showing.
            if (comic.isAdultComic()) {
                viewHolder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adultBadge.setVisibility(View.GONE);
            }

            if (comic.isUpComic()) {
                viewHolder.upBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upBadge.setVisibility(View.GONE);
            }

            if (comic.isWaitFreeComic()){
                viewHolder.freeClockLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.freeClockLayout.setVisibility(View.GONE);
            }

            // display type 105 leaves the recommend and series badges untouched
            if (displayType != 105) {

                // The recommend badge gives way to the wait-free clock, so a comic flagged both
                // recommend and wait-free shows only the clock.
                if (comic.isRecommendComic() && !comic.isWaitFreeComic()) {
                    viewHolder.recommendBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.recommendBadge.setVisibility(View.GONE);
                }

                // The category badges are cleared first. Novel then takes precedence over rest,
                // and rest over short and weekly, while short and weekly can both show. For
                // example, a novel that is also weekly shows only the novel badge.
                viewHolder.novelBadge.setVisibility(View.GONE);
                viewHolder.shortBadge.setVisibility(View.GONE);
                viewHolder.weekBadge.setVisibility(View.GONE);
                viewHolder.freeBadge.setVisibility(View.GONE);


                if(comic.isNovelComic()){
                    viewHolder.novelBadge.setVisibility(View.VISIBLE);
                } else if (comic.isRestComic()) {
                    viewHolder.freeBadge.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.shortBadge.setVisibility(comic.isShorttoonComic() ? View.VISIBLE : View.GONE);
                    viewHolder.weekBadge.setVisibility(comic.isWeeklyComic() ? View.VISIBLE : View.GONE);
                }
            }

            // A new listener is attached on each bind so it holds this position's comic. Type 105
            // reports the page as wait_bom and every other type as main, both with the same
            // sectionName.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(displayType == 105) {
                        RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), sectionName, AnalyticsLogger.createPageViewBundle("wait_bom",comic.getComicId()));
                    }else{
                        RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), sectionName, AnalyticsLogger.createPageViewBundle("main",comic.getComicId()));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The viewType argument (named position) is ignored, so every cell uses the same grid
        // layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
        return new GridComicViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Finds each child view once when the row is created, so binding reads fields instead of
     * searching the view tree.
     */
    private static class GridComicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public GridComicViewHolder(View view) {
            super(view);
            rootView = view;
            thumbnail = (ImageView) view.findViewById(IdResources.thumbnail_top);
            titleText = (TextView) view.findViewById(IdResources.title_top);
            viewCountText = (TextView) view.findViewById(IdResources.textview_rent_view_count);
            genreText = (TextView) view.findViewById(IdResources.tv_genre);
            freeCountBadgeText = (TextView) view.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeLayout = (LinearLayout) view.findViewById(IdResources.layout_free_count_badge_back);
            adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            recommendBadge = (TextView)view.findViewById(IdResources.textview_recommend);
            newBadge = (TextView)view.findViewById(IdResources.textview_new_badge);

            shortBadge = (TextView) view.findViewById(IdResources.textview_badge_short);
            novelBadge = (TextView) view.findViewById(IdResources.textview_badge_novel);
            weekBadge = (TextView) view.findViewById(IdResources.textview_week_badge);
            freeBadge = (TextView) view.findViewById(IdResources.textview_free_badge);
            freeClockLayout = (RelativeLayout)view.findViewById(IdResources.rl_image_free_clock);
        }

        public ImageView thumbnail;
        public TextView titleText;
        public TextView viewCountText;
        public TextView genreText;
        public TextView freeCountBadgeText;
        public LinearLayout freeCountBadgeLayout;
        public TextView adultBadge;
        public TextView upBadge;
        public TextView recommendBadge;
        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView freeBadge;
        public RelativeLayout freeClockLayout;

    }

}
