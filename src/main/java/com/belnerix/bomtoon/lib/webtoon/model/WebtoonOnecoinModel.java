/*
 * Requests lists of webtoons for the one-coin section from the server via POST and delivers the
 * JSON reply to a callback through the inherited response handler. Each fetch sets the callback on
 * this instance, assembles a form map from adult settings, app package, store, version, login
 * identity and a string sort code, and queues a JsonObjectRequest that uses this object for both
 * results and errors. The offset method adds "offset" and posts to a separate list URL; its
 * argument order is offset then sort.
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

public class WebtoonOnecoinModel extends JsonResponseHandler {
    /**
     * Sort codes mix numeric strings ("1", "2") with word codes such as "weekly"; each value is
     * sent verbatim as "sort".
     */
    public enum EnumQuickOnecoinType {
        Popular("1"),
        Recent("2"),
        Week("weekly"),
        Complete("complete"),
        Bl("bl"),
        Rommance("romance"),
        Publish("publish");
        public final String value;

        EnumQuickOnecoinType(String value) {
            this.value = value;
        }

        /**
         * String match by equals; a null or unknown value, such as "daily", returns null.
         */
        public static EnumQuickOnecoinType fromValue(String value) {
            for (EnumQuickOnecoinType item : values()) {
                if (item.value.equals(value)) {
                    return item;
                }
            }
            return null;
        }

        public String getType() {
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

    public void fetchOnecoinList(ResultCallback cb, final String sort) {
        // The callback must be in place before queuing, because the reply is handled by this same
        // instance.
        this.setCallback(cb);
        String url = Globals.getInstance().onecoin();
        // true is passed as the second argument; the resulting flag is inverted into hide_adult.
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        // A flag of true gives "0", and a flag of false gives "1".
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Uses the user index as a decimal string when logged in, and "0" otherwise.
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        // Sort is put last and unchecked; Week.value sends "weekly".
        params.put("sort", sort);
        // Passing this for both listeners returns success and error through the overrides above.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Unlike the BL, Complete, Genre and Publish models, this takes offset before sort, so calls
     * must match that order.
     */
    public void fetchOnecoinListOffset(ResultCallback cb, final int offset, final String sort) {
        this.setCallback(cb);
        String url = Globals.getInstance().onecoinList();
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // Offset goes out as a decimal string, for example 10 becomes "10".
        params.put("offset", Integer.toString(offset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        params.put("sort", sort);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
