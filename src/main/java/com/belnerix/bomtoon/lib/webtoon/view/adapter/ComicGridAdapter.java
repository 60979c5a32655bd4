/*
 * Shows comics in a grid, one cell per item, with a thumbnail sized from the screen width, text
 * fields, and badges whose visibility follows the item's flags. The adapter keeps its own copy of
 * the list, and getItem and getCount read that copy rather than the list held by ArrayAdapter.
 * getView inflates a row only when no recycled view is given and caches its child views in a
 * ViewHolder on the row's tag. It then rebinds every field on each call. Tapping a cell opens the
 * episode list for that comic with the source label given at construction.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicGridAdapter extends ArrayAdapter<ComicItemVO> {
    private Activity activity;
    private String source;

    private int layoutResId = 0;
    private ArrayList<ComicItemVO> comics = new ArrayList<ComicItemVO>();

    public ComicGridAdapter(Activity activity, ArrayList<ComicItemVO> data, int layoutResId, String source) {
        super(activity, layoutResId, data);
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.source = source;
        // addAll copies the items, so later changes to the caller's list do not reach the list
        // this adapter reads.
        comics.addAll(data);
    }

    @Override
    public ComicItemVO getItem(int position) {
        return comics.get(position);
    }

    /**
     * Replaces the list the adapter reads; the grid sees the new items when it next asks for the
     * count and views, for example after notifyDataSetChanged.
     */
    public void setComics(ArrayList<ComicItemVO> comics){
        this.comics = comics;
    }

    @Override
    public int getCount() {
        return comics.size();
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView author;
        public TextView viewCount;
        public TextView genres;
        public TextView adultBadge;
        public TextView upBadge;
        public TextView newBadge;
        public TextView restBadge;
        public TextView weekBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public RelativeLayout freeClock;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            try {
                rowView = activity.getLayoutInflater().inflate(layoutResId, null, true);
            } catch (Exception ie) {
                Log.d("SW", ie.getLocalizedMessage());
                return null;
            }

            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) rowView.findViewById(IdResources.thumbnail_top);

            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            // Sizing happens only for new rows, since recycled rows keep their layout params.
            // Example: a 1080 px wide display gives elementWidth = (int)(1080 × 0.42777) = 461 and
            // elementHeight = (int)(461 × 0.75324) = 347.
            int elementWidth = (int) (size.x * 0.42777f);
            int elementHeight = (int) (elementWidth * 0.75324f);  // 3:4

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(elementWidth, elementHeight);
            viewHolder.thumbnail.setLayoutParams(param);

            viewHolder.title = (TextView) rowView.findViewById(IdResources.title_top);
            viewHolder.author = (TextView) rowView.findViewById(IdResources.author_top);
            viewHolder.adultBadge = (TextView) rowView.findViewById(IdResources.textview_adult_badge);
            viewHolder.viewCount = (TextView) rowView.findViewById(IdResources.textview_rank_view_count);
            viewHolder.genres = (TextView) rowView.findViewById(IdResources.textview_comic_genre);
            viewHolder.upBadge = (TextView) rowView.findViewById(IdResources.textview_up_badge);
            viewHolder.newBadge = (TextView) rowView.findViewById(IdResources.textview_week_comic_new);
            viewHolder.restBadge = (TextView) rowView.findViewById(IdResources.textview_week_comic_rest);
            viewHolder.shortBadge = (TextView) rowView.findViewById(IdResources.textview_week_comic_short);
            viewHolder.weekBadge = (TextView) rowView.findViewById(IdResources.textview_week_comic_week);
            viewHolder.novelBadge = (TextView) rowView.findViewById(IdResources.textview_badge_novel);
            viewHolder.freeClock = (RelativeLayout) rowView.findViewById(IdResources.rl_image_free_clock);
            // Storing the holder on the tag lets the else branch get it back when this row is
            // recycled.
            rowView.setTag(viewHolder);

            final ComicItemVO comic = comics.get(position);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The item comes from the adapter's own list, so position must be below comics.size().
        final ComicItemVO comic = comics.get(position);

        viewHolder.title.setText(comic.getComicName());
        viewHolder.author.setText(comic.getComicAuthor());
        viewHolder.viewCount.setText(comic.getViewCount());
        viewHolder.genres.setText(comic.getGenres());
        viewHolder.upBadge.setVisibility(comic.isUpComic() ? View.VISIBLE : View.GONE);
        viewHolder.newBadge.setVisibility(comic.isNewComic() ? View.VISIBLE : View.GONE);
        viewHolder.freeClock.setVisibility(comic.isWaitFreeComic() ? View.VISIBLE : View.GONE);
        // These four badges are hidden first because a recycled row still carries the visibility
        // set for its previous comic.
        viewHolder.novelBadge.setVisibility(View.GONE);
        viewHolder.shortBadge.setVisibility(View.GONE);
        viewHolder.weekBadge.setVisibility(View.GONE);
        viewHolder.restBadge.setVisibility(View.GONE);

        // Novel comes before rest, and both come before short and weekly. For example, a comic
        // that is both novel and weekly shows only the novel badge, while one that is neither
        // novel nor rest may show short and weekly together.
        if (comic.isNovelComic()) {
            viewHolder.novelBadge.setVisibility(View.VISIBLE);
        } else if (comic.isRestComic()) {
            viewHolder.restBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shortBadge.setVisibility(comic.isShorttoonComic() ? View.VISIBLE : View.GONE);
            viewHolder.weekBadge.setVisibility(comic.isWeeklyComic() ? View.VISIBLE : View.GONE);
        }

        String imageUri = comic.getThumbnail10();
        com.bumptech.glide.DrawableTypeRequest<String> glide = com.bumptech.glide.Glide.with(activity)
                .load(imageUri);
        // The original download is kept in the disk cache, and the placeholder shows until the
        // thumbnail loads into the reused ImageView.
        glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glide.placeholder(R.drawable.no_image);
        glide.into(viewHolder.thumbnail);

        if (comic.isAdultComic()) {
            viewHolder.adultBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adultBadge.setVisibility(View.GONE);
        }

        // comic click event
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // comic is the item captured for this bind, and the listener is replaced on each
                // bind, so a recycled row opens the comic it now shows. The page-view bundle pairs
                // the id with a fixed screen name.
                RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), source, AnalyticsLogger.createPageViewBundle("webtoon_bl",comic.getComicId()));
            }
        });

        return rowView;
    }
}
