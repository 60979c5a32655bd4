/*
 * Fetches the novel ranking list sorted by a key the caller gives, posting to the rank URL. It
 * sends the same account, store and adult-filter parameters as the other novel models. The model
 * is its own response and error listener, so results pass through the JsonResponseHandler base to
 * the callback that loadRank sets first.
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

public class NovelFilteredListModel extends JsonResponseHandler {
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
     * Posts the sort key as the sort parameter to the rank URL. There is no paged variant, so
     * offset is never sent.
     */
    public void loadRank(ResultCallback callback, String sortKey){
        setCallback(callback);
        String URL = Globals.getInstance().mnovelRank();
        // Defaults to true when unset; hide_adult is sent as the inverse of this flag, "0" when it
        // is true.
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
        // "0" stands for no signed-in user; otherwise the user's index is sent as a decimal
        // string.
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");
        // sortKey is stored as given and is not checked here; a HashMap accepts a null value.
        params.put("sort", sortKey);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, URL,  params,
                this, this);
        // Asynchronous: the reply comes back later through onResponse or onErrorResponse on this
        // object.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
