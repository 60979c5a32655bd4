/*
 * Sends GET requests for comics that match a set of tags and for a tag ranking. Each reply or
 * error goes back through the inherited JsonResponseHandler to the callback set at the start of
 * that request. Both methods read the adult_enable flag from ConfigStore and the user's adult
 * status, login state and view key from AppController. They then put these values into the query
 * string and also into a params map passed to JsonObjectHeaderRequest.
 */
package com.belnerix.bomtoon.lib.renewal.search.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.util.JsonObjectHeaderRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TagComicRequest extends JsonResponseHandler {
    /**
     * These overrides only delegate to JsonResponseHandler; the instance is passed below as both
     * the success and the error listener.
     */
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

    /**
     * Values are concatenated as given, so tagIdxArr and type must already be valid query text;
     * e.g. tagIdxArr "3,7", type "new" and offset 20 end the URL with
     * &type=new&tag_arr=3,7&offset=20.
     */
    public void requestComicsByTag(ResultCallback callback, String tagIdxArr, String type, int offset) {
        setCallback(callback);
        // The flag defaults to true when absent. Note the inverted sense below: enabled adult
        // content sends hide_adult=0, and disabled sends hide_adult=1.
        boolean isAdultEnabled = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAllowedToBuyAdultComic = AppController.getUserData().isAdultUser();

        // user_idx is the user's index when logged in and "0" otherwise; can_induce is always 1.
        String url = Globals.getInstance().tasteTags() + "?"
                + "store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&adult=" + (isAllowedToBuyAdultComic ? "1" : "0" )
                + "&hide_adult=" + (isAdultEnabled ? "0" : "1" )
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId()
                + "&type=" + type
                + "&tag_arr=" + tagIdxArr
                + "&offset=" + String.valueOf(offset);

        // The map repeats every query value except device_id, which travels only in the URL.
        Map<String,String> params = new HashMap<String,String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");
        params.put("adult", isAllowedToBuyAdultComic ? "1" : "0");
        params.put("hide_adult", isAdultEnabled ? "0" : "1");
        params.put("type", type);
        params.put("tag_arr", tagIdxArr);
        params.put("offset", String.valueOf(offset));

        // Passing this twice routes the reply to onResponse and a failure to onErrorResponse
        // above.
        JsonObjectHeaderRequest jsonObjectHeaderRequest = new JsonObjectHeaderRequest(Request.Method.GET, url, params, this, this);
        AppController.getInstance().addToRequestQueue(jsonObjectHeaderRequest);
    }

    /**
     * Same pattern as requestComicsByTag but against the tagList endpoint, with top_tag_type
     * instead of type, tags and offset.
     */
    public void requestTagRank( ResultCallback callback, String topTagType ){
        setCallback(callback);
        boolean isAdultEnabled = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAllowedToBuyAdultComic = AppController.getUserData().isAdultUser();

        String url = Globals.getInstance().tagList() + "?"
                + "store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&adult=" + (isAllowedToBuyAdultComic ? "1" : "0" )
                + "&hide_adult=" + (isAdultEnabled ? "0" : "1" )
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId()
                + "&top_tag_type=" + topTagType;

        // As above, device_id is left out of the map and appears only in the query string.
        Map<String,String> params = new HashMap<String,String>();
        params.put("store", AppController.getInstance().getStoreName() );
        params.put("version", AppController.getInstance().getAppVersion() );
        params.put("can_induce", "1" );
        params.put("auth_key", AppController.getUserData().getViewKey() );
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0" );
        params.put("adult", isAllowedToBuyAdultComic ? "1":"0" );
        params.put("hide_adult", isAdultEnabled ? "0":"1" );
        params.put("top_tag_type", topTagType);

        JsonObjectHeaderRequest jsonObjectHeaderRequest = new JsonObjectHeaderRequest(Request.Method.GET, url, params, this, this);
        AppController.getInstance().addToRequestQueue(jsonObjectHeaderRequest);

    }

}
