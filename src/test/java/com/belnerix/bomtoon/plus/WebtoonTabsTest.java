/*
 * Drives the launched app's webtoon page under Robolectric and checks each of its tabs by what
 * shows on screen: titles, labels, text colour and whether views are visible. Each test starts
 * from openWebtoon, picks a tab by its visible title through tapTab, then polls with
 * AppHost.runUntil until the tab's fragment shows the expected titles, rather than checking once.
 * The helpers find a tab's page by its fragment class, so they work only while that fragment is
 * attached and has a view. Some checks also read the responses AppController holds and the sort
 * choices stored in ConfigStore.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.home.CompleteListFragment;
import com.belnerix.bomtoon.lib.home.FreeWebtoonFragment;
import com.belnerix.bomtoon.lib.home.PublishListFragment;
import com.belnerix.bomtoon.lib.home.RankWebtoonFragment;
import com.belnerix.bomtoon.lib.home.ShortStoryFragment;
import com.belnerix.bomtoon.lib.home.WeeklyFragment;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The six webtoon tabs, reached from the app's start through the top bar's webtoon button and the
 * tab strip, each checked by what the person sees on the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WebtoonTabsTest {
    static {
        // Runs once when the class loads, before any test method and so before any openWebtoon
        // call.
        AppHost.server();
    }

    /** Launches the app and opens the webtoon page from the top bar, as a person does. */
    private static Activity openWebtoon() {
        Activity activity = AppHost.launchHome(15000);
        // findViewById returns null, and performClick then throws, if the tab bar is not inflated
        // yet, so launchHome must return a home screen that is already laid out.
        activity.findViewById(IdResources.tabbar_button_webtoon).performClick();
        return activity;
    }

    private static void tapTab(Activity activity, String title) {
        // The tab is chosen by its visible title under the sliding_tabs view, so renaming a tab
        // label breaks the test but moving the tab does not.
        AppHost.tapText(activity.findViewById(IdResources.sliding_tabs), title);
    }

    private static List<String> shown(Activity activity, Class<? extends Fragment> type) {
        // AppHost.fragment(...).getView() is null if the fragment has no view, so call this only
        // after the tab has been opened.
        return AppHost.texts(AppHost.fragment(activity, type).getView());
    }

    /** The texts of the tab's page from the first one equal to from (a sort label) on. */
    private static List<String> shownFrom(Activity activity, Class<? extends Fragment> type, String from) {
        List<String> texts = shown(activity, type);
        // With no such label the result is empty, so contains gives false and runUntil keeps
        // polling instead of the call throwing; for example, texts [A, 최신순, B] read from 최신순 give
        // [최신순, B].
        int i = texts.indexOf(from);
        return i < 0 ? java.util.Collections.emptyList() : texts.subList(i, texts.size());
    }

    private static void tap(Activity activity, Class<? extends Fragment> type, int id) {
        AppHost.fragment(activity, type).getView().findViewById(id).performClick();
        // Lets the main looper run what the click posted before the caller's next check.
        AppHost.idle();
    }

    @Test
    public void freeTabSortIsKeptForTheUser() {
        Activity activity = openWebtoon();
        // Recent first: the two titles updated last lead the grid under the sort spinner.
        AppHost.runUntil(() -> shownFrom(activity, FreeWebtoonFragment.class, "최신순").contains("재의 왕관"), 10000);
        // the wait-free banner above turns by itself
        ViewPager banner = AppHost.fragment(activity, FreeWebtoonFragment.class).getView().findViewById(IdResources.banner_pager_webtoon_free);
        int first = banner.getCurrentItem();
        // Moves the paused main looper's clock on by six seconds and runs every task due in that
        // time, so timed page turns happen without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Any page change passes, so the check does not depend on which page comes next.
        assertNotEquals(first, banner.getCurrentItem());
        Spinner sort = AppHost.fragment(activity, FreeWebtoonFragment.class).getView().findViewById(IdResources.sort_spinner);
        // Position 3 is treated as the wait-free choice, as the stored value "wait_free" checked
        // below shows.
        sort.setSelection(3);
        // Wait-free only: the grid now holds the wait-free titles, most read first.
        AppHost.runUntil(() -> AppController.getInstance().getFreeResponse() != null && AppController.getInstance().getFreeResponse()
                .getData().getFreeComicItem().stream().noneMatch(c -> "두 룸메이트".equals(c.getComicName())), 10000);
        // The grid is now read from the 기다무 label rather than 최신순, since the label that shows
        // follows the chosen sort.
        assertTrue(shownFrom(activity, FreeWebtoonFragment.class, "기다무").contains("재의 왕관"));
        // The stored value is the sort's key and not the spinner position; "0" is only the default
        // passed in for a missing key.
        assertEquals("wait_free", ConfigStore.getInstance().getStringFromPrefs("0", "pref_free_sort"));
        // the next start opens the tab with the sort the user chose
        Activity again = openWebtoon();
        // A fresh launch must open straight onto the wait-free grid, which shows the sort is read
        // back from the stored preference rather than kept by the old activity.
        AppHost.runUntil(() -> shownFrom(again, FreeWebtoonFragment.class, "기다무").contains("재의 왕관"), 10000);
    }

    @Test
    public void weeklyTabByDay() {
        Activity activity = openWebtoon();
        tapTab(activity, "웹툰");
        // Waits for the weekly data before tapping a day, so the tap filters a loaded list.
        AppHost.runUntil(() -> AppController.getInstance().getWeeklyResponse() != null, 10000);
        tap(activity, WeeklyFragment.class, IdResources.layout_tuesday);
        AppHost.runUntil(() -> shown(activity, WeeklyFragment.class).contains("강철 정원"), 10000);
        // 달빛 빵집 is absent under Tuesday but returns under layout_all, which shows the day filter
        // narrows the list.
        assertFalse(shown(activity, WeeklyFragment.class).contains("달빛 빵집"));
        tap(activity, WeeklyFragment.class, IdResources.layout_all);
        AppHost.runUntil(() -> shown(activity, WeeklyFragment.class).contains("달빛 빵집"), 10000);
    }

    @Test
    public void completedTab() {
        Activity activity = openWebtoon();
        tapTab(activity, "완결");
        AppHost.runUntil(() -> shown(activity, CompleteListFragment.class).contains("야간 근무 유령들"), 10000);
        assertFalse(shown(activity, CompleteListFragment.class).contains("달빛 빵집"));
        // the recommended sort reloads the list and is shown as the chosen one
        tap(activity, CompleteListFragment.class, IdResources.layout_recommend);
        AppHost.runUntil(() -> shown(activity, CompleteListFragment.class).contains("비 갠 뒤"), 10000);
        TextView recommend = AppHost.fragment(activity, CompleteListFragment.class).getView().findViewById(IdResources.text_recommend);
        // The chosen sort is marked by text colour: getColor gives the ARGB int that is compared
        // with the label's current text colour.
        assertEquals(AppHost.app().getResources().getColor(R.color.renewal_hot_pink), recommend.getCurrentTextColor());
    }

    @Test
    public void shortStoriesTab() {
        Activity activity = openWebtoon();
        tapTab(activity, "단편");
        AppHost.runUntil(() -> shown(activity, ShortStoryFragment.class).contains("조용한 탐정"), 10000);
        List<String> popular = shown(activity, ShortStoryFragment.class);
        // Before the tap, 조용한 탐정 must come before 꼬마 요리사; after layout_recommend the wait below
        // holds until the order is reversed.
        assertTrue(popular.indexOf("조용한 탐정") < popular.indexOf("꼬마 요리사"));
        tap(activity, ShortStoryFragment.class, IdResources.layout_recommend);
        AppHost.runUntil(() -> {
            List<String> t = shown(activity, ShortStoryFragment.class);
            // The >= 0 check stops a missing 꼬마 요리사 (index -1) from passing as the first one.
            return t.indexOf("꼬마 요리사") >= 0 && t.indexOf("꼬마 요리사") < t.indexOf("조용한 탐정");
        }, 10000);
    }

    @Test
    public void publishTab() {
        Activity activity = openWebtoon();
        tapTab(activity, "만화");
        AppHost.runUntil(() -> shown(activity, PublishListFragment.class).contains("겨울 편지"), 10000);
        // the section of completed novels shows their count
        assertTrue(shown(activity, PublishListFragment.class).contains("+1"));
        tap(activity, PublishListFragment.class, IdResources.layout_romance);
        // Waits until 검과 차 leaves the list, so the romance filter has removed titles outside it.
        AppHost.runUntil(() -> !shown(activity, PublishListFragment.class).contains("검과 차"), 10000);
    }

    @Test
    public void rankingTab() {
        Activity activity = openWebtoon();
        tapTab(activity, "랭킹");
        AppHost.runUntil(() -> shown(activity, RankWebtoonFragment.class).contains("달빛 빵집"), 10000);
        assertTrue(shown(activity, RankWebtoonFragment.class).contains("2026-12-14 기준"));
        // the first comic moved up one place
        View first = AppHost.fragment(activity, RankWebtoonFragment.class).getView();
        // isShown is true only when the view and all its ancestors are visible and it is attached
        // to a window.
        assertTrue(first.findViewById(IdResources.textview_rank_up_count).isShown());
        // further down, a comic new to the ranking shows NEW instead of a move
        RecyclerView list = first.findViewById(IdResources.recycler_view);
        // RecyclerView lays out rows around position 5, and only rows that are laid out are
        // children, so the loop below searches only those.
        list.scrollToPosition(5);
        AppHost.idle();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(IdResources.title_top);
            if (t != null && "꼬마 요리사".equals(t.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        // If 꼬마 요리사 is not among the laid-out rows, row stays null, this call throws, and the test
        // fails.
        assertTrue(row.findViewById(IdResources.textview_new).isShown());
        assertFalse(row.findViewById(IdResources.textview_rank_count).isShown());
        // another sort is kept for the user and the list reloads in its order (most read first)
        list.scrollToPosition(0);
        AppHost.idle();
        ((Spinner) first.findViewById(IdResources.rank_sort_spinner)).setSelection(3);
        AppHost.runUntil(() -> "0".equals(ConfigStore.getInstance().getStringFromPrefs("0", "pref_rank_sort"))
                && shown(activity, RankWebtoonFragment.class).contains("분류 0") && rankOf("비 갠 뒤") < rankOf("꼬마 요리사"), 10000);
    }

    /** The place of the title in the ranking the app holds. */
    private static int rankOf(String title) {
        List<String> titles = new java.util.ArrayList<>();
        AppController.getInstance().getRankResponse().getData().getRankComicItem().forEach(c -> titles.add(c.getComicName()));
        // Gives -1 for an absent title, which would sort before every ranked title in the
        // comparison above.
        return titles.indexOf(title);
    }
}
