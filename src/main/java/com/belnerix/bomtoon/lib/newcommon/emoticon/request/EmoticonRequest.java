/*
 * Sends a GET request for the emoticon list and hands the JSON reply or Volley error to a
 * ResultCallback through the JsonResponseHandler base class. The three overrides only delegate to
 * super.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon.request;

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

public class EmoticonRequest extends JsonResponseHandler {
    @Override
    public void onResponse(JSONObject jo) {
        super.onResponse(jo);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    public void requestEmoticons(ResultCallback callback) {
        // The callback is stored before the request is queued, so the reply, which this same
        // object handles, can reach it.
        setCallback(callback);

        String requestUrl = Globals.getInstance().emoticonList();

        boolean isAdultUser = AppController.getUserData().isAdultUser();

        // 성인웹툰 보기여부 세팅
        ConfigStore config = ConfigStore.getInstance();
        // An unset adult_enable flag counts as true, so hide_adult is 1 only when the flag is set
        // to false.
        boolean adultEnable = config.getFlag("adult_enable", true);

        // Guests send user index 0, and logged-in users send their numeric index as text.
        String userIndex = "0";
        if (AppController.getUserData().isLogin())
            userIndex = Integer.toString(AppController.getUserData().getIndex());

        Map<String, String> params = new HashMap<>();
        params.put("adult", (isAdultUser)?"1":"0");
        params.put("hide_adult", ((adultEnable == false)?"1":"0"));
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", userIndex);

        // This object is passed as both the success listener and the error listener, so onResponse
        // or onErrorResponse runs for the reply.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, requestUrl, params, this, this);
        AppController.getInstance().addToSslRequestQueue(req);
    }
}
