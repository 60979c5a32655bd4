/*
 * Builds and queues Volley JSON requests for comic lists and hotclip data, each as a
 * JsonObjectRequest added to the AppController queue. Every fetch method first registers the
 * caller's callback. It then reads the adult_enable flag from ConfigStore and the user's adult
 * status, and fills a parameter map with the same base fields. The instance is passed as both the
 * response listener and the error listener, so results come back through onResponse or
 * onErrorResponse, which delegate to JsonResponseHandler. The POST methods send to a URL the
 * caller supplies, while the GET methods build their URL and also write the parameters into its
 * query string.
 */
package com.belnerix.bomtoon.lib.renewal.main.api;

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
 * The overrides below only delegate to JsonResponseHandler. The fetch methods differ only in
 * endpoint, HTTP method and extra parameters.
 */
public class ComicListRequest extends JsonResponseHandler {

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }

    @Override
    public void setCallback(ResultCallback resultCallback) {
        super.setCallback(resultCallback);
    }

    /**
     * POSTs to the caller's URL with the base fields plus auth_key and user_idx. idx is added only
     * when it is non-empty, and it must not be null because equals is called on it.
     */
    public void fetchByIndex(ResultCallback resultCallback, String url, String idx) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        // hide_adult is the inverse of the adult_enable flag, which is read with a default of
        // true: a true flag sends "0" and a false one sends "1".
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("auth_key", AppController.getUserData().getViewKey());
        // A logged-out user sends user_idx "0", and a logged-in user with index 42 sends "42".
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("can_induce", "1");
        // An empty idx leaves the key out of the map rather than sending an empty value.
        if (!idx.equals(""))
            params.put("idx", idx);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, params, this, this);

        // Queueing is the last step, after the callback and parameters are in place, so no
        // response can arrive before setCallback has run.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Used by the wait-free grid. It POSTs to the given URL with the base fields, auth_key,
     * user_idx and the sort key. Unlike idx in fetchByIndex, the sort entry is added whatever its
     * value.
     */
    public void fetchSorted(ResultCallback resultCallback, String url, String sort) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin()
                ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("sort", sort);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * GETs the hotclip details endpoint built from path. The query string carries store, version,
     * can_induce, adult, hide_adult, auth_key, user_idx and device_id. The map adds p_name and
     * kind=path but leaves out auth_key, user_idx and device_id.
     */
    public void fetchPathKind(ResultCallback resultCallback, final String path) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        String url = Globals.getInstance().hotclipDetails(path) + "?store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion() + "&can_induce=" + 1 + "&adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1") + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId();

        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("kind", path);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Works like fetchPathKind but against the hotclip root endpoint, with kind placed both in the
     * query string and in the map.
     */
    public void fetchKind(ResultCallback resultCallback, final String kind) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        // can_induce is appended as the int 1, which concatenation turns into "1", matching the
        // map value.
        String url = Globals.getInstance().hotclip() + "?store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion() + "&can_induce=" + 1 + "&adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1") + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId()
                + "&kind=" + kind;

        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("kind", kind);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Paged form of fetchKind against the hotclip list endpoint. offset is appended to the query
     * as a number and also put in the map as its decimal string; for example, offset 20 gives
     * "&offset=20" and "20".
     */
    public void fetchKindPage(ResultCallback resultCallback, final String kind, int offset) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        String url = Globals.getInstance().hotclipList() + "?store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion() + "&can_induce=" + 1 + "&adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1") + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId()
                + "&kind=" + kind
                + "&offset=" + offset;
        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("kind", kind);
        params.put("offset", Integer.toString(offset));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * POSTs to a URL the caller supplies, with only the base fields; auth_key and user_idx are not
     * sent.
     */
    public void fetchFromUrl(ResultCallback resultCallback, final String url) {
        setCallback(resultCallback);

        ConfigStore cfStore = ConfigStore.getInstance();
        boolean adultEnable = cfStore.getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();


        Map<String, String> params = new HashMap<>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
