/*
 * Binds comic items to rows of a list or grid built from a layout the caller gives, and reuses
 * inflated rows through a view holder stored as the row's tag. Each bind loads the thumbnail with
 * Glide, fills in title, author and view count, and shows or hides badges from the comic's flags.
 * Row clicks go to the listener set through setItemClickListener, with the position and comic id.
 * getItem, getCount and getView all read the adapter's own copy of the list passed in.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicArrayAdapter extends ArrayAdapter<ComicItemVO>{

    /**
     * Receives the clicked row view, its adapter position and that row's comic id.
     */
    public interface OnComicClickListener {
        void onItemClick(View view, int position, String comicId);
    }

    private Activity activity ;
    /**
     * A separate copy of the constructor's list, filled with addAll, so later changes to the
     * caller's list are not seen by getItem, getCount or getView.
     */
    private ArrayList<ComicItemVO> comics = new ArrayList<>();
    private int layoutResId = 0;
    /**
     * When false, getView shows at most one genre badge group per comic; when true, every genre
     * badge stays hidden.
     */
    private boolean showGenreBadges = false;

    /**
     * Must be set before any row is clicked, because the click handler calls it without a null
     * check.
     */
    private OnComicClickListener clickListener;

    public ComicArrayAdapter(Activity activity, ArrayList<ComicItemVO> comics, int layoutResourceId, boolean showBadges) {
        super(activity, layoutResourceId, comics);

        this.activity = activity;
        this.layoutResId = layoutResourceId;
        this.showGenreBadges = showBadges;

        this.comics.addAll(comics);

    }

    public ComicItemVO getItem(int pos) {
        return comics.get(pos);
    }

    public void setItemClickListener(OnComicClickListener listener) {
        this.clickListener = listener;
    }

    public int getCount() {
        return comics.size();
    }

    // get a view that displays the data at the specified position in the data set.
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Grab the view or inflate it
        ComicItemViewHolder holder = null;

        // Only a fresh row is inflated and sized. A recycled row already carries its holder as the
        // tag, so the lookups and sizing below run once per row view.
        if (convertView == null) {
            try {
                LayoutInflater inflater = activity.getLayoutInflater();
                // With a null root the attach flag has no effect, and the inflated layout's own
                // root view is returned.
                convertView = inflater.inflate(layoutResId, null, true);
            }
            catch (Exception e) {
                // If inflation throws, the error is logged and null is returned to the list
                // instead of a row.
                Log.d("SW", e.getLocalizedMessage());
                return null;
            }

            holder = new ComicItemViewHolder();

            holder.thumbnail = (ImageView) convertView.findViewById(IdResources.thumbnail);

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // The thumbnail is a square 45 percent of the display width; a 1080 px wide display
            // gives 486 by 486.
            int width =  (int)(size.x * 0.45f);
            int height = (int)(size.x * 0.45f);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width , height);
            // The new params replace any margins or rules the layout file gave the thumbnail.
            holder.thumbnail.setLayoutParams(param);


            holder.title = (TextView) convertView.findViewById(IdResources.title_top);
            holder.author = (TextView) convertView.findViewById(IdResources.author_top);
            holder.adultBadge = (TextView) convertView.findViewById(IdResources.textview_adult_badge);

            holder.shortBadge = (TextView) convertView.findViewById(IdResources.textview_badge_short);
            holder.novelBadge = (TextView) convertView.findViewById(IdResources.textview_badge_novel);

            holder.viewCount = (TextView)convertView.findViewById(IdResources.textview_rank_view_count);

            holder.newBadge = (TextView) convertView.findViewById(IdResources.textview_new_badge);
            holder.freeBadge = (TextView) convertView.findViewById(IdResources.textview_free_badge);
            holder.weekBadge = (TextView) convertView.findViewById(IdResources.textview_week_badge);
            holder.upBadge = (TextView) convertView.findViewById(IdResources.textview_up_badge);

            holder.recommendBadge = (TextView) convertView.findViewById(IdResources.textview_recommend);

            holder.freeClockLayout = (RelativeLayout) convertView.findViewById(IdResources.rl_image_free_clock);

            convertView.setTag(holder);
        } else {
            holder = (ComicItemViewHolder) convertView.getTag();
        }

        // grab the data and bind it to the view
        final ComicItemVO comic = comics.get(position);
        final String thumbnail = comic.getThumbnail();

        // setClipToOutline exists only from Lollipop on, where it trims the image to the view's
        // outline.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.thumbnail.setClipToOutline(true);

        // Glide loads without a fade, caches the source image on disk and shows no_image until the
        // image arrives. into() starts the load and replaces any earlier request left on this
        // recycled view.
        com.bumptech.glide.DrawableTypeRequest<String> builder = Glide.with(activity).load(thumbnail);
        builder.dontAnimate();
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.placeholder(R.drawable.no_image);

        builder.into(holder.thumbnail);

        holder.title.setText(comic.getComicName());
        holder.author.setText(comic.getComicAuthor());

        holder.viewCount.setText(comic.getViewCount());

        // A new listener is set on every bind so the captured position and comic match the row's
        // current data.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position, comic.getComicId());
            }
        });

        if (comic.isAdultComic()) {
            holder.adultBadge.setVisibility(View.VISIBLE);
        } else {
            holder.adultBadge.setVisibility(View.GONE);
        }

        if (comic.isUpComic()) {
            holder.upBadge.setVisibility(View.VISIBLE);
        } else {
            holder.upBadge.setVisibility(View.GONE);
        }

        // The free-clock layout and the recommend badge exclude each other: a wait-free comic
        // hides the recommend badge even when it is recommended.
        if(comic.isWaitFreeComic()){

            holder.freeClockLayout.setVisibility(View.VISIBLE);
        }
        else{
            holder.freeClockLayout.setVisibility(View.GONE);
        }

        if(comic.isRecommendComic() && !comic.isWaitFreeComic()){
            holder.recommendBadge.setVisibility(View.VISIBLE);
        }else{
            holder.recommendBadge.setVisibility(View.GONE);
        }


        // All four genre badges are reset to hidden first, because a recycled row may still show
        // badges from its previous comic.
        holder.novelBadge.setVisibility(View.GONE);
        holder.shortBadge.setVisibility(View.GONE);
        holder.weekBadge.setVisibility(View.GONE);
        holder.freeBadge.setVisibility(View.GONE);

        // The checks run in order and only the first match applies. A novel shows the novel badge;
        // otherwise a rest comic shows the free badge; otherwise the short and weekly badges each
        // follow their own flag and may both show.
        if (!showGenreBadges) {
            if (comic.isNovelComic())
                holder.novelBadge.setVisibility(View.VISIBLE);
            else if(comic.isRestComic()) {
                holder.freeBadge.setVisibility(View.VISIBLE);
            }
            else {
                holder.shortBadge.setVisibility(comic.isShorttoonComic() ? View.VISIBLE : View.GONE);
                holder.weekBadge.setVisibility(comic.isWeeklyComic() ? View.VISIBLE : View.GONE);
            }
        }

        return convertView;

    }

    // class for caching the views in a row
    private class ComicItemViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView author;
        public TextView viewCount;

        public TextView adultBadge;

        public TextView shortBadge;
        public TextView recommendBadge;

        public TextView novelBadge;
        public TextView newBadge;

        public TextView weekBadge;
        public TextView freeBadge;
        public TextView upBadge;

        public RelativeLayout freeClockLayout;
    }
}
