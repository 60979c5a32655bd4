/*
 * Requests the novel home data by POST and returns the outcome through the JsonResponseHandler
 * base class. The model passes itself to the request as both the response and the error listener.
 * loadHome stores the callback, builds the parameter set from user, config and app state, and
 * queues the request. The three overrides only delegate to the base class.
 */
package com.belnerix.bomtoon.lib.novel.model;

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

public class NovelDefaultListModel extends JsonResponseHandler {
    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    /**
     * Loads the novel home and sends neither sort nor offset. The callback is set before the
     * request is queued, because this object receives both the response and the error.
     */
    public void loadHome(ResultCallback callback){
        setCallback(callback);
        String URL = Globals.getInstance().mnovelHome();
        // adult_enable defaults to true when unset, which sends hide_adult "0"; a false flag sends
        // "1", the inverse of the flag.
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adultUser = AppController.getUserData().isAdultUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", adultUser?"1":"0");
        params.put("hide_adult", adultEnable?"0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Signed-out users are sent as user index "0"; a signed-in user with index 42 sends "42".
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, URL,  params,
                this, this);
        // Queuing returns at once, and the result arrives later through this object's onResponse
        // or onErrorResponse.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
