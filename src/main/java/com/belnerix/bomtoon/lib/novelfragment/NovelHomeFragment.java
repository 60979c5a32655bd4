/*
 * Builds the novel home screen: a top banner carousel, a paged grid of today's novels, an event
 * carousel, a horizontal one-coin list, a collapsible ranking list, a paged pick grid and a
 * footer. onResume, or a pull to refresh, reaches cancelRefresh, which calls requestNovelHome to
 * fetch JSON, parse it into a NovelHomeResponseVO and store it in AppController. onNovelHomeLoaded
 * then runs one setup method per section, and each reads that stored response, not a passed value.
 * Every section except the top banner hides itself when its list is null or empty. bindViews must
 * have run in onCreateView before any setup, and loading8 keeps cancelRefresh from starting a
 * second request while one is pending.
 */
package com.belnerix.bomtoon.lib.novelfragment;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.novel.data.NovelHomeResponseVO;
import com.belnerix.bomtoon.lib.novel.model.NovelDefaultListModel;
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
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelHomeFragment extends SwipeRefreshFragment {

    /**
     * Host activity used for resources, display size, the fragment manager and navigation; set
     * through setMainActivity or, failing that, taken from AppController in onResume.
     */
    private RenewMainActivity mainActivity;

    private NestedScrollView scrollView;


    //banner view pager
    public LoopingViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private BannerPagerAdapter2 novelPagerAdapter;

    /**
     * Running sum of horizontal dx for the one-coin list, reset to 0 in setupOneCoin; it returns
     * to 0 when the user scrolls all the way back to the start.
     */
    private int oneCoinScrollX = 0;
    public CircleAnimIndicator bannerIndicator;
    /**
     * Filled by setupEvent with the event items of the cached response; the top banner reads its
     * items straight from the response instead.
     */
    private ArrayList<BannerItemVO> bannerItems = new ArrayList<>();

    public LinearLayout todayNovelLayout;
    public TextView todayNovelMoreText;
    public LoopFragmentViewPager todayNovelPager;
    public CircleAnimIndicator todayNovelIndicator;

    public LinearLayout oneCoinLayout;
    public RecyclerView oneCoinRecycler;
    public TextView oneCoinTitle;
    public LinearLayout oneCoinMoreButton;
    public RecyclerView rankRecycler;
    public LinearLayout rankLayout;
    private LinearLayout rankMoreLayout;
    private TextView rankMoreText;
    private ImageView rankMoreImage;
    private LinearLayout rankMoreButton;
    private LinearLayout rentLayout;
    private RecyclerView rentRecycler;
    private TextView rentTitle;
    private LinearLayout rentMoreButton;
    private LinearLayout eventLayout;
    private LinearLayout eventMoreButton;
    private TextView eventTitle;

    private LoopingViewPager eventPager;
    private IndefinitePagerIndicator eventIndicator;
    public com.belnerix.bomtoon.lib.webtoon.view.adapter.BannerPagerAdapter eventBannerAdapter;
    private LinearLayout eventMoreLayout;
    private TextView pdsPickMoreText;
    public CircleAnimIndicator pdsPickIndicator;

    private MainCompanyFooterView footerView;

    /**
     * Replaced with a new model on every request.
     */
    private NovelDefaultListModel novelHomeModel;


    /**
     * True from the start of requestNovelHome until its callback runs; while set, cancelRefresh
     * returns at once, so resumes and pulls don't start a second request.
     */
    private boolean loading8 = false;


    /**
     * Each inner list becomes one page of the today pager, so the outer size is both the page
     * count and the dot count.
     */
    private ArrayList<ArrayList<ComicItemVO>> todayNovelComics = new ArrayList<>();

    private ArrayList<ComicItemVO> oneCoinComics = new ArrayList<>();

    private ArrayList<ComicItemVO> rankComics = new ArrayList<>();

    /**
     * Whether the rank list shows every item; flipped after each tap on the rank more layout.
     */
    private boolean rankExpanded = false;


    private TabPagerAdapter pdsPickPagerAdapter;

    /**
     * Each inner list becomes one PdsPickGridFragment page.
     */
    private ArrayList<ArrayList<ComicSectionVO>> pdsPickComics = new ArrayList<>();
    private RankMixedAdapter rankAdapter;

    private LoopFragmentViewPager pdsPickPager;

    private LinearLayout pdsPickLayout;


    @Override
    public void onResume() {

        // Fetched here when setMainActivity was never called, because the tab check below and
        // every setup method call through this field.
        if (mainActivity == null)
            mainActivity = AppController.getInstance().getRenewMainActivity();

        // The request only starts when nothing is cached and tab 0 is current. Here cancelRefresh
        // is what calls requestNovelHome, and it returns early while loading8 is set or isAdded() is
        // false.
        if (AppController.getInstance().getNovelHomeResponse() == null && mainActivity.getCurrentTab() == 0) {
            cancelRefresh();


        }

        // The superclass call comes after any request has been started.
        super.onResume();

    }



/**
 * Expects a non-null cached response, which holds when it is called from onNovelHomeLoaded after
 * the store in requestNovelHome.
 */
private void setupBanner() {
    Display display = mainActivity.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;
    // The height is 0.625 of the screen width, e.g. 1080 px wide gives 675 px tall.
    int height = (int) (size.x * 0.625f);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    // When the display reports width 0 the pager keeps the params from the layout, since the
    // derived height would also be 0.
    if (width != 0) {
        this.bannerPager.setLayoutParams(params);
    }
    bannerAdapter = new com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter(mainActivity, AppController.getInstance().getNovelHomeResponse().getPublishData().getPublishTopBannerItem(), getResources().getString(R.string.tab_home));
    this.bannerPager.setAdapter(bannerAdapter);
    // Keeps up to three pages on each side of the current one alive.
    this.bannerPager.setOffscreenPageLimit(3);

    params = (RelativeLayout.LayoutParams) this.bannerIndicator.getLayoutParams();
    this.bannerIndicator.setLayoutParams(params);
    this.bannerIndicator.setItemMargin(10);
    this.bannerIndicator.setAnimDuration(150);
    this.bannerIndicator.removeAllViews();
    // One dot per top banner item, e.g. five banners give five dots, white fill for the selected
    // one and white border for the rest.
    this.bannerIndicator.setup(AppController.getInstance().getNovelHomeResponse().getPublishData().getPublishTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);
    this.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int i, float v, int i1) {
        }

        public void onPageScrollStateChanged(int i) {
            // Asks the parent chain, including the outer scroll view, not to intercept touches
            // whenever the pager's scroll state changes, so horizontal swipes stay with the pager.
            NovelHomeFragment.this.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        public void onPageSelected(int i) {
            // The callback argument is not used; the dot follows getIndicatorPosition of the
            // looping pager.
            NovelHomeFragment .this.bannerIndicator.selectItem(NovelHomeFragment.this.bannerPager.getIndicatorPosition());
        }
    });
}





    /**
     * Sections are built in call order; the footer is shown and the progress overlay shown by
     * requestNovelHome is hidden only after all of them have run.
     */
    private void onNovelHomeLoaded(NovelHomeResponseVO response) {
        setupBanner();
        setupTodayNovel();
        setupEvent();
        setupOneCoin();
        setupRank();
        setupPdsPick();

        footerView.setVisibility(View.VISIBLE);
        hideOverlay();



    }






    /**
     * Builds the event carousel from the cached event list, with a more link and a pager
     * indicator.
     */
    private void setupEvent() {
        bannerItems = AppController.getInstance().getNovelHomeResponse().getPublishData().getNovelEvent();


        if (bannerItems == null || bannerItems.size() == 0) {
            eventLayout.setVisibility(View.GONE);
            return;
        } else {


            eventLayout.setVisibility(View.VISIBLE);
        }
        eventTitle.setText(Html.fromHtml(mainActivity.getString(R.string.public_home_event_title)));

        final Display display = mainActivity.getWindowManager().getDefaultDisplay();
        float width = 0f;
        // Display.getSize exists from HONEYCOMB_MR2 on; older systems fall back to the deprecated
        // getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            final Point outSize = new Point();
            display.getSize(outSize);
            width = outSize.x;
        } else {
            width = display.getWidth(); // Deprecated
        }


        eventMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the host's quick menu at index 1.
                mainActivity.openQuickMenuAt(1);
            }
        });

        eventBannerAdapter = new com.belnerix.bomtoon.lib.webtoon.view.adapter.BannerPagerAdapter(mainActivity, bannerItems, true);
        eventPager.setAdapter(eventBannerAdapter);
        // Starts at the position equal to the item count, e.g. 3 for three events, rather than at
        // 0.
        eventPager.setCurrentItem(bannerItems.size());
        // Attached after the adapter and start item are set, so the indicator sees the final page
        // state.
        eventIndicator.attachToViewPager(eventPager);


    }

    /**
     * The framework needs a public no-argument constructor to re-create fragments.
     */
    public NovelHomeFragment() {

    }


    public void setListener(NovelBaseFragment baseFragment) {
    }




    /**
     * Looks up every view in the inflated layout by its IdResources id; the setup methods use
     * these fields without null checks, so this must run first.
     */
    private void bindViews(View v) {
        scrollView = (NestedScrollView) v.findViewById(IdResources.nestscroll_layout);
        //banner
        bannerPager = (LoopingViewPager) v.findViewById(IdResources.banner_pager_novel_home);
        bannerIndicator = (CircleAnimIndicator) v.findViewById(IdResources.banner_indicator_novel_home);

        todayNovelLayout = (LinearLayout) v.findViewById(IdResources.layout_today_new_novel_grid);
        todayNovelMoreText = (TextView) v.findViewById(IdResources.indicator_today_new_novel);
        todayNovelPager = (LoopFragmentViewPager) v.findViewById(IdResources.today_new_novel_pager);
        todayNovelIndicator = (CircleAnimIndicator) v.findViewById(IdResources.today_new_indicator);
        oneCoinLayout = (LinearLayout) v.findViewById(IdResources.layout_one_coin);
        oneCoinTitle = (TextView) v.findViewById(IdResources.textview_one_coin_title);
        oneCoinRecycler = (RecyclerView) v.findViewById(IdResources.recycler_one_coin);
        oneCoinMoreButton = (LinearLayout) v.findViewById(IdResources.button_one_coin_more);
        rankLayout = (LinearLayout) v.findViewById(IdResources.layout_main_rank);
        rankMoreButton = (LinearLayout) v.findViewById(IdResources.button_main_rank_more);
        rankMoreLayout = (LinearLayout) v.findViewById(IdResources.layout_button_main_rank_more);
        rankMoreText = (TextView) v.findViewById(IdResources.textview_rank_more);
        rankMoreImage = (ImageView) v.findViewById(IdResources.imageview_rank_more);
        rankRecycler = (RecyclerView) v.findViewById(IdResources.recycler_main_rank);


        pdsPickPager = (LoopFragmentViewPager) v.findViewById(IdResources.pds_pick_novel_pager);
        pdsPickLayout = (LinearLayout) v.findViewById(IdResources.layout_new_pdspick_grid);
        pdsPickMoreText = (TextView) v.findViewById(IdResources.indicator_new_pdspick);
        pdsPickIndicator = (CircleAnimIndicator) v.findViewById(IdResources.pd_pick_indicator);

        rentLayout = (LinearLayout) v.findViewById(IdResources.layout_rent);
        rentTitle = (TextView) v.findViewById(IdResources.textview_rent_title);
        rentMoreButton = (LinearLayout) v.findViewById(IdResources.button_rent_more);
        rentRecycler = (RecyclerView) v.findViewById(IdResources.recycler_rent);

        eventLayout = (LinearLayout) v.findViewById(IdResources.layout_event);
        eventMoreButton = (LinearLayout) v.findViewById(IdResources.button_event_more);
        eventTitle = (TextView) v.findViewById(IdResources.textview_event_title);
        eventPager = (LoopingViewPager) v.findViewById(IdResources.viewpager_event);
        eventIndicator = (IndefinitePagerIndicator) v.findViewById(IdResources.event_indicator);
        // Looked up with the same id as eventMoreButton, so both fields hold the same view.
        eventMoreLayout = (LinearLayout) v.findViewById(IdResources.button_event_more);

        footerView = (MainCompanyFooterView) v.findViewById(IdResources.footer);

    }

    /**
     * Builds the horizontal one-coin list with its title, tap handling, edge scroll listener and
     * more button.
     */
    private void setupOneCoin() {
        oneCoinComics = AppController.getInstance().getNovelHomeResponse().getPublishData().getOnevolumeOnecoinComics();
        if (oneCoinComics == null || oneCoinComics.size() == 0) {
            oneCoinLayout.setVisibility(View.GONE);
            return;
        } else {
            oneCoinLayout.setVisibility(View.VISIBLE);
        }
        String oneCoinTab = mainActivity.getResources().getString(R.string.renewal_public_onecoin_happy);
        oneCoinTitle.setText(oneCoinTab);

        oneCoinRecycler.setHasFixedSize(false);
        // Horizontal and not reversed, so a positive dx means moving toward the end of the list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mainActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        oneCoinRecycler.setLayoutManager(mLayoutManager);
        oneCoinRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        final ComicListAdapter mAdapter = new ComicListAdapter(mainActivity, oneCoinComics, R.layout.renewal_main_bomtoon_today);
        mAdapter.setOnItemClickListener(new ComicListAdapter.ComicListItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes oneCoinComics, the same list given to the adapter, and the
                // page-view bundle is tagged novel_home with the tapped comic's id.
                RenewalEpisodeListActivity.startNewTask(mainActivity, oneCoinComics.get(position).getComicId(), mainActivity.getResources().getString(R.string.tab_home), AnalyticsLogger.createPageViewBundle("novel_home", oneCoinComics.get(position).getComicId()));
            }
        });
        oneCoinRecycler.setAdapter(mAdapter);
        // Reset so the sum measures distance from the list's left edge for this adapter.
        oneCoinScrollX = 0;
        oneCoinRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: after scrolling right 300 px and back 300 px the sum is 0, so
                // scrollBy(1, 0) runs; that scroll fires this callback again with dx 1, making the
                // sum 1, so it doesn't repeat.
                oneCoinScrollX += dx;
                // keep the list one pixel away from either end
                if (!recyclerView.canScrollHorizontally(1)) {
                    oneCoinRecycler.scrollBy(-1, 0);
                }
                if (oneCoinScrollX == 0) {
                    oneCoinRecycler.scrollBy(1, 0);
                }
            }
        });
        oneCoinMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switches the host to its weekly home tab.
                mainActivity.showHomeWeeklyTab();


            }
        });
    }

    /**
     * Marks a load as pending, covers the screen with a progress overlay, and asks a new model for
     * the home data; the callback either stores the response and builds the sections or just hides
     * the overlay.
     */
    private void requestNovelHome() {
        loading8 = true;
        showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);
        novelHomeModel = new NovelDefaultListModel();
        novelHomeModel.loadHome(new JsonResponseHandler.ResultCallback() {


            @Override
            public void onResult(int responseCode, JSONObject json) {
                // Cleared before any other check, so every outcome, failures included, lets
                // cancelRefresh start the next request.
                loading8 = false;
                // Once detached the fragment only hides the overlay; no views are touched and
                // nothing is cached.
                if (!isAdded()) {
                    hideOverlay();
                    return;
                }
                if (json == null) {
                    hideOverlay();

                    return;
                }

                try {
                    // getBoolean throws JSONException when result is missing or not a boolean, and
                    // the catch below then hides the overlay.
                    boolean result = json.getBoolean("result");
                    if (result) {
                        // Stored before onNovelHomeLoaded because each setup reads from
                        // AppController, and onResume skips the request once this is non-null.
                        NovelHomeResponseVO response = JsonMapper.parseObject(json.toString(), NovelHomeResponseVO.class);
                        AppController.getInstance().setNovelHomeResponse(response);
                        onNovelHomeLoaded(response);
                    } else {
                        // On a false result nothing is cached and the sections keep whatever they
                        // showed before.
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        });


    }

    /**
     * Builds the paged pick grid, one page per section list, with a count link and a dot
     * indicator.
     */
    private void setupPdsPick() {
        pdsPickComics = AppController.getInstance().getNovelHomeResponse().getPublishData().getPdsPickComics();

        if (pdsPickComics == null || pdsPickComics.size() == 0) {
            pdsPickLayout.setVisibility(View.GONE);
            return;
        } else {
            pdsPickLayout.setVisibility(View.VISIBLE);
        }

        // The link reads a plus sign and the theme count, e.g. 12 gives +12.
        pdsPickMoreText.setText("+" + AppController.getInstance().getNovelHomeResponse().getPublishData().getMainThemesCount());
        pdsPickMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 102 is passed as given, the same value the pages and the pager adapter receive.
                RenewalMainPdsPickListActivity.start(mainActivity, mainActivity.getResources().getString(R.string.renewal_novel_public_pds_pick), 102, 0);
            }
        });

        pdsPickPager.setOffscreenPageLimit(3);
        List<PdsPickGridFragment> fragments = new ArrayList<>();
        for (int i = 0; i < pdsPickComics.size(); i++) {
            PdsPickGridFragment pdsPickNovelFragment = new PdsPickGridFragment(pdsPickComics.get(i), mainActivity, 102);
            // Each page fragment gets the activity intent extras through setArguments.
            pdsPickNovelFragment.setArguments(mainActivity.getIntent().getExtras());
            fragments.add(pdsPickNovelFragment);
        }
        pdsPickPagerAdapter = new TabPagerAdapter(mainActivity.getSupportFragmentManager(), fragments, 102);

        // With exactly one page the indicator is hidden; it is still set up below.
        if (1 == fragments.size()) {
            pdsPickIndicator.setVisibility(View.GONE);
        }

        //Indicator setting
        pdsPickIndicator.removeAllViews();
        pdsPickIndicator.setItemMargin(6);
        pdsPickIndicator.setCircleSize(1f);
        pdsPickIndicator.setAnimDuration(150);
        // One dot per page, gray for the others and pink fill for the selected one.
        pdsPickIndicator.setup(fragments.size(), R.drawable.indicator_gray_back_circle, R.drawable.indicator_pink_fill_circle);

        pdsPickPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pdsPickIndicator.selectItem(pdsPickPager.getIndicatorPosition());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Keeps the outer scroll view from taking over touches while the pager scrolls.
                pdsPickPager.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        // The adapter is set after the listener here, the reverse of setupTodayNovel.
        pdsPickPager.setAdapter(pdsPickPagerAdapter);
    }

    /**
     * Builds the ranking list, shortened to five rows when long, plus a toggle to show all and a
     * button that opens the monthly tab.
     */
    private void setupRank() {
        rankComics = AppController.getInstance().getNovelHomeResponse().getPublishData().getOnevolumeRankComics();
        if (rankComics == null || rankComics.size() == 0) {
            rankLayout.setVisibility(View.GONE);
            return;
        } else {
            rankLayout.setVisibility(View.VISIBLE);
        }

        rankRecycler.setLayoutManager(new LinearLayoutManager(rankRecycler.getContext()));
        // With nested scrolling off the list doesn't scroll on its own and moves with the outer
        // scroll view.
        rankRecycler.setNestedScrollingEnabled(false);

        ArrayList<ComicItemVO> rankComicsList;
        // Only more than six items are shortened: 10 items show the first five (indices 0 to 4)
        // and show the toggle; exactly 6 show all six and hide it.
        if (rankComics.size() > 6) {
            // Copied into a new list so the adapter doesn't hold a view backed by rankComics.
            rankComicsList = new ArrayList<>(rankComics.subList(0, 5));
            rankAdapter = new RankMixedAdapter(mainActivity, R.layout.renewal_main_rank_comin_row, rankComicsList, mainActivity.getResources().getString(R.string.tab_home));
            rankMoreLayout.setVisibility(View.VISIBLE);
        } else {
            rankAdapter = new RankMixedAdapter(mainActivity, R.layout.renewal_main_rank_comin_row, rankComics, mainActivity.getResources().getString(R.string.tab_home));
            rankMoreLayout.setVisibility(View.GONE);
        }

        rankRecycler.setAdapter(rankAdapter);

        rankMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rankExpanded == true) {
                    // Collapsing puts back a copy of the first five items, then the label and
                    // arrow switch to the down state.
                    rankAdapter.setItems(new ArrayList<ComicItemVO>(rankComics.subList(0, 5)));
                    rankAdapter.notifyDataSetChanged();
                    rankMoreText.setText("더 펼쳐보기");
                    rankMoreImage.setImageResource(R.drawable.renewal_main_rank_down_btn);
                } else {
                    // Expanding hands the adapter the full list, then the label and arrow switch
                    // to the up state.
                    rankAdapter.setItems(rankComics);
                    rankAdapter.notifyDataSetChanged();
                    rankMoreText.setText("접기");
                    rankMoreImage.setImageResource(R.drawable.renewal_main_rank_up_btn);
                }

                // Flipped after the branch, so the check above reads the state before this tap.
                rankExpanded = !rankExpanded;

            }
        });
        rankMoreButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Switches the host to its monthly home tab.
                mainActivity.showHomeMonthlyTab();


            }
        });
    }

    /**
     * Builds the paged grid of today's novels, one page per inner list, with a count link and a
     * dot indicator.
     */
    private void setupTodayNovel() {
        todayNovelComics = AppController.getInstance().getNovelHomeResponse().getPublishData().getOnevolumeSinbakComics();
        if (todayNovelComics == null || todayNovelComics.size() == 0) {
            todayNovelLayout.setVisibility(View.GONE);
            return;
        } else {
            todayNovelLayout.setVisibility(View.VISIBLE);
        }

        // The link reads a plus sign and the total count, e.g. 40 gives +40.
        todayNovelMoreText.setText("+" + AppController.getInstance().getNovelHomeResponse().getPublishData().getOnevolumeSinbakComicsCount());
        todayNovelMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 106 and the empty string are passed as given.
                RenewalComicGridActivity.start(mainActivity, mainActivity.getResources().getString(R.string.renewal_public_new_webtoon), 106, "");
            }
        });
        todayNovelPager.setOffscreenPageLimit(2);
        List<NewWebtoonGridFragment> fragments = new ArrayList<>();
        for (int i = 0; i < todayNovelComics.size(); i++) {
            // Each inner list becomes one grid page labeled with the home tab name, and each page
            // gets the activity intent extras as arguments.
            NewWebtoonGridFragment webtoonGridPdsPickFragme = NewWebtoonGridFragment.create(todayNovelComics.get(i), mainActivity, mainActivity.getResources().getString(R.string.tab_home));
            webtoonGridPdsPickFragme.setArguments(mainActivity.getIntent().getExtras());
            fragments.add(webtoonGridPdsPickFragme);
        }
        novelPagerAdapter = new BannerPagerAdapter2(mainActivity.getSupportFragmentManager(), fragments);
        todayNovelPager.setAdapter(novelPagerAdapter);
        //Indicator setting
        todayNovelIndicator.removeAllViews();
        todayNovelIndicator.setItemMargin(6);
        todayNovelIndicator.setCircleSize(1f);
        todayNovelIndicator.setAnimDuration(150);
        // One dot per page, matching the page count built above.
        todayNovelIndicator.setup(todayNovelComics.size(), R.drawable.indicator_gray_back_circle, R.drawable.indicator_pink_fill_circle);

        todayNovelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                todayNovelIndicator.selectItem(todayNovelPager.getIndicatorPosition());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Same touch handling as the other pagers, so vertical scrolling of the page
                // doesn't steal horizontal swipes.
                todayNovelPager.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates and binds; no data is requested here, since onResume starts the first
        // load.
        View v = inflater.inflate(R.layout.renewal_novel_home_fragment, container, false);
        // Swipe refresh is wired before views are bound, with onRefreshListener routing pulls into
        // cancelRefresh.
        initSwipeRefresh(v, onRefreshListener);
        bindViews(v);


        return v;
    }

    /**
     * Lets the host supply itself before onResume, which otherwise takes the activity from
     * AppController.
     */
    public void setMainActivity(RenewMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void stopRefresh() {
        // Unlike cancelRefresh, this path requests without checking loading8 or isAdded().
        requestNovelHome();
        super.stopRefresh();
    }

    @Override
    public void cancelRefresh() {
        // Ignores the call while a request is pending, so repeated pulls or resumes don't stack
        // requests.
        if (loading8)
            return;
        // A detached fragment can't reach its activity's resources or views, so nothing is
        // requested.
        if (!isAdded())
            return;
        requestNovelHome();
        super.cancelRefresh();
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is stopped at once; the progress overlay shown by requestNovelHome marks
            // loading instead.
            swipeRefresh.setRefreshing(false);
            cancelRefresh();

        }

    };

}
