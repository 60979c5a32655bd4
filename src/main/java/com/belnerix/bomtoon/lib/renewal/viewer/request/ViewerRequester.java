/*
 * Builds form-parameter POST requests for the comic viewer: moving to the next or previous
 * episode, loading episode info, marking an episode complete and sending an opinion. Each method
 * stores the caller's callback, gathers common parameters from the user data, app info and config
 * flags, adds its own fields, and queues a JsonObjectHeaderRequest. This object serves as both the
 * response and the error listener of every request. The overridden handler methods only delegate
 * to the base class, which receives the callback.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.JsonObjectHeaderRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewerRequester extends JsonResponseHandler {

    /**
     * Delegates to the base handler; no extra error handling happens here.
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
        // Overridden only to call the base implementation.
        super.setCallback(callback);
    }

    /**
     * Posts the next-episode request to the goNextEpisode URL. lastYn is forwarded
     * unchanged as is_pass, and isRent is sent as "T" or "F".
     */
    public void requestNextEpisode(ResultCallback callback,
                                      String comicIdx,
                                      String episodeIdx,
                                      String lastYn,
                                      boolean isRent) {
        // The callback is handed over before queuing, so the base handler has it by the time this
        // object's listener methods run.
        setCallback(callback);

        String url = Globals.getInstance().goNextEpisode();
        Map<String, String> params = new HashMap<>();
        String useridx = "0";

        // adult_enable defaults to true, which sends hide_adult as "0"; only a stored false flag
        // sends "1".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        boolean hasLogin = AppController.getUserData().isLogin();
        // useridx scopes the preference lookup below: the user's index when logged in, "0"
        // otherwise, the same value that is sent as user_idx.
        if(hasLogin) {
            useridx = Integer.toString(AppController.getUserData().getIndex());
        }


        // store and version come from AppController; can_induce is the constant "1" in every
        // request this class builds.
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("is_rent", isRent ? "T" : "F");
        params.put("comic_id", comicIdx);
        params.put("episode_id", episodeIdx);
        // lastYn is put in unchecked, so a null value goes into the map as null.
        params.put("is_pass", lastYn);
        // user_idx is recomputed from the user data rather than taken from useridx; both give "0"
        // when logged out.
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");

        // 지급권 충전 실패 알림창 하루 종일 보지 않도록 가능한지 요청
        String nonToday = "";
        // non_today becomes "t" only when the stored pref string equals AppUtil.getCompactToday();
        // any other stored value sends an empty string.
        if (ConfigStore.getInstance().getStringFromPrefs(
                hasLogin ? useridx : "0",
                "pref_hide_charge_fail_popup").equals(AppUtil.getCompactToday()))
            nonToday = "t";
        params.put("non_today", nonToday);

        // this is passed twice, as the success listener and the error listener, so onResponse and
        // onErrorResponse above receive the outcome.
        JsonObjectHeaderRequest request =
                new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Same parameter set as requestNextEpisode, but posted to the goPrevEpisode URL.
     */
    public void requestPrevEpisode(ResultCallback callback,
                                   String comicIdx,
                                   String episodeIdx,
                                   String lastYn,
                                   boolean isRent
                                                  ) {
        // Only the URL differs from requestNextEpisode, so a parameter added there is not sent
        // here unless it is added to this body too.
        setCallback(callback);

        String url = Globals.getInstance().goPrevEpisode();
        Map<String, String> params = new HashMap<>();
        String useridx = "0";
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        boolean hasLogin = AppController.getUserData().isLogin();
        if(hasLogin) {
            useridx = Integer.toString(AppController.getUserData().getIndex());
        }
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", isAdult ? "1" : "0");

        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // is_rent carries the boolean as "T" or "F", not the "1"/"0" form used for adult.
        params.put("is_rent", isRent ? "T" : "F");
        params.put("comic_id", comicIdx);
        params.put("episode_id", episodeIdx);
        params.put("is_pass", lastYn);
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");

        // 지급권 충전 실패 알림창 하루 종일 보지 않도록 가능한지 요청
        String nonToday = "";
        // Same per-day check as in requestNextEpisode, keyed by the user's index or by "0".
        if (ConfigStore.getInstance().getStringFromPrefs(
                    hasLogin ? useridx : "0",
                "pref_hide_charge_fail_popup").equals(AppUtil.getCompactToday()))
            nonToday = "t";
        params.put("non_today", nonToday);

        JsonObjectHeaderRequest request =
                new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(request);

    }

    public void submitOpinion(ResultCallback callback,
                                    String comicIdx,
                                    String comicName,
                                    String episodeIdx,
                                    String cpIdx,
                                    String valuation) {
        // Sends the opinion with the common parameters; unlike the episode calls it names the
        // episode key episode_idx and adds comic_name, cp_idx and a fixed device_type of "3".
        setCallback(callback);

        String url = Globals.getInstance().setOpinion();
        Map<String, String> params = new HashMap<>();
        String useridx = "0";
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        boolean hasLogin = AppController.getUserData().isLogin();
        if(hasLogin) {
            useridx = Integer.toString(AppController.getUserData().getIndex());
        }

        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("comic_id", comicIdx);
        params.put("comic_name", comicName);
        params.put("episode_idx", episodeIdx);
        params.put("cp_idx", cpIdx);
        params.put("device_type", "3");
        // valuation is sent unchanged under the key opinion.
        params.put("opinion", valuation);


        JsonObjectHeaderRequest request =
                new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Loads the viewer data for one episode, sending only the common parameters plus comic_id and
     * episode_id, with no rent or pass flags.
     */
    public void requestEpisodeInfo(ResultCallback callback, String comicId, String episodeIdx) {
        setCallback(callback);
        String url = Globals.getInstance().viewer();

        Map<String, String> params = new HashMap<>();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();

        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        // String.valueOf turns a null id into the text "null". requestViewerComplete puts the raw
        // value instead.
        params.put("comic_id", String.valueOf(comicId));
        params.put("episode_id", String.valueOf(episodeIdx));

        JsonObjectHeaderRequest request =
                new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Reports a finished episode to the viewerComplete URL with the same parameter keys as
     * requestEpisodeInfo.
     */
    public void requestViewerComplete(ResultCallback callback, String comicId, String episodeIdx) {
        setCallback(callback);
        String url = Globals.getInstance().viewerComplete();

        Map<String, String> params = new HashMap<>();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();

        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("adult", isAdult ? "1" : "0");
        params.put("hide_adult", adultEnable ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("comic_id", comicId);
        params.put("episode_id", episodeIdx);

        JsonObjectHeaderRequest request =
                new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        // The method returns once the request is queued; the response arrives later on this
        // object's listener methods.
        AppController.getInstance().addToRequestQueue(request);

    }
}
