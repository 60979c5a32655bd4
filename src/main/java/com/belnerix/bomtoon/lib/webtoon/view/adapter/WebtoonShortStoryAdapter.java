/*
 * Feeds a RecyclerView for the short-story webtoon tab. Row 0 is a looping banner pager with a dot
 * indicator, row 1 holds two sort tabs, then comes one grid cell per comic, and the last row is a
 * company footer. The comic list starts from the response given to the constructor and is later
 * replaced or extended through updateItems; item count, view types and grid binding all read that
 * one list, while banner items are always read from the stored response. A sort tab tap notifies
 * the registered SortTabListener, restyles the tabs and stores the chosen sort type, so a rebound
 * tab row shows the same choice. Banner touches switch pull-to-refresh off and on through the
 * fragment, and a comic tap starts RenewalEpisodeListActivity for that comic.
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
import com.belnerix.bomtoon.lib.home.ShortStoryFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonShortStoryResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonShortStoryModel;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonShortStoryModel.EnumWebtoonShortStorySort;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class WebtoonShortStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the banner pager and its indicator, looked up once when the banner layout is inflated.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public LoopingViewPager bannerPager;
        public CircleAnimIndicator bannerIndicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = (LoopingViewPager) itemView.findViewById(IdResources.banner_pager_webtoon_shorton);
            bannerIndicator = (CircleAnimIndicator) itemView.findViewById(IdResources.banner_indicator_webtoon_shorton);
        }
    }

    /**
     * Each tab has a clickable layout, a label and an underline; updateSortTabs recolors the
     * labels and underlines together.
     */
    private static class SortTabViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout popularLayout;
        private TextView popularText;
        private LinearLayout popularLine;
        private RelativeLayout recommendLayout;
        private TextView recommendText;
        private LinearLayout recommendLine;

        public SortTabViewHolder(View itemView) {
            super(itemView);
            popularLayout = (RelativeLayout) itemView.findViewById(IdResources.layout_popular);
            popularText = (TextView) itemView.findViewById(IdResources.text_popular);
            popularLine = (LinearLayout) itemView.findViewById(IdResources.line_popular);

            recommendLayout = (RelativeLayout) itemView.findViewById(IdResources.layout_recommend);
            recommendText = (TextView) itemView.findViewById(IdResources.text_recommend);
            recommendLine = (LinearLayout) itemView.findViewById(IdResources.line_recommend);
        }
    }

    /**
     * One comic cell. On each bind, every badge view except shortBadge has its visibility set, so
     * those badges reflect only the comic being bound.
     */
    private static class RentGridViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView title;
        public TextView viewCount;
        public TextView genre;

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

        public RentGridViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbnail = (ImageView) itemView.findViewById(IdResources.thumbnail_top);
            this.title = (TextView) itemView.findViewById(IdResources.title_top);
            this.viewCount = (TextView) itemView.findViewById(IdResources.textview_rent_view_count);
            this.genre = (TextView) itemView.findViewById(IdResources.tv_genre);

            this.freeCountBadge = (TextView) itemView.findViewById(IdResources.textview_free_count_badge);
            this.freeCountBadgeBack = (LinearLayout) itemView.findViewById(IdResources.layout_free_count_badge_back);
            this.adultBadge = (TextView) itemView.findViewById(IdResources.textview_adult_badge);
            this.upBadge = (TextView) itemView.findViewById(IdResources.textview_up_badge);
            this.recommendBadge = (TextView) itemView.findViewById(IdResources.textview_recommend);
            this.newBadge = (TextView) itemView.findViewById(IdResources.textview_new_badge);
            this.shortBadge = (TextView) itemView.findViewById(IdResources.textview_badge_short);
            this.novelBadge = (TextView) itemView.findViewById(IdResources.textview_badge_novel);
            this.weekBadge = (TextView) itemView.findViewById(IdResources.textview_week_badge);
            this.freeBadge = (TextView) itemView.findViewById(IdResources.textview_free_badge);
            this.freeClockLayout = (RelativeLayout) itemView.findViewById(IdResources.rl_image_free_clock);
        }

    }

    /**
     * Builds a MainCompanyFooterView in code and makes it the only child of footer_parent.
     * removeAllViews first clears whatever the inflated layout put there.
     */
    private static class CompanyFooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public CompanyFooterViewHolder(View itemView) {
            super(itemView);
            footerView = new MainCompanyFooterView(itemView.getContext(), null);
            footerParent = (LinearLayout) itemView.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    /**
     * Backing list for the grid rows; a grid row at adapter position p shows the item at index p -
     * 2.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();

    private WebtoonShortStoryResponseVO responseVO;
    private RenewMainActivity activity;
    /**
     * The banner, sort and footer rows count one each. getItemCount, getItemViewType, the grid
     * index offset and getItemCountExcludingFooter all add these values, so changing one shifts
     * every row after it.
     */
    private int bannerRowCount =1;
    private int sortRowCount = 1;
    private int footerRowCount = 1;

    /**
     * Used here only to call setRefreshEnabled from banner touches.
     */
    private ShortStoryFragment scrollListener;
    /**
     * Replaced with a new adapter on every banner bind.
     */
    private BannerPagerAdapter bannerAdapter;
    private boolean touchReleased;
    /**
     * The initializer is always overwritten by the constructor; afterwards the field tracks the
     * last tapped tab so a rebind restores it.
     */
    private int sortType = WebtoonShortStoryModel.EnumWebtoonShortStorySort.Popular.getType();

    /**
     * Requires responseVO and its data to be non-null, because both the constructor and the banner
     * bind read them.
     */
    public WebtoonShortStoryAdapter(RenewMainActivity activity, ShortStoryFragment scrollListener, androidx.fragment.app.FragmentManager fragmentManager, WebtoonShortStoryResponseVO responseVO, int sortType) {
        AppController.getInstance().getImageLoader();

        this.activity = activity;
        this.responseVO = responseVO;
        this.scrollListener = scrollListener;
        this.sortType = sortType;

        // A null short-story list leaves comicItems empty, so the adapter shows three rows:
        // banner, sort tabs and footer.
        if (responseVO.getData().getShortStoryComicItem() != null) {
            comicItems.addAll(responseVO.getData().getShortStoryComicItem());
            notifyDataSetChanged();
        }
    }

    /**
     * First resets both tabs to black text, a gray underline and normal weight, then highlights at
     * most one tab in hot pink with bold text. Without the reset, a previously highlighted tab
     * would stay pink after the other tab is chosen.
     */
    private void updateSortTabs(WebtoonShortStoryAdapter.SortTabViewHolder holder, View clickedView, int type) {
        holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        holder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.popularText.setTypeface(null, Typeface.NORMAL);
        holder.recommendText.setTypeface(null, Typeface.NORMAL);

        boolean isPopular = false;
        boolean isRecommend = false;

        // A clicked view decides by its id and the type argument is then ignored; with no view,
        // Popular lights the popular tab and Recent lights the recommend tab. A type matching
        // neither leaves both tabs plain.
        if (clickedView != null) {
            if (IdResources.layout_popular == clickedView.getId()) {
                isPopular = true;
            } else if (IdResources.layout_recommend == clickedView.getId()) {
                isRecommend = true;
            }
        } else {
            if (type == EnumWebtoonShortStorySort.Popular.getType()) {
                isPopular = true;
            } else if (type == EnumWebtoonShortStorySort.Recent.getType()) {
                isRecommend = true;
            }
        }

        if (isPopular) {
            holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.popularText.setTypeface(null, Typeface.BOLD);
            holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (isRecommend) {
            holder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.recommendText.setTypeface(null, Typeface.BOLD);
            holder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * A popular tab tap calls onPopularSelected and a recommend tab tap calls onRecentSelected.
     */
    public interface SortTabListener {
        public void onPopularSelected();
        public void onRecentSelected();
    }

    /**
     * Must be set before a tab is tapped, because the tab click handlers call it directly.
     */
    private SortTabListener sortTabListener;

    public void setSortTabListener(SortTabListener listener) {
        sortTabListener = listener;
    }

    @Override
    public int getItemCount() {
        // Comics plus the three fixed rows; for example 6 comics give 9 rows, positions 0 to 8.
        return comicItems.size() + bannerRowCount + sortRowCount + footerRowCount ;
    }

    @Override
    public long getItemId(int position) {
        return responseVO.getData().getShortStoryComicItem().size() + bannerRowCount + sortRowCount+ footerRowCount;
    }

    /**
     * These codes must match onCreateViewHolder: 0 banner, 1 sort tabs, 4 footer, 2 comic grid
     * row. The footer position comes from the comicItems size plus the two header rows, so 6
     * comics put the footer at 8.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }else if(position == 1){
            return 1;
        }else if(comicItems.size() + bannerRowCount + sortRowCount == position) {
            return 4;
        }else{
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's class, which onCreateViewHolder picks from the view type
        // code.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;

            //광고 배너 크기
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            // The banner height is 0.625 of the display width; for a display 1080 px wide this
            // gives 675 px, and the pager matches the parent's width.
            int height = (int) (point.x * 0.625F);
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

            // The computed height is applied only when a nonzero display width was read.
            if (width != 0) {
                bannerHolder.bannerPager.setLayoutParams(viewParams);
            }
            // Banner items come from the stored response and not from comicItems, so updateItems
            // never changes the banner.
            bannerAdapter = new BannerPagerAdapter(activity, responseVO.getData().getShortStoryTopBannerItem(), activity.getResources().getString(R.string.tab_short));
            bannerHolder.bannerPager.setAdapter(bannerAdapter);
            // Keeps up to three pages on each side of the current one alive.
            bannerHolder.bannerPager.setOffscreenPageLimit(3);

            RelativeLayout.LayoutParams bannerIndicatorParams = (RelativeLayout.LayoutParams) bannerHolder.bannerIndicator.getLayoutParams();
            bannerHolder.bannerIndicator.setLayoutParams(bannerIndicatorParams);

            bannerHolder.bannerIndicator.setItemMargin(10);
            bannerHolder.bannerIndicator.setAnimDuration(150);
            // Existing indicator children are removed before setup receives the banner count and
            // the filled and bordered circle drawables.
            bannerHolder.bannerIndicator.removeAllViews();

            bannerHolder.bannerIndicator.setup(responseVO.getData().getShortStoryTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

            // Returns false, so the pager still receives and handles every touch event.
            bannerHolder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent from intercepting this gesture, so a horizontal swipe stays
                    // with the pager and does not scroll the list.
                    bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                    // A move disables pull-to-refresh on the fragment and lifting the finger
                    // enables it again, so dragging the banner does not start a refresh.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        scrollListener.setRefreshEnabled(true);
                        touchReleased = true;
                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        scrollListener.setRefreshEnabled(false);
                    }
                    return false;
                }
            });

            bannerHolder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Repeats the intercept block on each scroll state change of the pager.
                    bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageSelected(int position) {
                    // Selects the indicator dot from the pager's getIndicatorPosition, not from
                    // the position argument of this callback.
                    bannerHolder.bannerIndicator.selectItem(bannerHolder.bannerPager.getIndicatorPosition());
                }
            });

        } else if (holder instanceof SortTabViewHolder) {
            final SortTabViewHolder sortTabHolder = (SortTabViewHolder) holder;

            // Restores the highlight from sortType on every bind, passing no clicked view.
            updateSortTabs(sortTabHolder, null, sortType);

            sortTabHolder.popularLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is notified first, then the tabs are restyled, then sortType is
                    // stored so a later rebind shows this tab.
                    sortTabListener.onPopularSelected();
                    updateSortTabs(sortTabHolder, v, EnumWebtoonShortStorySort.Popular.getType());
                    sortType = EnumWebtoonShortStorySort.Popular.getType();
                }
            });

            sortTabHolder.recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same order as the popular tab, but for the recommend tab and the Recent
                    // type.
                    sortTabListener.onRecentSelected();
                    updateSortTabs(sortTabHolder, v, EnumWebtoonShortStorySort.Recent.getType());
                    sortType = EnumWebtoonShortStorySort.Recent.getType();
                }
            });

        } else if (holder instanceof CompanyFooterViewHolder) {
            // the footer view is fully set up by its view holder

        } else {
            RentGridViewHolder rentHolder = (RentGridViewHolder) holder;

            // Even positions get 10 dp of left padding and odd positions 10 dp of right padding;
            // the first comic sits at position 2 and gets left padding, the second at position 3
            // gets right padding.
            if (position % 2 == 0) {
                int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                rentHolder.rootView.setPadding(leftPadding, 0, 0, 0);
            } else {
                int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                rentHolder.rootView.setPadding(0, 0, rightPadding, 0);
            }

            final ArrayList<ComicItemVO> listComicItem = comicItems;
            // With an empty comic list nothing on the row is bound.
            if (listComicItem != null && listComicItem.size() != 0) {
                // Subtracting the two header rows maps position 2 to the first comic. The item is
                // read from comicItems.
                final ComicItemVO comic = listComicItem.get(position - (bannerRowCount + sortRowCount));

                String image = comic.getThumbnail10();

                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                // The thumbnail is a square of 0.45 of the display width; a 1080 px display gives
                // 486 by 486 px.
                int wSize = (int) (point.x * 0.45F);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wSize, wSize);

                rentHolder.thumbnail.setLayoutParams(params);
                // Clipping the image to its view outline is only called on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rentHolder.thumbnail.setClipToOutline(true);
                }

                // Loads the comic's thumbnail10 URL into the cell, showing no_image until it
                // arrives, with no fade-in and caching of the source data.
                Glide.with(activity)
                        .load(image)
                        .placeholder(R.drawable.no_image)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(rentHolder.thumbnail);

                rentHolder.title.setText(comic.getComicName());
                rentHolder.viewCount.setText(comic.getViewCount());
                // The genre view is filled with the comic's author.
                rentHolder.genre.setText(comic.getComicAuthor());

                // The free-count badge and its background are hidden for every comic in this tab.
                rentHolder.freeCountBadge.setVisibility(View.GONE);
                rentHolder.freeCountBadgeBack.setVisibility(View.GONE);

                if (comic.isAdultComic()) {
                    rentHolder.adultBadge.setVisibility(View.VISIBLE);
                } else {
                    rentHolder.adultBadge.setVisibility(View.GONE);
                }

                // The free clock layout tracks the wait-free flag, and the recommend badge below
                // is also hidden whenever this flag is set.
                if (comic.isWaitFreeComic()) {
                    rentHolder.freeClockLayout.setVisibility(View.VISIBLE);
                } else {
                    rentHolder.freeClockLayout.setVisibility(View.GONE);
                }

                if (comic.isRecommendComic() && !comic.isWaitFreeComic()) {//기다무 뱃지 있으면 추천 뱃지 안문대
                    rentHolder.recommendBadge.setVisibility(View.VISIBLE);
                } else {
                    rentHolder.recommendBadge.setVisibility(View.GONE);
                }

                if (comic.isUpComic()) {
                    rentHolder.upBadge.setVisibility(View.VISIBLE);
                } else {
                    rentHolder.upBadge.setVisibility(View.GONE);
                }

                if (comic.isNewComic()) {
                    rentHolder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    rentHolder.newBadge.setVisibility(View.GONE);
                }

                // All three are reset, then at most one is shown in priority order: novel badge,
                // then free badge for a rest comic, then the week badge when the weekly flag is
                // set.
                rentHolder.novelBadge.setVisibility(View.GONE);
                rentHolder.weekBadge.setVisibility(View.GONE);
                rentHolder.freeBadge.setVisibility(View.GONE);
                if (comic.isNovelComic()) {
                    rentHolder.novelBadge.setVisibility(View.VISIBLE);
                } else if (comic.isRestComic()) {
                    rentHolder.freeBadge.setVisibility(View.VISIBLE);
                } else {
                    rentHolder.weekBadge.setVisibility(comic.isWeeklyComic() ? View.VISIBLE : View.GONE);
                }

                // Starts the episode list as a new task with the comic id, the tab_short label and
                // a page-view bundle tagged webtoon_short for that comic.
                rentHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), activity.getResources().getString(R.string.tab_short), AnalyticsLogger.createPageViewBundle("webtoon_short", comic.getComicId()));

                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes 0, 1 and 4 come from getItemViewType; every other code builds a comic grid cell.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_banner_shorton, parent, false);
            return new BannerViewHolder(view);
        }else if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_complete_sort_layout, parent, false);
            return new SortTabViewHolder(view);
        }else if(viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new CompanyFooterViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            return new RentGridViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * A null list is ignored. With clearItems the list is replaced, otherwise the items are
     * appended; either way the whole list is refreshed. View types and grid binding read
     * comicItems.
     */
    public void updateItems(ArrayList<ComicItemVO> items, boolean clearItems) {
        // Both branches notify a full data change, so every row, including the banner and tab
        // rows, is rebound.
        if (items != null) {
            if (clearItems) {
                comicItems.clear();
                comicItems.addAll(items);
                notifyDataSetChanged();
            } else {
                comicItems.addAll(items);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * This equals the footer's position, counted from comicItems plus the two header rows.
     */
    public int getItemCountExcludingFooter() {
        // For example 6 comics give 8, which is also the footer's position.
        return comicItems.size() + bannerRowCount + sortRowCount;
    }
}
