/*
 * Fetches BL webtoon listings from the server as POST requests and hands each JSON reply to a
 * caller-supplied callback through the inherited response handler. Each fetch first sets the
 * callback on this instance. It then builds a form map from the user's adult status, a config
 * flag, app identity and login state, and queues a JsonObjectRequest that names this object as
 * both the success and the error listener. The offset variant posts to a separate list URL and
 * adds an "offset" field.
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

public class WebtoonBLModel extends JsonResponseHandler {
    /**
     * Sort codes for the BL list; the int value, not the constant name, is what reaches the server
     * as "sort".
     */
    public enum EnumWebtoonBLSort {
        Popular(1),
        Recent(2),
        Theme(3);
        public final int value;

        EnumWebtoonBLSort(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; an unknown code such as 4 yields null, so callers must
         * check the result.
         */
        public static EnumWebtoonBLSort fromValue(int value) {
            for (EnumWebtoonBLSort item : values()) {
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

    public void fetchBLList(ResultCallback cb, final int sort) {
        // The callback is set before the request is queued, so it is in place before a reply can
        // reach onResponse or onErrorResponse.
        this.setCallback(cb);
        String url = Globals.getInstance().bl();
        // Reads "adult_enable" with true as the second argument; the result is inverted into
        // hide_adult below.
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        // Flag true sends "0" and flag false sends "1".
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // Sort is sent unchecked, so any int passes through; for example, Recent.value 2 becomes
        // "2".
        params.put("sort", Integer.toString(sort));
        params.put("auth_key", AppController.getUserData().getViewKey());
        // A logged-in user sends their index as a decimal string, so 42 becomes "42"; anyone else
        // sends "0".
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        // Passing this twice sends both success and failure back through the handlers overridden
        // above.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same fields as fetchBLList plus offset, posted to blList instead of bl.
     */
    public void fetchBLListOffset(ResultCallback cb, final int sort, final int offset) {
        this.setCallback(cb);
        String url = Globals.getInstance().blList();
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
        // Offset is sent as a decimal string with no range check.
        params.put("offset", Integer.toString(offset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
