package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;
import com.belnerix.bomtoon.lib.renewal.main.RenewalBottomRecentActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainFragment;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainLoginFragment;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.BonusCoinDialogFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.FullPopupDialogFragment;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The home screens from the app's start: the logged-out and logged-in homes, the lists they open,
 * the guides and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static {
        AppHost.server();
    }

    /** Launches the app and waits until the home shows the server's comics. */
    private static Activity home() {
        Activity activity = AppHost.launch();
        AppHost.runUntil(() -> AppHost.texts(activity).contains("강철 정원"), 20000);
        return activity;
    }

    private static View page(Activity activity, Class<? extends Fragment> type) {
        return AppHost.fragment(activity, type).getView();
    }

    private static Intent nextStarted() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void loggedOutHomeShowsBannersRankingAndRefreshes() throws Exception {
        Activity activity = home();
        View home = page(activity, RenewalMainFragment.class);
        MainResponseVO.MainDataVO data = AppController.getInstance().getMainResponse().getData();

        // the top banners turn by themselves
        ViewPager banners = home.findViewById(R.id.banner_pager);
        int first = banners.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotEquals(first, banners.getCurrentItem());

        // the ranking starts folded to three and unfolds to the server's whole ranking
        RecyclerView rank = home.findViewById(R.id.recycler_main_rank);
        assertEquals(3, rank.getAdapter().getItemCount());
        home.findViewById(R.id.layout_button_main_rank_more).performClick();
        assertEquals(data.getRankComicItem().size(), rank.getAdapter().getItemCount());
        assertEquals("접기", ((TextView) home.findViewById(R.id.textview_rank_more)).getText().toString());

        // the tag-search entry opens the taste search
        home.findViewById(R.id.ll_taste_search).performClick();
        assertEquals(TagTasteSearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the server's popup, set to "not today", stays away when pull to refresh loads /main again
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        fm.findFragmentByTag("renewFullPopupBanner").getView().findViewById(R.id.layout_check_box).performClick();
        AppHost.idle();
        assertNull(fm.findFragmentByTag("renewFullPopupBanner"));
        MainResponseVO before = AppController.getInstance().getMainResponse();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppHost.runUntil(() -> AppController.getInstance().getMainResponse() != before, 10000);
        AppHost.idle();
        assertTrue(AppHost.texts(activity).contains("강철 정원"));
        assertNull(fm.findFragmentByTag("renewFullPopupBanner"));
        // the server's next popup shows instead, in the kind its banner type asks for
        assertNotNull(fm.findFragmentByTag("renewPopupBanner"));
    }

    /** Taps the view, opens what it started as the system would, and waits until it shows the text. */
    private static Activity open(View view, String text) {
        view.performClick();
        Activity list = AppHost.start(nextStarted());
        AppHost.runUntil(() -> AppHost.texts(list).contains(text), 20000);
        return list;
    }

    @Test
    public void theHomesListsOpenWithTheServersComics() {
        View home = page(home(), RenewalMainFragment.class);
        // new comics (type 100), the million page (type 101), the PD picks and the sale banners
        assertEquals(RenewalComicGridActivity.class,
                open(home.findViewById(R.id.indicator_sinbak_webtoon), "달빛 빵집").getClass());
        assertEquals(RenewalComicListActivity.class,
                open(home.findViewById(R.id.button_million_comic_more), "강철 정원").getClass());
        assertEquals(RenewalMainPdsPickListActivity.class,
                open(home.findViewById(R.id.indicator_new_pdspick), "비 오는 날 보기 좋은").getClass());
        Activity sale = open(home.findViewById(R.id.indicator_sale_free_comic), "할인 더보기");
        assertEquals(RenewalSaleFreeListActivity.class, sale.getClass());
        // the sale list's banner opens its comic
        RecyclerView banners = sale.findViewById(R.id.recyclerview_comic_list);
        banners.getChildAt(1).performClick();
        assertEquals("crown_of_ash", nextStarted().getStringExtra("comic_key"));
    }

    /** Logs in as the server's reader through the home's adult choice and the app's login dialog. */
    private static Activity loggedInHome() {
        // each case starts with the reader's popups not yet closed on the server
        AppHost.server().forgetPopups("reader@example.com");
        Activity activity = home();
        // the logged-out home's popup closed first
        AppHost.fragment(activity, FullPopupDialogFragment.class).getView().findViewById(R.id.btn_close).performClick();
        page(activity, RenewalMainFragment.class).findViewById(R.id.layout_only_adult).performClick();
        AppHost.idle();
        View dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("LOGIN").getView();
        AccountTest.login(dialog, "reader@example.com", "reader1234");
        AppHost.runUntil(() -> AppController.getUserData().isLogin() && AppController.getInstance().getMainResponse() != null
                && ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                        .anyMatch(f -> f instanceof RenewalMainLoginFragment && f.getView() != null), 10000);
        return activity;
    }

    @Test
    public void loggedInHomeShowsTheReadersRecentComicAndSetsTheShowStatus() {
        Activity activity = loggedInHome();
        View home = page(activity, RenewalMainLoginFragment.class);
        // the server's popup, closed, is marked as seen on the server
        View popup = AppHost.fragment(activity, FullPopupDialogFragment.class).getView();
        popup.findViewById(R.id.btn_close).performClick();
        AppHost.runUntil(() -> AppHost.server().hasSeenPopup("reader@example.com", "banner_5"), 10000);
        // the reader's bonus coins show in their popup until confirmed on the server
        AppHost.fragment(activity, BonusCoinDialogFragment.class).getView().findViewById(R.id.tv_confirm).performClick();
        AppHost.runUntil(() -> AppHost.server().hasSeenPopup("reader@example.com", "coin_banner:1:bronze"), 10000);
        // both million sections, of comics and of novels
        assertEquals("밀리언 소설", ((TextView) home.findViewById(R.id.textview_million_page_novel)).getText().toString());
        // "for you" greets the reader by the server's name
        assertEquals("독자님,", ((TextView) home.findViewById(R.id.textview_main_for_u_name)).getText().toString());
        // the gift badge counts the reader's two open gifts on the server
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_main_gift_count)).getText().toString());
        // the recent-comic bar shows the reader's last comic and episode read and opens the recent list
        assertEquals("달빛 빵집", ((TextView) home.findViewById(R.id.textview_recentcomic_title)).getText().toString());
        assertEquals("3화", ((TextView) home.findViewById(R.id.textview_recentcomic_desc)).getText().toString());
        Activity recent = open(home.findViewById(R.id.iv_list_button), "강철 정원");
        assertEquals(RenewalBottomRecentActivity.class, recent.getClass());

        // the app-type bar changes the show status on the server to all ages
        home.findViewById(R.id.layout_all_generation).performClick();
        AppHost.runUntil(() -> "2".equals(AppHost.server().getShowStatus("reader@example.com"))
                && AppController.getUserData().getAppAgeType() == AppTypeAnimationBar.enumAppType.ALLAGE, 10000);
        // and back to full: the reader is an adult on the server, so no adult auth comes first
        home.findViewById(R.id.layout_full_version).performClick();
        AppHost.runUntil(() -> "1".equals(AppHost.server().getShowStatus("reader@example.com")), 10000);
    }

    @Test
    public void theHomeGuidesShowOnceAfterAnother() {
        FragmentActivity activity = (FragmentActivity) home();
        // the swipe guide, tapped away, leads to the recent-comic guide; each is marked as seen
        DialogFragment swipe = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("guide_main_02");
        swipe.getView().performClick();
        AppHost.idle();
        DialogFragment recent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("guide_main_01");
        assertTrue(recent.getDialog().isShowing());
        recent.getView().performClick();
        AppHost.idle();
        assertTrue(ConfigStore.getInstance().getBool("guide_main_02"));
        assertTrue(ConfigStore.getInstance().getBool("guide_main_01"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("guide_main_01"));
    }

    @Test
    public void theBonusPopupIsAnsweredAfterTheAppHasGoneAway() {
        Activity activity = loggedInHome();
        AppHost.fragment(activity, FullPopupDialogFragment.class).getView().findViewById(R.id.btn_close).performClick();
        BonusCoinDialogFragment bonus = AppHost.fragment(activity, BonusCoinDialogFragment.class);
        bonus.getView().findViewById(R.id.tv_confirm).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        AppHost.runUntil(() -> AppHost.server().hasSeenPopup("reader@example.com", "coin_banner:1:bronze")
                && (bonus.getDialog() == null || !bonus.getDialog().isShowing()), 10000);
    }

    @Test
    public void theLoggedInHomeTurnsWhileItsPopupsAreUp() {
        Activity activity = loggedInHome();
        AppHost.fragment(activity, FullPopupDialogFragment.class).getView().findViewById(R.id.btn_close).performClick();
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("noticebanner"));
        assertNotNull(AppHost.fragment(activity, BonusCoinDialogFragment.class));
        // the popups are built again with the screen, which then starts the app again
        activity.recreate();
        AppHost.idle();
        assertEquals(com.belnerix.bomtoon.lib.SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMainScreenGoesWhileTheSwipeGuideIsUp() {
        Activity activity = home();
        // recreated (the device turned): the old screen and its guide go, the new one starts the app again
        activity.recreate();
        AppHost.idle();
        assertTrue(ConfigStore.getInstance().getBool("guide_main_02"));
        assertEquals(com.belnerix.bomtoon.lib.SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnTheHomeAsksAndEndsTheApp() {
        Activity activity = home();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> ShadowProcess.wasKilled(Process.myPid()), 10000);
        assertTrue(activity.isFinishing());
    }
}
