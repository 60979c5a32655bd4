/*
 * Sends POST requests for the present list and for claiming a present on a comic, and passes the
 * JSON reply to the caller's ResultCallback. Each method sets the callback on this handler and
 * reads the adult_enable config flag and the current user's data from AppController. It then fills
 * a parameter map and queues a JsonObjectRequest that reports back to this object. Both methods
 * send the same eight base parameters, and the comic method adds two ids.
 */
package com.belnerix.bomtoon.lib.leftmenu.request;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.callback.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PresentRequest extends JsonResponseHandler {

    /**
     * The three overrides only pass through to JsonResponseHandler, so callback storage and reply
     * and error handling all come from the parent.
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

    public void requestPresent(ResultCallback resultCallback) {

        // The callback is set before the request is queued, so it is in place when the reply
        // reaches onResponse or onErrorResponse.
        setCallback(resultCallback);

        String url = Globals.getInstance().present();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        // request parameter
        Map<String, String>params = new HashMap<String, String>();
        params.put("adult", adult ? "1" : "0" );
        // hide_adult is the inverse of the adult_enable flag, which defaults to true when absent:
        // true sends "0" and false sends "1". The adult value comes separately from the user's own
        // status.
        params.put("hide_adult", adultEnable ? "0" : "1" );
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        // Unlike the other request classes here, user_idx is the raw index whatever the login
        // state, so an index of 42 is sent as "42".
        params.put("user_idx", "" + AppController.getUserData().getIndex());
        params.put("auth_key", AppController.getUserData().getViewKey());

        // This object is passed in both listener positions, so the reply and any error come back
        // through the overrides above.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    public void requestPresentForComic(String present_idx, String comic_idx, ResultCallback resultCallback) {

        setCallback(resultCallback);

        String url = Globals.getInstance().recvPresentComic();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        // request parameter
        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("user_idx", "" + AppController.getUserData().getIndex());
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Both ids are put in the map exactly as the caller passes them, with no check at this
        // point.
        params.put("present_idx", present_idx);
        params.put("comic_idx", comic_idx);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST, url, params, this, this);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

}
