/*
 * Builds a form POST with the user's adult-content state, app identity, auth key and user index,
 * and queues it on the AppController request queue. The URL, config flag and user data are read
 * when request() is called, so each call sends the state at that moment. The instance acts as both
 * success and error listener, so Volley delivers results to the overrides, which hand them to
 * JsonResponseHandler.
 */
package com.belnerix.bomtoon.lib.adult;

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

/**
 * Sends the same parameters as AdultBannerRequest except banner_login, posted to the
 * myPresentCount URL.
 */
public class AdultUserRequest extends JsonResponseHandler {

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
	}
	
	@Override
	public void setCallback(JsonResponseHandler.ResultCallback callback) {
		super.setCallback(callback);
	}

	public void request(JsonResponseHandler.ResultCallback callback) {
		// The callback is stored before the request is queued, so it is in place before any
		// response can arrive.
		this.setCallback(callback);
		
		String url = Globals.getInstance().myPresentCount();
		boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
		boolean adult = AppController.getUserData().isAdultUser();
		// Logged-out users send "0" instead of whatever getIndex() holds.
		String userIndex = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

		Map<String, String> params = new HashMap<String, String>();
		params.put("adult", adult?"1":"0");
		// This is "1" only when the adult_enable flag is false, and an unset flag counts as true.
		params.put("hide_adult", !adultEnable?"1":"0");
		
		params.put("p_name", AppController.getInstance().getPackageName());
		params.put("store", AppController.getInstance().getStoreName());
		params.put("version", AppController.getInstance().getAppVersion());
		params.put("can_induce", "1");
		params.put("auth_key", AppController.getUserData().getViewKey());
		params.put("user_idx", userIndex);
		
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
		// Queueing is asynchronous, so request() returns before the server responds.
		AppController.getInstance().addToRequestQueue(req);
	}
}
