/*
 * Groups seven account-related server calls, each of which sets the caller's ResultCallback on
 * this handler, builds a request and queues it through AppController. Every method sends the same
 * eight base parameters: store, version, can_induce, auth_key, adult, hide_adult, user_idx and
 * device_id. Some methods add their own fields, such as page, coupon number and captcha, or
 * trans_point. Four methods POST (mileage check, alarms, coupon insert, mileage transfer) and
 * three GET (coupon, captcha refresh, alarm detail). Two of the GET methods also copy the base
 * values into the URL's query string. Because the callback is held by this one handler, it refers
 * to whichever method set it most recently.
 */
package com.belnerix.bomtoon.lib.leftmenu.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.util.JsonObjectHeaderRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserApiRequest extends JsonResponseHandler {

    /**
     * These overrides only pass through to JsonResponseHandler and add no handling of their own.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }


    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    /**
     * POSTs only the base parameters to the checkMileage endpoint, and the reply goes to
     * resultCallback through this handler.
     */
    public void requestCheckMileage(ResultCallback resultCallback) {

        setCallback(resultCallback);

        String url = Globals.getInstance().checkMileage();

        // The adult_enable flag defaults to true when absent, which sends hide_adult "0". Setting
        // it to false sends "1".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        // user_idx is "0" when no user is logged in. Otherwise it is the user's index as a decimal
        // string, for example 42 becomes "42". All methods in this class use the same rule.
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // This object is passed as both listeners, so the reply or error comes back through the
        // overrides above.
        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.POST, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * 쿠폰
     * @param callback
     */
    public void requestCoupon(ResultCallback callback) {

        // The callback is set before anything is queued, so it is ready when the reply arrives.
        setCallback(callback);

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();
        // The coupon GET puts every base value in the URL, and can_induce is concatenated as the
        // int 1, which appears as "1". The map below carries the same values, and the two must
        // stay in step when a parameter changes.
        String url = Globals.getInstance().coupon() + "?store=" + AppController.getInstance().getStoreName() +
                "&version=" + AppController.getInstance().getAppVersion() +
                "&can_induce=" + 1 +
                "&adult=" + (adult ? "1" : "0") +
                "&hide_adult=" + (adultEnable ? "0" : "1") +
                "&auth_key=" + AppController.getUserData().getViewKey() +
                "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0") +
                "&device_id=" + AppController.getInstance().getAppDeviceId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // The request uses GET, unlike the POST calls in this class, with both the URL and the map
        // handed to JsonObjectHeaderRequest.
        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.GET, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * 알림
     * @param callback
     * @param page
     */
    public void requestAlarms(ResultCallback callback, int page) {

        setCallback(callback);

        // Alarms are fetched with a POST to the alarm endpoint, one page at a time.
        String url = Globals.getInstance().alarm();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        // The page number is sent as its decimal string, for example 3 becomes "3".
        params.put("page", String.valueOf(page));

        // The same user_idx expression is worked out again only for this debug log line, and it
        // gives the value already put in the map.
        Log.d("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        Log.d("page", String.valueOf(page));

        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.POST, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Sends the coupon code, the captcha answer and idx to the insertCoupon endpoint by POST,
     * along with the base parameters.
     */
    public void requestInsertCoupon(ResultCallback callback, String number, String captcha, String idx) {

        setCallback(callback);

        String url = Globals.getInstance().insertCoupon();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("auth_key", AppController.getUserData().getViewKey());
        // The three caller values go into the map as given, and no check happens here before
        // sending.
        params.put("number", number);
        params.put("captcha", captcha);
        params.put("idx", idx);

        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.POST, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    public void requestRefreshCaptcha(ResultCallback callback) {

        setCallback(callback);

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();
        // Sends a GET built on the refreshCaptcha endpoint. As in requestCoupon, the query string
        // and params carry the same values and must stay in step.
        String url = Globals.getInstance().refreshCaptcha() + "?store=" + AppController.getInstance().getStoreName() +
                "&version=" + AppController.getInstance().getAppVersion() +
                "&can_induce=" + 1 +
                "&adult=" + (adult ? "1" : "0") +
                "&hide_adult=" + (adultEnable ? "0" : "1") +
                "&auth_key=" + AppController.getUserData().getViewKey() +
                "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0") +
                "&device_id=" + AppController.getInstance().getAppDeviceId();

        // The map repeats the query values above for the captcha refresh GET.
        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // The request uses GET and reports through this handler like the other methods.
        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.GET, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * 알림 상세
     * @param callback
     * @param path
     */
    public void requestAlarmDetail(ResultCallback callback, String path) {

        setCallback(callback);

        // The path is joined to the updateAlarmGo base with a slash, so a path of "12" gives the
        // base followed by "/12". A path that already begins with "/" yields a double slash.
        String url = Globals.getInstance().updateAlarmGo() + "/" + path;

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // Logs the same user_idx value that was put in the map, for debugging only.
        Log.d("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));

        // Only the URL path carries the alarm detail, and the base values travel in the map alone,
        // not in a query string.
        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.GET, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * 포인트 <-> 캐쉬
     * @param callback
     * @param point
     */
    public void requestTransMileage(ResultCallback callback, int point) {

        setCallback(callback);

        // Converts points by POSTing the amount to the transMileage endpoint with the base
        // parameters.
        String url = Globals.getInstance().transMileage();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        // The point amount is sent as its decimal string, for example 500 becomes "500". A
        // negative int is sent as is, with its minus sign.
        params.put("trans_point", String.valueOf(point));

        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.POST, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

}
