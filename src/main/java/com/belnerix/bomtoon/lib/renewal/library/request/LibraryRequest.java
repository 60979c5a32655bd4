/*
 * Builds and queues the library screen's network calls: secret-library password check and change,
 * library listing and status, secret-setting updates, and deletion of favorite or recent entries.
 * Every public method first registers the caller's callback through setCallback. It then assembles
 * the same base parameters (store, version, can_induce, auth_key, adult, hide_adult, user_idx,
 * device_id) from AppController, the user data and ConfigStore. This instance is passed as both
 * success and error listener of a JsonObjectHeaderRequest placed on the shared request queue, so
 * replies come back through onResponse and onErrorResponse.
 */
package com.belnerix.bomtoon.lib.renewal.library.request;

import android.util.Log;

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

public class LibraryRequest extends JsonResponseHandler {

    /**
     * These three overrides only delegate to JsonResponseHandler, so response, error and callback
     * handling are all inherited unchanged.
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
    public void setCallback(JsonResponseHandler.ResultCallback callback) {
        super.setCallback(callback);
    }

    /**
     * POSTs the entered password as secret_pwd to the secret-library check endpoint, alongside the
     * base parameters.
     */
    public void verifySecretPassword(JsonResponseHandler.ResultCallback callback, String password) {
        setCallback(callback);
        // The endpoint URL comes from Globals. The view key, user index and device id are read at
        // call time, so they reflect the current login.
        String url = Globals.getInstance().checkSecretLibrary();
        // adult_enable defaults to true when unset, which gives hide_adult "0", and a false flag
        // sends "1".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        // can_induce is sent as 1 in every request here. The local adultEnable only decides
        // hide_adult.
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", String.valueOf(isAdultUser ? "1" : "0"));
        params.put("hide_adult", String.valueOf(adultEnable ? "0" : "1"));
        // user_idx is the logged-in user's index, or "0" when logged out.
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("secret_pwd", password);

        // Building the request does not send it. addToRequestQueue hands it to the app-wide Volley
        // queue, and the reply arrives later on this handler.
        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the new password and its confirmation as separate fields, and nothing here checks that
     * they match.
     */
    public void changeSecretPassword(JsonResponseHandler.ResultCallback callback, String newPassword, String reNewPassword) {
        setCallback(callback);
        String url = Globals.getInstance().setSecretLibPwd();
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", String.valueOf(isAdultUser ? "1" : "0"));
        params.put("hide_adult", String.valueOf(adultEnable ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("new_sec_pwd", newPassword);
        params.put("new_cfm_sec_pwd", reNewPassword);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * GET for the library lists. lib_status, save_status and view_status become the l_s, f_s and
     * r_s query values.
     */
    public void fetchLibraryItems(JsonResponseHandler.ResultCallback callback, String lib_status, String save_status, String view_status) {
        setCallback(callback);
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();
        // The query string repeats the base parameters and is concatenated without encoding, so
        // every value must already be URL-safe. The params map below carries the same values
        // again.
        String url = Globals.getInstance().library() + "?l_s=" + lib_status + "&f_s=" + save_status + "&r_s=" + view_status + "&user_idx="
                + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0")
                + "&store=" + AppController.getInstance().getStoreName()
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (adultEnable ? "0" : "1")
                + "&device_id=" + AppController.getInstance().getAppDeviceId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", String.valueOf(isAdultUser ? "1" : "0"));
        params.put("hide_adult", String.valueOf(adultEnable ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.GET, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * GET for the secret-library status with only the base parameters. For example, a logged-out
     * user with adult_enable off gets user_idx=0 and hide_adult=1 in both the query and the map.
     */
    public void fetchLibraryStatus(JsonResponseHandler.ResultCallback callback) {
        setCallback(callback);
        boolean bAdultEnabled = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();
        String url = (Globals.getInstance().secretLibrary()) + "?store=" + AppController.getInstance().getStoreName()
                + "&version=" + AppController.getInstance().getAppVersion()
                + "&can_induce=" + 1
                + "&adult=" + (isAdultUser ? "1" : "0")
                + "&hide_adult=" + (bAdultEnabled ? "0" : "1")
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0")
                + "&device_id=" + AppController.getInstance().getAppDeviceId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", String.valueOf(isAdultUser ? "1" : "0"));
        params.put("hide_adult", String.valueOf(bAdultEnabled ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.GET, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * POSTs tp and idxs to the secret-setting endpoint. idxs is a comma-joined index list, for
     * example "12,40" as built by LibraryListAdapter.getSelectedItems.
     */
    public void updateLibraryItems(JsonResponseHandler.ResultCallback callback, String tp, String idxs) {
        setCallback(callback);
        // tp is sent unchanged beside idxs, and this class gives it no meaning.
        String url = Globals.getInstance().setMySecret();
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", String.valueOf(isAdultUser ? "1" : "0"));
        params.put("hide_adult", String.valueOf(adultEnable ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("tp", tp);
        params.put("idxs", idxs);

        Log.d("idxs",idxs);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * POSTs idxs to the favorite-removal endpoint. idxs uses the same comma-joined index format
     * that getSelectedItems builds.
     */
    public void deleteFavoriteItems(JsonResponseHandler.ResultCallback callback, String idxs) {
        setCallback(callback);
        String url = Globals.getInstance().removeMyFavorite();
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", String.valueOf(isAdultUser ? "1" : "0"));
        params.put("hide_adult", String.valueOf(adultEnable ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("idxs", idxs);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Recent-list counterpart of deleteFavoriteItems: the same parameters, posted to the
     * recent-removal endpoint.
     */
    public void deleteRecentItems(JsonResponseHandler.ResultCallback callback, String idxs) {
        setCallback(callback);
        String url = Globals.getInstance().removeMyRecent();
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", String.valueOf(isAdultUser ? "1" : "0"));
        params.put("hide_adult", String.valueOf(adultEnable ? "0" : "1"));
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("idxs", idxs);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
