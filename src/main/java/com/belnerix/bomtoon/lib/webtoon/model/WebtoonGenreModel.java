/*
 * Fetches webtoon listings for one genre from the server as POST requests and routes the JSON
 * reply to a callback through the inherited response handler. Each fetch sets the callback,
 * collects the adult flags, app identity, the genre code and login identity into a form map, and
 * queues a JsonObjectRequest with this object as both listener and error listener. The genre enum
 * holds the string codes "0" to "8" that callers send as "genre". The offset method adds "offset"
 * and uses a separate list URL.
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

public class WebtoonGenreModel extends JsonResponseHandler {
    /**
     * Genre codes are strings, not ints, and are sent as the "genre" field unchanged.
     */
    public enum EnumWebtoonGenreType {
        Romance("0"),
        BL("1"),
        Fantasy("2"),
        Drama("3"),
        Gag("4"),
        Omnibus("5"),
        ActSpo ("6"),
        Horror("7"),
        Back("8");
        public final String value;

        EnumWebtoonGenreType(String value) {
            this.value = value;
        }

        /**
         * Compares with item.value.equals, so a null argument simply matches nothing and yields
         * null rather than throwing; an unknown code such as "9" also yields null.
         */
        public static EnumWebtoonGenreType fromValue(String value) {
            for (EnumWebtoonGenreType item : values()) {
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

    public void fetchGenreList(ResultCallback cb, final String genre) {
        // The callback goes onto this instance before the request is queued, so the handler has it
        // when the reply arrives.
        this.setCallback(cb);
        String url = Globals.getInstance().genre();
        // The config flag is read with true as the second argument and then inverted for
        // hide_adult.
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        // If the flag is true, "0" is sent; if false, "1".
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // The genre string is put as given, for example BL.value "1"; nothing checks it against
        // the enum.
        params.put("genre", genre);
        params.put("auth_key", AppController.getUserData().getViewKey());
        // A logged-in user sends the index as a decimal string; otherwise "0" is sent.
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        // This object is both the response and the error listener, so results flow through the
        // overrides above.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same fields as fetchGenreList plus offset, posted to genreList instead of genre.
     */
    public void fetchGenreListOffset(ResultCallback cb, final String genre, final int offset) {
        this.setCallback(cb);
        String url = Globals.getInstance().genreList();
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("genre", genre);
        // Offset becomes a decimal string, so 30 is sent as "30", with no range check.
        params.put("offset", Integer.toString(offset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
