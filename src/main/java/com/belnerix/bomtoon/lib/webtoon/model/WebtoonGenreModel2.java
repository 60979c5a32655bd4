/*
 * Builds and sends POST requests for the free-webtoon listing. It has two kinds of request: a
 * first load for one genre, or for the bare index when the genre is empty, and a further page
 * starting at an offset. Each load method passes the caller's callback to setCallback and builds
 * the same set of account, app and adult-content parameters. It then queues a JsonObjectRequest
 * whose success and error listeners are this object. Results therefore come back through
 * onResponse and onErrorResponse, which only delegate to JsonResponseHandler.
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

public class WebtoonGenreModel2 extends JsonResponseHandler {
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

    public void loadGenre(ResultCallback callback, String strGenre){
        // The callback is registered before the request is queued, because this same object
        // receives the response.
        setCallback(callback);
        // An empty genre leaves the index URL bare; a genre such as "romance" makes it freeIndex()
        // + "/romance".
        String url = Globals.getInstance().freeIndex() + (!"".equals(strGenre) ? "/" + strGenre:"");
        // The flag defaults to true when unset. hide_adult is sent as its inverse: "0" when adult
        // content is enabled and "1" when it is not.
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
        // A logged-out user is sent as index "0"; a logged-in user with index 42 is sent as "42".
        String userIdx = "0";
        if(AppController.getUserData().isLogin()) {
            userIdx = Integer.toString(AppController.getUserData().getIndex());
        }
        params.put("user_idx", userIdx);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    public void loadGenrePage(ResultCallback callback, int nOffset, String strGenre){
        setCallback(callback);
        // Unlike loadGenre, the slash is always added, so an empty genre gives a URL ending in
        // "/".
        String url = Globals.getInstance().freeList() + "/" + strGenre;
        boolean isAdultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", isAdultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // The offset goes out as a decimal string, e.g. 30 is sent as "30".
        params.put("offset", Integer.toString(nOffset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        String userIdx = "0";
        if(AppController.getUserData().isLogin()) {
            userIdx = Integer.toString(AppController.getUserData().getIndex());
        }
        params.put("user_idx", userIdx);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }
}
