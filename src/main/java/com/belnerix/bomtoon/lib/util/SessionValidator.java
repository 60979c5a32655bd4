/*
 * Checks with the server whether the current login session is still valid and reports the answer
 * through SessionCallback. A user who is not logged in fails at once, without a request. Otherwise
 * it issues requestSessionCheck and maps the boolean "result" field of the response to onSuccess
 * or onFailure.
 */
package com.belnerix.bomtoon.lib.util;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionValidator {
    private androidx.appcompat.app.AppCompatActivity activity = null;
    private SessionCallback callback = null;

    public interface SessionCallback {
        void onSuccess();
        void onFailure();
    }

    public SessionValidator(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The callback is kept in a field and read inside the response listener, so a second call
     * before the first answer redirects the first answer too.
     */
    public void checkSession(final SessionCallback callback) {
        this.callback = callback;
        if (!AppController.getUserData().isLogin()) {
            if (this.callback != null) {
                this.callback.onFailure();
            }

            return;
        }

        ApiRequestHandler requester = new ApiRequestHandler();
        requester.requestSessionCheck(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler requester, int requestCode, JSONObject result) {
                // A null result, from a network error or a relogin flow in ApiRequestHandler,
                // fires neither onSuccess nor onFailure.
                if(result == null) {
                    return;
                }

                // 221 is the code requestSessionCheck sets.
                if(221 == requestCode) {
                    try {
                        if(true == result.getBoolean("result")) {
                            if (SessionValidator.this.callback != null) {
                                SessionValidator.this.callback.onSuccess();
                            }
                        }
                        else {
                            if (SessionValidator.this.callback != null) {
                                SessionValidator.this.callback.onFailure();
                            }
                        }
                    }
                    catch (JSONException e) {
                        System.out.println(e.getLocalizedMessage());
                    }
                }
            }
        });
    }

}
