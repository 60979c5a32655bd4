/*
 * Listens for one Volley request's JSON result, checks it for server-side failure and login
 * expiry, and then hands it to a ResultCallback. Errors, null bodies and login-needed replies give
 * the callback a null result, at most once per setCallback. A "code" of "disharmony" or "login",
 * or else a "status" of "401", starts a logout, login or auto-login flow through the current
 * activity. Every other response goes to the callback whole, together with requestId.
 */
package com.belnerix.bomtoon.lib.net.callback;

import android.util.Log;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;

import org.json.JSONObject;

public class JsonResponseHandler implements Response.Listener<JSONObject>, Response.ErrorListener {

	public interface ResultCallback
	{
		void onResult(int reqId, JSONObject res);
	}
	
	private static String TAG = "REQ";

	private int requestId = 0;
	private ResultCallback callback = null;
	/**
	 * Set by the first null notification. It blocks later ones until setCallback clears it.
	 */
	private boolean notified = false;

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.d(TAG, "Error: " + error.getMessage());
		// A network or parse error gets no message from this class, only the null result.
		notifyCallback();
		error.printStackTrace();
	}

	@Override
	public void onResponse(JSONObject response) {
		
		// Before Lollipop, the WebView cookie store is flushed before the response is looked at.
		if(AppController.getInstance().isLollipopOrNewer() == false)
		{
			CookieSyncManager.getInstance().sync();	
		}

		
		// The callback gets null first, and then the user sees a generic invalid-response message.
		if (response == null) {
			notifyCallback();
			AppUtil.showResMessage(AppController.getInstance().getCurrentActivity(),
					R.string.msg_invalid_server_response);
			return;
		}

		// A false "result" with a non-empty "message" only shows that message; processing goes on,
		// and the callback still gets the full response. A missing or non-boolean value is
		// ignored.
		if (response.has("result")) {
			try {
				boolean result = response.getBoolean("result");
				String msg = (response.has("message") && !response
						.getString("message").isEmpty()) ? response
						.getString("message") : "";
				
				if(!result && !msg.isEmpty())
				{
					AppUtil.showMessage(AppController.getInstance().getCurrentActivity(), msg);
				}

			} catch (Exception e) {
			}
		}

		// The server asks for a new login
		if (response.has("code")) {
			try {
				String code = response.getString("code");

				// Any other code falls through to the normal callback at the end.
				if ("disharmony".equals(code)
						|| "login".equals(code)) {

					// For a logged-in user, a toast is shown, then a logout; a successful logout
					// opens the login dialog, and a failed one opens the main activity.
					if (AppController.getUserData().isLogin()) {

						Toast.makeText(
										AppController.getInstance()
												.getCurrentActivity(),
										AppController
												.getInstance()
												.getCurrentActivity()
												.getResources()
												.getString(
														R.string.relogin),
										Toast.LENGTH_SHORT).show();

						AppController
								.getInstance()
								.getCurrentActivity()
								.logoutWithCallback(
										AppController.getInstance()
												.getRenewMainActivity(),
										new BaseActivity.LogoutCallback() {

											@Override
											public void onSuccess(String msg) {
												AppController
														.getInstance()
														.getCurrentActivity()
														.showLoginDialog(
																new BaseActivity.LoginCallback() {

																	@Override
																	public void onSuccess(
																			String msg) {
																		notifyCallback();
																	}

																	@Override
																	public void onFailure(
																			String error) {
																		notifyCallback();
																	}
																});
											}

											@Override
											public void onFailure(String error) {
												AppController.getInstance()
														.getCurrentActivity()
														.openMainActivity();
												notifyCallback();
											}
										});

						// notify callback
						notifyCallback();
						return;
					} else {

						// For a user who is not logged in, only the login dialog is shown.
						AppController.getInstance().getCurrentActivity()
								.showLoginDialog(new BaseActivity.LoginCallback() {

									@Override
									public void onSuccess(String msg) {
										notifyCallback();
									}

									@Override
									public void onFailure(String error) {
										notifyCallback();
									}
								});

						// notify callback
						notifyCallback();
						return;
					}
				}
			} catch (Exception e) {
				Log.d("","======================code status Ex");
			}
		}
		else if (response.has("status")) {
			try {
				String status = response.getString("status");

				// getString also turns a numeric 401 into "401".
				if ("401"
						.equals(status)) {
					
					if (AppController.getUserData().isLogin()) {
					// When auto-login is on, the session is renewed silently; otherwise the same
					// toast, logout and login-dialog flow as the "code" branch runs.
					if(ConfigStore.getInstance().getBool("auto_login"))
					{
						AppController
						.getInstance()
						.getCurrentActivity()
						.autoLogin(
								AppController.getInstance()
								.getCurrentActivity(),
								new RenewMainActivity.AutoLoginCallback() {
	
									@Override
									public void onAutoLoginResult(
											boolean result) {
										notifyCallback();
	
									}
	
								});
	
						// notify callback
						notifyCallback();

						return;
					}
					else
					{
						Toast.makeText(
								AppController
										.getInstance()
										.getCurrentActivity(),
								AppController
										.getInstance()
										.getCurrentActivity()
										.getResources()
										.getString(
												R.string.relogin),
								Toast.LENGTH_SHORT).show();
						
						AppController
						.getInstance()
						.getCurrentActivity()
						.logoutWithCallback(
								AppController
										.getInstance()
										.getRenewMainActivity(),
								new BaseActivity.LogoutCallback() {
	
									@Override
									public void onSuccess(
											String msg) {
										AppController
										.getInstance()
										.getCurrentActivity()
										.showLoginDialog(
										new BaseActivity.LoginCallback() {
	
											@Override
											public void onSuccess(
													String msg) {
												notifyCallback();
											}
	
											@Override
											public void onFailure(
													String error) {
												notifyCallback();
	
											}
										});
	
									}
	
									@Override
									public void onFailure(
											String error) {
                                        AppController.getInstance()
	                                        .getCurrentActivity()
	                                        .openMainActivity();
										notifyCallback();
	
									}
								});
	
						// notify callback
						notifyCallback();

						return;
					}
				}
				else
				{
						// This branch belongs to the isLogin check, not to the auto_login check: a
						// user who is not logged in just gets the login dialog.
						AppController.getInstance().getCurrentActivity()
								.showLoginDialog(new BaseActivity.LoginCallback() {

									@Override
									public void onSuccess(String msg) {
										notifyCallback();
									}

									@Override
									public void onFailure(String error) {
										notifyCallback();
									}
								});
	
						// notify callback
						notifyCallback();
	
						return;
				}
				}

			} catch (Exception e) {
				Log.d("","======================code status Ex");
			}
		}

		// Reached for normal responses, for codes and statuses not handled above, and when reading
		// "code" or "status" threw.
		if (callback != null) callback.onResult(requestId, response);
	}

	public void onMessage(String msg) {
	}

	/**
	 * Gives the request's callback its null once: a login flow notifies at once, and its dialog
	 * closing later does not notify again.
	 */
	private void notifyCallback() {
		if (callback != null && !notified) {
			notified = true;
			callback.onResult(requestId, null);
		}
	}
	
	public void setCallback(ResultCallback callback)
	{
		// Resetting notified lets one handler be reused for another request.
		this.callback = callback;
		this.notified = false;
	}
}
