/*
 * Sends the account-recovery requests: an SMS code for a user id, a check of that code, a new
 * password set after phone verification, and an email-based lookup. Each request method first
 * stores the caller's callback on this handler. It then builds a form map that starts with the
 * same six client fields (adult status, adult-hiding flag, package name, store, app version,
 * can_induce) plus its own fields. Finally it posts the map as a JsonObjectRequest on the SSL
 * request queue. The callback is set on this instance rather than carried with each request.
 */
package com.belnerix.bomtoon.lib.membership.api;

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
 * Each request method sets its callback on this handler and passes this object as both the success
 * and error listener, so results come back through onResponse or onErrorResponse.
 */
public class FindAccountApi extends JsonResponseHandler{
    /**
     * The three overrides only call super, so response and callback handling is exactly what
     * JsonResponseHandler provides.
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

    /**
     * 휴대폰 비밀번호 찾기 > 인증번호 확인
     * @param user_id 사용자 ID
     * @param auth_code_check 입력한 인증번호
     */
     public void requestFindPwAuthCheck(ResultCallback callback,
                              String user_id,
                              String auth_code_check) {

        // The callback is set before the request is queued, so it is already in place when the
        // response comes back.
        setCallback(callback);

        final String url = Globals.getInstance().authMobilePw();

        // hide_adult is the inverse of the adult_enable config flag, read with true as its
        // fallback: a flag of false sends "1" and a flag of true sends "0".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> param = new HashMap<>();
        param.put("adult", (adult ? "1" : "0"));
        param.put("hide_adult", (!adultEnable ? "1" : "0"));
        param.put("p_name", AppController.getInstance().getPackageName());
        param.put("store", AppController.getInstance().getStoreName());
        param.put("version", AppController.getInstance().getAppVersion());
        param.put("can_induce", "1");
        // Concatenating with "" turns a null id or code into the text "null" rather than a null
        // map value; the other methods put their arguments unchanged.
        param.put("user_id", "" + user_id);
        param.put("auth_code_check", "" + auth_code_check);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, this, this);

        // The request goes through the SSL-specific queue, as every request in these classes does.
        AppController.getInstance().addToSslRequestQueue(request);
    }

    /**
     * SMS 문자 전송
     * - 비밀번호 찾기용 SMS 인증문자 전송
     * @param user_id 사용자 ID
     */
    public void requestFindPwSms(ResultCallback callback,
                              String user_id) {

        setCallback(callback);

        final String url = Globals.getInstance().authMobileProc();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> param = new HashMap<>();
        param.put("adult", (adult ? "1" : "0"));
        param.put("hide_adult", (!adultEnable ? "1" : "0"));
        param.put("p_name", AppController.getInstance().getPackageName());
        param.put("store", AppController.getInstance().getStoreName());
        param.put("version", AppController.getInstance().getAppVersion());
        param.put("can_induce", "1");
        param.put("user_id", user_id);
        // This posts to the same authMobileProc URL as the sign-up SMS; only sms_type find_pw
        // tells the two apart.
        param.put("sms_type", "find_pw");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, this, this);

        AppController.getInstance().addToSslRequestQueue(request);
    }

    /**
     * 폰 비밀번호 신규 설정
     */
    public void requestResetPhonePassword(ResultCallback callback,
                                          String phone_num,
                                          String auth_code_check,
                                          String new_pwd,
                                          String new_cfm_pwd) {
        setCallback(callback);

        // The reset goes to changePwdProc, which is a different endpoint from the code check.
        final String url = Globals.getInstance().changePwdProc();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> param = new HashMap<>();
        param.put("adult", (adult ? "1" : "0"));
        param.put("hide_adult", (!adultEnable ? "1" : "0"));
        param.put("p_name", AppController.getInstance().getPackageName());
        param.put("store", AppController.getInstance().getStoreName());
        param.put("version", AppController.getInstance().getAppVersion());
        param.put("can_induce", "1");
        // The phone number goes under sms_target, not user_id, and type find_phone marks the
        // phone-based reset. The code from the earlier check is sent again with it. Both password
        // fields are sent exactly as given, and this method does not compare them.
        param.put("sms_target", phone_num);
        param.put("auth_code_check", auth_code_check);
        param.put("new_pwd", new_pwd);
        param.put("new_cfm_pwd", new_cfm_pwd);
        param.put("type", "find_phone");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, this, this);
        AppController.getInstance().addToSslRequestQueue(request);
    }

    /**
     * 계정 찾기 요청
     * @param user_email user_id 로 전송되는 값
     */
    public void requestFindPwEmail( ResultCallback callback, String user_email ) {

        setCallback(callback);

        final String url = Globals.getInstance().findPwdEmail();

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> param = new HashMap<>();
        param.put("adult", (adult ? "1" : "0"));
        param.put("hide_adult", (!adultEnable ? "1" : "0"));
        param.put("p_name", AppController.getInstance().getPackageName());
        param.put("store", AppController.getInstance().getStoreName());
        param.put("version", AppController.getInstance().getAppVersion());
        param.put("can_induce", "1");
        // The email is posted under the user_id key; there is no separate email field, and no
        // sms_type or type is added.
        param.put("user_id", user_email);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, this, this);

        AppController.getInstance().addToSslRequestQueue(request);
    }

}
