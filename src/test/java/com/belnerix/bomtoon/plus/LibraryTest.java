/*
 * Follows the library screens from the left menu, reached through the app's id/password login, and
 * checks each change both on screen and in the server's records. Library pages are fragments told
 * apart by their library_type argument. page finds a page, row finds one of its laid-out rows by
 * title, and has tells whether that row sits on a page currently shown, which is what most waits
 * poll. Only rows the RecyclerView has attached are searched, so a title outside them counts as
 * absent. After each test every pending request is cancelled, so late answers cannot reach the
 * next test's app.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library reached from the left menu after the app's own id/password login: owned comics, the
 * initial-consonant search, the secret folder, favourites and recents, the guide, and the usage history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    /**
     * The same server the other classes reach through AppHost.server(); the tests read comic keys
     * and flags from it by the user's id.
     */
    static final StandInServer SERVER = AppHost.server();
    static final String USER = "reader@example.com";

    private static boolean shows(Activity a, String text) {
        return AppHost.texts(a).contains(text);
    }

    /**
     * Taps, then idles the main looper so the tap's posted work has run before the next step.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle();
    }

    /** The view of the library page of this type. */
    private static View page(Activity a, Globals.LIBRARY_TYPE type) {
        // Returns the view of the first fragment whose library_type argument equals the type.
        // Fragments without arguments are skipped, and null means no such page exists yet.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().get("library_type"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** The row of the page's list that shows this title. */
    private static View row(View page, String title) {
        RecyclerView list = page.findViewById(IdResources.recycler_view);
        // Searches only the attached children, not the adapter's whole data, so a title outside
        // the laid-out rows is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(IdResources.title);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean has(Activity a, Globals.LIBRARY_TYPE type, String title) {
        View page = page(a, type);
        // A page that exists but is not shown, such as one on another tab, does not count.
        return page != null && page.isShown() && row(page, title) != null;
    }

    private static void tapRow(Activity a, Globals.LIBRARY_TYPE type, String title) {
        // Throws NullPointerException when the page or row is missing, so use it only after has()
        // has held.
        row(page(a, type), title).performClick();
        AppHost.idle();
    }

    /** Answers still on their way must not reach the next test's app. */
    @After
    public void cancelRequests() {
        // The filter accepts every request, so the whole queue is cancelled.
        AppController.getInstance().getVolleyQueue().cancelAll(request -> true);
    }

    @Test
    public void myLibraryAndSecretFolder() {
        Activity menu = LeftMenuTest.menuAfterLogin(USER, "reader1234");
        Activity lib = AppHost.tapAndOpen(menu, IdResources.layout_mylib);
        AppHost.runUntil(() -> has(lib, Globals.LIBRARY_TYPE.MY, "달빛 빵집"), 10000);

        // the guide shows once; a tap closes it for good
        DialogFragment guide = (DialogFragment) ((FragmentActivity) lib).getSupportFragmentManager().findFragmentByTag("guide_my_lib");
        guide.getView().performClick();
        AppHost.idle();
        // The guide's flag in ConfigStore is what keeps it from showing again.
        assertTrue(ConfigStore.getInstance().getBool("guide_my_lib"));

        // initial consonants find the title
        EditText search = lib.findViewById(IdResources.edittext_search);
        // The title's initial consonants keep it in the list, and other consonants filter it out.
        // The field is cleared afterwards so that the filter cannot hide the comic in later steps.
        search.setText("ㄷㅂ");
        AppHost.runUntil(() -> has(lib, Globals.LIBRARY_TYPE.MY, "달빛 빵집"), 10000);
        search.setText("ㄱㅊ");
        AppHost.runUntil(() -> !has(lib, Globals.LIBRARY_TYPE.MY, "달빛 빵집"), 10000);
        search.setText("");

        // no password yet: the folder asks for a new one
        click(lib, IdResources.move_secret_btn_out);
        ((EditText) lib.findViewById(IdResources.new_sec_pwd)).setText("2580");
        ((EditText) lib.findViewById(IdResources.new_cfm_sec_pwd)).setText("2580");
        // With no password stored, the folder button shows the new-password form; after the
        // change, the user data reports the secret folder in use.
        click(lib, IdResources.change_button);
        AppHost.runUntil(() -> AppController.getUserData().isMySecretUse(), 10000);
        assertTrue(shows(lib, "시크릿 폴더"));

        // a fresh library: select the comic and move it into the folder
        Activity lib2 = AppHost.tapAndOpen(menu, IdResources.layout_mylib);
        // A second library opened from the same menu loads the server's state with the folder
        // already set up.
        AppHost.runUntil(() -> has(lib2, Globals.LIBRARY_TYPE.MY, "달빛 빵집"), 10000);
        click(lib2, IdResources.comic_select_btn);
        tapRow(lib2, Globals.LIBRARY_TYPE.MY, "달빛 빵집");
        click(lib2, IdResources.library_bottom_layout);
        // Select mode, a row tap and the bottom bar move the comic: the server must mark comic 101
        // secret, and the main list must stop showing it.
        AppHost.runUntil(() -> SERVER.isSecret(USER, "101") && !has(lib2, Globals.LIBRARY_TYPE.MY, "달빛 빵집"), 10000);

        // the folder opens behind its password and shows the comic; move it out again
        click(lib2, IdResources.move_secret_btn_out);
        // Now that a password exists, the folder asks for it in a dialog found by its tag.
        DialogFragment password = (DialogFragment) ((FragmentActivity) lib2).getSupportFragmentManager().findFragmentByTag("password_input_dialog");
        ((EditText) password.getView().findViewById(IdResources.password_text)).setText("2580");
        password.getView().findViewById(IdResources.ok_button).performClick();
        AppHost.runUntil(() -> has(lib2, Globals.LIBRARY_TYPE.MY, "달빛 빵집") && shows(lib2, "시크릿 폴더"), 10000);
        click(lib2, IdResources.secret_select_btn);
        tapRow(lib2, Globals.LIBRARY_TYPE.MY, "달빛 빵집");
        click(lib2, IdResources.secret_bottom_layout);
        // Moving the comic out clears its secret mark on the server.
        AppHost.runUntil(() -> !SERVER.isSecret(USER, "101"), 10000);
    }

    @Test
    public void favouritesAlarmAndRecents() {
        Activity menu = LeftMenuTest.menuAfterLogin(USER, "reader1234");
        Activity lib = AppHost.tapAndOpen(menu, IdResources.layout_mylib);
        AppHost.runUntil(() -> has(lib, Globals.LIBRARY_TYPE.MY, "달빛 빵집"), 10000);

        // favourites: turn on the new-episode alarm of a comic, then delete it from the favourites
        ((TabLayout) lib.findViewById(IdResources.tab_layout)).getTabAt(1).select();
        // Tab 1 holds the favourites page.
        AppHost.runUntil(() -> has(lib, Globals.LIBRARY_TYPE.FAVORITE, "재의 왕관"), 10000);
        View favourites = page(lib, Globals.LIBRARY_TYPE.FAVORITE);
        row(favourites, "재의 왕관").findViewById(IdResources.btn_alarm).performClick();
        // The alarm must be on both in the server's push record for comic 106 and in the button's
        // selected state.
        AppHost.runUntil(() -> SERVER.isPush(USER, "106") && row(favourites, "재의 왕관").findViewById(IdResources.btn_alarm).isSelected(), 10000);
        // in registration order the comic the reader added last comes first
        ((Spinner) favourites.findViewById(IdResources.sort_spinner)).setSelection(2);
        // The wait checks the first laid-out row, which changes with the new sort.
        RecyclerView favouriteRows = favourites.findViewById(IdResources.recycler_view);
        AppHost.runUntil(() -> favouriteRows.getChildCount() > 0 && AppHost.texts(favouriteRows.getChildAt(0)).contains("재의 왕관"), 10000);
        favourites.findViewById(IdResources.comic_select_btn).performClick();
        tapRow(lib, Globals.LIBRARY_TYPE.FAVORITE, "재의 왕관");
        favourites.findViewById(IdResources.library_bottom_layout).performClick();
        // Deleting needs both sides: the server's favourite record for comic 106 is gone, and the
        // row has left the page.
        AppHost.runUntil(() -> !SERVER.isFavorite(USER, "106") && !has(lib, Globals.LIBRARY_TYPE.FAVORITE, "재의 왕관"), 10000);

        // recently viewed comics
        ((TabLayout) lib.findViewById(IdResources.tab_layout)).getTabAt(2).select();
        // Tab 2 holds the recently viewed comics.
        AppHost.runUntil(() -> has(lib, Globals.LIBRARY_TYPE.RECENT, "강철 정원"), 10000);
    }

    @Test
    public void usageHistoryFromTheMenu() {
        Activity history = AppHost.tapAndOpen(LeftMenuTest.menuAfterLogin(USER, "reader1234"), IdResources.layout_usehis);
        // Each of the three tabs of the usage history is checked for one entry that the server
        // holds for the user, and each tab waits for its own load.
        AppHost.runUntil(() -> shows(history, "코인 30개 충전"), 10000);
        ((TabLayout) history.findViewById(IdResources.tab_layout)).getTabAt(1).select();
        AppHost.runUntil(() -> shows(history, "[소장] 달빛 빵집 - 3화"), 10000);
        ((TabLayout) history.findViewById(IdResources.tab_layout)).getTabAt(2).select();
        AppHost.runUntil(() -> shows(history, "출석 체크"), 10000);
    }
}
