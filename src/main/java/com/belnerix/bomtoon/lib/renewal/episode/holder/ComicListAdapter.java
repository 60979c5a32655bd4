/*
 * Shows a list of comic items in a RecyclerView. Each row is inflated from a layout the caller
 * supplies and filled with a sized thumbnail, an adult badge, a title and an author. The
 * constructor copies the given items into the adapter's own list. onCreateViewHolder inflates a
 * row and the holder looks up its four views by id; onBindViewHolder then fills them for a
 * position. A row tap goes to the holder's own click handler, which forwards the view and the item
 * at the holder's current position to the optional listener set through setItemClickListener.
 */
package com.belnerix.bomtoon.lib.renewal.episode.holder;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ComicItemViewHolder> {

    private ComicItemClickListener itemClickListener;
    /**
     * Adapter-owned list: the constructor copies entries into it, so later adds or removes on the
     * caller's list do not change what is shown.
     */
    private ArrayList<ComicItemVO> items = new ArrayList<ComicItemVO>();
    private Activity activity;
    /**
     * Layout inflated for every row; it must contain the thumbnail, title, author and adult-badge
     * ids that the holder looks up.
     */
    private int layoutResId;

    public interface ComicItemClickListener {
        void onItemClick(View v, ComicItemVO item);
    }

    public ComicListAdapter(Activity activity, ArrayList<ComicItemVO> items, int layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        // A null list leaves the adapter empty instead of failing.
        if(items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ComicItemViewHolder viewHolder, int position) {
        ComicItemVO item = items.get(position);

        String imageUrl = item.getThumbnail();

        // The screen size is read on every bind, so thumbnail sizing follows the current display
        // width.
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);

        // Thumbnail size is derived from the screen width
        int imageWidth = (int) (screenSize.x * 0.2806f);
        // Example: a 1080 px wide screen gives width (int)(1080 * 0.2806) = 303 and height
        // (int)(303 * 0.6666) = 201; each cast truncates.
        int imageHeight = (int) (imageWidth * 0.6666f);

        // RelativeLayout params are used, so the thumbnail's parent in the row layout must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth,imageHeight);

        viewHolder.thumbnailView.setLayoutParams(params);

        // setClipToOutline exists only from API 21, so older devices draw the thumbnail unclipped.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.thumbnailView.setClipToOutline(true);
        }

       com.bumptech.glide.DrawableTypeRequest<String> bm = Glide.with(activity)
                .load(imageUrl)
                ;
       // SOURCE disk caching keeps the downloaded original, and the placeholder stays visible
       // until the image arrives in the reused thumbnail view.
       bm.dontAnimate();
       bm.diskCacheStrategy(DiskCacheStrategy.SOURCE);
       bm.placeholder(R.drawable.no_image);
       bm.into(viewHolder.thumbnailView);

        // Both branches set visibility because a recycled holder keeps the badge state from its
        // previous item.
        if(item.isAdultComic()){
            viewHolder.adultBadgeView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.adultBadgeView.setVisibility(View.GONE);
        }

        viewHolder.titleView.setText(item.getComicName());
        viewHolder.authorView.setText(item.getComicAuthor());

    }

    @Override
    public ComicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        ComicItemViewHolder holder = new ComicItemViewHolder(v);
        return holder;
    }

    public class ComicItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public ImageView thumbnailView;
        public TextView authorView;
        public TextView adultBadgeView;

        public ComicItemViewHolder(View itemView) {
            super(itemView);

            // The holder itself receives row clicks and forwards them in onClick.
            itemView.setOnClickListener(this);

            thumbnailView = (ImageView) itemView.findViewById(IdResources.comic_thumbnail);
            titleView = (TextView) itemView.findViewById(IdResources.comic_title);
            authorView = (TextView) itemView.findViewById(IdResources.comic_author);

            adultBadgeView = (TextView) itemView.findViewById(IdResources.textview_adult_badge);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; with none set, taps do nothing.
            if(itemClickListener != null) {
                itemClickListener.onItemClick(v, items.get(getAdapterPosition()));
            }
        }
    }

    public void setItemClickListener(ComicItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
