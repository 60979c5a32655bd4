/*
 * Turns a tapped banner or notice into navigation: it reads an integer target code from the value
 * object and opens the matching screen, web page, charge page or main-screen tab. Each public open
 * method returns at once when the activity is null and otherwise hands off to the handler for its
 * own value type: BannerItemVO, NoticeVO, RenewBannerItemVO or MainTopBannerVO. All four handlers
 * share one code table, where 0 does nothing and each of 1 to 17 maps to one action. Any other
 * code falls through every branch and does nothing. The handlers differ only in a few branches,
 * such as where the comic key, title and payment idx come from.
 */
package com.belnerix.bomtoon.lib.newcommon.util;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.data.NoticeVO;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;

public class BannerNavigator {

    // 배너의 targetType 값(0 = 이동 없음)에 따라 이동할 화면을 정함
    private static void handleBannerTarget(final BaseActivity activity, BannerItemVO menu, String title) {
        // menu must not be null, since openBanner checks only the activity.
        if (menu.getTargetType() == 0) {
            return;
        }
        // The codes are tested in an else-if chain, but each branch checks a distinct value, so
        // the order does not change which branch runs, including 17 placed after 6.
        if (1 == menu.getTargetType()) {
            // Type 1 appends the link, unchanged, to the API root URL and opens the result in the
            // HTTPS web view.
            activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + menu.getLinkUrl());
        } else if (2 == menu.getTargetType()) {
            Globals.getInstance();
            // Any link containing http anywhere, https links included, is opened as given. Other
            // links are treated as paths and get the bomtoon API URL in front. The link must not
            // be null here, because contains is called on it.
            if (menu.getLinkUrl().contains("http"))
                AppUtil.openUrl(activity, menu.getLinkUrl());
            else
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + menu.getLinkUrl());
        } else if (3 == menu.getTargetType()) {
            // A non-empty link names the charge tab to open. An empty or null link opens the
            // event charge page.
            if (menu.getLinkUrl() != null && !menu.getLinkUrl().isEmpty()) {
                // The payment bundle names only the banner source and leaves the other four
                // arguments empty.
                activity.openChargeWithTabType(activity, menu.getLinkUrl(), AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            } else {
                activity.openChargeWithEventUrl(activity, AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            }
        } else if (4 == menu.getTargetType()) {
            // Type 4 passes the link straight to openComicListByUrl with no prefix, unlike types 1
            // and 2.
            activity.openComicListByUrl(menu.getLinkUrl());
        } else if (5 == menu.getTargetType()) {
            // Type 5 uses the comic key both to open the episode list and to tag the page view
            // bundle with the banner source. The caller's title is passed through.
            activity.openEpisodeListByCategory(activity, menu.getComicKey(),title, AnalyticsLogger.createPageViewBundle("banner", menu.getComicKey()));
        } else if (6 == menu.getTargetType()) {
            // The class-name test matches only these two exact classes, not their subclasses, and
            // it finishes them before the main activity's tab changes.
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            // Type 6 converts webtoonIndex to a sub-tab code with parseSubTabCode and passes it to
            // showBookshelfSubTab on the main activity held by AppController.
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(menu.getWebtoonIndex()));
        } else if (17 == menu.getTargetType()) {
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            // Type 17 does the same with a tab code from parseTabCode, passed to showHomeSubTab.
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(menu.getWebtoonIndex()));
        } else if (7 == menu.getTargetType()) {
            activity.openGiftListOrLogin(activity);
        } else if (8 == menu.getTargetType()) {
            // Types 8 and 9 call the same openPdsPickList and differ only in the code they pass,
            // 100 or 101, along with the theme index.
            activity.openPdsPickList(activity, 100, menu.themeIndex());
        } else if (9 == menu.getTargetType()) {
            activity.openPdsPickList(activity, 101, menu.themeIndex());
        } else if (10 == menu.getTargetType()) {
            activity.openSettingWithLogin(activity);
        } else if (11 == menu.getTargetType()) {
            // Type 11 opens the comic grid with a title from string resources, the fixed code 105
            // and an empty last argument.
            RenewalComicGridActivity.start(activity
                    , activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star)
                    , 105
                    , "");
        } else if (12 == menu.getTargetType()) {
            activity.openGiftWebView();
        }
        else if (13 == menu.getTargetType()) {
            activity.openNoticeWebView(activity);
        }
        else if (14 == menu.getTargetType()) {
            BoxListActivity.startAlarmBox(activity);
        }
        else if (15 == menu.getTargetType()) {
            // Type 15 parses webtoonIndex with parseActionTabCode and opens the quick menu at that
            // tab.
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(menu.getWebtoonIndex()));
        }
        else if (16 == menu.getTargetType()) {
            activity.openSaleFreeList();
        }
    }

    public static void openBanner(BaseActivity activity, BannerItemVO vo, String title) {
        // Only the activity is checked here; a null vo is passed on unchecked.
        if (activity == null)
            return;

        handleBannerTarget(activity, vo, title);
    }

    public static void handleEpisodeBannerTarget(BaseActivity activity, NoticeVO vo) {
        // NoticeVO supplies the code through getIntAppTarget, and the table matches
        // handleBannerTarget except in types 5, 6, 8, 9, 13 and 17. Unlike the other handlers this
        // one is public, so callers can reach it without the null-activity check in
        // openEpisodeBanner.
        if (vo.getIntAppTarget() == 0) {
            return;
        }
        if (1 == vo.getIntAppTarget()) {
            activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + vo.getLinkUrl());
        } else if (2 == vo.getIntAppTarget()) {
            Globals.getInstance();
            if (vo.getLinkUrl().contains("http"))
                AppUtil.openUrl(activity, vo.getLinkUrl());
            else
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + vo.getLinkUrl());
        } else if (3 == vo.getIntAppTarget()) {
            if (vo.getLinkUrl() != null && !vo.getLinkUrl().isEmpty()) {
                activity.openChargeWithTabType(activity, vo.getLinkUrl(), AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            } else {
                activity.openChargeWithEventUrl(activity, AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            }
        } else if (4 == vo.getIntAppTarget()) {
            activity.openComicListByUrl(vo.getLinkUrl());
        } else if (5 == vo.getIntAppTarget()) {
            // Type 5 takes the comic key from the notice's link name and the title from the notice
            // itself, not from a caller.
            activity.openEpisodeListByCategory(activity, vo.getLinkName(), vo.getTitle(), AnalyticsLogger.createPageViewBundle("banner", vo.getLinkName()));
        } else if (6 == vo.getIntAppTarget()) {
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            // On the episode list screen, the tab is switched and then openMainActivity is called.
            // On any other screen, only the tab is switched.
            if (activity.getClass().getName().equals(RenewalEpisodeListActivity.class.getName())) {
                AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(vo.getAppWebtoonIndex()));
                activity.openMainActivity();
            } else {
                AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(vo.getAppWebtoonIndex()));
            }
        } else if (17 == vo.getIntAppTarget()) {
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            // Same split as type 6, using a tab code from parseTabCode and showHomeSubTab.
            if (activity.getClass().getName().equals(RenewalEpisodeListActivity.class.getName())) {
                AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(vo.getAppWebtoonIndex()));
                activity.openMainActivity();
            } else {
                AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(vo.getAppWebtoonIndex()));
            }
        } else if (7 == vo.getIntAppTarget()) {
            activity.openGiftListOrLogin(activity);
        } else if (8 == vo.getIntAppTarget()) {
            // Here the link URL read as an int, not a theme index, goes with the 100 or 101 code.
            activity.openPdsPickList(activity, 100, vo.getIntLinkUrl());
        } else if (9 == vo.getIntAppTarget()) {
            activity.openPdsPickList(activity, 101, vo.getIntLinkUrl());
        } else if (10 == vo.getIntAppTarget()) {
            activity.openSettingWithLogin(activity);
        } else if (11 == vo.getIntAppTarget()) {
            RenewalComicGridActivity.start(activity
                    , activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star)
                    , 105
                    , "");
        } else if (12 == vo.getIntAppTarget()) {
            activity.openGiftWebView();
        }
        else if (13 == vo.getIntAppTarget()) {
            // Type 13 passes the link as a path to the notice web view, where the other handlers
            // open the notice page without one.
            activity.openNoticeWebViewWithPath(activity, vo.getLinkUrl());
        }
        else if (14 == vo.getIntAppTarget()) {
            BoxListActivity.startAlarmBox(activity);
        }
        else if (15 == vo.getIntAppTarget()) {
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(vo.getAppWebtoonIndex()));
        }
        else if (16 == vo.getIntAppTarget()) {
            activity.openSaleFreeList();
        }
    }

    public static void openEpisodeBanner(BaseActivity activity, NoticeVO vo) {
        if (activity == null)
            return;

        handleEpisodeBannerTarget(activity, vo);
    }

    /**
     * Differs from handleBannerTarget in type 5 (key only), and takes no title.
     */
    private static void handleRenewBannerTarget(final BaseActivity activity, RenewBannerItemVO menu) {
        // Apart from type 5 and the payment idx in type 3, every branch here matches
        // handleBannerTarget.
        if (menu.getTargetType() == 0) {
            return;
        }
        if (1 == menu.getTargetType()) {
            activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + menu.getLinkUrl());
        } else if (2 == menu.getTargetType()) {
            Globals.getInstance();
            if (menu.getLinkUrl().contains("http"))
                AppUtil.openUrl(activity, menu.getLinkUrl());
            else
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + menu.getLinkUrl());
        } else if (3 == menu.getTargetType()) {
            // An empty or null link opens the event charge page, and a non-empty link becomes the
            // tab type. The banner idx goes into the payment bundle.
            if (menu.getLinkUrl() == null || menu.getLinkUrl().isEmpty()) {
                // The empty check comes first here, the reverse of the other handlers, but each
                // link still reaches the same charge method.
                activity.openChargeWithEventUrl(activity, AnalyticsLogger.createPaymentBundle("", "banner", menu.getIdxString(), "", ""));
            } else {
                activity.openChargeWithTabType(activity, menu.getLinkUrl(), AnalyticsLogger.createPaymentBundle("", "banner", menu.getIdxString(), "", ""));
            }
        } else if (4 == menu.getTargetType()) {
            activity.openComicListByUrl(menu.getLinkUrl());
        } else if (5 == menu.getTargetType()) {
            // Type 5 opens by key alone through openEpisodeListByKey, and the same key tags the
            // page view bundle.
            activity.openEpisodeListByKey(activity, menu.getComicKey(), AnalyticsLogger.createPageViewBundle("banner", menu.getComicKey()));
        } else if (6 == menu.getTargetType()) {
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(menu.getWebtoonIndex()));
        } else if (17 == menu.getTargetType()) {
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(menu.getWebtoonIndex()));
        } else if (7 == menu.getTargetType()) {
            activity.openGiftListOrLogin(activity);
        } else if (8 == menu.getTargetType()) {
            activity.openPdsPickList(activity, 100, menu.themeIndex());
        } else if (9 == menu.getTargetType()) {
            activity.openPdsPickList(activity, 101, menu.themeIndex());
        } else if (10 == menu.getTargetType()) {
            activity.openSettingWithLogin(activity);
        } else if (11 == menu.getTargetType()) {
            RenewalComicGridActivity.start(activity
                    , activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star)
                    , 105
                    , "");
        } else if (12 == menu.getTargetType()) {
            activity.openGiftWebView();
        }
        else if (13 == menu.getTargetType()) {
            activity.openNoticeWebView(activity);
        }
        else if (14 == menu.getTargetType()) {
            BoxListActivity.startAlarmBox(activity);
        }
        else if (15 == menu.getTargetType()) {
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(menu.getWebtoonIndex()));
        }
        else if (16 == menu.getTargetType()) {
            activity.openSaleFreeList();
        }
    }

    public static void openRenewBanner(BaseActivity activity, RenewBannerItemVO vo) {
        if (activity == null)
            return;

        handleRenewBannerTarget(activity, vo);
    }

    private static void handleMainTopBannerTarget(final BaseActivity activity, MainTopBannerVO menu, String title) {
        // MainTopBannerVO goes through a branch-for-branch copy of handleBannerTarget's table,
        // including the caller's title in type 5.
        if (menu.getTargetType() == 0) {
            return;
        }
        if (1 == menu.getTargetType()) {
            activity.openWebViewHttps(Globals.getInstance().apiRootUrl() + menu.getLinkUrl());
        } else if (2 == menu.getTargetType()) {
            Globals.getInstance();
            if (menu.getLinkUrl().contains("http"))
                AppUtil.openUrl(activity, menu.getLinkUrl());
            else
                AppUtil.openUrl(activity, Globals.getInstance().bomtoonApiUrl() + menu.getLinkUrl());
        } else if (3 == menu.getTargetType()) {
            if (menu.getLinkUrl() != null && !menu.getLinkUrl().isEmpty()) {
                activity.openChargeWithTabType(activity, menu.getLinkUrl(), AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            } else {
                activity.openChargeWithEventUrl(activity, AnalyticsLogger.createPaymentBundle("", "banner", "", "", ""));
            }
        } else if (4 == menu.getTargetType()) {
            activity.openComicListByUrl(menu.getLinkUrl());
        } else if (5 == menu.getTargetType()) {
            activity.openEpisodeListByCategory(activity, menu.getComicKey(),title, AnalyticsLogger.createPageViewBundle("banner", menu.getComicKey()));
        } else if (6 == menu.getTargetType()) {
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(menu.getWebtoonIndex()));
        } else if (17 == menu.getTargetType()) {
            if(activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                    || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                activity.finish();
            }
            AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(menu.getWebtoonIndex()));
        } else if (7 == menu.getTargetType()) {
            activity.openGiftListOrLogin(activity);
        } else if (8 == menu.getTargetType()) {
            activity.openPdsPickList(activity, 100, menu.themeIndex());
        } else if (9 == menu.getTargetType()) {
            activity.openPdsPickList(activity, 101, menu.themeIndex());
        } else if (10 == menu.getTargetType()) {
            activity.openSettingWithLogin(activity);
        } else if (11 == menu.getTargetType()) {
            RenewalComicGridActivity.start(activity
                    , activity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star)
                    , 105
                    , "");
        } else if (12 == menu.getTargetType()) {
            activity.openGiftWebView();
        }
        else if (13 == menu.getTargetType()) {
            activity.openNoticeWebView(activity);
        }
        else if (14 == menu.getTargetType()) {
            BoxListActivity.startAlarmBox(activity);
        }
        else if (15 == menu.getTargetType()) {
            activity.openQuickMenuAt(AppController.getInstance().getRenewMainActivity().parseActionTabCode(menu.getWebtoonIndex()));
        }
        else if (16 == menu.getTargetType()) {
            activity.openSaleFreeList();
        }
    }

    public static void openMainTopBanner(BaseActivity activity, MainTopBannerVO vo, String title) {
        if (activity == null)
            return;

        handleMainTopBannerTarget(activity, vo, title);
    }
}
