/*
 * Turns a tapped banner into navigation by reading its integer target type and sending the user to
 * a matching screen, web page, or main-screen tab. The four public static entry points each take a
 * different banner value object. Each one first gathers the same five values: target type, comic
 * key, link URL, webtoon index and theme index. Where an object holds two banners, a boolean picks
 * the top/bottom or left/right set. Each method then runs the same if/else chain over codes 1 to
 * 17, calling methods on the passed BaseActivity, on the main activity held by AppController, or
 * on static starters of other activities. Code 0, or any value outside 1–17, does nothing. The
 * class keeps no state of its own.
 */
package com.belnerix.bomtoon.lib.util;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity;
import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;

public class BannerNavigator {

    /**
     * Handles a logout-menu banner; isTop true takes every value from the top-banner getters of
     * getBannerData(), false from the bottom ones, so the five values always describe one banner.
     */
    public static void handleLogoutBanner(BaseActivity activity, LogoutBannerVO bannerItemVO, boolean isTop) {

        int targetType = isTop ? bannerItemVO.getBannerData().getTopTarget() :
                                 bannerItemVO.getBannerData().getBottomTarget();
        String comicKey = isTop ? bannerItemVO.getBannerData().getTopBannerComicKey() :
                                 bannerItemVO.getBannerData().getBottomBannerComicKey();
        String linkUrl = isTop ? bannerItemVO.getBannerData().getLinkUrlTop() :
                                 bannerItemVO.getBannerData().getLinkUrlBottom();
        String webtoonIndex = isTop ? bannerItemVO.getBannerData().getWebtoonIndexTop() :
                                 bannerItemVO.getBannerData().getWebtoonIndexBottom();
        int themeIndex = isTop ? bannerItemVO.getBannerData().themeTopIndex() :
                                 bannerItemVO.getBannerData().themeBotoomIndex();

        // A target type of 0 means the banner has no action, so the method returns before any
        // branch runs.
        if (targetType == 0) {
            return;
        }

        if (1 == targetType) {
            activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + linkUrl);
        } else if (2 == targetType) {
            Globals.getInstance();
            // Type 2 checks whether "http" appears anywhere in the link, not only at the start. If
            // it does, the link is opened as given; otherwise bomtoonApiUrl() is put in front
            // first.
            if (linkUrl.contains("http")) {
                AppUtil.openUrl(activity, linkUrl);
            } else {
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + linkUrl);
            }
        } else if (3 == targetType) {

            // Type 3 opens the charge screen. A non-empty linkUrl is passed on as the tab type; a
            // null or empty one falls back to the event-URL charge screen. Both calls carry a
            // payment analytics bundle whose only non-empty field is the source "banner".
            if (linkUrl != null && !linkUrl.isEmpty()) {
                activity.openChargeWithTabType(activity, linkUrl,
                              AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            } else {
                activity.openChargeWithEventUrl(activity,
                              AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            }

        } else if (4 == targetType) {
            // Type 4 hands the raw linkUrl to the activity, which opens a comic list from that
            // URL.
            activity.openComicListByUrl(linkUrl);
        } else if (5 == targetType) {
            // Type 5 opens the episode list for comicKey and logs a page view tagged "banner" with
            // the same key.
            activity.openEpisodeListByKey(activity, comicKey,
                          AnalyticsLogger.createPageViewBundle("banner", comicKey));
        } else if (6 == targetType) {
            // Type 6 compares exact runtime class names, so a subclass of either screen does not
            // match and stays open. The quick menu or web view screen is finished first, and then
            // the bookshelf sub tab parsed from webtoonIndex is shown on AppController's main
            // activity rather than on the passed activity.
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(webtoonIndex));
        } else if (17 == targetType) {
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(webtoonIndex));
        } else if (7 == targetType) {
            // Codes 7 and 10 go through activity methods whose names pair the screen with a login
            // path; the choice between the two is made inside BaseActivity.
            activity.openGiftListOrLogin(activity);
        } else if (8 == targetType) {
            // Types 8 and 9 open the same pick list and differ only in the constant 100 or 101.
            // The banner's themeIndex is passed in both cases.
            activity.openPdsPickList(activity, 100, themeIndex);
        } else if (9 == targetType) {
            activity.openPdsPickList(activity, 101, themeIndex);
        } else if (10 == targetType) {
            activity.openSettingWithLogin(activity);
        } else if (11 == targetType) {
            // Type 11 starts the comic grid with a title taken from a string resource, the fixed
            // constant 105, and an empty final argument. No banner field is used.
            RenewalComicGridActivity.start(activity, activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star), 105, "");
        } else if (12 == targetType) {
            activity.openGiftWebView();
        } else if (13 == targetType) {
            activity.openNoticeWebView(activity);
        } else if (14 == targetType) {
            BoxListActivity.startAlarmBox(activity);
        } else if (15 == targetType) {
            // Type 15 opens the quick menu at a tab index that the main activity's
            // parseActionTabCode derives from webtoonIndex.
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(webtoonIndex));
        } else if (16 == targetType) {
            activity.openSaleFreeList();
        }
    }

    /**
     * Handles a bottom banner, which holds a single target, so the values are read straight from
     * its getters with no side choice. The branch chain then matches handleLogoutBanner case for
     * case.
     */
    public static void handleBottomBanner(BaseActivity activity, BottomBannerItemVO bannerItemVO) {

        int targetType = bannerItemVO.getTargetType();
        String comicKey = bannerItemVO.getComicKey();
        String linkUrl = bannerItemVO.getLinkUrl();
        String webtoonIndex = bannerItemVO.getWebtoonIndex();
        int themeIndex = bannerItemVO.themeIndex();

        if (targetType == 0) {
            return;
        }

        if (1 == targetType) {
            activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + linkUrl);
        } else if (2 == targetType) {
            Globals.getInstance();
            if (linkUrl.contains("http")) {
                AppUtil.openUrl(activity, linkUrl);
            } else {
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + linkUrl);
            }
        } else if (3 == targetType) {

            // Unlike the other cases, this branch calls getLinkUrl() again instead of using the
            // local linkUrl. The null-or-empty rule is the same: an empty link goes to the
            // event-URL charge screen.
            if (bannerItemVO.getLinkUrl() != null && !bannerItemVO.getLinkUrl().isEmpty()) {
                activity.openChargeWithTabType(activity, bannerItemVO.getLinkUrl(),
                        AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            } else {
                activity.openChargeWithEventUrl(activity,
                        AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            }

        } else if (4 == targetType) {
            activity.openComicListByUrl(linkUrl);
        } else if (5 == targetType) {
            activity.openEpisodeListByKey(activity, comicKey,
                    AnalyticsLogger.createPageViewBundle("banner", comicKey));
        } else if (6 == targetType) {
            // Same exact-class-name check as the logout handler: only a QuickMenuActivity or
            // RenewalWebViewActivity instance is finished before the bookshelf tab switch.
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(webtoonIndex));
        } else if (17 == targetType) {
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(webtoonIndex));
        } else if (7 == targetType) {
            activity.openGiftListOrLogin(activity);
        } else if (8 == targetType) {
            activity.openPdsPickList(activity, 100, themeIndex);
        } else if (9 == targetType) {
            activity.openPdsPickList(activity, 101, themeIndex);
        } else if (10 == targetType) {
            activity.openSettingWithLogin(activity);
        } else if (11 == targetType) {
            RenewalComicGridActivity.start(activity, activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star), 105, "");
        } else if (12 == targetType) {
            activity.openGiftWebView();
        } else if (13 == targetType) {
            activity.openNoticeWebView(activity);
        } else if (14 == targetType) {
            BoxListActivity.startAlarmBox(activity);
        } else if (15 == targetType) {
            // Quick menu opening as in the other handlers; the tab index comes from
            // parseActionTabCode applied to webtoonIndex.
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(webtoonIndex));
        } else if (16 == targetType) {
            activity.openSaleFreeList();
        }
    }

    /**
     * Handles one half of a two-part middle banner; isLeft true reads every left-side getter,
     * false every right-side one. The extra category argument is used only by the type 5 branch.
     */
    public static void handleMiddleBanner(BaseActivity activity, MiddleBannerItemVO bannerItemVO, boolean isLeft, String category) {

        int targetType = isLeft ? bannerItemVO.getAppTargetLeft() : bannerItemVO.getAppTargetRight();
        String comicKey = isLeft ? bannerItemVO.getLeftBannerComicKey() : bannerItemVO.getRightBannerComicKey();
        String linkUrl = isLeft ? bannerItemVO.getLinkUrlLeft() : bannerItemVO.getLinkUrlRight();
        String webtoonIndex = isLeft ? bannerItemVO.getWebtoonIndexLeft() : bannerItemVO.getWebtoonIndexRight();
        int themeIndex = isLeft ? bannerItemVO.themeLeftIndex() : bannerItemVO.themeRightIndex();

        if (targetType == 0) {
            return;
        }

        if (1 == targetType) {
            activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + linkUrl);
        } else if (2 == targetType) {
            Globals.getInstance();
            if (linkUrl.contains("http")) {
                AppUtil.openUrl(activity, linkUrl);
            } else {
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + linkUrl);
            }
        } else if (3 == targetType) {

            if (linkUrl != null && !linkUrl.isEmpty()) {
                activity.openChargeWithTabType(activity, linkUrl,
                        AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            } else {
                activity.openChargeWithEventUrl(activity,
                        AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            }

        } else if (4 == targetType) {
            activity.openComicListByUrl(linkUrl);
        } else if (5 == targetType) {
            // Type 5 here differs from the other three handlers: it opens the episode list through
            // openEpisodeListByCategory and passes the caller's category along with the comic key.
            activity.openEpisodeListByCategory(activity, comicKey, category,
                    AnalyticsLogger.createPageViewBundle("banner", comicKey));
        } else if (6 == targetType) {
            // Same finish rule as in the other handlers before the bookshelf sub tab is switched.
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(webtoonIndex));
        } else if (17 == targetType) {
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(webtoonIndex));
        } else if (7 == targetType) {
            activity.openGiftListOrLogin(activity);
        } else if (8 == targetType) {
            // Pick-list constants 100 and 101 and the side's own themeIndex, as in
            // handleLogoutBanner.
            activity.openPdsPickList(activity, 100, themeIndex);
        } else if (9 == targetType) {
            activity.openPdsPickList(activity, 101, themeIndex);
        } else if (10 == targetType) {
            activity.openSettingWithLogin(activity);
        } else if (11 == targetType) {
            RenewalComicGridActivity.start(activity, activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star), 105, "");
        } else if (12 == targetType) {
            activity.openGiftWebView();
        } else if (13 == targetType) {
            activity.openNoticeWebView(activity);
        } else if (14 == targetType) {
            BoxListActivity.startAlarmBox(activity);
        } else if (15 == targetType) {
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(webtoonIndex));
        } else if (16 == targetType) {
            activity.openSaleFreeList();
        }
    }

    /**
     * Handles a general banner. Only themeIndex is cached; every branch calls getTargetType(),
     * getLinkUrl(), getComicKey() or getWebtoonIndex() again when it needs them.
     */
    public static void handleBanner(BaseActivity activity, BannerItemVO bannerItemVO) {

        int themeIndex = bannerItemVO.themeIndex();

        if (bannerItemVO.getTargetType() == 0) {
            return;
        }

        if (1 == bannerItemVO.getTargetType()) {
            Globals.getInstance();
            // Type 1 here differs from the other handlers: a link that already contains
            // "comicservice.example" is opened unchanged, and any other link is treated as a path
            // under apiRootUrl().
            if (bannerItemVO.getLinkUrl().contains("comicservice.example")) {
                activity.openWebViewHttps(bannerItemVO.getLinkUrl());
            } else {
                activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + bannerItemVO.getLinkUrl());
            }
        } else if (2 == bannerItemVO.getTargetType()) {
            Globals.getInstance();
            // Type 2 uses the same "http" substring test as the other handlers to decide between
            // opening the link directly and putting bomtoonApiUrl() in front.
            if (bannerItemVO.getLinkUrl().contains("http")) {
                AppUtil.openUrl(activity, bannerItemVO.getLinkUrl());
            } else {
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + bannerItemVO.getLinkUrl());
            }
        } else if (3 == bannerItemVO.getTargetType()) {

            // Charge screen choice as elsewhere: a non-empty link selects the tab type, and an
            // empty or null one opens the event-URL charge screen.
            if (bannerItemVO.getLinkUrl() != null && !bannerItemVO.getLinkUrl().isEmpty()) {
                activity.openChargeWithTabType(activity, bannerItemVO.getLinkUrl(),
                        AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            } else {
                activity.openChargeWithEventUrl(activity,
                        AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            }

        } else if (4 == bannerItemVO.getTargetType()) {
            activity.openComicListByUrl(bannerItemVO.getLinkUrl());
        } else if (5 == bannerItemVO.getTargetType()) {
            activity.openEpisodeListByKey(activity, bannerItemVO.getComicKey(),
                    AnalyticsLogger.createPageViewBundle("banner", bannerItemVO.getComicKey()));
        } else if (6 == bannerItemVO.getTargetType()) {
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            // The bookshelf sub tab is parsed from the banner's own webtoon index after any quick
            // menu or web view screen has been finished.
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(bannerItemVO.getWebtoonIndex()));
        } else if (17 == bannerItemVO.getTargetType()) {
            if (activity.getClass().getName().equals(QuickMenuActivity.class.getName()) ||
                    activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(bannerItemVO.getWebtoonIndex()));
        } else if (7 == bannerItemVO.getTargetType()) {
            activity.openGiftListOrLogin(activity);
        } else if (8 == bannerItemVO.getTargetType()) {
            activity.openPdsPickList(activity, 100, themeIndex);
        } else if (9 == bannerItemVO.getTargetType()) {
            activity.openPdsPickList(activity, 101, themeIndex);
        } else if (10 == bannerItemVO.getTargetType()) {
            activity.openSettingWithLogin(activity);
        } else if (11 == bannerItemVO.getTargetType()) {
            RenewalComicGridActivity.start(activity, activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star), 105, "");
        } else if (12 == bannerItemVO.getTargetType()) {
            activity.openGiftWebView();
        } else if (13 == bannerItemVO.getTargetType()) {
            activity.openNoticeWebView(activity);
        } else if (14 == bannerItemVO.getTargetType()) {
            BoxListActivity.startAlarmBox(activity);
        } else if (15 == bannerItemVO.getTargetType()) {
            // Type 15: quick menu tab derived through the main activity's parseActionTabCode; type
            // 16 below opens the sale/free list without reading any banner field.
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(bannerItemVO.getWebtoonIndex()));
        } else if (16 == bannerItemVO.getTargetType()) {
            activity.openSaleFreeList();
        }
    }
}
