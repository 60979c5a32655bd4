/*
 * Opens the quick menu from the home screen, as a guest or after EpisodeTest.loggedIn, and checks
 * each of its tabs. It covers the wait-free event list and its sort spinner, the rent tab and its
 * category buttons, recreating the screen, logging in from inside the menu, the hot clip tab with
 * its clip viewer, and the event lottery. Every tab loads from SERVER asynchronously, so each test
 * waits with runUntil on page texts, child counts or fragment responses. Native graphics mode
 * makes Robolectric measure and draw views for real.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.quick.GenreFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.HotClipFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickEventFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickHotClipPopupActivity;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickRentFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.EventPopupView;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The quick menu as the home opens it: the wait-free list and its sort, a list tab and its sort
 * tabs, the hot clip tab of an adult user with its clip viewer, and the event lottery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickMenuTest {
    /**
     * Kept only for the lottery record check at the end; AppHost.server() also prepares the data
     * the menu loads.
     */
    static final StandInServer SERVER = AppHost.server();

    /** The shown alert whose message tells the draw's outcome, or null. */
    private static AlertDialog lotteryAlert() {
        // Matches on the message's opening line, so other alerts shown during the test are
        // ignored.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && shadowOf((AlertDialog) d).getMessage().toString().startsWith("아쉽지만 다음 기회에!\n")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Picks the sort spinner's entry with this label. */
    private static void select(Spinner sort, String label) {
        // There is no break: if a label repeats, the last match is selected, and if none matches,
        // the selection is left unchanged.
        for (int i = 0; i < sort.getCount(); i++) {
            if (label.equals(sort.getItemAtPosition(i))) {
                sort.setSelection(i);
            }
        }
    }

    @Test
    public void waitFreeListAndItsSort() {
        Activity main = EpisodeTest.loggedIn("reader@example.com", "reader1234");
        QuickMenuActivity quick = (QuickMenuActivity) AppHost.tapAndOpen(main, R.id.iv_waitfree_btn);
        View page = AppHost.fragment(quick, QuickEventFragment.class).getView();
        // The page is ready once its count line reads 전체 3작품.
        AppHost.runUntil(() -> AppHost.texts(page).contains("전체 3작품"), 10000);

        // Each sort of the spinner asks the server again: the reader's recent wait-free comic, then all,
        // then only the romance title.
        Spinner sort = page.findViewById(R.id.sort_spinner);
        // The counts go 1, then 3, then 1 again, and each wait needs the count to change, which
        // proves the reload happened.
        select(sort, "최근 본 작품");
        AppHost.runUntil(() -> AppHost.texts(page).contains("전체 1작품"), 10000);
        select(sort, "전체");
        AppHost.runUntil(() -> AppHost.texts(page).contains("전체 3작품"), 10000);
        select(sort, "로맨스");
        AppHost.runUntil(() -> AppHost.texts(page).contains("전체 1작품"), 10000);
    }

    @Test
    public void rentTabAndItsSortTabs() {
        QuickMenuActivity quick = (QuickMenuActivity) AppHost.tapAndOpen(AppHost.launchHome(20000), R.id.iv_rent_btn);
        // getRentIndex gives the pager position that the rent button must open on, and the
        // category label must read 대여.
        assertEquals(QuickMenuActivity.getRentIndex(), ((ViewPager) quick.findViewById(R.id.viewpager_base_webtoon)).getCurrentItem());
        assertEquals("대여", ((TextView) quick.findViewById(R.id.category_name)).getText().toString());
        View page = AppHost.fragment(quick, QuickRentFragment.class).getView();
        AppHost.runUntil(() -> AppHost.texts(page).contains("달빛 빵집"), 10000);

        // The layout_bl category replaces the list: 두 룸메이트 appears and 달빛 빵집 is gone.
        page.findViewById(R.id.layout_bl).performClick();
        AppHost.runUntil(() -> AppHost.texts(page).contains("두 룸메이트"), 10000);
        assertFalse(AppHost.texts(page).contains("달빛 빵집"));
        // the publish sort lists the novels for rent
        page.findViewById(R.id.layout_publish).performClick();
        AppHost.runUntil(() -> AppHost.texts(page).contains("겨울 편지"), 10000);
    }

    @Test
    public void theQuickMenuTurned() {
        Activity main = EpisodeTest.loggedIn("reader@example.com", "reader1234");
        QuickMenuActivity quick = (QuickMenuActivity) AppHost.tapAndOpen(main, R.id.iv_waitfree_btn);
        View page = AppHost.fragment(quick, QuickEventFragment.class).getView();
        AppHost.runUntil(() -> AppHost.texts(page).contains("전체 3작품"), 10000);

        // recreated (the device turned): the tabs come back without their menu, and the screen closes
        quick.recreate();
        AppHost.idle();
        // getCurrentActivity gives the activity AppController tracks, which after recreate is the
        // rebuilt one.
        assertTrue(AppController.getInstance().getCurrentActivity().isFinishing());
    }

    @Test
    public void loginInTheMenuKeepsItsTabPositions() {
        // The guest's menu has no hot clip tab; logging in there as an adult reader does not add one,
        // so the genre tab stays at 4 and loads when selected.
        QuickMenuActivity quick = (QuickMenuActivity) AppHost.tapAndOpen(AppHost.launchHome(20000), R.id.iv_rent_btn);
        // An AtomicReference lets the callback store the outcome and the polling lambda read it
        // from another closure; null means no answer yet.
        AtomicReference<String> login = new AtomicReference<>();
        quick.loginWithIdPassword("reader@example.com", "reader1234", new BaseActivity.LoginCallback() {
            public void onSuccess(String message) {
                login.set("ok");
            }

            public void onFailure(String message) {
                login.set("failed: " + message);
            }
        });
        AppHost.runUntil(() -> login.get() != null, 10000);
        // The failure message, if any, is kept in the value, so a failed login shows why.
        assertEquals("ok", login.get());

        // Tab 4 is still the genre tab, because the guest's tab list, which has no hot clip tab,
        // is kept after the login.
        quick.selectTab(4);
        GenreFragment genre = AppHost.fragment(quick, GenreFragment.class);
        AppHost.runUntil(() -> genre.getGenreResponse() != null, 10000);
    }

    @Test
    public void hotClipsForAnAdultReader() {
        Activity main = EpisodeTest.loggedIn("reader@example.com", "reader1234");
        ((BaseActivity) main).openQuickMenuAt(4);
        QuickMenuActivity quick = (QuickMenuActivity) AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        assertTrue(AppHost.texts(quick).contains("핫클립"));
        HotClipFragment hot = AppHost.fragment(quick, HotClipFragment.class);
        RecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        // The reader's "본 작품" clips: the two comics in the reader's recent list.
        AppHost.runUntil(() -> hot.getHotClipResponse() != null && list.getChildCount() > 2, 10000);
        // The reader's recent list holds two comics, so two hot clip comics are expected.
        assertEquals(2, hot.getHotClipResponse().getHotClipComics().size());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(QuickHotClipPopupActivity.class.getName(), opened.getComponent().getClassName());
        Activity viewer = AppHost.start(opened);
        // The clip viewer's pager is the first child of the content frame.
        ViewPager clips = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        AppHost.runUntil(() -> clips.getAdapter().getCount() == 2, 10000);
        // The viewer holds both clips and opens on index 1, the clip of the row that was tapped.
        assertEquals(1, clips.getCurrentItem());
    }

    @Test
    public void eventLotteryDraw() {
        Activity main = EpisodeTest.loggedIn("reader@example.com", "reader1234");
        QuickMenuActivity quick = (QuickMenuActivity) AppHost.tapAndOpen(main, R.id.iv_waitfree_btn);
        ViewGroup root = AppHost.fragment(quick, QuickEventFragment.class).getView().findViewById(R.id.layout_root);
        // The event popup is appended as the root's last child once the event data loads.
        AppHost.runUntil(() -> root.getChildAt(root.getChildCount() - 1) instanceof EventPopupView, 10000);

        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
        // A lost draw: one alert tells so and the progress overlay is gone.
        AppHost.runUntil(() -> lotteryAlert() != null, 10000);
        // Exactly one showing AlertDialog proves the result was not announced twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()).count());
        assertFalse(AppHost.texts(quick).contains("이벤트 정보를 불러오는 중입니다."));
        // hasDrawnLottery with "episode" shows that the draw reached SERVER, not just the screen.
        assertTrue(SERVER.hasDrawnLottery("reader@example.com", "episode"));
    }
}
