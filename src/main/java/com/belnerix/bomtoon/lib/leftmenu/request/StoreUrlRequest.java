/*
 * Sends one GET request to the leftBanners endpoint and passes the JSON reply to the caller's
 * ResultCallback. requestLeftBanners sets the callback and builds a query string from config and
 * user data. It also puts the same values in a parameter map and queues a JsonObjectHeaderRequest
 * that reports back to this object.
 */
package com.belnerix.bomtoon.lib.leftmenu.request;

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

public class StoreUrlRequest extends JsonResponseHandler {

    /**
     * These overrides only defer to JsonResponseHandler, which supplies the callback and reply
     * handling.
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

    public void requestLeftBanners(ResultCallback callback) {

        setCallback(callback);

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();
        // Every value goes into the query string. can_induce is concatenated as the int 1 and
        // appears as "1". hide_adult is "1" only when the adult_enable flag, which defaults to
        // true, is false.
        String url = Globals.getInstance().leftBanners() + "?store=" + AppController.getInstance().getStoreName() +
                    "&version=" + AppController.getInstance().getAppVersion() +
                    "&can_induce=" + 1 +
                    "&adult=" + (adult ? "1" : "0") +
                    "&hide_adult=" + (adultEnable ? "0" : "1") +
                    "&auth_key=" + AppController.getUserData().getViewKey() +
                    "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0") +
                    "&device_id=" + AppController.getInstance().getAppDeviceId();

        // The map repeats the query values one for one, and JsonObjectHeaderRequest receives both
        // the URL and the map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // A logged-out user is sent as "0", and a logged-in user with index 42 as "42". This must
        // match the user_idx rule in the query string above.
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // The request is a GET, and this object takes both listener positions, so the reply
        // returns through onResponse or onErrorResponse.
        JsonObjectHeaderRequest jsObjRequest = new JsonObjectHeaderRequest(Method.GET, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
