/*
 * Feeds a RecyclerView with three kinds of rows: a sort header at position 0, one card per comic,
 * and a company footer after the last card. The comic list is seeded from the response in the
 * constructor and later replaced or extended through replaceComics, which redraws every row.
 * Tapping a sort tab first reports to the SortListener, then restyles both tabs and stores the new
 * sort key in sortType, so later rebinds of the header keep the same tab highlighted.
 * setSortListener has to be called before the header can be tapped, because both tab handlers call
 * the listener directly.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.genre;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.quick.BlTab;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPanResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPanModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 팬툰용 어댑터
 */
public class PanComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Current sort key string. It is read on every header bind to choose the highlighted tab, and
     * tab taps overwrite it.
     */
    private String sortType;
    private QuickMenuActivity activity;
    private SortListener sortListener;
    private ArrayList<ComicItemVO> comics = new ArrayList<>();
    private WebtoonPanResponseVO response;
    /**
     * headerCount and footerCount stay at 1. Every position mapping below is offset by them, so
     * comic index k is drawn at adapter position k + 1.
     */
    private int headerCount = 1;
    private int footerCount = 1;

    public PanComicAdapter(QuickMenuActivity activity, BlTab blTab, FragmentManager fragment, WebtoonPanResponseVO response, String type) {
        AppController.getInstance().getImageLoader();
        sortType = WebtoonPanModel.EnumWebtoonPanType.Popular.getType();
        this.activity = activity;
        this.response = response;
        this.sortType = type;

        // Only the item list is checked for null. When it is absent, comics stays empty and the
        // adapter still shows the header and footer (getItemCount returns 2).
        if (response.getData().getPanComicItem() != null) {
            this.comics.addAll(response.getData().getPanComicItem());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {

        return comics.size() + headerCount + footerCount;
    }

    /**
     * Counts the header and the comics but not the footer. This equals the footer's adapter
     * position: 6 comics give 7.
     */
    public int getPanItemCount() {

        return comics.size() + headerCount;
    }

    @Override
    public long getItemId(int i) {
        return response.getData().getPanComicItem().size() + headerCount + footerCount;
    }

    /**
     * Layout rule: position 0 is the sort header (type 0), then one row per comic (type 1), then
     * the footer (type 2). The footer index comes from the size of comics;
     * for example, 6 items put the footer at 7.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;

        if (position == 0) {
            return 0;
        } else if (comics.size() + headerCount == position) {

            return 2;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Chooses the binding by holder class rather than by view type. Each class matches one
        // view type in onCreateViewHolder.
        if (viewHolder instanceof SortViewHolder) {
            final SortViewHolder sortHolder = (SortViewHolder) viewHolder;

            // A null selected view makes updateSortTabs decide by the stored sortType. A rebind
            // after notifyDataSetChanged therefore restores the last chosen tab.
            updateSortTabs(sortHolder, null, sortType);

            // The divider under the tabs is made visible on every bind.
            sortHolder.layoutLine.setVisibility(View.VISIBLE);

            sortHolder.popularLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the tabs are restyled and before sortType changes.
                    // It fires on every tap, including a tap on the tab that is already selected.
                    sortListener.onPopularClick();

                    updateSortTabs(sortHolder, v, WebtoonPanModel.EnumWebtoonPanType.Popular.getType());
                    sortType = WebtoonPanModel.EnumWebtoonPanType.Popular.getType();
                }
            });
            sortHolder.recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second tab is laid out as "recommend" but maps to the Recent sort type.
                    // It reports through onRecentClick.
                    sortListener.onRecentClick();

                    updateSortTabs(sortHolder, v, WebtoonPanModel.EnumWebtoonPanType.Recent.getType());
                    sortType = WebtoonPanModel.EnumWebtoonPanType.Recent.getType();
                }
            });
        } else if (viewHolder instanceof FooterViewHolder) {
            ;
        } else {
            // Any other holder must be an ItemViewHolder, because onCreateViewHolder builds only
            // three kinds.
            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // 카드뷰 마진
            if (i % 2 == 0) {
                int margionRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.rootView.setPadding(0, 0, margionRight, 0);
            } else {
                int margionRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.rootView.setPadding(margionRight, 0, 0, 0);
            }

            // Item data is read from comics, so rows reflect every page added through
            // replaceComics.
            ArrayList<ComicItemVO> items = comics;

            if (items == null || items.size() == 0) {
                return;
            }
            // Subtracting the header turns the adapter position into a list index. Position 1
            // reads comics[0].
            final ComicItemVO comic = items.get(i - headerCount);
            String thumbnail = comic.getThumbnail10();

            // The thumbnail is a square whose side is 45% of the display width in pixels. A 1080
            // px wide screen gives 486 × 486.
            Display displaymetrics = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            displaymetrics.getSize(size);
            int width = (int) ((size.x) * 0.45f);
            RelativeLayout.LayoutParams thumbnailParam = new RelativeLayout.LayoutParams(
                    width, width);

            holder.thumbnail.setLayoutParams(thumbnailParam);
            // Outline clipping exists only from API 21 (Lollipop). Older devices skip it and draw
            // the image unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.thumbnail.setClipToOutline(true);
            }

            // Glide shows no_image until the thumbnail loads, turns off the fade-in, and caches
            // the original source image on disk.
            com.bumptech.glide.DrawableTypeRequest<String> req = com.bumptech.glide.Glide.with(activity).load(thumbnail);
            req.placeholder(R.drawable.no_image);
            req.dontAnimate();
            req.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            req.into(holder.thumbnail);

            holder.titleView.setText(comic.getComicName());
            holder.viewCountView.setText(comic.getViewCount());
            holder.authorView.setText(comic.getComicAuthor());

            // The free-count badge and its background are hidden for every comic. This adapter
            // never shows them.
            holder.freeCountBadge.setVisibility(View.GONE);
            holder.freeCountBadgeBack.setVisibility(View.GONE);

            if (comic.isAdultComic()) {
                holder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                holder.adultBadge.setVisibility(View.GONE);
            }
            if (comic.isWaitFreeComic()) {
                holder.freeClockLayout.setVisibility(View.VISIBLE);
            } else {
                holder.freeClockLayout.setVisibility(View.GONE);
            }

            // The recommend badge shows only for a recommended comic that is not wait-free. A
            // wait-free comic shows the free clock instead.
            if (comic.isRecommendComic()) {
                if (!comic.isWaitFreeComic()) {
                    holder.recommendBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.recommendBadge.setVisibility(View.GONE);
                }
            } else {
                holder.recommendBadge.setVisibility(View.GONE);
            }
            if (comic.isUpComic()) {
                holder.upBadge.setVisibility(View.VISIBLE);
            } else {
                holder.upBadge.setVisibility(View.GONE);
            }
            if (comic.isNewComic()) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

            // All four type badges are reset to GONE first because holders are recycled. Otherwise
            // a badge from a previously bound comic could remain.
            holder.novelBadge.setVisibility(View.GONE);
            holder.shortBadge.setVisibility(View.GONE);
            holder.weekBadge.setVisibility(View.GONE);
            holder.freeBadge.setVisibility(View.GONE);
            // The badges follow a priority order. A novel shows only the novel badge. Otherwise a
            // "rest" comic shows only the free badge. Otherwise the short and weekly badges are
            // decided independently, so both can appear.
            if (comic.isNovelComic()) {
                holder.novelBadge.setVisibility(View.VISIBLE);
            } else {
                if (comic.isRestComic()) {
                    holder.freeBadge.setVisibility(View.VISIBLE);
                } else {
                    if (comic.isShorttoonComic()) {
                        holder.shortBadge.setVisibility(View.VISIBLE);
                    } else {
                        holder.shortBadge.setVisibility(View.GONE);
                    }

                    if (comic.isWeeklyComic()) {
                        holder.weekBadge.setVisibility(View.VISIBLE);
                    } else {
                        holder.weekBadge.setVisibility(View.GONE);
                    }
                }
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comic's episode list, passing the pan-tab title string and an
                    // analytics page-view bundle keyed on the same comic id.
                    RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(),
                            activity.getResources().getString(R.string.tab_pan),
                            AnalyticsLogger.createPageViewBundle("webtoon_complete", comic.getComicId()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // 정렬 tap
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_complete_sort_layout, parent, false);
            holder = new SortViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Caches the views of one grid card so each bind only sets text, visibility and the image
     * without looking the views up again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView viewCountView;
        public TextView authorView;

        public TextView freeCountBadge;
        public LinearLayout freeCountBadgeBack;

        public TextView adultBadge;
        public TextView upBadge;
        public TextView recommendBadge;
        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView freeBadge;
        public RelativeLayout freeClockLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            thumbnail = (ImageView) itemView.findViewById(IdResources.thumbnail_top);
            titleView = (TextView) itemView.findViewById(IdResources.title_top);
            viewCountView = (TextView) itemView.findViewById(IdResources.textview_rent_view_count);
            authorView = (TextView) itemView.findViewById(IdResources.tv_genre);

            freeCountBadge = (TextView) itemView.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeBack = (LinearLayout) itemView.findViewById(IdResources.layout_free_count_badge_back);

            adultBadge = (TextView) itemView.findViewById(IdResources.textview_adult_badge);
            upBadge = (TextView) itemView.findViewById(IdResources.textview_up_badge);
            recommendBadge = (TextView) itemView.findViewById(IdResources.textview_recommend);
            newBadge = (TextView) itemView.findViewById(IdResources.textview_new_badge);
            shortBadge = (TextView) itemView.findViewById(IdResources.textview_badge_short);
            novelBadge = (TextView) itemView.findViewById(IdResources.textview_badge_novel);
            weekBadge = (TextView) itemView.findViewById(IdResources.textview_week_badge);
            freeBadge = (TextView) itemView.findViewById(IdResources.textview_free_badge);

            freeClockLayout = (RelativeLayout) itemView.findViewById(IdResources.rl_image_free_clock);
        }
    }

    /**
     * Each footer holder builds its own MainCompanyFooterView and puts it inside the inflated
     * layout's footer_parent container.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        public MainCompanyFooterView footerView = null;
        public LinearLayout footerParent;

        public FooterViewHolder(View view) {
            super(view);

            footerView = new MainCompanyFooterView(view.getContext(), null);
            footerParent = (LinearLayout) view.findViewById(IdResources.footer_parent);
            // The container is cleared first, so it holds only the footer view added on the next
            // line.
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    /**
     * Holds the two tabs (popular and recommend/recent). Each tab has a clickable layout, a label
     * and an underline, and there is one shared divider.
     */
    private static class SortViewHolder extends RecyclerView.ViewHolder {

        private TextView popularText;
        private TextView recommendText;

        private LinearLayout popularLine;
        private LinearLayout recommendLine;
        private LinearLayout layoutLine;

        private RelativeLayout popularLayout;
        private RelativeLayout recommendLayout;

        public SortViewHolder(View view) {
            super(view);

            popularLayout = (RelativeLayout) view.findViewById(IdResources.layout_popular);
            popularText = (TextView) view.findViewById(IdResources.text_popular);
            popularLine = (LinearLayout) view.findViewById(IdResources.line_popular);
            layoutLine = (LinearLayout) view.findViewById(IdResources.layout_line);

            recommendLayout = (RelativeLayout) view.findViewById(IdResources.layout_recommend);
            recommendText = (TextView) view.findViewById(IdResources.text_recommend);
            recommendLine = (LinearLayout) view.findViewById(IdResources.line_recommend);
        }
    }

    /**
     * When isSortChanged is true, the list is replaced with the new order. When it is false, the
     * items are appended after the existing ones, for example as the next page. A null list is
     * ignored and nothing is redrawn.
     */
    public void replaceComics(ArrayList<ComicItemVO> items, boolean isSortChanged) {
        if (items != null) {
            if (isSortChanged) {
                this.comics.clear();
                this.comics.addAll(items);
            } else {
                this.comics.addAll(items);
            }
            // A full refresh also rebinds the header, which highlights the tab again from
            // sortType.
            notifyDataSetChanged();
        }
    }

    /**
     * Both tabs are first reset to black text, a gray underline and normal weight. Then at most
     * one tab is highlighted in hot pink with bold text.
     */
    private void updateSortTabs(SortViewHolder sortHolder, View selectView, String restSortType) {
        sortHolder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        sortHolder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        sortHolder.popularText.setTypeface(null, Typeface.NORMAL);
        sortHolder.recommendText.setTypeface(null, Typeface.NORMAL);

        // With a clicked view, the choice comes from its id. Without one, it comes from
        // restSortType. For example, a rebind with sortType equal to the Recent type highlights
        // the recommend tab. A key that matches neither type leaves both tabs plain.
        if ((null != selectView) ?  IdResources.layout_popular == selectView.getId()
             : restSortType.equals(WebtoonPanModel.EnumWebtoonPanType.Popular.getType())) {
            sortHolder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.popularText.setTypeface(null, Typeface.BOLD);
            sortHolder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));

        } else if ((null != selectView) ? IdResources.layout_recommend == selectView.getId()
                        : restSortType.equals(WebtoonPanModel.EnumWebtoonPanType.Recent.getType())) {
            sortHolder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.recommendText.setTypeface(null, Typeface.BOLD);
            sortHolder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    /**
     * Receives tab taps from the sort header. The implementer is expected to fetch the newly
     * sorted data and pass it back through replaceComics with isSortChanged set to true.
     */
    public interface SortListener {
        void onPopularClick();
        void onRecentClick();
    }
}
