package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalHorizontalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalPublicationViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The viewers as the episode list opens them: webtoon images decrypted and shown, the paged text
 * viewer with its kept settings and page, the book viewer, buying the next episode from the viewer,
 * the network dialog when there is no connection, and an opinion sent from the viewer's last row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    static final StandInServer SERVER = AppHost.server();

    /** Starts the app, logs in with the app's id/password login and opens the comic's episode list. */
    private static RenewalEpisodeListActivity episodeList(String user, String password, String comic) {
        Activity main = EpisodeTest.loggedIn(user, password);
        RenewalEpisodeListActivity.startNewTask(main, comic, "home", null);
        RenewalEpisodeListActivity list =
                (RenewalEpisodeListActivity) AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        // the header row shows before the episodes arrive; wait for the rows
        AppHost.runUntil(() -> ((RecyclerView) list.findViewById(IdResources.episode_list_view)).getAdapter().getItemCount() > 1, 10000);
        return list;
    }

    /** Opens the episode the way the list does and returns the viewer it started. */
    private static Activity openViewer(RenewalEpisodeListActivity list, String comic, String episode,
            boolean publication, boolean text) {
        list.openViewer(comic, episode, publication, false, false, null, text);
        return AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** The colour in the middle of the first image under root that shows a loaded bitmap, or 0. */
    private static int shownColour(View root) {
        if (root instanceof ImageView) {
            Drawable d = ((ImageView) root).getDrawable();
            if (d instanceof TransitionDrawable) {
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
                    : d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
            return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                int c = shownColour(((ViewGroup) root).getChildAt(i));
                if (c != 0) {
                    return c;
                }
            }
        }
        return 0;
    }

    /** Whether the colour is the given one, within what a 16-bit decode keeps of it. */
    private static boolean near(int colour, String expected) {
        int e = Color.parseColor(expected);
        return Math.abs(Color.red(colour) - Color.red(e)) < 9 && Math.abs(Color.green(colour) - Color.green(e)) < 9
                && Math.abs(Color.blue(colour) - Color.blue(e)) < 9;
    }

    /** The screen's texts with the no-break spaces the text viewer lays its lines out with as spaces. */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (String t : AppHost.texts(activity)) {
            out.add(t.replace('\u00A0', ' '));
        }
        return out;
    }

    private static String pageNumber(Activity viewer) {
        return ((TextView) viewer.findViewById(IdResources.textview_num_seekbar)).getText().toString();
    }

    @Test
    public void webtoonViewerShowsDecryptedImages() {
        RenewalEpisodeListActivity list = episodeList("reader@example.com", "reader1234", "moonlit_bakery");
        Activity viewer = openViewer(list, "moonlit_bakery", "1", false, false);
        assertTrue(viewer instanceof RenewalVerticalViewerActivity);
        // The image paths arrive encrypted; the page shows the picture the decrypted path serves.
        AppHost.runTimedUntil(() -> viewer.findViewById(IdResources.iv_viewer_row_1) != null
                && near(shownColour(viewer.findViewById(IdResources.iv_viewer_row_1)), "#E57373"), 10000);
        assertFalse(AppHost.texts(viewer).contains("이미지를 불러오는 중입니다."));
        assertTrue(AppHost.texts(viewer).contains("1 / 3"));

        // The menu's like button says what a tap does, and changes once the server has the like.
        viewer.findViewById(IdResources.toolbar_list_button).performClick();
        assertTrue(AppHost.texts(viewer).contains("찜하기"));
        viewer.findViewById(IdResources.textview_like_episode_button).performClick();
        AppHost.runTimedUntil(() -> AppHost.texts(viewer).contains("찜 해제"), 5000);
    }

    @Test
    public void textViewerPagesAndKeepsSettingsAndPage() {
        RenewalEpisodeListActivity list = episodeList("reader@example.com", "reader1234", "winter_letters");
        Activity viewer = openViewer(list, "winter_letters", "1", false, true);
        assertTrue(viewer instanceof RenewalHorizontalTextViewerActivity);
        AppHost.runTimedUntil(() -> texts(viewer).contains("창밖으로 눈이 내렸다."), 8000);
        assertEquals("1 / 1", pageNumber(viewer));

        // Larger letters need more pages.
        viewer.findViewById(IdResources.iv_setting_button).performClick();
        for (int i = 0; i < 8; i++) {
            viewer.findViewById(IdResources.iv_text_size_up).performClick();
        }
        AppHost.runTimedUntil(() -> !pageNumber(viewer).endsWith("/ 1"), 8000);
        String pages = pageNumber(viewer).substring(pageNumber(viewer).indexOf('/'));

        // The right side of the page turns it.
        ViewPager pager = viewer.findViewById(IdResources.viwepager_text_viewer);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(IdResources.right_button).performClick();
        AppHost.runTimedUntil(() -> pageNumber(viewer).equals("2 " + pages), 5000);

        // Leaving and opening the episode again keeps the letter size and the page.
        // Back on a viewer that is not the task's root ends in finish(), which Robolectric's back skips.
        viewer.finish();
        AppHost.idle();
        Activity again = openViewer(list, "winter_letters", "1", false, true);
        AppHost.runTimedUntil(() -> pageNumber(again).equals("2 " + pages), 8000);

        // Switching to the scrolling text viewer keeps the page too.
        again.findViewById(IdResources.toolbar_list_button).performClick();
        again.findViewById(IdResources.change_publication_viewer_layout).performClick();
        Activity scrolling = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        assertTrue(scrolling instanceof RenewalVerticalTextViewerActivity);
        AppHost.runTimedUntil(() -> pageNumber(scrolling).startsWith("2 /"), 8000);
    }

    @Test
    public void scrollingTextViewerCountsPagesFromOne() {
        RenewalEpisodeListActivity list = episodeList("reader@example.com", "reader1234", "winter_letters");
        RenewalVerticalTextViewerActivity.startViewer(list, "winter_letters", "1", "겨울 편지", false, false, 0);
        Activity viewer = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.runTimedUntil(() -> texts(viewer).contains("창밖으로 눈이 내렸다."), 8000);
        viewer.findViewById(IdResources.iv_setting_button).performClick();
        for (int i = 0; i < 8; i++) {
            viewer.findViewById(IdResources.iv_text_size_up).performClick();
        }
        AppHost.runTimedUntil(() -> !pageNumber(viewer).endsWith("/ 1"), 8000);
        String pages = pageNumber(viewer).substring(pageNumber(viewer).indexOf('/'));

        // With the controls hidden by a tap on the text, a little way down the first page is still page 1.
        viewer.findViewById(IdResources.layout_touch).performClick();
        ((NestedScrollView) viewer.findViewById(IdResources.scroll_view)).scrollTo(0, 10);
        assertEquals("1 " + pages, pageNumber(viewer));
    }

    @Test
    public void publicationViewerShowsBookPages() {
        // A comic the server offers as a book: the webtoon viewer's menu switches to the book viewer.
        RenewalEpisodeListActivity list = episodeList("reader@example.com", "reader1234", "crown_of_ash");
        Activity webtoon = openViewer(list, "crown_of_ash", "1", false, false);
        AppHost.runTimedUntil(() -> pageNumber(webtoon).equals("1 / 3"), 8000);
        webtoon.findViewById(IdResources.toolbar_list_button).performClick();
        webtoon.findViewById(IdResources.change_publication_viewer_layout).performClick();
        Activity viewer = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        assertTrue(viewer instanceof RenewalPublicationViewerActivity);
        ViewPager pager = viewer.findViewById(IdResources.publication_pager_renewal);
        AppHost.runTimedUntil(() -> pager.getAdapter().getCount() == 3 && near(shownColour(((FragmentPagerAdapter)
                pager.getAdapter()).getItem(pager.getCurrentItem()).getView()), "#A1887F"), 10000);
        // Right-to-left reading opens on the last pager item, which is the book's first page.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("1 / 3", pageNumber(viewer));
        // The reader chose the book view: the list now opens the comic's episodes in it.
        RecyclerView rows = list.findViewById(IdResources.episode_list_view);
        rows.scrollToPosition(1);
        AppHost.idle();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.opened(RenewalPublicationViewerActivity.class);
    }

    @Test
    public void nextEpisodeIsBoughtFromTheViewer() {
        int coins = SERVER.getCoins("young@example.com");
        SERVER.setCoins("young@example.com", 10);
        try {
            RenewalEpisodeListActivity list = episodeList("young@example.com", "young5678", "iron_garden");
            FragmentActivity viewer = (FragmentActivity) openViewer(list, "iron_garden", "2", false, false);
            AppHost.runTimedUntil(() -> pageNumber(viewer).equals("1 / 3"), 8000);
            viewer.findViewById(IdResources.next_layout).performClick();
            AppHost.runTimedUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("viwer_episode_purchase") != null, 5000);
            DialogFragment popup = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("viwer_episode_purchase");
            assertTrue(AppHost.texts(popup.getDialog().getWindow().getDecorView()).contains("3화 소장"));
            popup.getDialog().findViewById(IdResources.episode_layout).performClick();
            popup.getDialog().findViewById(IdResources.textview_popup_button).performClick();

            AtomicReference<Intent> next = new AtomicReference<>();
            AppHost.runTimedUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
            assertTrue(SERVER.ownsEpisode("young@example.com", "iron_garden", "3"));
            assertEquals(7, SERVER.getCoins("young@example.com"));
            Activity third = AppHost.start(next.get());
            AppHost.runUntil(() -> AppHost.texts(third).contains("3화"), 5000);
        } finally {
            SERVER.setCoins("young@example.com", coins);
        }
    }

    @Test
    public void nextOfTheLastEpisodeShowsTheLastEpisodePopup() {
        SERVER.setCoins("reader@example.com", 30);
        RenewalEpisodeListActivity list = episodeList("reader@example.com", "reader1234", "after_rain");
        RecyclerView rows = list.findViewById(IdResources.episode_list_view);
        rows.scrollToPosition(7);
        AppHost.idle();
        View last = rows.findViewHolderForAdapterPosition(7).itemView;
        assertTrue(AppHost.texts(last).contains("7화"));
        last.performClick();
        AppHost.idle();
        list.findViewById(IdResources.bottom_buy_btn).performClick();
        AtomicReference<Intent> seven = new AtomicReference<>();
        AppHost.runTimedUntil(() -> seven.updateAndGet(i -> i != null ? i : shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
        FragmentActivity viewer = (FragmentActivity) AppHost.start(seven.get());
        AppHost.runTimedUntil(() -> pageNumber(viewer).equals("1 / 3"), 8000);
        // A completed comic's last episode: the server answers error_last_episode.
        viewer.findViewById(IdResources.next_layout).performClick();
        AppHost.runTimedUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("viwer_last_episode_dialog") != null, 5000);
        DialogFragment popup = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("viwer_last_episode_dialog");
        assertTrue(AppHost.texts(popup.getDialog().getWindow().getDecorView()).contains("마지막 회차입니다."));
    }

    @Test
    public void nextWithoutANetworkShowsTheNetworkDialog() {
        RenewalEpisodeListActivity list = episodeList("reader@example.com", "reader1234", "moonlit_bakery");
        Activity viewer = openViewer(list, "moonlit_bakery", "1", false, false);
        AppHost.runTimedUntil(() -> pageNumber(viewer).equals("1 / 3"), 8000);
        shadowOf((ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        viewer.findViewById(IdResources.next_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("네트워크 연결을 확인해 주세요.", shadowOf(dialog).getMessage().toString());
    }

    /** Smart auto-charge offered by the viewer of a comic without a package (quiet_detective has none). */
    @Test
    public void smartAutoChargeIsOfferedButAddsNoCoins() {
        String young = "young@example.com";
        int coins = SERVER.getCoins(young);
        SERVER.setCoins(young, 1);
        SERVER.setSmartAuto(young, true);
        try {
            RenewalEpisodeListActivity list = episodeList(young, "young5678", "quiet_detective");
            FragmentActivity viewer = (FragmentActivity) openViewer(list, "quiet_detective", "2", false, false);
            AppHost.runTimedUntil(() -> pageNumber(viewer).equals("1 / 3"), 8000);
            viewer.findViewById(IdResources.next_layout).performClick();
            AppHost.runTimedUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("viwer_episode_purchase") != null, 5000);
            DialogFragment popup = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("viwer_episode_purchase");
            popup.getDialog().findViewById(IdResources.episode_layout).performClick();
            popup.getDialog().findViewById(IdResources.textview_popup_button).performClick();

            // Too few coins with smart auto-charge on: SmartAutoPopup offers the charge.
            AppHost.runTimedUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("episode_purchase_multi_smart_error") != null, 5000);
            DialogFragment smart = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("episode_purchase_multi_smart_error");
            AppHost.idle();
            assertTrue(AppHost.texts(smart.getView()).contains("필요 코인 2"));
            // The stand-in refuses the charge: no coins are added and nothing is bought.
            smart.getView().findViewById(IdResources.bottom_button).performClick();
            AppHost.runTimedUntil(() -> smart.getDialog() == null || !smart.getDialog().isShowing(), 5000);
            assertEquals(1, SERVER.getCoins(young));
            assertFalse(SERVER.ownsEpisode(young, "quiet_detective", "3"));
            // the charge it asked for names the coins that were missing
            assertTrue(SERVER.getLogs().stream().anyMatch(l -> l.startsWith("auto charge refused") && l.contains("need_cnt=2")));
        } finally {
            SERVER.setSmartAuto(young, false);
            SERVER.setCoins(young, coins);
        }
    }

    @Test
    public void opinionFromTheLastRowIsStoredByTheServer() {
        RenewalEpisodeListActivity list = episodeList("reader@example.com", "reader1234", "night_shift_ghosts");
        Activity viewer = openViewer(list, "night_shift_ghosts", "1", false, false);
        AppHost.runTimedUntil(() -> pageNumber(viewer).equals("1 / 3"), 8000);
        // The rows sit in a zoom layout the viewer puts into llList; the opinion row is the last.
        ViewGroup host = viewer.findViewById(IdResources.llList);
        while (!(host instanceof RecyclerView)) {
            host = (ViewGroup) host.getChildAt(0);
        }
        ((RecyclerView) host).scrollToPosition(((RecyclerView) host).getAdapter().getItemCount() - 1);
        AppHost.runTimedUntil(() -> viewer.findViewById(IdResources.textview_send_opinion) != null, 5000);
        viewer.findViewById(IdResources.textview_send_opinion).performClick();

        Activity opinion = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        assertTrue(AppHost.texts(opinion).contains("작가님에게 의견 보내기"));
        ((TextView) opinion.findViewById(IdResources.edit_comment)).setText("다음 화가 기다려집니다");
        opinion.findViewById(IdResources.register_btn).performClick();
        AppHost.runUntil(opinion::isFinishing, 5000);
        assertTrue(SERVER.getLogs().contains("opinion night_shift_ghosts/10301 user 1: 다음 화가 기다려집니다"));
    }
}
