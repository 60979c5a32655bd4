package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.view.EpisodeAlarmView;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeAuthorActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A comic's episode list, reached from the main screen after the app's own id/password login:
 * header, tags, row states, favourite, sort, new-episode alarm, an episode opening its viewer,
 * the comic's info page, the forced update check, the first-visit guide and an adult comic asking
 * a non-adult user for the adult check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class EpisodeTest {
    static final StandInServer SERVER = AppHost.server();
    static final String READER = "reader@example.com";

    /** Launches the app, logs in through BaseActivity's id/password login and returns the main screen. */
    static Activity loggedIn(String id, String password) {
        Activity main = AppHost.launchHome(20000);
        AtomicReference<String> login = new AtomicReference<>();
        ((BaseActivity) main).loginWithIdPassword(id, password, new BaseActivity.LoginCallback() {
            public void onSuccess(String message) {
                login.set("ok");
            }

            public void onFailure(String message) {
                login.set("failed: " + message);
            }
        });
        AppHost.runUntil(() -> login.get() != null, 10000);
        assertEquals("ok", login.get());
        return main;
    }

    /** Opens a comic's episode list the way the home's comics do, and waits for its rows. */
    static Activity episodeList(Activity from, String comicKey, String lastTitle) {
        RenewalEpisodeListActivity.startNewTask(from, comicKey, "home", null);
        Activity list = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.runUntil(() -> row(list, lastTitle) != null, 10000);
        return list;
    }

    /** The episode row (below the header) that shows this text, or null. */
    static View row(Activity list, String text) {
        RecyclerView rows = list.findViewById(IdResources.episode_list_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (rows.getChildAdapterPosition(child) > 0 && AppHost.find(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheComicAndOpensAnEpisode() {
        Activity list = episodeList(loggedIn(READER, "reader1234"), "moonlit_bakery", "1화");

        List<String> screen = AppHost.texts(list);
        assertTrue(screen.toString(), screen.containsAll(List.of("달빛 빵집", "한소금", "설렘", "힐링")));
        // Episode 3 is owned, 4 is next after the last read one (3), 1 and 2 are free, 4-6 wait-free.
        assertTrue(AppHost.texts(row(list, "3화")).contains("소장"));
        assertTrue(AppHost.texts(row(list, "1화")).contains("무료"));
        assertTrue(AppHost.texts(row(list, "5화")).contains("기다무 사용 가능"));
        assertTrue(AppHost.texts(row(list, "7화")).contains("3코인"));
        assertTrue(screen.contains("4화"));

        list.findViewById(IdResources.list_like).performClick();
        AppHost.runUntil(() -> !SERVER.isFavorite(READER, "moonlit_bakery"), 10000);
        // The comic's update alarm goes with the favourite, on the server and in a reopened list.
        assertFalse(SERVER.isPush(READER, "moonlit_bakery"));
        Activity unfavourited = episodeList(list, "moonlit_bakery", "1화");
        assertFalse(alarm(unfavourited).isAlarmOn());
        // and on again: the box stays checked with the "on" toast, and the alarm is back
        unfavourited.findViewById(IdResources.list_like).performClick();
        AppHost.runUntil(() -> list.getString(R.string.favorite_comic_on).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(((CheckBox) unfavourited.findViewById(IdResources.list_like)).isChecked());
        assertTrue(SERVER.isPush(READER, "moonlit_bakery"));
        Activity favourited = episodeList(unfavourited, "moonlit_bakery", "1화");
        assertTrue(alarm(favourited).isAlarmOn());

        row(favourited, "1화").performClick();
        AppHost.idle();
        Intent viewer = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RenewalVerticalViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("moonlit_bakery", viewer.getStringExtra("comic_id"));
        assertEquals("1", viewer.getStringExtra("episode_id"));
        assertFalse(viewer.getBooleanExtra("is_rent", true));
    }

    /** The toolbar's new-episode alarm icon. */
    static EpisodeAlarmView alarm(Activity list) {
        return (EpisodeAlarmView) ((ViewGroup) list.findViewById(IdResources.action_alarm)).getChildAt(0);
    }

    /** The title of the first episode row the list shows. */
    static String firstRow(Activity list) {
        RecyclerView rows = list.findViewById(IdResources.episode_list_view);
        View first = rows.findViewHolderForAdapterPosition(1).itemView;
        return ((TextView) first.findViewById(IdResources.episode_title)).getText().toString();
    }

    @Test
    public void sortOrderAndNewEpisodeAlarm() {
        Activity list = episodeList(loggedIn(READER, "reader1234"), "quiet_detective", "1화");
        list.findViewById(IdResources.sort_desc_button).performClick();
        AppHost.idle();
        assertEquals("5화", firstRow(list));
        list.findViewById(IdResources.sort_asc_button).performClick();
        AppHost.idle();
        assertEquals("1화", firstRow(list));

        // The toolbar's alarm toggles the comic's new-episode push on the server.
        ViewGroup alarmAction = list.findViewById(IdResources.action_alarm);
        EpisodeAlarmView alarm = alarm(list);
        alarmAction.performClick();
        AppHost.runUntil(() -> alarm.isAlarmOn(), 10000);
        assertTrue(SERVER.isPush(READER, "quiet_detective"));
        alarmAction.performClick();
        AppHost.runUntil(() -> !alarm.isAlarmOn(), 10000);
        assertFalse(SERVER.isPush(READER, "quiet_detective"));
    }

    @Test
    public void infoPageShowsAuthorsComicsAndSearchesATag() {
        Activity list = episodeList(loggedIn(READER, "reader1234"), "moonlit_bakery", "1화");
        list.findViewById(IdResources.btn_comic_info).performClick();
        Activity info = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        assertEquals(EpisodeAuthorActivity.class, info.getClass());
        List<String> screen = AppHost.texts(info);
        // The comic's author and description, and related comics of the same genres.
        assertTrue(screen.toString(), screen.containsAll(List.of("작가 : 한소금", "달빛 빵집의 이야기.", "비 갠 뒤")));
        // the comic's own info first, then the comic lists; each tag once
        assertTrue(screen.toString(), screen.indexOf("작가 : 한소금") < screen.indexOf("비 갠 뒤"));
        assertEquals(screen.toString(), 1, java.util.Collections.frequency(screen, "설렘"));

        View tagLayout = info.findViewById(IdResources.flexbox_tag_layout);
        ((ViewGroup) tagLayout).getChildAt(0).performClick();
        Intent search = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("#설렘", search.getStringExtra("search_text"));
    }

    @Test
    public void olderThanTheLeastVersionMustUpdate() {
        Activity main = loggedIn(READER, "reader1234");
        // a new version 99.0 that is also the least one
        SERVER.setSetting("app_version_name", "99.0");
        SERVER.setSetting("min_version", "99.0");
        try {
            Activity list = episodeList(main, "moonlit_bakery", "1화");
            AppHost.runUntil(() -> list.getFragmentManager().findFragmentByTag("plus_update") != null, 10000);
            android.app.DialogFragment update =
                    (android.app.DialogFragment) list.getFragmentManager().findFragmentByTag("plus_update");
            assertFalse(update.isCancelable());
            update.getView().findViewById(IdResources.button_apk_download).performClick();
            Intent download = shadowOf(AppHost.app()).getNextStartedActivity();
            assertTrue(download.getDataString().endsWith("/app/download"));
        } finally {
            SERVER.setSetting("app_version_name", "1.0.0");
            SERVER.setSetting("min_version", "0");
        }
    }

    @Test
    public void adultComicAsksANonAdultForTheAdultCheck() {
        // A home row of an adult comic opens its list; the server answers code "adult" (status 402).
        RenewalEpisodeListActivity.startNewTask(loggedIn("young@example.com", "young5678"), "blue_hour", "home", null);
        FragmentActivity list = (FragmentActivity) AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        FragmentManager fm = list.getSupportFragmentManager();
        AppHost.runUntil(() -> fm.findFragmentByTag("episode_error") != null, 10000);
        View popup = fm.findFragmentByTag("episode_error").getView();
        assertTrue(AppHost.texts(popup).contains("성인인증이 필요합니다."));
        popup.findViewById(IdResources.bottom_button).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void episodeGuideShowsUntilTapped() {
        Activity list = episodeList(loggedIn(READER, "reader1234"), "moonlit_bakery", "1화");
        FragmentManager fm = ((FragmentActivity) list).getSupportFragmentManager();
        AppHost.runUntil(() -> fm.findFragmentByTag("guide_epi_01") != null, 10000);
        fm.findFragmentByTag("guide_epi_01").getView().performClick();
        AppHost.runUntil(() -> fm.findFragmentByTag("guide_epi_01") == null, 10000);

        Activity again = episodeList(list, "moonlit_bakery", "1화");
        assertNull(((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("guide_epi_01"));
    }

    @Test
    public void theShareSheetCopiesTheLinkAfterTheScreenTurns() {
        Activity list = episodeList(loggedIn(READER, "reader1234"), "moonlit_bakery", "1화");
        list.findViewById(IdResources.list_share_image).performClick();
        AppHost.idle();
        list.recreate();
        AppHost.idle();
        FragmentActivity again = (FragmentActivity) AppController.getInstance().getCurrentActivity();
        again.getSupportFragmentManager().findFragmentByTag("sns_tag").getView().findViewById(IdResources.url_share).performClick();
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Globals.getInstance().episodeList("moonlit_bakery"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theEpisodeListTurnsWhileItsGuideIsUp() {
        Activity list = episodeList(loggedIn(READER, "reader1234"), "moonlit_bakery", "1화");
        AppHost.runUntil(() -> ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("guide_epi_01") != null, 10000);
        // the device turns: the screen and its guide are built again, without a crash
        list.recreate();
        AppHost.idle();
        assertTrue(list.isDestroyed());
    }
}
