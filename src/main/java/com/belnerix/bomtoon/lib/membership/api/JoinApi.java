/*
 * Sends the phone sign-up verification requests: one asks the server to send an SMS code for a
 * user id, and the other checks the code the user entered. Each method sets the caller's callback
 * on this handler and adds the shared client fields plus its own. It then posts the map over the
 * SSL request queue with this object as both the success and error listener. Apart from their
 * parameters, these requests mirror the password-recovery ones.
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
 * The overrides below only call super, so response dispatch is the inherited JsonResponseHandler
 * behavior.
 */
public class JoinApi extends JsonResponseHandler{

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
     * 휴대폰 회원가입 > 인증번호 확인 요청
     * @param user_id 사용자 ID
     * @param auth_code_check 사용자가 입력한 인증번호
     */
     public void requestJoinAuthCheck(ResultCallback callback,
                              String user_id,
                              String auth_code_check) {

        setCallback(callback);

        // This uses the same authMobilePw URL and the same fields as the password-recovery code
        // check, so these parameters alone do not show which flow sent it.
        final String url = Globals.getInstance().authMobilePw();

        // hide_adult becomes "1" only when adult_enable is false; the flag falls back to true.
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adult = AppController.getUserData().isAdultUser();

        Map<String, String> param = new HashMap<>();
        param.put("adult", (adult ? "1" : "0"));
        param.put("hide_adult", (!adultEnable ? "1" : "0"));
        param.put("p_name", AppController.getInstance().getPackageName());
        param.put("store", AppController.getInstance().getStoreName());
        param.put("version", AppController.getInstance().getAppVersion());
        param.put("can_induce", "1");
        // As in the recovery check, "" + null yields the text "null", so a missing id or code is
        // still sent as a value.
        param.put("user_id", "" + user_id);
        param.put("auth_code_check", "" + auth_code_check);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, this, this);

        AppController.getInstance().addToSslRequestQueue(request);
    }

    /**
     * SMS 문자 전송
     * - 회원가입용 SMS 인증문자 전송
     * @param user_id 사용자 ID
     */
    public void requestJoinSms(ResultCallback callback,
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
        // sms_type join selects the sign-up SMS; the recovery flow sends find_pw to the same
        // authMobileProc URL.
        param.put("sms_type", "join");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, this, this);

        AppController.getInstance().addToSslRequestQueue(request);
    }

}
