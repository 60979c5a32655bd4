/*
 * Posts the main-screen parameter set to the main URL with banner_login set to "1", and returns
 * the JSON reply through the stored callback. requestMain takes the same steps as the banner-key
 * request but sends no banner key. It stores the callback, reads the adult flags and user data,
 * and fills the form map. It then enqueues a POST whose success and error listener are this
 * object.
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
 * 배너 로그인 API
 */

public class BannerLoginRequest extends JsonResponseHandler {

    public BannerLoginRequest() {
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
     * 배너 로그인 요청
     *
     * @param callback     콜백함수
     */
    public void requestMain(ResultCallback callback) {
        // The callback is set before enqueueing, so the response handler already holds it when the
        // reply comes back.
        setCallback(callback); // 결과값을 처리 콜백 함수
        String url = Globals.getInstance().main();
        onMessage(url);
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> map = new HashMap<String, String>();
        map.put("adult", (isAdultUser ? "1" : "0"));
        // hide_adult is the inverse of adult_enable, which defaults to true, so a missing flag
        // gives "0".
        map.put("hide_adult", (adultEnable ? "0" : "1"));
        map.put("p_name", AppController.getInstance().getPackageName());
        map.put("store", AppController.getInstance().getStoreName());
        map.put("version", AppController.getInstance().getAppVersion());
        map.put("can_induce", "1");
        map.put("auth_key", AppController.getUserData().getViewKey());
        // user_idx falls back to "0" when nobody is logged in.
        map.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0"));
        map.put("banner_login", "1");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, map, this, this);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
