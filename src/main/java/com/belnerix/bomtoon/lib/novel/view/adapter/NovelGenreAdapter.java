/*
 * Feeds a vertical list that shows a looping banner pager, a row of five sort tabs, one card per
 * comic item and a company footer, in that order. The banner and tab rows sit at fixed positions 0
 * and 1, the items follow from position 2, and the footer comes right after the last item. The
 * adapter keeps its own list of items, filled first from the genre response and then replaced or
 * extended through updateComicItems. Tab taps go out through a SortListener, and the adapter keeps
 * the selected genre type so the tab row is highlighted the same way whenever it is bound again.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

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
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.novel.data.NovelGenreResponseVO;
import com.belnerix.bomtoon.lib.novel.model.NovelGenreModel;
import com.belnerix.bomtoon.lib.novelfragment.NovelGenreFragment;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Row layout for n comic items: position 0 is the banner, position 1 is the sort tabs, positions 2
 * to n+1 are the comics, and position n+2 is the footer. For example, with 4 items the footer is
 * at position 6 and getItemCount returns 7.
 */
public class NovelGenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values serve both as view types and, for the banner and sort rows, as fixed positions.
     * Comic rows use view type 2, which has no constant of its own, and the footer uses type 3.
     */
    private final static int INDEX_BANNER = 0;
    private final static int INDEX_SORT = 1;
    private final static int INDEX_FOOTER = 3;

    /**
     * Set to true when a finger lifts from the banner pager; the shown code never reads it back.
     */
    private boolean userInteracted;
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();
    /**
     * The fixed rows before and after the items. Every position calculation here adds these
     * counts, so changing one moves every comic row and the footer.
     */
    private int bannerRowCount = 1;
    private int sortRowCount = 1;
    private int footerRowCount = 1;
    /**
     * Type string of the highlighted tab. It is passed to updateSortTabs with no view on every
     * bind and is overwritten when a tab is tapped.
     */
    private String selectedGenreType = NovelGenreModel.EnumNovelGenreType.Recommend.getType();

    /**
     * A new instance is created each time the banner row is bound.
     */
    private BannerPagerAdapter bannerAdapter;
    private RenewMainActivity activity;
    /**
     * Told to turn refresh off while the banner is being dragged and back on when the finger
     * lifts.
     */
    private NovelGenreFragment touchBlockCallback;
    private NovelGenreResponseVO genreResponse;
    private SortListener sortListener;


    /**
     * The initial items are copied from the response only when its list is non-null, so a null
     * list starts the grid empty and shows just the banner, tabs and footer.
     */
    public NovelGenreAdapter(RenewMainActivity activity, NovelGenreFragment callback, androidx.fragment.app.FragmentManager fm, NovelGenreResponseVO genreResponse, String genreType) {
        AppController.getInstance().getImageLoader();
        this.activity = activity;
        this.genreResponse = genreResponse;
        touchBlockCallback = callback;
        selectedGenreType = genreType;

        if (genreResponse.getData().getNovelGenreComicItem() != null) {
            this.comicItems.addAll(genreResponse.getData().getNovelGenreComicItem());
            notifyDataSetChanged();
        }
    }

    /**
     * Resets all five tabs to black text, a gray underline and a normal typeface, then makes at
     * most one of them pink and bold. When view is non-null, the tapped view's id picks the tab;
     * when it is null, the item string is compared with each genre type. The checks run popular,
     * recommend, bl, romance, ropan, and the first match wins. If nothing matches, no tab is
     * highlighted.
     */
    private void updateSortTabs(SortViewHolder holder, View view, String item) {

        holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.ropanText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));

        holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        holder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        holder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        holder.ropanLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        holder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.popularText.setTypeface(null, Typeface.NORMAL);
        holder.recommendText.setTypeface(null, Typeface.NORMAL);
        holder.blText.setTypeface(null, Typeface.NORMAL);
        holder.ropanText.setTypeface(null, Typeface.NORMAL);
        holder.romanceText.setTypeface(null, Typeface.NORMAL);


        if (view != null ?
                view.getId() == IdResources.layout_popular :
                NovelGenreModel.EnumNovelGenreType.Popular.getType().equals(item)) {
            holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.popularText.setTypeface(null, Typeface.BOLD);
            holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (view != null ?
                view.getId() == IdResources.layout_recommend :
                NovelGenreModel.EnumNovelGenreType.Recommend.getType().equals(item)) {
            holder.recommendText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.recommendText.setTypeface(null, Typeface.BOLD);
            holder.recommendLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (view != null ?
                view.getId() == IdResources.layout_bl :
                NovelGenreModel.EnumNovelGenreType.Bl.getType().equals(item)) {
            holder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.blText.setTypeface(null, Typeface.BOLD);
            holder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (view != null ?
                view.getId() == IdResources.layout_romance :
                NovelGenreModel.EnumNovelGenreType.Romance.getType().equals(item)) {
            holder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.romanceText.setTypeface(null, Typeface.BOLD);
            holder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (view != null ?
                view.getId() == IdResources.layout_ropan :
                NovelGenreModel.EnumNovelGenreType.Ropan.getType().equals(item)) {
            holder.ropanText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.ropanText.setTypeface(null, Typeface.BOLD);
            holder.ropanLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Set this before any tab can be tapped. The tab click handlers call the listener without a
     * null check.
     */
    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Each tab tap fires its method first, before the tab row is restyled. The adapter itself does
     * not change its items in response, so the receiver has to supply new ones through
     * updateComicItems.
     */
    public interface SortListener {
        void onPopularClick();
        void onRecommendClick();
        void onBlClick();
        void onRomanceClick();
        void onRopanClick();
    }


    @Override
    public int getItemCount() {
        // The total is the adapter's own item count plus one banner row, one tab row and one
        // footer row.
        return comicItems.size() + bannerRowCount + sortRowCount + footerRowCount;
    }


    /**
     * Ignores position and returns one value for every row. That value is the size of the
     * response's original item list plus the three fixed rows, not the current adapter list.
     */
    @Override
    public long getItemId(int position) {
        return genreResponse.getData().getNovelGenreComicItem().size() + bannerRowCount + sortRowCount + footerRowCount;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer check compares position with the item count plus the two leading rows. With
        // an empty list the footer therefore lands on position 2, and every position between 2 and
        // the footer gets type 2.
        if (position == INDEX_BANNER)
            return INDEX_BANNER;
        else if (position == INDEX_SORT)
            return INDEX_SORT;
        else if (comicItems.size() + bannerRowCount + sortRowCount == position)
            return INDEX_FOOTER;
        else
            return 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder _holder, int position) {
        if (_holder instanceof BannerViewHolder) {
            final BannerViewHolder holder = (BannerViewHolder) _holder;

            // The banner is as wide as the display and its height is 0.625 of that width. For
            // example, a 1080 px wide display gives a 675 px tall pager.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            int cardWidth = outSize.x;
            int cardHeight = (int) (outSize.x * 0.625f);
            RelativeLayout.LayoutParams bannerPagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            if (cardWidth != 0)
                holder.bannerPager.setLayoutParams(bannerPagerParams);

            // A fresh pager adapter is built on every bind from the response's top banner list, so
            // data changes that rebind this row reset the banner to a new adapter.
            bannerAdapter = new BannerPagerAdapter(activity, genreResponse.getData().getGenreTopBannerItem(), activity.getResources().getString(R.string.tab_genre));
            holder.bannerPager.setAdapter(bannerAdapter);
            holder.bannerPager.setOffscreenPageLimit(3);

            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) holder.bannerIndicator.getLayoutParams();
            holder.bannerIndicator.setLayoutParams(indicatorParams);
            holder.bannerIndicator.setItemMargin(10);
            holder.bannerIndicator.setAnimDuration(150);
            // Old dots are cleared before setup creates one per banner item, so repeated binds do
            // not stack indicator dots.
            holder.bannerIndicator.removeAllViews();
            holder.bannerIndicator.setup(genreResponse.getData().getGenreTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

            // Asking the parent not to intercept keeps vertical list scrolling from stealing
            // horizontal banner swipes. MOVE turns the fragment's refresh off so a swipe does not
            // start a refresh, and UP turns it back on. Returning false lets the pager still
            // handle the touch itself.
            holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent ev) {
                    holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        touchBlockCallback.setRefreshEnabled(true);
                        userInteracted = true;
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        touchBlockCallback.setRefreshEnabled(false);
                    }
                    return false;
                }
            });

            holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageSelected(int i) {
                    // The looping pager's raw page index includes its wrap-around pages, so the
                    // indicator uses getIndicatorPosition to get the real banner index.
                    holder.bannerIndicator.selectItem(holder.bannerPager.getIndicatorPosition());
                }


            });
        } else if(_holder instanceof  SortViewHolder) {
            final SortViewHolder holder = (SortViewHolder) _holder;
            // Passing a null view makes updateSortTabs choose the tab by the stored genre type
            // string, which restores the highlight after the row is recycled or rebound.
            updateSortTabs(holder, null, selectedGenreType);
            holder.popularLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler notifies the listener, restyles the row from the tapped view's
                    // id, and then stores the new type so the next bind shows the same tab. The
                    // other four handlers follow the same order.
                    sortListener.onPopularClick();
                    updateSortTabs(holder, v, NovelGenreModel.EnumNovelGenreType.Popular.getType());
                    selectedGenreType = NovelGenreModel.EnumNovelGenreType.Popular.getType();
                }
            });
            holder.recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onRecommendClick();
                    updateSortTabs(holder, v, NovelGenreModel.EnumNovelGenreType.Recommend.getType());
                    selectedGenreType = NovelGenreModel.EnumNovelGenreType.Recommend.getType();
                }
            });
            holder.blLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onBlClick();
                    updateSortTabs(holder, v, NovelGenreModel.EnumNovelGenreType.Bl.getType());
                    selectedGenreType = NovelGenreModel.EnumNovelGenreType.Bl.getType();
                }
            });
            holder.romanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onRomanceClick();
                    updateSortTabs(holder, v, NovelGenreModel.EnumNovelGenreType.Romance.getType());
                    selectedGenreType = NovelGenreModel.EnumNovelGenreType.Romance.getType();
                }
            });
            holder.ropanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onRopanClick();
                    updateSortTabs(holder, v, NovelGenreModel.EnumNovelGenreType.Ropan.getType());
                    selectedGenreType = NovelGenreModel.EnumNovelGenreType.Ropan.getType();
                }
            });
        } else if (_holder instanceof FooterViewHolder) {
            // the footer view needs no binding
        }else {
            final ComicViewHolder holder = (ComicViewHolder) _holder;

            // Items start at position 2, so the first item (position 2, even) gets 10 dp of left
            // padding and the second (position 3, odd) gets 10 dp of right padding, alternating
            // from there. The dp value is converted to pixels with the display metrics.
            int viewIndex = position % 2;
            if (viewIndex == 0) {
                int pxLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                int pxRight = 0;
                holder.rootView.setPadding(pxLeft, 0, pxRight, 0); // left right set
            } else {
                int pxLeft = 0;
                int pxRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.rootView.setPadding(pxLeft, 0, pxRight, 0); // left right set
            }

            ArrayList<ComicItemVO> comicItems = this.comicItems;
            // The padding is already set by this point, but an empty list leaves the card's
            // content unbound.
            if (comicItems == null || comicItems.size() == 0)
                return;
            // Subtracting the two leading rows turns the adapter position into a list index. For
            // example, position 5 reads item 3.
            final ComicItemVO comicItem = comicItems.get(position - (bannerRowCount + sortRowCount));


            String imgUrlImage = comicItem.getThumbnail10();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            // The thumbnail is a square whose side is 0.45 of the display width. For example, 1080
            // px gives a 486 by 486 px image.
            int resId = (int) (outSize.x * 0.45f);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resId, resId);
            holder.thumbnailView.setLayoutParams(layoutParams);
            // setClipToOutline exists only from API level 21, so older devices skip clipping the
            // thumbnail to its background shape.
            if(Build.VERSION.SDK_INT >= 21)
                holder.thumbnailView.setClipToOutline(true);

            // Glide shows the no_image drawable until the image loads, skips the fade animation,
            // and caches the source image on disk.
            com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(activity).load(imgUrlImage);
            builder.placeholder(R.drawable.no_image);
            builder.dontAnimate();
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.into(holder.thumbnailView);

            holder.titleView.setText(comicItem.getComicName());
            holder.viewCountView.setText(comicItem.getViewCount());
            holder.genreView.setText(comicItem.getComicAuthor());
            // The free-count badge and its background are hidden on every bind and never shown
            // here.
            holder.freeCountBadge.setVisibility(View.GONE);
            holder.freeCountBadgeBack.setVisibility(View.GONE);
            if (comicItem.isAdultComic())
                holder.adultBadge.setVisibility(View.VISIBLE);
            else
                holder.adultBadge.setVisibility(View.GONE);

            if (comicItem.isWaitFreeComic())
                holder.freeClockLayout.setVisibility(View.VISIBLE);
            else
                holder.freeClockLayout.setVisibility(View.GONE);

            // The recommend badge appears only for comics that are not wait-free. A wait-free
            // comic shows the clock layout instead, even if it is also recommended.
            if (comicItem.isRecommendComic() && !comicItem.isWaitFreeComic())
                holder.recommendBadge.setVisibility(View.VISIBLE);
            else
                holder.recommendBadge.setVisibility(View.GONE);

            if (comicItem.isUpComic())
                holder.upBadge.setVisibility(View.VISIBLE);
            else
                holder.upBadge.setVisibility(View.GONE);

            if (comicItem.isNewComic())
                holder.newBadge.setVisibility(View.VISIBLE);
            else
                holder.newBadge.setVisibility(View.GONE);

            // All four type badges are hidden first because a recycled holder keeps whatever
            // visibility the previous item left. After that, at most one branch turns badges back
            // on.
            holder.novelBadge.setVisibility(View.GONE);
            holder.shortBadge.setVisibility(View.GONE);
            holder.weekBadge.setVisibility(View.GONE);
            holder.freeBadge.setVisibility(View.GONE);

            // Novel takes priority over rest (which shows the free badge). Only when both are
            // false can the shorttoon and weekly badges show, and those two can appear together.
            if (comicItem.isNovelComic())
                holder.novelBadge.setVisibility(View.VISIBLE);
            else if (comicItem.isRestComic())
                holder.freeBadge.setVisibility(View.VISIBLE);
            else {
                holder.shortBadge.setVisibility(comicItem.isShorttoonComic() ? View.VISIBLE : View.GONE);
                holder.weekBadge.setVisibility(comicItem.isWeeklyComic() ? View.VISIBLE : View.GONE);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the episode list for this comic, passing the genre tab label and a
                    // page-view analytics bundle tagged "novel_genre" with the comic id.
                    RenewalEpisodeListActivity.startNewTask(activity, comicItem.getComicId(), activity.getResources().getString(R.string.tab_genre),
                            AnalyticsLogger.createPageViewBundle("novel_genre", comicItem.getComicId()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than banner, sort or footer, which in practice is 2, inflates the
        // comic grid row.
        if (viewType == INDEX_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_novel_genre_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == INDEX_SORT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_novel_genre_sort_layout, parent, false);
            return new SortViewHolder(view);
        } else if (viewType == INDEX_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            return new ComicViewHolder(view);
        }
    }


    /**
     * The footer content view is built in code and placed as the only child of footer_parent,
     * which is cleared first.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public FooterViewHolder(View v) {
            super(v);
            footerView = new MainCompanyFooterView(v.getContext(), null);
            footerParent = (LinearLayout)v.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }


    /**
     * Holds the looping pager and the dot indicator looked up from the banner row layout.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public LoopingViewPager bannerPager;
        public CircleAnimIndicator bannerIndicator;

        public BannerViewHolder(View v) {
            super(v);
            bannerPager = (LoopingViewPager)v.findViewById(IdResources.banner_pager_novel_genre);
            bannerIndicator = (CircleAnimIndicator) v.findViewById(IdResources.banner_indicator_novel_genre);
        }
    }

    /**
     * Each of the five tabs has a clickable container, a label and an underline. updateSortTabs
     * recolors the label and underline, and the container gets the click handler.
     */
    private static class SortViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout popularLayout;
        private TextView popularText;
        private LinearLayout popularLine;

        private RelativeLayout recommendLayout;
        private TextView recommendText;
        private LinearLayout recommendLine;

        private RelativeLayout blLayout;
        private TextView blText;
        private LinearLayout blLine;

        private RelativeLayout romanceLayout;
        private TextView romanceText;
        private LinearLayout romanceLine;

        private RelativeLayout ropanLayout;
        private TextView ropanText;
        private LinearLayout ropanLine;

        public SortViewHolder(View v) {
            super(v);
            popularLayout = (RelativeLayout)v.findViewById(IdResources.layout_popular);
            popularText = (TextView)v.findViewById(IdResources.text_popular);
            popularLine = (LinearLayout)v.findViewById(IdResources.line_popular);

            recommendLayout = (RelativeLayout)v.findViewById(IdResources.layout_recommend);
            recommendText = (TextView)v.findViewById(IdResources.text_recommend);
            recommendLine = (LinearLayout)v.findViewById(IdResources.line_recommend);

            blLayout = (RelativeLayout)v.findViewById(IdResources.layout_bl);
            blText = (TextView)v.findViewById(IdResources.text_bl);
            blLine = (LinearLayout)v.findViewById(IdResources.line_bl);

            romanceLayout = (RelativeLayout)v.findViewById(IdResources.layout_romance);
            romanceText = (TextView)v.findViewById(IdResources.text_romance);
            romanceLine = (LinearLayout)v.findViewById(IdResources.line_romance);

            ropanLayout = (RelativeLayout)v.findViewById(IdResources.layout_ropan);
            ropanText = (TextView)v.findViewById(IdResources.text_ropan);
            ropanLine = (LinearLayout)v.findViewById(IdResources.line_ropan);
        }
    }


    /**
     * rootView is the whole card. It receives the alternating side padding and the click that
     * opens the episode list.
     */
    private static class ComicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnailView;
        public TextView titleView, viewCountView, genreView, freeCountBadge, adultBadge, upBadge, recommendBadge, newBadge, novelBadge, shortBadge, weekBadge, freeBadge;
        public LinearLayout freeCountBadgeBack;
        public RelativeLayout freeClockLayout;

        public ComicViewHolder(View v) {
            super(v);
            rootView = v;
            thumbnailView = (ImageView) v.findViewById(IdResources.thumbnail_top);
            titleView = (TextView) v.findViewById(IdResources.title_top);
            viewCountView = (TextView)v.findViewById(IdResources.textview_rent_view_count);
            genreView = (TextView)v.findViewById(IdResources.tv_genre);
            freeCountBadge = (TextView)v.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeBack = (LinearLayout)v.findViewById(IdResources.layout_free_count_badge_back);
            adultBadge = (TextView)v.findViewById(IdResources.textview_adult_badge);
            upBadge = (TextView)v.findViewById(IdResources.textview_up_badge);
            recommendBadge = (TextView)v.findViewById(IdResources.textview_recommend);
            newBadge = (TextView)v.findViewById(IdResources.textview_new_badge);
            shortBadge = (TextView)v.findViewById(IdResources.textview_badge_short);
            novelBadge = (TextView)v.findViewById(IdResources.textview_badge_novel);
            weekBadge = (TextView)v.findViewById(IdResources.textview_week_badge);
            freeBadge = (TextView)v.findViewById(IdResources.textview_free_badge);
            freeClockLayout = (RelativeLayout)v.findViewById(IdResources.rl_image_free_clock);
        }
    }


    /**
     * Only defers to the base class; no per-holder cleanup is done here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    /**
     * A null list is ignored and leaves the current items in place. With isClear the items are
     * replaced; otherwise they are appended. In both cases every row is rebound, including the
     * banner.
     */
    public void updateComicItems(ArrayList<ComicItemVO> comicItems, boolean isClear) {
        if (comicItems == null)
            return;

        if (isClear) {
            this.comicItems.clear();
            this.comicItems.addAll(comicItems);
        } else {
            this.comicItems.addAll(comicItems);
        }
        notifyDataSetChanged();
    }


    /**
     * Counts the items plus the banner and tab rows, which also equals the footer's position. For
     * example, 4 items give 6.
     */
    public int getContentItemCount() {
        return comicItems.size() + bannerRowCount + sortRowCount;
    }
}
