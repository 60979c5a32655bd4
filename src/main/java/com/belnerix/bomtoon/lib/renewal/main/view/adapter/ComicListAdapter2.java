/*
 * Binds comics into list rows for RenewalComicListActivity with the same create-then-bind flow as
 * the grid adapter. ListComicViewHolder looks up the row's child views once. onBindViewHolder
 * sizes a square thumbnail from the display width, loads it with Glide, fills title, author, view
 * count and genres, and sets each badge's visibility from the comic's flags. The constructor's
 * displayType never changes afterwards, and the value 101 switches the row from new-badge mode to
 * wait-free-clock mode. Tapping a row opens that comic's episode list in a new task, reported
 * under the main page name.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ComicItemVO> comics;
    private RenewalComicListActivity activity;
    private String sectionName = null;
    /**
     * Fixed at construction; 101 is the only value tested.
     */
    private int displayType = 0;

    public ComicListAdapter2(RenewalComicListActivity activity, androidx.fragment.app.FragmentManager fm, ArrayList<ComicItemVO> comics, String sectionName, int displayType) {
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
        return comics.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final ListComicViewHolder viewHolder = (ListComicViewHolder) vh;

        if (comics != null && comics.size() > 0) {
            final ComicItemVO comic = comics.get(position);
            // Made visible on every bind; nothing in this adapter hides it.
            viewHolder.layoutTop.setVisibility(View.VISIBLE);

            String photo = comic.getThumbnail();

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The thumbnail side is about 21% of the display width. For example, 1080 px gives
            // (int)(1080 * 0.210388) = (int)227.2 = 227 px, used for both width and height.
            int thumbnailWidth = (int) (size.x * 0.210388f);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
            viewHolder.thumbnail.setLayoutParams(lp);

            // Outline clipping needs API 21 or later, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.thumbnail.setClipToOutline(true);
            }

            // The placeholder shows while loading, with no fade animation, and the original
            // download is cached on disk. A reused ImageView drops its earlier request when into()
            // is called again.
            com.bumptech.glide.DrawableTypeRequest<String> load = Glide.with(activity)
                    .load(photo);
            load.placeholder(R.drawable.no_image);
            load.dontAnimate();
            load.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            load.into(viewHolder.thumbnail);

            viewHolder.titleText.setText(comic.getComicName());
            viewHolder.authorText.setText(comic.getComicAuthor());
            viewHolder.viewCountText.setText(comic.getViewCount());
            viewHolder.genreText.setText(comic.getGenres());
            // Each badge gets an explicit VISIBLE or GONE because the row may be a reused one
            // still showing the previous comic's badges.
            viewHolder.adultBadge.setVisibility((comic.isAdultComic()) ? View.VISIBLE : View.GONE);

            // display type 101 shows the wait-free clock instead of the new badge
            if(displayType == 101) {
                // In type 101 the recommend badge is shown only for comics without the clock, and
                // newBadge is never set.
                if (comic.isWaitFreeComic()){
                    viewHolder.freeClockLayout.setVisibility(View.VISIBLE);
                    viewHolder.recommendBadge.setVisibility(View.GONE);
                }else {
                    viewHolder.freeClockLayout.setVisibility(View.GONE);

                    viewHolder.recommendBadge.setVisibility((comic.isRecommendComic()) ? View.VISIBLE : View.GONE);
                }
            } else {
                // Outside type 101 the clock layout is never set, so it keeps the inflated
                // layout's visibility. The new and recommend badges each follow their own flag.
                viewHolder.newBadge.setVisibility((comic.isNewComic()) ? View.VISIBLE : View.GONE);
                viewHolder.recommendBadge.setVisibility((comic.isRecommendComic()) ? View.VISIBLE : View.GONE);
            }

            viewHolder.upBadge.setVisibility((comic.isUpComic()) ? View.VISIBLE : View.GONE);

            // The category badges are cleared first, then at most one of novel or rest is shown,
            // with novel taking precedence. Only when neither applies can short and weekly both
            // appear.
            viewHolder.novelBadge.setVisibility(View.GONE);
            viewHolder.shortBadge.setVisibility(View.GONE);
            viewHolder.weekBadge.setVisibility(View.GONE);
            viewHolder.restBadge.setVisibility(View.GONE);

            if(comic.isNovelComic()){
                viewHolder.novelBadge.setVisibility(View.VISIBLE);
            } else if (comic.isRestComic()) {
                viewHolder.restBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.shortBadge.setVisibility((comic.isShorttoonComic()) ? View.VISIBLE : View.GONE);
                viewHolder.weekBadge.setVisibility((comic.isWeeklyComic()) ? View.VISIBLE : View.GONE);
            }

            // Attached again on each bind so the listener holds this position's comic. The
            // analytics page name here is always main.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), sectionName, AnalyticsLogger.createPageViewBundle("main",comic.getComicId()));
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The viewType parameter, named position, is not used, so every row inflates the same list
        // layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_comic_list_row, parent, false);
        return new ListComicViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Finds each child view once at creation. newBadge and freeClockLayout are the two views whose
     * handling depends on displayType.
     */
    private static class ListComicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ListComicViewHolder(View view) {
            super(view);
            rootView = view;
            layoutTop = (RelativeLayout) view.findViewById(IdResources.layout_top);
            thumbnail = (ImageView) view.findViewById(IdResources.thumbnail_top);
            titleText = (TextView) view.findViewById(IdResources.title_top);
            authorText = (TextView) view.findViewById(IdResources.author_top);
            viewCountText = (TextView) view.findViewById(IdResources.textview_rank_view_count);
            genreText = (TextView) view.findViewById(IdResources.textview_comic_genre);
            upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            recommendBadge = (TextView) view.findViewById(IdResources.textview_recommend);
            newBadge = (TextView) view.findViewById(IdResources.textview_week_comic_new);

            shortBadge = (TextView) view.findViewById(IdResources.textview_week_comic_short);
            novelBadge = (TextView) view.findViewById(IdResources.textview_week_comic_novel);
            weekBadge = (TextView) view.findViewById(IdResources.textview_week_comic_week);
            restBadge = (TextView) view.findViewById(IdResources.textview_week_comic_rest);
            freeClockLayout = (RelativeLayout)view.findViewById(IdResources.rl_image_free_clock);
        }

        public RelativeLayout layoutTop;
        public ImageView thumbnail;
        public TextView titleText;
        public TextView authorText;
        public TextView viewCountText;
        public TextView genreText;
        public TextView upBadge;
        public TextView adultBadge;
        public TextView recommendBadge;
        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView restBadge;
        public RelativeLayout freeClockLayout;

    }

}
