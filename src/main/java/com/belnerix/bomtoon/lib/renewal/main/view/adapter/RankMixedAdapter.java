/*
 * Shows a ranked list of comics with optional header and footer slots around the rows, each row
 * showing rank number, thumbnail, view count and a rank-change indicator. getItemViewType sorts
 * positions into header (0), row (1) and footer (2) using headerCount and footerCount.
 * onCreateViewHolder makes an empty FrameLayout for headers and footers or inflates layoutResId
 * for rows, and onBindViewHolder moves the matching header or footer view into that frame or fills
 * a row. Tapping a row opens the episode list for that comic with the source string given at
 * construction, and setItems swaps the list and rebinds everything.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 랭킹 리스트 아답터
 *
 */
public class RankMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Wraps the bare FrameLayout made in onCreateViewHolder; the header view itself is moved in at
     * bind time.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.container = (FrameLayout) itemView;
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public FooterHolder(View itemView) {
            super(itemView);
            this.container = (FrameLayout) itemView;
        }
    }

    /**
     * Holds a row's views, found once per inflated layoutResId; any id missing from that layout
     * leaves its field null.
     */
    private static class RankItemHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;

        public ImageView rankUpArrow;

        public TextView upBadge;
        public TextView adultBadge;

        public TextView weekNewBadge;
        public TextView weekShortBadge;
        public TextView weekNovelBadge;
        public TextView weekWeekBadge;

        public TextView freeBadge;
        public TextView newBadge;
        public TextView rankCount;

        public TextView rankNumber;
        public TextView title;
        public TextView viewCount;
        public TextView author;

        public LinearLayout rankCountLayout;
        public LinearLayout equalCountLayout;

        public RankItemHolder(View view) {
            super(view);

            rootView = view;

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail_top);
            rankUpArrow = (ImageView) view.findViewById(R.id.iv_rank_up_arrow);

            upBadge = (TextView) view.findViewById(R.id.textview_up_badge);
            adultBadge = (TextView) view.findViewById(R.id.textview_adult_badge);
            weekNewBadge = (TextView) view.findViewById(R.id.textview_week_comic_new);
            weekShortBadge = (TextView) view.findViewById(R.id.textview_week_comic_short);
            weekNovelBadge = (TextView) view.findViewById(R.id.textview_week_comic_novel);
            weekWeekBadge = (TextView) view.findViewById(R.id.textview_week_comic_week);
            freeBadge = (TextView) view.findViewById(R.id.textview_free_badge);
            newBadge = (TextView) view.findViewById(R.id.textview_new);
            rankCount = (TextView) view.findViewById(R.id.textview_rank_count);

            rankNumber = (TextView) view.findViewById(R.id.textview_rank);
            title = (TextView) view.findViewById(R.id.title_top);
            viewCount = (TextView) view.findViewById(R.id.textview_rank_view_count);
            author = (TextView) view.findViewById(R.id.author_top);

            rankCountLayout = (LinearLayout) view.findViewById(R.id.ll_rankcount_layout);
            equalCountLayout = (LinearLayout) view.findViewById(R.id.line_count_equal);
        }
    }

    private Activity activity;
    /**
     * Entries shown as rows, copied in by the constructor and replaced by setItems.
     */
    private ArrayList<ComicItemVO> items = new ArrayList<>();

    private int layoutResId;
    /**
     * Passed to the episode list screen whenever a row is tapped.
     */
    private String source;

    /**
     * Views placed into header and footer frames; a view is moved, not copied, at bind time.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();

    /**
     * These counts, not the list sizes, decide getItemCount and which positions are headers or
     * footers; both start at 0.
     */
    private int headerCount = 0;
    private int footerCount = 0;

    /**
     * A null list leaves the adapter with no rows.
     */
    public RankMixedAdapter(Activity activity, int layoutResId, ArrayList<ComicItemVO> items, String source) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.source = source;
        boolean isComicTab = this.activity.getString(R.string.tab_comics).equals(source);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * A View can have only one parent and addView throws IllegalStateException otherwise, so the
     * footer is first removed from whatever frame holds it.
     */
    private void attachFooterView(FooterHolder holder, View footerView) {
        if (footerView.getParent() != null) {
            ViewGroup parent = (ViewGroup) footerView.getParent();
            parent.removeView(footerView);
        }

        // The frame is emptied first so a recycled holder never shows two views.
        holder.container.removeAllViews();
        holder.container.addView(footerView);
    }

    private void attachHeaderView(HeaderHolder holder, View headerView) {
        if (headerView.getParent() != null) {
            ViewGroup parent = (ViewGroup) headerView.getParent();
            parent.removeView(headerView);
        }

        holder.container.removeAllViews();
        holder.container.addView(headerView);
    }

    @Override
    public int getItemCount() {
        // For example, 10 items, 1 header and 2 footers give 13 positions.
        return items.size() + headerCount + footerCount;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // 0: header, 1: item, 2: footer
    @Override
    public int getItemViewType(int position) {
        // The header check runs before the footer check. With headerCount 1, 10 items and
        // footerCount 2, position 0 is type 0, positions 1 to 10 are type 1, and 11 and 12 are
        // type 2.
        if (isHeaderPosition(position)) {
            return 0;
        }

        if (isFooterPosition(position)) {
            return 2;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class picks the branch; header positions come first, so the position is
        // used directly as the header index.
        if (holder instanceof HeaderHolder) {

            final View headerView = this.headerViews.get(position);
            attachHeaderView((HeaderHolder) holder, headerView);
            return;
        }

        if (holder instanceof FooterHolder) {
            // The footer index skips rows and headers, so with 10 items and 1 header view,
            // position 11 maps to footer 0.
            int footerIndex = position - items.size() - headerViews.size();
            final View footerView = this.footerViews.get(footerIndex);
            attachFooterView((FooterHolder) holder, footerView);

            return;
        }

        // Any holder that is neither header nor footer was created as a RankItemHolder for view
        // type 1.
        final RankItemHolder rankItemHolder = (RankItemHolder) holder;

        // Returns before indexing when there are no entries.
        if (items == null || items.size() <= 0) {
            return;
        }

        if (items == null || items.size() == 0) {
            return;
        }

        final ComicItemVO comic = items.get(position);
        // The thumbnail follows the display width, so 1080 px gives (int)(1080 × 0.4166) = 449 by
        // (int)(449 × 0.6683) = 300.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) (size.x * 0.4166f);
        int height = (int) (width * 0.6683f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        rankItemHolder.thumbnail.setLayoutParams(layoutParams);

        // Clipping to the outline is only available from Lollipop (API 21).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rankItemHolder.thumbnail.setClipToOutline(true);
        }
        // Rows load getThumbnail9, not getThumbnail, with a placeholder, no animation and source
        // disk caching.
        com.bumptech.glide.DrawableTypeRequest<String> glideRequest = Glide.with(activity)
                .load(comic.getThumbnail9());

        glideRequest.placeholder(R.drawable.no_image);
        glideRequest.dontAnimate();
        glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glideRequest.into(rankItemHolder.thumbnail);

        rankItemHolder.adultBadge.setVisibility(comic.isAdultComic() ? View.VISIBLE : View.GONE);
        // The rank shown is position plus one, so position 0 reads 1.
        rankItemHolder.rankNumber.setText(String.valueOf(position + 1));
        rankItemHolder.title.setText(comic.getComicName());
        rankItemHolder.viewCount.setText(comic.getViewCount());
        rankItemHolder.author.setVisibility(View.VISIBLE);
        rankItemHolder.author.setText(comic.getComicAuthor());
        rankItemHolder.rankCount.setText(String.valueOf(comic.getRankCount()));

        // Exactly one of three indicators is shown: the new badge when isRankNew, the equal marker
        // when the count is 0, otherwise the count layout. isRankNew wins even when the count is
        // nonzero.
        if (comic.isRankNew()) {
            rankItemHolder.newBadge.setVisibility(View.VISIBLE);
            rankItemHolder.rankCountLayout.setVisibility(View.GONE);
            rankItemHolder.equalCountLayout.setVisibility(View.GONE);
        } else if (comic.getRankCount() == 0) {
            rankItemHolder.newBadge.setVisibility(View.GONE);
            rankItemHolder.rankCountLayout.setVisibility(View.GONE);
            rankItemHolder.equalCountLayout.setVisibility(View.VISIBLE);
        } else {
            rankItemHolder.newBadge.setVisibility(View.GONE);
            rankItemHolder.rankCountLayout.setVisibility(View.VISIBLE);
            rankItemHolder.equalCountLayout.setVisibility(View.GONE);
        }

        // isPlus picks pink text with an up arrow, otherwise green with a down arrow; colours are
        // set on every bind, even when the count layout is hidden.
        if (comic.isPlus()) {
            rankItemHolder.rankCount.setTextColor(activity.getResources().getColor(R.color
                    .renewal_hot_pink));
            rankItemHolder.rankUpArrow.setImageResource(R.drawable.rank_pink_up);
        } else {
            rankItemHolder.rankCount.setTextColor(activity.getResources().getColor(R.color
                    .renewal_rank_green));
            rankItemHolder.rankUpArrow.setImageResource(R.drawable.rank_green_down);
        }

        // A new listener is set on each bind, replacing the old one, so a recycled row opens the
        // comic it now shows; the page view bundle is tagged "main" with the comic id.
        rankItemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), source, AnalyticsLogger.createPageViewBundle("main",
                        comic.getComicId()));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer frames are created in code to match the parent in both dimensions;
        // only rows inflate layoutResId.
        if (viewType == 0) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new HeaderHolder(container);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            return new RankItemHolder(view);
        } else if (viewType == 2) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new FooterHolder(container);
        }

        return null;
    }

    /**
     * Replaces the list with a copy of the given one. A null list empties the adapter.
     */
    public void setItems(ArrayList<ComicItemVO> items) {
        // notifyDataSetChanged rebinds every position, headers and footers included, since no
        // finer change is reported.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Positions at or after headerCount plus the item count are footers; with 1 header and 10
     * items, footers start at 11. With footerCount 0, no position is a footer.
     */
    public boolean isFooterPosition(int position) {
        if (footerCount == 0) {
            return false;
        }

        int firstFooterIndex = headerCount + items.size();
        return (firstFooterIndex <= position);
    }

    /**
     * Positions 0 through headerCount - 1 are headers, so headerCount 2 marks 0 and 1; with 0
     * headers, no position is a header.
     */
    public boolean isHeaderPosition(int position) {
        if (headerCount == 0) {
            return false;
        }

        return ((headerCount - 1) >= position);
    }
}
