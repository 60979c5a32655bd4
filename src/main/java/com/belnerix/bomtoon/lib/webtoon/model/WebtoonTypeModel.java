/*
 * Requests a ranking list by POSTing the shared account, app and adult-content parameters plus a
 * "type" value to the rank URL. loadRank registers the caller's callback, then queues a
 * JsonObjectRequest with this object as both listener and error listener. onResponse and
 * onErrorResponse only delegate to JsonResponseHandler.
 */
package com.belnerix.bomtoon.lib.webtoon.model;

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

public class WebtoonTypeModel extends JsonResponseHandler{
    @Override public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override public void onResponse(JSONObject jsonObject)
    {
        super.onResponse(jsonObject);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    /**
     * strType is sent as given under "type"; no check is made on its value.
     */
    public void loadRank(ResultCallback callback, String strType){
        setCallback(callback);
        String url = Globals.getInstance().rank();
        // A missing flag reads as true, giving hide_adult "0".
        boolean isAdultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", isAdultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // "0" stands for a logged-out user; otherwise the user's index is sent as a decimal
        // string.
        String userIdx = "0";
        if(AppController.getUserData().isLogin()) {
            userIdx = Integer.toString(AppController.getUserData().getIndex());
        }
        params.put("user_idx", userIdx);

        // It is added after the shared parameters, but since they go into a HashMap the insertion
        // order has no effect on the request.
        params.put("type", strType);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }
}
