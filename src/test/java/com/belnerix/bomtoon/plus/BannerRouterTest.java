/*
 * Drives the app's banner routing from the main screen, using two kinds of input. First it clicks
 * the real mid, bottom and floating banners and a webtoon tab's top banner. Then it feeds
 * BannerNavigator.openBanner banners built from JSON, one for every target type, and checks which
 * screen opens and with which extras, or which tab the main screen moves to. Each check reads what
 * AppHost reports for the step just taken. All steps share one main activity and run in one fixed
 * order, so a step's state, such as the current tab or an open dialog, is still there for the next
 * step.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.home.WeeklyFragment;
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity;
import com.belnerix.bomtoon.lib.leftmenu.CouponActivity;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.BannerNavigator;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner router: the banners the server sends open their comics from the main page and the
 * webtoon tabs, and every other target type a banner can carry opens its screen from the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerRouterTest {
    static {
        // Called only for its side effect: the shared server exists before any test of this class
        // launches the app, and its return value is not needed here.
        AppHost.server();
    }

    /** Routes a banner of this target as the server would send it, from the main screen. */
    private static void route(RenewMainActivity main, String target, String link, String index) {
        // Link and index are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes; an empty index is sent as an empty string, not left out.
        String json = "{\"app_target\":\"" + target + "\",\"link_url\":\"" + link + "\",\"webtoon_index\":\"" + index + "\"}";
        // The JSON keys must match the fields BannerItemVO is mapped from, or openBanner gets an
        // item with nulls; the label argument is passed through unchanged.
        BannerNavigator.openBanner(main, JsonMapper.parseObject(json, BannerItemVO.class), "홈");
        // Runs the pending main-looper work, so the screen start or tab change that openBanner
        // causes has happened before the caller asserts on it.
        AppHost.idle();
    }

    @Test
    public void eachTargetOpensItsScreen() {
        RenewMainActivity main = (RenewMainActivity) AppHost.launchHome(15000);
        // Drops the screens started while the home page loaded, so the first check below sees the
        // banner's screen and not one from launch time.
        shadowOf(AppHost.app()).clearNextStartedActivities();

        // the main page's sale banner (util.BannerNavigator) opens its comic
        ((ViewGroup) main.findViewById(IdResources.layout_mid_banner)).getChildAt(0).performClick();
        // The first child of the mid banner layout is the banner the test clicks.
        assertEquals("crown_of_ash", AppHost.opened(RenewalEpisodeListActivity.class).getStringExtra("comic_key"));
        // its bottom banner opens the notice page, its floating banner the event page
        ((ViewGroup) main.findViewById(IdResources.layout_bottom_banner)).getChildAt(0).performClick();
        // The URL checks use endsWith, so they hold whatever base URL the server runs on.
        assertTrue(AppHost.opened(RenewalWebViewActivity.class).getStringExtra("url").endsWith("/api/Notice/view/1"));
        main.findViewById(IdResources.iv_floating_banner).performClick();
        assertTrue(AppHost.opened(RenewalWebViewActivity.class).getStringExtra("url").endsWith("/api/event"));

        // a top banner of the webtoon tabs opens its comic
        main.findViewById(IdResources.tabbar_button_webtoon).performClick();
        // The tab bar button moves the main screen to its webtoon section, and the sliding tab
        // with that label then shows WeeklyFragment.
        AppHost.tapText(main.findViewById(IdResources.sliding_tabs), "웹툰");
        // The top banner can only be clicked after the weekly response is stored in AppController,
        // so the test waits for it (10000 is the limit).
        AppHost.runUntil(() -> AppController.getInstance().getWeeklyResponse() != null, 10000);
        AppHost.fragment(main, WeeklyFragment.class).getView().findViewById(IdResources.banner_image).performClick();
        String key = AppHost.opened(RenewalEpisodeListActivity.class).getStringExtra("comic_key");
        // Either of two comics passes because this test does not fix which banner is showing; the
        // key is also the failure message.
        assertTrue(key, key.equals("moonlit_bakery") || key.equals("iron_garden"));

        // A relative link with _self opens the in-app web view, and the resulting URL ends with
        // /api/event, so the path is resolved against the server's api base.
        route(main, "_self", "/event", "");
        assertTrue(AppHost.opened(RenewalWebViewActivity.class).getStringExtra("url").endsWith("/api/event"));
        route(main, "_blank", "https://example.org/page", "");
        // _blank sends the absolute link to an outside viewer: it is the started intent's data,
        // not a url extra, so the check uses AppHost.opened() without a class.
        assertEquals("https://example.org/page", AppHost.opened().getDataString());
        route(main, "_payment", "a", "");
        // _payment passes the link on as the charge screen's t extra; the same "a" shows up as
        // &t=a in ChargeTest's auto-charge page.
        assertEquals("a", AppHost.opened(RenewalChargeActivity.class).getStringExtra("t"));
        route(main, "_theme", "2", "");
        // The grid screen is actually started because its comics arrive from the server; the wait
        // ends once two titles of theme 2 are on screen.
        Activity theme = AppHost.start(AppHost.opened(RenewalComicGridActivity.class));
        AppHost.runUntil(() -> AppHost.texts(theme).containsAll(List.of("손에 땀을 쥐는", "강철 정원")), 10000);
        route(main, "_webtoon_eplist", "/comic/ep_list/blue_hour", "");
        // The comic key comes from the last path segment of the link.
        assertEquals("blue_hour", AppHost.opened(RenewalEpisodeListActivity.class).getStringExtra("comic_key"));
        route(main, "_bomtoon_pds_pick", "2", "");
        // Both pick targets open one screen, told apart by extra_type 100 and 101; a default of 0
        // makes a missing extra fail the check.
        assertEquals(100, AppHost.opened(RenewalMainPdsPickListActivity.class).getIntExtra("extra_type", 0));
        route(main, "_publish_pds_pick", "2", "");
        assertEquals(101, AppHost.opened(RenewalMainPdsPickListActivity.class).getIntExtra("extra_type", 0));
        route(main, "_wating_bom", "", "");
        // The -1 default makes a missing quick_page_index fail rather than pass as 0.
        assertEquals(0, AppHost.opened(QuickMenuActivity.class).getIntExtra("quick_page_index", -1));
        route(main, "_coupon", "", "");
        AppHost.opened(CouponActivity.class);
        route(main, "_notice", "", "");
        assertTrue(AppHost.opened(RenewalWebViewActivity.class).getStringExtra("url").contains("/Notice"));
        route(main, "_alarm", "", "");
        assertEquals("alram", AppHost.opened(BoxListActivity.class).getStringExtra("box_type"));
        route(main, "_quick_page", "", "5");
        // With index 5, _quick_page sets quick_page_index to 1, while the target checked earlier
        // sets 0.
        assertEquals(1, AppHost.opened(QuickMenuActivity.class).getIntExtra("quick_page_index", -1));
        route(main, "_sale", "", "");
        AppHost.opened(RenewalSaleFreeListActivity.class);

        // the main tabs: the webtoon ranking tab, then the novel free tab
        route(main, "_webtoon_category", "", "6");
        // These two targets switch the main screen's own tabs instead of starting a screen: index
        // 6 gives tab 2 with bookshelf sub tab 5.
        assertEquals(2, main.getCurrentTab());
        assertEquals(5, main.getBookshelfSubTab());
        route(main, "_novel_category", "", "2");
        assertEquals(0, main.getCurrentTab());
        // Index 2 of _novel_category gives tab 0 with home sub tab 2.
        assertEquals(2, main.getHomeSubTab());

        // the gift box and the settings ask a guest to log in first
        route(main, "_gift", "", "");
        // Nobody is logged in here, so the gift target shows the LoginDialog under the tag LOGIN
        // instead of opening its screen.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LOGIN"));
        ((LoginDialog) main.getSupportFragmentManager().findFragmentByTag("LOGIN")).dismiss();
        // The dialog is dismissed and the looper run first, so the next lookup can only find a
        // dialog that the settings target opened.
        AppHost.idle();
        route(main, "_userinfo_setting", "", "");
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LOGIN"));
    }
}
