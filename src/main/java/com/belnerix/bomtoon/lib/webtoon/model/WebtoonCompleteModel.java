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

public class WebtoonCompleteModel extends JsonResponseHandler {
    /**
     * Sort codes for completed lists; only 1 and 2 are defined here, and callers pass the int
     * value to the fetch methods.
     */
    public enum EnumWebtoonCompleteSort {
        Popular(1),
        Recommend(2);
        public final int value;

        EnumWebtoonCompleteSort(int value) {
            this.value = value;
        }

        /**
         * Returns the matching constant or null, so a code of 3 yields null.
         */
        public static EnumWebtoonCompleteSort fromValue(int value) {
            for (EnumWebtoonCompleteSort item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }

        public int getType() {
            return this.value;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    public void fetchCompleteList(ResultCallback cb, final int sort) {
        // Sets the callback first so that it is ready by the time Volley delivers either outcome
        // to this handler.
        this.setCallback(cb);
        String url = Globals.getInstance().complete();
        // hide_adult below is the inverse of this flag, and true is passed as the second argument
        // to getFlag.
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        // For example, a flag of false sends hide_adult "1", and a flag of true sends "0".
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // The sort int is not checked against the enum, so any number reaches the server as its
        // decimal string.
        params.put("sort", Integer.toString(sort));
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Falls back to "0" when no user is logged in; otherwise it sends the user index.
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The paged variant posts to completeList rather than complete and takes sort before offset.
     */
    public void fetchCompleteListOffset(ResultCallback cb, final int sort, final int offset) {
        this.setCallback(cb);
        String url = Globals.getInstance().completeList();
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("sort", Integer.toString(sort));
        // Offset goes out as a decimal string, for example 20 becomes "20", with no bounds check.
        params.put("offset", Integer.toString(offset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        // Queued on the shared request queue of AppController; this object receives the reply or
        // the error.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
