package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Search from the home's search button (ranking, text and tag search, no result) and the tag
 * taste search from the home's tag-search entry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    static final StandInServer SERVER = AppHost.server();

    /** Launches the app and taps a view of its home; returns the activity that the tap opened. */
    private static Activity tapOnHome(int viewId, Class<? extends Activity> expected) {
        Activity main = AppHost.launchHome(20000);
        main.findViewById(viewId).performClick();
        // Robolectric hands out each started intent once, so this takes the intent that the click
        // queued. The test then checks it and starts it by hand.
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHost.start(intent);
    }

    /**
     * Like AppHost.runUntil, but each round lays the screen out again and moves the main clock on by
     * a frame, as a device redraws while its images load; the ranking rows size themselves on those
     * layout passes.
     */
    private static void framesUntil(Activity activity, BooleanSupplier done) {
        // The limit is wall-clock time, not the looper's clock, which moves only in the 16 ms
        // steps below.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            activity.getWindow().getDecorView().requestLayout();
            // Advancing the paused main looper by 16 ms runs whatever was posted for that span,
            // including delayed callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            AppHost.runUntil(() -> true, 0);
            try {
                // The real sleep gives other threads time to deliver server answers and images
                // before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Returns -1 for a hidden list or one without an adapter, so a wait for a count such as 1
     * cannot match stale items in a list that is not on screen.
     */
    private static int shown(RecyclerView list) {
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : -1;
    }

    @Test
    public void rankingAndTextSearchOpenTheEpisodeList() {
        Activity search = tapOnHome(R.id.tabbar_button_search, SearchActivity.class);
        ViewGroup ranking = search.findViewById(R.id.layout_realtime);
        // Ten ranked tags, folded to five once laid out; "more" unfolds them. A guest's ranking counts no adult comics.
        framesUntil(search, () -> ranking.getChildCount() == 10 && ranking.getChildAt(5).getVisibility() == View.GONE);
        // The first ranked row must show the tag's word exactly once.
        assertEquals(1, java.util.Collections.frequency(AppHost.texts(ranking.getChildAt(0)), "마법"));
        search.findViewById(R.id.layout_button_realtime_more).performClick();
        assertEquals(View.VISIBLE, ranking.getChildAt(9).getVisibility());

        ((EditText) search.findViewById(R.id.et_search_text)).setText("빵");
        RecyclerView results = search.findViewById(R.id.search_recycler_view);
        // Both counts are required: the adapter must hold one result and the list must have laid
        // out one row, so that getChildAt(0) below exists.
        AppHost.runUntil(() -> shown(results) == 1 && results.getChildCount() == 1, 10000);
        assertTrue(AppHost.texts(results).contains("달빛 빵집"));

        results.getChildAt(0).performClick();
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RenewalEpisodeListActivity.class.getName(), opened.getComponent().getClassName());
        // The clicked row hands the comic over by its key, not its title, as the comic_key extra.
        assertEquals("moonlit_bakery", opened.getStringExtra("comic_key"));
    }

    @Test
    public void tagSearchAndNoResult() {
        Activity search = tapOnHome(R.id.tabbar_button_search, SearchActivity.class);
        EditText box = search.findViewById(R.id.et_search_text);
        RecyclerView results = search.findViewById(R.id.search_recycler_view);
        // "#마법" searches the tag: the three webtoons and the novel that carry it.
        box.setText("#마법");
        AppHost.runUntil(() -> shown(results) == 4, 10000);
        // A tag search also fills the tag-name header, showing the word without its leading #.
        assertEquals("마법", ((TextView) search.findViewById(R.id.tv_tag_name)).getText().toString());

        // An adult comic: a guest finds nothing and is offered the adult search, which logs in and searches again.
        box.setText("벨벳");
        View noData = search.findViewById(R.id.ll_no_data);
        AppHost.runUntil(() -> noData.getVisibility() == View.VISIBLE, 10000);
        assertEquals("'벨벳'에 대한 검색 결과가 없습니다.", ((TextView) search.findViewById(R.id.tv_no_data)).getText().toString());
        // After the adult-search tap, the login dialog is found once the looper idles.
        // AccountTest.login fills it, and the wait below sees the repeated search return the one
        // adult comic.
        search.findViewById(R.id.layout_search_adult).performClick();
        AppHost.idle();
        AccountTest.login(AccountTest.dialogView(search, "LOGIN"), "reader@example.com", "reader1234");
        AppHost.runUntil(() -> shown(results) == 1 && results.getChildCount() == 1, 10000);
        assertTrue(AppHost.texts(results).contains("벨벳 계약"));
    }

    @Test
    public void tagTasteSearchFindsComicsWithAllPickedTags() {
        Activity taste = tapOnHome(R.id.ll_taste_search, TagTasteSearchActivity.class);
        ViewGroup rows = taste.findViewById(R.id.layout_tag);
        // framesUntil keeps laying the screen out until the three tag rows are present.
        framesUntil(taste, () -> rows.getChildCount() == 3);
        tapTag(rows, "마법");
        tapTag(rows, "우주");
        // Each picked chip raises the count of chosen tags, so two taps read as 2.
        assertEquals("2", ((TextView) taste.findViewById(R.id.tv_tag_count)).getText().toString());

        taste.findViewById(R.id.rl_btn_tag_search).performClick();
        RecyclerView results = taste.findViewById(R.id.search_recycler_view);
        framesUntil(taste, () -> shown(results) == 1 && results.getChildCount() == 1);
        assertTrue(AppHost.texts(results).contains("강철 정원"));
    }

    /** Taps the tag chip whose word is text. */
    private static void tapTag(View root, String text) {
        // Matches the exact text, then clicks the TextView's parent view rather than the text
        // itself.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            ((View) root.getParent()).performClick();
            return;
        }
        // The return ends only this branch. The walk goes on through the other children, so every
        // view with that exact text has its parent clicked.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapTag(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
