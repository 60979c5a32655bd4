/*
 * Sends the free-text comic search and fetches the tag list, both through the inherited
 * JsonResponseHandler, which hands the reply to the callback set first in each method. searchTags
 * POSTs all of its values in a params map to the searchGet endpoint without a query string.
 * requestTagList instead builds a GET URL with the same shared user and adult values and also
 * passes them as params.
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

public class TagSearchRequest extends JsonResponseHandler {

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
     * searchText must be non-null, because startsWith is called on it.
     */
    public void searchTags(ResultCallback callback, String searchText, int offset) {
        setCallback(callback);
        // No query string is built here; every value travels in the params map with the POST.
        String url = Globals.getInstance().searchGet();
        boolean isAdultEnabled = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAllowedToBuyAdultComic = AppController.getUserData().isAdultUser();

        Map<String,String> params = new HashMap<String,String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");
        params.put("adult", isAllowedToBuyAdultComic ? "1" : "0");
        params.put("hide_adult", isAdultEnabled ? "0" : "1");
        // is_tag is "1" for text starting with '#', else an empty string: "#romance" gives "1",
        // "romance" gives "". The text is sent unchanged, '#' included.
        params.put("is_tag", searchText.startsWith("#") ?  "1" : "" );
        params.put("search_text", searchText );
        params.put("offset", String.valueOf(offset));

        JsonObjectHeaderRequest jsonObjectHeaderRequest = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(jsonObjectHeaderRequest);
    }

    /**
     * Takes no search input; the request carries only the shared store, version, user and adult
     * values.
     */
    public void requestTagList( ResultCallback callback ){
        setCallback(callback);
        boolean isAdultEnabled = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAllowedToBuyAdultComic = AppController.getUserData().isAdultUser();

        String url = Globals.getInstance().search() + "?"
                + "store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&adult=" + (isAllowedToBuyAdultComic ? "1" : "0" )
                + "&hide_adult=" + (isAdultEnabled ? "0" : "1" )
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId();

        // device_id appears in the URL but is not repeated in this map.
        Map<String,String> params = new HashMap<String,String>();
        params.put("store", AppController.getInstance().getStoreName() );
        params.put("version", AppController.getInstance().getAppVersion() );
        params.put("can_induce", "1" );
        params.put("auth_key", AppController.getUserData().getViewKey() );
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");
        params.put("adult", isAllowedToBuyAdultComic ? "1":"0");
        params.put("hide_adult", isAdultEnabled ? "0":"1");

        JsonObjectHeaderRequest jsonObjectHeaderRequest = new JsonObjectHeaderRequest( Request.Method.GET, url, params, this, this );
        AppController.getInstance().addToRequestQueue( jsonObjectHeaderRequest );

    }
}
