/*
 * Collects app, store, device and user state plus the caller's type and state codes into one POST
 * request, which is queued on the app's shared request queue.
 */
package com.belnerix.bomtoon.lib.renewal.setting.version;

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

/**
 * Sends a notice setting change to myNotiProc. Responses and errors both pass through the
 * inherited JsonResponseHandler handling to the callback given to requestSetNotice.
 */
public class AppVersionReport extends JsonResponseHandler {


    /**
     * These overrides only delegate to JsonResponseHandler, so behaviour is the same as the
     * superclass.
     */
    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }

    public void requestSetNotice(ResultCallback callback, String type, String state) {
        // The callback is stored before the request is queued, because this same instance is
        // passed below as both the response listener and the error listener.
        setCallback(callback);
        String url = Globals.getInstance().myNotiProc();
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> reqData = new HashMap<String, String>();
        reqData.put("store", AppController.getInstance().getStoreName());
        reqData.put("version", AppController.getInstance().getAppVersion());
        reqData.put("can_induce", "1");
        reqData.put("auth_key", AppController.getUserData().getViewKey());
        reqData.put("adult", isAdultUser ? "1" : "0");
        // hide_adult is the inverse of the adult_enable flag, which counts as enabled when unset,
        // so a missing flag sends "0".
        reqData.put("hide_adult", adultEnable ? "0" : "1");
        // Logged-out users are sent with index "0" instead of a stored index.
        reqData.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        reqData.put("device_id", AppController.getInstance().getAppDeviceId());
        // tp and st carry the caller's type and state strings unchanged.
        reqData.put("tp", type);
        reqData.put("st", state);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, reqData, this, this);

        AppController.getInstance().addToRequestQueue(request);
    }

}
