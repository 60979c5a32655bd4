/*
 * Feeds a RecyclerView listing webtoons: a top banner pager at position 0, a row of five sort tabs
 * at position 1, a body, and a company footer as the last row. The body depends on the sortType
 * string. For any sort other than Home it is one grid cell per entry in comicItems. For Home it is
 * a single row whose six sections (bindSinbak, bindEventBanner, bindOneCoin, bindRank, bindPdsPick
 * and bindRent) are filled from the publish response held by AppController, and each section is
 * hidden when its list is null or empty. Item count, view type and holder class are all worked out
 * from sortType on every call. The sort tab handlers rewrite sortType after calling the
 * SortClickListener, while appendComics replaces or extends the grid list and refreshes the whole
 * adapter.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.home.PublishListFragment;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ColoredSectionVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.belnerix.bomtoon.lib.renewal.main.view.LoopFragmentViewPager;
import com.belnerix.bomtoon.lib.renewal.main.view.NewWebtoonGridFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.PdsPickGridFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.BannerPagerAdapter2;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicListAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankMixedAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.TabPagerAdapter;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPublishResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPublishModel;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPublishModel.EnumWebtoonPublishSort;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared over the base ViewHolder type because five holder classes share this adapter;
 * onBindViewHolder tells them apart with instanceof checks.
 */
public class WebtoonPublishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity. It supplies resources, the window used for screen width, the support fragment
     * manager and the intent extras handed to pager fragments, and it receives navigation calls
     * such as openQuickMenuAt, refreshHome, refreshMain and showBookshelfTabReset.
     */
    private RenewMainActivity activity;
    /**
     * Response passed to the constructor. The top banner row and getItemId read from it, while the
     * Home sections read AppController's response instead.
     */
    private WebtoonPublishResponseVO publishResponse;
    /**
     * The adapter's own list of grid comics, seeded in the constructor and changed only through
     * appendComics; its size sets the number of grid rows outside Home mode.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();
    /**
     * Seeded in the constructor; in this class only getTotalItemCount reads it, as the body size
     * in Home mode.
     */
    private ArrayList<ColoredSectionVO> themeItems = new ArrayList<>();

    /**
     * Receives setRefreshEnabled calls while the top banner is being dragged.
     */
    private PublishListFragment mainCallback;

    /**
     * Rebuilt on every bind of the banner row from the response's top banner items.
     */
    private com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter bannerAdapter;

    /**
     * topOffset and bottomOffset together count the two fixed rows above the body (banner at 0,
     * sort tabs at 1). Body index is position minus both, and the footer sits at body size plus
     * both.
     */
    private int topOffset = 1;
    private int bottomOffset = 1;
    /**
     * One footer row, counted only by getItemCount and placed after the body.
     */
    private int footerCount = 1;
    /**
     * In Home mode the body is this many rows, each bound as a HomeViewHolder; with the value 1
     * the Home list is banner, tabs, one Home row, footer.
     */
    private int homeItemCount = 1;

    /**
     * Picks the adapter mode. Comparing it with the Home type decides item count, view types,
     * holder class and binding, and the sort tab handlers overwrite it.
     */
    private String sortType = WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType();

    //new coin
    private ArrayList<ArrayList<ComicItemVO>> sinbakComics = new ArrayList<>();

    /**
     * Replaced on each bindSinbak call with an adapter over freshly created fragments.
     */
    private BannerPagerAdapter2 sinbakPagerAdapter;

    /**
     * Points at the pager of the most recently bound Home row; the sinbak page-change listener
     * reads its indicator position.
     */
    private LoopFragmentViewPager sinbakPager = null;

    //event
    public BannerPagerAdapter eventBannerAdapter;

    /**
     * One callback per sort tab. Each is called before the adapter restyles the tabs and updates
     * sortType, so the listener runs while getSortType() still returns the previous value.
     */
    public interface SortClickListener {
        void onRomanceClick();
        void onBlClick();
        void onHomeClick();
        void onWeeklyClick();
        void onCompleteClick();
    }

    /**
     * Must be set before any sort tab is clicked, because the click handlers call it without a
     * null check.
     */
    private SortClickListener sortListener;

    // 클릭 처리
    public void setSortListener(SortClickListener listener) {
        this.sortListener = listener;
    }

    private boolean isBannerTouched;

    /**
     * Footer row; its layout only provides a container, and the footer content is a
     * MainCompanyFooterView built in code.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public FooterViewHolder(View parent) {
            super(parent);
            // Built with the parent view's context and no attribute set.
            footerView = new MainCompanyFooterView(parent.getContext(), null);

            footerParent = parent.findViewById(IdResources.footer_parent);

            // Clearing first leaves the container holding only the new footer view, whatever the
            // inflated layout placed in it.
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    /**
     * Views of one grid cell, looked up once per inflate so that binding only sets text, images,
     * padding and visibility.
     */
    private static class RentGridViewHolder extends RecyclerView.ViewHolder {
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

        public RentGridViewHolder(View view) {
            super(view);
            rootView = view;
            thumbnail = view.findViewById(IdResources.thumbnail_top);
            titleText = view.findViewById(IdResources.title_top);
            viewCountText = view.findViewById(IdResources.textview_rent_view_count);
            genreText = view.findViewById(IdResources.tv_genre);
            freeCountBadge = view.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeBack = view.findViewById(IdResources.layout_free_count_badge_back);
            adultBadge = view.findViewById(IdResources.textview_adult_badge);
            upBadge = view.findViewById(IdResources.textview_up_badge);
            recommendBadge = view.findViewById(IdResources.textview_recommend);
            newBadge = view.findViewById(IdResources.textview_new_badge);
            shortBadge = view.findViewById(IdResources.textview_badge_short);
            novelBadge = view.findViewById(IdResources.textview_badge_novel);
            weekBadge = view.findViewById(IdResources.textview_week_badge);
            freeBadge = view.findViewById(IdResources.textview_free_badge);
            freeClockLayout = view.findViewById(IdResources.rl_image_free_clock);
        }
    }

    /**
     * Every view of the single Home row, grouped by the six sections the bind methods fill. Each
     * bind method hides its section's root layout when its data is missing.
     */
    private static class HomeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout todayNewGrid;
        public TextView todayNewIndicatorText;
        public LoopFragmentViewPager todayNewPager;
        public CircleAnimIndicator todayNewIndicator;

        // event
        public LinearLayout eventMoreButton;
        public LinearLayout eventLayout;
        public LinearLayout eventMoreLayout;
        public TextView eventTitle;
        public LoopingViewPager eventPager;
        public IndefinitePagerIndicator eventIndicator;

        // one coin
        public LinearLayout oneCoinLayout;
        public TextView oneCoinTitle;
        public RecyclerView oneCoinRecycler;
        public LinearLayout oneCoinMoreButton;
        /**
         * Running horizontal scroll offset of oneCoinRecycler, summed from onScrolled dx values
         * and reset to 0 by bindOneCoin.
         */
        public int oneCoinScrollX = 0;

        //rank
        public LinearLayout rankLayout;
        private LinearLayout rankMoreButton;
        private LinearLayout rankMoreLayout;
        private TextView rankMoreText;
        private ImageView rankMoreImage;
        public RecyclerView rankRecycler;

        //pds-pick
        private LoopFragmentViewPager pdsPickPager;
        private LinearLayout pdsPickLayout;
        private TextView pdsPickIndicatorText;
        public CircleAnimIndicator pdsPickIndicator;

        //rent
        private LinearLayout rentLayout;
        private TextView rentTitle;
        private LinearLayout rentMoreButton;
        private RecyclerView rentRecycler;
        /**
         * Running horizontal scroll offset of rentRecycler, kept the same way as oneCoinScrollX
         * and reset by bindRent.
         */
        public int rentScrollX = 0;

        public HomeViewHolder(View view){
            super(view);
            todayNewGrid = view.findViewById(IdResources.layout_today_new_webtoon_grid);
            todayNewIndicatorText = view.findViewById(IdResources.indicator_today_new_webtoon);

            todayNewPager = view.findViewById(IdResources.today_new_pager);
            todayNewIndicator = view.findViewById(IdResources.today_new_indicator);

            // event
            eventMoreButton = view.findViewById(IdResources.button_event_more);
            eventLayout = view.findViewById(IdResources.layout_event);
            eventMoreLayout = view.findViewById(IdResources.button_event_more);
            eventTitle = view.findViewById(IdResources.textview_event_title);
            eventPager = view.findViewById(IdResources.viewpager_event);
            eventIndicator = view.findViewById(IdResources.event_indicator);

            //one coin
            oneCoinLayout = view.findViewById(IdResources.layout_one_coin);
            oneCoinTitle = view.findViewById(IdResources.textview_one_coin_title);
            oneCoinRecycler = view.findViewById(IdResources.recycler_one_coin);
            oneCoinMoreButton = view.findViewById(IdResources.button_one_coin_more);

            //rank
            rankLayout = view.findViewById(IdResources.layout_main_rank);
            rankMoreButton = view.findViewById(IdResources.button_main_rank_more);
            rankMoreLayout = view.findViewById(IdResources.layout_button_main_rank_more);
            rankMoreText = view.findViewById(IdResources.textview_rank_more);
            rankMoreImage = view.findViewById(IdResources.imageview_rank_more);
            rankRecycler = view.findViewById(IdResources.recycler_main_rank);

            //pds-pick
            pdsPickPager = view.findViewById(IdResources.pds_pick_pager);
            pdsPickLayout = view.findViewById(IdResources.layout_new_pdspick_grid);
            pdsPickIndicatorText = view.findViewById(IdResources.indicator_new_pdspick);
            pdsPickIndicator = view.findViewById(IdResources.pd_pick_indicator);

            //rent
            rentLayout = view.findViewById(IdResources.layout_rent);
            rentTitle = view.findViewById(IdResources.textview_rent_title);
            rentMoreButton = view.findViewById(IdResources.button_rent_more);
            rentRecycler = view.findViewById(IdResources.recycler_rent);
        }

    }

    /**
     * Top banner row: a looping pager plus a dot indicator kept in step by a page-change listener.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        public LoopingViewPager bannerPager;
        public CircleAnimIndicator bannerIndicator;

        public BannerViewHolder(View view) {
            super(view);

            bannerPager = view.findViewById(IdResources.banner_pager_webtoon_publication);
            bannerIndicator = view.findViewById(IdResources.banner_indicator_webtoon_publication);
        }
    }

    /**
     * Each of the five tabs has a clickable layout, a label and an underline. updateSortTabs
     * styles the labels and underlines, and the layouts carry the click handlers.
     */
    private static class SortViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout romanceLayout;
        private TextView romanceText;
        private LinearLayout romanceLine;
        private RelativeLayout blLayout;
        private TextView blText;
        private LinearLayout blLine;
        private RelativeLayout homeLayout;
        private TextView homeText;
        private LinearLayout homeLine;
        private RelativeLayout weeklyLayout;
        private TextView weeklyText;
        private LinearLayout weeklyLine;
        private RelativeLayout completeLayout;
        private TextView completeText;
        private LinearLayout completeLine;

        public SortViewHolder(View view) {
            super(view);

            romanceLayout = view.findViewById(IdResources.layout_romance);
            romanceText = view.findViewById(IdResources.text_romance);
            romanceLine = view.findViewById(IdResources.line_romance);
            blLayout = view.findViewById(IdResources.layout_bl);
            blText = view.findViewById(IdResources.text_bl);
            blLine = view.findViewById(IdResources.line_bl);
            homeLayout = view.findViewById(IdResources.layout_home);
            homeText = view.findViewById(IdResources.text_home);
            homeLine = view.findViewById(IdResources.line_home);
            weeklyLayout = view.findViewById(IdResources.layout_weekly);
            weeklyText = view.findViewById(IdResources.text_weekly);
            weeklyLine = view.findViewById(IdResources.line_weekly);
            completeLayout = view.findViewById(IdResources.layout_complete);
            completeText = view.findViewById(IdResources.text_complete);
            completeLine = view.findViewById(IdResources.line_complete);
        }
    }
    
    /**
     * Copies the response's comic and theme lists into the adapter's own lists, so appendComics
     * later clears or grows only comicItems and never the response's lists. publishResponse and
     * its getData() must be non-null, since both are dereferenced here.
     */
    public WebtoonPublishAdapter(RenewMainActivity activity, PublishListFragment callback, androidx.fragment.app.FragmentManager fragmentManager, WebtoonPublishResponseVO publishResponse, String sortType) {
        super();
        AppController.getInstance().getImageLoader();

        this.activity = activity;
        this.publishResponse = publishResponse;
        this.mainCallback = callback;
        this.sortType = sortType;


        // A null list is skipped and its adapter list stays empty; for a non-Home sort that gives
        // a body of zero grid rows.
        if(publishResponse.getData().getPublishComicItem() != null) {
            comicItems.addAll(publishResponse.getData().getPublishComicItem());
            notifyDataSetChanged();
        }

        if(publishResponse.getData().getPublishThemeItem() != null) {
            themeItems.addAll(publishResponse.getData().getPublishThemeItem());
            notifyDataSetChanged();
        }
    }

    /**
     * Row count without the footer. For a non-Home sort with 10 comics this is 10 + 1 + 1 = 12. In
     * Home mode it uses themeItems.size(), not homeItemCount as getItemCount does.
     */
    public int getTotalItemCount() {
        if (!EnumWebtoonPublishSort.Home.getType().equals(sortType)) {
            return  comicItems.size() + topOffset + bottomOffset;
        }else{
            return  themeItems.size() + topOffset + bottomOffset;
        }
    }

    public String getSortType() {
        return sortType;
    }

    @Override
    public int getItemCount() {
        if (!EnumWebtoonPublishSort.Home.getType().equals(sortType)) {
            return comicItems.size() + topOffset + bottomOffset + footerCount;
        }else{
            return homeItemCount + topOffset + bottomOffset + footerCount;
        }

    }

    @Override
    public long getItemId(int position) {
        return publishResponse.getData().getPublishComicItem().size() + topOffset + bottomOffset + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        if (position == 1) {
            return 1;
        }

        if (!EnumWebtoonPublishSort.Home.getType().equals(sortType)) {
            // The footer index equals body size plus the two fixed rows. With 5 comics, position 7
            // returns 4; in Home mode, position 3 returns 4.
            if (comicItems.size() + topOffset + bottomOffset == position) {
                return 4;
            }
        } else{
            if (homeItemCount + topOffset + bottomOffset == position) {
                return 4;
            }
        }

        if (!EnumWebtoonPublishSort.Home.getType().equals(sortType)) {
            return 2;
        } else{
            return 3;
        }
    }

    /**
     * Resets all five tabs to black label, gray underline and normal weight, then highlights at
     * most one in hot pink with bold text. Resetting first is what clears the previous highlight.
     */
    private void updateSortTabs(SortViewHolder sortViewHolder, View itemView, String sortType){
        sortViewHolder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortViewHolder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        sortViewHolder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortViewHolder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        sortViewHolder.homeText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortViewHolder.homeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        sortViewHolder.weeklyText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortViewHolder.weeklyLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        sortViewHolder.completeText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortViewHolder.completeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        // bold 초기화
        sortViewHolder.romanceText.setTypeface(null, Typeface.NORMAL);
        sortViewHolder.blText.setTypeface(null, Typeface.NORMAL);
        sortViewHolder.homeText.setTypeface(null, Typeface.NORMAL);
        sortViewHolder.weeklyText.setTypeface(null, Typeface.NORMAL);
        sortViewHolder.completeText.setTypeface(null, Typeface.NORMAL);

        // With a clicked view, the tab is matched by the view's id and the sortType argument is
        // ignored; with a null view, it is matched by comparing sortType with each enum type. The
        // first match wins, and no match leaves every tab in the default style.
        if (itemView != null ? (IdResources.layout_romance == (itemView.getId())) : EnumWebtoonPublishSort.Romance.getType().equals(sortType)) {
            sortViewHolder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortViewHolder.romanceText.setTypeface(null, Typeface.BOLD);
            sortViewHolder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (itemView != null ? (IdResources.layout_bl == (itemView.getId())) : EnumWebtoonPublishSort.Bl.getType().equals(sortType)) {
            sortViewHolder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortViewHolder.blText.setTypeface(null, Typeface.BOLD);
            sortViewHolder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (itemView != null ? (IdResources.layout_home == (itemView.getId())) : EnumWebtoonPublishSort.Home.getType().equals(sortType)) {
            sortViewHolder.homeText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortViewHolder.homeText.setTypeface(null, Typeface.BOLD);
            sortViewHolder.homeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (itemView != null ? (IdResources.layout_weekly == (itemView.getId())) : EnumWebtoonPublishSort.Weekly.getType().equals(sortType)) {
            sortViewHolder.weeklyText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortViewHolder.weeklyText.setTypeface(null, Typeface.BOLD);
            sortViewHolder.weeklyLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (itemView != null ? (IdResources.layout_complete == (itemView.getId())) : EnumWebtoonPublishSort.Complete.getType().equals(sortType)) {
            sortViewHolder.completeText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortViewHolder.completeText.setTypeface(null, Typeface.BOLD);
            sortViewHolder.completeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Builds the sinbak pager: one NewWebtoonGridFragment page per inner list, a dot indicator
     * with one dot per page, and a "+count" label that opens the full grid.
     */
    private void bindSinbak(WebtoonPublishAdapter.HomeViewHolder holder) {
        // Overwrites the field with the list from AppController's response, not from the
        // constructor's response.
        sinbakComics = AppController.getInstance().getPublishResponse().getData().getOnevolumeSinbakComics();

        if (sinbakComics == null || sinbakComics.size() == 0) {
            holder.todayNewGrid.setVisibility(View.GONE);
            return;
        }
        holder.todayNewGrid.setVisibility(View.VISIBLE);

        // Shows the response's count with a leading plus, e.g. a count of 12 reads "+12".
        holder.todayNewIndicatorText.setText("+" + AppController.getInstance().getPublishResponse().getData().getOnevolumeSinbakComicsCount());
        holder.todayNewIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal 104 and the empty string are passed to
                // RenewalComicGridActivity.start as they are.
                RenewalComicGridActivity.start(activity, activity.getResources().getString(R.string.renewal_public_new_webtoon), 104, "");
            }
        });

        sinbakPager = holder.todayNewPager;
        // Keeps two pages on each side of the current one alive in memory.
        sinbakPager.setOffscreenPageLimit(2);
        List<NewWebtoonGridFragment> fragmentList = new ArrayList<>();

        // Each inner list becomes one page, so three inner lists make three pages and three dots.
        for (ArrayList<ComicItemVO> generealComics:sinbakComics) {
            NewWebtoonGridFragment fragment = NewWebtoonGridFragment.create(generealComics, activity, activity.getResources().getString(R.string.tab_comics));
            // Every page fragment gets the activity intent's extras as its arguments.
            fragment.setArguments(activity.getIntent().getExtras());
            fragmentList.add(fragment);
        }

        // Uses the activity's support fragment manager for the page fragments.
        sinbakPagerAdapter = new BannerPagerAdapter2(activity.getSupportFragmentManager(), fragmentList);

        // Old dots are removed before setup, so binding again doesn't add a second set; setup
        // draws one gray dot per page with the selected one filled pink.
        holder.todayNewIndicator.removeAllViews();
        holder.todayNewIndicator.setItemMargin(6);
        holder.todayNewIndicator.setCircleSize(1f);
        holder.todayNewIndicator.setAnimDuration(150);
        holder.todayNewIndicator.setup(sinbakComics.size(), R.drawable.indicator_gray_back_circle, R.drawable.indicator_pink_fill_circle);
        holder.todayNewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                // On any scroll state change the pager asks its parent not to intercept touches,
                // keeping a horizontal swipe inside the pager.
                holder.todayNewPager.getParent().requestDisallowInterceptTouchEvent(true);
            }
            @Override
            public void onPageSelected(int position) {
                // The dot comes from getIndicatorPosition() of sinbakPager, the pager from the
                // latest bind, not from the raw position argument.
                holder.todayNewIndicator.selectItem(sinbakPager.getIndicatorPosition());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        // The adapter is attached last, after the indicator and listener are ready.
        holder.todayNewPager.setAdapter(sinbakPagerAdapter);
    }

    /**
     * Fills the event section from AppController's event banners, or hides it when there are none.
     */
    private void bindEventBanner(HomeViewHolder holder){
        eventBanners = AppController.getInstance().getPublishResponse().getData().getOnevolumeEventBanner();

        if (eventBanners == null || eventBanners.size() == 0) {
            holder.eventLayout.setVisibility(View.GONE);
            return;
        }

        holder.eventLayout.setVisibility(View.VISIBLE);

        // The title string resource is parsed as HTML, so markup in it is rendered as styled text.
        holder.eventTitle.setText(Html.fromHtml(activity.getString(R.string.public_home_event_title)));

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            display.getWidth();
        }

        holder.eventMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" button opens the activity's quick menu at index 1.
                activity.openQuickMenuAt(1);
            }
        });

        // Stored in a public field so code outside the adapter can reach the current event
        // adapter; the true flag is passed as it is.
        eventBannerAdapter = new BannerPagerAdapter(activity, eventBanners, true);
        holder.eventPager.setAdapter(eventBannerAdapter);
        // The pager starts at the item whose index equals the banner count, e.g. item 4 for four
        // banners.
        holder.eventPager.setCurrentItem(eventBanners.size());
        holder.eventIndicator.attachToViewPager(holder.eventPager);
    }

    //원코인페이지
    private void bindOneCoin(HomeViewHolder holder){
        // Horizontal list of one-coin comics. Tapping an item opens that comic's episode list, and
        // the "more" button calls the activity's refreshHome.
        oneCoinComics = AppController.getInstance().getPublishResponse().getData().getOnevolumeOnecoinComics();

        if (oneCoinComics == null || oneCoinComics.size() == 0) {
            holder.oneCoinLayout.setVisibility(View.GONE);
            return;
        }
        holder.oneCoinLayout.setVisibility(View.VISIBLE);

        String title = activity.getResources().getString(R.string.renewal_public_onecoin_happy);
        holder.oneCoinTitle.setText(title);

        // A new ComicListAdapter is built on every bind, using the renewal_main_bomtoon_today row
        // layout.
        ComicListAdapter comicListAdapter = new ComicListAdapter(activity, oneCoinComics, R.layout.renewal_main_bomtoon_today);
        holder.oneCoinRecycler.setHasFixedSize(false);
        // Horizontal, not reversed, created with the application context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false);
        holder.oneCoinRecycler.setLayoutManager(layoutManager);
        holder.oneCoinRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        comicListAdapter.setOnItemClickListener(new ComicListAdapter.ComicListItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes oneCoinComics as read at bind time, so the adapter's
                // positions must match that list.
                RenewalEpisodeListActivity.startNewTask(activity, oneCoinComics.get(position).getComicId(),
                        activity.getResources().getString(R.string.tab_comics),
                        AnalyticsLogger.createPageViewBundle("webtoon_cartoon", oneCoinComics.get(position).getComicId()));
            }
        });

        holder.oneCoinRecycler.setAdapter(comicListAdapter);

        // Cleared because the holder may have been scrolled in an earlier bind; the listener below
        // relies on the sum starting at zero.
        holder.oneCoinScrollX = 0;
        holder.oneCoinRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                holder.oneCoinScrollX += dx;
                // Keeps the list from resting exactly at either end. At the right edge it scrolls
                // back 1 px, and when the running sum returns to 0 at the left edge it moves 1 px
                // right, leaving oneCoinScrollX at 1. Each nudge fires onScrolled again with dx of
                // -1 or 1.
                if (!recyclerView.canScrollHorizontally(1)) {
                    holder.oneCoinRecycler.scrollBy(-1, 0);
                }
                if (0 == holder.oneCoinScrollX) {
                    holder.oneCoinRecycler.scrollBy(1, 0);
                }
            }
        });

        holder.oneCoinMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 원코인 전체보기
                activity.refreshHome();
            }
        });
    }

    //랭킹페이지
    private RankMixedAdapter rankAdapter;

    private ArrayList<ComicItemVO> rankComics = new ArrayList<>();
    private boolean isRankExpanded = false;

    /**
     * Vertical rank list inside the Home row. Long lists show the first five with a toggle to show
     * all, and a separate button calls showBookshelfTabReset.
     */
    private void bindRank(HomeViewHolder holder){

        rankComics = AppController.getInstance().getPublishResponse().getData().getOnevolumeRankComics();

        if (rankComics == null || rankComics.size() == 0) {
            holder.rankLayout.setVisibility(View.GONE);
            return;
        }

        holder.rankLayout.setVisibility(View.VISIBLE);

        // A fresh vertical LinearLayoutManager from the recycler's own context is set on each
        // bind.
        holder.rankRecycler.setLayoutManager(new LinearLayoutManager(holder.rankRecycler.getContext()));
        // With nested scrolling off, the rank list doesn't take scroll gestures from the outer
        // list.
        holder.rankRecycler.setNestedScrollingEnabled(false);

        // Only lists longer than six are cut. 7 comics show 5 with the toggle visible, while 6
        // show all 6 with it hidden. The sublist is copied into a new ArrayList, so the adapter
        // never holds a view of rankComics.
        if (rankComics.size() > 6) {
            rankAdapter = new RankMixedAdapter(activity, R.layout.renewal_main_rank_comin_row, new ArrayList<>(rankComics.subList(0,5)), activity.getResources().getString(R.string.tab_comics));
            holder.rankMoreLayout.setVisibility(View.VISIBLE);
        } else {
            rankAdapter = new RankMixedAdapter(activity, R.layout.renewal_main_rank_comin_row, rankComics, activity.getResources().getString(R.string.tab_comics));
            holder.rankMoreLayout.setVisibility(View.GONE);
        }

        holder.rankRecycler.setAdapter(rankAdapter);

        // Switches between the five-item copy and the full list, swapping the label and the arrow
        // drawable to match.
        holder.rankMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRankExpanded) {
                    rankAdapter.setItems(new ArrayList<>(rankComics.subList(0, 5)));
                    rankAdapter.notifyDataSetChanged();
                    // Collapsed label, with the down arrow below.
                    holder.rankMoreText.setText("더 펼쳐보기");
                    holder.rankMoreImage.setImageResource(R.drawable.renewal_main_rank_down_btn);
                } else {
                    rankAdapter.setItems(rankComics);
                    rankAdapter.notifyDataSetChanged();
                    // Expanded label, with the up arrow below.
                    holder.rankMoreText.setText("접기");
                    holder.rankMoreImage.setImageResource(R.drawable.renewal_main_rank_up_btn);
                }

                // Flipped after the list is swapped. The flag lives on the adapter and keeps its
                // value across binds, and bindRank always starts the list at five items.
                isRankExpanded = !isRankExpanded;
            }
        });

        // rankMoreButton is a different view from rankMoreLayout; it leaves the section instead of
        // toggling it.
        holder.rankMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showBookshelfTabReset();
            }
        });
    }

    private TabPagerAdapter pdsPickPagerAdapter2;

    private ArrayList<ArrayList<ComicSectionVO>> pdsPickComics = new ArrayList<>();

    /**
     * Builds the pick pager from AppController's pdsPickComics, one PdsPickGridFragment page per
     * inner list, with a dot indicator and a "+count" label.
     */
    private void bindPdsPick(HomeViewHolder holder){
        pdsPickComics = AppController.getInstance().getPublishResponse().getData().getPdsPickComics();

        if (pdsPickComics == null || pdsPickComics.size() == 0) {
            holder.pdsPickLayout.setVisibility(View.GONE);
            return;
        }

        holder.pdsPickLayout.setVisibility(View.VISIBLE);

        // Shows the response's main theme count with a leading plus.
        holder.pdsPickIndicatorText.setText("+" + AppController.getInstance().getPublishResponse().getData().getMainThemesCount());
        holder.pdsPickIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal 101 and 0 are passed to RenewalMainPdsPickListActivity.start as they
                // are.
                RenewalMainPdsPickListActivity.start(activity, activity.getResources().getString(R.string.renewal_public_pds_pick), 101, 0);
            }
        });

        // Keeps three pages on each side of the current one alive in memory.
        holder.pdsPickPager.setOffscreenPageLimit(3);
        List<PdsPickGridFragment> fragmentList = new ArrayList<>();

        for (ArrayList<ComicSectionVO> pdsPickComicSub : pdsPickComics) {
            // Each fragment is built with the constructor and the literal 101, then given the
            // activity intent's extras as arguments.
            PdsPickGridFragment fragment = new PdsPickGridFragment(pdsPickComicSub, activity, 101);
            fragment.setArguments(activity.getIntent().getExtras());
            fragmentList.add(fragment);
        }

        // Uses the activity's support fragment manager with the same literal 101.
        pdsPickPagerAdapter2 = new TabPagerAdapter(activity.getSupportFragmentManager(), fragmentList, 101);

        // With exactly one page the dots are hidden; with two or more their visibility is left as
        // it is.
        if (1 == fragmentList.size()) {
            holder.pdsPickIndicator.setVisibility(View.GONE);
        }

        holder.pdsPickIndicator.removeAllViews();
        holder.pdsPickIndicator.setItemMargin(6);
        holder.pdsPickIndicator.setCircleSize(1f);
        holder.pdsPickIndicator.setAnimDuration(150);
        // One dot per page, gray with the selected one filled pink; old dots are cleared first so
        // a rebind doesn't double them.
        holder.pdsPickIndicator.setup(fragmentList.size(), R.drawable.indicator_gray_back_circle, R.drawable.indicator_pink_fill_circle);
        holder.pdsPickPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                holder.pdsPickPager.getParent().requestDisallowInterceptTouchEvent(true);
            }
            @Override
            public void onPageSelected(int position) {
                // The dot comes from the pager's getIndicatorPosition(), not the raw position
                // argument.
                holder.pdsPickIndicator.selectItem(holder.pdsPickPager.getIndicatorPosition());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        holder.pdsPickPager.setAdapter(pdsPickPagerAdapter2);
    }

    private ArrayList<ComicItemVO> rentComics = new ArrayList<>();

    /**
     * Same pattern as bindOneCoin over the rent list: horizontal ComicListAdapter, episode list on
     * tap, 1 px edge nudging. Here the "more" button calls refreshMain.
     */
    private void bindRent(HomeViewHolder holder){
        rentComics = AppController.getInstance().getPublishResponse().getData().getOnevolumeRentComics();

        if (rentComics == null || rentComics.size() == 0) {
            holder.rentLayout.setVisibility(View.GONE);
            return;
        }

        holder.rentLayout.setVisibility(View.VISIBLE);

        String title = activity.getResources().getString(R.string.renewal_public_rent);
        holder.rentTitle.setText(title);

        ComicListAdapter comicListAdapter = new ComicListAdapter(activity, rentComics, R.layout.renewal_main_bomtoon_today);
        holder.rentRecycler.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false);
        holder.rentRecycler.setLayoutManager(layoutManager);
        holder.rentRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        comicListAdapter.setOnItemClickListener(new ComicListAdapter.ComicListItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes rentComics as read at bind time.
                RenewalEpisodeListActivity.startNewTask(activity, rentComics.get(position).getComicId(),
                        activity.getResources().getString(R.string.tab_comics),
                        AnalyticsLogger.createPageViewBundle("webtoon_cartoon", rentComics.get(position).getComicId()));
            }
        });

        holder.rentRecycler.setAdapter(comicListAdapter);

        holder.rentScrollX = 0;
        holder.rentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                holder.rentScrollX += dx;
                // Same edge rule as the one-coin list: back 1 px at the right end, forward 1 px
                // when the summed rentScrollX returns to 0.
                if (!recyclerView.canScrollHorizontally(1)) {
                    holder.rentRecycler.scrollBy(-1, 0);
                }
                if (0 == holder.rentScrollX) {
                    holder.rentRecycler.scrollBy(1, 0);
                }
            }
        });

        holder.rentMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.refreshMain();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View todayBannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_banner_publication, parent, false);
            return new BannerViewHolder(todayBannerView);
        } else if (viewType == 1) {
            View sortView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_publish_sort_layout, parent, false);
            return new SortViewHolder(sortView);
        } else if (viewType == 4) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new FooterViewHolder(footerView);
        }else if (!EnumWebtoonPublishSort.Home.getType().equals(sortType)) {
            View rentGridRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            return new RentGridViewHolder(rentGridRowView);
        } else {
            View rentGridRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_publication_row_home, parent, false);
            return new HomeViewHolder(rentGridRowView);
        }
    }

    /**
     * Both are replaced by reference on each Home bind with lists from AppController's response.
     */
    private ArrayList<BannerItemVO> eventBanners = new ArrayList<>();
    private ArrayList<ComicItemVO> oneCoinComics =  new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder todayBannerHolder = (BannerViewHolder) holder;

            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            // The pager height is 0.625 of the screen width, e.g. a 1080 px wide screen gives 675
            // px.
            int width = size.x;
            int height = (int) (width * 0.625f);
            // 0.625 -> 이미지 세로/가로 사이즈

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            // A zero width would give a zero height, so the new size is applied only when the
            // width is nonzero.
            if (width != 0) {
                todayBannerHolder.bannerPager.setLayoutParams(params);
            }

            // The top banner list must be non-null, since its size is read again for the indicator
            // setup.
            bannerAdapter = new com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter(activity, publishResponse.getData().getPublishTopBannerItem(), activity.getResources().getString(R.string.tab_comics));
            todayBannerHolder.bannerPager.setAdapter(bannerAdapter);
            todayBannerHolder.bannerPager.setOffscreenPageLimit(3);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) todayBannerHolder.bannerIndicator.getLayoutParams();
            todayBannerHolder.bannerIndicator.setLayoutParams(layoutParams);
            todayBannerHolder.bannerIndicator.setItemMargin(10);
            todayBannerHolder.bannerIndicator.setAnimDuration(150);

            todayBannerHolder.bannerIndicator.removeAllViews();
            // One dot per top banner, white filled for the selected one and white outlined for the
            // rest; old dots are cleared first.
            todayBannerHolder.bannerIndicator.setup(publishResponse.getData().getPublishTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

            // Every touch asks the parent not to intercept. A drag turns the host's refresh off
            // and lifting the finger turns it back on, so a horizontal swipe on the banner doesn't
            // start a pull-to-refresh.
            todayBannerHolder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // refresh enable
                    todayBannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);

                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        mainCallback.setRefreshEnabled(true);
                        isBannerTouched = true;
                    } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        mainCallback.setRefreshEnabled(false);
                    }
                    // Returning false leaves the event unconsumed, so the pager still handles the
                    // swipe itself.
                    return false;
                }
            });

            todayBannerHolder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int position) {
                    todayBannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }
                @Override
                public void onPageSelected(int position) {
                    // The dot comes from the pager's getIndicatorPosition(), not the raw position
                    // argument.
                    todayBannerHolder.bannerIndicator.selectItem(todayBannerHolder.bannerPager.getIndicatorPosition());
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
            });

        } else if (holder instanceof SortViewHolder) {

            SortViewHolder sortViewHolder = (SortViewHolder) holder;

            // The null view makes updateSortTabs match the tab by the current sortType string.
            updateSortTabs(sortViewHolder, null, sortType);

            // Each handler calls the listener, highlights the clicked tab by its view id, then
            // stores the new sortType. The handlers send no notify, so count and view types change
            // on the next adapter call that reads sortType.
            sortViewHolder.romanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortListener.onRomanceClick();
                    updateSortTabs(sortViewHolder, view, EnumWebtoonPublishSort.Romance.getType());
                    sortType = EnumWebtoonPublishSort.Romance.getType();
                }
            });
            sortViewHolder.blLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortListener.onBlClick();
                    updateSortTabs(sortViewHolder, view, EnumWebtoonPublishSort.Bl.getType());
                    sortType = EnumWebtoonPublishSort.Bl.getType();
                }
            });
            sortViewHolder.homeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortListener.onHomeClick();
                    updateSortTabs(sortViewHolder, view, EnumWebtoonPublishSort.Home.getType());
                    sortType = EnumWebtoonPublishSort.Home.getType();
                }
            });
            sortViewHolder.weeklyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortListener.onWeeklyClick();
                    updateSortTabs(sortViewHolder, view, EnumWebtoonPublishSort.Weekly.getType());
                    sortType = EnumWebtoonPublishSort.Weekly.getType();
                }
            });
            sortViewHolder.completeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortListener.onCompleteClick();
                    updateSortTabs(sortViewHolder, view, EnumWebtoonPublishSort.Complete.getType());
                    sortType = EnumWebtoonPublishSort.Complete.getType();
                }
            });

        } else if (holder instanceof FooterViewHolder) {

            // footer has nothing to bind

        } else {
            // Comic grid cell. The comic is read from comicItems at index position - 2.
            if (!EnumWebtoonPublishSort.Home.getType().equals(sortType)) {
                // The cast relies on the holder having been created while sortType was also a
                // non-Home value.
                RentGridViewHolder rentGridRowViewHolder = (RentGridViewHolder) holder;

                final ArrayList<ComicItemVO> publishComicItem = comicItems;

                // Even positions get 10 dp left padding and odd ones 10 dp right: position 2
                // (first comic) pads left, position 3 pads right. Padding is set before the empty
                // check, so it applies even when no comic is bound.
                if (position % 2 == 0) {
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    rentGridRowViewHolder.rootView.setPadding(padding, 0, 0, 0);
                } else {
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    rentGridRowViewHolder.rootView.setPadding(0, 0, padding, 0);
                }

                // With no comics the cell keeps its padding but none of its content is set.
                if (publishComicItem == null || publishComicItem.size() == 0) {
                    return;
                }

                // The last grid position, comic count plus one, reads the last index; the footer
                // position never reaches here because its holder is a FooterViewHolder.
                final ComicItemVO comic = publishComicItem.get(position - (topOffset + bottomOffset));

                String thumbUrl = comic.getThumbnail10();

                Display display = activity.getWindowManager().getDefaultDisplay();

                Point size = new Point();
                display.getSize(size);

                int width = size.x;
                // The thumbnail is a square 0.45 of the screen width, e.g. 486 by 486 px on a 1080
                // px screen.
                int height = (int) (width * 0.45f);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
                rentGridRowViewHolder.thumbnail.setLayoutParams(params);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Clipping to the outline lets the thumbnail take its background's shape; the
                    // call exists only from API 21.
                    rentGridRowViewHolder.thumbnail.setClipToOutline(true);
                }

                // Glide shows no_image until the load finishes, skips the fade-in and caches the
                // source data on disk.
                com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide.with(activity).load(thumbUrl);
                requestBuilder.placeholder(R.drawable.no_image);
                requestBuilder.dontAnimate();
                requestBuilder.diskCacheStrategy((DiskCacheStrategy.SOURCE));
                requestBuilder.into(rentGridRowViewHolder.thumbnail);

                rentGridRowViewHolder.titleText.setText(comic.getComicName());
                rentGridRowViewHolder.viewCountText.setText(comic.getViewCount());
                // The genre view shows the comic's author.
                rentGridRowViewHolder.genreText.setText(comic.getComicAuthor());

                // Every visibility below is set in both directions, so a recycled holder never
                // keeps the previous comic's badges.
                rentGridRowViewHolder.freeCountBadge.setVisibility(View.GONE);
                rentGridRowViewHolder.freeCountBadgeBack.setVisibility(View.GONE);

                if (comic.isAdultComic()) {
                    rentGridRowViewHolder.adultBadge.setVisibility(View.VISIBLE);
                } else {
                    rentGridRowViewHolder.adultBadge.setVisibility(View.GONE);
                }

                if (comic.isWaitFreeComic()) {
                    rentGridRowViewHolder.freeClockLayout.setVisibility(View.VISIBLE);
                } else {
                    rentGridRowViewHolder.freeClockLayout.setVisibility(View.GONE);
                }

                // The recommend badge shows only when the comic is also not wait-free; a wait-free
                // comic shows the clock layout instead.
                if (comic.isRecommendComic() && !comic.isWaitFreeComic()) {
                    rentGridRowViewHolder.recommendBadge.setVisibility(View.VISIBLE);
                } else {
                    rentGridRowViewHolder.recommendBadge.setVisibility(View.GONE);
                }
                if (comic.isUpComic()) {
                    rentGridRowViewHolder.upBadge.setVisibility(View.VISIBLE);
                } else {
                    rentGridRowViewHolder.upBadge.setVisibility(View.GONE);
                }

                if (comic.isNewComic()) {
                    rentGridRowViewHolder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    rentGridRowViewHolder.newBadge.setVisibility(View.GONE);
                }

                // These four badges are always hidden in this cell.
                rentGridRowViewHolder.novelBadge.setVisibility(View.GONE);
                rentGridRowViewHolder.shortBadge.setVisibility(View.GONE);
                rentGridRowViewHolder.weekBadge.setVisibility(View.GONE);
                rentGridRowViewHolder.freeBadge.setVisibility(View.GONE);

                rentGridRowViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String menuName = activity.getResources().getString(R.string.tab_comics);

                        RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), menuName,
                                AnalyticsLogger.createPageViewBundle("webtoon_cartoon", comic.getComicId()));
                    }
                });
            } else {
                // All six Home sections are rebuilt on every bind of the Home row, each from
                // AppController's response and each hiding itself when its data is empty.
                HomeViewHolder holder1 = (HomeViewHolder) holder;
                //new coin
                bindSinbak(holder1);

                //event
                bindEventBanner(holder1);

                //one coin
                bindOneCoin(holder1);

                //rank
                bindRank(holder1);

                //pds-pick
                bindPdsPick(holder1);

                //rent
                bindRent(holder1);

            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only delegates to the superclass; pagers, adapters and listeners set during binding are
        // left on the views.
        super.onViewRecycled(holder);
    }

    /**
     * A null list changes nothing. With isClear the grid list is replaced, otherwise the comics
     * are appended. Either way the whole adapter is refreshed, and themeItems and sortType are
     * left as they are.
     */
    public void appendComics(ArrayList<ComicItemVO> comics, boolean isClear) {
        if (null != comics) {
            if (isClear) {
                comicItems.clear();
                comicItems.addAll(comics);
            } else {
                comicItems.addAll(comics);
            }
            // A full refresh also rebinds the banner, tab and footer rows, not just the changed
            // comics.
            notifyDataSetChanged();
        }
    }
}
