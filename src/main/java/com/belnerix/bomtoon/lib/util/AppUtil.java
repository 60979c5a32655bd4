/*
 * Static helpers for an Android app. They show alert dialogs, including ones driven by a server
 * JSON "global" response, and turn date strings into day and hour counts or labels. They also
 * build a decaying shake animation, map target strings to integer codes, pick random
 * screen-relative sizes, and send fire-and-forget log posts. The logging methods share the
 * AppController singleton's user data and HTTP client, and take their URLs from Globals. The
 * global-response dialogs call openUrl when the user presses Move; the other helpers stand alone
 * and need no call order.
 */
package com.belnerix.bomtoon.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every method depends only on its arguments, the clock, Math.random and the
 * AppController and Globals singletons.
 */
public class AppUtil {

    //공통 응답 메시지 처리. return : true-공통응답, false-불린응답.
    public static boolean handleGlobalResponse(final Activity activity, JSONObject obj) {
        // Returns the server's global_return flag, or false when the activity or object is null. A
        // dialog is shown only when the flag is true and a global_message is present.
        if (activity == null || obj == null) return false;

        // 공통 응답 처리
        boolean globalReturn = false;
        try {
            // isNull is true for both a missing key and a JSON null, so absent keys keep the
            // defaults set above.
            if (!obj.isNull("global_return"))
                globalReturn = obj.getBoolean("global_return");

            if (true == globalReturn) {
                final String url;
                String message = null;

                if (!obj.isNull("global_message")) message = obj.getString("global_message");
                if (!obj.isNull("global_url")) url = obj.getString("global_url");
                else url = null;

                // A missing global_type stays 0, which falls into the plain OK-dialog branch
                // below.
                int type = 0;
                if (!obj.isNull("global_type")) type = obj.getInt("global_type");

                Log.d("DBG", "global message: " + message + ", type: " + Integer.toString(type) + ", url: " + url);

                // With no message nothing is shown, yet the method still returns true, so the
                // caller treats the response as handled.
                if (null != message) {
                    // Type 4 needs a URL. Without one it drops to the else branch, where typeCode
                    // 4 triggers no extra action.
                    if(4 == type && null != url) {	// link 기능 및 취하 버튼
                        if (null != activity && !activity.isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setCancelable(false);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(message);
                            builder.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    openUrl(activity, url);
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                    else if(5 == type && null != url) {	// link 기능만 처리
                        if (null != activity && !activity.isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setCancelable(false);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(message);
                            builder.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    openUrl(activity, url);
                                }
                            });
                            builder.show();
                        }
                    } else {
                        if (null != activity && !activity.isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setCancelable(false);
                            builder.setMessage(message);
                            // type is assigned more than once, so it is not effectively final; the
                            // anonymous listener needs this final copy.
                            final int typeCode = type;
                            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Codes 1 and 2 close the calling activity, code 3 cancels all
                                    // pending requests through AppController, and any other code
                                    // only closes the dialog.
                                    if (2 == typeCode || 1 == typeCode) {
                                        activity.finish();
                                    }
                                    else if (3 == typeCode) {
                                        AppController.getInstance().cancelAllRequests();
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any malformed field, such as a non-numeric global_type, makes the method return
            // false even if global_return was already read as true.
            return false;
        }

        return globalReturn;
    }

    /**
     * Does nothing for a null activity or URL. Any exception from startActivity is swallowed, for
     * example when no app can handle the URI.
     */
    public static void openUrl(Activity activity, String rawUrl) {
        if (activity == null || rawUrl == null) return;

        String url = rawUrl;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try{ activity.startActivity(i); } catch (Exception e){}
    }

    /**
     * The isFinishing guard avoids attaching a dialog to an activity that is closing. The OK
     * button has no listener and simply closes the dialog.
     */
    public static void showResMessage(Activity activity, int resId) {
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(resId)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        }
    }

    public static void showMessage(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setNeutralButton(R.string.close, null);
            builder.show();
        }
    }

    /**
     * The dialog is not cancelable, so the back key cannot close it and only the OK button, with
     * its optional listener, dismisses it.
     */
    public static void showConfirmDialog(final Activity activity, CharSequence message, DialogInterface.OnClickListener btnOnClickListener) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setNeutralButton(R.string.ok, btnOnClickListener);
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Unlike showConfirmDialog this dialog stays cancelable, so a back-key dismissal closes it
     * without calling the listener.
     */
    public static void showCloseDialog(final Activity activity, String message, DialogInterface.OnClickListener btnOnClickListener) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setNeutralButton(R.string.close, btnOnClickListener);
            builder.show();
        }
    }

    /**
     * Computes a day count only for dates already in the past. The difference date minus now is
     * then zero or negative and is truncated toward zero. Future dates and unparseable strings
     * both give -1. Example: a date 36 hours ago gives -129,600,000 ms / 86,400,000 = -1.
     */
    public static Long daysUntil(String stringDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();

        Long diff = 0L;
        try {
            Date date = simpleDateFormat.parse(stringDate);
            if (now.after(date)) {
                diff = Long.valueOf(date.getTime() - now.getTime());
                // 1000*60*60*24 is 86,400,000, which fits in an int. The Long is unboxed for the
                // division, which truncates toward zero.
                diff = diff / (1000 * 60 * 60 * 24);
            } else {
                diff = -1L;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            diff = -1L;
        }

        return diff;
    }

    /**
     * Returns the whole hours until a future date. Example: 90 minutes ahead gives 5,400,000 /
     * 3,600,000 = 1. A past or current moment, or an unparseable string, gives -1.
     */
    public static Long hoursUntil(String stringDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();

        Long diff = 0L;
        try {
            Date date = simpleDateFormat.parse(stringDate);
            if (date.after(now)) {
                diff = Long.valueOf(date.getTime() - now.getTime());
                diff = diff / (1000 * 60 * 60);
            } else {
                diff = -1L;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            diff = -1L;
        }
        return diff;
    }

    /**
     * Parses a yyyyMMdd string with the default time zone and returns null when parsing fails.
     */
    public static Date parseCompactDate(String strDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Builds "D-n" while at least one full day remains. With less than a day left, the day count
     * is 0 and the label switches to whole hours. Examples: 30 hours ahead gives "D-1", 5.5 hours
     * gives "H-5", under an hour gives "H-0". Past dates set diff to -1, so the label stays "",
     * which is also returned on a parse failure.
     */
    public static String getRemainingTimeLabel(String stringDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();

        Long diff;
        String tag = "";
        try {
            Date date = simpleDateFormat.parse(stringDate);
            if (date.after(now)) {
                diff = Long.valueOf(date.getTime() - now.getTime());
                diff = diff / (1000 * 60 * 60 * 24);
                tag = "D-" + diff;
            } else {
                diff = -1L;
            }

            // Reached for past dates too, but there diff is -1, so only a future date less than 24
            // hours away gets the hour label.
            if (diff == 0) {
                diff = Long.valueOf(date.getTime() - now.getTime());
                diff = diff / (1000 * 60 * 60);
                tag = "H-" + diff;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tag;
    }

    /**
     * Keeps only the date part of a "yyyy-MM-dd ..." timestamp and rewrites it as yyyy.MM.dd. It
     * returns "" when parsing fails.
     */
    public static String formatDotDate(String stringDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy.MM.dd");

        Date date;
        String targetDate = "";
        try {
            date = simpleDateFormat.parse(stringDate);
            targetDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return targetDate;
    }

    /**
     * Rotates the view from 0 to -amplitude degrees around the absolute pixel pivot (50, 0) over
     * 300 ms. CycleInterpolator(1) follows one sine period, so the view swings one way, back
     * through 0 to the other side, and returns. The caller must start the returned animation;
     * later runs chain themselves.
     */
    public static RotateAnimation createShakeAnimation(final View target, final int amplitude) {
        RotateAnimation maleShakeAnimation = new RotateAnimation(0f, -amplitude, 50, 0);
        maleShakeAnimation.setDuration(300);
        maleShakeAnimation.setInterpolator(new CycleInterpolator(1));
        maleShakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each finished run starts a new one with 7 less amplitude while the amplitude is
                // positive. Example: 20 runs as 20, 13, 6 and then -1, whose end stops the chain
                // because -1 is not positive.
                if (amplitude > 0) {
                    target.startAnimation(createShakeAnimation(target, amplitude - 7));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("test", "onAnimationRepeat: ");
            }
        });
        return maleShakeAnimation;
    }

    /**
     * Compares case-insensitively. Unknown strings give 0, and both "_none" and "_blank" give 2. A
     * null target throws NullPointerException at the first comparison.
     */
    public static int parseTargetCode(String target) {
        int targetCode = 0;
        if (target.equalsIgnoreCase("_none")) {
            targetCode = 2;
        } else if (target.equalsIgnoreCase("_self")) {
            targetCode = 1;
        } else if (target.equalsIgnoreCase("_blank")) {
            targetCode = 2;
        } else if (target.equalsIgnoreCase("_payment")) {
            targetCode = 3;
        } else if (target.equalsIgnoreCase("_theme")) {
            targetCode = 4;
        } else if (target.equalsIgnoreCase("_webtoon_eplist")) {
            targetCode = 5;
        } else if (target.equalsIgnoreCase("_gift")) {
            targetCode = 7;
        } else if (target.equalsIgnoreCase("_webtoon_category")) {
            targetCode = 6;
        } else if (target.equalsIgnoreCase("_novel_category")) {
            targetCode = 17;
        } else if (target.equalsIgnoreCase("_bomtoon_pds_pick")) {
            targetCode = 8;
        } else if (target.equalsIgnoreCase("_publish_pds_pick")) {
            targetCode = 9;
        } else if (target.equalsIgnoreCase("_userinfo_setting")) {
            targetCode = 10;
        } else if (target.equalsIgnoreCase("_wating_bom")) {
            targetCode = 11;
        } else if (target.equalsIgnoreCase("_coupon")) {
            targetCode = 12;
        } else if (target.equalsIgnoreCase("_notice")) {
            targetCode = 13;
        } else if (target.equalsIgnoreCase("_alarm")) {
            targetCode = 14;
        } else if (target.equalsIgnoreCase("_quick_page")) {
            targetCode = 15;
        } else if (target.equalsIgnoreCase("_sale")) {
            targetCode = 16;
        } else {
            targetCode = 0;
        }

        return targetCode;
    }

    public static String getShortToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.KOREA);
        Date date = new Date();
        String strToday = simpleDateFormat.format(date);
        // Drops the first two year digits, turning yyyy/MM/dd into yy/MM/dd.
        strToday = strToday.substring(2, strToday.length());
        // Removes the leading zero of the month and day, so yy/0M/0D becomes yy/M/D. The year
        // keeps its zero because it does not follow a slash.
        strToday = strToday.replace("/0", "/");
        return strToday;
    }

    /**
     * Returns a width between 20% and 70% of the display width.
     */
    public static int getRandomWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);

        int width = p.x;

        // clamped between 0.2 and 0.7
        double r = Math.random();
        // Clamping rather than rescaling puts 20% of the draws exactly at 0.2 and 30% exactly at
        // 0.7. Example: a 1080 px width gives 216 to 756 px.
        if (r < 0.2) {
            r = 0.2;
        } else if (r > 0.7) {
            r = 0.7;
        }

        return (int) (width * r);
    }

    /**
     * Same clamped draw as getRandomWidth, applied to the display height. Example: 1920 px gives
     * 384 to 1344 px.
     */
    public static int getRandomHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);

        int height = p.y;

        // clamped between 0.2 and 0.7
        double r = Math.random();
        if (r < 0.2) {
            r = 0.2;
        } else if (r > 0.7) {
            r = 0.7;
        }

        return (int) (height * r);
    }

    /**
     * Uses the same yyyyMMdd layout that parseCompactDate reads, so its result can be parsed back.
     */
    public static String getCompactToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    public static String getKoreanWeekday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers days from Sunday = 1 to Saturday = 7, so the bare "요일" fallback is
        // returned only for a value outside that range.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        String day = "요일";
        if (2 == dayOfWeek) {
            day = "월" + "요일";
        } else if (3 == dayOfWeek) {
            day = "화" + "요일";
        } else if (4 == dayOfWeek) {
            day = "수" + "요일";
        } else if (5 == dayOfWeek) {
            day = "목" + "요일";
        } else if (6 == dayOfWeek) {
            day = "금" + "요일";
        } else if (7 == dayOfWeek) {
            day = "토" + "요일";
        } else if (1 == dayOfWeek) {
            day = "일" + "요일";
        }

        return day;
    }

    /**
     * Sends nothing while app data is not ready, for user index 0, for level 0, or when no shared
     * HTTP client exists. The response is only logged, so failures are not reported to the caller.
     */
    public static void sendApiLog(int ilevel, int itype, String smsg1, String smsg2) {
        int user_idx = AppController.getUserData().getIndex();
        // The user index is read before this readiness check, so getUserData is called even when
        // the method then returns early.
        if (!AppController.getInstance().isDataReady()) return;
        if (0 == user_idx) return;
        if (0 == ilevel) return;	// 레벨이 0이면

        AsyncHttpClient client = AppController.getHttpClient();
        if (null == client) return;

        RequestParams params = new RequestParams();
        params.add("luid", "" + user_idx);
        params.add("ilevel", "" + ilevel);
        params.add("itype", "" + itype);
        params.add("smsg1", smsg1);
        params.add("smsg2", smsg2);

        client.post(Globals.getInstance().logUrl(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("[request api log]", "success!!!!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
                Log.d("[request api log]", "fail!!!!");
            }
        });
    }

    /**
     * Posts step 40 of the payment log with empty product and pay codes, a fixed pg_code, and the
     * calling activity's class name as the action. Sending is skipped for user index 0 or when the
     * client is missing.
     */
    public static void sendPaymentStartLog(final Activity activity) {
        int user_idx = AppController.getUserData().getIndex();
        if (0 == user_idx) return;

        AsyncHttpClient client = AppController.getHttpClient();
        if (null == client) return;

        // step:40, version, store
        RequestParams params = new RequestParams();
        params.add("step", "40");
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("auth_key", AppController.getUserData().getViewKey());

        // { userIdx, productIdx, payCode, pgCode, action }
        String user_idx_str = "0";
        // Sends the real index only when isLogin is true, and "0" otherwise, even though the index
        // was already checked as non-zero above.
        if (AppController.getUserData().isLogin()) user_idx_str = Integer.toString(AppController.getUserData().getIndex());
        params.add("user_idx", user_idx_str);
        params.add("product_idx", "");
        params.add("pay_code", "");
        params.add("pg_code", "smart_auto");
        params.add("action", activity.getClass().getName());

        client.post(Globals.getInstance().setLogPrePayment(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("[request api log]", "success!!!!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
                Log.d("[request api log]", "fail!!!!");
            }
        });
    }

    /**
     * Same payload and endpoint as sendPaymentStartLog, but with caller-supplied step and codes. A
     * step of 0 is not sent.
     */
    public static void sendPaymentStepLog(int step, String productIdx, String payCode, String pgCode, String action) {
        int user_idx = AppController.getUserData().getIndex();
        if (0 == user_idx) return;
        if (0 == step) return;

        AsyncHttpClient client = AppController.getHttpClient();
        if (null == client) return;

        RequestParams params = new RequestParams();
        params.add("step", "" + step);
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("auth_key", AppController.getUserData().getViewKey());
        String user_idx_str = "0";
        if (AppController.getUserData().isLogin()) user_idx_str = Integer.toString(AppController.getUserData().getIndex());
        params.add("user_idx", user_idx_str);
        params.add("product_idx", productIdx);
        params.add("pay_code", payCode);
        params.add("pg_code", pgCode);
        // Actions shorter than 400 chars are sent whole, while longer ones are cut to their first
        // 200. Example: a 450-char action sends 200 chars, but a 399-char one sends all 399.
        if(action.length() < 400) params.add("action", action);
        else params.add("action", action.substring(0, 200));

        client.post(Globals.getInstance().setLogPrePayment(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("[request api log]", "success!!!!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
                Log.d("[request api log]", "fail!!!!");
            }
        });
    }

    /**
     * Converts with the display density and truncates toward zero. Example: 10 dp at density 2.625
     * is 26.25, returned as 26.
     */
    public static int dpToPx(Activity activity, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Scales by density times the user's font scale, then truncates like dpToPx.
     */
    public static int spToPx(Activity activity, int sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics());
        return (int) px;
    }

    public static void showBottomToast(Context context, CharSequence message) {
        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // With centered gravity a positive y offset moves the toast down, placing it 200 dp below
        // the screen center.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, bottomMargin);

        toast.show();
    }
}
