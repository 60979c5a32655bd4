/*
 * Loads the novel free list sorted by a type string, either as a first page or as a later page by
 * offset. Unlike the other novel models, each method sends its values twice: once appended to the
 * URL as a query string and again as POST parameters. The two sets differ: device_id appears only
 * in the query and p_name only in the body. The model is its own listener, so replies return
 * through the JsonResponseHandler base to the callback set first.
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

public class NovelSortedListModel extends JsonResponseHandler {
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

    public void loadSorted(ResultCallback callback, String type){
        setCallback(callback);
        // Both flags are read once and reused for the query string and the body, so the two always
        // agree. An unset adult_enable counts as true, giving hide_adult "0".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adultUser = AppController.getUserData().isAdultUser();
        // Values are joined as they are, in this order: store, version, can_induce, adult,
        // hide_adult, sort, auth_key, user_idx, device_id. can_induce is joined as the int 1,
        // which gives the same "1" the body sends.
        String URL = Globals.getInstance().mnovelFree()
                + "?store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&adult=" + (adultUser?"1":"0")
                + "&hide_adult=" + (adultEnable?"0":"1")
                + "&sort=" + type
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId()
                ;

        // The body repeats the query values except device_id, and adds p_name.
        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", adultUser?"1":"0");
        params.put("hide_adult", adultEnable?"0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("sort", type);
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, URL,  params,
                this, this);
        // The request is queued and returns at once; the result comes back through this object's
        // listeners.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * offset comes before type here, the reverse of the order in NovelGenreModel.loadGenrePage, so
     * check the argument order when calling.
     */
    public void loadSortedPage(ResultCallback callback, int offset, String type) {
        setCallback(callback);
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adultUser = AppController.getUserData().isAdultUser();
        // Same query as loadSorted on the free list URL, with offset added last; offset 0 sends
        // "0" in both the query and the body.
        String URL = Globals.getInstance().mnovelFreeList()
                + "?store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&adult=" + (adultUser?"1":"0")
                + "&hide_adult=" + (adultEnable?"0":"1")
                + "&sort=" + type
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId()
                + "&offset=" + Integer.toString(offset)
                ;

        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", adultUser?"1":"0");
        params.put("hide_adult", adultEnable?"0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // Body offset matches the query value, because both come from the same Integer.toString
        // call on the same argument.
        params.put("offset", Integer.toString(offset));
        params.put("sort", type);
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, URL,  params,
                this, this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
