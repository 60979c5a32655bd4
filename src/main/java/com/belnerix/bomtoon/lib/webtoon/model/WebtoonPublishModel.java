/*
 * Fetches listings of published webtoons from the server via POST and hands the JSON reply to a
 * callback through the inherited response handler. Each fetch sets the callback on this instance,
 * builds a form map of adult settings, app package, store, version, a string sort code and login
 * identity, and queues a JsonObjectRequest that uses this object for both success and error. The
 * offset method posts to publishList with the same fields plus "offset", taking sort before
 * offset.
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

public class WebtoonPublishModel extends JsonResponseHandler {
    /**
     * Sort codes for published lists: Home uses "1" and the others use word codes; each value is
     * sent as "sort" verbatim.
     */
    public enum EnumWebtoonPublishSort {
        Home("1"),
        Weekly("weekly"),
        Complete("complete"),
        Bl("bl"),
        Romance("romance");
        public final String value;

        EnumWebtoonPublishSort(String value) {
            this.value = value;
        }

        /**
         * Matches with equals on the stored string, so null or an unlisted code such as "2" yields
         * null.
         */
        public static EnumWebtoonPublishSort fromValue(String value) {
            for (EnumWebtoonPublishSort item : values()) {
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

    public void fetchPublishList(ResultCallback cb, final String sort) {
        // The callback is set before queuing, because the reply comes back into this instance's
        // handler methods.
        this.setCallback(cb);
        String url = Globals.getInstance().publish();
        // Read with true as the second argument and then inverted into hide_adult.
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        // For example, a flag of false gives "1" and a flag of true gives "0".
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // The sort string goes in unchecked; for example, Bl.value sends "bl".
        params.put("sort", sort);
        params.put("auth_key", AppController.getUserData().getViewKey());
        // The user index is sent as a decimal string when logged in, and "0" otherwise.
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        // This object is registered for both the response and the error, so results come back
        // through the overrides above.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sort precedes offset here, the reverse of the Onecoin, Pan and Rent models.
     */
    public void fetchPublishListOffset(ResultCallback cb, final String sort, final int offset) {
        this.setCallback(cb);
        String url = Globals.getInstance().publishList();
        boolean isShow = ConfigStore.getInstance().getFlag("adult_enable",true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", isShow ? "0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("sort", sort);
        // Offset is sent as a decimal string, so 40 becomes "40", with no bounds check.
        params.put("offset", Integer.toString(offset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()?Integer.toString(AppController.getUserData().getIndex()):"0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
