/*
 * Feeds a RecyclerView with one banner row, one sort-tab row, one row per comic item and one
 * footer row, in that order. getItemViewType maps each position to one of four view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by holder class.
 * The banner, sort and footer counters offset every comic index. Comics are copied from the
 * response in the constructor and later replaced or extended through updateComics, which redraws
 * the whole list. Sort-tab taps go to a SortClickListener that must be set with setSortListener
 * before a tab is tapped, and touches on the banner pager switch pull-to-refresh on the owning
 * fragment off and on.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.home.CompleteListFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonCompleteResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonCompleteModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class WebtoonCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RenewMainActivity activity;
    private WebtoonCompleteResponseVO response;
    /**
     * Backing list for the comic rows. It is created once and only cleared and refilled, so bound
     * holders always read it at its current size.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();
    private BannerPagerAdapter bannerAdapter;
    /**
     * Each of these counts stands for one row, and together they are the non-comic rows.
     * getItemCount, getItemViewType, getFooterPosition and the comic index offset all rely on
     * these values agreeing: 10 comics give 13 items, with the footer at position 12.
     */
    private int bannerCount = 1;
    private int sortCount = 1;
    private int footerCount = 1;
    private SortClickListener sortListener;
    private boolean touchReleased;
    private CompleteListFragment scrollListener;
    /**
     * Decides which tab is highlighted when the sort row is bound. The constructor argument
     * overwrites the Recommend default, and each tab tap overwrites it again, so a rebound sort
     * row keeps showing the last choice.
     */
    private int sortType = WebtoonCompleteModel.EnumWebtoonCompleteSort.Recommend.getType();

    public WebtoonCompleteAdapter(final RenewMainActivity activity, CompleteListFragment scrollListener, androidx.fragment.app.FragmentManager fragmentManager,
                               final WebtoonCompleteResponseVO response, int sortType) {
        AppController.getInstance().getImageLoader();
        this.activity = activity;
        this.response = response;
        this.scrollListener = scrollListener;
        this.sortType = sortType;
        // Only a non-null list is copied. With null, the adapter starts with just the banner, sort
        // and footer rows.
        if (response.getData().getCompleteComicItem() != null) {
            comicItems.addAll(response.getData().getCompleteComicItem());
            notifyDataSetChanged();
        }
    }

    public void setSortListener(SortClickListener listener) {
        this.sortListener = listener;
    }
    @Override
    public int getItemCount() {
        // With an empty comic list this still yields 3 rows: banner at 0, sort at 1, footer at 2.
        return (comicItems.size() + (bannerCount + sortCount + footerCount));
    }

    @Override
    public long getItemId(int position) {
        // Every position gets the same id, computed from the response's own comic list rather than
        // from comicItems, so updateComics does not change it.
        return (response.getData().getCompleteComicItem().size() + (bannerCount + sortCount + footerCount));
    }

    // 0: banner, 1: sort tabs, 3: footer, 2: comic rows
    @Override
    public int getItemViewType(int position) {
        // The footer test runs after positions 0 and 1, so with no comics the footer lands at 2 (0
        // + 1 + 1). With 4 comics, positions 2 to 5 are type 2 and position 6 is type 3.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (comicItems.size() + (bannerCount + sortCount) == position) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type; onCreateViewHolder creates each
        // class for exactly one type.
        if(holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // Banner height is 0.625 of the display width, a 16:10 box: a 1080px-wide display
            // gives a height of 675px.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(width * 0.625f));

            // The params are applied only when the width is nonzero, so a zero-sized display keeps
            // the layout's own height instead of collapsing the pager to 0.
            if (width != 0) {
                bannerHolder.bannerPager.setLayoutParams(params);
            }

            // A new BannerPagerAdapter is built on every bind and replaces the stored one. Banner
            // items always come from the constructor's response, never from updateComics.
            bannerAdapter = new BannerPagerAdapter(activity, response.getData().getCompleteTopBannerItem(), activity.getResources().getString(R.string.tab_completion));
            bannerHolder.bannerPager.setAdapter(bannerAdapter);
            bannerHolder.bannerPager.setOffscreenPageLimit(3);
            bannerHolder.bannerIndicator.setLayoutParams((RelativeLayout.LayoutParams) bannerHolder.bannerIndicator.getLayoutParams());
            bannerHolder.bannerIndicator.setItemMargin(10);
            bannerHolder.bannerIndicator.setAnimDuration(150);
            // Removing the old dots before setup keeps them from piling up when the same holder is
            // bound again. The dot count equals the number of banner items.
            bannerHolder.bannerIndicator.removeAllViews();
            bannerHolder.bannerIndicator.setup(response.getData().getCompleteTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

            // Every touch asks the parent not to intercept, so swipes stay with the pager instead
            // of being taken by the list. Refresh on the fragment is turned off while the finger
            // moves and back on when it lifts. Returning false lets the pager still handle the
            // event itself.
            bannerHolder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);

                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        scrollListener.setRefreshEnabled(true);
                        touchReleased = true;
                    } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE){
                        scrollListener.setRefreshEnabled(false);
                    }

                    return false;
                }
            });

            // The selected dot is taken from the pager's getIndicatorPosition rather than from the
            // raw position argument.
            bannerHolder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Repeats the disallow request on each scroll-state change, so the parent
                    // keeps leaving touch events to the pager while a page settles.
                    bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageSelected(int position) {
                    bannerHolder.bannerIndicator.selectItem(bannerHolder.bannerPager.getIndicatorPosition());
                }
            });

        } else if (holder instanceof SortViewHolder) {

            final SortViewHolder sortHolder = (SortViewHolder) holder;

            // Passing a null view makes updateSortTabs choose the highlight from sortType alone.
            updateSortTabs(sortHolder, null, sortType);

            // Order on tap: the listener is told first, then the tabs are repainted from the
            // tapped view's id, then sortType is stored so later rebinds show the same tab.
            sortHolder.popularLayout.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortListener.onPopularClick();
                    updateSortTabs(sortHolder, view, WebtoonCompleteModel.EnumWebtoonCompleteSort.Popular.getType());
                    sortType = WebtoonCompleteModel.EnumWebtoonCompleteSort.Popular.getType();
                }
            }));

            sortHolder.recommendLayout.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortListener.onRecommendClick();
                    updateSortTabs(sortHolder, view, WebtoonCompleteModel.EnumWebtoonCompleteSort.Recommend.getType());
                    sortType = WebtoonCompleteModel.EnumWebtoonCompleteSort.Recommend.getType();
                }
            }));
        } else if (holder instanceof FooterViewHolder) {
            // the footer is filled when its holder is created
        } else {
            final ComicViewHolder comicHolder = (ComicViewHolder) holder;

            // Comics start at position 2, so comic 0 gets the even-position left padding and comic
            // 1 the odd-position right padding. setPadding sets all four sides, which clears the
            // other side left by a previous bind of a recycled holder.
            if (position % 2 == 0) {
                // 10dp converted to pixels by the display density: at density 3.0 this is 30px.
                int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                comicHolder.rootView.setPadding(leftMargin, 0, 0, 0);
            } else {
                int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                comicHolder.rootView.setPadding(0, 0, rightMargin, 0);
            }

            ArrayList<ComicItemVO> items = comicItems;
            if(items != null && items.size() != 0) {
                // Subtracting the two header rows turns the adapter position into a list index, so
                // position 2 maps to comic 0. The footer position never reaches here because it
                // gets its own holder class.
                final ComicItemVO comicItem = items.get(position - (bannerCount + sortCount));
                String imgUrl = comicItem.getThumbnail10();


                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // Square thumbnail with a side of 0.45 of the display width: a 1080px display
                // gives 486px.
                int width = (int)(size.x * 0.45f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);

                comicHolder.thumbnail.setLayoutParams(params);

                // setClipToOutline exists only from API 21, so older devices draw the thumbnail
                // unclipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    comicHolder.thumbnail.setClipToOutline(true);
                }

                // Glide request: no_image shows until the load finishes, no crossfade is played,
                // and the original source data is kept in the disk cache.
                com.bumptech.glide.DrawableTypeRequest<String> thumbnail = com.bumptech.glide.Glide.with(activity).load(imgUrl);
                thumbnail.placeholder(R.drawable.no_image);
                thumbnail.dontAnimate();
                thumbnail.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                thumbnail.into(comicHolder.thumbnail);

                comicHolder.titleText.setText(comicItem.getComicName());
                comicHolder.viewCountText.setText(comicItem.getViewCount());
                comicHolder.genreText.setText(comicItem.getComicAuthor());
                // Both free-count views are hidden on every bind, whatever the item holds.
                comicHolder.freeCountBadge.setVisibility(View.GONE);
                comicHolder.freeCountBadgeBack.setVisibility(View.GONE);

                if (comicItem.isAdultComic()) {
                    comicHolder.adultBadge.setVisibility(View.VISIBLE);
                } else {
                    comicHolder.adultBadge.setVisibility(View.GONE);
                }

                if(comicItem.isWaitFreeComic()) {
                    comicHolder.freeClockLayout.setVisibility(View.VISIBLE);
                } else {
                    comicHolder.freeClockLayout.setVisibility(View.GONE);
                }

                // The recommend badge needs a recommended comic that is not wait-free, so it never
                // shows together with the free-clock layout.
                if (comicItem.isRecommendComic() && !comicItem.isWaitFreeComic()) {
                    comicHolder.recommendBadge.setVisibility(View.VISIBLE);
                } else {
                    comicHolder.recommendBadge.setVisibility(View.GONE);
                }

                if (comicItem.isUpComic()) {
                    comicHolder.upBadge.setVisibility(View.VISIBLE);
                } else {
                    comicHolder.upBadge.setVisibility(View.GONE);
                }

                if (comicItem.isNewComic()) {
                    comicHolder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    comicHolder.newBadge.setVisibility(View.GONE);
                }

                // All four type badges are reset first, so a recycled holder drops badges left
                // from its previous comic. After that, the novel badge alone wins for novels;
                // otherwise the rest flag shows only the free badge; otherwise the short and
                // weekly badges are set independently and can both show.
                comicHolder.novelBadge.setVisibility(View.GONE);
                comicHolder.shortBadge.setVisibility(View.GONE);
                comicHolder.weekBadge.setVisibility(View.GONE);
                comicHolder.freeBadge.setVisibility(View.GONE);

                if (comicItem.isNovelComic()) {
                    comicHolder.novelBadge.setVisibility(View.VISIBLE);
                } else {
                    if (comicItem.isRestComic()) {
                        comicHolder.freeBadge.setVisibility(View.VISIBLE);
                    } else {
                        comicHolder.shortBadge.setVisibility(comicItem.isShorttoonComic() ? View.VISIBLE : View.GONE);
                        comicHolder.weekBadge.setVisibility(comicItem.isWeeklyComic() ? View.VISIBLE : View.GONE);
                    }
                }

                // A tap opens the episode list for this comicId, passing the completion tab string
                // as its source label and a page-view bundle tagged "webtoon_complete".
                comicHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        RenewalEpisodeListActivity.startNewTask(activity, comicItem.getComicId()
                                , activity.getResources().getString(R.string.tab_completion), AnalyticsLogger.createPageViewBundle("webtoon_complete", comicItem.getComicId()));
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type numbers mirror getItemViewType. Any type other than 0, 1 or 3, including 2,
        // inflates the comic grid row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_complete_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_complete_sort_layout, parent, false);
            return new SortViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            return new ComicViewHolder(view);
        }
    }

    /**
     * Resets both tabs to black text, a gray line and normal weight, then highlights at most one
     * in hot pink and bold. With a view, the choice comes from its id; with null, it comes from
     * sortType. If neither matches, both tabs stay plain.
     */
    private void updateSortTabs(SortViewHolder holder, View view, int sortType) {
        holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.popularText.setTypeface(null, Typeface.NORMAL);
        holder.recommendText.setTypeface(null, Typeface.NORMAL);

        if (view != null ? IdResources.layout_popular == view.getId() : sortType == WebtoonCompleteModel.EnumWebtoonCompleteSort.Popular.getType()) {
            holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.popularText.setTypeface(null, Typeface.BOLD);
            holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (view != null ? IdResources.layout_recommend == view.getId() : sortType == WebtoonCompleteModel.EnumWebtoonCompleteSort.Recommend.getType()) {
            holder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.recommendText.setTypeface(null, Typeface.BOLD);
            holder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Null input is ignored. isReset true replaces the list, and false appends to it. Either way
     * notifyDataSetChanged redraws every visible row, so the banner row is rebound and gets a new
     * banner adapter.
     */
    public void updateComics(ArrayList<ComicItemVO> items, boolean isReset) {

        if (items != null) {
            if(isReset) {
                comicItems.clear();
                comicItems.addAll(items);
            } else {
                comicItems.addAll(items);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Tab callbacks. Each one runs before the tabs repaint and before sortType is stored.
     */
    public interface SortClickListener {
        public void onPopularClick();
        public void onRecommendClick();
    }

    /**
     * Returns the same index that getItemViewType assigns to the footer, comic list size + 2.
     */
    public int getFooterPosition() {
        return (comicItems.size() + (bannerCount + sortCount));
    }

    /**
     * Looks up every badge and text view once at creation, so binding only sets text and toggles
     * visibility.
     */
    private static class ComicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView titleText;
        public TextView viewCountText;
        public TextView genreText;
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

        public ComicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(IdResources.thumbnail_top);
            titleText = (TextView) itemView.findViewById(IdResources.title_top);
            viewCountText = (TextView) itemView.findViewById(IdResources.textview_rent_view_count);
            genreText = (TextView) itemView.findViewById(IdResources.tv_genre);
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
     * Holds the looping pager and its dot indicator, which onBindViewHolder sizes, fills and wires
     * together.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public LoopingViewPager bannerPager;
        public CircleAnimIndicator bannerIndicator;
        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = (LoopingViewPager) itemView.findViewById(IdResources.banner_pager_webtoon_comlpete);
            bannerIndicator = (CircleAnimIndicator) itemView.findViewById(IdResources.banner_indicator_webtoon_comlpete);
        }
    }

    private static class SortViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout popularLayout;
        private TextView popularText;
        private LinearLayout popularLine;
        private RelativeLayout recommendLayout;
        private TextView recommendText;
        private LinearLayout recommendLine;

        /**
         * The two layouts receive the tab clicks. The text and line views are what updateSortTabs
         * recolors.
         */
        public SortViewHolder(View itemView) {
            super(itemView);
            popularLayout = (RelativeLayout) itemView.findViewById(IdResources.layout_popular);
            popularText = (TextView) itemView.findViewById(IdResources.text_popular);
            popularLine = (LinearLayout) itemView.findViewById(IdResources.line_popular);
            recommendLayout = (RelativeLayout) itemView.findViewById(IdResources.layout_recommend);
            recommendText = (TextView) itemView.findViewById(IdResources.text_recommend);
            recommendLine = (LinearLayout) itemView.findViewById(IdResources.line_recommend);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout footerParent;
        private MainCompanyFooterView footerView;

        /**
         * The footer is built once per holder: a new MainCompanyFooterView replaces whatever
         * footer_parent held, which is why binding does nothing for this row.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = new MainCompanyFooterView(itemView.getContext(), null);
            footerParent = (LinearLayout) itemView.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }

    }
}
