/*
 * Sends the app's account and device requests as POST form parameters through
 * JsonObjectHeaderRequest and Volley's queues. Each instance keeps one callback and one request
 * code that every request method overwrites, so an instance serves one request in flight at a
 * time. onResponse shows a server error message if there is one. It turns session-expiry answers
 * ("code" of disharmony or login, or "status" 401) into logout, login or auto-login flows that end
 * in a null result. Any other response reaches the callback with the request code. Network errors
 * and null responses also reach the callback as null.
 */
package com.belnerix.bomtoon.lib.util;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The same object is passed to Volley as both success and error listener, so both outcomes come
 * back through this instance's callback.
 */
public class ApiRequestHandler implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Set by each request method (100 login, 101 logout, 102 registration, 104 coin, 208 device,
     * 212 version, 217 social login, 221 session, 243 user info) and returned with the result so
     * one callback can tell requests apart.
     */
    private int requestCode = 0;
    private ResponseCallback callback = null;

    /**
     * result is null after a network error, a null response, or any relogin or auto-login flow
     * started by onResponse.
     */
    public interface ResponseCallback {
        void onResult(ApiRequestHandler requester, int requestCode, JSONObject result);
    }

    /**
     * Reports a null result with the request code of the last request started.
     */
    private void notifyCallback() {
        if(callback != null) {
            callback.onResult(this, requestCode, null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        notifyCallback();
        error.printStackTrace();
    }

    /**
     * The password goes out encrypted by AesCrypto; if the main activity is missing, encrypt
     * returns an empty string and user_pw is sent empty.
     */
    public void requestLogin(ResponseCallback callback, String userId, String password) {
        this.callback = callback;

        Log.d("", "======================RequestBomtoonLogin");
        Globals g = Globals.getInstance();

        String url = g.appLoginProc();
        onRequestStart(url);

        requestCode = 100;

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("user_pw", AesCrypto.encrypt(password));
        ConfigStore configStore = ConfigStore.getInstance();
        params.put("device_id", configStore.getString("device_id"));
        params.put("device_model", Build.MODEL);
        // os_type is always the string "3" in both login and social login requests.
        params.put("os_type", Integer.toString(3));
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("p_name", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        // Login, registration and both social logins use the SSL queue; every other request here
        // uses the plain request queue.
        AppController.getInstance().addToSslRequestQueue(request);
    }

    public void requestLogout(ResponseCallback callback) {
        Log.d("", "======================RequestLogout");
        this.callback = callback;
        String url = Globals.getInstance().logout();
        onRequestStart(url);

        requestCode = 101;

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void requestRegistration(ResponseCallback callback, String userId, String password, boolean marketing, boolean isEmail) {
        Log.d("", "======================RequestRegistration");
        this.callback = callback;
        String url = Globals.getInstance().joinAuthProc();
        onRequestStart(url);
        requestCode = 102;

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("user_pw", password);
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        // The two flags become "Y"/"N" for receive and "email"/"sms" for auth_type; invite_key is
        // always sent empty.
        params.put("receive", marketing ? "Y" : "N");
        params.put("auth_type", isEmail ? "email":"sms");
        params.put("invite_key", "");

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToSslRequestQueue(request);
    }

    public void requestUserCoin(ResponseCallback callback) {
        Log.d("", "======================RequestUserCoin");
        this.callback = callback;
        String url = Globals.getInstance().userCoinProc();
        onRequestStart(url);

        requestCode = 104;

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("sns_type", AppController.getUserData().getLoginTypeKey());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void requestDeviceRegistration(ResponseCallback callback, String email, String regId, String appVer) {
        Log.d("", "======================RequestDeviceRegistration");
        this.callback = callback;
        String url = Globals.getInstance().registPush();
        onRequestStart(url);

        requestCode = 208;

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("regId", regId);
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Sends "0" as user_idx when no user is logged in; otherwise the user's index as a decimal
        // string.
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0"));
        params.put("app_ver", appVer);
        params.put("app_id", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("device_id", AppController.getInstance().getAppDeviceId());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());

        Log.d("", "regId : "+regId);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void requestVersionCheck(ResponseCallback callback) {
        Log.d("", "======================RequestVersionCheck");
        this.callback = callback;
        String url = Globals.getInstance().checkAppVersion();
        onRequestStart(url);

        requestCode = 212;

        Map<String, String> params = new HashMap<String, String>();
        params.put("p_name", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Unlike the other request methods, this one does not call onRequestStart; SessionValidator
     * matches its code 221.
     */
    public void requestSessionCheck(ResponseCallback callback) {
        Log.d("", "======================RequestSessionCheck");
        this.callback = callback;
        String url = Globals.getInstance().checkSession();

        requestCode = 221;

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void requestSocialLogin(ResponseCallback callback, int loginType, String userId, String password, String userName) {
        Log.d("", "======================RequestSocialLogin");
        this.callback = callback;
        String type = "";
        // Maps loginType 2, 3, 4, 5 to "nv", "gg", "fb", "ka"; any other value sends an empty
        // type.
        if (2 == loginType) {
            type = "nv";
        } else if (3 == loginType) {
            type = "gg";
        } else if (4 == loginType) {
            type = "fb";
        } else if (5 == loginType) {
            type = "ka";
        }

        Globals g = Globals.getInstance();
        String url = g.appLoginSns();
        onRequestStart(url);

        requestCode = 217;

        // userId and userName become empty strings when null; password is put into the map as
        // passed.
        if (userId == null)
            userId = "";
        if (userName == null)
            userName = "";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("user_pw", password);
        params.put("name", userName);
        params.put("type", type);
        ConfigStore configStore = ConfigStore.getInstance();
        params.put("device_id", configStore.getString("device_id"));
        params.put("device_model", Build.MODEL);
        params.put("os_type", Integer.toString(3));
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("p_name", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToSslRequestQueue(request);
    }

    /**
     * Same request as requestSocialLogin with code 217 and the same type mapping, but it adds
     * user_email (empty when null) and leaves out device_model.
     */
    public void requestSocialLoginWithEmail(final ResponseCallback callback, int loginType, String userId, String password, String userName, String email) {
        this.callback = callback;
        Log.d("", "======================RequestSocialLogin");
        String type = "";
        if (2 == loginType) {
            type = "nv";
        } else if (3 == loginType) {
            type = "gg";
        } else if (4 == loginType) {
            type = "fb";
        } else if (5 == loginType) {
            type = "ka";
        }

        Globals g = Globals.getInstance();
        String url = g.appLoginSns();
        onRequestStart(url);

        requestCode = 217;

        if (userId == null)
            userId = "";
        if (userName == null)
            userName = "";
        if (email == null)
            email = "";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("user_pw", password);
        params.put("name", userName);
        params.put("type", type);
        ConfigStore configStore = ConfigStore.getInstance();
        params.put("device_id", configStore.getString("device_id"));
        params.put("os_type", Integer.toString(3));
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("p_name", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("user_email", email);

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);

        AppController.getInstance().addToSslRequestQueue(request);
    }

    public void requestUserInfo(ResponseCallback callback) {
        Log.d("", "======================RequestUserInfo");
        this.callback = callback;
        String url = Globals.getInstance().myInfo();
        onRequestStart(url);
        requestCode = 243;

        Map<String, String> params = new HashMap<String, String>();
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0"));

        JsonObjectHeaderRequest request = new JsonObjectHeaderRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Empty hook called with the URL before most requests are queued; being public and non-final,
     * a subclass can override it.
     */
    public void onRequestStart(String tag) {

    }

    @Override
    public void onResponse(JSONObject response) {
        // Before Lollipop, cookies set by the response are flushed through CookieSyncManager so
        // later requests and web views see them.
        if(!AppController.getInstance().isLollipopOrNewer()) { //pre-lollipop
            CookieSyncManager.getInstance().sync();
        }

        if(response == null) {
            notifyCallback();
            return;
        }

        // A false result with a non-empty message shows that message but does not stop delivery.
        // For example, {"result":false,"message":"X"} displays X and still reaches the callback
        // with the response.
        if(response.has("result")) {
            try {
                boolean result = response.getBoolean("result");
                String message = "";
                if(response.has("message") && !response.getString("message").isEmpty())
                    message =response.getString("message");
                if (result == false && !message.isEmpty()) {
                    AppUtil.showMessage(AppController.getInstance().getCurrentActivity(), message);
                }
            } catch (Exception e) {
            }
        }

        if(response.has("code")) {
            try {
                String code = response.getString("code");
                // Either code means the session is no longer valid; the callback later receives
                // null instead of this response.
                if ("disharmony".equals(code) || "login".equals(code)) {
                    // A logged-in user sees the relogin toast and is logged out. A successful
                    // logout opens the login dialog; a failed one opens the main activity. Both
                    // paths end in a null callback.
                    if(AppController.getUserData().isLogin()){
                        Toast.makeText(AppController.getInstance().getCurrentActivity(),
                                AppController.getInstance().getCurrentActivity().getResources().getString(R.string.relogin),Toast.LENGTH_SHORT).show();
                        AppController.getInstance().getCurrentActivity().logoutWithCallback(AppController.getInstance().getRenewMainActivity(), new BaseActivity.LogoutCallback() {
                            @Override
                            public void onSuccess(String tag) {
                                AppController.getInstance().getCurrentActivity().showLoginDialog(new BaseActivity.LoginCallback() {
                                    @Override
                                    public void onSuccess(String tag) {
                                        notifyCallback();
                                    }

                                    @Override
                                    public void onFailure(String tag) {
                                        notifyCallback();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String tag) {
                                AppController.getInstance().getCurrentActivity().openMainActivity();
                                notifyCallback();
                            }
                        });
                    } else {
                        // With no logged-in user, only the login dialog is shown, and either
                        // outcome reports null.
                        AppController.getInstance().getCurrentActivity().showLoginDialog(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String tag) {
                                notifyCallback();
                            }

                            @Override
                            public void onFailure(String tag) {
                                notifyCallback();
                            }
                        });
                    }
                    // Skips normal delivery; the callback fires only once the dialog or logout
                    // flow finishes.
                    return;
                }
            }
            catch (Exception e){
                // A parse error here falls through to normal delivery with the original response.
                Log.d("", "======================code status Ex");
            }
        }else if (response.has("status")){
            try {
                String code = response.getString("status");
                if ("401".equals(code)) {
                    if(AppController.getUserData().isLogin()){
                        // With auto_login enabled, a silent re-login is tried, and the callback
                        // gets null whether it succeeds or not; otherwise the same logout and
                        // login-dialog flow as the code branch runs.
                        if(ConfigStore.getInstance().getBool("auto_login")){
                            AppController.getInstance().getCurrentActivity().autoLogin(AppController.getInstance().getCurrentActivity(), new RenewMainActivity.AutoLoginCallback() {
                                @Override
                                public void onAutoLoginResult(boolean isSuccess) {
                                    notifyCallback();
                                }
                            });
                        }else {
                            Toast.makeText(AppController.getInstance().getCurrentActivity(),
                                    AppController.getInstance().getCurrentActivity().getResources().getString(R.string.relogin),Toast.LENGTH_SHORT).show();
                            AppController.getInstance().getCurrentActivity().logoutWithCallback(AppController.getInstance().getRenewMainActivity(), new BaseActivity.LogoutCallback() {
                                @Override
                                public void onSuccess(String tag) {
                                    AppController.getInstance().getCurrentActivity().showLoginDialog(new BaseActivity.LoginCallback() {
                                        @Override
                                        public void onSuccess(String tag) {
                                            notifyCallback();
                                        }

                                        @Override
                                        public void onFailure(String tag) {
                                            notifyCallback();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String tag) {
                                    AppController.getInstance().getCurrentActivity().openMainActivity();
                                    notifyCallback();
                                }
                            });
                        }
                    } else {
                        AppController.getInstance().getCurrentActivity().showLoginDialog(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String tag) {
                                notifyCallback();
                            }

                            @Override
                            public void onFailure(String tag) {
                                notifyCallback();
                            }
                        });
                    }
                    return;
                }
            }
            catch (Exception e){
                Log.d("", "======================code status Ex");
            }
        }

        // Reached for every response that did not start a relogin flow, including ones whose
        // result is false.
        if(callback != null) {
            callback.onResult(this, requestCode, response);
        }
    }
}
