/*
 * Builds and queues Volley requests for the user's usage history, with this object acting as both
 * the success and the error listener. Each public method first stores the caller's callback, then
 * builds the shared store, version, adult, user and device parameters and adds the request to the
 * app's queue. The inherited JsonResponseHandler handling then reports the reply through that
 * callback.
 */
package com.belnerix.bomtoon.lib.renewal.history.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.util.JsonObjectHeaderRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HistoryRequest extends JsonResponseHandler {

    /**
     * These overrides only pass through to JsonResponseHandler.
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
     * Sends a GET whose query string and params map carry the same values, with page sent as "pc".
     */
    public void requestHistoryPage(ResultCallback callback, int page) {

        setCallback(callback);

        // The flag defaults to true, which sends hide_adult "0". A false flag sends hide_adult
        // "1".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult_user = AppController.getUserData().isAdultUser();

        // user_idx is the user's index when logged in and "0" otherwise. The same rule is repeated
        // in params below.
        String full_url = Globals.getInstance().myUseInfo()
                + "?store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + (1)
                + "&adult=" + (adult_user ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1")
                + "&pc=" + page
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId();

        Map<String, String> params = new HashMap<>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", (adult_user ? "1" : "0"));
        params.put("hide_adult", (adultEnable ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("pc", page+"");

        // Passing this twice makes the handler receive both the success and the error responses.
        JsonObjectHeaderRequest jsObj = new JsonObjectHeaderRequest(Request.Method.GET, full_url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsObj);
    }

    /**
     * POSTs one page of a history type. HistoryFragment sends tp "m", pc 50 and pn as its page
     * counter.
     */
    public void requestHistoryByType(ResultCallback callback, String type, int pc, int pn) {

        setCallback(callback);

        // Unlike requestHistoryPage, the URL carries no query string; every value goes in params.
        String full_url = Globals.getInstance().myUseInfoMore();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult_user = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", (adult_user ? "1" : "0"));
        params.put("hide_adult", (adultEnable ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        // tp, pc and pn are the only parameters added beyond those shared with requestHistoryPage.
        params.put("tp", type);
        params.put("pc", String.valueOf(pc));
        params.put("pn", String.valueOf(pn));

        // setCallback ran before queuing, so the callback is already set before any response can
        // reach the handler.
        JsonObjectHeaderRequest jsObj = new JsonObjectHeaderRequest(Request.Method.POST, full_url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsObj);
    }
}
