/*
 * Runs a full-screen password recovery dialog with two tabs: email recovery and phone recovery.
 * The email tab sends the typed address to FindAccountApi, and on success shows the server message
 * in a dialog that finishes the host activity. The phone tab works in steps: request an SMS code,
 * verify it, then submit a new password. A successful reset logs in with the phone number as the
 * id, saves the login settings, and tells the optional LoginCallback. A Timer counts down the
 * code's time left and posts label updates through the Handler to the view.
 */
package com.belnerix.bomtoon.lib.findpassword;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.BaseActivity.LoginCallback;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.membership.api.FindAccountApi;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler.ResultCallback;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordFragment extends DialogFragment {

	private LinearLayout authTimeLayout;
	private EditText emailInput, phoneNumberInput, authNumberInput, passwordInput, passwordReInput;
	private TextView sendSmsButton, numberConfirmButton, passwordError, changePasswordEmailButton, changePhonePasswordButton, numberTimeText, findEmailTab, findPhoneTab, findPasswordInfo;
	/**
	 * phoneVerified gates the phone reset button and is cleared whenever the phone number, SMS
	 * request or tab changes; the two sending flags stop a second request while one is still
	 * waiting for its response.
	 */
	private boolean phoneVerified = false, smsSending = false, emailSending = false;
	/**
	 * Each request method replaces this with a new FindAccountApi, so the field always holds the
	 * most recently started call.
	 */
	private FindAccountApi request;
	/**
	 * Set through setCallback; only the login that follows a successful phone password reset
	 * reports to it.
	 */
	private LoginCallback callback;
	private RelativeLayout findEmailLayout, findPhoneLayout;
	private LinearLayout findEmailContainer, findPhoneContainer, findEmailLine, findPhoneLine;

	/**
	 * startTimer replaces this, and onDestroyView clears pending posts on whichever instance is
	 * current.
	 */
	private Handler handler = new Handler();
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * The timer task lowers this by 1000 each second, and it goes below zero if nothing resets it;
	 * a successful SMS request sets it back to 180000.
	 */
	private long remainingMillis = 180000; // 3분


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An animation resource of 0 makes the dialog window open and close with no enter or exit
		// animation.
		getDialog().getWindow().getAttributes().windowAnimations = 0;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onDestroyView() {
		// Cancelling the timer before clearing the handler stops new label updates from being
		// posted after the pending ones are removed, so none reach the views being torn down.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout goes into the container given by the fragment; the plain Dialog from
		// onCreateDialog supplies the full-screen, untitled, transparent window around it.
		View rootView = inflater.inflate(R.layout.renewal_fragment_find_password, container);
		rootView.findViewById(IdResources.back_btn_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// initFindTabs calls selectTab, which needs the attached activity for colours;
		// initPhoneForm also starts the countdown, so the timer runs from the moment the view is
		// built.
		initFindTabs(rootView);
		initEmailForm(rootView);
		initPhoneForm(rootView);

		return rootView;
	}

	private void initFindTabs(View rootView) {
		findEmailTab = rootView.findViewById(IdResources.text_find_email);
		findPhoneTab = rootView.findViewById(IdResources.text_find_phone);
		findEmailLayout = rootView.findViewById(IdResources.layout_find_email);
		findPhoneLayout = rootView.findViewById(IdResources.layout_find_phone);
		findEmailContainer = rootView.findViewById(IdResources.ll_find_email_layout);
		findPhoneContainer = rootView.findViewById(IdResources.ll_find_phone_layout);
		findEmailLine = rootView.findViewById(IdResources.line_find_email);
		findPhoneLine = rootView.findViewById(IdResources.line_find_phone);

		selectTab(0); // 기본값

		findEmailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});

		findPhoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
	}

	private void initEmailForm(View rootView) {
		findPasswordInfo = rootView.findViewById(IdResources.textview_find_password_info);
		String info = getResources().getString(R.string.msg_find_password_info);
		findPasswordInfo.setText(Html.fromHtml(info));

		emailInput = rootView.findViewById(IdResources.et_input_email);

		changePasswordEmailButton = rootView.findViewById(IdResources.textview_change_password_email);
		changePasswordEmailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the request and cleared in the response callback, so a
				// repeat tap while waiting only shows a toast.
				if (emailSending) {
					Toast.makeText(getContext(), "전송중 입니다. 잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				emailSending = true;
				requestPasswordByEmail(emailInput.getText().toString());
			}
		});
	}

	private void initPhoneForm(View rootView) {

		authTimeLayout = rootView.findViewById(IdResources.layout_auth_time_layout);
		phoneNumberInput = rootView.findViewById(IdResources.et_phone_number);
		sendSmsButton = rootView.findViewById(IdResources.textview_send_sms_button);
		authNumberInput = rootView.findViewById(IdResources.et_input_number);
		numberConfirmButton = rootView.findViewById(IdResources.textview_number_confirm_button);
		numberTimeText = rootView.findViewById(IdResources.textview_number_time);
		passwordInput = rootView.findViewById(IdResources.et_input_password);
		passwordReInput = rootView.findViewById(IdResources.et_input_password_re);
		passwordError = rootView.findViewById(IdResources.textview_password_error);
		changePhonePasswordButton = rootView.findViewById(IdResources.textview_change_password_phone);

		// The countdown begins here, before any code is requested; the timer row stays as laid out
		// until a successful SMS request makes it visible.
		startTimer();

		phoneNumberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the number drops a prior verification, so a code checked against one
				// number can't unlock a reset for another.
				phoneVerified = false;
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sendSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// Verification is cleared even when the tap is refused because a send is already
				// in progress.
				phoneVerified = false;
				if (smsSending) {
					Toast.makeText(getContext(), "전송중 입니다. 잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				smsSending = true;
                // An empty number clears smsSending right away, because no response will arrive to
                // clear it.
                if(phoneNumberInput.getText() != null && !"".equals(phoneNumberInput.getText().toString())) {

					requestSmsCode(phoneNumberInput.getText().toString());

				} else {
					Toast.makeText(getContext(), "휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
					smsSending = false;
				}
            }
		});

		numberConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only checks that both fields are non-empty; the server decides whether the code
               // matches the number.
               if(phoneNumberInput.getText() != null && !"".equals(phoneNumberInput.getText().toString())) {

                   if(authNumberInput.getText() != null && !"".equals(authNumberInput.getText().toString())) {

                       verifyPhoneCode(phoneNumberInput.getText().toString(), authNumberInput.getText().toString());

                   } else {
                       Toast.makeText(getContext(), "인증 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                   }
               } else {
                   Toast.makeText(getContext(), "휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
               }
            }
		});

		changePhonePasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order, so the user sees only the first unmet condition:
                // verified, new password entered, confirmation entered, then both equal.
                if(!phoneVerified) {
                    AppUtil.showMessage(getActivity(), "회원가입에 사용한 휴대전화번호로 인증 해 주세요.");
                    return;
                }

                if(passwordInput.getText() == null || "".equals(passwordInput.getText().toString())) {
                    AppUtil.showMessage(getActivity(), "변경 비밀번호를 입력하세요.");
                    return;
                }

                if(passwordReInput.getText() == null || "".equals(passwordReInput.getText().toString())) {
                    AppUtil.showMessage(getActivity(), "재확인 비밀번호를 입력하세요.");
                    return;
                }

                if(!passwordInput.getText().toString().equals(passwordReInput.getText().toString())) {
                    AppUtil.showMessage(getActivity(), "비밀번호를 확인해주세요.");
                    return;
                }

                // The verified code goes to the server again with the reset, along with both
                // password fields.
                changePassword(phoneNumberInput.getText().toString(), authNumberInput.getText().toString(), passwordInput.getText().toString(), passwordReInput.getText().toString());
            }
        });
	}

	private void verifyPhoneCode(String phone, String code) {
		this.request = new FindAccountApi();
		this.request.requestFindPwAuthCheck(new ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject response) {
				// The response can arrive after the fragment is detached, and then getContext is
				// null; in that case nothing is shown.
				if(getContext() == null) return;
				if(response == null) {
					Toast.makeText(getContext(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Verification succeeds only when result is true and a message key is present;
					// a true result with no message changes nothing.
					if(response.getBoolean("result")) {

						if(response.has("message")) {
							phoneVerified = true;
							// After verification the countdown row is hidden, although the timer
							// keeps running.
							authTimeLayout.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "인증 되었습니다.", Toast.LENGTH_SHORT).show();
                            passwordInput.requestFocus();
						}
					} else {
						if(response.has("message")) {
							Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					System.out.println(e.getLocalizedMessage());
					Toast.makeText(getContext(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
				}
			}
		}, phone, code);
	}

	private void requestPasswordByEmail(String email) {
		this.request = new FindAccountApi();
		this.request.requestFindPwEmail(new ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject response) {
				// Toasts here use the app's current activity instead of the fragment context, so
				// they still show if the dialog has already closed.
				if(response == null) {
					Toast.makeText(AppController.getInstance().getCurrentActivity(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
					emailSending = false;
					return;
				}
				try {
					if(response.getBoolean("result")) {
						if(response.has("message")) {
							// The close dialog's button finishes the activity that hosts this
							// fragment, if it is still attached.
							AppUtil.showCloseDialog(AppController.getInstance().getCurrentActivity(), response.getString("message"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if(getActivity() != null) {
												getActivity().finish();
											}
										}
									});
						}
						emailSending = false;
					} else {
						if(response.has("message")) {
							Toast.makeText(AppController.getInstance().getCurrentActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AppController.getInstance().getCurrentActivity(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
						}
						emailSending = false;
					}
				} catch (JSONException e) {
					System.out.println(e.getLocalizedMessage());
				}
			}
		}, email);
	}

	private void requestSmsCode(String phone) {
		this.request = new FindAccountApi();
		this.request.requestFindPwSms(new ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject response) {
				// A null response clears smsSending so that another request can be made.
				if(response == null) {
					Toast.makeText(AppController.getInstance().getCurrentActivity(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
					smsSending = false;
					return;
				}
				try {
					if(response.has("message")) {
						Toast.makeText(AppController.getInstance().getCurrentActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
					}
					// Any server message is shown first whatever the result; only a true result
					// restarts the countdown at 180000 ms and shows the timer row.
					if(response.getBoolean("result")) {
						remainingMillis = 180000;
						authTimeLayout.setVisibility(View.VISIBLE);
					}
					smsSending = false;
				} catch (JSONException e) {
					System.out.println(e.getLocalizedMessage());
					smsSending = false;
				}
			}
		}, phone);
	}

	private void changePassword(final String phone, String code, final String password, String passwordConfirm) {
		this.request = new FindAccountApi();
		this.request.requestResetPhonePassword(new ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject response) {

				// With no response nothing is changed: no login is tried and the error label stays
				// as it was.
				if(response == null) {
					if (getContext() != null) {
						Toast.makeText(getContext(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				try {
					if(response.has("message") && getContext() != null) {
						Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
					}
					if(response.getBoolean("result")) {
						// The phone number serves as the login id for the new password, and the
						// final local variable password is captured for the login callback.
						AppController.getInstance().getCurrentActivity().loginWithIdPassword(phone, password, new BaseActivity.LoginCallback() {
							@Override
							public void onSuccess(String response) {

								// On login success, login type 1 and auto-login are saved, along
								// with the phone number and password, with save_id off; then the
								// global login state and main screen are refreshed.
								ConfigStore.getInstance().putInt("login_type", 1);
								ConfigStore.getInstance().putBoolean("auto_login", true);

								ConfigStore.getInstance().putBoolean("save_id", false);
								ConfigStore.getInstance().putString("user_id", phone);
		                        ConfigStore.getInstance().putString("user_password", password);

		                        AppController.getUserData().setLoginFlag(true);
								AppController.getInstance().notifyLoginChanged();
								AppController.getInstance().getRenewMainActivity().refreshFragmentsAfterLogin();
								// The state-loss variant is used because this runs from an
								// asynchronous callback that may come after the activity has saved
								// its state.
								dismissAllowingStateLoss();

		                        if (callback != null) {
		                        	callback.onSuccess(response);
								}
							}

							@Override
							public void onFailure(String response) {
									if (response != null) {
										AppUtil.showMessage(getActivity(), response);
									}
									if (callback != null) {
										callback.onFailure(response);
									}
							}
						});
					}

					// These read the fields as they are now, which the user may have edited while
					// the request ran; this local password shadows the method parameter.
					String password = passwordInput.getText().toString();
					String passwordRe = passwordReInput.getText().toString();

					if(	    password != null
							&& passwordRe != null) {

						if(!password.equals(passwordRe))
							passwordError.setVisibility(View.VISIBLE);
						else
							passwordError.setVisibility(View.INVISIBLE);
					} else {
						passwordError.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					System.out.println(e.getLocalizedMessage());
				}
			}
		}, phone, code, password, passwordConfirm);
	}

	/**
	 * Both tabs are reset to black, normal weight and grey underline first, then the chosen one
	 * gets pink, bold and a pink underline, and only its container is shown.
	 */
	private void selectTab(int index) { // 0: 이메일, 1: 휴대전화
		findEmailTab.setTextColor(getActivity().getResources().getColor(R.color.renewal_default_black));
		findEmailLine.setBackgroundColor(getActivity().getResources().getColor(R.color.renewal_gray));
		findPhoneTab.setTextColor(getActivity().getResources().getColor(R.color.renewal_default_black));
		findPhoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.renewal_gray));
		findEmailTab.setTypeface(null, Typeface.NORMAL);
		findPhoneTab.setTypeface(null, Typeface.NORMAL);

		if(index == 0) {
			// 이메일
			phoneVerified = false;
			findEmailTab.setTextColor(getActivity().getResources().getColor(R.color.renewal_hot_pink));
			findEmailTab.setTypeface(null, Typeface.BOLD);
			findEmailLine.setBackgroundColor(getActivity().getResources().getColor(R.color.renewal_hot_pink));
			findEmailContainer.setVisibility(View.VISIBLE);
			findPhoneContainer.setVisibility(View.GONE);
		} else {
			// 휴대전화
			findPhoneTab.setTextColor(getActivity().getResources().getColor(R.color.renewal_hot_pink));
			findPhoneTab.setTypeface(null, Typeface.BOLD);
			findPhoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.renewal_hot_pink));
			findEmailContainer.setVisibility(View.GONE);
			findPhoneContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from the Timer's background thread, so the label change is posted to the handler
	 * instead of touching the view directly.
	 */
	protected void updateTimerText() {
		Runnable updater = new Runnable() {
			@Override
			public void run() {
				// remainingMillis is read when the runnable runs, not when it was posted.
				numberTimeText.setText(formatRemainingTime(remainingMillis));
			}
		};
		handler.post(updater);
	}

	/**
	 * Returns the time as minutes:seconds, each at least two digits; for example, 65500 ms gives
	 * 65 s, so "01:05", and any value at or below zero gives "00:00".
	 */
	private String formatRemainingTime(long millis) {
		if (millis <= 0) {
			millis = 0;
		}
		long seconds = (millis / 1000) % 60;
		long minutes = (millis / 1000) / 60;
		// Despite its name, hour holds the minutes reduced mod 60, so 180000 ms gives 3 and shows
		// as "03:00".
		long hour = minutes % 60;
		String s = String.valueOf(seconds);
		String m = String.valueOf(hour);
		System.out.println(m);
		if (seconds < 10) {
			s = "0"+seconds;
		}
		if (hour < 10) {
			m = "0"+hour;
		}
		return m + ":" + s;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout topLayout = new RelativeLayout(getActivity());
		topLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(topLayout);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return dialog;
	}

	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	public void startTimer() {
		// A new Handler is created on the calling thread, which must have a Looper; onCreateView
		// runs on the main thread, so updates land there.
		handler = new Handler();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				updateTimerText();
				remainingMillis = remainingMillis - 1000;
			}
		};
		timer = new Timer();
		long delay = 0;
		long intervalPeriod = 1000; // 1 second
		// With a delay of 0, the first tick runs at once and shows the value before its first
		// decrement; then it ticks every 1000 ms.
		timer.schedule(timerTask, delay, intervalPeriod);
	}
}
