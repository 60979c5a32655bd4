/*
 * Queues GET requests for the lottery event endpoints, writing the same base fields into both the
 * URL query string and the parameter map. fetchLottery targets the check endpoint with a page
 * value, and fetchLotteryDraw targets an endpoint built from a path. Both register the caller's
 * callback first, then route results through this handler's onResponse and onErrorResponse to
 * JsonResponseHandler.
 */
package com.belnerix.bomtoon.lib.renewal.main.api;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonObjectRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewComicsRequest extends JsonResponseHandler {
    public static String newComicsPath = "main/new_comics";
    public static String episodeKind = "episode";
    public static String libraryKind = "library";

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }

    @Override
    public void setCallback(ResultCallback resultCallback) {
        super.setCallback(resultCallback);
    }

    /**
     * GETs the lottery check endpoint. Every query field, including page, is also put in the map,
     * so both carry the same values.
     */
    public void fetchLottery(ResultCallback resultCallback, final String page) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();
        // Computed once so that the URL and the map get the same user_idx: "0" when logged out,
        // otherwise the user's index.
        String userIndex = AppController.getUserData().isLogin()
                ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        // hide_adult is "0" when adult_enable (default true) is on and "1" when it is off, while
        // adult reflects the user rather than the flag.
        String url = Globals.getInstance().eventCheckLottery() + "?adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1") + "&p_name=" + AppController.getInstance().getPackageName()
                + "&store=" + AppController.getInstance().getStoreName() + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1 + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + userIndex
                + "&page=" + page;
        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", userIndex);
        // page is sent as given. In the URL, string concatenation would turn a null page into the
        // text "null".
        params.put("page", page);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * The path is passed into the URL builder; unlike fetchLottery, no page parameter is sent.
     */
    public void fetchLotteryDraw(ResultCallback resultCallback, final String path) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();
        String userIndex = AppController.getUserData().isLogin()
                ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        // The same query parameters as fetchLottery, minus page, are appended to the path-specific
        // URL.
        String url = Globals.getInstance().eventLotteryDo(path) + "?adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1") + "&p_name=" + AppController.getInstance().getPackageName()
                + "&store=" + AppController.getInstance().getStoreName() + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1 + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + userIndex;

        // The map mirrors the query string field for field.
        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", userIndex);

        // Also a GET with the map attached. Results return through this handler's overrides, as in
        // fetchLottery.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
