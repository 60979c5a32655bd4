/*
 * Builds and queues the network calls behind the episode screens: comments, episode lists,
 * per-comic toggles, purchases and rentals, presents, and auto payment. Every request method gives
 * its callback to setCallback and fills a parameter map from the app-wide singletons (store name,
 * app version, view key, login index, device id) plus its own arguments. It then wraps the map in
 * a JsonObjectHeaderRequest that names this instance as both response and error listener, and adds
 * it to the shared queue through AppController. Replies therefore return through onResponse or
 * onErrorResponse, which pass straight to JsonResponseHandler. Every call except the episode list
 * is a POST. The purchase and rental calls also send a non_today flag read from per-user
 * preferences.
 */
package com.belnerix.bomtoon.lib.renewal.episode.api;

import android.util.Log;
import android.widget.Toast;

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

/**
 * Holds no fields of its own. Each method reads the singletons at call time, so a request carries
 * the login state, view key and adult config that are current when its method runs, not when the
 * object was built.
 */
public class EpisodeRequest extends JsonResponseHandler {
    @Override
    public void setCallback(ResultCallback callback) {
        // Passes the callback up unchanged. Every request method calls this before queueing,
        // because the reply is routed back through this same instance and not through a
        // per-request listener.
        super.setCallback(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley calls this on failure because each request is built with this object as its error
        // listener. All handling is left to JsonResponseHandler.
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Reached on success for the same reason. The parsed JSON goes to the superclass
        // untouched, so any response handling belongs there.
        super.onResponse(response);
    }

    /**
     * Activates auto payment for the given idx. It sends the common identity fields plus auto_idx,
     * with no adult or hide_adult entries.
     */
    public void requestAutoPurchase(ResultCallback callback,String idx) {
        setCallback(callback);

        String url = Globals.getInstance().activateAutoPayment();

        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        // can_induce is the constant "1" in every request this class builds.
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        // A logged-out user is sent as user_idx "0", so the key is present whether or not anyone
        // is signed in.
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        params.put("auto_idx", idx  );
        // auto_idx was put into the map before this check, so a null idx stays null in params. The
        // replacement only feeds the log call below.
        if(idx == null) {
            idx = "";
        }
        Log.d("auto_idx",idx);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks the server for the current smart-auto status. It sends only the common identity fields
     * and takes no arguments besides the callback.
     */
    public void requestSmartAutoStatus(ResultCallback callback) {
        setCallback(callback);

        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : null;
        String url = Globals.getInstance().checkMySmartAuto();

        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());


        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void requestCommentList(ResultCallback callback, String comicIdx, String episodeIdx, String sort, int offset) {
        setCallback(callback);

        String url = Globals.getInstance().commentList();

        // adult_enable is read with a default of true, so a device with no stored flag counts as
        // showing adult content.
        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        // 성인 - hide_adult
        params.put("auth_key", AppController.getUserData().getViewKey());
        // adult is "1" only when the user data reports an adult user, and "0" otherwise, including
        // for logged-out users if isAdultUser is false for them.
        params.put("adult", adult ? "1" : "0");
        // hide_adult inverts the config flag. With adult_enable true (the default), hide_adult is
        // "0"; with the flag stored false, it is "1".
        params.put("hide_adult", showAdult ? "0" : "1");
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        params.put("comic_id", comicIdx);
        params.put("episode_id", episodeIdx);
        params.put("sort", sort);
        // The page position goes over the wire as decimal text; for example, offset 20 becomes
        // "20".
        params.put("offset", String.valueOf(offset));

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the episode list for one comic. It is the only GET in this class, and it carries no
     * device_id.
     */
    public void requestEpisodeList(ResultCallback callback, String comicKey) {
        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        // comicKey is appended straight after the base, and then the query begins. For example,
        // comic "7" gives base + "7?store=...". Values are concatenated as they are.
        String url = Globals.getInstance().episodeListBase() + comicKey +
                "?store=" + AppController.getInstance().getStoreName() +
                "&user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0") +
                "&auth_key=" + AppController.getUserData().getViewKey() +
                "&version=" + AppController.getInstance().getAppVersion() +
                "&can_induce=" + 1 +
                "&adult=" + (adult ? "1" : "0")+
                "&hide_adult=" + (showAdult ? "0" : "1");

        // The query string above and this map carry the same seven fields. Both are built from the
        // same calls, so a change to one should be mirrored in the other.
        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", showAdult ? "0" : "1");

        // Called after the URL is built rather than first. It only has to run before the request
        // is queued two lines below.
        setCallback(callback);

        // The request method is GET here, so the fields reach the server through the query string
        // built above. The map is handed to JsonObjectHeaderRequest alongside it.
        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.GET, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts a new comment on an episode. The text goes as content and the emoticon data as
     * emo_info, both passed through as given.
     */
    public void postEpisodeComment(ResultCallback callback, String comicIdx, String episodeIdx, String comment, String emo) {
        setCallback(callback);

        String url = Globals.getInstance().commentRegist();

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        params.put("comic_id", comicIdx);
        params.put("episode_id", episodeIdx);
        params.put("content" , comment);
        params.put("emo_info", emo);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void requestFavoriteToggle(ResultCallback callback, String comicIdx, String isFavorite) {
        setCallback(callback);

        // The comic id is appended to the base with no separator. For example, comic "12" gives
        // base + "12", so any slash must already end the base.
        String url = Globals.getInstance().setFavoriteComicBase() + comicIdx;

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        // 성인 - hide_adult
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", showAdult ? "0" : "1");
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // The toggle value is passed through as the caller's string, so the caller chooses the on
        // and off values.
        params.put("is_favorite", isFavorite);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sets or clears the like on one episode, sending is_like as given.
     */
    public void requestLikeToggle(ResultCallback callback, String comicIdx, String episodeIdx, String isLike) {
        setCallback(callback);

        // Unlike the favorite and push URLs, the path parts here are joined with "/". Comic "12"
        // and episode "34" give base + "/12/34".
        String url = Globals.getInstance().setLikeComicEpisode() + "/" + comicIdx + "/" + episodeIdx;

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        // 성인 - hide_adult
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", showAdult ? "0" : "1");
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        params.put("is_like", isLike);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Requests smart-auto handling for a number of episodes, sending count as need_cnt after
     * logging it.
     */
    public void requestMultiSmartAuto(ResultCallback callback,String count) {
        setCallback(callback);

        String url = Globals.getInstance().myMultiSmartAuto();

        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        Log.d("need_cnt",count);
        params.put("need_cnt", count);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends to the purchaseEpisode endpoint. In this class, the "Purchase" methods call purchase*
     * URLs and the "Rent" methods call rent* URLs.
     */
    public void requestPurchaseEpisode(ResultCallback callback,String comicIdx,String episodeIdx) {
        // Toast.makeText needs a thread with a Looper, so this method must be called from the main
        // thread whenever an auto payment is running. The toast does not end the method, and the
        // purchase below is still queued.
        if(AppController.getInstance().isAutoPaymentRunning()){
            Toast.makeText(AppController.getInstance().getRenewMainActivity(),"자동 결제가 진행중입니다. 잠시만 기다려주세요.",Toast.LENGTH_SHORT).show();
        }
        setCallback(callback);

        String url = Globals.getInstance().purchaseEpisode();

        // This is the negated form of the flag, sent as "1" when true. Its wire value therefore
        // matches the showAdult ? "0" : "1" form used elsewhere: adult_enable false gives "1"
        // either way.
        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        // Computed once because it serves twice: as the user_idx parameter and as the preference
        // scope for the popup date below.
        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", hide_adult ? "1" : "0");
        params.put("user_idx", userIdx);
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // 구매
        params.put("comic_id", comicIdx);
        // Both ids are passed through as strings with no checks, so the server receives whatever
        // the caller supplied.
        params.put("episode_id", episodeIdx);

        // The stored value is scoped by user index. All logged-out users share the scope "0", and
        // a different login reads a different value.
        String savedDate = ConfigStore.getInstance().getStringFromPrefs(userIdx, "pref_hide_charge_fail_popup");
        // A match means the user asked to stop seeing the charge-failure popup for the current
        // getCompactToday value. A value saved under an earlier result no longer matches, so the
        // flag lapses without being cleared.
        boolean hideFailPopup = savedDate.equals(AppUtil.getCompactToday());

        // non_today is "t" on a match and is otherwise sent as an empty value, never omitted.
        params.put("non_today", hideFailPopup ? "t" : "");

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends a whole-comic purchase to purchaseEpisodeAll, with the same non_today rule as the
     * single-episode purchase.
     */
    public void requestPurchaseAllEpisodes(ResultCallback callback, String comicIdx) {
        setCallback(callback);

        // Same parameter set as the single purchase except for episode_id, and without the
        // auto-payment toast.
        String url = Globals.getInstance().purchaseEpisodeAll();

        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", hide_adult ? "1" : "0");
        params.put("user_idx", userIdx);
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // 구매
        params.put("comic_id", comicIdx);

        // 오늘그만보기
        String savedDate = ConfigStore.getInstance().getStringFromPrefs(userIdx, "pref_hide_charge_fail_popup");
        // Same per-user date comparison as the single purchase. userIdx is "0" when logged out, so
        // those users share one stored date.
        boolean hideFailPopup = savedDate.equals(AppUtil.getCompactToday());

        params.put("non_today", hideFailPopup ? "t" : "");

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Buys a package for one comic. package_idx is sent next to comic_id with the same common
     * fields and non_today rule.
     */
    public void requestPackagePurchase(ResultCallback callback, String comicIdx, String packageIdx) {
        setCallback(callback);

        String url = Globals.getInstance().purchasePackage();

        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", hide_adult ? "1" : "0");
        params.put("user_idx", userIdx);
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // 구매
        params.put("comic_id", comicIdx);
        // packageIdx goes through unchanged, so the server resolves which episodes the package
        // covers.
        params.put("package_idx", packageIdx);

        // 오늘그만보기
        String savedDate = ConfigStore.getInstance().getStringFromPrefs(userIdx, "pref_hide_charge_fail_popup");
        // Same date check as the other purchase calls, keyed by the same preference name, so one
        // choice to hide the popup applies to purchases, packages and rentals alike.
        boolean hideFailPopup = savedDate.equals(AppUtil.getCompactToday());

        params.put("non_today", hideFailPopup ? "t" : "");

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Turns push notifications for a comic on or off, sending is_push as given.
     */
    public void requestPushSetting(ResultCallback callback, String comicIdx, String isPush) {
        setCallback(callback);

        // As with favorites, the comic id is appended to the base directly with no separator.
        String url = Globals.getInstance().setPushComic() + comicIdx;

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        // 성인 - hide_adult
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", showAdult ? "0" : "1");
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        params.put("is_push", isPush);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Claims every pending present for one comic.
     */
    public void requestReceiveAllPresents(ResultCallback callback, String comicIdx) {
        setCallback(callback);

        String url = Globals.getInstance().recvAllPresent();

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();
        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        // 성인 - hide_adult
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", showAdult ? "0" : "1");
        params.put("user_idx", userIdx);
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // This endpoint receives the comic under comic_idx, while the other calls here use
        // comic_id.
        params.put("comic_idx", comicIdx);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Deletes a comment by its numeric index. It sends only the common identity fields and
     * comment_idx, with no adult fields.
     */
    public void requestCommentDelete(ResultCallback callback, int commentIdx) {
        setCallback(callback);

        String url = Globals.getInstance().commentRemove();

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // The int index is converted to decimal text; for example, comment 42 is sent as "42".
        params.put("comment_idx", String.valueOf(commentIdx));

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends to rentEpisode. Unlike requestPurchaseEpisode, it sets the callback before the toast,
     * and it takes its adult flag from the "show" form.
     */
    public void requestRentEpisode(ResultCallback callback, String comicIdx, String episodeIdx) {
        // The callback is set before the auto-payment check, but as in the purchase path the
        // request is queued whether or not the toast appears.
        setCallback(callback);
        // Same Looper requirement and message as in requestPurchaseEpisode. It is shown only while
        // an auto payment is running.
        if(AppController.getInstance().isAutoPaymentRunning()) {
            Toast.makeText(AppController.getInstance().getRenewMainActivity(),"자동 결제가 진행중입니다. 잠시만 기다려주세요.",Toast.LENGTH_SHORT).show();
        }
        String url = Globals.getInstance().rentEpisode();

        // The showAdult form is used here, yet for the same config it yields the same hide_adult
        // value as the purchase calls.
        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        // 성인 - hide_adult
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", showAdult ? "0" : "1");
        params.put("user_idx", userIdx);
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // 구매
        params.put("comic_id", comicIdx);
        params.put("episode_id", episodeIdx);

        // 오늘그만보기
        String savedDate = ConfigStore.getInstance().getStringFromPrefs(userIdx, "pref_hide_charge_fail_popup");
        // Shares the preference key with the purchase calls, so one hide choice covers rentals
        // too.
        boolean hideFailPopup = savedDate.equals(AppUtil.getCompactToday());

        params.put("non_today", hideFailPopup ? "t" : "");
        Log.d("","device_id : "+AppController.getInstance().getAppDeviceId());
        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Rents every episode of a comic. It has the same fields as the single rental minus episode_id
     * and no auto-payment toast.
     */
    public void requestRentAllEpisodes(ResultCallback callback, String comicIdx) {
        setCallback(callback);

        String url = Globals.getInstance().rentEpisodeAll();

        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();
        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", hide_adult ? "1" : "0");
        params.put("user_idx", userIdx);
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // 구매
        params.put("comic_id", comicIdx);

        // 오늘그만보기
        String savedDate = ConfigStore.getInstance().getStringFromPrefs(userIdx, "pref_hide_charge_fail_popup");
        // Same per-user, same-day check as the other rental and purchase calls.
        boolean hideFailPopup = savedDate.equals(AppUtil.getCompactToday());

        params.put("non_today", hideFailPopup ? "t" : "");

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Rents a package. package_idx is sent alongside comic_id, and the adult flag is built in the
     * negated form.
     */
    public void requestRentPackage(ResultCallback callback, String comicIdx, String packageIdx) {
        setCallback(callback);

        String url = Globals.getInstance().rentPackage();

        boolean hide_adult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();
        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("adult", adult ? "1" : "0");
        params.put("hide_adult", hide_adult ? "1" : "0");
        params.put("user_idx", userIdx);
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // 구매
        params.put("comic_id", comicIdx);
        params.put("package_idx", packageIdx);

        // 오늘그만보기
        String savedDate = ConfigStore.getInstance().getStringFromPrefs(userIdx, "pref_hide_charge_fail_popup");
        // Same comparison as the package purchase; only the endpoint differs.
        boolean hideFailPopup = savedDate.equals(AppUtil.getCompactToday());

        params.put("non_today", hideFailPopup ? "t" : "");

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sets or clears the current user's like on a comment. isGood is sent as is_good exactly as
     * given.
     */
    public void requestCommentLike(ResultCallback callback, int commentIdx, String isGood) {
        setCallback(callback);

        String url = Globals.getInstance().setGoodComment();

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // comment_idx is converted from int exactly as in the delete and report calls.
        params.put("comment_idx", String.valueOf(commentIdx));
        params.put("is_good", isGood);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Reports a comment. It sends the common identity fields plus comment_idx and takes no reason
     * text.
     */
    public void requestCommentReport(ResultCallback callback, int commentIdx) {
        setCallback(callback);

        String url = Globals.getInstance().setReportComment();

        boolean showAdult = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");

        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0");
        params.put("device_id", AppController.getInstance().getAppDeviceId());

        // No adult or hide_adult fields are added here, matching the other comment-by-index calls.
        params.put("comment_idx", String.valueOf(commentIdx));

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
