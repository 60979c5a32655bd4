/*
 * Feeds a RecyclerView with one vertical page of BL comics: row 0 is a three-tab sort bar, row 1 a
 * looping banner pager, then either one card per comic or one colored section per theme, and a
 * company footer last. The current sortType decides which list, comicItems or themeItems, drives
 * the count, the view types and the holder that gets inflated, so sortType and the lists must
 * agree before the RecyclerView lays out again. The constructor seeds both lists from the
 * response, and setComicItems and setThemeItems replace or extend them later. Tab clicks report to
 * the SortClickListener before sortType is updated. Cards open their comic's episode list, and
 * theme sections toggle between a four-comic preview and the full list.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.genre;

import android.graphics.Color;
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
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ColoredSectionVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonBLResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonBLModel;
import com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.ComicGridAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class WebtoonBLAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rebuilt on every banner bind from the response's top banner items; this field holds the
     * adapter from the most recent bind.
     */
    private BannerPagerAdapter bannerAdapter;

    /**
     * Used for resources, the display size, Glide loading and launching the episode list screen.
     */
    private QuickMenuActivity activity;

    /**
     * Still read after construction for the banner items; the comic and theme lists are copied out
     * of it into the lists below.
     */
    private WebtoonBLResponseVO responseData;

    /**
     * Adapter-owned lists: addAll copies the element references, so later structural changes to
     * the response's lists do not change what is shown here.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();
    private ArrayList<ColoredSectionVO> themeItems = new ArrayList<>();

    /**
     * Each count is 1: the sort bar, the banner and the footer take one row each. A list index is
     * therefore position - 2, and the footer sits at list size + 2.
     */
    private int sortRowCount = 1;
    private int bannerCount = 1;
    private int footerCount = 1;

    private SortClickListener sortClickListener;
    /**
     * Compared everywhere through EnumWebtoonBLSort.getType(); the constructor overwrites this
     * default, and the tab click handlers update it.
     */
    private int sortType = WebtoonBLModel.EnumWebtoonBLSort.Popular.getType();

    /**
     * Swipe-refresh host whose refresh gesture is switched off while the banner is being dragged.
     */
    private SwipeRefreshFragment parentController;
    /**
     * Set to true when a finger lifts off the banner pager.
     */
    private boolean bannerTouched;

    /**
     * Requires responseData.getData() to be non-null. A null comic list or a null theme list is
     * skipped, leaving that list empty. The sortType passed in chooses which list drives the rows
     * from the very first layout.
     */
    public WebtoonBLAdapter(QuickMenuActivity activity, SwipeRefreshFragment parent, androidx.fragment.app.FragmentManager focusDetectFragmentManager, WebtoonBLResponseVO responseData, int sortType) {
        AppController.getInstance().getImageLoader();

        this.activity = activity;
        this.responseData = responseData;
        this.parentController = parent;
        this.sortType = sortType;

        ArrayList<ComicItemVO> blComicItems = responseData.getData().getBLComicItem();
        if (blComicItems != null) {
            comicItems.addAll(blComicItems);
            notifyDataSetChanged();
        }

        ArrayList<ColoredSectionVO> bl_theme_items = responseData.getData().getBLThemeItem();
        if(bl_theme_items != null){
            themeItems.addAll(bl_theme_items);
            notifyDataSetChanged();
        }
    }

    /**
     * Receives taps from the sort bar. Each callback runs before the adapter updates its own
     * sortType, so a listener that reads getSortType() still sees the previous sort. It must be
     * set before any tab can be tapped.
     */
    public interface SortClickListener {
        void onPopularClick();
        void onRecentClick();
        void onThemeClick();
    }

    /**
     * Holds the three tabs, each made of a clickable layout, a label and an underline;
     * highlightSortTab recolors these.
     */
    private static class SortViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout popularLayout;
        private TextView popularText;
        private LinearLayout popularLine;

        private RelativeLayout recentLayout;
        private TextView recentText;
        private LinearLayout recentLine;

        private RelativeLayout themeLayout;
        private TextView themeText;
        private LinearLayout themeLine;

        public SortViewHolder(View itemView) {
            super(itemView);

            popularLayout = (RelativeLayout)itemView.findViewById(IdResources.layout_popular);
            popularText = (TextView)itemView.findViewById(IdResources.text_popular);
            popularLine = (LinearLayout)itemView.findViewById(IdResources.line_popular);
            recentLayout = (RelativeLayout)itemView.findViewById(IdResources.layout_recent);
            recentText = (TextView)itemView.findViewById(IdResources.text_recent);
            recentLine = (LinearLayout)itemView.findViewById(IdResources.line_recent);
            themeLayout = (RelativeLayout)itemView.findViewById(IdResources.layout_theme);
            themeText = (TextView)itemView.findViewById(IdResources.text_theme);
            themeLine = (LinearLayout)itemView.findViewById(IdResources.line_theme);
        }
    }

    /**
     * Holds the looping banner pager and the dot indicator that tracks its current page.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public LoopingViewPager bannerPager;
        public CircleAnimIndicator bannerIndicator;
        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = (LoopingViewPager)itemView.findViewById(IdResources.banner_pager_webtoon_bl);
            bannerIndicator = (CircleAnimIndicator)itemView.findViewById(IdResources.banner_indicator_webtoon_bl);
        }
    }

    /**
     * Builds the footer view in code and swaps it into footer_parent after clearing whatever the
     * layout placed there, so each footer holder contains exactly one MainCompanyFooterView.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public FooterViewHolder(View itemView) {
            super(itemView);

            footerView = new MainCompanyFooterView(itemView.getContext(), null);

            footerParent = itemView.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    /**
     * One comic card: thumbnail, title, view count, a text line that receives the author, and a
     * set of badges that onBindViewHolder shows or hides one by one.
     */
    private static class RentViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView thumbnailImage;
        public RelativeLayout freeClockLayout;
        public TextView titleText;
        public TextView freeCountBadgeText;
        public LinearLayout freeCountBadgeLayout;
        public TextView viewCountText;

        public TextView genreText;
        public TextView adultBadge;
        public TextView upBadge;
        public TextView recommendBadge;
        public TextView newBadge;

        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView freeBadge;

        public RentViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            thumbnailImage = (ImageView)itemView.findViewById(IdResources.thumbnail_top);
            freeClockLayout = (RelativeLayout)itemView.findViewById(IdResources.rl_image_free_clock);
            titleText = (TextView)itemView.findViewById(IdResources.title_top);
            viewCountText = (TextView)itemView.findViewById(IdResources.textview_rent_view_count);

            genreText = (TextView)itemView.findViewById(IdResources.tv_genre);

            freeCountBadgeText = (TextView) itemView.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeLayout = (LinearLayout) itemView.findViewById(IdResources.layout_free_count_badge_back);
            adultBadge = (TextView) itemView.findViewById(IdResources.textview_adult_badge);
            upBadge = (TextView) itemView.findViewById(IdResources.textview_up_badge);
            recommendBadge = (TextView)itemView.findViewById(IdResources.textview_recommend);
            newBadge = (TextView)itemView.findViewById(IdResources.textview_new_badge);

            shortBadge = (TextView)itemView.findViewById(IdResources.textview_badge_short);
            novelBadge = (TextView)itemView.findViewById(IdResources.textview_badge_novel);
            weekBadge = (TextView)itemView.findViewById(IdResources.textview_week_badge);
            freeBadge = (TextView)itemView.findViewById(IdResources.textview_free_badge);
        }
    }

    /**
     * One colored theme section: two title views that both get the section title, a description,
     * an expandable grid of comics and a more/close toggle with an arrow.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public RelativeLayout baseLayout;
        public TextView titleView1;
        public TextView titleView2;
        public TextView descriptionView;
        public TextView moreThemeText;
        public LinearLayout titleBottomLine;
        public ThemeGridView themeGridView;
        public RelativeLayout moreThemeLayout;
        public ImageView moreArrowImage;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            baseLayout = (RelativeLayout)itemView.findViewById(IdResources.rl_base_layout);
            titleView1 = (TextView)itemView.findViewById(IdResources.textview_theme_title1);
            titleView2 = (TextView)itemView.findViewById(IdResources.textview_theme_title2);
            descriptionView = (TextView)itemView.findViewById(IdResources.textview_theme_description);
            moreThemeText = (TextView)itemView.findViewById(IdResources.textview_more_theme);
            titleBottomLine = (LinearLayout)itemView.findViewById(IdResources.ll_theme_title_bottom_line);
            themeGridView = (ThemeGridView)itemView.findViewById(IdResources.layout_gridview);
            moreThemeLayout = (RelativeLayout)itemView.findViewById(IdResources.layout_more_theme);
            moreArrowImage = (ImageView)itemView.findViewById(IdResources.imageview_more_arrow);
        }
    }

    /**
     * Resets all three tabs to black text, gray underline and normal weight, then marks at most
     * one tab in hot pink and bold. If nothing matches, all three stay plain.
     */
    private void highlightSortTab(SortViewHolder holder, View v, int sort) {

        holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.recentText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.recentLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.themeText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.themeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.popularText.setTypeface(null, Typeface.NORMAL);
        holder.recentText.setTypeface(null, Typeface.NORMAL);
        holder.themeText.setTypeface(null, Typeface.NORMAL);

        // When v is given, the clicked view's id picks the tab and sort is ignored; when v is
        // null, sort picks it. For example, v null and sort equal to Recent's type fails the first
        // test and matches the second. A click on the theme layout picks the third branch whatever
        // sort holds.
        if (v != null ? IdResources.layout_popular == v.getId() : sort == WebtoonBLModel.EnumWebtoonBLSort.Popular
                .getType()) {
            holder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.popularText.setTypeface(null, Typeface.BOLD);
            holder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
        else if (v != null ? IdResources.layout_recent == v.getId() : sort == WebtoonBLModel.EnumWebtoonBLSort.Recent
                .getType()) {

            holder.recentText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.recentText.setTypeface(null, Typeface.BOLD);
            holder.recentLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
        else if (v != null ? IdResources.layout_theme == v.getId() : sort == WebtoonBLModel.EnumWebtoonBLSort.Theme
                .getType()) {

            holder.themeText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.themeText.setTypeface(null, Typeface.BOLD);
            holder.themeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 maps to the sort bar, 1 to the banner and 4 to the footer. Types 2 and 3 both
        // fall to the last branch.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_menu_bl_sort_layout, parent, false);
            return new SortViewHolder(view);
        }
        else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_banner_bl, parent, false);
            return new BannerViewHolder(view);
        }
        else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new FooterViewHolder(view);
        }
        else {
            // The comic or theme holder is chosen by the current sortType rather than by viewType,
            // so it matches the cast in onBindViewHolder only while sortType stays the same
            // between creation and binding.
            if(getSortType() != WebtoonBLModel.EnumWebtoonBLSort.Theme.getType()){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
                return new RentViewHolder(view);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_theme_comin_row, parent, false);
                return new ThemeViewHolder(view);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortClickListener(SortClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    // View types: 0 sort tabs, 1 banner, 2 comic, 3 theme, 4 footer
    @Override
    public int getItemViewType(int position) {
        // Worked example with 5 comics and the Popular sort: position 0 returns 0, position 1
        // returns 1, positions 2 to 6 return 2, and position 7 (5 + 1 + 1) returns 4 for the
        // footer. Under the Theme sort, the same layout uses themeItems.size() and returns 3 for
        // the rows in between.
        if (position == 0) {
            return 0;
        }
        else if (position == 1) {
            return 1;
        }
        else if(getSortType() != WebtoonBLModel.EnumWebtoonBLSort.Theme.getType() && comicItems.size() + sortRowCount + bannerCount == position){
            return 4;
        }
        else if(getSortType() == WebtoonBLModel.EnumWebtoonBLSort.Theme.getType() && themeItems.size() + sortRowCount + bannerCount == position){
            return 4;
        }
        else if(getSortType() != WebtoonBLModel.EnumWebtoonBLSort.Theme.getType()){
            return 2;
        }else {
            return 3;
        }
    }

    @Override
    public long getItemId(int i) {
        // Header rows (sort, banner) + footer
        return responseData.getData().getBLComicItem().size() + sortRowCount + bannerCount + footerCount;
    }

    @Override
    public int getItemCount() {
        // Every count includes the three fixed rows. For example, 5 comics give 8 rows, and an
        // empty list still gives 3: the sort bar, the banner and the footer.
        if(getSortType() != WebtoonBLModel.EnumWebtoonBLSort.Theme.getType()){
            return comicItems.size() + sortRowCount + bannerCount + footerCount;
        }else{
            return themeItems.size() + sortRowCount + bannerCount + footerCount;
        }
    }

    /**
     * The same count without the footer row, which equals the footer's adapter position; for
     * example, 5 comics give 7.
     */
    public int getDisplayItemCount(){
        if(getSortType() != WebtoonBLModel.EnumWebtoonBLSort.Theme.getType()){
            return comicItems.size() + sortRowCount + bannerCount;
        }else{
            return themeItems.size() + sortRowCount + bannerCount;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // Dispatches on the holder's class rather than on position. The comic and theme cases
        // share the final branch, split by sortType.
        if (viewHolder instanceof BannerViewHolder) {
            final BannerViewHolder holder = (BannerViewHolder)viewHolder;
            // Banner height keeps a 16:10 ratio to the screen width

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Worked example: a 1080 px wide display gives a banner 675 px tall.
            int height = (int)(width * 0.625F);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            // If the display reports a width of 0, the pager keeps the height from its layout file
            // instead of being set to 0.
            if (width != 0) holder.bannerPager.setLayoutParams(params);

            // The banner items come straight from the response and are labeled with the tab_bl
            // string.
            bannerAdapter = new BannerPagerAdapter(activity, responseData.getData().getBLTopBannerItem(), activity.getResources().getString(R.string.tab_bl));

            holder.bannerPager.setAdapter(bannerAdapter);
            // Keeps up to three pages on each side of the current page alive, so nearby banners
            // are not rebuilt while swiping.
            holder.bannerPager.setOffscreenPageLimit(3);

            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) holder.bannerIndicator.getLayoutParams();
            holder.bannerIndicator.setLayoutParams(indicatorParams);
            holder.bannerIndicator.setItemMargin(10);
            holder.bannerIndicator.setAnimDuration(150);
            // Clears any children left from an earlier bind of this holder. Setup then receives
            // the banner count along with the filled and hollow circle drawables.
            holder.bannerIndicator.removeAllViews();
            holder.bannerIndicator.setup(responseData.getData().getBLTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

            holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 배너에 touch가 시작되면 부모 scroll stop
                    holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MOVE turns pull-to-refresh off so a sideways drag cannot start a
                    // refresh, and ACTION_UP turns it back on. Other actions leave the refresh
                    // state as it is.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        parentController.setRefreshEnabled(true);
                        bannerTouched = true;
                    }
                    else if(event.getActionMasked()== MotionEvent.ACTION_MOVE){
                        parentController.setRefreshEnabled(false);
                    }
                    // Returning false leaves the event unconsumed, so the pager still receives it
                    // and can swipe.
                    return false;
                }
            });

            holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // parent scroll stop
                    holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Passes the pager's getIndicatorPosition() to the indicator rather than the
                    // raw index i.
                    holder.bannerIndicator.selectItem(holder.bannerPager.getIndicatorPosition());
                }
            });

        }
        else if (viewHolder instanceof SortViewHolder) {

            final SortViewHolder sortHolder = (SortViewHolder)viewHolder;

            // With a null view, the highlight follows the stored sortType; this restores the right
            // tab after the row is rebound or recycled.
            highlightSortTab(sortHolder,null,sortType);

            sortHolder.popularLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is: notify the listener, recolor the tabs by the clicked view's
                    // id, and only then store the new sortType. Tapping the tab that is already
                    // active still calls the listener.
                    sortClickListener.onPopularClick();
                    highlightSortTab(sortHolder, v, WebtoonBLModel.EnumWebtoonBLSort.Popular
                            .getType());
                    sortType = WebtoonBLModel.EnumWebtoonBLSort.Popular.getType();
                }
            });

            sortHolder.recentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortClickListener.onRecentClick();
                    highlightSortTab(sortHolder, v,WebtoonBLModel.EnumWebtoonBLSort.Recent.getType());

                    sortType = WebtoonBLModel.EnumWebtoonBLSort.Recent.getType();
                }
            });

            sortHolder.themeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortClickListener.onThemeClick();
                    highlightSortTab(sortHolder, v,WebtoonBLModel.EnumWebtoonBLSort.Theme.getType());

                    sortType = WebtoonBLModel.EnumWebtoonBLSort.Theme.getType();
                }
            });
        }
        else if (viewHolder instanceof FooterViewHolder) {
            // The footer view needs no binding
        }
        else {
            // Reaches here for both type 2 and type 3 rows, and the cast below relies on sortType
            // still matching the holder that onCreateViewHolder built.
            if(getSortType() != WebtoonBLModel.EnumWebtoonBLSort.Theme.getType()){

                RentViewHolder holder = (RentViewHolder)viewHolder;

                // Padding alternates by adapter position: the first comic sits at position 2,
                // which is even, so it gets 10 dp on the left; the next comic, at position 3, gets
                // 10 dp on the right.
                if (position % 2 == 0) {
                    int leftmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    holder.rootView.setPadding(leftmargin, 0, 0, 0);
                } else {
                    int leftmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    holder.rootView.setPadding(0, 0, leftmargin, 0);
                }

                ArrayList<ComicItemVO> bl_items = comicItems;
                // With no comics, the method returns here after only the padding has been set,
                // leaving the card otherwise unbound.
                if(bl_items == null || bl_items.size() == 0)return;
                // Removes the sort and banner rows, so adapter position 2 becomes list index 0.
                position = position - (sortRowCount + bannerCount);

                final ComicItemVO comicItem = bl_items.get(position);

                String url = comicItem.getThumbnail10();
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // Square thumbnail, 45% of the screen width
                int height = (int)(width * 0.45F);

                // Worked example: a 1080 px wide display gives a 486 x 486 px thumbnail.
                RelativeLayout.LayoutParams thumbnailParams = new RelativeLayout.LayoutParams(height, height);
                holder.thumbnailImage.setLayoutParams(thumbnailParams);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Clipping to the outline lets the background shape round the thumbnail's
                    // corners; this call exists only from Lollipop onward.
                    holder.thumbnailImage.setClipToOutline(true);
                }

                // Glide request: shows no_image until the load finishes, skips the fade-in, and
                // caches the downloaded source data on disk.
                com.bumptech.glide.DrawableTypeRequest<String> glideUrl = com.bumptech.glide.Glide.with(activity).load(url);
                glideUrl.placeholder(R.drawable.no_image);
                glideUrl.dontAnimate();
                glideUrl.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                glideUrl.into(holder.thumbnailImage);

                holder.titleText.setText(comicItem.getComicName());
                holder.viewCountText.setText(comicItem.getViewCount());
                // The author name goes into the view named genreText.
                holder.genreText.setText(comicItem.getComicAuthor());
                // The free-count badge is always hidden in this list.
                holder.freeCountBadgeText.setVisibility(View.GONE);
                holder.freeCountBadgeLayout.setVisibility(View.GONE);
                if(comicItem.isAdultComic()){
                    holder.adultBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.adultBadge.setVisibility(View.GONE);
                }
                if(comicItem.isWaitFreeComic()){
                    holder.freeClockLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.freeClockLayout.setVisibility(View.GONE);
                }
                // The recommend badge appears only for comics that are recommended and not
                // wait-free; the wait-free clock takes its place.
                if(comicItem.isRecommendComic()){
                    if(comicItem.isWaitFreeComic()){
                        holder.recommendBadge.setVisibility(View.GONE);
                    }else{
                        holder.recommendBadge.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.recommendBadge.setVisibility(View.GONE);
                }
                if(comicItem.isUpComic()){
                    holder.upBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.upBadge.setVisibility(View.GONE);
                }
                if(comicItem.isNewComic()){
                    holder.newBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.newBadge.setVisibility(View.GONE);
                }
                // All four badges are reset first, because recycled holders keep their earlier
                // state. A novel shows only the novel badge; otherwise a rest comic shows only the
                // free badge. Otherwise the short and weekly badges are decided independently, so
                // both can appear.
                holder.novelBadge.setVisibility(View.GONE);
                holder.shortBadge.setVisibility(View.GONE);
                holder.weekBadge.setVisibility(View.GONE);
                holder.freeBadge.setVisibility(View.GONE);
                if(comicItem.isNovelComic()){
                    holder.novelBadge.setVisibility(View.VISIBLE);
                }else if(comicItem.isRestComic()){
                    holder.freeBadge.setVisibility(View.VISIBLE);
                }else{
                    if(comicItem.isShorttoonComic()){
                        holder.shortBadge.setVisibility(View.VISIBLE);
                    }else{
                        holder.shortBadge.setVisibility(View.GONE);
                    }
                    if(comicItem.isWeeklyComic()){
                        holder.weekBadge.setVisibility(View.VISIBLE);
                    }else{
                        holder.weekBadge.setVisibility(View.GONE);
                    }
                }

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the episode list for this comic with the tab_bl label and a
                        // page-view analytics bundle tagged webtoon_bl and the comic id.
                        RenewalEpisodeListActivity.startNewTask(activity, comicItem.getComicId(), activity.getResources().getString(R.string.tab_bl), AnalyticsLogger.createPageViewBundle("webtoon_bl", comicItem.getComicId()));
                    }
                });
            }else{
                ThemeViewHolder holder = (ThemeViewHolder)viewHolder;

                ArrayList<ColoredSectionVO> bl_theme_items = themeItems;

                // Same offset as the comic branch: adapter position 2 is theme index 0.
                int item_position = position - (sortRowCount + bannerCount);

                // With no themes, nothing is bound, and the holder keeps whatever it showed
                // before.
                if(bl_theme_items == null || bl_theme_items.size() == 0)return;

                final ColoredSectionVO themeSection = bl_theme_items.get(item_position);
                final ArrayList<ComicItemVO> comics = themeSection.getComics();

                // More than four comics show only the first four and reveal the more toggle; for
                // example, 6 comics show 4 with the toggle, while 3 comics show all 3 without it.
                // subList is copied into a new list, so the grid's list is separate from the
                // section's.
                ArrayList<ComicItemVO> preview_comics = new ArrayList<>();
                if(comics.size() > 4){
                    preview_comics.addAll(0, comics.subList(0,4));
                    holder.moreThemeLayout.setVisibility(View.VISIBLE);
                }else{
                    preview_comics.addAll(0, comics);
                    holder.moreThemeLayout.setVisibility(View.GONE);
                }
                holder.titleView1.setText(themeSection.getTitle());
                holder.titleView2.setText(themeSection.getTitle());
                holder.descriptionView.setText(themeSection.getDescription());

                // A new grid adapter is built on each bind, starting from the preview list.
                final ComicGridAdapter themeAdapter = new ComicGridAdapter(activity, preview_comics, R.layout.renewal_webtoon_theme_grid_row, activity.getResources().getString(R.string.tab_bl));
                holder.themeGridView.setExpanded(true); // ListView의 모든 Item을 펼쳐서 보여줍니다.
                holder.themeGridView.setAdapter(themeAdapter);
                // The label and arrow follow the section's check flag, which is stored on the
                // section object and so outlives this holder: an up arrow marks the expanded
                // state, and a down arrow the collapsed one.
                if(themeSection.isCheck()){
                    holder.moreThemeText.setText("닫기");
                    holder.moreArrowImage.setImageResource(R.drawable.up_arrow_white);
                }else{
                    holder.moreThemeText.setText("더 펼쳐보기");
                    holder.moreArrowImage.setImageResource(R.drawable.down_arrow_white);
                }
                // The stored colors are hex strings without the leading '#'. Color.parseColor
                // throws IllegalArgumentException if the result is not a color it can parse, such
                // as #RRGGBB or #AARRGGBB.
                holder.baseLayout.setBackgroundColor(Color.parseColor("#" + themeSection.getBgColor()));
                holder.titleBottomLine.setBackgroundColor(Color.parseColor("#" + themeSection.getTitleColor()));

                holder.moreThemeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When expanded, this rebuilds the four-item preview exactly as the bind
                        // did and switches the toggle to the down arrow. When collapsed, it hands
                        // the full comic list to the grid and switches to the up arrow.
                        if(themeSection.isCheck()){
                            ArrayList<ComicItemVO> preview_comics = new ArrayList<>();
                            if(comics.size() > 4){
                                preview_comics.addAll(0, comics.subList(0,4));
                            }else{
                                preview_comics.addAll(0, comics);
                            }
                            themeAdapter.setComics(preview_comics);
                            themeAdapter.notifyDataSetChanged();

                            holder.moreThemeText.setText("더 펼쳐보기");
                            holder.moreArrowImage.setImageResource(R.drawable.down_arrow_white);
                        }else{
                            themeAdapter.setComics(comics);
                            holder.moreThemeText.setText("닫기");
                            holder.moreArrowImage.setImageResource(R.drawable.up_arrow_white);
                            themeAdapter.notifyDataSetChanged();
                        }
                        // The flag flips only after the grid and label have been updated, so the
                        // branch above always reads the state from before the tap.
                        themeSection.setCheck(!themeSection.isCheck());
                    }
                });
            }
        }
    }

    /**
     * A null list is ignored. With refresh set to true the list is replaced; with false the new
     * items are appended after the existing ones, as for a next page. Either way, the whole
     * adapter is redrawn, including the sort bar and the banner.
     */
    public void setComicItems(ArrayList<ComicItemVO> comicItems, boolean refresh) {
        if (comicItems != null) {

            if (refresh) {
                this.comicItems.clear();
                this.comicItems.addAll(comicItems);
            }
            else {
                this.comicItems.addAll(comicItems);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored; otherwise the theme list is always replaced, never appended, and the
     * whole adapter is redrawn.
     */
    public void setThemeItems(ArrayList<ColoredSectionVO> themeItems) {
        if (themeItems != null) {

            this.themeItems.clear();
            this.themeItems.addAll(themeItems);
            notifyDataSetChanged();
        }
    }

}
