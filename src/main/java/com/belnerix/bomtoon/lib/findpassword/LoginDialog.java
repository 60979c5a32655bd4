/*
 * A full-screen login dialog offers an account and password form plus Facebook, Naver, Google and
 * Kakao buttons. One shared click listener finds the pressed view by identity and hands the
 * request to the current BaseActivity's login method. On success each path saves login preferences
 * in ConfigStore, marks the user as logged in, notifies the caller's LoginCallback, refreshes the
 * activity and closes the dialog. Failures re-enable the button and pass the message on. Callers
 * set params and listeners before the dialog is shown, because setupViews reads loginParams as
 * soon as the view is created.
 */
package com.belnerix.bomtoon.lib.findpassword;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.util.AppUtil;

public class LoginDialog extends DialogFragment {

    private RelativeLayout backButtonLayout;

    private LinearLayout autoLoginLayout;
    private LinearLayout saveIdLayout;
    private CheckBox autoLoginCheckBox;
    private CheckBox saveIdCheckBox;

    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;

    private LinearLayout facebookLoginButton;
    private LinearLayout naverLoginButton;
    private LinearLayout kakaoLoginButton;
    private LinearLayout googleLoginButton;

    private TextView passwordFindText;
    private TextView memberJoinText;

    /**
     * Sent as the payload of the "Login" analytics event; setupViews swaps null for an empty
     * Bundle, so the logger always gets a non-null bundle.
     */
    private Bundle loginParams;

    /**
     * Told of every login outcome, including failures; it is read when a callback fires rather
     * than when views are built, so setting it late still works for later clicks.
     */
    private BaseActivity.LoginCallback loginListener = null;

    /**
     * Called from onDismiss. Every successful login path sets it to null before closing, so it
     * only fires when the dialog closes without a login, such as through the back layout.
     */
    private DismissListener dismissListener = null;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty layout only satisfies setContentView; DialogFragment later installs the view
        // returned by onCreateView as the dialog's content.
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rl);

        // With a transparent window background and a MATCH_PARENT window size, the inflated
        // layout's own background covers the whole screen, so there is no framed dialog box.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    public void setLoginParams(Bundle loginParams) {
        this.loginParams = loginParams;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turning off window animations here works because the dialog window exists only after
        // onCreateDialog has run.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    public void setLoginListener(BaseActivity.LoginCallback loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated tree must contain every IdResources id that setupViews looks up;
        // findViewById would otherwise return null and the listener setup would throw.
        View view = inflater.inflate(R.layout.renewal_fragment_login_dialog, container);

        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        // This must run before logging, since loginParams is null whenever the caller never
        // invoked setLoginParams.
        if(loginParams == null) loginParams = new Bundle();
        AnalyticsLogger.logEvent(getActivity(), "Login", loginParams);

        backButtonLayout = view.findViewById(IdResources.button_back_layout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        autoLoginLayout = view.findViewById(IdResources.layout_auto_login);
        saveIdLayout = view.findViewById(IdResources.layout_save_id);
        autoLoginCheckBox = view.findViewById(IdResources.checkbox_auto_login);
        saveIdCheckBox = view.findViewById(IdResources.checkbox_save_id);
        // Each time the dialog opens it starts with auto-login on and save-id off; the
        // saved-account prefill below may turn save-id back on.
        autoLoginCheckBox.setChecked(true);
        saveIdCheckBox.setChecked(false);

        autoLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLoginCheckBox.setChecked(!autoLoginCheckBox.isChecked());
            }
        });

        saveIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIdCheckBox.setChecked(!saveIdCheckBox.isChecked());
            }
        });

        accountInput = view.findViewById(IdResources.edittext_login_account);
        passwordInput = view.findViewById(IdResources.edittext_login_password);
        loginButton = view.findViewById(IdResources.tv_login_button);


        // These values were written by earlier successful logins in loginClickListener. user_id is
        // only set on the account and password path.
        String id = ConfigStore.getInstance().getStringOrDefault("user_id", "");
        boolean auto_login = ConfigStore.getInstance().getFlag("auto_login", false);
        boolean save_id = ConfigStore.getInstance().getFlag("save_id", false);
        int login_type = ConfigStore.getInstance().getIntOrDefault("login_type", 0);
        // Prefill the saved account only for email logins (type 1) without auto-login
        if(id != null && !"".equals(id)) {
            // Example: save_id true, auto_login false and login_type 1 fills in the account, moves
            // focus to the password field and ticks save-id. The same flags with login_type 4
            // leave the form empty.
            if(save_id && !auto_login && 1 == login_type) {
                accountInput.setText(id);
                passwordInput.requestFocus();

                saveIdCheckBox.setChecked(true);
            }
        }

        loginButton.setOnClickListener(loginClickListener);
        // No branch of loginClickListener matches the checkbox, so a tap on it only toggles the
        // box through CheckBox's own click handling.
        autoLoginCheckBox.setOnClickListener(loginClickListener);

        facebookLoginButton = view.findViewById(IdResources.layout_facebook_login_button);
        naverLoginButton = view.findViewById(IdResources.layout_naver_login_button);
        kakaoLoginButton = view.findViewById(IdResources.layout_kakao_login_button);
        googleLoginButton = view.findViewById(IdResources.layout_google_login_button);

        facebookLoginButton.setOnClickListener(loginClickListener);
        naverLoginButton.setOnClickListener(loginClickListener);
        kakaoLoginButton.setOnClickListener(loginClickListener);
        googleLoginButton.setOnClickListener(loginClickListener);

        memberJoinText = view.findViewById(IdResources.textview_member_join);
        passwordFindText = view.findViewById(IdResources.textview_password_find);

        memberJoinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join dialog is opened on the activity AppController reports as current, not
                // on this fragment's host.
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.showJoinDialog(new BaseActivity.JoinCallback() {
                    @Override
                    public void onSuccess(String message) {}

                    @Override
                    public void onFailure(String message) {
                        if(loginListener != null) {
                            loginListener.onSuccess(message);
                        }
                        dismissListener = null;
                        AppController.getInstance().getRenewMainActivity().requestDeviceInfo();

                        // dismissAllowingStateLoss lets the dialog close even if the callback
                        // arrives after the host has saved its state, where a plain dismiss would
                        // throw.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });

        passwordFindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                // The find-password flow gets the caller's loginListener directly, so its result
                // skips this dialog, and this dialog stays open under it.
                activity.showFindPasswordDialog(loginListener);
            }
        });
    }

    /**
     * One listener serves all login buttons and tells them apart with equals against the fields.
     * setupViews must therefore assign every field before any click arrives, or the comparisons
     * would hit null.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loginButton.equals(v)) {
                final String account = accountInput.getText().toString();
                final String password = passwordInput.getText().toString();
                // The account is checked before the password, so when both are empty only the
                // empty-email message appears.
                if(account == null || account.length() == 0) {
                    AppUtil.showResMessage(getActivity(), R.string.msg_empty_email);
                    return;
                }

                if(password == null || password.length() == 0) {
                    AppUtil.showResMessage(getActivity(), R.string.msg_empty_password);
                    return;
                }

                // Disabling the button blocks duplicate submissions while a request is in flight;
                // both callbacks below turn it back on.
                loginButton.setClickable(false);
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();

                // The request is only sent to an activity that exists and is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.loginWithIdPassword(account, password, new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(final String message) {
                            loginButton.setClickable(true);
                            dismissListener = null;
                            // Type 1 marks an account and password login; setupViews compares
                            // login_type with 1 to decide whether to prefill the account.
                            ConfigStore.getInstance().putInt("login_type", 1);
                            ConfigStore.getInstance().putBoolean("auto_login", autoLoginCheckBox.isChecked());
                            ConfigStore.getInstance().putBoolean("save_id", saveIdCheckBox.isChecked());

                            // The account is kept if either box is ticked. Example: save-id off
                            // and auto-login on stores the id, but because auto_login is then
                            // true, the next dialog will not prefill it.
                            if(saveIdCheckBox.isChecked() || autoLoginCheckBox.isChecked()) {
                                ConfigStore.getInstance().putString("user_id", account);
                            } else {
                                ConfigStore.getInstance().putString("user_id", "");
                            }
                            // The password is kept only when auto-login is ticked; otherwise the
                            // stored value is overwritten with an empty string.
                            ConfigStore.getInstance().putString("user_password", autoLoginCheckBox.isChecked() ? password : "");

                            // The global login flag is set and observers are notified before the
                            // caller's callback and the activity refresh run, so both already see
                            // the logged-in state.
                            AppController.getUserData().setLoginFlag(true);
                            AppController.getInstance().notifyLoginChanged();

                            // The toast uses the application context so it can outlive this
                            // dialog, which closes a few lines later.
                            Toast.makeText(AppController.getInstance().getApplicationContext(), R.string.msg_login, Toast.LENGTH_SHORT).show();
                            if(loginListener != null) {
                                loginListener.onSuccess(message);
                            }

                            if(activity != null) activity.refreshAfterLogin();


                            // dismissListener was cleared above, so onDismiss will not report this
                            // close as an abandoned login.
                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onFailure(String message) {
                            loginButton.setClickable(true);
                            // A null message shows no toast, but the listener is still told of the
                            // failure.
                            if(message != null) {
                                AppUtil.showMessage(getActivity(), message);
                            }
                            if(loginListener != null) {
                                loginListener.onFailure(message);
                            }
                        }
                    });
                }
            } else if(facebookLoginButton.equals(v)) {
                facebookLoginButton.setClickable(false);
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.loginWithFacebook(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        facebookLoginButton.setClickable(true);
                        dismissListener = null;
                        // Type 4 marks a Facebook login. Social paths save only auto_login and
                        // leave save_id and user_id as the last account and password login wrote
                        // them.
                        ConfigStore.getInstance().putInt("login_type", 4);
                        ConfigStore.getInstance().putBoolean("auto_login", autoLoginCheckBox.isChecked());

                        Toast.makeText(activity, R.string.msg_login, Toast.LENGTH_SHORT).show();

                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();

                        if(loginListener != null) {
                            loginListener.onSuccess(message);
                        }
                        if(activity != null) activity.refreshAfterLogin();

                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(String message) {
                        facebookLoginButton.setClickable(true);
                        // A message containing "cancel" is not shown, so a user who backs out of
                        // Facebook sees no error toast; the listener still receives it.
                        if(message != null && !message.contains("cancel")) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginListener != null) {
                            loginListener.onFailure(message);
                        }
                    }
                });
            } else if(naverLoginButton.equals(v)) {
                naverLoginButton.setClickable(false);
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.loginWithNaver(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        naverLoginButton.setClickable(true);
                        dismissListener = null;
                        // Type 2 marks a Naver login, with the same storage rules as the Facebook
                        // path.
                        ConfigStore.getInstance().putInt("login_type", 2);
                        ConfigStore.getInstance().putBoolean("auto_login", autoLoginCheckBox.isChecked());

                        Toast.makeText(activity, R.string.msg_login, Toast.LENGTH_SHORT).show();

                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();

                        if(loginListener != null) {
                            loginListener.onSuccess(message);
                        }
                        if(activity != null) activity.refreshAfterLogin();

                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(String message) {
                        naverLoginButton.setClickable(true);
                        // As with Facebook, a failure message containing "cancel" produces no
                        // toast.
                        if(message != null && !message.contains("cancel")) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginListener != null) {
                            loginListener.onFailure(message);
                        }
                    }
                });
            } else if(googleLoginButton.equals(v)) {
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.loginWithGoogle(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        googleLoginButton.setClickable(true);
                        dismissListener = null;
                        // Type 3 marks a Google login.
                        ConfigStore.getInstance().putInt("login_type", 3);
                        ConfigStore.getInstance().putBoolean("auto_login", autoLoginCheckBox.isChecked());

                        Toast.makeText(activity, R.string.msg_login, Toast.LENGTH_SHORT).show();

                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();

                        if(loginListener != null) {
                            loginListener.onSuccess(message);
                        }
                        if(activity != null) activity.refreshAfterLogin();

                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Unlike the Facebook and Naver paths, any non-null failure message is
                        // shown here, including a cancellation.
                        if(message != null) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginListener != null) {
                            loginListener.onFailure(message);
                        }
                    }
                });
            } else if(kakaoLoginButton.equals(v)) {
                final BaseActivity activity = AppController.getInstance().getCurrentActivity();
                activity.loginWithKakao(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        kakaoLoginButton.setClickable(true);
                        dismissListener = null;
                        // Type 5 marks a Kakao login.
                        ConfigStore.getInstance().putInt("login_type", 5);
                        ConfigStore.getInstance().putBoolean("auto_login", autoLoginCheckBox.isChecked());

                        Toast.makeText(activity, R.string.msg_login, Toast.LENGTH_SHORT).show();

                        AppController.getUserData().setLoginFlag(true);
                        AppController.getInstance().notifyLoginChanged();

                        if(loginListener != null) {
                            loginListener.onSuccess(message);
                        }

                        if(activity != null) activity.refreshAfterLogin();

                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(String message) {
                        kakaoLoginButton.setClickable(true);
                        // Every non-null Kakao failure message is shown, with no "cancel" filter.
                        if(message != null) {
                            AppUtil.showMessage(getActivity(), message);
                        }
                        if(loginListener != null) {
                            loginListener.onFailure(message);
                        }
                    }
                }, "", "");
            }
        }
    };

    /**
     * Gives the caller a hook for when the dialog closes without a successful login; see how
     * dismissListener is cleared on success.
     */
    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for every close, including the back layout, so the listener is informed before
        // the fragment itself is dismissed.
        if(dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        // super.dismiss() removes the fragment after the window has already gone; any exception it
        // throws is caught and discarded.
        try {
            super.dismiss();
        } catch (Exception ex) {
        }
    }
}
