/*
 * Builds the app's home tab from one main-data response held in AppController. onCreateView
 * inflates the layout and calls loadMainData; a successful load stores the parsed MainResponseVO
 * and calls refreshViews, which re-runs every section setup against the same root view. Each setup
 * method reads its own slice of that shared response. It hides its section when the slice is null
 * or empty, and otherwise binds adapters, pagers and click targets that hand off to
 * RenewMainActivity or other screens. A CountDownTimer pages the new-webtoon pager every five
 * seconds. Scroll and touch listeners on the outer NestedScrollView drive the top banner, a bottom
 * line and the slide-in recommendation bar.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.BannerLoginRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.MillionResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.RecommendTagVO;
import com.belnerix.bomtoon.lib.renewal.main.view.FullPopupDialogFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.LoopFragmentViewPager;
import com.belnerix.bomtoon.lib.renewal.main.view.NewWebtoonGridFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.RenewPopupFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.BannerPagerAdapter2;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicListAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicRecyclerAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.PdsPickAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankGridAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankListAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankMixedAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.TagAdapter;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerNavigator;
import com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a RenewMainActivity, given through setActivity or fetched from AppController when loading
 * starts. Nearly every setup method dereferences both that activity and AppController's current
 * main response, so none of them may run before a successful load.
 */
public class RenewalMainFragment extends SwipeRefreshFragment {

    private LoopingViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private LinearLayout tasteSearchLayout;
    private LinearLayout tagSearchLayout;
    private TextView tagSearchTitle;
    private RecyclerView tagSearchRecycler;
    private LoopingViewPager salePager;
    private TextView saleIndicatorText;
    private BannerLoginRequest mainRequest;
    private RenewMainActivity activity;
    private View rootView;
    private RequestManager glideManager;
    private Animation moveDownAnim;
    private Animation moveUpAnim;

    private LinearLayout giftButton;
    private LinearLayout starButton;
    private LinearLayout waitFreeButton;
    private LinearLayout blButton;
    private LinearLayout panButton;
    private LinearLayout genreButton;
    private LinearLayout onecoinButton;
    private LinearLayout eventButtonLayout;
    private LinearLayout rentButtonLayout;

    private NestedScrollView scrollView;
    private LinearLayout logoutLayout;
    private LinearLayout quickLine;
    private LinearLayout quickTabLayout;

    private AppTypeAnimationBar appTypeBar;

    private BannerPagerAdapter2 sinbakAdapter;
    private LinearLayout sinbakLayout;
    private LoopFragmentViewPager sinbakPager;
    private TextView sinbakIndicatorText;

    private com.belnerix.bomtoon.lib.renewal.main.view.adapter.BannerPagerAdapter saleAdapter;
    private LinearLayout saleLayout;

    private TextView recentUpdateTitle;
    private RecyclerView recentUpdateRecycler;
    private LinearLayout recentUpdateLayout;

    private LinearLayout waitBomLayout;
    private RecyclerView waitBomRecycler;
    private TextView waitBomTitle;
    private LinearLayout waitBomMoreButton;

    private LinearLayout millionLayout;
    private TextView millionTitle;
    private RecyclerView millionRecycler;
    private TextView millionMoreButton;

    private RecyclerView rankRecycler;
    private RankMixedAdapter rankAdapter;
    private LinearLayout rankLayout;
    private LinearLayout rankMoreButton;
    private LinearLayout rankMoreLayout;
    private ImageView rankMoreImage;
    private TextView rankMoreText;

    private ComicRecyclerAdapter millionAdapter;
    /**
     * Reassigned by setupRecentUpdate; its item click listener indexes this field, so a click
     * resolves against the list from the most recent refresh.
     */
    private ArrayList<ComicItemVO> recentComics = new ArrayList<ComicItemVO>();
    private ArrayList<ComicItemVO> millionComics = new ArrayList<ComicItemVO>();
    private LinearLayout recentUpdateMoreButton;

    private LinearLayout bannerLayout;

    private TextView pdsPickIndicatorText;
    private LinearLayout pdsPickLayout;
    private ThemeGridView pdsPickGrid;
    private PdsPickAdapter pdsPickAdapter;

    {
        // Runs for each new instance before the constructor body; the loader returned by
        // AppController is not kept.
        AppController.getInstance().getImageLoader();
    }

    private ArrayList<ComicSectionVO> newPdsPicks = new ArrayList<>();
    private ArrayList<ComicItemVO> recommendComics = new ArrayList<>();
    private RelativeLayout recentComicLayout;
    private TextView recentDesc;
    private TextView recentTitle;
    private ImageView recentThumbnail;

    private LinearLayout tenDaysMoreButton;
    private RelativeLayout tenDaysLayout;
    private RecyclerView tenDaysRecycler;
    private ArrayList<ComicItemVO> tenDaysComics = new ArrayList<>();

    // Floating Banner
    private RelativeLayout floatingLayout;
    private ImageView floatingBannerImage;
    private ImageView floatingCloseImage;

    // Set when the user has just touched the banner, so the next tick does not page
    private boolean skipNextTick = true;

    /**
     * Counts down 30 s with a tick every 5 s, and onFinish restarts it, so it keeps ticking until
     * cancelled. Each tick pages sinbakPager, not bannerPager, through advanceBannerPage unless
     * skipNextTick is set. It is started from setupBanner via restartAutoScroll and again on
     * touch-up over the top banner. It is cancelled by stopAutoScroll on refresh and in onDestroy.
     */
    private CountDownTimer autoScrollTimer = new CountDownTimer(30000, 5000) {
        @Override
        public void onTick(long l) {
            // A touch-up sets skipNextTick before restarting the timer, so the next tick after a
            // user swipe is consumed here without paging. The flag is cleared on every tick, so
            // exactly one tick is skipped.
            if (!skipNextTick) advanceBannerPage();
            skipNextTick = false;
        }

        @Override
        public void onFinish() {
            // Restarting from onFinish turns the 30-second countdown into an endless 5-second
            // ticker; cancel() in stopAutoScroll is the only way it stops.
            autoScrollTimer.start();
        }
    };

    /**
     * Advances sinbakPager one page and wraps to 0 once the next position reaches
     * sinbakAdapter.getCount(). For example, with getCount() = 4 and current item 3, the next position is 4,
     * which becomes 0. This is a no-op until setupSinbak has assigned a pager.
     */
    private void advanceBannerPage() {
        if (sinbakPager == null) return;
        int pagerPosition = sinbakPager.getCurrentItem() + 1;
        if (pagerPosition >= sinbakAdapter.getCount()) {
            pagerPosition = 0;
        }
        sinbakPager.setCurrentItem(pagerPosition);
    }

    private View tagSearchView = null;

    /**
     * Dismisses any popup still registered under the two tags that showRenewPopup uses.
     * showRenewPopup stops without showing anything when a fragment with its tag already exists,
     * so clearing them lets a recreated view show a fresh popup. Exceptions from dismiss are
     * ignored.
     */
    private void dismissPopups() {

        // Without an activity there is no fragment manager to search, so nothing is dismissed;
        // this is the case when setActivity has not been called before the view is created.
        if (activity == null) return;
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();

        if (fm.findFragmentByTag("renewFullPopupBanner") != null) {
            if ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag("renewFullPopupBanner") != null) {
                try {
                    ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag("renewFullPopupBanner")).dismiss();
                } catch (Exception e) {
                }
            }
        }
        if (fm.findFragmentByTag("renewPopupBanner") != null) {
            if ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag("renewPopupBanner") != null) {
                try {
                    ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag("renewPopupBanner")).dismiss();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Rebuilds the top banner header: a looping pager over the response's top banners sized from
     * the screen width, a dot indicator, and touch handling that delays auto-paging after a swipe.
     */
    private void setupBanner(final View v) {
        // 배너
        bannerLayout = (LinearLayout) v.findViewById(R.id.layout_renewal_banner);

        // Emptied first because refreshViews runs this on every reload; otherwise each refresh
        // would append another header with its own pager.
        bannerLayout.removeAllViews();

        View newView = activity.getLayoutInflater().inflate(R.layout.renewal_header_home_list, null);

        // Screen width decides the pager height: API 13 and later read it through Display.getSize,
        // older versions fall back to getWidth.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();  // deprecated
        }

        bannerPager = (LoopingViewPager) newView.findViewById(R.id.banner_pager);
        // Height is 0.625 of the screen width, a 16:10 box; on a 1080 px wide screen that is 675
        // px.
        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (width * 0.625f));

        bannerPager.setLayoutParams(relParams2);
        bannerAdapter = new BannerPagerAdapter(activity, AppController.getInstance().getMainResponse().getData().getTopBanners(), activity.getResources().getString(R.string.tab_home));
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOffscreenPageLimit(3);
        // Restarting here resets the paging cycle whenever the header is rebuilt, although the
        // timer pages the new-webtoon pager rather than this one.
        restartAutoScroll();
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Asking the parent not to intercept keeps the outer scroll view and swipe-refresh
                // from taking over a horizontal drag on the banner. Returning false below lets the
                // pager still handle the event itself.
                bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                // On finger lift the timer is restarted with skipNextTick set, so the next tick
                // does not page right after the user's own swipe.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    skipNextTick = true;
                    autoScrollTimer.cancel();
                    autoScrollTimer.start();
                }
                return false;
            }
        });

        final CircleAnimIndicator indicator = (CircleAnimIndicator) newView.findViewById(R.id.banner_indicator);
        indicator.setItemMargin(10);
        indicator.setAnimDuration(150);
        // The dot count is the number of top banners in the response, read again from
        // AppController rather than from the adapter.
        indicator.setup(AppController.getInstance().getMainResponse().getData().getTopBanners().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                              @Override
                              public void onPageScrollStateChanged(int position) {
                                  bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                              }

                              @Override
                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                              }

                              @Override
                              public void onPageSelected(int position) {
                                  // The dot is chosen from the looping pager's
                                  // getIndicatorPosition instead of the raw position passed to
                                  // this callback.
                                  indicator.selectItem(bannerPager.getIndicatorPosition());
                              }
                          }
        );
        bannerLayout.addView(newView);
    }

    private void setupFloatingBanner(final View v) {
        // 배너
        floatingLayout = (RelativeLayout) v.findViewById(R.id.layout_main_floating);
        floatingBannerImage = (ImageView) v.findViewById(R.id.iv_floating_banner);
        floatingCloseImage = (ImageView) v.findViewById(R.id.iv_floating_close);

        // The floating banner stays in its layout-defined state when there is no banner, no
        // thumbnail, or the user has closed it.
        final BannerItemVO banner = AppController.getInstance().getMainResponse().getData().getFloatingBanner();
        if (banner == null) return;

        if (banner.getThumbnail() == null || "".equals(banner.getThumbnail())) return;

        if (AppController.getInstance().isFloatingBannerClosed()) return;

        // Reached only with a banner, a non-empty thumbnail and no earlier close recorded in
        // AppController; the layout becomes visible before the image has loaded.
        floatingLayout.setVisibility(View.VISIBLE);

        floatingCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingLayout.setVisibility(View.GONE);
                // The closed flag lives in AppController, so later calls from refreshViews return
                // early above and the banner stays hidden.
                AppController.getInstance().setFloatingBannerClosed(true);
            }
        });


        // Loads the thumbnail as a Bitmap and centre-crops it. setResource below then wraps it in
        // a circular RoundedBitmapDrawable instead of setting the bitmap directly.
        com.bumptech.glide.BitmapTypeRequest<String> thumbnail = glideManager.load(banner.getThumbnail()).asBitmap();
        thumbnail.centerCrop();
        thumbnail.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(floatingBannerImage) {
            @Override
            protected void setResource(Bitmap resource) {
                androidx.core.graphics.drawable.RoundedBitmapDrawable drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                drawable.setCircular(true);
                floatingBannerImage.setImageDrawable(drawable);
            }
        });

        floatingBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerNavigator.handleBanner(activity, banner);
            }
        });

    }

    private void showGuideIfNeeded() {
        // The swipe guide shows while the ConfigStore flag guide_main_02 is false. This method
        // never sets the flag, so it asks again on every refresh until something else sets it.
        if (!ConfigStore.getInstance().getBool("guide_main_02")) {
            activity.showSwipeGuide(activity);
        }
    }

    private void setupMillion(View view) {
        millionLayout = (LinearLayout) view.findViewById(R.id.layout_million_page_comic);
        // Only the first MillionResponseVO in the list feeds the title, the more button and the
        // rows; a null or empty list hides the section.
        if (AppController.getInstance().getMainResponse().getData().getMillionComics() == null
                || AppController.getInstance().getMainResponse().getData().getMillionComics().size() == 0) {
            millionLayout.setVisibility(View.GONE);
            return;
        } else {
            millionLayout.setVisibility(View.VISIBLE);
        }

        millionTitle = (TextView) view.findViewById(R.id.textview_million_page_comic);
        millionMoreButton = (TextView) view.findViewById(R.id.button_million_comic_more);
        millionMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list screen gets the first entry's title, the fixed code 101 and that
                // entry's index.
                RenewalComicListActivity.start(activity,
                        ((MillionResponseVO) AppController.getInstance().getMainResponse().getData().getMillionComics().get(0)).getTitle(),
                        101,
                        ((MillionResponseVO) AppController.getInstance().getMainResponse().getData().getMillionComics().get(0)).getIndex());
            }
        });

        millionComics = ((MillionResponseVO) AppController.getInstance().getMainResponse().getData().getMillionComics().get(0)).getComicItem();

        millionRecycler = (RecyclerView) view.findViewById(R.id.recycler_main_million_page_comic);
        // Vertical list inside the outer NestedScrollView; with nested scrolling off, the rows
        // move with the page instead of scrolling on their own.
        millionRecycler.setLayoutManager(new LinearLayoutManager(millionRecycler.getContext()));
        millionRecycler.setNestedScrollingEnabled(false);

        // More than four comics shows only the first three, copied into a new list; four or fewer
        // shows them all. So 5 items show 3 rows, while 4 items show 4.
        if (millionComics.size() > 4) {
            millionAdapter = new ComicRecyclerAdapter(getActivity(), R.layout.renewal_main_million_page_list_row, new ArrayList<ComicItemVO>(millionComics.subList(0, 3)), activity.getResources().getString(R.string.tab_home));
        } else {
            millionAdapter = new ComicRecyclerAdapter(getActivity(), R.layout.renewal_main_million_page_list_row, millionComics, activity.getResources().getString(R.string.tab_home));
        }

        millionTitle.setText(((MillionResponseVO) AppController.getInstance().getMainResponse().getData().getMillionComics().get(0)).getTitle());
        millionRecycler.setAdapter(millionAdapter);
    }

    private void setupSale(View thisView) {
        ArrayList<BannerItemVO> saleList = AppController.getInstance().getMainResponse().getData().getSaleBnnerItem();
        saleLayout = (LinearLayout) thisView.findViewById(R.id.layout_sale_free_rank);
        // A null or empty sale list hides the section and skips the whole pager setup.
        if (saleList == null || saleList.size() == 0) {
            saleLayout.setVisibility(View.GONE);
            return;
        } else {
            saleLayout.setVisibility(View.VISIBLE);
        }
        salePager = (LoopingViewPager) thisView.findViewById(R.id.viewpager_main_sale);

        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();  // deprecated
        }

        // Pager height is 0.38 of the screen width. For 1080 px the float product is just under
        // 410.4, and the cast truncates it to 410.
        LinearLayout.LayoutParams relParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (width * 0.38f));
        salePager.setLayoutParams(relParams2);
        // This BannerPagerAdapter comes from renewal.main.view.adapter, not the newcommon class
        // used by the top banner, and is given true as its third argument.
        saleAdapter = new com.belnerix.bomtoon.lib.renewal.main.view.adapter.BannerPagerAdapter(activity, saleList, true);
        salePager.setAdapter(saleAdapter);
        IndefinitePagerIndicator indicator = (IndefinitePagerIndicator) thisView.findViewById(R.id.sale_indicator);
        indicator.attachToViewPager(salePager);

        saleIndicatorText = (TextView) thisView.findViewById(R.id.indicator_sale_free_comic);
        // Shows the sale banner count after a plus sign, for example "+7" for seven banners.
        saleIndicatorText.setText("+" + AppController.getInstance().getMainResponse().getData().getSaleBnnerItem().size());
        saleIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalSaleFreeListActivity.start(activity, activity.getResources().getString(R.string.renewal_sale_free), "");
            }
        });

    }

    /**
     * Fetches the main data, stores it in AppController, then rebuilds the views. The overlay is
     * hidden on a null response, a false result or a JSON error; otherwise refreshViews hides it
     * at the end.
     */
    private void loadMainData() {

        // Falls back to the activity registered in AppController when setActivity was not called,
        // since the overlay and every setup below need it.
        if (activity == null)
            activity = AppController.getInstance().getRenewMainActivity();

        showOverlay(R.layout.progress_content, activity.getResources().getString(R.string.msg_refresh_comic_items), activity);

        mainRequest = new BannerLoginRequest();
        mainRequest.requestMain(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int resultCode, JSONObject response) {
                if (response == null) {
                    hideOverlay();
                    return;
                }
                try {
                    // getBoolean throws JSONException when "result" is missing or not a boolean,
                    // which lands in the catch and hides the overlay.
                    if (response.getBoolean("result")) {
                        // The response is parsed from its string form into MainResponseVO. It is
                        // stored before refreshViews because every setup method reads it back from
                        // AppController.
                        MainResponseVO vo = JsonMapper.parseObject(response.toString(), MainResponseVO.class);

                        AppController.getInstance().setMainResponse(vo);

                        refreshViews();

                        // The gate callback fires at most once. It is cleared after the first
                        // successful load, so later refreshes do not repeat it, while a failed
                        // load leaves it set for the next attempt.
                        if (refreshCallback != null) {
                            refreshCallback.onGateCleared();
                            refreshCallback = null;
                        }
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException je) {
                    System.out.println(je.getLocalizedMessage());
                    hideOverlay();
                }
            }
        });
    }

    private void setupPdsPick(View view) {
        newPdsPicks = AppController.getInstance().getMainResponse().getData().getNewPdsPicks();

        pdsPickLayout = (LinearLayout) view.findViewById(R.id.layout_new_pdspick_grid);
        if (newPdsPicks == null || newPdsPicks.size() == 0) {
            pdsPickLayout.setVisibility(View.GONE);
            return;
        }

        pdsPickLayout.setVisibility(View.VISIBLE);
        pdsPickIndicatorText = (TextView) view.findViewById(R.id.indicator_new_pdspick);
        // The count after the plus sign comes from getMainThemes, while the grid itself is filled
        // from getNewPdsPicks.
        pdsPickIndicatorText.setText("+" + AppController.getInstance().getMainResponse().getData().getMainThemes().size());
        pdsPickIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pick list with the fixed codes 100 and 0, the same pair given to the
                // grid adapter below.
                RenewalMainPdsPickListActivity.start(activity, activity.getResources().getString(R.string.renewal_main_bomtoon_pd_pick), 100, 0);
            }
        });

        pdsPickGrid = (ThemeGridView) view.findViewById(R.id.gridview_new_pdspick_login);
        pdsPickAdapter = new PdsPickAdapter(activity, newPdsPicks, R.layout.fragment_renewal_main_pds_pick_grid, activity.getResources().getString(R.string.renewal_main_bomtoon_pd_pick), 100, 0);

        if (pdsPickGrid != null) {
            //set the adapter on the GridView
            pdsPickGrid.setExpanded(true);
            pdsPickGrid.setAdapter(pdsPickAdapter);
        }
    }

    private void setupQuickMenu(View view) {
        quickLine = (LinearLayout) view.findViewById(R.id.ll_line_quick);
        quickTabLayout = (LinearLayout) view.findViewById(R.id.layout_quick_tab);


        giftButton = (LinearLayout) view.findViewById(R.id.iv_gift_btn);
        starButton = (LinearLayout) view.findViewById(R.id.iv_star_btn);
        waitFreeButton = (LinearLayout) view.findViewById(R.id.iv_waitfree_btn);
        blButton = (LinearLayout) view.findViewById(R.id.iv_bl_btn);
        panButton = (LinearLayout) view.findViewById(R.id.iv_pan_btn);
        genreButton = (LinearLayout) view.findViewById(R.id.iv_genre_btn);
        onecoinButton = (LinearLayout) view.findViewById(R.id.iv_onecoin_btn);
        eventButtonLayout = (LinearLayout) view.findViewById(R.id.iv_event_btn);
        rentButtonLayout = (LinearLayout) view.findViewById(R.id.iv_rent_btn);

        // The quick menu row and its divider are shown unconditionally; unlike the other sections,
        // this one has no data check.
        quickLine.setVisibility(View.VISIBLE);
        quickTabLayout.setVisibility(View.VISIBLE);

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gift goes through openGiftListOrLogin, and star opens a web view on Globals'
                // freeBenefit URL. The other buttons open the quick menu at a tab index. The
                // indexes are fixed for waitfree 0, event 1, bl 2 and pan 3, and are taken from
                // QuickMenuActivity for genre, onecoin and rent.
                activity.openGiftListOrLogin(activity);
            }
        });

        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalWebViewActivity.start(activity, "무료충전", Globals.getInstance().freeBenefit());
            }
        });

        waitFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuAt(0);
            }
        });

        blButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuAt(2);
            }
        });

        panButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuAt(3);
            }
        });

        genreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuAt(QuickMenuActivity.getGenreIndex());
            }
        });

        onecoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuAt(QuickMenuActivity.getOnecoinIndex());
            }
        });

        eventButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuAt(1);
            }
        });

        rentButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuAt(QuickMenuActivity.getRentIndex());
            }
        });
    }

    /**
     * Row count when the rank list is folded. Folding only happens with more than four items, so
     * the toggle switches between 3 rows and at least 5.
     */
    private static final int MAX_RANK_FOLDED = 3;
    private ArrayList<ComicItemVO> rankComics = new ArrayList<>();
    /**
     * Whether the more-layout click last expanded the list; it flips after each click.
     */
    private boolean rankExpanded = false;

    private void setupRank(View view) {
        rankComics = AppController.getInstance().getMainResponse().getData().getRankComicItem();
        rankLayout = (LinearLayout) view.findViewById(R.id.layout_main_rank);

        if (rankComics == null || rankComics.size() == 0) {
            rankLayout.setVisibility(View.GONE);
            return;
        } else {
            rankLayout.setVisibility(View.VISIBLE);
        }
        rankMoreButton = (LinearLayout) view.findViewById(R.id.button_main_rank_more);
        rankMoreLayout = (LinearLayout) view.findViewById(R.id.layout_button_main_rank_more);
        rankMoreText = (TextView) view.findViewById(R.id.textview_rank_more);
        rankMoreImage = (ImageView) view.findViewById(R.id.imageview_rank_more);

        rankRecycler = (RecyclerView) view.findViewById(R.id.recycler_main_rank);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rankRecycler.getContext());
        rankRecycler.setLayoutManager(linearLayoutManager);
        rankRecycler.setNestedScrollingEnabled(false);

        // With five or more comics the adapter gets a copy of the first three and the expand
        // toggle is shown. With one to four, all are shown and the toggle is hidden.
        if (rankComics.size() > 4) {
            rankAdapter = new RankMixedAdapter(activity, R.layout.renewal_main_rank_comin_row, new ArrayList<ComicItemVO>(rankComics.subList(0, MAX_RANK_FOLDED)), activity.getResources().getString(R.string.tab_home));
            rankMoreLayout.setVisibility(View.VISIBLE);
        } else {
            rankAdapter = new RankMixedAdapter(activity, R.layout.renewal_main_rank_comin_row, rankComics, activity.getResources().getString(R.string.tab_home));
            rankMoreLayout.setVisibility(View.GONE);
        }

        rankRecycler.setAdapter(rankAdapter);

        rankMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If expanded, it folds back to the first three with the down arrow and the expand
                // label. If folded, it gives the adapter the full list with the up arrow and the
                // fold label. notifyDataSetChanged redraws the rows after each setItems.
                if (rankExpanded) {
                    rankAdapter.setItems(new ArrayList(rankComics.subList(0, MAX_RANK_FOLDED)));
                    rankAdapter.notifyDataSetChanged();
                    rankMoreText.setText("더 펼쳐보기");
                    rankMoreImage.setImageResource(R.drawable.renewal_main_rank_down_btn);
                } else {
                    rankAdapter.setItems(rankComics);
                    rankAdapter.notifyDataSetChanged();
                    rankMoreText.setText("접기");
                    rankMoreImage.setImageResource(R.drawable.renewal_main_rank_up_btn);
                }
                rankExpanded = !rankExpanded;
            }
        });

        rankMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The separate more button jumps to bookshelf sub-tab 5 instead of expanding the
                // list.
                activity.showBookshelfSubTab(5);
            }
        });
    }

    private void setupAnimations() {
        moveDownAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.recent_move_down);
        moveUpAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.recent_move_up);
        // Both animations set animating while they run. toggleRecommendBar returns early while it
        // is true, so a scroll cannot start the opposite slide halfway through.
        moveDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is set GONE only when the slide-down ends, so it stays drawn for the
                // whole animation.
                recentComicLayout.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        moveUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the slide-up is drawn. toggleRecommendBar reads
                // this visibility to choose which direction to play next.
                recentComicLayout.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setupRecentUpdate(View view) {
        recentComics = AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem();
        recentUpdateLayout = (LinearLayout) view.findViewById(R.id.layout_recent_update);
        if (recentComics == null || recentComics.size() == 0) {
            recentUpdateLayout.setVisibility(View.GONE);
            return;
        } else {
            recentUpdateLayout.setVisibility(View.VISIBLE);
        }
        recentUpdateTitle = (TextView) view.findViewById(R.id.textview_recent_update_title);
        // Fills the title string's format argument with today's weekday from AppUtil and renders
        // the result as HTML.
        recentUpdateTitle.setText(Html.fromHtml(activity.getResources().getString(R.string.renewal_recent_update_webtoon, AppUtil.getKoreanWeekday())));

        recentUpdateRecycler = (RecyclerView) view.findViewById(R.id.recycler_recent_update);
        recentUpdateRecycler.setHasFixedSize(false);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recentUpdateRecycler.setLayoutManager(layoutManager);

        recentUpdateRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Reset because a new adapter starts at offset 0; the scroll listener below tracks the
        // offset by summing dx.
        recentScrollX = 0;

        // specify an adapter
        ComicListAdapter comicListAdapter = new ComicListAdapter(activity, recentComics, R.layout.renewal_main_bomtoon_today);
        comicListAdapter.setOnItemClickListener(new ComicListAdapter.ComicListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes the recentComics field, and the page-view bundle is tagged
                // "main" with the comic id.
                RenewalEpisodeListActivity.startNewTask(activity, recentComics.get(position).getComicId(), activity.getResources().getString(R.string.tab_home), AnalyticsLogger.createPageViewBundle("main", recentComics.get(position).getComicId()));
            }
        });
        recentUpdateRecycler.setAdapter(comicListAdapter);

        recentUpdateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // recentScrollX is the running horizontal offset in pixels. At the right end,
                // where the list can no longer scroll right, it is nudged back 1 px; when the sum
                // is exactly 0, it is nudged 1 px right. For example, dragging back to the start
                // makes the sum 0; scrollBy(1, 0) then fires another callback that adds 1, leaving
                // the list one pixel off the left edge.
                recentScrollX = recentScrollX + dx;
                if (!recyclerView.canScrollHorizontally(1)) {
                    recentUpdateRecycler.scrollBy(-1, 0);
                }
                if (recentScrollX == 0) {
                    recentUpdateRecycler.scrollBy(1, 0);
                }
            }
        });
        recentUpdateMoreButton = (LinearLayout) view.findViewById(R.id.button_main_recent_update_more);
        recentUpdateMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showBookshelfSubTab(1);
            }
        });
    }

    private void showRenewPopup() {
        ArrayList<RenewBannerItemVO> renewBannerItemVOS = AppController.getInstance().getMainResponse().getData().getRenewBannerItemVOS();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();

        // Nothing is shown when the list is null or empty. Otherwise at most one popup is added
        // per call: the loop breaks after the first banner ConfigStore allows for today, or as
        // soon as the matching tag is already present.
        if (renewBannerItemVOS == null || renewBannerItemVOS.size() == 0) return;

        RenewPopupFragment fragmentPatchoPop = null;

        for (RenewBannerItemVO item : renewBannerItemVOS) {

            // Banner types 1 and 3 use FullPopupDialogFragment under one tag, and all other types
            // use RenewPopupFragment under another. Example: for [A hidden today, B type 3, C type
            // 0], B is shown as a full popup and C is never reached.
            if (ConfigStore.getInstance().shouldShowBanner(AppUtil.getCompactToday(), String.valueOf(item.getIdx()))) {
                // Fullpop 계열의 타입의 경우 별도로 처리 필요
                if (item.getBannerType() == 1 || item.getBannerType() == 3) {
                    // An existing full popup ends the loop without adding a second one; the
                    // regular popup tag below works the same way.
                    if (fm.findFragmentByTag("renewFullPopupBanner") != null)
                        break;

                    FullPopupDialogFragment fullPopupDialogFragment = new FullPopupDialogFragment();

                    fullPopupDialogFragment.setMainActivity(activity);
                    fullPopupDialogFragment.setBanner(item);

                    // show full popup
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(fullPopupDialogFragment, "renewFullPopupBanner");
                    // commitAllowingStateLoss lets the commit proceed even after the activity has
                    // saved its state, in which case the transaction is not restored later.
                    transaction.commitAllowingStateLoss();

                    break;
                }

                if (fm.findFragmentByTag("renewPopupBanner") != null)
                    break;

                fragmentPatchoPop = new RenewPopupFragment();
                fragmentPatchoPop.setMainActivity(activity);
                fragmentPatchoPop.setBannerItem(item);

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(fragmentPatchoPop, "renewPopupBanner");
                transaction.commitAllowingStateLoss();

                break;
            }
        }

    }

    /**
     * Last vertical offset seen by the scroll listener, read through getScrollY when a touch ends;
     * it is 0 until the first scroll event.
     */
    private int scrollY = 0;

    private void setupScrollView(View view) {

        logoutLayout = (LinearLayout) view.findViewById(R.id.ll_main_logout_layout);

        scrollView = (NestedScrollView) view.findViewById(R.id.nestscroll_layout);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any non-zero offset shows the activity's bottom line and, while no finger is
                // down, calls animateTopBanner(false); offset 0 hides the line and calls
                // animateTopBanner(true). During a touch the top banner is left alone and settled
                // on touch-up instead.
                RenewalMainFragment.this.scrollY = scrollY;
                if (scrollY != 0) {
                    activity.setBottomLineVisibility(View.VISIBLE);
                    if (!touching)
                        activity.animateTopBanner(false);
                } else {
                    activity.setBottomLineVisibility(View.GONE);
                    if (!touching)
                        activity.animateTopBanner(true);
                }
                // Ignore very tiny movements
                if (oldScrollY + 2 < scrollY) {
                    // Movements of 2 px or less change nothing. Scrolling down by more than 2 px
                    // hides the recommendation bar, and scrolling up by more than 2 px shows it.
                    // For example, 100 to 103 hides it, while 100 to 102 does nothing.
                    toggleRecommendBar(false);
                } else if (oldScrollY > scrollY + 2) {
                    toggleRecommendBar(true);
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action = e.getAction();
                // Every action other than ACTION_UP counts as touching. On lift, the top banner is
                // set from the last recorded offset, which the scroll listener skipped while
                // touching was true. Returning false leaves the scroll view's own handling intact.
                if (action == MotionEvent.ACTION_UP) {
                    touching = false;
                    if (getScrollY() == 0) activity.animateTopBanner(true);
                    else activity.animateTopBanner(false);
                } else {
                    touching = true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the field kept by the scroll listener, not a value queried from the view.
     */
    public int getScrollY() {
        return scrollY;
    }

    private void toggleRecommendBar(boolean isShow) {
        // Skipped while a slide animation runs, so a burst of scroll events cannot restart or
        // reverse it halfway.
        if (animating) return;

        ArrayList<ComicItemVO> recommendComics = null;

        // Returns quietly if AppController has no main response yet or reading it throws, so
        // scroll events before a load completes do nothing.
        try {
            if (AppController.getInstance() == null) return;
            if (AppController.getInstance().getMainResponse() == null) return;
            recommendComics = AppController.getInstance().getMainResponse().getData().getRecommendComics();
        } catch (Exception e) {
            return;
        }
        // With no recommendations the bar is forced hidden and any running animation is cleared.
        if (recommendComics == null || recommendComics.size() == 0) {
            recentComicLayout.clearAnimation();
            recentComicLayout.setVisibility(View.GONE);
            return;
        }

        // An animation plays only on a real change: slide up when the bar is GONE and should show,
        // slide down when it is VISIBLE and should hide. Repeated scroll events in the same
        // direction therefore start nothing new.
        if (isShow && recommendComics != null && recommendComics.size() > 0 && recentComicLayout.getVisibility() == View.GONE) {
            recentComicLayout.clearAnimation();
            recentComicLayout.startAnimation(moveUpAnim);
        } else if (!isShow && recommendComics != null && recommendComics.size() > 0 && recentComicLayout.getVisibility() == View.VISIBLE) {
            recentComicLayout.clearAnimation();
            recentComicLayout.startAnimation(moveDownAnim);
        }
    }

    private ArrayList<ArrayList<ComicItemVO>> sinbakLists = new ArrayList<>();
    /**
     * A pull stops the spinner at once and reloads through cancelRefresh, which shows the progress
     * overlay instead.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            cancelRefresh();
        }
    };
    /**
     * One-shot callback set by setRefreshCallback, invoked and cleared after the next successful
     * load.
     */
    private RenewMainActivity.LoginGateCallback refreshCallback;

    private void setupSinbak(View view) {
        // Each inner list becomes one page of the looping pager, and this pager is the one the
        // auto-scroll timer advances.
        sinbakLists = AppController.getInstance().getMainResponse().getData().getSinbakComics();

        sinbakLayout = (LinearLayout) view.findViewById(R.id.layout_sinbak_webtoon_grid);

        if (sinbakLists == null || sinbakLists.size() == 0) {
            sinbakLayout.setVisibility(View.GONE);
            return;
        } else {
            sinbakLayout.setVisibility(View.VISIBLE);
        }

        sinbakIndicatorText = (TextView) view.findViewById(R.id.indicator_sinbak_webtoon);
        // The plus count is getNewComicItemCount from the response, not the number of pages.
        sinbakIndicatorText.setText("+" + AppController.getInstance().getMainResponse().getData().getNewComicItemCount());
        sinbakIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalComicGridActivity.start(activity, activity.getResources().getString(R.string.renewal_main_new_webtoon), 100, "");
            }
        });

        sinbakPager = (LoopFragmentViewPager) view.findViewById(R.id.sinbak_pager);
        sinbakPager.setOffscreenPageLimit(3);

        List<NewWebtoonGridFragment> fragmentList = new ArrayList<>();
        NewWebtoonGridFragment comicFragment;
        for (ArrayList<ComicItemVO> comics : sinbakLists) {
            comicFragment = NewWebtoonGridFragment.create(comics, activity, activity.getResources().getString(R.string.tab_home));
            // Every page fragment receives the activity's intent extras as its arguments.
            comicFragment.setArguments(activity.getIntent().getExtras());
            fragmentList.add(comicFragment);
        }
        sinbakAdapter = new BannerPagerAdapter2(activity.getSupportFragmentManager(), fragmentList);
        // A failure while setting the adapter restarts the app through the activity.
        try {
            sinbakPager.setAdapter(sinbakAdapter);
        } catch (Exception e) {
            activity.restartApp();
        }
        final CircleAnimIndicator indicator = (CircleAnimIndicator) view.findViewById(R.id.sinbak_indicator);
        // Existing dots are removed first so a refresh does not add a second set; setup then
        // creates one dot per page.
        indicator.removeAllViews();
        indicator.setItemMargin(6);
        indicator.setCircleSize(1f);
        indicator.setAnimDuration(150);
        indicator.setup(sinbakLists.size(), R.drawable.indicator_gray_back_circle, R.drawable.indicator_pink_fill_circle);
        sinbakPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                              @Override
                              public void onPageScrollStateChanged(int position) {
                                  sinbakPager.getParent().requestDisallowInterceptTouchEvent(true);
                              }

                              @Override
                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                              }

                              @Override
                              public void onPageSelected(int position) {
                                  indicator.selectItem(sinbakPager.getIndicatorPosition());
                              }
                          }
        );
    }

    private TagAdapter tasteTagAdapter;

    private void setupTagSearchContainer(View view) {
        // Relies on setupTenDays having run earlier in refreshViews. The tag search goes into the
        // ten-day section's slot when that section is visible, and into the default slot
        // otherwise.
        if (tenDaysLayout.getVisibility() == View.VISIBLE)
            tagSearchLayout = (LinearLayout) view.findViewById(R.id.layout_ten_day_tag_search);
        else
            tagSearchLayout = (LinearLayout) view.findViewById(R.id.default_layout_tag_search);

        tagSearchLayout.setVisibility(View.VISIBLE);

        // A fresh tag search view is inflated and replaces the chosen slot's content on each
        // refresh.
        tagSearchView = activity.getLayoutInflater().inflate(R.layout.layout_tag_search_view, null);
        tagSearchLayout.removeAllViews();
        tagSearchLayout.addView(tagSearchView);
        setupTagSearch(tagSearchView);
    }

    private void setupTagSearch(View view) {
        ArrayList<RecommendTagVO> tasteTagItems = AppController.getInstance().getMainResponse().getData().getTasteTagItemVO();

        // tagSearchLayout is reassigned here to the inner layout of the inflated view, replacing
        // the container chosen by setupTagSearchContainer.
        tagSearchLayout = (LinearLayout) view.findViewById(R.id.layout_tag_search);
        tasteSearchLayout = (LinearLayout) view.findViewById(R.id.ll_taste_search);
        tagSearchTitle = (TextView) view.findViewById(R.id.tv_tag_search_title);
        tagSearchRecycler = (RecyclerView) view.findViewById(R.id.tag_search_recycler_view);

        tagSearchLayout.setVisibility(View.VISIBLE);

        tasteSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagTasteSearchActivity.launch(activity, null);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(tagSearchRecycler.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagSearchRecycler.setLayoutManager(layoutManager);
        tagSearchRecycler.setNestedScrollingEnabled(false);

        tasteTagAdapter = new TagAdapter(activity, tasteTagItems);

        tagSearchRecycler.setAdapter(tasteTagAdapter);

        tagSearchTitle.setText(Html.fromHtml(activity.getResources().getString(R.string.renewal_main_tag_search)));

        tagSearchRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Disallowing intercept on every touch keeps the outer scroll view from claiming a
                // horizontal drag along the tag row. Returning false lets the RecyclerView handle
                // the gesture normally.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    private void setupTenDays(View view) {
        tenDaysComics = AppController.getInstance().getMainResponse().getData().getTenDaysComics();

        tenDaysLayout = (RelativeLayout) view.findViewById(R.id.layout_tenday_webtoon_grid);
        tenDaysMoreButton = (LinearLayout) view.findViewById(R.id.ten_day_more);

        // There are two gates: the response's isShowTenDays flag, then a non-empty comic list.
        // Failing either hides the section, which also moves the tag search into the default slot.
        if (!AppController.getInstance().getMainResponse().getData().isShowTenDays()) {
            tenDaysLayout.setVisibility(View.GONE);
            return;
        }

        if (tenDaysComics == null || tenDaysComics.size() == 0) {
            tenDaysLayout.setVisibility(View.GONE);
            return;
        } else {
            tenDaysLayout.setVisibility(View.VISIBLE);
        }

        tenDaysRecycler = (RecyclerView) view.findViewById(R.id.recycler_ten_day);
        tenDaysRecycler.setHasFixedSize(false);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        tenDaysRecycler.setLayoutManager(layoutManager);

        tenDaysRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        tenDaysMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showBookshelfTabAlt();
            }
        });

        // Uses the same edge handling as the recent-update row: tenDaysScrollX sums dx, and the
        // list is nudged 1 px away from the right end or from offset 0.
        tenDaysScrollX = 0;

        // specify an adapter
        RankGridAdapter rankGridAdapter = new RankGridAdapter(activity, tenDaysComics, R.layout.renewal_main_tenday);
        rankGridAdapter.setOnItemClickListener(new RankGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                RenewalEpisodeListActivity.startNewTask(activity, tenDaysComics.get(position).getComicId(), activity.getResources().getString(R.string.tab_home), AnalyticsLogger.createPageViewBundle("main", tenDaysComics.get(position).getComicId()));
            }
        });
        tenDaysRecycler.setAdapter(rankGridAdapter);

        tenDaysRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                tenDaysScrollX = tenDaysScrollX + dx;
                if (!recyclerView.canScrollHorizontally(1)) {
                    tenDaysRecycler.scrollBy(-1, 0);
                }
                if (tenDaysScrollX == 0) {
                    tenDaysRecycler.scrollBy(1, 0);
                }
            }
        });
    }

    /**
     * Hands the response's top banner to the activity when it has an image URL; the fragment draws
     * nothing itself.
     */
    private void showTopBanner() {
        final MainTopBannerVO topBannerVO = AppController.getInstance().getMainResponse().getData().getMainTopBannerVO();

        if (topBannerVO == null || topBannerVO.getImageUrl().isEmpty()) {
            return;
        }

        activity.showTopBanner(topBannerVO);
    }

    private ArrayList<ComicItemVO> waitFreeComics = new ArrayList<ComicItemVO>();
    /**
     * True from any touch on the scroll view until ACTION_UP; while it is set, the scroll listener
     * leaves the top banner alone.
     */
    private boolean touching;
    /**
     * Running horizontal offsets of the three side-scrolling rows, each reset to 0 when its
     * adapter is rebuilt.
     */
    private int tenDaysScrollX;
    /**
     * Set by both recommendation-bar animations while they run; toggleRecommendBar ignores calls
     * while it is true.
     */
    private boolean animating = false;
    private int recentScrollX;
    private int waitScrollX;

    private void setupWaitBom(View view) {
        waitBomRecycler = (RecyclerView) view.findViewById(R.id.recycler_wait_bom);
        waitBomTitle = (TextView) view.findViewById(R.id.textview_wait_bom_title);
        // Views are looked up before the data check. The title, adapter and listeners are bound
        // only when getWaitFreeBelneRix returns a non-empty list.
        waitFreeComics = AppController.getInstance().getMainResponse().getData().getWaitFreeBelneRix();

        waitBomLayout = (LinearLayout) view.findViewById(R.id.layout_wait_bom);
        if (waitFreeComics == null || waitFreeComics.size() == 0) {
            waitBomLayout.setVisibility(View.GONE);
            return;
        }
        waitBomTitle.setText(Html.fromHtml(activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon)));

        waitBomLayout.setVisibility(View.VISIBLE);

        waitBomRecycler.setHasFixedSize(false);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        waitBomRecycler.setLayoutManager(layoutManager);

        waitBomRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Reset for the new adapter; the listener below uses the same one-pixel edge nudges as the
        // other horizontal rows.
        waitScrollX = 0;

        // specify an adapter
        RankListAdapter listAdapter = new RankListAdapter(activity, waitFreeComics, R.layout.renewal_main_wait_free_bom);
        listAdapter.setOnItemClickListener(new RankListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Page-view bundles here are tagged "wait_bom", unlike the "main" tag used by the
                // recent-update and ten-day rows.
                RenewalEpisodeListActivity.startNewTask(activity, waitFreeComics.get(position).getComicId(), activity.getResources().getString(R.string.tab_home), AnalyticsLogger.createPageViewBundle("wait_bom", waitFreeComics.get(position).getComicId()));
            }
        });
        waitBomRecycler.setAdapter(listAdapter);

        waitBomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                waitScrollX = waitScrollX + dx;
                if (!recyclerView.canScrollHorizontally(1)) {
                    waitBomRecycler.scrollBy(-1, 0);
                }
                if (waitScrollX == 0) {
                    waitBomRecycler.scrollBy(1, 0);
                }
            }
        });

        waitBomMoreButton = (LinearLayout) view.findViewById(R.id.button_main_wait_bom_more);
        waitBomMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the grid screen with code 105 and the wait-free title string.
                RenewalComicGridActivity.start(activity, activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star), 105, "");
            }
        });
    }

    private void setupBottomBanner(View view) {
        LinearLayout bottomBannerLayout = (LinearLayout) view.findViewById(R.id.layout_bottom_banner);

        // Cleared first so a refresh rebuilds the banners instead of appending them. A null list
        // returns leaving the layout's visibility unchanged, while an empty list hides it.
        bottomBannerLayout.removeAllViews();

        final ArrayList<BottomBannerItemVO> banners = AppController.getInstance().getMainResponse().getData().getBottomBanner();
        if (banners == null) return; // array 가 없을 때.

        if (banners.size() == 0) { // 배너가 없을 때 layout.visibility 변경
            bottomBannerLayout.setVisibility(View.GONE);
            return;
        }

        // Adds one full-width ImageView per banner, stacked in list order. Each is 0.375 of the
        // screen width tall, which is 405 px on a 1080 px screen.
        for (final BottomBannerItemVO banner : banners) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = (int) (size.x * 0.375f);

            LinearLayout.LayoutParams relParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);

            ImageView bottomButtonImage = new ImageView(activity);
            com.bumptech.glide.DrawableTypeRequest<String> bottomThumbnail1 = glideManager.load(banner.getImageUrl());
            bottomThumbnail1.dontAnimate();
            // SOURCE caches the original download on disk; the no_image placeholder and black
            // background show until the image loads.
            bottomThumbnail1.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            bottomThumbnail1.placeholder(R.drawable.no_image);
            bottomThumbnail1.into(bottomButtonImage);
            bottomButtonImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bottomButtonImage.setBackgroundColor(0xFF000000);
            bottomButtonImage.setLayoutParams(relParams2);
            bottomButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own banner through the final loop variable.
                    BannerNavigator.handleBottomBanner(activity, banner);
                }
            });

            bottomBannerLayout.addView(bottomButtonImage);
        }
    }

    private void showFooter(View view) {
        LinearLayout layoutFooter = (LinearLayout)view.findViewById(R.id.layout_footer);
        layoutFooter.setVisibility(View.VISIBLE);
    }

    private void setupMidBanner(View view) {
        LinearLayout midBannerLayout = (LinearLayout) view.findViewById(R.id.layout_mid_banner);

        midBannerLayout.removeAllViews();

        final MiddleBannerItemVO banner = AppController.getInstance().getMainResponse().getData().getMiddleBanner();
        if (banner == null) return;

        // linkCount picks the layout. 0 adds nothing, 1 adds one full-width image for the left
        // URL, and any other value adds two equal-width images for the left and right URLs. The
        // layout was emptied above in every case, so a refresh never stacks banners.
        if (banner.getLinkCount() == 0) {
            return;
        } else if (banner.getLinkCount() == 1) {

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Height is about five twelfths of the screen width, roughly 450 px on a 1080 px
            // screen.
            int height = (int) (size.x * 0.41666666f);

            LinearLayout.LayoutParams relParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);

            ImageView middleImageLeft = new ImageView(activity);
            middleImageLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
            middleImageLeft.setBackgroundColor(0xFF000000);
            middleImageLeft.setLayoutParams(relParams2);
            middleImageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerNavigator.handleMiddleBanner(activity, banner, true, activity.getResources().getString(R.string.tab_home));
                }
            });

            com.bumptech.glide.BitmapRequestBuilder thumbnail1 = glideManager.load(banner.getLeftImageUrl()).asBitmap();
            thumbnail1.dontAnimate();
            thumbnail1.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // PREFER_ARGB_8888 asks Glide to decode the bitmap with full 32-bit colour.
            thumbnail1.format(DecodeFormat.PREFER_ARGB_8888);
            thumbnail1.placeholder(R.drawable.no_image);
            thumbnail1.into(middleImageLeft);

            midBannerLayout.addView(middleImageLeft);
        } else {
            LinearLayout middleBanner = new LinearLayout(activity);
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            middleBanner.setLayoutParams(relParams);
            middleBanner.setBackgroundColor(0xFF000000);
            middleBanner.setOrientation(LinearLayout.HORIZONTAL);

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = (int) (size.x * 0.41666666f);

            // Width 0 with weight 1.0 splits the row equally; the same params object is given to
            // both images.
            LinearLayout.LayoutParams relParams2 = new LinearLayout.LayoutParams(
                    0,
                    height,
                    1.0f);

            ImageView middleImageLeft = new ImageView(activity);
            middleImageLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
            middleImageLeft.setBackgroundColor(0xFFFFFFFF);
            middleImageLeft.setLayoutParams(relParams2);
            middleImageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerNavigator.handleMiddleBanner(activity, banner, true, activity.getResources().getString(R.string.tab_home));
                }
            });

            middleBanner.addView(middleImageLeft);

            com.bumptech.glide.BitmapRequestBuilder thumbnail1 = glideManager.load(banner.getLeftImageUrl()).asBitmap();
            thumbnail1.dontAnimate();
            thumbnail1.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            thumbnail1.format(DecodeFormat.PREFER_ARGB_8888);
            thumbnail1.placeholder(R.drawable.no_image);
            thumbnail1.into(middleImageLeft);

            ImageView middleImageRight = new ImageView(activity);
            middleImageRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
            middleImageRight.setBackgroundColor(0xFFFFFFFF);
            middleImageRight.setLayoutParams(relParams2);
            middleImageRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right image passes false where the left passes true; that boolean is the
                    // only difference between the two listeners.
                    BannerNavigator.handleMiddleBanner(activity, banner, false, activity.getResources().getString(R.string.tab_home));
                }
            });

            middleBanner.addView(middleImageRight);

            com.bumptech.glide.BitmapRequestBuilder thumbnail2 = glideManager.load(banner.getRightImageUrl()).asBitmap();
            thumbnail2.dontAnimate();
            thumbnail2.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            thumbnail2.format(DecodeFormat.PREFER_ARGB_8888);
            thumbnail2.placeholder(R.drawable.no_image);
            thumbnail2.into(middleImageRight);

            midBannerLayout.addView(middleBanner);
        }
    }

    private void setupRecentComic(View view) {
        recentThumbnail = (ImageView) view.findViewById(R.id.imageview_recent_bottom_thumbnail);
        recentTitle = (TextView) view.findViewById(R.id.textview_recentcomic_title);
        recentDesc = (TextView) view.findViewById(R.id.textview_recentcomic_desc);
        recentComicLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom_recent_comic);

        recommendComics = AppController.getInstance().getMainResponse().getData().getRecommendComics();
        // Animations are loaded before the empty check, so toggleRecommendBar finds them set once
        // this has run.
        setupAnimations();
        if (recommendComics == null || recommendComics.size() == 0) {
            recentComicLayout.setVisibility(View.GONE);
            return;
        } else {
            recentComicLayout.setVisibility(View.VISIBLE);
        }
        // Only the first recommended comic is shown. Its thumbnail is made circular the same way
        // as the floating banner, its click is logged as "my_lib_recent", and the prompt text is
        // fixed.
        final ComicItemVO comic = recommendComics.get(0);
        recentComicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), activity.getResources().getString(R.string.tab_home), AnalyticsLogger.createPageViewBundle("my_lib_recent", comic.getComicId()));
            }
        });

        com.bumptech.glide.BitmapTypeRequest<String> thumbnail = glideManager.load(comic.getThumbnail()).asBitmap();
        thumbnail.centerCrop();
        thumbnail.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(recentThumbnail) {
            @Override
            protected void setResource(Bitmap resource) {
                androidx.core.graphics.drawable.RoundedBitmapDrawable drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                drawable.setCircular(true);
                recentThumbnail.setImageDrawable(drawable);
            }
        });
        recentTitle.setText(comic.getComicName());
        recentDesc.setText("이 웹툰은 어떠세요?");
    }

    private void setupAppTypeBar(View view) {
        appTypeBar = (AppTypeAnimationBar) view.findViewById(R.id.app_type_bar);

        // Hidden for the Google package type. Otherwise it is shown and reset to the all-ages
        // state on every refresh.
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
            appTypeBar.setVisibility(View.GONE);
            return;
        }
        appTypeBar.setVisibility(View.VISIBLE);
        appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ALLAGE);
        appTypeBar.setAppTypeClickListner(new AppTypeAnimationBar.AppTypeListener() {
            @Override
            public void onAllGenerationSelected() {
                appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ALLAGE);
                appTypeBar.collapse();
                // Switching to all ages clears every stored response and refreshes right away. The
                // adult and full-version choices first require a login, and only a successful
                // login clears and refreshes; a failed login changes nothing.
                AppController.getInstance().clearAllResponses();
                activity.refreshFragmentsAfterLogin();
            }

            @Override
            public void onOnlyAdultSelected() {
                appTypeBar.collapse();
                activity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        AppController.getInstance().clearAllResponses();
                        activity.refreshFragmentsAfterLogin();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                }, AnalyticsLogger.createLoginBundle("adult_menu", "", "", ""));
            }

            @Override
            public void onFullVersionSelected() {
                appTypeBar.collapse();
                activity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        AppController.getInstance().clearAllResponses();
                        activity.refreshFragmentsAfterLogin();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                }, AnalyticsLogger.createLoginBundle("adult_menu", "", "", ""));
            }
        });
    }

    /**
     * Rebuilds every section from the stored response in a fixed order. setupTenDays must come
     * before setupTagSearchContainer, which reads the ten-day section's visibility. hideOverlay
     * comes last, removing the overlay shown by loadMainData. Does nothing before onCreateView has
     * set rootView.
     */
    public void refreshViews() {
        if (rootView == null) return;
        setupScrollView(rootView);
        showTopBanner();
        setupBanner(rootView);
        setupAppTypeBar(rootView);
        setupRank(rootView);
        setupTenDays(rootView);
        setupWaitBom(rootView);
        setupQuickMenu(rootView);
        setupSinbak(rootView);
        setupSale(rootView);
        setupRecentUpdate(rootView);
        setupMidBanner(rootView);
        setupPdsPick(rootView);
        setupBottomBanner(rootView);
        setupMillion(rootView);
        showFooter(rootView);
        setupRecentComic(rootView);
        setupFloatingBanner(rootView);
        showRenewPopup();
        showGuideIfNeeded();
        applyFreeCoin();
        setupTagSearchContainer(rootView);
        hideOverlay();
    }

    @Override
    public void cancelRefresh() {
        // Ignored while the inherited loading flag is set. Otherwise the timer stops, loading
        // starts and the parent's cancelRefresh runs. The timer restarts only when refreshViews
        // rebuilds the top banner, so it stays stopped if the load fails.
        if (loading) return;
        stopAutoScroll();
        loadMainData();
        super.cancelRefresh();
    }

    public void applyFreeCoin() {
        int freeCoin = AppController.getInstance().getMainResponse().getData().getFreeCoin();
        // Only a positive free-coin amount is passed on to AppController; zero or a negative value
        // changes nothing.
        if (freeCoin > 0) {
            AppController.getInstance().onVisibilityChanged(true);
            AppController.getInstance().onIndexChanged(freeCoin);
        }
    }

    public void setRefreshCallback(RenewMainActivity.LoginGateCallback callback) {
        refreshCallback = callback;
    }

    /**
     * Same as cancelRefresh, except that the parent's cancelRefresh is not called.
     */
    public void refresh() {
        if (loading) return;
        stopAutoScroll();
        loadMainData();
    }

    /**
     * When this is called before onCreateView, Glide requests bind to this activity instead of the
     * fragment's context.
     */
    public void setActivity(RenewMainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Cancel then start resets the 30-second cycle; the next tick pages unless skipNextTick is
     * set.
     */
    public void restartAutoScroll() {
        autoScrollTimer.cancel();
        autoScrollTimer.start();
    }

    public void stopAutoScroll() {
        autoScrollTimer.cancel();
    }

    @Override
    public void onDestroy() {
        // onFinish restarts the timer, so without this cancel it would keep paging after the
        // fragment is destroyed.
        stopAutoScroll();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before loadMainData, because refreshViews returns early while
        // rootView is null.
        rootView = inflater.inflate(R.layout.fragment_renewal_main_logout, container, false);

        // Glide requests are tied to the activity when one has been set; otherwise they fall back
        // to getContext().
        if (activity == null)
            glideManager = com.bumptech.glide.Glide.with(getContext());
        else
            glideManager = com.bumptech.glide.Glide.with(activity);

        initSwipeRefresh(rootView, refreshListener);
        // Popups left over under the known tags are dismissed before loading, so showRenewPopup
        // can add new ones when the data arrives.
        dismissPopups();
        loadMainData();

        return rootView;
    }
}
