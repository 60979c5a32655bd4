/*
 * Shows comics in a RecyclerView with optional header and footer slots around them. Positions
 * below headerCount are headers, the next comics.size() positions are comics, and any after that
 * are footers. Header and footer slots are empty FrameLayouts that receive a held view when bound.
 * Comic rows are inflated from the given layout, sized from the display width, and filled with a
 * thumbnail, text and two badges; tapping a row opens the episode list.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ComicRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * A copy of the constructor's list; a null list leaves it empty.
     */
    private ArrayList<ComicItemVO> comics = new ArrayList<>();
    private int layoutResId;
    private String screenName;


    /**
     * The views placed into header and footer slots; onBindViewHolder picks one by position.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();


    /**
     * These counts, not the view lists, decide getItemCount and which positions are headers or
     * footers. While both are zero, every position is a comic.
     */
    private int headerCount = 0 ;
    private int footerCount = 0 ;


    public ComicRecyclerAdapter(Activity activity, int layoutResId, ArrayList<ComicItemVO> comics, String screen_name) {

        this.activity = activity;
        this.layoutResId = layoutResId;
        this.screenName = screen_name;
        if (comics != null)
            this.comics.addAll(comics);

    }

    @Override
    public int getItemCount() {
        // For example, one header, three comics and one footer give 5 positions: 0 is the header,
        // 1 to 3 map to comics 0 to 2, and 4 is the footer.
        return comics.size() + headerCount + footerCount ;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // view types: 0 = header, 1 = comic item, 2 = footer
    @Override
    public int getItemViewType(int position) {

        if(isHeaderPosition(position)){
            return 0;
        }

        if(isFooterPosition(position)) {
            return 2;
        }

        return 1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 0) {
            // Header and footer holders are bare FrameLayouts that fill the parent; their content
            // arrives later through bindHeaderView or bindFooterView.
            FrameLayout container = new FrameLayout(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(layoutParams);
            return new HeaderViewHolder(container);

        } else if(viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            return new ComicViewHolder(itemView);

        } else if(viewType == 2){
            FrameLayout container = new FrameLayout(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(layoutParams);
            return new FooterViewHolder(container);
        }

        // Not reached for the three types that getItemViewType returns.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder instanceof HeaderViewHolder){
            // Headers start at position zero, so position indexes headerViews directly.
            View view = headerViews.get(position);

            HeaderViewHolder holder = (HeaderViewHolder)viewHolder;
            bindHeaderView(holder, view);

            return;
        }

        if(viewHolder instanceof  FooterViewHolder){

            // A footer's index is position minus the comic count and the size of the header view
            // list; with 3 comics, 1 header view and position 4, footer 0 is used.
            View view = footerViews.get(position - comics.size() - headerViews.size());

            FooterViewHolder holder = (FooterViewHolder)viewHolder;
            bindFooterView(holder, view);

            return;
        }

        // The comic index is position minus headerCount; with one header, position 1 binds
        // comics[0].
        int comicPosition = position - headerCount;
        final ComicItemVO comic = comics.get(comicPosition);

        ComicViewHolder holder = ((ComicViewHolder)viewHolder);


        holder.topLayout.setVisibility(View.VISIBLE);

        String thumbnail = comic.getThumbnail();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The thumbnail width is 41.66 percent of the display width, and its height is 66.83
        // percent of that width; a 1080 px display gives 449 by 300 after each int truncation.
        int groupViewWidth =  size.x ;
        int groupViewWidthHalf = (int)(groupViewWidth * 0.4166f );
        int groupViewHeight = (int)(groupViewWidthHalf * 0.6683f);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(groupViewWidthHalf, groupViewHeight);
        holder.thumbnail.setLayoutParams(param);

        // Tapping a row starts the episode list for the comic's id, passing this adapter's screen
        // name and a page-view bundle built from "main" and that id.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), screenName, AnalyticsLogger.createPageViewBundle("main", comic.getComicId()));
            }
        });


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.thumbnail.setClipToOutline(true);

        // Glide loads the thumbnail with the no_image placeholder, no animation and source images
        // cached on disk; into() also replaces any pending load left on a recycled view.
        com.bumptech.glide.DrawableTypeRequest<String> builder = Glide.with(activity).load(thumbnail);
        builder.placeholder(R.drawable.no_image);
        builder.dontAnimate();
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);

        builder.into(holder.thumbnail);

        holder.title.setText(comic.getComicName());
        holder.author.setText(comic.getComicAuthor());
        holder.viewCount.setText(comic.getViewCount());


        // Only the adult badge and the free-clock layout are toggled here; the holder's other
        // badges keep whatever the layout file sets.
        if (comic.isAdultComic()) {
            holder.adultBadge.setVisibility(View.VISIBLE);
        } else {
            holder.adultBadge.setVisibility(View.GONE);
        }

        if(comic.isWaitFreeComic()){

            holder.freeClockLayout.setVisibility(View.VISIBLE);
        }
        else{
            holder.freeClockLayout.setVisibility(View.GONE);
        }


    }

    /**
     * A view can have only one parent, so the content is first detached from wherever it sits,
     * such as a holder it filled earlier. The container is then emptied so it holds only this
     * content.
     */
    private void bindHeaderView(HeaderViewHolder holder, View contentView) {
        if(contentView.getParent() != null){
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        }

        holder.container.removeAllViews();
        holder.container.addView(contentView);
    }

    /**
     * Works the same way as bindHeaderView, for footer slots.
     */
    private void bindFooterView(FooterViewHolder holder, View contentView) {
        if(contentView.getParent() != null){
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        }

        holder.container.removeAllViews();
        holder.container.addView(contentView);
    }

    /**
     * True only for positions 0 through headerCount minus 1; when headerCount is zero it is always
     * false.
     */
    public boolean isHeaderPosition(int position){

        if(headerCount == 0){
            return false;
        }

        if(headerCount - 1 >= position){
            return true;
        }

        return false;
    }

    /**
     * When footerCount is above zero, true for every position from comics.size() plus headerCount
     * upward; with 3 comics and 1 header, position 4 is the first footer.
     */
    public boolean isFooterPosition(int position){

        if(footerCount == 0){
            return false;
        }

        if(comics.size() + headerCount <= position){
            return true;
        }

        return false;
    }


    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout)itemView;
        }
    }


    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout)itemView;
        }
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values.
     */
    private static class ComicViewHolder extends RecyclerView.ViewHolder {

        public View root;

        public RelativeLayout topLayout;
        public ImageView thumbnail;
        public TextView title;
        public TextView author;
        public TextView viewCount;

        public TextView adultBadge;
        public RelativeLayout freeClockLayout;

        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView newBadgeLabel;

        public TextView recommendBadge;

        public ComicViewHolder(View itemView) {
            super(itemView);

            root = itemView;

            topLayout = (RelativeLayout) itemView.findViewById(IdResources.layout_top);
            thumbnail = (ImageView) itemView.findViewById(IdResources.thumbnail_top);
            title = (TextView) itemView.findViewById(IdResources.title_top);
            author = (TextView) itemView.findViewById(IdResources.author_top);
            viewCount = (TextView) itemView.findViewById(IdResources.textview_rank_view_count);

            adultBadge = (TextView) itemView.findViewById(IdResources.textview_adult_badge);
            recommendBadge = (TextView) itemView.findViewById(IdResources.textview_recommend);

            freeClockLayout = (RelativeLayout) itemView.findViewById(IdResources.rl_image_free_clock);

            newBadge = (TextView) itemView.findViewById(IdResources.textview_new_badge);
            shortBadge = (TextView) itemView.findViewById(IdResources.textview_short_badge);
            novelBadge = (TextView) itemView.findViewById(IdResources.textview_novel_badge);
            weekBadge = (TextView) itemView.findViewById(IdResources.textview_week_badge);
            newBadgeLabel = (TextView) itemView.findViewById(IdResources.textview_new_badge);

        }
    }
}
