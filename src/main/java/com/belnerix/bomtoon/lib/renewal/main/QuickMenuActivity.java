/*
 * Hosts a swipeable set of quick-menu pages with a title bar and a sliding tab strip. onCreate
 * calls initTabs, which records the login state and builds the pages in setupTabs. The adult page
 * is added only when isAdultTabShown holds, which moves the genre, onecoin and rent pages one
 * place right; the static get*Index methods report those moved positions. The intent extra
 * quick_page_index picks the first page, and the quick_page_onecoin and quick_page_rent extras
 * preset a publish sort type on those pages. On each page change the title is updated, and the new
 * page either reloads, if it holds no response yet, or scrolls to its top.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SortArrayIds;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.newcommon.view.CustomViewPager;
import com.belnerix.bomtoon.lib.renewal.main.quick.BlTab;
import com.belnerix.bomtoon.lib.renewal.main.quick.EventWebFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.GenreFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.HotClipFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.OnecoinTab;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickEventFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickRentFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.WebtoonBlFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.QuickTabSlidingTabLayout;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonOnecoinModel;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonRentModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.TabPagerAdapter;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class QuickMenuActivity extends BaseActivity {

    private QuickRentFragment rentTab;
    private QuickTabSlidingTabLayout tabLayout;
    private RenewMainActivity mainActivity;

    private QuickEventFragment waitTab;
    private EventWebFragment eventTab;
    private WebtoonBlFragment blTab;
    private BlTab panTab;
    /**
     * Static, so it is shared by all instances; each run of setupTabs sets it to a new fragment or
     * to null.
     */
    private static HotClipFragment adultTab;
    private GenreFragment genreTab;
    private OnecoinTab onecoinTab;

    private List<SwipeRefreshFragment> pages;
    private TabPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    /**
     * Header text per page position, from a string array picked by the same adult-tab condition as
     * the pages, so titles[i] has to match page i.
     */
    private String[] titles;    // tab title array
    private TextView categoryName;  // category title

    private AppBarLayout appBar;
    private Vector<String> tabTitles = new Vector<String>();
    /**
     * Login state when the tabs were built; onActivityResult compares the current state against
     * it.
     */
    private boolean wasLoggedIn = false;
    /**
     * Position of the page last shown; onPageSelected ignores a selection equal to it.
     */
    private int startIndex = 0;

    /**
     * Page order is wait, event, bl, pan, the optional adult tab, genre, onecoin, rent. The
     * position checks in onPageSelected and the get*Index methods rely on this order.
     */
    private void setupTabs(QuickMenuActivity quickMenuActivity) {
        this.waitTab = new QuickEventFragment();
        this.blTab = new WebtoonBlFragment();
        this.panTab = new BlTab();
        this.genreTab = new GenreFragment();
        this.onecoinTab = new OnecoinTab();
        this.eventTab = new EventWebFragment();
        this.rentTab = new QuickRentFragment();

        this.waitTab.setQuickMenu(quickMenuActivity);
        this.blTab.setQuickMenu(quickMenuActivity);
        this.panTab.setMenuActivity(quickMenuActivity);
        this.genreTab.setActivity(quickMenuActivity);
        this.onecoinTab.setMenuActivity(quickMenuActivity);
        this.eventTab.setQuickMenu(quickMenuActivity);
        this.rentTab.setQuickMenu(quickMenuActivity);

        if (isAdultTabShown()) {
            this.adultTab = new HotClipFragment();
            this.adultTab.setActivity(quickMenuActivity);
        } else {
            this.adultTab = null;
        }

        // The same condition that adds adultTab here also adds its title below, so pages and
        // tabTitles stay the same length for TabPagerAdapter.
        this.pages = new ArrayList<SwipeRefreshFragment>();
        this.pages.add(this.waitTab);
        this.pages.add(this.eventTab);
        this.pages.add(this.blTab);
        this.pages.add(this.panTab);
        if (isAdultTabShown()) {
            this.pages.add(this.adultTab);
        }
        this.pages.add(this.genreTab);
        this.pages.add(this.onecoinTab);
        this.pages.add(this.rentTab);

        this.tabTitles.add(getResources().getString(R.string.renewal_wait_bom_webtoon));
        this.tabTitles.add(getResources().getString(R.string.tab_event));
        this.tabTitles.add(getResources().getString(R.string.tab_bl));
        this.tabTitles.add(getResources().getString(R.string.tab_pan));
        if (isAdultTabShown()) {
            this.tabTitles.add("핫클립");
        }
        this.tabTitles.add(getResources().getString(R.string.tab_genre));
        this.tabTitles.add(getResources().getString(R.string.tab_onecoin));
        this.tabTitles.add(getResources().getString(R.string.tab_rent));

        // getExtras is used without a null check, so this activity needs an intent with extras; a
        // missing quick_page_index opens page 0.
        this.startIndex = getIntent().getExtras().getInt("quick_page_index", 0);

        // If both flags are set, only the onecoin one takes effect. The flags stay in the intent;
        // onPageSelected checks for them and removes them when their page is selected.
        if(getIntent().getExtras().getBoolean("quick_page_onecoin", false)){
            onecoinTab.setSortType(WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType());
        }else if(getIntent().getExtras().getBoolean("quick_page_rent", false)){
            rentTab.setRentType(WebtoonRentModel.EnumQuickRentType.Publish.getType());
        }

        this.pagerAdapter = new TabPagerAdapter(quickMenuActivity.getSupportFragmentManager(), this.pages, this.tabTitles);

        if (isAdultTabShown()) {
            titles = this.getResources().getStringArray(SortArrayIds.quick_title); // tab title array
        } else {
            titles = this.getResources().getStringArray(SortArrayIds.quick_title_stand); // tab title array
        }

        this.categoryName = (TextView) this.findViewById(IdResources.category_name); // title
        viewPager = (CustomViewPager) this.findViewById(IdResources.viewpager_base_webtoon); // viewPager
        viewPager.setAdapter(this.pagerAdapter);
        // The off-screen limit equals the page count, so every page stays alive while swiping and
        // keeps its loaded data.
        viewPager.setOffscreenPageLimit(this.tabTitles.size());

        appBar = (AppBarLayout) findViewById(IdResources.appbar);
        tabLayout = (QuickTabSlidingTabLayout) findViewById(IdResources.sliding_image_tabs);
        tabLayout.setImageSet(isAdultTabShown());

        LinearLayout backBtnLayout = (LinearLayout) this.findViewById(IdResources.back_btn_layout);
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabLayout.setViewPager(viewPager);
        // The page is set before the listener below is added, so this first selection does not run
        // onPageSelected.
        viewPager.setCurrentItem(startIndex);
        // The title is set directly, since onPageSelected does not run for the start page.
        categoryName.setText(titles[startIndex]);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if(startIndex == position){
                    //same page selected
                    return;
                }

                startIndex = position;
                categoryName.setText(titles[startIndex]);

                // Each branch checks that page's last response. Null means nothing is loaded yet,
                // so the branch calls cancelRefresh, the same call refreshTab uses to reload;
                // otherwise the page scrolls to its top.
                if (position == 0) {
                    if (waitTab.getEventResponse() == null) {
                        waitTab.cancelRefresh();
                    } else {
                        waitTab.scrollToTop();
                    }

                } else if (position == 2) {
                    if (blTab.getResponseData() == null) {
                        blTab.cancelRefresh();
                    } else {
                        blTab.scrollToTop();
                    }
                } else if (position == 3) {
                    if (panTab.getResponse() == null) {
                        panTab.cancelRefresh();
                    } else {
                        panTab.scrollToTop();
                    }
                } else if (position == 4 && adultTab != null) {
                    if (adultTab.getHotClipResponse() == null) {
                        adultTab.cancelRefresh();
                    } else {
                        panTab.scrollToTop();
                    }
                } else if (position == getGenreIndex()) {
                    if (genreTab.getGenreResponse() == null) {
                        genreTab.cancelRefresh();
                    } else {
                        genreTab.resetScrollToTop();
                    }
                } else if (position == getOnecoinIndex()) {
                    // A pending quick_page_onecoin flag is used once: it is removed from the
                    // intent, the publish sort is set again, and the page reloads.
                    if(getIntent().getExtras().getBoolean("quick_page_onecoin", false)){
                        getIntent().removeExtra("quick_page_onecoin");
                        onecoinTab.setSortType(WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType());
                        onecoinTab.cancelRefresh();
                    }else{
                        if (onecoinTab.getResponse() == null) {
                            onecoinTab.cancelRefresh();
                        } else {
                            onecoinTab.scrollToTop();
                        }
                    }
                } else if (position == 1) {
                }else if (position == getRentIndex()) {
                    // After a pending quick_page_rent flag is used and removed, the response check
                    // below still runs.
                    if(getIntent().getExtras().getBoolean("quick_page_rent", false)){
                        getIntent().removeExtra("quick_page_rent");
                        rentTab.setRentType(WebtoonRentModel.EnumQuickRentType.Publish.getType());
                        rentTab.cancelRefresh();
                    }

                    if (rentTab.getRentResponse() == null) {
                        rentTab.cancelRefresh();
                    } else {
                        rentTab.scrollToTop();
                    }
                }

                // Expands the app bar without animation, so each newly selected page starts with
                // the full header showing.
                appBar.setExpanded(true, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initTabs(QuickMenuActivity quickMenuActivity) {
        if (mainActivity == null) {
            mainActivity = AppController.getInstance().getRenewMainActivity();
        }
        wasLoggedIn = AppController.getUserData().isLogin();

        this.setupTabs(quickMenuActivity);
    }

    /**
     * True only for a logged-in adult user whose adult-auth flag is not set, on a build other than
     * the Google package. Each call reads the user data again, so the result can change after
     * login.
     */
    private static boolean isAdultTabShown() {
        return AppController.getUserData().isLogin()
                && AppController.getUserData().isAdultUser()
                && !AppController.getUserData().isAdultAuth()
                && Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType();
    }

    /**
     * Whether the pages hold the adult tab: those of the quick menu on screen, which a login there
     * does not rebuild, or else those a new quick menu would build.
     */
    private static boolean hasAdultTab() {
        BaseActivity current = AppController.getInstance().getCurrentActivity();
        if (current instanceof QuickMenuActivity && ((QuickMenuActivity) current).pages != null) {
            // A built page set has 7 pages, or 8 with the adult tab, so index 4 always exists; it
            // holds HotClipFragment exactly when the adult tab was built.
            return ((QuickMenuActivity) current).pages.get(4) instanceof HotClipFragment;
        }
        return isAdultTabShown();
    }

    /**
     * Clears the cached response of each page that exists; onPageSelected reloads a page whose
     * response is null.
     */
    private void refreshTabs() {
        if (this.waitTab != null) {
            this.waitTab.clearEventResponse();
        }

        if (this.blTab != null) {
            this.blTab.clearResponseData();
        }

        if (this.panTab != null) {
            this.panTab.clearResponse();
        }

        if (this.adultTab != null) {
            this.adultTab.clearHotClipResponse();
        }

        if (this.genreTab != null) {
            this.genreTab.clearGenreResponse();
        }

        if (this.onecoinTab != null) {
            this.onecoinTab.clearResponse();
        }

        if (this.rentTab != null) {
            this.rentTab.clearRentResponse();
        }
    }

    /**
     * Genre comes after the four fixed pages and the optional adult page: index 4 without it, 5
     * with it. Onecoin and rent follow one and two places after genre.
     */
    public static int getGenreIndex() {
        if (hasAdultTab()) {
            return 5;
        } else {
            return 4;
        }
    }

    public static int getOnecoinIndex() {
        if (hasAdultTab()) {
            return 6;
        } else {
            return 5;
        }
    }

    public static int getRentIndex() {
        if (hasAdultTab()) {
            return 7;
        } else {
            return 6;
        }
    }

    /**
     * The page last reported by onPageSelected, or the start page from the intent before any page
     * change.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Reloads page i of pages, as a pull-to-refresh on that tab would.
     */
    public void refreshTab(int i) {
        // i must be a valid index into pages; use the get*Index methods for pages after the
        // optional adult tab.
        pages.get(i).cancelRefresh();
    }

    public void selectTab(int i) {
        // setCurrentItem goes through the page listener, so selecting a different page also
        // updates the title and runs its reload-or-scroll step.
        viewPager.setCurrentItem(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            // If the login state changed since the tabs were built, the pages' cached data is
            // cleared. The page set, including the adult tab, is not rebuilt, and wasLoggedIn is
            // not updated here.
            if (this.wasLoggedIn != AppController.getUserData().isLogin()) {
                this.refreshTabs();
            }

        } else if (requestCode == 1010) {
            // For request code 1010, an OK result closes this screen as well.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_menu);
        // Runs after setContentView because setupTabs looks up views in that layout.
        this.initTabs(this);
    }
}
