/*
 * Drives the app's real screens under Robolectric against one test server and judges each account
 * flow by two things: whether the app's user data says it is logged in, and which account the
 * server maps the app's view key to. The helpers chain together: openLeftMenu starts the menu from
 * the home, openLoginDialog finds the dialog fragment tagged LOGIN, and login fills and submits
 * it, while lastMessage and dialogView read back what the app showed. Server answers arrive
 * asynchronously, so most steps wait with AppHost.runUntil on a condition and a bound instead of
 * asserting at once.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.KakaoLoginActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity;
import com.belnerix.bomtoon.lib.leftmenu.request.UserApiRequest;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, SNS login, sign-up, password recovery and logout, each reached from the app's start through
 * the home's menu button, the left menu and its login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static, so every test in the class talks to the same server; a change one test makes there,
     * such as an ended session or a password, can remain for tests that run later.
     */
    private static final StandInServer SERVER = AppHost.server();

    /** Launches the app, taps the home's menu button and returns the left menu it opens. */
    static Activity openLeftMenu() {
        Activity main = AppHost.launchHome(15000);
        main.findViewById(IdResources.tabbar_button_menu).performClick();
        // The menu button starts an activity instead of showing a view, so the test takes the
        // intent Robolectric recorded, checks its target and starts it itself.
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(LeftMenuActivity.class.getName(), next.getComponent().getClassName());
        return AppHost.start(next);
    }

    /** Taps the left menu's login button and returns the view of the login dialog it shows. */
    static View openLoginDialog(Activity menu) {
        menu.findViewById(IdResources.layout_button_login).performClick();
        // Lets the pending fragment transaction run; without it the lookup by tag would find no
        // dialog.
        AppHost.idle();
        return dialogView(menu, "LOGIN");
    }

    /** The message of the last alert the app showed. */
    static String lastMessage() {
        // Returns null when no dialog exists or the latest one has no android.R.id.message view,
        // so callers can compare with equals without a null check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Does not wait: callers either assert a check the app makes before any request, or wait with
     * runUntil for the server's answer.
     */
    static void login(View dialog, String id, String password) {
        ((EditText) dialog.findViewById(IdResources.edittext_login_account)).setText(id);
        ((EditText) dialog.findViewById(IdResources.edittext_login_password)).setText(password);
        dialog.findViewById(IdResources.tv_login_button).performClick();
    }

    @Test
    public void loginDialog() {
        Activity menu = openLeftMenu();
        View dialog = openLoginDialog(menu);

        login(dialog, "", "");
        // Empty fields are rejected before any request, so the alert is already there without
        // waiting.
        assertEquals(menu.getString(R.string.msg_empty_email), lastMessage());
        login(dialog, "reader@example.com", "wrong-password");
        AppHost.runUntil(() -> "아이디 또는 비밀번호가 일치하지 않습니다.".equals(lastMessage()), 10000);

        login(dialog, "reader@example.com", "reader1234");
        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        // Success is checked on both sides: the app reports a login, and the server maps the app's
        // view key to the account used.
        assertEquals("reader@example.com", SERVER.getUserIdOfAuthKey(AppController.getUserData().getViewKey()));
        assertTrue(menu.isFinishing());
    }

    /** The texts of the page the main screen's pager now holds at this position, under its sub-tab pager. */
    static java.util.List<String> page(Activity main, int position, int subPager) {
        // Relies on getItem returning the fragment already attached at that position, because only
        // that fragment has a view to search; a fresh one would make getView() null.
        androidx.viewpager.widget.ViewPager pager = main.findViewById(IdResources.viewpager_main_fragments);
        View view = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        return AppHost.texts((View) view.findViewById(subPager));
    }

    @Test
    public void loginWithoutAutoLoginKeepsNoPassword() {
        View dialog = openLoginDialog(openLeftMenu());
        dialog.findViewById(IdResources.layout_auto_login).performClick();
        login(dialog, "reader@example.com", "reader1234");
        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        // After this login the stored password must be the empty string; a missing key would make
        // getStringOrDefault return its null default, and the assertion would fail.
        assertEquals("", com.belnerix.bomtoon.lib.config.ConfigStore.getInstance().getStringOrDefault("user_password", null));
    }

    @Test
    public void pagesAfterLoginFromTheNovelPage() {
        Activity main = AppHost.launchHome(15000);
        main.findViewById(IdResources.tabbar_button_my).performClick();
        // Waits for the first load before logging in, so the later wait checks that the pages
        // reloaded and not that they first appeared.
        AppHost.runUntil(() -> page(main, 0, IdResources.viewpager_base_novel).contains("검과 차"), 10000);
        login(openLoginDialog(AppHost.tapAndOpen(main, IdResources.tabbar_button_menu)), "reader@example.com", "reader1234");
        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        // the new pages load their sub-tabs again, for the user
        AppHost.runUntil(() -> page(main, 0, IdResources.viewpager_base_novel).contains("검과 차"), 10000);
        main.findViewById(IdResources.tabbar_button_webtoon).performClick();
        // The webtoon tab's page sits at pager position 2, under its own sub-tab pager.
        AppHost.runUntil(() -> page(main, 2, IdResources.viewpager_base_webtoon).contains("벨벳 계약"), 10000);
    }

    @Test
    public void snsLogins() {
        Activity menu = openLeftMenu();
        View dialog = openLoginDialog(menu);
        dialog.findViewById(IdResources.layout_auto_login).performClick();
        // Only the app's login state is awaited, so this button's flow must finish without the
        // test feeding back any activity result.
        dialog.findViewById(IdResources.layout_google_login_button).performClick();
        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        assertEquals("google-user@google.example", SERVER.getUserIdOfAuthKey(AppController.getUserData().getViewKey()));
    }

    @Test
    public void kakaoLogin() {
        Activity menu = openLeftMenu();
        openLoginDialog(menu).findViewById(IdResources.layout_kakao_login_button).performClick();
        // The login page is started for a result, so the test takes that intent and later hands
        // the page's result back with receiveResult.
        Intent kakao = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(KakaoLoginActivity.class.getName(), kakao.getComponent().getClassName());
        // Built from the very intent that was recorded, so the page gets the same extras the menu
        // sent.
        Activity page = Robolectric.buildActivity(KakaoLoginActivity.class, kakao).setup().get();
        WebView web = page.findViewById(IdResources.webpage);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER.getBaseUrl() + "/api/login/app_login_kakao?"));
        // Calls the bridge as the page's script would after sign-in, with id 7001 and an empty
        // email; the assertion below expects the server to name the account kakao_7001 from that
        // id.
        invokeBridge(web, "setKakaoLoginResult", "{\"id\":\"7001\",\"email\":\"\",\"name\":\"카카오회원\"}");
        assertTrue(page.isFinishing());
        shadowOf(menu).receiveResult(kakao, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        assertEquals("kakao_7001", SERVER.getUserIdOfAuthKey(AppController.getUserData().getViewKey()));
    }

    @Test
    public void leavingTheKakaoPageShowsNoAlert() {
        Activity menu = openLeftMenu();
        openLoginDialog(menu).findViewById(IdResources.layout_kakao_login_button).performClick();
        Intent kakao = shadowOf(menu).getNextStartedActivityForResult().intent;
        Activity left = Robolectric.buildActivity(KakaoLoginActivity.class, kakao).setup().get();
        // Leaves the page without the bridge call; feeding back whatever result it set must
        // neither raise an alert nor log in.
        left.onBackPressed();
        shadowOf(menu).receiveResult(kakao, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        AppHost.idle();
        assertEquals(null, lastMessage());
        assertFalse(AppController.getUserData().isLogin());
    }

    @Test
    public void autoLoginSessionAndLogout() {
        Activity menu = LeftMenuTest.openMenuLoggedIn();
        String firstKey = AppController.getUserData().getViewKey();
        assertEquals("reader@example.com", SERVER.getUserIdOfAuthKey(firstKey));

        // The session ends on the server: the menu's requests get status 401 and the app logs in again.
        Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
        // Tracks every request in the volley queue from queued until finished, so the waits below
        // also require the queue to drain and not just the login flag. The set is concurrent
        // because the listener may be called from another thread than the test's.
        AppController.getInstance().getVolleyQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            }
        });
        SERVER.endSession(firstKey);
        menu = AppHost.start(new Intent(menu, LeftMenuActivity.class));
        AppHost.runUntil(() -> pending.isEmpty() && AppController.getUserData().isLogin(), 10000);
        // A different key proves that a new login happened, not that the old session survived.
        assertFalse(firstKey.equals(AppController.getUserData().getViewKey()));
        assertEquals("reader@example.com", SERVER.getUserIdOfAuthKey(AppController.getUserData().getViewKey()));

        // Ended once more: the mileage check that gets status 401 hears of it once, with null, and
        // not again when the app has logged in again.
        String lapsedKey = AppController.getUserData().getViewKey();
        SERVER.endSession(lapsedKey);
        List<JSONObject> answers = new ArrayList<>();
        new UserApiRequest().requestCheckMileage((code, json) -> answers.add(json));
        AppHost.runUntil(() -> pending.isEmpty() && !lapsedKey.equals(AppController.getUserData().getViewKey()), 10000);
        // Exactly one call with a null json; a second call after the new login would make the list
        // longer and fail the comparison.
        assertEquals(Collections.singletonList(null), answers);

        // Ended again while an adult comic's list loads: the list and its smart-charge check both get
        // status 401, so the app logs in again and shows no login dialog.
        String secondKey = AppController.getUserData().getViewKey();
        SERVER.endSession(secondKey);
        RenewalEpisodeListActivity.startNewTask(menu, "blue_hour", "home", null);
        // startNewTask only records the intent on the application; the test starts that activity
        // itself.
        FragmentActivity list = (FragmentActivity) AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.runUntil(() -> pending.isEmpty() && AppController.getUserData().isLogin()
                && !secondKey.equals(AppController.getUserData().getViewKey()), 10000);
        // No fragment tagged LOGIN on the list shows that the 401 answers led to a silent login
        // and not to the dialog.
        assertNull(list.getSupportFragmentManager().findFragmentByTag("LOGIN"));

        String keyAtLogout = AppController.getUserData().getViewKey();
        menu.findViewById(IdResources.textview_logout_button).performClick();
        AppHost.runUntil(() -> !AppController.getUserData().isLogin(), 10000);
        // Logout must also end the key on the server, which then maps it to no account.
        assertEquals(null, SERVER.getUserIdOfAuthKey(keyAtLogout));
        Activity reopened = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        // The activity started after logout shows the login button, so it opened in the logged-out
        // state.
        assertNotNull(reopened.findViewById(IdResources.layout_button_login));
    }

    @Test
    public void aSecurePageAskingForLoginAgainStaysSecure() {
        AppHost.newProcess();
        Intent page = new Intent(AppHost.app(), RenewalWebViewActivity.class).putExtra("url", "https://app.example/event").putExtra("title", "");
        WebView web = AppHost.start(page).findViewById(IdResources.webview);
        // A known blank page makes the reload that ReLogin triggers visible as a change of the
        // last loaded URL.
        web.loadUrl("about:blank");
        invokeBridge(web, "ReLogin");
        AppHost.runUntil(() -> !"about:blank".equals(shadowOf(web).getLastLoadedUrl()), 10000);
        // the reload carries the auth key, so it keeps the page's https
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://app.example/event?"));
    }

    /** Calls what the page's script calls on the web view's "android" bridge. */
    static void invokeBridge(WebView web, String method, String... arguments) {
        // Looks up the object registered under "android" and the method whose parameters are
        // exactly one String per argument. getDeclaredMethod finds only methods declared on that
        // class itself, not inherited ones, and setAccessible lets it reach methods that are not
        // public. Reflection errors become an AssertionError that keeps the cause, and the final
        // idle runs any work the call posted.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[arguments.length];
        java.util.Arrays.fill(types, String.class);
        try {
            java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) arguments);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppHost.idle();
    }

    @Test
    public void joinByPhone() {
        Activity menu = openLeftMenu();
        openLoginDialog(menu).findViewById(IdResources.textview_member_join).performClick();
        AppHost.idle();
        View join = dialogView(menu, "JOIN");
        // the e-mail form first; the phone tab shows its own form in its place
        assertTrue(((RadioButton) join.findViewById(IdResources.radio_email_tab_button)).isChecked());
        assertFalse(join.findViewById(IdResources.edittext_join_phonenumber).isShown());
        join.findViewById(IdResources.radio_phone_tab_button).performClick();
        assertFalse(((RadioButton) join.findViewById(IdResources.radio_email_tab_button)).isChecked());
        assertFalse(join.findViewById(IdResources.edittext_login_account).isShown());
        ((EditText) join.findViewById(IdResources.edittext_join_phonenumber)).setText("01055556666");
        // The server keeps the code it sent; the test reads it back from there, as a user would
        // from the phone.
        join.findViewById(IdResources.textview_member_join_sms).performClick();
        AppHost.runUntil(() -> SERVER.getSmsCode("01055556666") != null, 10000);
        ((EditText) join.findViewById(IdResources.edittext_receive_number)).setText(SERVER.getSmsCode("01055556666"));
        join.findViewById(IdResources.textview_auth_confirm).performClick();
        AppHost.runUntil(() -> "인증되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Agrees to all terms in one tap, so sign-up is not blocked by unchecked consent boxes.
        join.findViewById(IdResources.layout_all_agree).performClick();
        ((EditText) join.findViewById(IdResources.edittext_memberjoin_phone_password)).setText("phone1234");
        join.findViewById(IdResources.tv_member_join_button).performClick();

        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        assertEquals("01055556666", SERVER.getUserIdOfAuthKey(AppController.getUserData().getViewKey()));
        // Sign-up ends logged in as the phone number, and the menu finishes as it does after a
        // login.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void findPasswordByPhone() {
        Activity menu = openLeftMenu();
        openLoginDialog(menu).findViewById(IdResources.textview_password_find).performClick();
        AppHost.idle();
        View find = dialogView(menu, "FIND_PASSWORD");
        // Switches the dialog to recovery by phone before the number field is filled.
        find.findViewById(IdResources.layout_find_phone).performClick();
        ((EditText) find.findViewById(IdResources.et_phone_number)).setText("01033334444");
        find.findViewById(IdResources.textview_send_sms_button).performClick();
        AppHost.runUntil(() -> SERVER.getSmsCode("01033334444") != null, 10000);
        ((EditText) find.findViewById(IdResources.et_input_number)).setText(SERVER.getSmsCode("01033334444"));
        find.findViewById(IdResources.textview_number_confirm_button).performClick();
        AppHost.runUntil(() -> "인증 되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // the new password is the old one, so that the other tests still log in with it
        ((EditText) find.findViewById(IdResources.et_input_password)).setText("young5678");
        ((EditText) find.findViewById(IdResources.et_input_password_re)).setText("young5678");
        find.findViewById(IdResources.textview_change_password_phone).performClick();

        AppHost.runUntil(() -> AppController.getUserData().isLogin(), 10000);
        // Changing the password also logs the app in as that account, with no separate login step.
        assertEquals("young@example.com", SERVER.getUserIdOfAuthKey(AppController.getUserData().getViewKey()));
    }

    static View dialogView(Activity activity, String tag) {
        // The cast means the activity must be a FragmentActivity. The tag is passed as the
        // assertion message, so a failure names the missing dialog. The decor view of the dialog's
        // window is returned so that findViewById reaches every view in the dialog.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }
}
