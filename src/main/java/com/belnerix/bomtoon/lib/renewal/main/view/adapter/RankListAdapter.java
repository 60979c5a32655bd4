/*
 * Binds comic entries to horizontal list cells in a RecyclerView, sizing a wide thumbnail from the
 * screen width and setting title, author, view count and a few badges. The constructor copies the
 * given list and one layout resource, which onCreateViewHolder inflates for each cell. Each
 * ItemHolder finds its views once and forwards taps, with its adapter position, to the listener
 * from setOnItemClickListener. Its thumbnails load at immediate priority.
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 랭킹탭 리스트 아답터
 *
 */
public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.ItemHolder> {
    /**
     * Receives the tapped view and the holder's adapter position, which is NO_POSITION (-1) if the
     * item is being removed.
     */
    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * Looks up child views once per inflated cell; ids used by onBindViewHolder must exist in
     * layoutResId, or binding hits a null field.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public ImageView thumbnail;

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

        public ItemHolder(View itemView) {
            super(itemView);
            // Clicks on the whole cell are routed to this holder's onClick.
            itemView.setOnClickListener(this);

            this.rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

            title = (TextView) itemView.findViewById(R.id.title_top);
            author = (TextView) itemView.findViewById(R.id.author_top);

            upBadge = (TextView) itemView.findViewById(R.id.textview_up_badge);
            adultBadge = (TextView) itemView.findViewById(R.id.textview_adult_badge);
            shortBadge = (TextView) itemView.findViewById(R.id.textview_badge_short);
            novelBadge = (TextView) itemView.findViewById(R.id.textview_badge_novel);

            recommendBadge = (TextView) itemView.findViewById(R.id.textview_recommend);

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
     * Filled only by the constructor; there is no method here that changes it afterward.
     */
    private ArrayList<ComicItemVO> items = new ArrayList<>();
    private int layoutResId = 0;

    /**
     * A null list gives an empty adapter; layoutResId is the layout for every cell.
     */
    public RankListAdapter(Activity activity, ArrayList<ComicItemVO> items, int layoutResId) {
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
        // The 10 dp left inset goes only on position 0, and other positions reset it to zero so
        // recycled views lose it.
        if(position == 0){
            int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, activity.getResources().getDisplayMetrics());
            holder.rootView.setPadding(dim,0,0,0);
        }else {
            holder.rootView.setPadding(0,0,0,0);
        }
        // Thumbnail width and height come from the display width, for example 1080 px gives
        // (int)(1080 × 0.4166) = 449 by (int)(449 × 0.6683) = 300.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = (int) (size.x * 0.4166f);
        int height = (int) (width * 0.6683f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        holder.thumbnail.setLayoutParams(layoutParams);
        // setClipToOutline is available from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.thumbnail.setClipToOutline(true);
        }
        // Glide request without a fade, with disk caching of the source, IMMEDIATE priority so
        // these images are fetched ahead of lower-priority loads, and a no_image placeholder;
        // into() replaces any pending load on the same view.
        com.bumptech.glide.DrawableTypeRequest<String> glideRequest = Glide.with(activity)
                .load(thumbnail);
        glideRequest.dontAnimate();
        glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glideRequest.priority(Priority.IMMEDIATE);

        glideRequest.placeholder(R.drawable.no_image);
        glideRequest.into(holder.thumbnail);

        holder.title.setText(vo.getComicName());
        holder.author.setText(vo.getComicAuthor());
        holder.viewCount.setText(vo.getViewCount());

        // Visibility is set in both branches so a reused holder does not keep the last entry's
        // badge.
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

        // The new badge follows isNewComic on every bind.
        holder.weekNewBadge.setVisibility(vo.isNewComic() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with the parent for its layout params but not attached;
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Can be set or cleared at any time; the holder reads it at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
