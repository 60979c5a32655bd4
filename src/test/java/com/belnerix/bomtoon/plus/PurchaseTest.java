/*
 * Checks buying, renting, package purchase, wait-free rental, the low-coin path and gift tickets
 * from the episode list. Each test drives the UI and then asserts on SERVER's records and the
 * reader's coin balance. list() sets the balance and opens the comic's episode list as a logged-in
 * reader through EpisodeTest. dialogShowing polls every dialog that is showing for a given text,
 * because several may be open at once. SERVER keeps ownership, rentals and coins for the whole
 * run, so each test uses its own comic key and counts its coin checks from the balance list() set.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying and renting from the episode list with coins, the wait-free pass and gift tickets; each
 * case checks what the stand-in server now holds. Each uses its own comic, as the server lives
 * for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PurchaseTest {
    /**
     * Obtained through AppHost.server(), which the other test classes also call; nothing here
     * resets its records, hence one comic per test.
     */
    static final StandInServer SERVER = AppHost.server();
    static final String READER = "reader@example.com";

    private static Activity list(String comicKey, int coins) {
        // Setting the balance before the login means every test starts from a known number, which
        // the later coin assertions subtract from.
        SERVER.setCoins(READER, coins);
        return EpisodeTest.episodeList(EpisodeTest.loggedIn(READER, "reader1234"), comicKey, "1화");
    }

    /** The showing dialog with this text (the episode guide may show over or under it). */
    static Dialog dialogShowing(String text) {
        // A one-element array lets the runUntil lambda record the match, since a local variable it
        // captures must be effectively final.
        Dialog[] found = new Dialog[1];
        AppHost.runUntil(() -> {
            // Copies the shown list before appending, so the shadow's own list is left unchanged;
            // the latest dialog is added too, and a null there is skipped below.
            List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
            dialogs.add(ShadowDialog.getLatestDialog());
            for (Dialog d : dialogs) {
                // The scan continues after a match, so if several showing dialogs contain the
                // text, the last one checked is returned.
                if (d != null && d.isShowing() && AppHost.find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    @Test
    public void oneEpisodeThenAllThroughTheConfirmation() {
        Activity list = list("iron_garden", 30);
        EpisodeTest.row(list, "7화").performClick();
        AppHost.idle();
        list.findViewById(IdResources.bottom_buy_btn).performClick();
        AppHost.runUntil(() -> SERVER.ownsEpisode(READER, "iron_garden", "7"), 10000);
        // 30 - 27 = 3 coins charged for episode 7.
        assertEquals(27, SERVER.getCoins(READER));
        // peek waits without consuming the start, then getNext takes it, so later waits see only
        // new starts.
        AppHost.runUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 10000);
        Intent viewer = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("7", viewer.getStringExtra("episode_id"));

        // Back from the viewer the list shows anew. Without a row the bottom button opens the popup;
        // choosing all asks first (AllPurchaseDialog).
        list = EpisodeTest.episodeList(list, "iron_garden", "1화");
        list.findViewById(IdResources.bottom_buy_btn).performClick();
        AppHost.idle();
        // With no row selected, the bottom button opened the popup; this picks the own-all option
        // before pressing the button again.
        list.findViewById(IdResources.all_own_layout).performClick();
        list.findViewById(IdResources.bottom_buy_btn).performClick();
        Dialog confirm = dialogShowing("확인");
        // The confirmation shows 12코인 for the episodes still not owned.
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("12코인"));
        confirm.findViewById(IdResources.textview_btn_right).performClick();
        AppHost.runUntil(() -> SERVER.ownsEpisode(READER, "iron_garden", "3"), 10000);
        // 27 - 12 = 15, so exactly the price in the confirmation was charged; episode 3 is checked
        // as one of the batch.
        assertEquals(15, SERVER.getCoins(READER));
    }

    /** The colour of the row at this adapter position, scrolled into view; the row shows the title. */
    private static int background(Activity list, int position, String title) {
        RecyclerView rows = list.findViewById(IdResources.episode_list_view);
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so the
        // row is scrolled in and idled first. The title check guards against the position pointing
        // at another row, and the cast assumes a plain colour background.
        rows.scrollToPosition(position);
        AppHost.idle();
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(AppHost.texts(row).contains(title));
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /**
     * A comic offered both ways: continuing after the free episode 2 asks own or rent
     * (RentOwnSelectDialog); then "전체 선택" marks the episodes the all-rent covers and rents them.
     */
    @Test
    public void ownOrRentChoiceThenTheSelectedOnes() {
        Activity list = list("two_roommates", 30);
        EpisodeTest.row(list, "2화").performClick();
        // Opening free episode 2 in the viewer makes SERVER record the comic as recent for the
        // reader, which is what the list's quick button uses after the reload.
        Activity viewer = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.runUntil(() -> SERVER.isRecent(READER, "two_roommates"), 10000);
        viewer.finish();
        // Reopening the list picks up the recent record, so the quick button now names 3화.
        list = EpisodeTest.episodeList(list, "two_roommates", "1화");
        TextView next = list.findViewById(IdResources.quick_view_btn);
        assertEquals("3화", next.getText().toString());
        next.performClick();
        AppHost.idle();
        // The own-or-rent choice is found by its fragment tag SequenceInfo rather than among
        // dialogs.
        DialogFragment choice = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("SequenceInfo");
        choice.getDialog().findViewById(IdResources.textview_btn_rent).performClick();
        AppHost.idle();
        list.findViewById(IdResources.bottom_buy_btn).performClick();
        AppHost.runUntil(() -> SERVER.rentsEpisode(READER, "two_roommates", "3"), 10000);
        // 30 - 28 = 2 coins for renting episode 3.
        assertEquals(28, SERVER.getCoins(READER));
        AppHost.runUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 10000);
        // Consumes the viewer start so it cannot satisfy a later wait.
        shadowOf(AppHost.app()).getNextStartedActivity();

        Activity again = EpisodeTest.episodeList(list, "two_roommates", "1화");
        again.findViewById(IdResources.check_total).performClick();
        AppHost.idle();
        // #fff3fa is the selected row background; episode 5 has it, while episode 3, rented above,
        // is not marked.
        int selected = Color.parseColor("#fff3fa");
        assertEquals(selected, background(again, 5, "5화"));
        assertTrue(selected != background(again, 3, "3화"));
        again.findViewById(IdResources.bottom_buy_btn).performClick();
        Dialog confirm = dialogShowing("확인");
        // The all-rent confirmation shows 8코인; 28 - 8 = 20 is asserted below.
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("8코인"));
        confirm.findViewById(IdResources.textview_btn_right).performClick();
        // Waits on episode 7, then checks episode 4, covering both ends of the batch.
        AppHost.runUntil(() -> SERVER.rentsEpisode(READER, "two_roommates", "7"), 10000);
        assertTrue(SERVER.rentsEpisode(READER, "two_roommates", "4"));
        assertEquals(20, SERVER.getCoins(READER));
    }

    @Test
    public void packageFromTheHeader() {
        Activity list = list("star_courier", 30);
        list.findViewById(IdResources.package_buy_button).performClick();
        // The package confirmation is a platform AlertDialog, so its positive button is clicked
        // directly.
        AlertDialog confirm = (AlertDialog) dialogShowing("패키지를 소장하시겠습니까?");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> SERVER.ownsEpisode(READER, "star_courier", "7"), 10000);
        // 30 - 18 = 12 coins for the package, and owning episode 7 shows the package included it.
        assertEquals(18, SERVER.getCoins(READER));
    }

    @Test
    public void waitFreeRentCostsNoCoins() {
        Activity list = list("school_of_foxes", 30);
        // The 기다무 사용 가능 label means the wait-free pass applies. A tap alone rents the episode,
        // with no bottom button, and the balance stays at 30.
        assertTrue(AppHost.texts(EpisodeTest.row(list, "4화")).contains("기다무 사용 가능"));
        EpisodeTest.row(list, "4화").performClick();
        AppHost.runUntil(() -> SERVER.rentsEpisode(READER, "school_of_foxes", "4"), 10000);
        assertEquals(30, SERVER.getCoins(READER));
    }

    @Test
    public void lackOfCoinsLeadsToTheChargePage() {
        Activity list = list("after_rain", 1);
        EpisodeTest.row(list, "5화").performClick();
        AppHost.idle();
        list.findViewById(IdResources.bottom_buy_btn).performClick();
        // One coin cannot cover episode 5, so the shortage dialog appears; its 충전하기 button must
        // start RenewalChargeActivity, and nothing is charged.
        Dialog lack = dialogShowing("코인이 부족합니다.");
        AppHost.find(lack.getWindow().getDecorView(), "충전하기").performClick();
        Intent charge = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RenewalChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(1, SERVER.getCoins(READER));
    }

    @Test
    public void giftTicketReceivedAndUsedForARent() {
        Activity list = list("crown_of_ash", 30);
        // The header offers the comic's gifts; receiving them shows GiftSuccessDialog.
        list.findViewById(IdResources.tv_free_gift_receive).performClick();
        Dialog success = dialogShowing("확인");
        // The success dialog names the comic 재의 왕관 whose gift was received.
        assertTrue(AppHost.texts(success.getWindow().getDecorView()).contains("재의 왕관"));
        AppHost.find(success.getWindow().getDecorView(), "확인").performClick();

        // The list reloads and its header shows the ticket held; the gift dialog's tab of held gifts shows it,
        // and nothing of the other tab; a paid row rents with it.
        AppHost.runUntil(() -> list.findViewById(IdResources.tv_free_gift_count).isShown(), 10000);
        list.findViewById(IdResources.tv_free_gift_count).performClick();
        AppHost.idle();
        View gifts = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("GiftReceive").getView();
        // An exact list: the two tab labels, the held ticket's comic and "2", with nothing from
        // the other tab.
        assertEquals(List.of("선물받기", "보유 선물", "재의 왕관", "2"), AppHost.texts(gifts));
        EpisodeTest.row(list, "7화").performClick();
        AppHost.runUntil(() -> SERVER.rentsEpisode(READER, "crown_of_ash", "7"), 10000);
        // The balance is unchanged at 30, so the ticket paid for the rent of episode 7.
        assertEquals(30, SERVER.getCoins(READER));
    }
}
