/*
 * RecyclerView adapter that lists comics found by a search, showing for each a thumbnail, title,
 * author, adult badge and up to three tags. listType holds a layout resource id and picks the
 * behaviour: list_items_library_comics creates rows, and list_items_search_text_recent makes the
 * count come from recentItems instead of items. A tap goes to an OnItemClickListener if one is
 * set, otherwise it opens the episode list for the tapped comic.
 */
package com.belnerix.bomtoon.lib.renewal.search.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicSearchAdapter extends RecyclerView.Adapter  {

    private Activity activity;
    private ArrayList<ComicItemVO> items = new ArrayList<ComicItemVO>();
    /**
     * Only its size is read, and only when listType is list_items_search_text_recent.
     */
    private ArrayList<Object> recentItems = new ArrayList<Object>();
    /**
     * Compared against R.layout ids, not against RecyclerView view types.
     */
    private int listType;

    /**
     * When non-null, it receives every tap instead of the default episode-list navigation.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ComicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout itemLayout;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView authorView;
        public TextView adultBadge;

        public LinearLayout tag1Layout;
        public TextView tag1Text;

        public LinearLayout tag2Layout;
        public TextView tag2Text;

        public LinearLayout tag3Layout;
        public TextView tag3Text;

        /**
         * The whole row is the click target, and its child views are looked up once here and
         * cached in the fields.
         */
        public ComicViewHolder (View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            itemLayout = (LinearLayout)itemView.findViewById(IdResources.list_item_bg);
            thumbnail = (ImageView)itemView.findViewById(IdResources.thumbnail);
            titleView = (TextView)itemView.findViewById(IdResources.title);
            authorView = (TextView)itemView.findViewById(IdResources.author);
            adultBadge = (TextView) itemView.findViewById(IdResources.textview_adult_badge);

            tag1Layout = (LinearLayout) itemView.findViewById(IdResources.tag_1);
            tag2Layout = (LinearLayout) itemView.findViewById(IdResources.tag_2);
            tag3Layout = (LinearLayout) itemView.findViewById(IdResources.tag_3);

            tag1Text = (TextView) itemView.findViewById(IdResources.tag_text_1);
            tag2Text = (TextView) itemView.findViewById(IdResources.tag_text_2);
            tag3Text = (TextView) itemView.findViewById(IdResources.tag_text_3);

        }

        /**
         * v is the row's root view, so the default navigation runs only when the inflated row's
         * root carries the id list_item_bg.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
            else if ( v.getId() == IdResources.list_item_bg ){
                // Opens the episode list for result with request code 1107, passing the comic id
                // and a page-view bundle tagged "search_page".
                RenewalEpisodeListActivity.startForResult(activity, items.get(getAdapterPosition()).getComicId(), "\uac80\uc0c9", 1107,
                        AnalyticsLogger.createPageViewBundle("search_page", items.get(getAdapterPosition()).getComicId()));
            }
        }

    }

    /**
     * setItems keeps the caller's list by reference, so later addItems calls append into that same
     * list; it must be non-null because the count and binding read it directly.
     */
    public ComicSearchAdapter(Activity activity, ArrayList<ComicItemVO> items, int listType) {
        this.activity = activity;
        setItems(items);
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        // In recent mode the count comes from recentItems, while onBindViewHolder still indexes
        // into items.
        if ( this.listType == R.layout.list_items_search_text_recent) {
            return this.recentItems.size();
        }
        else {
            return this.items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ComicViewHolder itemHolder;
        ComicItemVO item;
        com.bumptech.glide.DrawableTypeRequest<String> requestBuilder;

        // Only ComicViewHolder rows are bound; any other holder is left as it is.
        if( holder instanceof ComicViewHolder ) {
            item = items.get(position);
            itemHolder = (ComicViewHolder) holder;

            itemHolder.titleView.setText(item.getComicName());
            itemHolder.authorView.setText(item.getComicAuthor());

            // Glide loads the thumbnail into the holder's image view, with
            // DiskCacheStrategy.SOURCE and R.drawable.no_image passed in.
            requestBuilder = Glide
                    .with(activity)
                    .load(item.getThumbnail());

            requestBuilder.dontAnimate();
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.placeholder(R.drawable.no_image);
            requestBuilder.into(itemHolder.thumbnail);

            // The badge is reset on every bind in both directions, so a recycled row never keeps a
            // badge from an earlier adult comic.
            if( item.isAdultComic() ) {
                itemHolder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                itemHolder.adultBadge.setVisibility(View.GONE);
            }

            // Rows are recycled, so all tag slots are hidden first; otherwise a row that showed
            // three tags would keep stale ones when rebound to a comic with one tag.
            itemHolder.tag1Layout.setVisibility(View.GONE);
            itemHolder.tag2Layout.setVisibility(View.GONE);
            itemHolder.tag3Layout.setVisibility(View.GONE);

            // Only the first three tags are shown
            for( int i = 0; i < item.getArrTag().size(); i++ ) {

                // For a comic with five tags the loop runs i = 0..4, but only i = 0, 1 and 2 fill
                // and show a slot.
                if(i==0) {
                    itemHolder.tag1Text.setText(item.getArrTag().get(i));
                    itemHolder.tag1Layout.setVisibility(View.VISIBLE);
                } else if (1 == i ) {
                    itemHolder.tag2Text.setText(item.getArrTag().get(i));
                    itemHolder.tag2Layout.setVisibility(View.VISIBLE);
                } else if (2 == i ) {
                    itemHolder.tag3Text.setText(item.getArrTag().get(i));
                    itemHolder.tag3Layout.setVisibility(View.VISIBLE);

                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Only list_items_library_comics inflates new_search_item; any other listType returns null
        // here, so rows are created only in that mode.
        if( this.listType == R.layout.list_items_library_comics ) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_search_item, parent, false);
            return new ComicViewHolder(itemView);
        }
        else {
            return null;
        }
    }

    /**
     * Appends a page of results; a null page adds nothing but still triggers a full refresh.
     */
    public void addItems(ArrayList<ComicItemVO> items){
        if(items!=null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference outright and redraws every row.
     */
    public void setItems(ArrayList<ComicItemVO> items){
        this.items = items;
        notifyDataSetChanged();
    }


}
