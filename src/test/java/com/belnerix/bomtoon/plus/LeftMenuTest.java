/*
 * Checks the left menu and the screens it opens against the server, whose per-reader balances,
 * alarms, gifts and captchas the tests set and read directly. Most tests reach the menu with
 * openMenuLoggedIn, which stores auto-login settings before launch, taps the home's menu button
 * and starts the intent that tap queued. menuAfterLogin reaches it through the app's id/password
 * login instead. SERVER is one static instance for the whole class, so the reader's coins and
 * mileage are saved before each test and written back after it, and coin gains are asserted
 * relative to the saved coins.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.RequestQueue;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity;
import com.belnerix.bomtoon.lib.leftmenu.CouponActivity;
import com.belnerix.bomtoon.lib.leftmenu.GiftListActivity;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The left menu and what it opens, reached from the app's start by the home's menu button with
 * the reader logged in by the auto-login at start.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
    /**
     * One server for every test in this class; whatever a test writes stays for the next unless
     * restoreBalances puts it back.
     */
    private static final StandInServer SERVER = AppHost.server();
    private static final String READER = "reader@example.com";

    /**
     * The reader's coins at the start of the test; mileageToCoins and couponWithCaptcha measure
     * their gains against this value.
     */
    private int coins;
    private int mileage;

    /** Notes the reader's balances, which restoreBalances puts back. */
    @Before
    public void saveBalances() {
        coins = SERVER.getCoins(READER);
        mileage = SERVER.getMileage(READER);
    }

    /** The other tests find the reader's balances as the data file has them. */
    @After
    public void restoreBalances() {
        // JUnit runs this after a test even when it fails, so a broken conversion or coupon does
        // not leave changed balances for later tests.
        SERVER.setCoins(READER, coins);
        SERVER.setMileage(READER, mileage);
    }

    /** Starts the app with the reader's saved auto-login and opens the left menu. */
    static Activity openMenuLoggedIn() {
        // These settings must be stored before launch, because the auto-login reads them at start.
        ConfigStore.getInstance().putInt("login_type", 1);
        ConfigStore.getInstance().putBoolean("auto_login", true);
        ConfigStore.getInstance().putString("user_id", READER);
        ConfigStore.getInstance().putString("user_password", "reader1234");
        Activity main = AppHost.launch();
        // The menu button is tapped only once the user data reports a login, so the menu opens in
        // its logged-in form.
        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 15000);
        main.findViewById(IdResources.tabbar_button_menu).performClick();
        // The tap queues the menu's intent, and starting it here returns the menu activity itself.
        return AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** Launches the app, logs in through the app's id/password login and opens the left menu. */
    static Activity menuAfterLogin(String user, String password) {
        // Logs in through EpisodeTest.loggedIn, then opens the menu by calling openLeftMenu
        // directly rather than tapping a button.
        Activity main = EpisodeTest.loggedIn(user, password);
        ((BaseActivity) main).openLeftMenu();
        return AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void loggedInMenuShowsTheServersBalances() {
        // Set before the menu opens, so its fetch returns this count; mileage is left as the
        // server has it and compared with the server's own value.
        SERVER.setCoins(READER, 41);
        Activity menu = openMenuLoggedIn();
        AppHost.runUntil(() -> AppHost.texts(menu).contains("41"), 10000);
        assertTrue(AppHost.texts(menu).contains(String.valueOf(SERVER.getMileage(READER))));
        // the reader's bonus coins and the date they expire
        assertEquals("5", ((TextView) menu.findViewById(IdResources.tv_bonus_coin)).getText().toString());
        assertEquals("보너스 코인 만료일 2027-01-31", ((TextView) menu.findViewById(IdResources.tv_expiration_dday)).getText().toString());
    }

    @Test
    public void mileageToCoins() {
        // Worked example: from 3450 mileage with spinner position 2, the server keeps 50 mileage
        // and the coins rise by 17. So 3400 mileage buys 17 coins, 200 each.
        SERVER.setMileage(READER, 3450);
        Activity menu = openMenuLoggedIn();
        AppHost.runUntil(() -> AppHost.texts(menu).contains("3450"), 10000);
        menu.findViewById(IdResources.textview_mileage_charge).performClick();
        // The conversion popup appears only after its own request, so the wait requires the latest
        // dialog to hold the convert button.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(IdResources.change_coin_button) != null, 10000);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) popup.findViewById(IdResources.mileage_spinner)).setSelection(2);
        popup.findViewById(IdResources.change_coin_button).performClick();
        AppHost.runUntil(() -> SERVER.getMileage(READER) == 50, 10000);
        assertEquals(coins + 17, SERVER.getCoins(READER));
        AppHost.runUntil(() -> AppHost.texts(menu).contains("50"), 10000);
    }

    @Test
    public void mileageSpentSinceTheMenuOpenedIsNotConverted() {
        SERVER.setMileage(READER, 3450);
        Activity menu = openMenuLoggedIn();
        AppHost.runUntil(() -> AppHost.texts(menu).contains("3450"), 10000);
        // The server's mileage drops after the menu has shown 3450. The conversion must then be
        // refused with the lack message, checked right after the click, and the server's 2000 must
        // stay unchanged.
        SERVER.setMileage(READER, 2000);
        menu.findViewById(IdResources.textview_mileage_charge).performClick();
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(IdResources.change_coin_button) != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(IdResources.change_coin_button).performClick();
        assertEquals(menu.getString(R.string.renewal_mileage_change_lack), AccountTest.lastMessage());
        assertEquals(2000, SERVER.getMileage(READER));
    }

    @Test
    public void alarmBox() {
        // tapAndOpen taps the alarm button and returns the activity it started.
        Activity box = AppHost.tapAndOpen(openMenuLoggedIn(), IdResources.alarm_btn);
        assertTrue(box instanceof BoxListActivity);
        // The item count is read only after a RecyclerView exists in the window's tree, since
        // recyclerView() returns null until then.
        AppHost.runUntil(() -> recyclerView(box.getWindow().getDecorView()) != null
                && recyclerView(box.getWindow().getDecorView()).getAdapter().getItemCount() == 3, 10000);
        RecyclerView list = recyclerView(box.getWindow().getDecorView());
        assertTrue(AppHost.texts(box).contains("달빛 빵집 업데이트"));
        assertFalse(AppHost.texts(box).contains("새로운 알림이 없습니다."));
        assertFalse(SERVER.isAlarmRead(READER, 2));
        // Robolectric does not lay the list out by itself. Measuring it and laying it out at 1080
        // by 1920 makes it bind rows, so a view holder exists for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The first row is the server's alarm 2: it is unread before the tap and read after it,
        // and the tap also opens the comic's episode list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.runUntil(() -> SERVER.isAlarmRead(READER, 2), 10000);
        Intent comic = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RenewalEpisodeListActivity.class.getName(), comic.getComponent().getClassName());
    }

    @Test
    public void couponWithCaptcha() {
        Activity coupon = AppHost.tapAndOpen(openMenuLoggedIn(), IdResources.layout_coupon);
        assertTrue(coupon instanceof CouponActivity);

        // An unknown number, sent with the right captcha answer, must be refused with the
        // not-found message.
        register(coupon, "NO-SUCH-COUPON", captchaShown(coupon));
        AppHost.runUntil(() -> "존재하지 않는 쿠폰입니다.".equals(AccountTest.lastMessage()), 10000);

        // Refreshing asks for a new captcha, and captchaShown then returns the answer for
        // whichever idx the screen holds.
        coupon.findViewById(IdResources.captcha_refresh_btn).performClick();
        register(coupon, "WINTER2026", captchaShown(coupon));
        // A valid coupon adds five coins to the starting balance.
        AppHost.runUntil(() -> SERVER.getCoins(READER) == coins + 5, 10000);
    }

    @Test
    public void registerTappedBeforeTheCaptchaArrives() {
        Activity menu = openMenuLoggedIn();
        RequestQueue queue = AppController.getInstance().getVolleyQueue();
        queue.stop(); // the captcha's answer has not come yet
        Activity coupon = AppHost.tapAndOpen(menu, IdResources.layout_coupon);
        // Register is tapped while the captcha response is still missing. The test passes if
        // nothing throws and the captcha still arrives once the queue runs again.
        coupon.findViewById(IdResources.register_btn).performClick();
        queue.start();
        captchaShown(coupon);
    }

    /** The text of the captcha image the coupon screen shows (its idx is the one the app holds). */
    private static String captchaShown(Activity coupon) {
        // A one-element array holds the idx because the lambda cannot assign to a local variable.
        String[] idx = new String[1];
        AppHost.runUntil(() -> {
            try {
                // couponResponse is private, so the field and its getIdx are reached by
                // reflection; a null response means the captcha has not arrived yet.
                java.lang.reflect.Field f = CouponActivity.class.getDeclaredField("couponResponse");
                f.setAccessible(true);
                Object response = f.get(coupon);
                idx[0] = response == null ? null
                        : String.valueOf(response.getClass().getMethod("getIdx").invoke(response));
            } catch (ReflectiveOperationException e) {
                // A failed lookup fails the test at once instead of leaving the wait to run out.
                throw new AssertionError(e);
            }
            // The wait ends only when the app holds an idx and the server has an answer stored for
            // it; that stored answer is what is returned.
            return idx[0] != null && SERVER.getCaptcha(idx[0]) != null;
        }, 10000);
        return SERVER.getCaptcha(idx[0]);
    }

    /**
     * Fills the coupon and captcha fields and taps register; callers wait on the outcome
     * themselves.
     */
    private static void register(Activity coupon, String number, String captcha) {
        ((EditText) coupon.findViewById(IdResources.coupon_edit_text)).setText(number);
        ((EditText) coupon.findViewById(IdResources.captcha_edit_text)).setText(captcha);
        coupon.findViewById(IdResources.register_btn).performClick();
    }

    @Test
    public void giftList() {
        // The menu is opened logged out, so the gift entry first shows the LOGIN dialog, and
        // logging in there goes on to the gift list.
        Activity menu = AccountTest.openLeftMenu();
        menu.findViewById(IdResources.layout_gift).performClick();
        AppHost.idle();
        AccountTest.login(AccountTest.dialogView(menu, "LOGIN"), "young@example.com", "young5678");
        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(GiftListActivity.class.getName(), next.getComponent().getClassName());
        Activity gifts = AppHost.start(next);
        RecyclerView list = gifts.findViewById(IdResources.recyclerview_present_list);
        // The user who logs in here has a single gift on the server.
        AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000);
        assertTrue(AppHost.texts(gifts).contains("꼬마 요리사"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View gift = list.findViewHolderForAdapterPosition(0).itemView;
        gift.findViewById(IdResources.btn_receive_gift).performClick();
        // Receiving the gift marks gift 3 as received on the server.
        AppHost.runUntil(() -> SERVER.isGiftReceived(3), 10000);
        // The list is fetched again and the gift now offers its comic instead of "receive".
        AppHost.runUntil(() -> {
            // Layout is repeated inside the wait, because the refetched list has to be bound again
            // before the row can show its receive button gone.
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(0);
            return shown != null && shown.itemView.findViewById(IdResources.btn_receive_gift).getVisibility() == View.GONE;
        }, 10000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(RenewalEpisodeListActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuWebPages() {
        // Each tap queues a web page whose url extra must equal the matching address from Globals.
        Activity menu = openMenuLoggedIn();
        menu.findViewById(IdResources.layout_notice).performClick();
        assertEquals(Globals.getInstance().notice(), nextWebPage());
        menu.findViewById(IdResources.layout_question).performClick();
        assertEquals(Globals.getInstance().faq(), nextWebPage());
        menu.findViewById(IdResources.layout_gift).performClick();
        assertEquals(Globals.getInstance().myPresent(), nextWebPage());
    }

    /** The first list shown in the view's tree, or null. */
    static RecyclerView recyclerView(View view) {
        // Searches depth-first in child order, first the view itself and then each child's
        // subtree, so the first match found wins; returns null when the tree holds no
        // RecyclerView.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = recyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String nextWebPage() {
        // Idles first so that the click's posted work has queued its intent; each call consumes
        // one intent.
        AppHost.idle();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RenewalWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }
}
