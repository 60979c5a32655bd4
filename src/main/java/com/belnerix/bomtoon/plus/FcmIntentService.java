/*
 * Receives Firebase Cloud Messaging data messages and, unless the push_enable preference is false,
 * posts a system notification for each one. onMessageReceived parses the string payload into typed
 * values and calls showNotification. showNotification takes one of two paths by API level (26 and
 * up with a notification channel, older without), picks a layout from the numeric type field, and
 * fetches remote images with Glide or a plain URL connection, often on short-lived worker threads.
 * Each notification takes a fresh id from a static counter that also serves as its PendingIntent
 * request code, and each showNotification call raises a launcher badge count kept in shared
 * preferences.
 */
package com.belnerix.bomtoon.plus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URL;
import java.util.Map;

public class FcmIntentService extends FirebaseMessagingService {
    /**
     * Fetched from the system at the start of each showNotification call and kept in a field
     * because the worker threads that call starts post through it after the method has returned.
     */
    private NotificationManager notificationManager;
    /**
     * Static and pre-incremented, so ids keep rising across service instances within one process,
     * start at 1, and start over when the process restarts; GcmIntentService keeps its own
     * separate counter.
     */
    public static int notificationCounter = 0; //to handle the notification id

    /**
     * Custom collapsed layout for type 5 messages; it is rebuilt for every such message, so it
     * only ever holds the latest one's views.
     */
    private RemoteViews remoteViews;

    /**
     * Fetches an image at its original size, bypassing Glide's disk and memory caches, so every
     * call downloads again. get() blocks until the load ends, so callers must be off the main
     * thread. Any failure is printed and yields null; only the pre-O path uses it, for the large
     * icon.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        try {
            BitmapTypeRequest bitmap = Glide.with(this).load(url).asBitmap();
            bitmap.diskCacheStrategy(DiskCacheStrategy.NONE);
            bitmap.skipMemoryCache(true);
            // Integer.MIN_VALUE for both sides is Glide's original-size value, so the bitmap is
            // requested unscaled.
            bm = (Bitmap) bitmap.into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Same blocking, cache-bypassing load as loadBitmap, but requested at 550 by 275 pixels, a 2:1
     * box, for the img and bigImage pictures shown in the expanded view; returns null on any
     * failure.
     */
    private Bitmap loadLargeBitmap(String url) {
        Bitmap bm = null;
        try {
            BitmapTypeRequest bitmap = Glide.with(this).load(url).asBitmap();
            bitmap.diskCacheStrategy(DiskCacheStrategy.NONE);
            bitmap.skipMemoryCache(true);
            bm = (Bitmap) bitmap.into(550, 275).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Loads the icon at its original size and returns a copy whose corners are rounded with a
     * 50-pixel radius. Returns null if the load or any drawing step throws, which includes Glide
     * producing no bitmap, because source is then dereferenced.
     */
    private Bitmap loadCircularBitmap(String url) {
        try {
            BitmapTypeRequest bitmap = Glide.with(this).load(url).asBitmap();
            bitmap.diskCacheStrategy(DiskCacheStrategy.NONE);
            bitmap.skipMemoryCache(true);
            Bitmap source = (Bitmap) bitmap.into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

            // Clip the loaded image to a rounded rectangle
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing goes into a fresh ARGB_8888 bitmap of the source's size, so the cut-away
            // corners can stay transparent.
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Starts from a fully transparent canvas, so only the mask drawn next has any alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            // Draws the rounded-rectangle mask. The paint's colour never reaches the output: the
            // SRC_IN step below only uses where this shape was drawn and how opaque it is.
            canvas.drawRoundRect(rectF, 50.0F, 50.0F, paint);
            // SRC_IN keeps source pixels only where the destination already has alpha, so the
            // image takes the mask's shape, with anti-aliased corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect for source and destination copies the image 1:1 with no scaling.
            canvas.drawBitmap(source, rect, rect, paint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Builds and posts the notification for a push message
    private void showNotification(int type, int prioity, String title, String contents, String message,
                                  String iconUrl, String imageUrl, int action,
                                  String url, String btnText, int episodeIndex, int webToonIndex,
                                  String loginCheck, String adultCheck, String smallImageUrl, String bigImageUrl, String pageTitle) {

        // Must be set before any branch below, because every worker thread posts through this
        // field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // API 26 and up needs a channel for each notification, so this path creates one before
        // building; older releases take the else branch, which has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelGroup channelGroup = new NotificationChannelGroup( "Bomtoon", "Bomtoon" );

            Intent pushNotificationIntent;
            // Both cases open LaunchActivity. Action 0 resets the task if needed; any other action
            // adds the launcher category and clears activities above an existing LaunchActivity
            // instance.
            if(action == 0){
                pushNotificationIntent = new Intent(this, LaunchActivity.class);
                pushNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            }else{
                pushNotificationIntent = new Intent(this, LaunchActivity.class);
                pushNotificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                pushNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // LaunchActivity reads these keys and copies them on to SplashActivity, so the key
            // names must match the ones it reads; btnText is not passed along.
            pushNotificationIntent.putExtra("notification_action", action);
            pushNotificationIntent.putExtra("url", url);
            pushNotificationIntent.putExtra("comic_index", episodeIndex);
            pushNotificationIntent.putExtra("webtoon_index", webToonIndex);
            pushNotificationIntent.putExtra("need_login", loginCheck);
            pushNotificationIntent.putExtra("need_adult", adultCheck);
            pushNotificationIntent.putExtra("page_title", pageTitle);
            // One id per call, used both as the notification id and as the PendingIntent request
            // code. Distinct request codes keep each notification's intent separate, so
            // FLAG_UPDATE_CURRENT doesn't overwrite the extras of an earlier notification still on
            // screen. Example: with the counter at 4, this notification and its intent both get 5.
            int id = ++notificationCounter;

            final PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, id, pushNotificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // Group and channel are re-created on every call; creating an existing channel id
            // again doesn't reset the user's settings for it.
            notificationManager.createNotificationChannelGroup( channelGroup );

            // The pre-O type 5 builder names the same id, "Message".
            String strChannelID = "Message";
            String strChannelDesc = "봄툰 알림";

            // IMPORTANCE_DEFAULT   : Shows everywhere, makes noise, but does not visually intrude.
            // IMPORTANCE_HIGH      : Shows everywhere, makes noise and appears as heads-up notification.
            NotificationChannel channel = new NotificationChannel( strChannelID, strChannelDesc, NotificationManager.IMPORTANCE_DEFAULT );
            channel.setDescription( "봄툰에서 드리는 알림" );
            channel.setGroup( "Bomtoon" );

            channel.enableLights(true);
            channel.setLightColor(Color.WHITE);

            channel.enableVibration(true);
            // The pattern alternates off and on durations starting with a delay: wait 100 ms, then
            // vibrate 100 ms.
            channel.setVibrationPattern(new long[]{100,100});

            // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its contents
            // hidden.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel( channel );

            // mBuilder is shared by the plain, big-text and type 3/4 picture branches, and their
            // worker threads may still change its large icon before posting.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, strChannelID);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(contents);
            mBuilder.setSmallIcon(R.drawable.push_icons);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setAutoCancel(true);
            // Bundled default large icon, replaced only when a worker thread below loads the
            // message's icon field.
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_bomtoon_default));
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setContentIntent(resultPendingIntent);
            // onMessageReceived always passes 0 (PRIORITY_DEFAULT); on API 26 and up the channel's
            // importance decides how the notification is shown.
            mBuilder.setPriority(prioity);

            // Check for image attachment
            if (3 == type && imageUrl != null) {
                // Constructing a style with a builder attaches the style to that builder, so
                // building either the style or mBuilder yields the styled notification.
                final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilder );
                bigPictureStyle.setSummaryText(contents);

                // The blocking Glide loads run off the calling thread. The notification is posted
                // from this thread only after both images have been tried; without a picture it
                // still posts, showing just the summary text when expanded.
                new Thread() {
                    @Override
                    public void run() {
                        // A null or empty icon field keeps the default large icon set above.
                        if(null != iconUrl && iconUrl.length() > 0) {
                            Bitmap b = loadCircularBitmap(iconUrl);
                            mBuilder.setLargeIcon( b );
                        }

                        Bitmap b = loadLargeBitmap(imageUrl);
                        if (b != null) {
                            bigPictureStyle.bigPicture(b);
                            interrupt();
                        }

                        notificationManager.notify(id, bigPictureStyle.build());
                    }
                }.start();
            } else if (2 == type && message != null) {
                // Type 2 shows the full message when expanded, while contents remains the
                // collapsed line; a null message sends type 2 to the plain branch instead.
                NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle( mBuilder );
                inboxStyle.bigText(message);

                new Thread() {
                    @Override
                    public void run() {
                        if(null != iconUrl && iconUrl.length() > 0) {
                            Bitmap b = loadCircularBitmap(iconUrl);
                            mBuilder.setLargeIcon( b );
                        }

                        // mBuilder carries the big-text style attached above, so this posts the
                        // expanded-text form.
                        notificationManager.notify(id, mBuilder.build());
                    }
                }.start();
            } else if (4 == type && imageUrl != null) {
                // Type 4 uses the same big-picture layout as type 3, but downloads the picture on
                // the calling thread, so the caller waits for it; only the icon load runs on a
                // worker.
                final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilder );
                bigPictureStyle.setSummaryText(contents);
                Bitmap b = loadLargeBitmap(imageUrl);

                if (b != null) {
                    bigPictureStyle.bigPicture(b);
                }
                new Thread() {
                    @Override
                    public void run() {
                        if(null != iconUrl && iconUrl.length() > 0) {
                            Bitmap b = loadCircularBitmap(iconUrl);
                            mBuilder.setLargeIcon( b );
                        }

                        // Building mBuilder includes the big-picture style attached to it above.
                        notificationManager.notify(id, mBuilder.build());
                    }
                }.start();
            }else if(5 == type){
                // Type 5 pairs a custom collapsed layout with a big-picture expanded view from the
                // bigImage field. If any step before the worker thread starts throws, for example
                // a malformed smallImage URL, the catch ends the branch and nothing is posted for
                // this message.
                try{
                    remoteViews = new RemoteViews(getPackageName(), R.layout.push_noti_small);
                    if(smallImageUrl != null && !smallImageUrl.isEmpty()){
                        URL url_value = new URL(smallImageUrl);
                        // Downloaded synchronously on the calling thread with a plain URL
                        // connection rather than Glide; decodeStream returns null for data it
                        // can't decode.
                        Bitmap mIcon = BitmapFactory.decodeStream(url_value.openConnection().getInputStream());
                        remoteViews.setImageViewBitmap(R.id.image_app, mIcon);
                    }
                    if(title != null && !title.isEmpty()){
                        remoteViews.setTextViewText(R.id.title, title);
                    }
                    if(contents != null && !contents.isEmpty()){
                        remoteViews.setTextViewText(R.id.text, contents);
                    }
                    // Header of the custom layout: grey app icon, the app name and today's short
                    // date from AppUtil.
                    remoteViews.setImageViewResource(R.id.iv_app_icon, R.drawable.push_icons_gray);
                    remoteViews.setTextViewText(R.id.tv_app_name, getResources().getString(R.string.app_name_plus));
                    remoteViews.setTextViewText(R.id.tv_date, AppUtil.getShortToday());

                    // A separate builder, because this notification carries a custom content view
                    // that the shared mBuilder doesn't have; it uses the same channel, intent,
                    // sound and priority.
                    NotificationCompat.Builder mBuilderSmall = new NotificationCompat.Builder(this, strChannelID);
                    mBuilderSmall.setContentTitle(title);
                    mBuilderSmall.setContentText(contents);
                    mBuilderSmall.setWhen(System.currentTimeMillis());
                    mBuilderSmall.setContentIntent(resultPendingIntent);
                    mBuilderSmall.setDefaults(Notification.DEFAULT_VIBRATE);
                    mBuilderSmall.setAutoCancel(true);
                    mBuilderSmall.setSmallIcon(R.drawable.push_icons);
                    mBuilderSmall.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mBuilderSmall.setContentIntent(resultPendingIntent);
                    mBuilderSmall.setPriority(prioity);
                    mBuilderSmall.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    mBuilderSmall.setCustomContentView(remoteViews);
                    mBuilderSmall.setWhen(System.currentTimeMillis());

                    // Attaches to mBuilderSmall, so building it yields the custom collapsed view
                    // with the bigImage picture as the expanded view.
                    final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilderSmall );

                    new Thread() {
                        @Override
                        public void run() {
                            if(null != iconUrl && iconUrl.length() > 0) {
                                Bitmap b = loadCircularBitmap(iconUrl);
                                mBuilder.setLargeIcon( b );
                            }

                            // If bigImage is absent or fails to load, the result is null and the
                            // notification is still posted without a picture.
                            Bitmap b = loadLargeBitmap(bigImageUrl);
                            if (b != null) {
                                bigPictureStyle.bigPicture(b);
                                interrupt();
                            }

                            notificationManager.notify(id, bigPictureStyle.build());
                        }
                    }.start();
                }catch (Exception e){
                }
            }else{
                // If Image is not available, we show notification with text
                // only
                new Thread() {
                    // Even the plain text notification is posted from a worker thread, because the
                    // optional icon load blocks.
                    @Override
                    public void run() {
                        if(null != iconUrl && iconUrl.length() > 0) {
                            Bitmap b = loadCircularBitmap(iconUrl);
                            mBuilder.setLargeIcon( b );
                        }

                        notificationManager.notify(id, mBuilder.build());
                    }
                }.start();
            }

            // Runs once per call on this path for every type, right after the posts have been
            // started or made, so the badge can go up before a worker thread's notification
            // appears.
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            // The preference file is named after the package, the same file that holds
            // push_enable. Example: a stored badge_count of 4 becomes 5, which is written back and
            // then applied to the launcher icon.
            int badgeCount = getSharedPreferences(packageName, 0).getInt("badge_count", 0) + 1;

            SharedPreferences.Editor editor = getSharedPreferences(packageName, 0).edit();
            editor.putInt("badge_count", badgeCount);
            // commit() writes synchronously, so the new count is stored before the badge is
            // applied.
            editor.commit();

            me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
        } else {
            // Expanded styles need API 16, so on lower levels every type falls through to the
            // plain notification at the end of this path.
            boolean isBigPictureSupportOS = (16 <= android.os.Build.VERSION.SDK_INT) ? true : false;

            Intent pushNotificationIntent;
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
            pushNotificationIntent.putExtra("page_title", pageTitle);
            int id = ++notificationCounter;

            final PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, id, pushNotificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // Builder without a channel id, which is all that API levels below 26 can use.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.push_icons);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(contents);

            // On this path the icon is loaded synchronously with loadBitmap; an empty icon field
            // or a failed load keeps the bundled default.
            Bitmap adaptive_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bomtoon_default);;
            if(null != iconUrl && iconUrl.length() > 0) {
                Bitmap icon = loadBitmap(iconUrl);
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
                    final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilder );
                    bigPictureStyle.setSummaryText(contents);

                    // Only the picture load goes to a worker here, because the icon was already
                    // fetched above.
                    new Thread() {
                        @Override
                        public void run() {
                            Bitmap b = loadLargeBitmap(imageUrl);
                            if (b != null) {
                                bigPictureStyle.bigPicture(b);
                                interrupt();
                            }

                            notificationManager.notify(id, bigPictureStyle.build());
                        }
                    }.start();
                } else if (2 == type && message != null) {
                    NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle( mBuilder );
                    inboxStyle.bigText(message);

                    // Big-text needs no download, so it is posted directly.
                    notificationManager.notify(id, inboxStyle.build());
                } else if (4 == type && imageUrl != null) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilder );
                    bigPictureStyle.setSummaryText(contents);
                    // Downloaded on the calling thread, unlike type 3, which uses a worker.
                    Bitmap b = loadLargeBitmap(imageUrl);

                    if (b != null) {
                        bigPictureStyle.bigPicture(b);
                    }

                    notificationManager.notify(id, bigPictureStyle.build());
                }else if(5 == type){
                    try{
                        // API 22 and below use a separate layout; the app name and date are only
                        // set on the other layout.
                        if(22 >= android.os.Build.VERSION.SDK_INT) {
                            remoteViews = new RemoteViews(getPackageName(), R.layout.push_noti_small_low_version);
                        }else{
                            remoteViews = new RemoteViews(getPackageName(), R.layout.push_noti_small);
                            remoteViews.setTextViewText(R.id.tv_app_name, getResources().getString(R.string.app_name));
                            remoteViews.setTextViewText(R.id.tv_date, AppUtil.getShortToday());
                        }

                        if(smallImageUrl != null && !smallImageUrl.isEmpty()){
                            URL url_value = new URL(smallImageUrl);
                            Bitmap mIcon = BitmapFactory.decodeStream(url_value.openConnection().getInputStream());
                            remoteViews.setImageViewBitmap(R.id.image_app, mIcon);
                        }
                        if(title != null && !title.isEmpty()){
                            remoteViews.setTextViewText(R.id.title, title);
                        }
                        if(contents != null && !contents.isEmpty()){
                            remoteViews.setTextViewText(R.id.text, contents);
                        }

                        remoteViews.setImageViewResource(R.id.iv_app_icon, R.drawable.push_icons_gray);

                        // The channel id is ignored below API 26.
                        NotificationCompat.Builder mBuilderSmall = new NotificationCompat.Builder(this, "Message");
                        mBuilderSmall.setContentTitle(title);
                        mBuilderSmall.setContentText(contents);
                        mBuilderSmall.setWhen(System.currentTimeMillis());
                        mBuilderSmall.setContentIntent(resultPendingIntent);
                        mBuilderSmall.setDefaults(Notification.DEFAULT_VIBRATE);
                        mBuilderSmall.setAutoCancel(true);
                        mBuilderSmall.setSmallIcon(R.drawable.push_icons);
                        mBuilderSmall.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        mBuilderSmall.setContentIntent(resultPendingIntent);
                        mBuilderSmall.setPriority(prioity);
                        mBuilderSmall.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                        mBuilderSmall.setCustomContentView(remoteViews);
                        mBuilderSmall.setWhen(System.currentTimeMillis());

                        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle( mBuilderSmall );

                        // Posts only after the bigImage load has been tried; a failed load still
                        // posts, without a picture.
                        new Thread() {
                            @Override
                            public void run() {
                                Bitmap b = loadLargeBitmap(bigImageUrl);
                                if (b != null) {
                                    bigPictureStyle.bigPicture(b);
                                    interrupt();
                                }

                                notificationManager.notify(id, bigPictureStyle.build());
                            }
                        }.start();
                    }catch (Exception e){
                    }
                }else {
                    // If Image is not available, we show notification with text
                    // only

                    notificationManager.notify(id, mBuilder.build());
                }
            }else{
                // Below API 16, every type is posted as the plain title-and-contents notification.
                notificationManager.notify(id, mBuilder.build());
            }

            // Same badge update as on the API 26+ path: read, add one, commit, apply.
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            int badgeCount = getSharedPreferences(packageName, 0).getInt("badge_count", 0) + 1;

            SharedPreferences.Editor editor = getSharedPreferences(packageName, 0).edit();
            editor.putInt("badge_count", badgeCount);
            editor.commit();

            me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
        }
    }

    /**
     * Called when FCM issues a new registration token; the token overwrites registration_id in
     * ConfigStore, so later reads of that key get the current token.
     */
    @Override
    public void onNewToken(String s) {
        Log.d("", "new Token received");
        ConfigStore.getInstance().putString("registration_id", s);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    /**
     * The notification is built only from the message's data map; any notification payload is not
     * read here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> pushDataMap = remoteMessage.getData();

        Log.d("", "pushDataMap : " + pushDataMap);

        // Numeric fields fall back to 0: a missing key makes parseInt throw on null, a non-numeric
        // value throws too, and both are swallowed. Example: type "abc" stays 0, which shows the
        // plain text notification.
        int type = 0;
        try {type = Integer.parseInt(pushDataMap.get("type"));} catch (Exception e){}
        // String fields stay null when their key is absent; showNotification null-checks the ones
        // it branches on or puts into the custom layout.
        String title = pushDataMap.get("title");
        String contents = pushDataMap.get("contents");
        String icon_url = pushDataMap.get("icon");
        String image_url = pushDataMap.get("img");
        String message = pushDataMap.get("message");
        String smallImageUrl = pushDataMap.get("smallImage");
        String bigImageUrl = pushDataMap.get("bigImage");
        int action = 0;
        try {action = Integer.parseInt(pushDataMap.get("action"));} catch (Exception e){}
        String url = pushDataMap.get("url");
        int episodeId = 0;
        try {episodeId = Integer.parseInt(pushDataMap.get("episodeId"));} catch (Exception e){}
        int webtoonIndex = 0;
        try {webtoonIndex = Integer.parseInt(pushDataMap.get("webtoonIndex"));} catch (Exception e){}
        String needLogin = pushDataMap.get("needLogin");
        String needAdult = pushDataMap.get("needAdult");
        String btnText = pushDataMap.get("btn_text");
        String pageTitle = pushDataMap.get("pageTitle");

        // The preference file is named after the package and is shared with the badge count.
        // push_enable defaults to true, so only an explicit false suppresses the notification.
        SharedPreferences config = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        boolean isPushSend = config.getBoolean("push_enable", true);
        if(!isPushSend)
            return;

        // Always 0 here (PRIORITY_DEFAULT); no priority field is read from the payload on this
        // path.
        int priority = 0;

        // Showing notification
        showNotification(type, priority, title, contents, message, icon_url, image_url, action, url, btnText, episodeId, webtoonIndex, needLogin, needAdult, smallImageUrl, bigImageUrl, pageTitle);
    }
}
