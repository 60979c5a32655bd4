/*
 * A Volley request that sends a map of form parameters and delivers the response body, parsed into
 * a JSONObject, to a single success listener. Volley calls getParams when building the request
 * body and getHeaders when sending. It calls parseNetworkResponse on the raw bytes, and
 * deliverResponse only when parsing succeeded.
 */
package com.belnerix.bomtoon.lib.util;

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

/**
 * 요청 파라미터를 실어 요청하고 그 결과를 JSON으로 제공하는 Request class
 */
public class JsonObjectHeaderRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public JsonObjectHeaderRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
        // The 30000 ms timeout, 0 retries and 0.0 backoff multiplier mean each request is tried
        // once and fails after 30 seconds with no reply.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley's parser falls back to
            // ISO-8859-1 when none is given. A bad charset or a body that is not a JSON object
            // becomes a ParseError sent to the error listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset( response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Replaces a null or empty result from the base class with a new HashMap, so the returned
        // map can be modified; Volley's default empty map cannot.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        return headers;
    }
}
