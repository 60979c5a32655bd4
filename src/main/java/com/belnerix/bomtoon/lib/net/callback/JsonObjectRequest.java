/*
 * A Volley request that sends a form parameter map and turns the response body into a JSONObject
 * for one listener. Volley asks getParams for the body, runs parseNetworkResponse off the main
 * thread, and then passes the parsed object to deliverResponse; a failure to decode reaches the
 * error listener as a ParseError.
 */
package com.belnerix.bomtoon.lib.net.callback;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public JsonObjectRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
		// A 30-second timeout and no retries
		this.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0f));
	}

	@Override
	protected Map<String, String> getParams()
			throws AuthFailureError {
		// Returned as given to the constructor, so it may be null, and later changes to the
		// caller's map show up here.
		return params;
	};

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			Log.d("parseNetworkResponse", "Headers : " + response.headers.keySet().toString());
			// The charset comes from the Content-Type header; Volley's parser falls back to
			// ISO-8859-1 when none is given.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// The body must be a JSON object: a top-level array or malformed text throws
			// JSONException. The cache entry is built from the response headers.
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String,String> map = super.getHeaders();

		// The default headers map is immutable, so hand out a mutable one
		if((map == null) || (map.equals(Collections.emptyMap()) == true))
		{
			map = new HashMap<String, String>(); 
		}

		return map;
	}
}
