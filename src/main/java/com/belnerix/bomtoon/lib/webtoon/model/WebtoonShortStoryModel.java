/*
 * Fetches short-story lists in a chosen sort order, either the first load or a later page from an
 * offset. Both load methods register the caller's callback, then build the shared account, app and
 * adult-content parameters plus "sort". Each queues a POST JsonObjectRequest with this object as
 * both listener and error listener. The nested enum maps the two sort orders to the integers the
 * request sends. The response overrides only delegate to JsonResponseHandler.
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

public class WebtoonShortStoryModel extends JsonResponseHandler{
    /**
     * Sort orders, each carrying the integer sent as "sort": Popular is 1 and Recent is 2.
     */
    public enum EnumWebtoonShortStorySort{
        Popular(1),
        Recent(2);

        public final int value;
        private EnumWebtoonShortStorySort(int value){
            this.value = value;
        }

        public int getType(){
            return this.value;
        }

        /**
         * Scans the two constants in turn; any other number, such as 0 or 3, returns null instead
         * of throwing, so callers must check the result.
         */
        public static EnumWebtoonShortStorySort fromValue(int value){
            for(EnumWebtoonShortStorySort v : EnumWebtoonShortStorySort.values()){
                if(v.value == value)
                    return v;
            }
            return null;
        }
    }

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

    /**
     * The sort arrives as a raw int rather than the enum, so a caller passes e.g. Recent.getType()
     * and "2" is sent. Numbers outside the enum are sent unchanged.
     */
    public void loadSorted(ResultCallback callback, int nType){
        // Set first, since this object is the listener the queued request reports to.
        setCallback(callback);
        String url = Globals.getInstance().shorttoon();
        // With the flag unset it counts as true, which sends hide_adult "0"; a false flag sends
        // "1".
        boolean isAdultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", isAdultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("sort", Integer.toString(nType));
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Stays "0" unless a user is logged in; user index 7 is sent as "7".
        String userIdx = "0";
        if(AppController.getUserData().isLogin()) {
            userIdx = Integer.toString(AppController.getUserData().getIndex());
        }
        params.put("user_idx", userIdx);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Same parameters as loadSorted plus "offset", but posted to the shorttoonList URL instead of
     * shorttoon.
     */
    public void loadSortedPage(ResultCallback callback, int nType, int nOffset){
        setCallback(callback);
        String url = Globals.getInstance().shorttoonList();
        boolean isAdultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", isAdultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("sort", Integer.toString(nType));
        // An offset of 20 goes out as the string "20".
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
