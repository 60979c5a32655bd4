/*
 * Posts notifications for messages arriving through the older GCM path, running on an
 * IntentService worker thread so that image downloads can block. onHandleIntent checks the GCM
 * message type, parses the extras, honours the push_enable preference and calls showNotification.
 * showNotification builds a plain, big-text or big-picture notification from the numeric type
 * field and raises the launcher badge count. Each normal exit from onHandleIntent calls
 * completeWakefulIntent, which releases the wake lock taken when the message was handed to this
 * service.
 */
package com.belnerix.bomtoon.plus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Handles GCM messages delivered through {@code GcmBroadcastReceiver}, posts
 * them as notifications and then releases the receiver's wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Static and pre-incremented, so ids start at 1 in each process; it is kept apart from
     * FcmIntentService's counter of the same name.
     */
    public static int notificationCounter = 0; //to handle the notification id

    private NotificationManager notificationManager;

    /**
     * IntentService uses this name for its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Below API 16 only a plain notification is built. Otherwise, type 3 or 4 with an img field
     * gives a big-picture notification (the two behave the same here), type 2 with a message gives
     * big-text, and anything else is plain. Every download blocks the calling worker thread.
     */
    private void showNotification(int type, int prioity, String title, String contents, String message, String iconUrl, String imageUrl, int action,
                                  String url, String btnText, int episodeIndex, int webToonIndex,
                                  String loginCheck, String adultCheck) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isBigPictureSupportOS = (16 <= android.os.Build.VERSION.SDK_INT) ? true : false;

        Intent pushNotificationIntent;
        // Same flags and extras as the FCM service, except that no page_title is set, so
        // LaunchActivity passes an empty page_title on.
        if(action == 0){
            pushNotificationIntent = new Intent(this, LaunchActivity.class);
            pushNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            pushNotificationIntent = new Intent(this, LaunchActivity.class);
            pushNotificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            pushNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        pushNotificationIntent.putExtra("notification_action", action);
        pushNotificationIntent.putExtra("url", url);
        pushNotificationIntent.putExtra("comic_index", episodeIndex);
        pushNotificationIntent.putExtra("webtoon_index", webToonIndex);
        pushNotificationIntent.putExtra("need_login", loginCheck);
        pushNotificationIntent.putExtra("need_adult", adultCheck);
        // The id doubles as the PendingIntent request code, so each notification keeps its own
        // extras under FLAG_UPDATE_CURRENT.
        int id = ++notificationCounter;

        final PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, id, pushNotificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.push_icons);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(contents);

        // Bundled default icon, replaced only when the icon field is non-empty and its download
        // decodes to a bitmap.
        Bitmap adaptive_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bomtoon_plus);;
        if(null != iconUrl && iconUrl.length() > 0) {
            Bitmap icon = downloadBitmap(iconUrl);
            if(icon != null){
                adaptive_icon = icon;
            }

        }
        mBuilder.setLargeIcon( adaptive_icon );
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setPriority(prioity);

        if(isBigPictureSupportOS) {
            // Check for image attachment
            if (3 == type && imageUrl != null) {

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilder );
                bigPictureStyle.setSummaryText(contents);
                // Downloaded synchronously; if it fails, the picture is left out and only the
                // summary text shows when the notification is expanded.
                Bitmap b = downloadBitmap(imageUrl);

                if (b != null) {
                    bigPictureStyle.bigPicture(b);
                }
                notificationManager.notify(id, bigPictureStyle.build());
            } else if (2 == type && message != null) {
                NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle( mBuilder );
                inboxStyle.bigText(message);

                // Needs no download, so it is posted straight away.
                notificationManager.notify(id, inboxStyle.build());
            } else if (4 == type && imageUrl != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilder );
                bigPictureStyle.setSummaryText(contents);
                Bitmap b = downloadBitmap(imageUrl);

                if (b != null) {
                    bigPictureStyle.bigPicture(b);
                }

                notificationManager.notify(id, bigPictureStyle.build());
            } else {
                // If Image is not available, we show notification with text
                // only
                notificationManager.notify(id, mBuilder.build());
            }
        }else{
            notificationManager.notify(id, mBuilder.build());
        }

        // Runs after every post on this path. Example: a badge_count of 2 becomes 3, is committed,
        // then applied to the launcher icon.
        String packageName = getApplicationContext().getPackageName();
        int badgeCount = getSharedPreferences(packageName, 0).getInt("badge_count", 0) + 1;
        SharedPreferences.Editor editor = getSharedPreferences(packageName, 0).edit();
        editor.putInt("badge_count", badgeCount);
        editor.commit();
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
    }

    /**
     * Downloads an image from the given URL; returns null if that fails.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            // Blocking HTTP request on the caller's thread; decodeStream yields null when the
            // response can't be decoded, which callers treat as a failed download.
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        // The GCM message type separates regular messages from send errors and deleted-message
        // notices.
        String messageType = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this).getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // Only regular messages are shown; send errors and deleted-message notices are ignored.
            if ("send_error".equals(messageType)) {
            } else if ("deleted_messages".equals(messageType)) {
            } else if ("gcm".equals(messageType)) {
                // Post notification of received message.
                int type = Integer.parseInt(extras.getString("type", "0"));
                String title = extras.getString("title");
                String contents = extras.getString("contents");
                String icon_url = extras.getString("icon");
                String image_url = extras.getString("img");
                String message = extras.getString("message");
                // Absent numeric fields default to "0" before parsing.
                int action = Integer.parseInt(extras.getString("action", "0"));
                String url = extras.getString("url");
                int episodeId = Integer.parseInt(extras.getString("episodeId", "0"));
                int webtoonId = Integer.parseInt(extras.getString("webtoonIndex", "0"));
                String loginCheck = extras.getString("needLogin");
                String adultCheck = extras.getString("needAdult");
                String btnText = extras.getString("btn_text");
                int priority = 0;

                try {
                    // Only -2, -1, 1 and 2 are copied, NotificationCompat's range from
                    // PRIORITY_MIN to PRIORITY_MAX; any other number, such as 3, leaves the
                    // default 0.
                    switch (Integer.parseInt(extras.getString("priority", "0"))) {
                        case -2:
                            priority = -2;
                            break;
                        case -1:
                            priority = -1;
                            break;
                        case 1:
                            priority = 1;
                            break;
                        case 2:
                            priority = 2;
                            break;
                    }
                } catch (NullPointerException e){}
                // Push is on unless push_enable is explicitly false. This early return skips the
                // release at the end of the method, so the wake lock has to be released here
                // first.
                SharedPreferences config = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                boolean isPushSend = config.getBoolean("push_enable", true);
                if(!isPushSend) {
                	androidx.legacy.content.WakefulBroadcastReceiver.completeWakefulIntent(intent);
                	return;
                }

                showNotification(type, priority, title, contents, message,
                        icon_url, image_url, action, url, btnText, episodeId, webtoonId,
                        loginCheck, adultCheck);
            }
        }
        // Release the wake lock held by GcmBroadcastReceiver.
        androidx.legacy.content.WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
