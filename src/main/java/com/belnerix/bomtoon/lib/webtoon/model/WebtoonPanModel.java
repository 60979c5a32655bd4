/*
 * Fetches the listings that this class calls Pan from the server's scroll endpoints using POST,
 * and passes the JSON reply to a callback through the inherited response handler. A fetch sets the
 * callback, gathers adult settings, app identity, login identity and a string sort code into a
 * form map, and queues a JsonObjectRequest with this object as both listener and error listener.
 * The offset method adds "offset", posts to scrollList, and takes offset before sort.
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

public class WebtoonPanModel extends JsonResponseHandler {
    /**
     * Two sort codes, stored as strings "1" and "2" and sent verbatim as "sort".
     */
    public enum EnumWebtoonPanType {
        Popular("1"),
        Recent("2");
        public final String value;

        EnumWebtoonPanType(String value) {
            this.value = value;
        }

        /**
         * Returns null for a null argument or for any code other than "1" and "2".
         */
        public static EnumWebtoonPanType fromValue(String value) {
            for (EnumWebtoonPanType item : values()) {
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

    public void fetchPanList(ResultCallback cb, final String sort) {
        // Setting the callback before queuing ensures the reply handled by this instance reaches
        // it.
        this.setCallback(cb);
        // The URL comes from scroll(), not a method named after this class.
        String url = Globals.getInstance().scroll();
        // Read with true as the second argument; hide_adult below is its inverse.
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        // The flag true sends "0", and false sends "1".
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Logged-in users send their index, for example 7 becomes "7"; anyone else sends "0".
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        // The sort string is not checked against the enum.
        params.put("sort", sort);
        // Passing this twice makes both the result and the failure come back through the overrides
        // above.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Note the argument order: offset then sort, as in the Onecoin and Rent models.
     */
    public void fetchPanListOffset(ResultCallback cb, final int offset, final String sort) {
        this.setCallback(cb);
        String url = Globals.getInstance().scrollList();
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
