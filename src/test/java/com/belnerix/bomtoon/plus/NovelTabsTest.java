/*
 * Drives the novel section of the app under Robolectric. Each test launches the home screen,
 * clicks the top bar button to reach NovelBaseFragment, and may tap a title in its sliding tab
 * strip. It then polls with AppHost.runUntil until the wanted fragment shows the server's data.
 * The helpers shown and view look up the live fragment of a given class each time they are called,
 * so they work inside polling lambdas and after a tab rebuilds its views. Assertions use what a
 * person sees: texts, intent extras, stored preferences and row colours. The only internal state
 * checked is the home sub tab index and the responses cached on AppController.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.novelfragment.NovelBaseFragment;
import com.belnerix.bomtoon.lib.novelfragment.NovelFreeFragment;
import com.belnerix.bomtoon.lib.novelfragment.NovelGenreFragment;
import com.belnerix.bomtoon.lib.novelfragment.NovelHomeFragment;
import com.belnerix.bomtoon.lib.novelfragment.NovelRankFragment;
import com.belnerix.bomtoon.lib.novelfragment.WeeklyNovelFragment;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The five novel tabs, reached from the app's start through the top bar's novel button and the tab
 * strip, each checked by what the person sees on the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelTabsTest {
    static {
        // Runs once when the class loads, so whatever AppHost.server() sets up exists before the
        // first activity is launched; the tests only observe its data through the screens.
        AppHost.server();
    }

    /** Launches the app and opens the novel page from the top bar, as a person does. */
    private static Activity openNovels() {
        // The limit given to launchHome is larger than the 10000 each tab load gets below, because
        // the whole home screen has to come up first.
        Activity activity = AppHost.launchHome(15000);
        activity.findViewById(IdResources.tabbar_button_my).performClick();
        // Idling after the click lets the novel page attach before callers look up its fragments;
        // without it AppHost.fragment would be asked for a fragment that is not there yet.
        AppHost.idle();
        return activity;
    }

    /**
     * Clicks the text equal to title inside NovelBaseFragment's tab strip, so the Korean titles
     * the tests pass (장르, 무료, 1코인, 랭킹) must match the strip's labels exactly.
     */
    private static void tapTab(Activity activity, String title) {
        AppHost.tapText(AppHost.fragment(activity, NovelBaseFragment.class).getView()
                .findViewById(IdResources.novel_sliding_tabs), title);
    }

    private static List<String> shown(Activity activity, Class<? extends Fragment> type) {
        return AppHost.texts(AppHost.fragment(activity, type).getView());
    }

    /**
     * Searches only the fragment's own view hierarchy, so an id that several tabs reuse resolves
     * to the view of the requested tab.
     */
    private static View view(Activity activity, Class<? extends Fragment> type, int id) {
        return AppHost.fragment(activity, type).getView().findViewById(id);
    }

    @Test
    public void homeShowsItsSectionsAndMoreOpensTheList() {
        Activity activity = openNovels();
        // Waits for a known title instead of sleeping, because the home data loads asynchronously;
        // the checks that follow use one snapshot taken after it appears.
        AppHost.runUntil(() -> shown(activity, NovelHomeFragment.class).contains("검과 차"), 10000);
        List<String> home = shown(activity, NovelHomeFragment.class);
        assertTrue(home.contains("1코인 행복"));
        // a guest's ranking leaves the adult novel out
        assertTrue(home.containsAll(java.util.Arrays.asList("1", "겨울 편지", "2", "검과 차")));
        // containsAll ignores order, so it only proves that both rank numbers and both titles are
        // present; 비밀 무도회 must be missing for a guest.
        assertFalse(home.contains("비밀 무도회"));
        // the new novels, the PD picks and the events open their lists
        view(activity, NovelHomeFragment.class, IdResources.indicator_today_new_novel).performClick();
        // opened returns the intent that started the grid activity; the default of 0 makes a
        // missing extra fail the comparison with 106.
        assertEquals(106, AppHost.opened(RenewalComicGridActivity.class).getIntExtra("extra_type", 0));
        view(activity, NovelHomeFragment.class, IdResources.indicator_new_pdspick).performClick();
        assertEquals(102, AppHost.opened(RenewalMainPdsPickListActivity.class).getIntExtra("extra_type", 0));
        view(activity, NovelHomeFragment.class, IdResources.button_event_more).performClick();
        // The default is -1, so a missing quick_page_index cannot pass as page 1.
        assertEquals(1, AppHost.opened(QuickMenuActivity.class).getIntExtra("quick_page_index", -1));
        // the ranking "more" goes to the ranking tab, the one-coin "more" to the one-coin tab
        view(activity, NovelHomeFragment.class, IdResources.button_main_rank_more).performClick();
        // The rank tab's data arrives asynchronously and is cached on AppController, so the test
        // waits for that response before letting the pager settle.
        AppHost.runUntil(() -> AppController.getInstance().getNovelRankResponse() != null, 10000);
        settle();
        // getHomeSubTab reports the pager position: the ranking "more" lands on 4, and the
        // one-coin "more" below lands on 3.
        assertEquals(4, ((RenewMainActivity) activity).getHomeSubTab());
        assertTrue(shown(activity, NovelRankFragment.class).contains("겨울 편지"));
        // The one-coin button is still found in the home fragment's view even though the pager now
        // shows the ranking tab.
        view(activity, NovelHomeFragment.class, IdResources.button_one_coin_more).performClick();
        AppHost.runUntil(() -> AppController.getInstance().getNovelOneCoinResponse() != null, 10000);
        settle();
        assertEquals(3, ((RenewMainActivity) activity).getHomeSubTab());
        assertTrue(shown(activity, WeeklyNovelFragment.class).contains("겨울 편지"));
    }

    /** Lets the pager finish its move to the new tab and the tab lay out its list. */
    private static void settle() {
        // Moves the main looper's clock forward one second and runs everything that falls due, so
        // messages posted with a delay, such as the pager's scroll and the list layout, also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void genreTabSorts() {
        Activity activity = openNovels();
        tapTab(activity, "장르");
        AppHost.runUntil(() -> shown(activity, NovelGenreFragment.class).contains("검과 차"), 10000);
        view(activity, NovelGenreFragment.class, IdResources.layout_romance).performClick();
        // Waiting for 검과 차 to disappear proves the romance list has replaced the old one; 겨울 편지
        // remaining shows the reload kept the romance title.
        AppHost.runUntil(() -> !shown(activity, NovelGenreFragment.class).contains("검과 차"), 10000);
        assertTrue(shown(activity, NovelGenreFragment.class).contains("겨울 편지"));
    }

    @Test
    public void freeTabBannerSortAndEpisodeList() {
        Activity activity = openNovels();
        tapTab(activity, "무료");
        AppHost.runUntil(() -> shown(activity, NovelFreeFragment.class).contains("24시간마다 무료"), 10000);
        Spinner sort = (Spinner) view(activity, NovelFreeFragment.class, IdResources.sort_spinner);
        // Spinner position 3 is the entry that the check below finds stored as wait_free under
        // pref_novel_free_sort.
        sort.setSelection(3);
        // 겨울 편지 dropping out of the tab shows the list has reloaded with the new sort.
        AppHost.runUntil(() -> !shown(activity, NovelFreeFragment.class).contains("겨울 편지"), 10000);
        assertEquals("wait_free", ConfigStore.getInstance().getStringFromPrefs("0", "pref_novel_free_sort"));
        View banner = view(activity, NovelFreeFragment.class, IdResources.ll_novel_free_banner);
        // isShown alone would pass for a view collapsed to nothing, so a height above zero is also
        // required to prove the banner was laid out.
        assertTrue(banner.isShown() && banner.getHeight() > 0);
        banner.performClick();
        // Tapping the banner opens the episode list of the comic it shows, identified by
        // comic_key.
        assertEquals("sword_and_tea", AppHost.opened(RenewalEpisodeListActivity.class).getStringExtra("comic_key"));
    }

    @Test
    public void oneCoinTab() {
        Activity activity = openNovels();
        tapTab(activity, "1코인");
        AppHost.runUntil(() -> shown(activity, WeeklyNovelFragment.class).contains("겨울 편지"), 10000);
        // The one-coin tab lists 겨울 편지 but not 검과 차, so it filters rather than repeating the home
        // list.
        assertFalse(shown(activity, WeeklyNovelFragment.class).contains("검과 차"));
    }

    @Test
    public void rankingTab() {
        Activity activity = openNovels();
        tapTab(activity, "랭킹");
        AppHost.runUntil(() -> shown(activity, NovelRankFragment.class).contains("겨울 편지"), 10000);
        // The caption ending in 기준 is the ranking's reference line.
        assertTrue(shown(activity, NovelRankFragment.class).contains("2026-12-14 기준"));
        // the first comic is large; its rank did not move, so it shows the equal mark, not a count
        assertFalse(view(activity, NovelRankFragment.class, IdResources.textview_rank_up_count).isShown());
        assertTrue(view(activity, NovelRankFragment.class, IdResources.line_count_equal).isShown());
        // the row below moved up one (pink)
        RecyclerView list = (RecyclerView) view(activity, NovelRankFragment.class, IdResources.recycler_view);
        // row() searches only attached children, so the list is scrolled until the 검과 차 row is
        // bound and idled until it is laid out.
        list.scrollToPosition(3);
        AppHost.idle();
        // A move of one place up is drawn as the count 1 in renewal_hot_pink.
        assertRankMove(row(list, "검과 차"), R.color.renewal_hot_pink);
        // another sort is kept for the user and the list reloads with it
        list.scrollToPosition(0);
        AppHost.idle();
        ((Spinner) view(activity, NovelRankFragment.class, IdResources.rank_sort_spinner)).setSelection(1);
        // Both conditions are in one wait. Spinner position 1 must be stored as "4" and the
        // reloaded list must show 분류 4, so the test cannot pass on a preference written before the
        // reload.
        AppHost.runUntil(() -> "4".equals(ConfigStore.getInstance().getStringFromPrefs("0", "pref_novel_rank_sort"))
                && shown(activity, NovelRankFragment.class).contains("분류 4"), 10000);
    }

    /** The shown list row with this title. */
    private static View row(RecyclerView list, String title) {
        // Walks only the RecyclerView's attached children, so the wanted row must be on screen;
        // children without a title_top view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(IdResources.title_top);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Throws instead of returning null, so a missing row fails with its title in the message.
        throw new AssertionError("no row " + title);
    }

    /** The row shows a move of one place in this colour. */
    private static void assertRankMove(View row, int color) {
        TextView count = row.findViewById(IdResources.textview_rank_count);
        assertTrue(count.isShown());
        assertEquals("1", count.getText().toString());
        // getCurrentTextColor returns a colour value, so the resource id is resolved through the
        // app's resources before comparing.
        assertEquals(AppHost.app().getResources().getColor(color), count.getCurrentTextColor());
    }
}
