/*
 * Sends a banner key to the server as a POST form and hands the JSON reply back through the
 * caller's callback. The form carries the user's adult status, login index, auth key and app
 * identity. requestBannerKey stores the callback first, then builds the parameter map. It then
 * enqueues a request whose success and error listener are both this object, so the forwarding
 * overrides pass the outcome to JsonResponseHandler.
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

/**
 * 배너 키 전송 API
 */

public class BannerKeyRequest extends JsonResponseHandler {

    public BannerKeyRequest() {
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        super.onErrorResponse(e);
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
     * 배너 키 전송 요청
     *
     * @param callback     콜백함수
     * @param bannerKey    배너 키
     */
    public void requestBannerKey(ResultCallback callback, String bannerKey) {
        // The callback is stored before the request is queued, so it is in place whenever the
        // reply arrives.
        setCallback(callback); // 결과값을 처리 콜백 함수
        String url = Globals.getInstance().showedPopupBanner();
        // When adult_enable is not set the flag reads true, which sends hide_adult as "0".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> map = new HashMap<String, String>();
        map.put("adult", (isAdultUser ? "1" : "0"));
        map.put("hide_adult", (adultEnable ? "0" : "1"));
        map.put("p_name", AppController.getInstance().getPackageName());
        map.put("store", AppController.getInstance().getStoreName());
        map.put("version", AppController.getInstance().getAppVersion());
        map.put("can_induce", "1");
        // Concatenating with "" turns a null key into the text "null" rather than putting a null
        // value in the map.
        map.put("banner_key", bannerKey + "");
        map.put("auth_key", AppController.getUserData().getViewKey());
        // A logged-out user is sent as user index "0".
        map.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, map, this, this);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
