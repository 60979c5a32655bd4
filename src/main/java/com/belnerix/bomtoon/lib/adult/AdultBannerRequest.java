/*
 * Builds a POST request to the index URL from Globals and queues it. The request carries the adult
 * flags, the app's package, store and version, and the user's view key and index. The JSON reply
 * or Volley error comes back through the inherited handler methods, and the overrides here only
 * delegate to the superclass. Call request() with the callback that should receive the result.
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

public class AdultBannerRequest extends JsonResponseHandler {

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
		// The callback is stored before the request is queued, so a fast reply still finds it in
		// place.
		this.setCallback(callback);
		
		String url = Globals.getInstance().myIndex();
		boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
		boolean adult = AppController.getUserData().isAdultUser();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("adult", adult?"1":"0");
		// This is the inverse of the config flag. It defaults to true when unset, which sends "0"
		// and does not hide adult content.
		params.put("hide_adult", !adultEnable?"1":"0");
		
		params.put("p_name", AppController.getInstance().getPackageName());
		params.put("store", AppController.getInstance().getStoreName());
		params.put("version", AppController.getInstance().getAppVersion());
		params.put("can_induce", "1");
		params.put("banner_login", "1");
		params.put("auth_key", AppController.getUserData().getViewKey());
		// Appending "" turns the numeric index into the string value the params map needs.
		params.put("user_idx", AppController.getUserData().getIndex()+"");
		
		// This handler is passed as both the success listener and the error listener.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
		AppController.getInstance().addToRequestQueue(req);
	}
}
