/*
 * Hosts the main screen: three pages in a custom view pager, driven by a toolbar tab layout, with
 * a dismissible top banner that slides in only on the middle page. Page 0 is home, page 1 is the
 * main page (one fragment for logged-in users, another for guests) and page 2 is the bookshelf.
 * onCreate registers the activity with AppController and loads the stored registration ID.
 * onResume restarts the app when cached main data exists without fragments, otherwise runs
 * auto-login or builds the fragments at once, and then replays any notification extras. Those
 * extras go through small code tables, login and adult gates, and then open a screen or queue a
 * callback that a fragment fires when it is ready.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.home.WebtoonBaseFragment;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.util.BannerNavigator;
import com.belnerix.bomtoon.lib.newcommon.view.CustomViewPager;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.tab.TabLayout;
import com.belnerix.bomtoon.lib.novelfragment.NovelBaseFragment;
import com.belnerix.bomtoon.lib.renewal.main.api.StatusRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.ResultResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.FragmentListPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.my.RenewalMyLogoutFragment;
import com.belnerix.bomtoon.lib.renewal.my.RenewalMyPageFragment;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewMainActivity extends BaseActivity {
    /**
     * Backing list for the pager adapter, rebuilt by initFragments. The pager listener and the tab
     * helpers depend on its order: index 0 is homeFragment, 1 is the guest or login main fragment,
     * 2 is bookshelfFragment.
     */
    private List<SwipeRefreshFragment> fragments;
    private FragmentListPagerAdapter fragmentAdapter;
    /**
     * Only one of guestFragment and loginFragment is placed in the pager, chosen by the login
     * state when initFragments runs; both are still created, so either can be handed a callback.
     */
    private RenewalMainFragment guestFragment;
    private RenewalMainLoginFragment loginFragment;
    private NovelBaseFragment homeFragment;
    private WebtoonBaseFragment bookshelfFragment;
    /**
     * eventFragment and benefitFragment are created by initFragments but are never added to the
     * pager list; refreshBenefitFragment is the only code here that uses benefitFragment.
     */
    private RenewalMyLogoutFragment eventFragment;
    private RenewalMyPageFragment benefitFragment;

    private CustomViewPager viewPager;
    private ImageView topBannerImage, closeButton;
    private TabLayout tabLayout;
    private LinearLayout tabBottomLine, mainContents;
    private RelativeLayout topBannerLayout;
    /**
     * Starts empty and is set from ConfigStore by loadRegistrationId; DeviceInfoSyncTask sends
     * whatever value it holds at the time the request is built.
     */
    private String registrationId = new String();
    /**
     * Pager position, starting on the main page (1); onPageSelected keeps it in step with the
     * pager, and back handling, banner logic and restoreTabPosition all read it.
     */
    private int currentTab = 1;
    /**
     * Sub-tab positions inside the bookshelf and home pages, written by the page listeners set in
     * initFragments and used by restoreTabPosition and by the lazy loading in onPageSelected.
     */
    private int bookshelfSubTab = 0;
    private int homeSubTab = 0;

    private Animation bannerShowAnimation, bannerHideAnimation;
    private Animation bannerShowAnimationSecondary, bannerHideAnimationSecondary;

    private RequestManager glideRequestManager;
    /**
     * Set while tryAutoLogin is running so that another onResume during the login does not start a
     * second attempt or build the fragments early.
     */
    private boolean autoLoginInProgress = false;
    /**
     * True between the start and end of any banner animation; animateTopBanner refuses to start a
     * new slide while it is set.
     */
    private boolean bannerAnimating = false;

    public int getCurrentTab() { return currentTab; }
    public int getBookshelfSubTab() { return bookshelfSubTab; }
    public int getHomeSubTab() { return homeSubTab; }

    /**
     * Converts a numeric string to a top-level tab index; codes 0 to 4 map to themselves and any
     * other number gives 0, so "3" returns 3 and "9" returns 0. Null returns 0, but a non-numeric
     * string makes Integer.valueOf throw NumberFormatException.
     */
    public int parseTabCode(String code) {
        int resultCode = 0;
        if(code==null) return resultCode;
        int codeVal = Integer.valueOf(code);
        if (codeVal == 0){
            resultCode = 0;
        }else if(1 == codeVal){
            resultCode = 1;
        }else if(2 == codeVal){
            resultCode = 2;
        }else if(3 == codeVal){
            resultCode = 3;
        }else if(4 == codeVal){
            resultCode = 4;
        }
        return resultCode;
    }

    // Maps a quick menu action code to the quick menu tab index
    public int mapActionToTabIndex(int action) {
        // Codes 3, 4 and 6 take their index from QuickMenuActivity's getters, and the others are
        // fixed: for example action 5 gives 1, action 7 gives 4, and any unknown action gives 0.
        // handleNotificationAction uses this for action 17.
        int resultCode = 0;
        if (action == 0) {
            resultCode = 0;
        } else if (1 == action) {
            resultCode = 2;
        } else if (2 == action) {
            resultCode = 3;
        } else if (3 == action) {
            resultCode = QuickMenuActivity.getGenreIndex();
        } else if (4 == action) {
            resultCode = QuickMenuActivity.getOnecoinIndex();
        } else if (5 == action) {
            resultCode = 1;
        } else if (6 == action) {
            resultCode = QuickMenuActivity.getRentIndex();
        } else if (7 == action) {
            resultCode = 4;
        }
        return resultCode;
    }

    /**
     * Same table as mapActionToTabIndex, applied to a numeric string: "1" gives 2, "5" gives 1,
     * null gives 0, and a non-numeric string throws NumberFormatException from Integer.valueOf.
     */
    public int parseActionTabCode(String code) {
        int resultCode = 0;
        if(code==null) return resultCode;
        int codeVal = Integer.valueOf(code);
        if (codeVal == 0){
            resultCode = 0;
        }else if(1 == codeVal){
            resultCode = 2;
        }else if(2 == codeVal){
            resultCode = 3;
        }else if(3 == codeVal){
            resultCode = QuickMenuActivity.getGenreIndex();
        }else if(4 == codeVal){
            resultCode = QuickMenuActivity.getOnecoinIndex();
        }else if(5 == codeVal){
            resultCode = 1;
        }else if(6 == codeVal){
            resultCode = QuickMenuActivity.getRentIndex();
        }else if(7 == codeVal){
            resultCode = 4;
        }
        return resultCode;
    }
    /**
     * Codes 1 to 4 keep their value and code 6 becomes 5, so "6" returns 5 while "5" and any
     * unlisted code return 0. This matches mapBookshelfSubTab, with the code given as a string.
     */
    public int parseSubTabCode(String code) {
        int resultCode = 0;
        if(code==null) return resultCode;
        int codeVal = Integer.valueOf(code);
        if( 1 == codeVal){
            resultCode = 1;
        } else if( 2 == codeVal){
            resultCode = 2;
        } else if( 3 == codeVal){
            resultCode = 3;
        } else if( 4 == codeVal){
            resultCode = 4;
        } else if( 6 == codeVal){
            resultCode = 5;
        }
        return resultCode;
    }

    /**
     * Reads the launching intent's tab extras, using -1 to mean that an extra is absent. Calls go
     * through the instance registered with AppController in onCreate, so that registration must
     * already have happened.
     */
    public void handleLaunchExtras() {
        int defaultValue = -1;
        int mBookShelfFlag = getIntent().getIntExtra(Globals.renewMainFlag, defaultValue);
        int mHomeFlag = getIntent().getIntExtra(Globals.renewMainNovelFlag, defaultValue);
        boolean mHomeRecent = getIntent().getBooleanExtra(Globals.renewMovelRecent, false);

        if (mHomeRecent) {
            AppController.getInstance().getRenewMainActivity().showHomeTabReset();
        }
        // The bookshelf flag wins: when both flags are present, only the bookshelf sub-tab is
        // shown and the home flag is ignored. The recent flag above is handled independently and
        // can run first.
        if (defaultValue != mBookShelfFlag) {
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(mBookShelfFlag);
        }
        else if (defaultValue != mHomeFlag) {
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(mHomeFlag);
        }
    }

    /**
     * Replays the action carried by notification extras exactly once per session. The
     * session-ready flag in AppController is checked first and set before any dialog opens, so
     * later resumes and the auto-login callbacks that also call this method skip it.
     */
    public void handleNotificationIntent() {
        if (AppController.getInstance().isSessionReady()) return;

        if (getIntent() == null) return;

        Bundle extras = getIntent().getExtras();
        if (extras == null) return;

        final int actionType = extras.getInt("notification_action", 0);
        final String url = extras.getString("url", "");
        final int comicIndex = extras.getInt("comic_index", 0);
        final int webtoonId = extras.getInt("webtoon_index", 0);
        final String needLogin = extras.getString("need_login", "");
        final String needAdult = extras.getString("need_adult", "");
        final String pageTitle = extras.getString("page_title", "");

        // The extras are stripped from the intent after being copied into finals, so a recreated
        // or resumed activity that reads this intent again finds no action to repeat.
        getIntent().removeExtra("notification_action");
        getIntent().removeExtra("url");
        getIntent().removeExtra("comic_index");
        getIntent().removeExtra("webtoon_index");
        getIntent().removeExtra("need_login");
        getIntent().removeExtra("need_adult");
        getIntent().removeExtra("page_title");

        AppController.getInstance().setSessionReady(true);

        // Gating by the two string flags: login "1" with adult "0" requires only a login; "1" and
        // "1" requires a login and then adult verification; "0" with "1" does nothing; any other
        // pair, including empty strings, runs the action directly. A failed login or failed
        // verification drops the action silently.
        if (needLogin.equals("1") && needAdult.equals("0")) {
            if (!AppController.getUserData().isLogin()) {
                this.showLoginDialog(new LoginCallback() {
                    @Override
                    public void onSuccess(String loginToken) {
                        handleNotificationAction(actionType, url, comicIndex, webtoonId, needLogin, needAdult, pageTitle);
                    }

                    @Override
                    public void onFailure(String reason) {
                    }
                }, AnalyticsLogger.createLoginBundle("push", "", "", ""));
            } else {
                handleNotificationAction(actionType, url, comicIndex, webtoonId, needLogin, needAdult, pageTitle);
            }
        } else if (needLogin.equals("1") && needAdult.equals("1")) {
            if (!AppController.getUserData().isLogin()) {
                this.showLoginDialog(new LoginCallback() {
                    @Override
                    public void onSuccess(String loginToken) {
                        openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                            @Override
                            public void succesAuth() {
                                handleNotificationAction(actionType, url, comicIndex, webtoonId, needLogin, needAdult, pageTitle);
                            }

                            @Override
                            public void failAuth() {
                            }
                        });
                    }

                    @Override
                    public void onFailure(String reason) {
                    }
                }, AnalyticsLogger.createLoginBundle("push", "", "", ""));
            } else if (!AppController.getUserData().isAdultUser()) {
                openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                    @Override
                    public void succesAuth() {
                        handleNotificationAction(actionType, url, comicIndex, webtoonId, needLogin, needAdult, pageTitle);
                    }

                    @Override
                    public void failAuth() {
                    }
                });
            } else {
                handleNotificationAction(actionType, url, comicIndex, webtoonId, needLogin, needAdult, pageTitle);
            }
        } else if (needLogin.equals("0") && needAdult.equals("1")) {
            // not action
        } else {
            handleNotificationAction(actionType, url, comicIndex, webtoonId, needLogin, needAdult, pageTitle);
        }
    }

    /**
     * Dispatches a notification action code to a screen. Code 0 does nothing, and codes not listed
     * here also do nothing. For codes 10, 17 and 19, webtoonId carries a sub-tab or quick-menu
     * code rather than an item ID.
     */
    private void handleNotificationAction(int actionType, String url, int comicIndex, int webtoonId, String needLogin, String needAdult, String pageTitle) {
        if (actionType == 0) {
            return;
        } else if (1 == actionType) {
            // Charge action: a non-empty url opens the charge screen with that tab type, and an
            // empty or null url falls back to the event charge page; both log "push" as the
            // source.
            if (url != null && !url.isEmpty()) {
                Bundle paymentParams = AnalyticsLogger.createPaymentBundle("", "push", "", "", "");
                openChargeWithTabType(this, url, paymentParams);
            } else {
                Bundle paymentParams = AnalyticsLogger.createPaymentBundle("", "push", "", "", "");
                openChargeWithEventUrl(this, paymentParams);
            }
        } else if (2 == actionType) {
            // Unlike action 1, there is no null check here, so url must not be null; an empty key
            // opens nothing.
            if (url.length() > 0) {
                Bundle viewParams = AnalyticsLogger.createPageViewBundle("push", url);
                openEpisodeListByKey(this, url, viewParams);
            }
        } else if (3 == actionType) {
            // The url extra is a path relative to the API root, so "/notice" becomes apiRootUrl()
            // followed by "/notice", shown in a web view with the given title.
            openWebViewWithTitle(Globals.getInstance().apiRootUrl() + url, pageTitle);
        } else if (4 == actionType) {
            // A url that already contains the fixed host string is opened as it is; anything else
            // is treated as a path and prefixed with webRootUrl().
            if (url.contains("comicsite.example")) {
                AppUtil.openUrl(this, url);
            } else {
                AppUtil.openUrl(this, Globals.getInstance().webRootUrl() + url);
            }
        } else if (5 == actionType) {
            openComicListByUrl(url);
        } else if (6 == actionType) {
            if(url.length() > 0) {
                Bundle viewParams = AnalyticsLogger.createPageViewBundle("banner", url);
                openEpisodeListByIndex(this, url, comicIndex, viewParams);
            }
        } else if (7 == actionType) {
            RenewalComicGridActivity.start(this, getResources().getString(R.string.renewal_main_new_webtoon), 100, "");
        } else if (8 == actionType) {
            // The list depends on main response data that may not be loaded yet, so the action is
            // queued on whichever main fragment matches the login state and runs when that
            // fragment clears its gate.
            if (AppController.getUserData().isLogin()) {
                loginFragment.setPendingCallback(new LoginGateCallback() {
                    @Override
                    public void onGateCleared() {
                        // Opens the first entry of the main response's list only when that list is
                        // non-null and non-empty; otherwise the queued callback does nothing.
                        if (AppController.getInstance().getMainResponse().getData().getMillionComics() != null && AppController.getInstance().getMainResponse().getData().getMillionComics().size() != 0)
                            RenewalComicListActivity.start(RenewMainActivity.this, AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle(), 101, AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getIndex());
                    }
                });
            } else {
                guestFragment.setRefreshCallback(new LoginGateCallback() {
                    @Override
                    public void onGateCleared() {
                        if (AppController.getInstance().getMainResponse().getData().getMillionComics() != null && AppController.getInstance().getMainResponse().getData().getMillionComics().size() != 0)
                            RenewalComicListActivity.start(RenewMainActivity.this, AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle(), 101, AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getIndex());
                    }
                });
            }
        } else if (9 == actionType) {
            Intent intent = new Intent(this, RenewalWebViewActivity.class);
            intent.putExtra("url", Globals.getInstance().notice());
            intent.putExtra("title", "공지사항");
            // Request code 1010 marks this notice web view for onActivityResult, which has no
            // branch for it.
            startActivityForResult(intent, 1010);
        } else if (10 == actionType) {
            // The bookshelf switch waits for bookshelfFragment to signal readiness, then converts
            // the code with mapBookshelfSubTab; for example webtoonId 6 selects sub-tab 5. If the
            // fragment has not been created yet, the action is dropped.
            if (bookshelfFragment != null) {
                bookshelfFragment.setPendingCallback(new TabNavigationCallback() {
                    @Override
                    public void onReady() {
                        int tabIndex = mapBookshelfSubTab(webtoonId);
                        showBookshelfSubTab(tabIndex);
                    }
                });
            }
        } else if (19 == actionType) {
            // Action 19 mirrors action 10 for the home page and uses mapHomeSubTab, so webtoonId 4
            // selects sub-tab 4 and 6 falls back to 0.
            if (homeFragment != null) {
                homeFragment.setPendingCallback(new TabNavigationCallback() {
                    @Override
                    public void onReady() {
                        int tabIndex = mapHomeSubTab(webtoonId);
                        showHomeSubTab(tabIndex);
                    }
                });
            }
        } else if (11 == actionType) {
            openGiftListOrLogin(this);
        }  else if (12 == actionType) {
            // Actions 12 and 13 open the same pick list and differ only in the list type, 100 or
            // 101, passed with comicIndex.
            openPdsPickList(this, 100, comicIndex);
        }  else if (13 == actionType) {
            openPdsPickList(this, 101, comicIndex);
        }  else if (14 == actionType) {
            openSettingWithLogin(this);
        } else if (15 == actionType) {
            RenewalComicGridActivity.start(this,
                    getResources().getString(R.string.renewal_wait_bom_webtoon),
                    105, "");
        } else if (16 == actionType) {
            openGiftWebView();
        }  else if (17 == actionType) {
            // Quick-menu code 7 (tab index 4) opens only for an adult user who has not completed
            // adult auth and whose package type is not the Google package; in every other case
            // that code is ignored. All other codes open the quick menu at their mapped index.
            if (7 == webtoonId) {
                if(AppController.getUserData().isAdultUser() &&
                        !AppController.getUserData().isAdultAuth() &&
                        Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
                    openQuickMenuAt(mapActionToTabIndex(webtoonId));
                }
            } else {
                openQuickMenuAt(mapActionToTabIndex(webtoonId));
            }
        }else if(18 == actionType){
            // Same queuing as action 8: the sale and free list opens only after the fragment for
            // the current login state clears its gate.
            if( AppController.getUserData().isLogin() ){
                loginFragment.setPendingCallback(new LoginGateCallback() {
                    @Override
                    public void onGateCleared() {
                        openSaleFreeList();
                    }
                });
            }else{
                guestFragment.setRefreshCallback(new LoginGateCallback() {
                    @Override
                    public void onGateCleared() {
                        openSaleFreeList();
                    }
                });
            }
        }
    }

    /**
     * Converts a bookshelf sub-tab code to a page index: 1 to 4 keep their value, 6 becomes 5, and
     * anything else, including 5 and 0, becomes 0.
     */
    public int mapBookshelfSubTab(int subTabCode) {
        int resultCode = 0;
        if(1 == subTabCode){
            resultCode = 1;
        }else if(2 == subTabCode){
            resultCode = 2;
        }else if(3 == subTabCode){
            resultCode = 3;
        }else if(4 == subTabCode){
            resultCode = 4;
        }else if(6 == subTabCode){
            resultCode = 5;
        }
        return resultCode;
    }

    /**
     * Home sub-tab codes 1 to 4 keep their value; any other code, including 6, selects page 0.
     */
    public int mapHomeSubTab(int subTabCode) {
        int resultCode = 0;
        if(1 == subTabCode){
            resultCode = 1;
        }else if(2 == subTabCode){
            resultCode = 2;
        }else if(3 == subTabCode){
            resultCode = 3;
        }else if(4 == subTabCode){
            resultCode = 4;
        }
        return resultCode;
    }

    /**
     * Binds the banner views and prepares its slide animations. initFragments calls this before
     * the pager listener is installed, which animateTopBanner and showTopBanner depend on.
     */
    private void setupTopBanner() {
        topBannerImage = (ImageView) findViewById(IdResources.iv_top_banner);
        closeButton = (ImageView) findViewById(IdResources.iv_close_btn);
        topBannerLayout = (RelativeLayout) findViewById(IdResources.rl_top_banner_layout);
        // Closing hides the banner at once and saves today's compact date under the same key that
        // isNewMainTopBanner is queried with, so the banner stays suppressed for the rest of that
        // day.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBannerLayout.setVisibility(View.GONE);
                topBannerLayout.clearAnimation();
                ConfigStore.getInstance().putString("main_top_banner", AppUtil.getCompactToday());
            }
        });

        // Starts hidden; it is shown later through the show animation
        if (ConfigStore.getInstance().isNewMainTopBanner(AppUtil.getCompactToday()))
            topBannerLayout.setVisibility(View.GONE);

        // Each direction is loaded twice so that the primary and secondary animations are separate
        // Animation objects with their own listeners; only the primary pair is started by
        // animateTopBanner.
        bannerShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.main_banner_move_down);
        bannerHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.main_banner_move_up);
        bannerShowAnimationSecondary = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.main_banner_move_down);
        bannerHideAnimationSecondary = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.main_banner_move_up);

        // The show animation makes the layout visible as it starts, because animateTopBanner only
        // starts it while the layout is GONE.
        bannerShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
                topBannerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The hide animation sets GONE only when it finishes, so the layout stays visible while it
        // slides out, and a later show request sees GONE only after the slide has ended.
        bannerHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
                topBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The secondary animations only toggle bannerAnimating and leave the layout's visibility
        // unchanged.
        bannerShowAnimationSecondary.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bannerHideAnimationSecondary.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only a stored, non-empty registration ID triggers the device-info request; with no stored
     * ID, registrationId stays empty and nothing is sent here.
     */
    private void loadRegistrationId() {
        String regId = ConfigStore.getInstance().getString("registration_id");

        AppController.getInstance().getAppDeviceId();

        if (regId != null && !regId.isEmpty()) {
            registrationId = regId;
            requestDeviceInfo();
        }
    }

    /**
     * Rebuilds the whole pager: it sets analytics user properties, creates new fragment instances,
     * fills the list for the current login state, attaches a new adapter and a page-change
     * listener, and restores currentTab. It runs from onResume and from both refresh methods, so
     * every call replaces the previous fragments.
     */
    private void initFragments() {
        FirebaseAnalytics mFirebaseAnalytics = AnalyticsLogger.getFirebaseAnalytics(RenewMainActivity.this);

        // The user index is turned into a string by concatenation, so the analytics user ID is its
        // decimal text.
        AnalyticsLogger.setUserId(mFirebaseAnalytics, AppController.getUserData().getIndex() + "");
        AnalyticsLogger.setUserProperty(mFirebaseAnalytics, "user_type", AppController.getUserData().getUserType());
        AnalyticsLogger.setUserProperty(mFirebaseAnalytics, "is_adult", AppController.getUserData().getIsAdultUser());
        AnalyticsLogger.setUserProperty(mFirebaseAnalytics, "purchase_count", AppController.getUserData().getPaymentCount());
        AnalyticsLogger.setUserProperty(mFirebaseAnalytics, "purchase_amount", AppController.getUserData().getPaymentAmount());

        guestFragment = new RenewalMainFragment();
        guestFragment.setActivity(this);
        guestFragment.setArguments(getIntent().getExtras());

        loginFragment = new RenewalMainLoginFragment();
        loginFragment.setMainActivity(this);
        loginFragment.setArguments(getIntent().getExtras());

        bookshelfFragment = new WebtoonBaseFragment();
        bookshelfFragment.setArguments(getIntent().getExtras());
        bookshelfFragment.setMainActivity(this);
        // The pager listeners copy each inner page change into bookshelfSubTab and homeSubTab,
        // which lets restoreTabPosition return to the same sub-tab after a rebuild.
        bookshelfFragment.setPageListener(new WebtoonBaseFragment.PageSelectListener() {
            @Override
            public void onPageSelected(int tabIndex) {
                bookshelfSubTab = tabIndex;
            }
        });

        // Any existing home fragment is signalled before it is replaced by the new instance below.
        if (homeFragment != null) homeFragment.onReady();
        homeFragment = new NovelBaseFragment();
        homeFragment.setArguments(getIntent().getExtras());
        homeFragment.setMainActivity(this);
        homeFragment.setPageListener(new NovelBaseFragment.PageChangeListener() {
            @Override
            public void onPageSelected(int tabIndex) {
                homeSubTab = tabIndex;
            }
        });

        eventFragment = new RenewalMyLogoutFragment();
        eventFragment.setMainActivity(this);

        benefitFragment = new RenewalMyPageFragment();
        benefitFragment.setMainActivity(this);

        // Only the middle page differs between logged-in and guest users, so indices 0 and 2 point
        // to the same kinds of fragment in both branches.
        fragments = new ArrayList<SwipeRefreshFragment>();
        if (AppController.getUserData().isLogin()) {
            fragments.add(homeFragment);
            fragments.add(loginFragment);
            fragments.add(bookshelfFragment);
        } else {
            fragments.add(homeFragment);
            fragments.add(guestFragment);
            fragments.add(bookshelfFragment);
        }

        viewPager = (CustomViewPager) findViewById(IdResources.viewpager_main_fragments);
        tabLayout = (TabLayout) findViewById(IdResources.layout_app_toolbar);

        fragmentAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);

        mainContents = (LinearLayout) findViewById(IdResources.ll_main_contents);
        setupTopBanner();
        viewPager.setAdapter(fragmentAdapter);
        // currentTab is applied before the change listener is attached, so this initial selection
        // does not run the per-tab loading below. A page limit of 2 keeps all three pages alive
        // from any position.
        viewPager.setCurrentItem(currentTab);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position plus the fraction dragged gives a continuous page coordinate: halfway
                // from page 1 to page 2 yields 1.5, which the toolbar uses to blend its logo
                // image.
                float offset = position + positionOffset;

                Log.d("positionOffset", "positionOffset : " + offset);
                tabLayout.setLogoImage(offset);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the current page does nothing, so the tab refresh and the banner
                // animation run only on a real change.
                if(currentTab == position) return;
                currentTab = position;
                tabLayout.setSelectTab(currentTab);

                // Home page: the banner slides up and the tab underline is hidden. If the novel
                // home data is not cached, the first inner fragment is loaded.
                if (currentTab == 0) {
                    tabBottomLine = (LinearLayout) findViewById(IdResources.tab_bottomline);
                    animateTopBanner(false);
                    tabBottomLine.setVisibility(View.GONE);
                    if(AppController.getInstance().getNovelHomeResponse() == null) {
                        try {
                            SwipeRefreshFragment f = fragments.get(0);
                            ((NovelBaseFragment) f).loadFirstFragment();
                        } catch (ClassCastException e) {
                        }
                    }

                    // Only the current home sub-tab whose cached response is still null is
                    // fetched; sub-tab 4 uses loadFragment and the others use refreshFragment.
                    if (0 == homeSubTab && AppController.getInstance().getNovelHomeResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(0);
                        ((NovelBaseFragment) f).refreshFragment(0);
                    } else if (1 == homeSubTab && AppController.getInstance().getNovelGenreResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(0);
                        ((NovelBaseFragment) f).refreshFragment(1);
                    } else if (2 == homeSubTab && AppController.getInstance().getNovelFreeResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(0);
                        ((NovelBaseFragment) f).refreshFragment(2);
                    } else if (3 == homeSubTab && AppController.getInstance().getNovelOneCoinResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(0);
                        ((NovelBaseFragment) f).refreshFragment(3);
                    } else if (4 == homeSubTab && AppController.getInstance().getNovelRankResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(0);
                        ((NovelBaseFragment) f).loadFragment(4);
                    }
                }

                if (currentTab == 1) {
                    // Main page: the login fragment is asked first, then the home loading state is
                    // cleared; the banner slides back in only when the main page is scrolled to
                    // the top.
                    loginFragment.requestPresentIfAllowed();
                    if (homeFragment != null)    homeFragment.clearLoading();
                    if (loginFragment != null && loginFragment.getScrollY() == 0) animateTopBanner(true);
                }

                // Bookshelf page: the banner and underline are hidden as on home, and the first
                // tab is refreshed when its free-list data is missing.
                if (currentTab == 2) {
                    tabBottomLine = (LinearLayout) findViewById(IdResources.tab_bottomline);
                    animateTopBanner(false);
                    tabBottomLine.setVisibility(View.GONE);

                    if(AppController.getInstance().getFreeResponse() == null) {
                        try {
                            SwipeRefreshFragment f = fragments.get(2);
                            ((WebtoonBaseFragment) f).refreshFirstTab();
                        } catch (ClassCastException e) {
                        }
                    }

                    // Sub-tabs 0 to 4 are notified when their own cached response is null, and
                    // sub-tab 5 (ranking) is refreshed instead; at most one branch runs per
                    // selection.
                    if (0 == bookshelfSubTab && AppController.getInstance().getFreeResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(2);
                        ((WebtoonBaseFragment) f).notifyTabSelected(0);
                    } else if (1 == bookshelfSubTab && AppController.getInstance().getWeeklyResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(2);
                        ((WebtoonBaseFragment) f).notifyTabSelected(1);
                    } else if (2 == bookshelfSubTab && AppController.getInstance().getCompleteResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(2);
                        ((WebtoonBaseFragment) f).notifyTabSelected(2);
                    } else if (3 == bookshelfSubTab && AppController.getInstance().getShortStoryResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(2);
                        ((WebtoonBaseFragment) f).notifyTabSelected(3);
                    } else if (4 == bookshelfSubTab && AppController.getInstance().getPublishResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(2);
                        ((WebtoonBaseFragment) f).notifyTabSelected(4);
                    } else if (5 == bookshelfSubTab && AppController.getInstance().getRankResponse() == null) {
                        SwipeRefreshFragment f = fragments.get(2);
                        ((WebtoonBaseFragment) f).refreshTab(5);
                    }

                    if (homeFragment != null)    homeFragment.clearLoading();
                }
            }
        });
    }

    /**
     * The underline view is looked up again on each call rather than cached, so this works even
     * before onPageSelected has assigned tabBottomLine.
     */
    public void setBottomLineVisibility(int visibility) {
        tabBottomLine = (LinearLayout) findViewById(IdResources.tab_bottomline);
        tabBottomLine.setVisibility(visibility);
    }

    /**
     * Toolbar buttons map to pager pages: the logo goes to the main page (1), My to home (0), and
     * Webtoon to the bookshelf (2); menu and search open other screens.
     */
    private void setupTabButtons() {
        tabLayout.setTabButtonListner(new TabLayout.TabClickListener() {
            @Override
            public void onLogoClick() {
                viewPager.setCurrentItem(1);
            }

            @Override
            public void onMyClick() {
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onMenuClick() {
                openLeftMenu();
            }

            @Override
            public void onSearchClick() {
                SearchActivity.launch(RenewMainActivity.this, "");
            }

            @Override
            public void onWebtoonClick() {
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * After a rebuild, the remembered sub-tab is reselected only on home or bookshelf; the main
     * page has no sub-tabs.
     */
    private void restoreTabPosition() {
        if (currentTab == 2) {
            showBookshelfSubTab(bookshelfSubTab);
        } else if (currentTab == 0) {
            showHomeSubTab(homeSubTab);
        }
    }

    /**
     * Each of these helpers first moves the pager to its page and then sets the inner page, so the
     * call works from any tab.
     */
    public void showHomeSubTab(int tabIndex) {
        viewPager.setCurrentItem(0);
        homeFragment.setCurrentPage(tabIndex);
    }

    /**
     * The weekly and monthly helpers also mark home as loading; onBackPressed checks that flag and
     * sends Back to sub-tab 0 instead of the main page.
     */
    public void showHomeWeeklyTab(){
        viewPager.setCurrentItem(0);
        homeFragment.setCurrentPage(3);
        homeFragment.setLoading(true);
    }

    public void showHomeMonthlyTab(){
        viewPager.setCurrentItem(0);
        homeFragment.setCurrentPage(4);
        homeFragment.setLoading(true);
    }

    public void showHomeTabReset() {
        viewPager.setCurrentItem(0);
        homeFragment.showRecommendGenre();
    }

    /**
     * Both refresh helpers only delegate to quick-menu openers from BaseActivity, refreshHome to
     * the one-coin menu and refreshMain to the rent menu.
     */
    public void refreshHome() {
        openOneCoinQuickMenu();
    }

    public void showBookshelfSubTab(int sub) {
        viewPager.setCurrentItem(2);
        bookshelfFragment.selectTab(sub);
    }

    public void showBookshelfTabReset(){
        viewPager.setCurrentItem(2);
        bookshelfFragment.moveToRankingTab();
    }

    public void showBookshelfTabAlt(){
        viewPager.setCurrentItem(2);
        bookshelfFragment.resetToWeekly();
    }

    public void refreshMain() {
        openQuickMenuRent();
    }

    /**
     * Sends a show-status change for channelId and reports through callback. A null JSON result
     * shows a retry toast and reports false with a null object; otherwise the parsed object is
     * passed with its need-adult flag.
     */
    public void requestUserData(final UserDataCallback callback, String channelId) {
        JsonResponseHandler.ResultCallback loginCallback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject jsonResult) {
                if (jsonResult == null) {
                    Toast.makeText(RenewMainActivity.this, "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    callback.onResult(false,null);
                    return;
                }
                ResultResponseVO resultVO = JsonMapper.parseObject(jsonResult.toString(),
                        ResultResponseVO.class);
                if(resultVO.isNeedAdult()){
                    callback.onResult(true,resultVO);
                }else{
                    callback.onResult(false,resultVO);
                }
            }
        };
        StatusRequest statusRequest = new StatusRequest();
        statusRequest.changeShowStatus(loginCallback,channelId);
    }

    /**
     * isNeedAdult mirrors ResultResponseVO.isNeedAdult, and vo is null only when the server
     * returned no JSON.
     */
    public interface UserDataCallback {
        void onResult(boolean isNeedAdult, ResultResponseVO vo);
    }

    public void refreshFragmentsAfterLogin() {
        // The cached lists were loaded for the previous login state.
        AppController.getInstance().clearAllResponses();
        // Both branches rebuild the pager first, so refreshMain or refresh is called on the new
        // fragment instance that matches the new login state.
        if (AppController.getUserData().isLogin()) {
            initFragments();
            loginFragment.refreshMain();
        } else {
            initFragments();
            guestFragment.refresh();
        }
    }

    /**
     * The pager is rebuilt in both branches; only a logged-in user also has the new benefit
     * fragment's refresh cancelled.
     */
    public void refreshBenefitFragment(){
        if (AppController.getUserData().isLogin()) {
            initFragments();
            benefitFragment.cancelRefresh();
        } else {
            initFragments();
        }
    }

    /**
     * Each call starts a new AsyncTask; the request is built from the current registrationId and
     * login state.
     */
    public void requestDeviceInfo() {
        new DeviceInfoSyncTask().execute();
    }

    /**
     * Background task that sends the device registration: app version, login user ID and
     * registrationId. The response callback passes the JSON to the global handler.
     */
    private class DeviceInfoSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String version = AppController.getInstance().getAppVersion();
            String userId = AppController.getUserData().getLoginUserId();
            // A user who is not logged in is sent as an empty ID rather than null.
            if (userId == null) userId = "";

            ApiRequestHandler requestHandler = new ApiRequestHandler();
            requestHandler.requestDeviceRegistration(new ApiRequestHandler.ResponseCallback() {
                @Override
                public void onResult(ApiRequestHandler requestHandler, int responseCode, JSONObject jsonResult) {
                    // A missing response is ignored; a JSONException from reading the result is
                    // printed and not rethrown.
                    if (jsonResult == null) {
                        return;
                    }
                    try {
                        AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), jsonResult);

                        if (208 == responseCode) {
                            String resultCode = jsonResult.getString("result");
                            if (resultCode.equalsIgnoreCase("1")) {
                                AppController.getUserData().isLogin();
                            }
                        }
                    } catch (JSONException e) {
                        System.out.println(e.getLocalizedMessage());
                    }
                }
            }, userId, registrationId, version);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Same effect as the My button: jumps the pager to the home page.
     */
    public void moveToHomeTab() {
        viewPager.setCurrentItem(0);
    }

    /**
     * Binds the banner content from the main response. It does nothing until setupTopBanner has
     * bound the views, or when the stored date says the banner is suppressed today; otherwise the
     * banner shows only if the main page is current.
     */
    public void showTopBanner(final MainTopBannerVO banner) {
        if (topBannerImage != null) {
            if (ConfigStore.getInstance().isNewMainTopBanner(AppUtil.getCompactToday())) {
                if (1 == currentTab)
                    topBannerLayout.setVisibility(View.VISIBLE);
                else {
                    topBannerLayout.setVisibility(View.GONE);
                }
            } else {
                return;
            }

            // Clicks are honoured only while the banner is visible, so a tap during or after the
            // hide slide, or on a hidden layout, opens nothing.
            topBannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(topBannerLayout.getVisibility() == View.VISIBLE){
                        BannerNavigator.openMainTopBanner(RenewMainActivity.this,banner,"홈");
                    }
                }
            });

            if (topBannerImage != null) {
                // The image is decoded as a full-color bitmap without a fade, its source is cached
                // on disk, and the no_image drawable shows until it loads.
                com.bumptech.glide.BitmapRequestBuilder request = glideRequestManager.load(banner.getImageUrl()).asBitmap();
                request.dontAnimate();
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                request.format(DecodeFormat.PREFER_ARGB_8888);
                request.placeholder(R.drawable.no_image);
                request.into(topBannerImage);
            }
        }
    }

    /**
     * Refreshes whichever main fragment matches the current login state without rebuilding the
     * pager, unlike refreshFragmentsAfterLogin.
     */
    public void refreshMainFragmentData() {
        if (AppController.getUserData().isLogin()) {
            loginFragment.refreshMain();
        } else {
            guestFragment.refresh();
        }
    }

    /**
     * Attempts a silent login with the stored login type and reports the outcome through callback.
     * Success and failure both replay the notification intent, so gated actions can see the new
     * login state.
     */
    private void tryAutoLogin(final AutoLoginCallback callback) {
        final LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(String userId) {
                // Cached responses are cleared after a successful login except for type 1, so
                // lists loaded as a guest are fetched again.
                if (1 != ConfigStore.getInstance().getIntOrDefault("login_type", 0)) {
                    AppController.getInstance().clearAllResponses();
                }
                if (callback != null) callback.onAutoLoginResult(true);
                AnalyticsLogger.logAutoLoginMainPage(RenewMainActivity.this);
                handleNotificationIntent();
                requestDeviceInfo();
            }

            @Override
            public void onFailure(String reason) {
                // A failed attempt turns off auto_login, so the next onResume skips auto-login and
                // builds the fragments directly.
                ConfigStore.getInstance().putBoolean("auto_login", false);
                if (callback != null) callback.onAutoLoginResult(false);
                handleNotificationIntent();
            }
        };

        int loginType = ConfigStore.getInstance().getIntOrDefault("login_type", 0);

        // login_type selects the provider: 1 stored ID/password, 2 Naver, 3 Google, 4 Facebook, 5
        // Kakao with the stored ID/password. Type 1 proceeds only when both stored values
        // exist.
        if (1 == loginType) {
            String mAutoLoginName = ConfigStore.getInstance().getStringOrDefault("user_id", null);
            String mAutoLoginPassword = ConfigStore.getInstance().getStringOrDefault("user_password", null);

            if (mAutoLoginName != null && mAutoLoginPassword != null) {
                loginWithIdPassword(mAutoLoginName, mAutoLoginPassword, loginCallback);
            } else {
                loginCallback.onFailure("");
            }
        } else if (4 == loginType) {
            loginWithFacebook(loginCallback);
        } else if (3 == loginType) {
            loginWithGoogle(loginCallback);
        } else if (2 == loginType) {
            loginWithNaver(loginCallback);
        } else if (5 == loginType) {
            // Type 5 passes the stored user_id and user_password, which may be null, straight to
            // the Kakao login without the null check used for type 1.
            loginWithKakao(loginCallback,
                    ConfigStore.getInstance().getStringOrDefault("user_id", null),
                    ConfigStore.getInstance().getStringOrDefault("user_password", null));
        } else {
            loginCallback.onFailure("");
        }
    }

    /**
     * Callback used by tryAutoLogin; onResume's implementation clears autoLoginInProgress and
     * builds the pager whatever the result.
     */
    public interface AutoLoginCallback {
        void onAutoLoginResult(boolean success);
    }

    /**
     * Queued on the home or bookshelf fragment; onReady runs when that fragment can accept a
     * sub-tab switch.
     */
    public interface TabNavigationCallback {
        public void onReady();
    }

    /**
     * Queued on the main fragment for the current login state; onGateCleared runs when that
     * fragment's data is ready for navigation.
     */
    public interface LoginGateCallback {
        public void onGateCleared();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1100 && 0 == currentTab) {
            AppController.getUserData().isLogin();
        }

        if (requestCode == 1108 && resultCode == RESULT_OK && 0 == currentTab) {
            AppController.getUserData().isLogin();
        }

        // Request code 1004 with RESULT_OK, received on the main page by a logged-in user, marks
        // the user as adult and rebuilds and refreshes all pages.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            if (1 == currentTab && AppController.getUserData().isLogin()) {
                AppController.getUserData().setAdultState(true);
                refreshFragmentsAfterLogin();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any toast still showing when the activity leaves the foreground.
        hideToastMessage();
    }

    @Override
    public void onBackPressed() {
        // On home or bookshelf, Back returns to the main page; if home is in a loading state from
        // the weekly or monthly helpers, it returns to home's first sub-tab instead.
        if (currentTab != 1) {
            if (homeFragment != null && homeFragment.isLoading() ) {
                showHomeSubTab(0);
            } else {
                viewPager.setCurrentItem(1);
            }
            return;
        } else if ( !isFinishing()) {
            // On the main page, Back asks whether to exit; a dialog is not created while the
            // activity is already finishing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(true);

            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.msg_exit);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ApiRequestHandler requestHandler = new ApiRequestHandler();
                    requestHandler.requestLogout(new ApiRequestHandler.ResponseCallback() {
                        @Override
                        public void onResult(ApiRequestHandler requestHandler, int responseCode, JSONObject jsonResult) {
                            if (jsonResult != null) {
                                AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), jsonResult);

                                try {
                                    // The app exits only if the logout request returns a JSON
                                    // result of true; a null response, a false result or a JSON
                                    // error leaves the app running with the dialog dismissed.
                                    if (jsonResult.getBoolean("result")) {
                                        AppController.getUserData().setLoginFlag(false);
                                        AppController.getUserData().setLogout();
                                        AppController.getInstance().resetSession();
                                        AppController.getInstance().clearAllResponses();

                                        // Local login state, session and cached responses are
                                        // cleared before the task is moved back, the activity
                                        // finishes and the process is killed.
                                        moveTaskToBack(true);
                                        finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_renew_main);
        // Registering here lets handleLaunchExtras and other code reach this instance through
        // AppController.
        AppController.getInstance().setRenewMainActivity(this);

        // The Glide request manager is tied to this activity's lifecycle and used by
        // showTopBanner.
        glideRequestManager = com.bumptech.glide.Glide.with(this);

        loadRegistrationId();

        // Fragments are not created here; onResume builds them, so views and listeners exist only
        // after the first resume.
        AnalyticsLogger.logEvent(this, "MainPage", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cached main data with both main fragments present means the pager is already built, so
        // the resume stops here. Cached data without fragments leads to clearing the caches,
        // finishing the activity and restarting the app.
        if (AppController.getInstance().getMainResponse() != null) {
            if (guestFragment != null && loginFragment != null) {
                return;
            }
            AppController.getInstance().clearAllResponses();
            finish();
            restartApp();
        }

        if( autoLoginInProgress  ) {
            return;
        }
        // Auto-login runs only for a user who is not logged in and has the auto_login setting on;
        // the pager is then built in its callback, and the notification intent is replayed from
        // tryAutoLogin rather than here.
        if (!AppController.getUserData().isLogin() && ConfigStore.getInstance().getBool("auto_login")){
            autoLoginInProgress = true;
            tryAutoLogin(new AutoLoginCallback() {
                @SuppressLint("InvalidAnalyticsName")
                @Override
                public void onAutoLoginResult(boolean success) {
                    // The flag is cleared before the rebuild, so a later resume can build the
                    // pager or try again.
                    autoLoginInProgress = false;
                    initFragments();
                    restoreTabPosition();
                    setupTabButtons();
                }
            });
        }else{
            // Without auto-login, the pager is built, the sub-tab restored and the toolbar wired
            // at once, and the notification intent is handled after the fragments exist.
            initFragments();
            restoreTabPosition();
            setupTabButtons();
            handleNotificationIntent();
        }
    }

    /**
     * Slides the banner in (show true) or out (show false) only when the main response holds a
     * banner. With no image URL, the banner is hidden immediately.
     */
    public void animateTopBanner(boolean show) {
        if( AppController.getInstance().getMainResponse() == null) return;
        if( AppController.getInstance().getMainResponse().getData() == null) return;
        if( AppController.getInstance().getMainResponse().getData().getMainTopBannerVO() == null) return;

        MainTopBannerVO banner = AppController.getInstance().getMainResponse().getData().getMainTopBannerVO();

        if (banner == null || banner.getImageUrl().isEmpty()) {
            topBannerLayout.clearAnimation();
            topBannerLayout.setVisibility(View.GONE);
        } else {
            // A slide starts only when no animation is running and the stored date allows the
            // banner today; a show request while already visible, or a hide while already gone,
            // does nothing.
            if (!bannerAnimating && ConfigStore.getInstance().isNewMainTopBanner(AppUtil.getCompactToday())) {
                if (show && topBannerLayout.getVisibility() == View.GONE) {
                    topBannerLayout.clearAnimation();
                    mainContents.clearAnimation();
                    topBannerLayout.startAnimation(bannerShowAnimation);
                } else if (!show && topBannerLayout.getVisibility() == View.VISIBLE) {
                    topBannerLayout.clearAnimation();
                    mainContents.clearAnimation();
                    topBannerLayout.startAnimation(bannerHideAnimation);
                }
            } else {
                // During a running animation, or on a day the banner was closed, a request hides
                // the banner immediately instead of animating.
                topBannerLayout.clearAnimation();
                topBannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * AES key for AesCrypto, from the system property "bomtoon.aes.key" (the stand-in server reads
     * the same one). Null when unset, so AesCrypto fails and returns "".
     */
    public String getAESKey() {
        return System.getProperty("bomtoon.aes.key");
    }

    /**
     * AES IV for AesCrypto, from the system property "bomtoon.aes.iv". Null when unset.
     */
    public String getAESVI() {
        return System.getProperty("bomtoon.aes.iv");
    }
}
