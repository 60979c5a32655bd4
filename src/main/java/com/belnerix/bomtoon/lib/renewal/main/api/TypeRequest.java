/*
 * Sends one POST to the setCoinBannerCheck endpoint with the base app and user fields plus a
 * bonus-coin index and a type. The response is delivered through JsonResponseHandler to the
 * caller's callback.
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

public class TypeRequest extends JsonResponseHandler {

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
     * bcIdx and type pass through unchanged as bc_idx and type. The user index is computed once
     * and is "0" for a logged-out user; a logged-in user with index 7 sends "7".
     */
    public void confirmBonusCoin(ResultCallback resultCallback, final String bcIdx, final String type) {
        setCallback(resultCallback);

        String url = Globals.getInstance().setCoinBannerCheck();
        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();
        String userIndex = AppController.getUserData().isLogin()
                ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("bc_idx", bcIdx);
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("user_idx", userIndex);
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("type", type);

        // Both listener slots get this handler, so success and failure each come back through the
        // overrides above.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
