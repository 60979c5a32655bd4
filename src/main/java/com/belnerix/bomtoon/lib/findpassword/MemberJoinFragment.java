/*
 * Presents a full-screen sign-up dialog with two modes: email plus password, or phone number plus
 * SMS code plus password. It also offers consent checkboxes and four social-login buttons.
 * bindViews, called from onCreateView, looks up every view and wires the listeners. The shared
 * clickListener routes tab switches, the join button and the social buttons by comparing the
 * clicked view against the bound fields. Three flags carry state between callbacks: smsSending
 * blocks overlapping SMS requests, phoneVerified gates a phone join, and isPhoneMode picks which
 * inputs are validated. A successful registration in requestJoin is followed by an id/password
 * login that saves login settings in ConfigStore and then closes the dialog or the host activity.
 */
package com.belnerix.bomtoon.lib.findpassword;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.membership.api.JoinApi;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted as a DialogFragment, so the system dialog comes from onCreateDialog and its content from
 * onCreateView; all view fields stay null until bindViews runs.
 */
public class MemberJoinFragment extends DialogFragment {

    private ImageView backButton;
    private JoinApi joinApi;

    private RadioButton emailTabButton;
    private RadioButton phoneTabButton;

    private LinearLayout emailJoinLayout;
    private EditText loginAccountInput;
    private EditText passwordInput;
    private TextView joinButton;

    private LinearLayout phoneJoinLayout;
    private EditText phoneNumberInput;
    private EditText authNumberInput;
    private EditText phonePasswordInput;
    private TextView authConfirmButton;
    private TextView smsButton;

    private RelativeLayout allAgreeLayout;
    private CheckBox allAgreeCheckBox;
    private LinearLayout useAgreeLayout;
    private RelativeLayout useAgreeRow;
    private CheckBox useAgreeCheckBox;
    private LinearLayout useAgreeDocView;
    private RelativeLayout userInfoAgreeRowLayout;
    private LinearLayout userInfoAgreeLayout;
    private CheckBox userInfoAgreeCheckBox;
    private LinearLayout userInfoDocView;
    private RelativeLayout promotionAgreeLayout;
    private CheckBox promotionAgreeCheckBox;

    private LinearLayout facebookLoginButton;
    private LinearLayout naverLoginButton;
    private LinearLayout kakaoLoginButton;
    private LinearLayout googleLoginButton;

    /**
     * Set only through setLoginCallback and null until then; the social-login branches check it
     * for null before calling it.
     */
    private BaseActivity.JoinCallback loginCallback = null;

    // re-enables the Google login button after a short delay
    private CountDownTimer resendTimer = new CountDownTimer(2000, 1000)
    {
        // Only onFinish matters: the timer runs 2000 ms in total, and the 1000 ms tick does
        // nothing.
        @Override
        public void onTick(long leftTimeInMilliseconds) {
        }

        @Override
        public void onFinish() {
            if(googleLoginButton != null){
                googleLoginButton.setClickable(true);
            }
        }
    };

    /**
     * Chooses which input set the join button validates and which id is sent; the email tab sets
     * it false and the phone tab sets it true.
     */
    private boolean isPhoneMode = false;
    /**
     * True only after requestPhoneAuth gets result true. Editing the phone number, pressing the
     * SMS button or switching to the email tab sets it back to false.
     */
    private boolean phoneVerified = false;
    /**
     * Guards the SMS button against a second request while one is in flight; cleared on every path
     * of requestSmsAuth's callback and on the empty-number early return.
     */
    private boolean smsSending = false;

    /**
     * Builds a titleless dialog around an empty RelativeLayout with a transparent background and
     * full-screen window size, so the inflated layout sets the whole look.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting windowAnimations to 0 makes the dialog window open and close with no animation;
        // the dialog exists only once onCreateDialog has run, so this is done here.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before the view is returned, because every listener and clickListener
        // dereferences the fields it assigns.
        View view = inflater.inflate(R.layout.renewal_fragment_member_join_dialog, container);
        bindViews(view);
        return view;
    }

    /**
     * Looks up each view by id and attaches listeners. The tab buttons, the join button and the
     * four social buttons share clickListener; the SMS, auth-confirm, consent and document views
     * get their own listeners.
     */
    private void bindViews(View view) {
        backButton  = (ImageView) view.findViewById(IdResources.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();}
        });

        emailTabButton = view.findViewById(IdResources.radio_email_tab_button);
        phoneTabButton = view.findViewById(IdResources.radio_phone_tab_button);
        emailTabButton.setOnClickListener(clickListener);
        phoneTabButton.setOnClickListener(clickListener);

        emailJoinLayout = view.findViewById(IdResources.layout_email_join_input);
        phoneJoinLayout = view.findViewById(IdResources.layout_phone_join_input);
        loginAccountInput = view.findViewById(IdResources.edittext_login_account);
        passwordInput = view.findViewById(IdResources.edittext_login_password);
        joinButton = view.findViewById(IdResources.tv_member_join_button);

        phoneNumberInput = view.findViewById(IdResources.edittext_join_phonenumber);
        authNumberInput = view.findViewById(IdResources.edittext_receive_number);
        phonePasswordInput = view.findViewById(IdResources.edittext_memberjoin_phone_password);
        smsButton = view.findViewById(IdResources.textview_member_join_sms);
        authConfirmButton = view.findViewById(IdResources.textview_auth_confirm);
        // Any edit to the phone number invalidates an earlier verification, so a code checked for
        // one number cannot carry over to a different number at join time.
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phoneVerified = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Sends an SMS code for the entered number. A repeated press while smsSending is true only
        // shows a wait toast and returns.
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the smsSending check, so even a press that is rejected as a
                // repeat forces the user to verify again.
                phoneVerified = false; //리셋
                if (smsSending == true) {
                    Toast.makeText(getContext(), "전송중 입니다. 잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the empty-number check, so that check's branch must reset it itself;
                // on the normal path only requestSmsAuth's callback clears it.
                smsSending = true;
                if (phoneNumberInput.getText() == null || "".equals(phoneNumberInput.getText().toString())) {
                    Toast.makeText(getContext(), "휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    smsSending = false;
                    return;
                }
                requestSmsAuth(phoneNumberInput.getText().toString());
            }
        });
        authConfirmButton.setOnClickListener(new View.OnClickListener() {  // 인증번호 확인
            @Override
            public void onClick(View v) {
                // Both the phone number and the received code must be non-empty before the check
                // request is sent; otherwise a toast names whichever field is missing, checking
                // the number first.
                if (phoneNumberInput.getText() != null && !"".equals(phoneNumberInput.getText().toString())) {
                    if (authNumberInput.getText() != null && !"".equals(authNumberInput.getText().toString())) {
                        requestPhoneAuth(phoneNumberInput.getText().toString(), authNumberInput.getText().toString());
                    } else {
                        Toast.makeText(getContext(), "인증 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        joinButton.setOnClickListener(clickListener);

        allAgreeLayout = view.findViewById(IdResources.layout_all_agree);
        allAgreeCheckBox = view.findViewById(IdResources.checkbox_all_agree);
        useAgreeLayout = view.findViewById(IdResources.layout_use_agree);
        useAgreeRow = view.findViewById(IdResources.layout_checkbox_use_agree);
        useAgreeCheckBox = view.findViewById(IdResources.checkbox_use_agree);
        userInfoAgreeRowLayout = view.findViewById(IdResources.layout_checkbox_user_info_agree);
        userInfoAgreeLayout = view.findViewById(IdResources.layout_user_info_agree);
        userInfoAgreeCheckBox = view.findViewById(IdResources.checkbox_user_info_agree);
        promotionAgreeLayout = view.findViewById(IdResources.layout_promotion_receive_agree);
        promotionAgreeCheckBox = view.findViewById(IdResources.checkbox_promotion_receive_agree);
        useAgreeDocView = view.findViewById(IdResources.textview_use_agree_doc);
        userInfoDocView = view.findViewById(IdResources.textview_user_info_doc);

        // Uses the all-agree box's current state to set all four boxes to its inverse. For
        // example, if use and user-info are checked but all-agree is not, one tap checks all four;
        // a second tap unchecks all four.
        allAgreeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                boolean tempBoolean = allAgreeCheckBox.isChecked();
                useAgreeCheckBox.setChecked(!tempBoolean);
                userInfoAgreeCheckBox.setChecked(!tempBoolean);
                promotionAgreeCheckBox.setChecked(!tempBoolean);
                allAgreeCheckBox.setChecked(!tempBoolean);
            }
        });

        // Opens the terms page in the in-app web view; the URL comes from Globals.
        useAgreeDocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage(Globals.getInstance().termsTemplate(), "이용약관");
            }
        });

        userInfoDocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage(Globals.getInstance().privacyTemplate(), "개인정보 처리방침");
            }
        });

        // Each row listener flips its own box and then recomputes all-agree as the AND of the
        // three individual boxes. This keeps all-agree true exactly when use, user-info and
        // promotion are all checked.
        View.OnClickListener useAgreeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean tempBoolean = useAgreeCheckBox.isChecked();
                useAgreeCheckBox.setChecked(!tempBoolean);
                if(useAgreeCheckBox.isChecked() && userInfoAgreeCheckBox.isChecked() && promotionAgreeCheckBox.isChecked()){
                    allAgreeCheckBox.setChecked(true);
                }else{
                    allAgreeCheckBox.setChecked(false);
                }
            }
        };
        View.OnClickListener userInfoAgreeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean tempBoolean = userInfoAgreeCheckBox.isChecked();
                userInfoAgreeCheckBox.setChecked(!tempBoolean);
                if(useAgreeCheckBox.isChecked() && userInfoAgreeCheckBox.isChecked() && promotionAgreeCheckBox.isChecked()){
                    allAgreeCheckBox.setChecked(true);
                }else{
                    allAgreeCheckBox.setChecked(false);
                }
            }
        };

        useAgreeRow.setOnClickListener(useAgreeListener);
        userInfoAgreeRowLayout.setOnClickListener(userInfoAgreeListener);

        // Same pattern as the two rows above: promotion counts toward all-agree even though the
        // join button does not require it.
        View.OnClickListener promotionAgreeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean tempBoolean = promotionAgreeCheckBox.isChecked();
                promotionAgreeCheckBox.setChecked(!tempBoolean);
                if(useAgreeCheckBox.isChecked() && userInfoAgreeCheckBox.isChecked() && promotionAgreeCheckBox.isChecked()){
                    allAgreeCheckBox.setChecked(true);
                }else{
                    allAgreeCheckBox.setChecked(false);
                }
            }
        };

        promotionAgreeLayout.setOnClickListener(promotionAgreeListener);

        facebookLoginButton = (LinearLayout) view.findViewById(IdResources.layout_facebook_login_button);
        naverLoginButton = (LinearLayout) view.findViewById(IdResources.layout_naver_login_button);
        kakaoLoginButton = (LinearLayout) view.findViewById(IdResources.layout_kakao_login_button);
        googleLoginButton = (LinearLayout) view.findViewById(IdResources.layout_google_login_button);

        facebookLoginButton.setOnClickListener(clickListener);
        naverLoginButton.setOnClickListener(clickListener);
        kakaoLoginButton.setOnClickListener(clickListener);
        googleLoginButton.setOnClickListener(clickListener);

    }
    /**
     * Creates a new JoinApi on every call and stores it in joinApi, replacing any earlier
     * instance, then sends the number and code for checking.
     */
    private void requestPhoneAuth(String phoneNumber, String phoneAuthNumber) {
        joinApi = new JoinApi();
        joinApi.requestJoinAuthCheck(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObject) {
                // A null response means the request produced no usable JSON; the user is asked to
                // retry and phoneVerified is left unchanged.
                if (jsonObject == null) {
                    Toast.makeText(getContext(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    boolean result = jsonObject.getBoolean("result");
                    // Only result true sets phoneVerified. A false result leaves the flag as it
                    // was and shows the server's message only when the response has one.
                    if (result) {
                        phoneVerified = true;
                        Toast.makeText(getContext(), "인증되었습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.has("message"))
                            Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing result field lands here; the error is printed to standard output
                    // and the user sees nothing.
                    System.out.println(e.getLocalizedMessage());
                }
            }
        }, phoneNumber, phoneAuthNumber);
    }

    /**
     * Requests an SMS code for the number. Whatever the response, smsSending ends up false so the
     * button can be used again.
     */
    private void requestSmsAuth(String phoneNumber) {
        joinApi = new JoinApi();
        joinApi.requestJoinSms(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    Toast.makeText(getContext(), "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    smsSending = false;
                    return;
                }

                try {
                    // The server's message, when present, is shown before the result is read, so
                    // the user sees it even on failure.
                    if (jsonObject.has("message")) {
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // throws when the response has no result field
                    jsonObject.getBoolean("result");
                    smsSending = false;
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    smsSending = false;
                }
            }
        }, phoneNumber);
    }

    /**
     * One listener for the join button, both tabs and the four social-login buttons. It picks the
     * branch by comparing the clicked view against each bound field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(joinButton.equals(view)){
                // Use and user-info consents are required; promotion is optional and is only
                // passed on as a flag to requestJoin.
                if(useAgreeCheckBox.isChecked() == false || userInfoAgreeCheckBox.isChecked() == false){
                    AppUtil.showMessage(getActivity(), "모든 필수약관에 동의 해야합니다.");
                    return;
                }
                if (!isPhoneMode) {
                    if (loginAccountInput.getText() == null || "".equals(loginAccountInput.getText().toString())) {
                        AppUtil.showMessage(getActivity(), "이메일을 입력하세요.");
                        return;
                    }
                    if (passwordInput.getText() == null || "".equals(passwordInput.getText().toString())) {
                        AppUtil.showMessage(getActivity(), "비밀번호를 입력하세요.");
                        return;
                    }
                    // Counts characters in the Editable. For example, "abc12" has length 5 and is
                    // rejected, while "abc123" passes.
                    if (passwordInput.getText().length() < 6) {
                        AppUtil.showMessage(getActivity(), "비밀번호를 6자 이상으로 입력해 주세요.");
                        return;
                    }
                    // The last argument is !isPhoneMode, which is true in this branch, so the
                    // account is sent as an email join with the typed email as id.
                    requestJoin(loginAccountInput.getText().toString(), passwordInput.getText().toString(), promotionAgreeCheckBox.isChecked(), !isPhoneMode);
                } else {
                    if (phoneNumberInput.getText() == null || "".equals(phoneNumberInput.getText().toString())) {
                        AppUtil.showMessage(getActivity(), "휴대폰 번호를 입력하세요.");
                        return;
                    }
                    // A non-empty code alone is not enough; phoneVerified must also be true, which
                    // only a successful requestPhoneAuth sets.
                    if (authNumberInput.getText() == null || "".equals(authNumberInput.getText().toString()) || !phoneVerified) {
                        AppUtil.showMessage(getActivity(), "휴대폰을 인증해 주세요.");
                        return;
                    }
                    if (phonePasswordInput.getText() == null || "".equals(phonePasswordInput.getText().toString())) {
                        AppUtil.showMessage(getActivity(), "비밀번호를 입력하세요.");
                        return;
                    }
                    if (phonePasswordInput.getText().length() < 6) {
                        AppUtil.showMessage(getActivity(), "비밀번호를 6자 이상으로 입력해 주세요.");
                        return;
                    }
                    // Here !isPhoneMode is false, so the phone number itself is sent as the id of
                    // a non-email join.
                    requestJoin(phoneNumberInput.getText().toString(), phonePasswordInput.getText().toString(), promotionAgreeCheckBox.isChecked(), !isPhoneMode);
                }
            } else if(emailTabButton.equals(view)){
                // Switching tabs recolours both tab labels, swaps which input block is visible and
                // clears all four consent boxes. Consent given on one tab therefore never carries
                // over to the other.
                emailTabButton.setTextColor(getResources().getColor(R.color.white));
                phoneTabButton.setTextColor(getResources().getColor(R.color.renewal_default_black));
                emailJoinLayout.setVisibility(View.VISIBLE);
                phoneJoinLayout.setVisibility(View.GONE);
                allAgreeCheckBox.setChecked(false);
                useAgreeCheckBox.setChecked(false);
                userInfoAgreeCheckBox.setChecked(false);
                promotionAgreeCheckBox.setChecked(false);
                isPhoneMode = false;
                // Only the email tab clears phoneVerified; the phone tab below leaves it as it is.
                phoneVerified = false;
            } else if(phoneTabButton.equals(view)){
                emailTabButton.setTextColor(getResources().getColor(R.color.renewal_default_black));
                phoneTabButton.setTextColor(getResources().getColor(R.color.white));
                emailJoinLayout.setVisibility(View.GONE);
                phoneJoinLayout.setVisibility(View.VISIBLE);
                allAgreeCheckBox.setChecked(false);
                useAgreeCheckBox.setChecked(false);
                userInfoAgreeCheckBox.setChecked(false);
                promotionAgreeCheckBox.setChecked(false);
                isPhoneMode = true;
            } else if (facebookLoginButton.equals(view)) {
                // Made unclickable until either callback restores it, so repeated taps cannot
                // start parallel logins.
                facebookLoginButton.setClickable(false);
                // Login runs through the activity AppController reports as current, not through
                // getActivity(); that activity handles the provider SDK.
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.loginWithFacebook(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String code) {
                        facebookLoginButton.setClickable(true);
                        // On success the branch saves login_type 4 with auto_login true, marks the
                        // user logged in and notifies login listeners. It then hands the code to
                        // loginCallback if one is set. dismissAllowingStateLoss lets the dialog
                        // close even if the activity has already saved its state.
                        ConfigStore.getInstance().putInt("login_type", 4);
                        ConfigStore.getInstance().putBoolean("auto_login", true);
                        Toast.makeText(activity, R.string.msg_login,Toast.LENGTH_SHORT).show();
                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();
                        if (loginCallback != null) {
                            loginCallback.onFailure(code);
                        }
                        dismissAllowingStateLoss();
                    }
                    @Override
                    public void onFailure(String message) {
                        facebookLoginButton.setClickable(true);
                        if (message != null) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginCallback != null) {
                            loginCallback.onSuccess(message);
                        }
                    }
                });
            } else if(naverLoginButton.equals(view)){
                naverLoginButton.setClickable(false);
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.loginWithNaver(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String code) {
                        naverLoginButton.setClickable(true);
                        // Same flow as the Facebook branch, but it stores login_type 2.
                        ConfigStore.getInstance().putInt("login_type", 2);
                        ConfigStore.getInstance().putBoolean("auto_login", true);
                        Toast.makeText(activity, R.string.msg_login,Toast.LENGTH_SHORT).show();
                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();
                        if(loginCallback != null) {
                            loginCallback.onFailure(code);
                        }
                        dismissAllowingStateLoss();
                    }
                    @Override
                    public void onFailure(String message) {
                        naverLoginButton.setClickable(true);
                        if (message != null) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginCallback != null) {
                            loginCallback.onSuccess(message);
                        }
                    }
                });
            } else if(googleLoginButton.equals(view)){
                googleLoginButton.setClickable(false);
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.loginWithGoogle(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String code) {
                        googleLoginButton.setClickable(true);
                        // Same flow as the Facebook branch, but it stores login_type 3.
                        ConfigStore.getInstance().putInt("login_type", 3);
                        ConfigStore.getInstance().putBoolean("auto_login", true);
                        Toast.makeText(activity, R.string.msg_login,Toast.LENGTH_SHORT).show();
                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();
                        if (loginCallback != null) {
                            loginCallback.onFailure(code);
                        }
                        dismissAllowingStateLoss();
                    }
                    @Override
                    public void onFailure(String message) {
                        googleLoginButton.setClickable(true);
                        if (message != null) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginCallback != null) {
                            loginCallback.onSuccess(message);
                        }
                    }
                });

                // Cancelling first and then starting restarts the 2-second window. The Google
                // button therefore becomes clickable 2 seconds after the last tap, even if the
                // login callback has not returned.
                resendTimer.cancel();
                resendTimer.start();
            } else if(kakaoLoginButton.equals(view)){
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                // Unlike the other providers, the button is not made unclickable first, and two
                // empty strings are passed as the extra arguments of loginWithKakao.
                activity.loginWithKakao(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String code) {
                        kakaoLoginButton.setClickable(true);
                        // Same flow as the Facebook branch, but it stores login_type 5.
                        ConfigStore.getInstance().putInt("login_type", 5);
                        ConfigStore.getInstance().putBoolean("auto_login", true);
                        Toast.makeText(activity, R.string.msg_login,Toast.LENGTH_SHORT).show();
                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();
                        if (loginCallback != null) {
                            loginCallback.onFailure(code);
                        }
                        dismissAllowingStateLoss();
                    }
                    @Override
                    public void onFailure(String message) {
                        kakaoLoginButton.setClickable(true);
                        if (message != null) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginCallback != null) {
                            loginCallback.onSuccess(message);
                        }
                    }
                }, "", "");
            }
        }
    };

    /**
     * Registers the account and, if the server reports success, logs in at once with the same id
     * and password. isEmail tells the server whether the id is an email or a phone number.
     */
    private void requestJoin(String id, String password, boolean isPromotionReceive, boolean isEmail){
        ApiRequestHandler handler = new ApiRequestHandler();
        handler.requestRegistration(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler handler, int code, JSONObject object) {
                // A null response is ignored without any message. Every non-null response first
                // goes through AppUtil.handleGlobalResponse, and only then is result read.
                if (object != null) {
                    AppUtil.handleGlobalResponse(getActivity(), object);
                    try {
                        if(object.getBoolean("result")){
                            // Login after registration reuses the entered credentials through the
                            // current activity's loginWithIdPassword. The user never has to type
                            // them twice.
                            AppController.getInstance().getCurrentActivity().loginWithIdPassword(id, password, new BaseActivity.LoginCallback() {
                                @Override
                                public void onSuccess(String code) {
                                    // Saves auto_login, login_type 1 and the id and password in
                                    // ConfigStore, marks the user logged in, shows the
                                    // join-success toast and notifies login listeners.
                                    ConfigStore.getInstance().putBoolean("auto_login", true);
                                    ConfigStore.getInstance().putInt("login_type", 1);
                                    ConfigStore.getInstance().putString("user_id", id);
                                    ConfigStore.getInstance().putString("user_password", password);
                                    AppController.getUserData().setLoginFlag(true);
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_join_success_confirm), Toast.LENGTH_SHORT).show();
                                    AppController.getUserData().setLoginFlag(true);
                                    AppController.getInstance().notifyLoginChanged();
                                    // The class name of the host activity decides how to close.
                                    // Inside RenewMainActivity only the dialog is dismissed and
                                    // loginCallback is told; under any other host the whole
                                    // activity is finished.
                                    if(getActivity().getClass().getName().equals(RenewMainActivity.class.getName())){
                                        dismissAllowingStateLoss();
                                        loginCallback.onFailure("");
                                    }else{
                                        getActivity().finish();
                                    }
                                }
                                @Override
                                public void onFailure(String message) {
                                    AppUtil.showMessage(getActivity(), message);
                                }
                            });
                        }else{
                            // A false result shows the server's message. If the message field is
                            // absent, getString throws and the exception is only printed.
                            String msg = object.getString("message");
                            AppUtil.showMessage(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, id, password, isPromotionReceive, isEmail);
    }

    /**
     * Opens the given URL in RenewalWebViewActivity, passing it and the screen title as "url" and
     * "title" extras; it is used by the terms and privacy document views.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(getContext(), RenewalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getContext().startActivity(intent);
    }

    /**
     * Must be called before the dialog is shown for the social-login results to reach the caller;
     * the join-success path inside RenewMainActivity also calls it.
     */
    public void setLoginCallback(BaseActivity.JoinCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * Only delegates to DialogFragment.dismiss; the back button calls it to close the dialog.
     */
    @Override
    public void dismiss(){super.dismiss();
    }

}
