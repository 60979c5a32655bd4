/*
 * Tests the charge flow started from a logged-in left menu, with SERVER as the backend. The charge
 * screen loads the server's payment page, and the test calls that page's JavaScript bridge by
 * reflection, as the page's script would. Robolectric does not deliver activity results on its
 * own, so the test hands them back between screens with receiveResult. A purchase saved in the IAB
 * preferences before the menu opens is checked against the server, which refuses it, so coins
 * change only through the values the test sets on the server. The @After hook cancels every queued
 * Volley request, so no answer from one test reaches the next.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.iabstore.PurchaseStore;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The charge page opened from the left menu: the server's page in the web view, its bridge, and
 * the pending store purchases checked against the check server, which refuses them all.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    /**
     * One server for every test here; the assertions read its coins and its logs.
     */
    private static final StandInServer SERVER = AppHost.server();
    private static final String READER = "reader@example.com";

    @After
    public void cancelRequests() {
        // The predicate accepts every request, so the whole queue is emptied, not just one tag.
        AppController.getInstance().getVolleyQueue().cancelAll(request -> true);
    }

    /** Calls the page's bridge method as the page's script would. */
    private static void call(Object bridge, String name, Class<?> type, Object... arg) throws Exception {
        // A null type finds the no-argument method; otherwise the method must take exactly one
        // parameter of that type, and arg must match it.
        Method m = type == null ? bridge.getClass().getMethod(name) : bridge.getClass().getMethod(name, type);
        // Lets the call go through even when the bridge's class is not public to this package.
        m.setAccessible(true);
        // Anything the bridge throws arrives wrapped in InvocationTargetException and fails the
        // test.
        m.invoke(bridge, arg);
    }

    @Test
    public void chargePageFromTheMenu() throws Exception {
        // a purchase the store reported earlier and the server has not confirmed yet
        AppHost.app().getSharedPreferences("IAB", Context.MODE_PRIVATE).edit().putString("purchase_data",
                "[{\"order_id\":\"GPA.0001\",\"device_id\":\"standin0device01\",\"account_name\":\"reader\","
                + "\"phone_number\":\"\",\"user_id\":\"reader@example.com\",\"sku\":\"coin_55\",\"billing_index\":2}]").commit();
        // 41 is easy to find as exact text in the menu, and the balance is checked again as
        // unchanged after the refused purchase.
        SERVER.setCoins(READER, 41);
        Activity menu = LeftMenuTest.openMenuLoggedIn();
        AppHost.runUntil(() -> AppHost.texts(menu).contains("41"), 10000);

        menu.findViewById(IdResources.textview_coin_charge).performClick();
        // The charge screen is started by hand from this intent, which is kept to deliver the
        // charge result back to the menu later.
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        Activity charge = AppHost.start(opened);
        assertTrue(charge instanceof RenewalChargeActivity);
        WebView web = charge.findViewById(IdResources.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry this user's index and an auth key; the key's value is not checked.
        assertTrue(url, url.startsWith(SERVER.getBaseUrl() + "/api/payment/payment_charge?user_idx=" + SERVER.getUserIdx(READER) + "&auth_key="));

        // the page's web billing opens the billing page; leaving it unpaid keeps the charge page open
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // A relative path passed to setMessage makes the app open that path under the server's
        // /api base in a web view screen, as the next checks show.
        call(bridge, "setMessage", String.class, "/payment/and_payment_proc");
        AppHost.idle();
        Intent billingPage = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SERVER.getBaseUrl() + "/api/payment/and_payment_proc", billingPage.getStringExtra("url"));
        Activity billing = AppHost.start(billingPage);
        assertTrue(billing instanceof RenewalWebViewActivity);
        // Going back without paying yields a result code, and when that code is delivered the
        // charge screen must stay open.
        billing.onBackPressed();
        shadowOf(charge).receiveResult(billingPage, shadowOf(billing).getResultCode(), null);
        assertFalse(charge.isFinishing());

        // the check server refuses the pending purchase: it stays pending and no coins come of it
        AppHost.runUntil(() -> SERVER.getLogs().stream().anyMatch(l -> l.startsWith("billing check refused")), 10000);
        // The saved purchase still loads after the refusal, so it stays pending for a later check.
        assertNotNull(PurchaseStore.loadPurchases(AppHost.app()));
        assertEquals(41, SERVER.getCoins(READER));

        // the page reports a finished charge; the coins the server then holds show in the menu
        SERVER.setCoins(READER, 96);
        // null selects the no-argument setFinishMessage.
        call(bridge, "setFinishMessage", null);
        AppHost.idle();
        assertTrue(charge.isFinishing());
        // The charge screen's own result code and intent are handed to the menu against the intent
        // that opened it.
        shadowOf(menu).receiveResult(opened, shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
        AppHost.runUntil(() -> AppHost.texts(menu).contains("96"), 10000);
    }

    @Test
    public void autoChargeFromTheMenu() throws Exception {
        Activity menu = LeftMenuTest.openMenuLoggedIn();
        // The click waits until the badge is shown, which happens only after the menu has loaded.
        AppHost.runUntil(() -> menu.findViewById(IdResources.auto_charge_badge).isShown(), 10000);
        Activity charge = AppHost.tapAndOpen(menu, IdResources.auto_charge_badge);
        assertTrue(charge instanceof RenewalChargeActivity);
        WebView web = charge.findViewById(IdResources.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The auto-charge entry opens the same charge page with t=a on the end of the URL.
        assertTrue(url, url.startsWith(SERVER.getBaseUrl() + "/api/payment/payment_charge?") && url.endsWith("&t=a"));

        // the page turns smart auto charge on and closes
        call(shadowOf(web).getJavascriptInterface("android"), "setSmartStatus", int.class, 1);
        assertTrue(charge.isFinishing());
        assertTrue(AppController.getUserData().isSmartAuto());
    }
}
