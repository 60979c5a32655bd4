/*
 * Requests rental webtoon listings from the server via POST and delivers the JSON reply to a
 * callback through the inherited response handler. A fetch sets the callback on this instance,
 * fills a form map with adult settings, app package, store, version, login identity and a string
 * sort code, and queues a JsonObjectRequest that names this object as both listener and error
 * listener. The offset method sends the same fields plus "offset" to rentList. It takes offset
 * before sort.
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

public class WebtoonRentModel extends JsonResponseHandler {
    /**
     * Holds the same seven string codes as the one-coin sort enum; each value is sent verbatim as
     * "sort".
     */
    public enum EnumQuickRentType {
        Popular("1"),
        Recent("2"),
        Week("weekly"),
        Complete("complete"),
        Bl("bl"),
        Rommance("romance"),
        Publish("publish");
        public final String value;

        EnumQuickRentType(String value) {
            this.value = value;
        }

        /**
         * Linear search using equals; null or an unmatched string such as "monthly" returns null.
         */
        public static EnumQuickRentType fromValue(String value) {
            for (EnumQuickRentType item : values()) {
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

    public void fetchRentList(ResultCallback cb, final String sort) {
        // The callback is attached before the request is queued, so it is set when this instance
        // handles the reply.
        this.setCallback(cb);
        String url = Globals.getInstance().rent();
        // Read with true as the second argument and then inverted for hide_adult.
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        // A flag of true sends "0", and a flag of false sends "1".
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // When logged in, the index goes out as a decimal string, for example 15 becomes "15";
        // otherwise "0" is sent.
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        // The sort string is not validated; Publish.value sends "publish".
        params.put("sort", sort);
        // Passing this for both listeners routes success and failure through the overrides above.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Takes offset then sort, matching the Onecoin and Pan models rather than BL, Complete, Genre
     * and Publish.
     */
    public void fetchRentListOffset(ResultCallback cb, final int offset, final String sort) {
        this.setCallback(cb);
        String url = Globals.getInstance().rentList();
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // Offset is sent as a decimal string with no range check.
        params.put("offset", Integer.toString(offset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        params.put("sort", sort);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
