package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings screen reached from the left menu after the app's own id/password login: the profile,
 * the notification switches saved on the server with the agreement popup, the version screen, and the
 * in-app web page with the app's parameters and its JS bridge, the adult verification row and the
 * auto-charge row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    static final StandInServer SERVER = AppHost.server();
    static final String USER = "reader@example.com";

    private static Activity settings() {
        return settings(USER, "reader1234");
    }

    private static Activity settings(String user, String password) {
        Activity settings = AppHost.tapAndOpen(LeftMenuTest.menuAfterLogin(user, password), IdResources.setting_btn);
        AppHost.runUntil(() -> settings.findViewById(IdResources.setting_visible_layout).getVisibility() == View.VISIBLE, 10000);
        return settings;
    }

    /** Answers still on their way must not reach the next test's app. */
    @After
    public void cancelRequests() {
        AppController.getInstance().getVolleyQueue().cancelAll(request -> true);
    }

    @Test
    public void notificationSwitchesAreSavedOnTheServer() {
        Activity settings = settings();
        assertTrue(AppHost.texts(settings).contains("독자"));
        assertTrue(AppHost.texts(settings).contains(USER));

        settings.findViewById(IdResources.event_notice_off).performClick();
        AppHost.runUntil(() -> "N".equals(SERVER.getNoti(USER, "event_noti_yn"))
                && ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("wait_free") != null, 10000);
        DialogFragment agreement = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("wait_free");
        AppHost.idle();
        assertEquals("거부하셨습니다", ((TextView) agreement.getView().findViewById(IdResources.textview_agree)).getText().toString());
        agreement.getView().findViewById(IdResources.textview_confirm).performClick();

        settings.findViewById(IdResources.night_on).performClick();
        AppHost.runUntil(() -> "Y".equals(SERVER.getNoti(USER, "night_noti_yn")), 10000);
    }

    @Test
    public void versionScreenAndWebPage() {
        Activity settings = settings();
        Activity version = AppHost.tapAndOpen(settings, IdResources.version_layout);
        // the version the app is built as (the manifest's), the stand-in server's current one
        String installed = "1.0.0";
        assertEquals(installed, ((TextView) version.findViewById(IdResources.current_app_version)).getText().toString());
        version.finish();

        // the profile page of the server, asked with the app's parameters; the page's bridge sets the title and closes it
        Activity web = AppHost.tapAndOpen(settings, IdResources.text_profile_edit);
        WebView view = web.findViewById(IdResources.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SERVER.getBaseUrl() + "/api/my/profile_change_view?version=" + installed));
        assertTrue(url, url.contains("&auth_key=" + SERVER.getAuthKey(USER) + "&user_idx=" + SERVER.getUserIdx(USER)));
        assertTrue(AppHost.texts(web).contains("프로필 수정"));
        AccountTest.invokeBridge(view, "setWebViewTitle", "내 프로필");
        assertTrue(AppHost.texts(web).contains("내 프로필"));
        // its links: a page opens under its own title, the charge link opens the charge page on its tab
        AccountTest.invokeBridge(view, "setLoginCheckAndMovePage", SERVER.getBaseUrl() + "/api/faq", "자주 묻는 질문");
        Activity faq = AppHost.start(AppHost.opened(RenewalWebViewActivity.class));
        assertTrue(AppHost.texts(faq).contains("자주 묻는 질문"));
        String faqUrl = shadowOf((WebView) faq.findViewById(IdResources.webview)).getLastLoadedUrl();
        assertTrue(faqUrl, faqUrl.startsWith(SERVER.getBaseUrl() + "/api/faq?version=" + installed));
        AccountTest.invokeBridge(view, "setLoginCheckAndChargePage", "", "a");
        assertEquals("a", AppHost.opened(RenewalChargeActivity.class).getStringExtra("t"));
        // a link to another site opens in the browser, away from the page's bridge; the server's own load here
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page");
        assertEquals("https://elsewhere.example/page", AppHost.opened().getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SERVER.getBaseUrl() + "/api/faq");
        assertEquals(SERVER.getBaseUrl() + "/api/faq", shadowOf(view).getLastLoadedUrl());
        AccountTest.invokeBridge(view, "setAndroidClose", "");
        assertTrue(web.isFinishing());
    }

    @Test
    public void lapsedAdultVerificationAsksForTheNoticesAgain() {
        Activity settings = settings("lapsed@example.com", "lapsed1234");
        assertEquals(View.VISIBLE, settings.findViewById(IdResources.layout_adult_auth).getVisibility());
        FragmentActivity web = (FragmentActivity) AppHost.tapAndOpen(settings, IdResources.text_adult_auth);
        AppHost.idle();
        DialogFragment again = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("adult_re_auth");
        ((CheckBox) again.getView().findViewById(IdResources.check_event)).setChecked(true);
        again.getView().findViewById(IdResources.textview_btn_go_adult).performClick();
        AppHost.runUntil(() -> "Y".equals(SERVER.getNoti("lapsed@example.com", "event_noti_yn"))
                && "N".equals(SERVER.getNoti("lapsed@example.com", "comic_noti_yn")), 10000);
    }

    @Test
    public void autoChargeRowOpensTheAutoChargePage() {
        SERVER.setAutoCharge(USER, true);
        try {
            Activity settings = settings();
            TextView row = settings.findViewById(IdResources.text_smart_charge);
            assertEquals("월 정기 자동충전 이용 중 >", row.getText().toString());
            Activity page = AppHost.tapAndOpen(settings, IdResources.text_smart_charge);
            String url = shadowOf((WebView) page.findViewById(IdResources.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(SERVER.getBaseUrl() + "/api/my/my_auto_charge"));
        } finally {
            SERVER.setAutoCharge(USER, false);
        }
    }
}
