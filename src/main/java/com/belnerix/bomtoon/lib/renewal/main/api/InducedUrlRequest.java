/*
 * Issues GET requests to the hotclip click and view addresses for a given key. Each request
 * carries adult status, app identity, auth key and user index, both in the query string and in a
 * parameter map. The two public methods differ only in the Globals address they start from and the
 * order of the query fields. Each stores the callback, builds the URL and the map from the same
 * values, and enqueues one request. This object is the success and error listener, so replies pass
 * through the forwarding overrides to JsonResponseHandler.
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
 * can_induce 파라미터를 포함한 GET 요청
 */
public class InducedUrlRequest extends JsonResponseHandler {

    public InducedUrlRequest() {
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
     * hotclipClick URL 로 GET 요청
     *
     * @param callback     콜백함수
     * @param hotViewKey   URL 생성에 쓰이는 키
     */
    public void requestInducedBanner(ResultCallback callback, String hotViewKey) {
        // The callback is stored before the request is queued, so the reply can reach the caller.
        setCallback(callback); // 결과값을 처리 콜백 함수
        // A missing adult_enable flag reads as true, giving hide_adult "0".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();
        boolean isLogin = AppController.getUserData().isLogin();
        // The default "0" stands for a logged-out user. The index is computed once, so the query
        // string and the map carry the same value.
        String userIndex = "0";
        if (isLogin) {
            userIndex = Integer.toString(AppController.getUserData().getIndex());
        }

        String inducedLinkUrl = Globals.getInstance().hotclipClick(hotViewKey);

        // Query values are joined as plain strings. The int 1 becomes "1", so can_induce in the
        // URL matches the "1" put in the map.
        String url = inducedLinkUrl
                + "?adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1")
                + "&p_name=" + AppController.getInstance().getPackageName()
                + "&store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&can_induce=" + 1
                + "&user_idx=" + userIndex;

        // The same fields are also placed in a map that is passed to the request along with the
        // URL.
        Map<String, String> map = new HashMap<String, String>();
        map.put("adult", isAdultUser ? "1" : "0");
        map.put("hide_adult", adultEnable ? "0" : "1");
        map.put("p_name", AppController.getInstance().getPackageName());
        map.put("store", AppController.getInstance().getStoreName());
        // Version 정보 보냄
        map.put("version", AppController.getInstance().getAppVersion());
        map.put("can_induce", "1");
        map.put("auth_key", AppController.getUserData().getViewKey());
        map.put("user_idx", userIndex);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, map,
                this, this);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * hotclipView URL 로 GET 요청
     *
     * @param callback     콜백함수
     * @param hotViewKey   URL 생성에 쓰이는 키
     */
    public void requestInducedPopup(ResultCallback callback, String hotViewKey) {
        // Same steps as requestInducedBanner, but the request starts from the hotclipView address.
        setCallback(callback); // 결과값을 처리 콜백 함수
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();
        boolean isLogin = AppController.getUserData().isLogin();
        String userIndex = "0";
        if (isLogin) {
            userIndex = Integer.toString(AppController.getUserData().getIndex());
        }

        String inducedLinkUrl = Globals.getInstance().hotclipView(hotViewKey);

        // can_induce comes before auth_key here, the reverse of the click request; the values are
        // the same.
        String url = inducedLinkUrl
                + "?adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1")
                + "&p_name=" + AppController.getInstance().getPackageName()
                + "&store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + userIndex;

        Map<String, String> map = new HashMap<String, String>();
        map.put("adult", isAdultUser ? "1" : "0");
        map.put("hide_adult", adultEnable ? "0" : "1");
        map.put("p_name", AppController.getInstance().getPackageName());
        map.put("store", AppController.getInstance().getStoreName());
        // Version 정보 보냄
        map.put("version", AppController.getInstance().getAppVersion());
        map.put("can_induce", "1");
        map.put("auth_key", AppController.getUserData().getViewKey());
        map.put("user_idx", userIndex);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, map, this, this);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
