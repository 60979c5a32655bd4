/*
 * Sends one POST to the changeShowStatus endpoint with the base app and user fields plus the
 * status under the key st. The result reaches the caller's callback through JsonResponseHandler.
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

public class StatusRequest extends JsonResponseHandler {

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
     * The callback is registered before the request is queued. user_idx is "0" when logged out,
     * and hide_adult inverts the adult_enable flag, which defaults to true.
     */
    public void changeShowStatus(ResultCallback resultCallback, final String status) {
        setCallback(resultCallback);

        String url = Globals.getInstance().changeShowStatus();
        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()
                ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        // status is put as given; HashMap accepts a null value, so a null status is not rejected
        // here.
        params.put("st", status);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
