/*
 * Binds a list of comic entries to grid cells in a RecyclerView, sizing each thumbnail from the
 * current screen width and showing or hiding badge views from flags on each entry. The constructor
 * copies the given list and keeps one layout resource, which onCreateViewHolder inflates for every
 * cell. Each ItemHolder looks up its child views once, so onBindViewHolder only fills them in. A
 * tap on a cell goes to the listener set through setOnItemClickListener, with the holder's adapter
 * position. The rankVisible flag chooses between showing the today clock and allowing the
 * recommend badge.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 랭킹탭 그리드 아답터
 *
 */
public class RankGridAdapter extends RecyclerView.Adapter<RankGridAdapter.ItemHolder> {
    /**
     * Callback for cell taps. The position is the holder's adapter position at the moment of the
     * click, which RecyclerView reports as NO_POSITION (-1) while the item is being removed.
     */
    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * Caches one inflated cell's child views; every id bound in onBindViewHolder must exist in the
     * layout, because binding calls methods on these fields without null checks.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public ImageView thumbnail;
        public RelativeLayout todayClock;
        public TextView title;
        public TextView author;
        public TextView viewCount;

        public TextView upBadge;
        public TextView adultBadge;
        public TextView shortBadge;
        public TextView novelBadge;

        public TextView recommendBadge;
        public TextView weekNewBadge;
        public TextView weekWeekBadge;
        public TextView weekRestBadge;
        public RelativeLayout freeClock;

        public ItemHolder(View itemView) {
            super(itemView);
            // The holder itself handles clicks on the whole cell, so it can report its own current
            // position.
            itemView.setOnClickListener(this);
            this.rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title_top);
            author = (TextView) itemView.findViewById(R.id.author_top);

            upBadge = (TextView) itemView.findViewById(R.id.textview_up_badge);
            adultBadge = (TextView) itemView.findViewById(R.id.textview_adult_badge);
            shortBadge = (TextView) itemView.findViewById(R.id.textview_badge_short);
            novelBadge = (TextView) itemView.findViewById(R.id.textview_badge_novel);
            todayClock = (RelativeLayout) itemView.findViewById(R.id.rl_image_today_clock);

            recommendBadge = (TextView) itemView.findViewById(R.id.textview_recommend);
            freeClock = (RelativeLayout) itemView.findViewById(R.id.rl_image_free_clock);
            weekNewBadge = (TextView) itemView.findViewById(R.id.textview_week_comic_new);
            weekWeekBadge = (TextView) itemView.findViewById(R.id.textview_week_comic_week);
            weekRestBadge = (TextView) itemView.findViewById(R.id.textview_week_comic_rest);
            viewCount = (TextView) itemView.findViewById(R.id.textview_rank_view_count);
        }

        @Override
        public void onClick(View view) {
            if (null != listener) {
                listener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }

    private Activity activity;

    private OnItemClickListener listener;
    /**
     * Private list filled by the constructor; later adds or removals on the caller's list do not
     * reach it.
     */
    private ArrayList<ComicItemVO> items = new ArrayList<>();
    private int layoutResId = 0;

    /**
     * When true, the today clock is shown and the recommend badge is suppressed; it starts false.
     */
    private boolean rankVisible = false;

    /**
     * A null list leaves the adapter empty; layoutResId is inflated for every cell.
     */
    public RankGridAdapter(Activity activity, ArrayList<ComicItemVO> items, int layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ComicItemVO vo = items.get(position);
        String thumbnail = vo.getThumbnail();
        // Only the first cell gets a 10 dp left inset. Other positions reset padding to zero
        // because a recycled view may still carry the inset from position 0.
        if(position == 0){
            int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, activity.getResources().getDisplayMetrics());
            holder.rootView.setPadding(dim,0,0,0);
        }else {
            holder.rootView.setPadding(0,0,0,0);
        }
        // The thumbnail size follows the display width, for example 1080 px gives width (int)(1080
        // × 0.41527778) = 448 and height (int)(448 × 1.314381) = 588, both truncated toward zero.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = (int) (size.x * 0.41527778f);
        int height = (int) (width * 1.314381f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        holder.thumbnail.setLayoutParams(layoutParams);
        // setClipToOutline exists only from API 21, so older devices skip clipping the thumbnail
        // to its outline.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.thumbnail.setClipToOutline(true);
        }
        // Glide loads without a fade, caches the source image on disk and shows no_image until it
        // arrives; into() cancels any earlier request on this ImageView, so a recycled cell does
        // not receive the previous entry's image.
        com.bumptech.glide.DrawableTypeRequest<String> glideRequest = Glide.with(activity)
                .load(thumbnail);

        glideRequest.dontAnimate();
        glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glideRequest.placeholder(R.drawable.no_image);
        glideRequest.into(holder.thumbnail);

        holder.title.setText(vo.getComicName());
        holder.author.setText(vo.getComicAuthor());
        holder.viewCount.setText(vo.getViewCount());

        // Each flag sets both VISIBLE and GONE, because reused holders must not keep a previous
        // entry's state.
        if (rankVisible) {
            holder.todayClock.setVisibility(View.VISIBLE);
        } else {
            holder.todayClock.setVisibility(View.GONE);
        }

        if(vo.isAdultComic()){
            holder.adultBadge.setVisibility(View.VISIBLE);
        }else{
            holder.adultBadge.setVisibility(View.GONE);
        }

        if(vo.isUpComic()){//업
            holder.upBadge.setVisibility(View.VISIBLE);
        }else{
            holder.upBadge.setVisibility(View.GONE);
        }

        if (vo.isWaitFreeComic()) {
            holder.freeClock.setVisibility(View.VISIBLE);
        } else {
            holder.freeClock.setVisibility(View.GONE);
        }

        // The recommend badge needs rank mode off, a recommended entry and no wait-free flag; a
        // recommended wait-free entry shows only the free clock.
        if (!rankVisible && vo.isRecommendComic() && !vo.isWaitFreeComic()) {
            holder.recommendBadge.setVisibility(View.VISIBLE);
        } else {
            holder.recommendBadge.setVisibility(View.GONE);
        }

        holder.weekNewBadge.setVisibility(vo.isNewComic() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // applies the layout's root params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ItemHolder(view);
    }

    /**
     * May be replaced or set to null at any time; onClick reads it when the tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
