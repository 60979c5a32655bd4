/*
 * Hands push messages straight to the app's two messaging services. It checks the notifications
 * they post, where a tap on them leads, and, for the Firebase path, that the new token is
 * registered with SERVER. Each test first calls AppHost.newProcess, so the app starts cold, as
 * when a message arrives while the app is not running. The Firebase test saves an auto-login in
 * ConfigStore beforehand, because the tap goes through LaunchActivity and the comic opens once
 * that saved login is done.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import androidx.legacy.content.WakefulBroadcastReceiver;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * A push data message handed to the app's messaging service, the notification it posts, and the
 * tap that opens the app on the message's target; the token the service keeps goes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final StandInServer SERVER = AppHost.server();
    private static final String READER = "reader@example.com";

    @Test
    public void dataMessageOpensItsEpisodeList() {
        // the app is not running when the message comes; the reader's auto-login is saved
        AppHost.newProcess();
        // The login settings are written before the service runs, so the launch from the tap later
        // finds an account to log in with.
        ConfigStore.getInstance().putInt("login_type", 1);
        ConfigStore.getInstance().putBoolean("auto_login", true);
        ConfigStore.getInstance().putString("user_id", READER);
        ConfigStore.getInstance().putString("user_password", "reader1234");
        // create() runs the service's onCreate; the test then calls its callbacks directly instead
        // of going through Firebase.
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        // The token comes first so that the registration logged at the end can carry it.
        service.onNewToken("push-token-j8");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "5").addData("title", "달빛 빵집 업데이트").addData("contents", "새 에피소드가 올라왔어요")
                .addData("action", "2").addData("url", "moonlit_bakery").build());

        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, since posting may finish after onMessageReceived
        // returns.
        AppHost.runUntil(() -> shadowOf(manager).size() == 1, 10000);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("달빛 빵집 업데이트", notification.extras.getString(Notification.EXTRA_TITLE));
        // The badge counter in the preferences named after the package goes from the default 0 to
        // 1 for one message.
        assertEquals(1, AppHost.app().getSharedPreferences(AppHost.app().getPackageName(), 0).getInt("badge_count", 0));

        // getSavedIntent exposes the intent wrapped in the PendingIntent, which targets
        // LaunchActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        // once the saved login is done, the app opens the message's comic (the login's answer may
        // come before or after the home screen has settled)
        Activity opened = AppHost.start(tap);
        // Depending on when the login's answer arrives, start may already end on the episode list
        // or on an earlier screen that starts it later; only in the second case does the test wait
        // for that start, up to 15000.
        if (!(opened instanceof RenewalEpisodeListActivity)) {
            AppHost.runUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 15000);
            opened = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        }
        Activity comic = opened;
        assertTrue(String.valueOf(comic), comic instanceof RenewalEpisodeListActivity);
        AppHost.runUntil(() -> AppHost.texts(comic).contains("달빛 빵집"), 10000);
        // The exact log line is built from the device id, the token given above and the reader's
        // user index, so a match shows that the token reached the server tied to the logged-in
        // reader.
        String registration = "registPush standin0device01 push-token-j8 user " + SERVER.getUserIdx(READER);
        AppHost.runUntil(() -> SERVER.getLogs().contains(registration), 10000);
    }

    @Test
    public void olderGcmMessageOpensTheNotices() {
        AppHost.newProcess();
        // what GcmBroadcastReceiver hands the service below Android O
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "공지")
                .putExtra("contents", "새 공지가 있어요").putExtra("action", "9");
        // onHandleIntent is called directly with the same intent the service was built with.
        Robolectric.buildIntentService(GcmIntentService.class, received).create().get().onHandleIntent(received);

        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read at once, without waiting, after onHandleIntent has returned.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("새 공지가 있어요", notification.extras.getString(Notification.EXTRA_TEXT));
        // With action 9, the tap leads to a web view activity.
        Activity notices = AppHost.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(String.valueOf(notices), notices instanceof RenewalWebViewActivity);
        String url = shadowOf((WebView) notices.findViewById(IdResources.webview)).getLastLoadedUrl();
        // Only the prefix is checked, so anything after /api/Notice does not affect the test.
        assertTrue(url, url.startsWith(SERVER.getBaseUrl() + "/api/Notice"));
    }

    @Test
    public void gcmMessageWithPushesOffLetsTheDeviceSleep() {
        AppHost.newProcess();
        // commit writes synchronously, so the service sees push_enable as false when it handles
        // the intent.
        AppHost.app().getSharedPreferences(AppHost.app().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("push_enable", false).commit();
        // what GcmBroadcastReceiver does below Android O: it keeps the device awake for the service
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "공지").putExtra("contents", "새 공지가 있어요")
                .setComponent(new ComponentName(AppHost.app(), GcmIntentService.class));
        // startWakefulService takes a wake lock before the service runs; the assertion below
        // requires the service to release it even though it posts nothing.
        WakefulBroadcastReceiver.startWakefulService(AppHost.app(), received);
        Robolectric.buildIntentService(GcmIntentService.class, received).create().get().onHandleIntent(received);

        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
