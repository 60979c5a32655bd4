/*
 * Gives every screen of the app a shared base, and each activity makes itself AppController's
 * current activity when created and again when resumed. Every login path ends in
 * handleLoginResult: the id and password form, the SDK sign-ins and the Kakao page. That method
 * fills the shared UserData from the server reply and only then answers the caller's
 * LoginCallback. autoLogin picks one of these paths from the saved login type. Logout runs the
 * server call first and clears local state only on success. The remaining methods open dialogs,
 * web pages and screens, and handleMenuAction maps a web page's numeric action type onto them.
 */
package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.findpassword.FindPasswordFragment;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.findpassword.MemberJoinFragment;
import com.belnerix.bomtoon.lib.guide.GuideEpisode01Dialog;
import com.belnerix.bomtoon.lib.guide.GuideEpisode02Dialog;
import com.belnerix.bomtoon.lib.guide.GuideMyLibDialog;
import com.belnerix.bomtoon.lib.guide.GuideRecentDialog;
import com.belnerix.bomtoon.lib.guide.GuideSwipeDialog;
import com.belnerix.bomtoon.lib.guide.GuideViewerDialog;
import com.belnerix.bomtoon.lib.leftmenu.CouponActivity;
import com.belnerix.bomtoon.lib.leftmenu.GiftListActivity;
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity;
import com.belnerix.bomtoon.lib.model.UserData;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.view.AdultReRegistDialogFragment;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.NewComicsRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.renewal.setting.RenewalSettingActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.PurchasePopups;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.stubs.signin.SnsSignIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every activity. Registers itself as AppController's current activity, and holds the
 * loading overlay, the login, join and logout flows, the guide dialogs, the event lottery and
 * the openers of the app's common screens. Login types saved as "login_type": 1 id and password,
 * 2 Naver, 3 Google, 4 Facebook, 5 Kakao.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Answers every login path. onFailure gets the server's message, an SDK or JSON parse message,
     * or null: when no login is saved, when the Kakao page returns without a result, or when the
     * reply has no "message".
     */
    public interface LoginCallback {
        void onSuccess(String message);
        void onFailure(String message);
    }

    /**
     * Handed unchanged to MemberJoinFragment, which reports the join outcome through it.
     */
    public interface JoinCallback {
        void onSuccess(String message);
        void onFailure(String message);
    }

    /**
     * onFailure gets null when no reply came; otherwise it gets the reply's "message", which is
     * itself null when that key is absent.
     */
    public interface LogoutCallback {
        void onSuccess(String message);
        void onFailure(String message);
    }

    public interface ResultCallback {
        void onSuccess(String message);
        void onFailure(String message);
    }

    /**
     * onFailure takes no argument, so three cases look the same to the caller: no reply, a reply
     * whose result is false, and a reply whose lottery has no image.
     */
    public interface LotteryCallback {
        void onSuccess(EventLotteryVO eventLotteryVO);
        void onFailure();
    }

    /**
     * onFailure gets null when no reply came.
     */
    public interface LotteryResultCallback {
        void onSuccess(EventLotteryResultVO eventLotteryResultVO);
        void onFailure(EventLotteryResultVO eventLotteryResultVO);
    }

    /**
     * Marks the Kakao page's result in onActivityResult; other request codes, such as 1004 from
     * openAdultAuth, pass through this class untouched.
     */
    private static final int KAKAO_LOGIN_REQUEST = 1201;

    /**
     * The activity's own progress layout, set by the subclasses that have one.
     */
    protected RelativeLayout loadingLayout;

    /**
     * One overlay per activity, so hideToastMessage removes what showToastMessage put up on this
     * same instance.
     */
    private final MessageOverlay toastOverlay = new MessageOverlay();
    /**
     * Holds the caller's callback while the Kakao page is open and is null otherwise. A second
     * loginWithKakao before the page returns replaces the first callback, which then never runs.
     */
    private LoginCallback kakaoLoginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because subclasses call super.onCreate first, their own setup already runs as the
        // current activity.
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume makes an activity current once more when the user comes back
        // to it from another screen.
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (KAKAO_LOGIN_REQUEST == requestCode && kakaoLoginCallback != null) {
            // The field is cleared before the callback runs, so each pending Kakao login is
            // answered once. A new Kakao login started from inside the callback keeps its own
            // freshly stored callback.
            LoginCallback callback = kakaoLoginCallback;
            kakaoLoginCallback = null;
            // A cancelled page and an OK result without data are treated alike, as a failure with
            // a null message.
            if (RESULT_OK == resultCode && data != null) {
                onKakaoLoginResult(data.getStringExtra("kakao_data"), callback);
            } else {
                callback.onFailure(null);
            }
        }
    }

    /* Loading overlay */

    public void showLoading() {
        // loadingLayout is null in activities without a progress layout. There show and hide do
        // nothing, so the login flows can call them unconditionally.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Covers the window with layoutRes, whose TextView text_view shows msg (see MessageOverlay).
     */
    public void showToastMessage(int layoutRes, String msg, Activity activity) {
        toastOverlay.show(layoutRes, msg, activity);
    }

    public void hideToastMessage() {
        toastOverlay.hide();
    }

    /* Login dialogs */

    public void showLoginDialog(LoginCallback callback) {
        showLoginDialog(callback, null, null);
    }

    /**
     * loginParams is the analytics bundle the dialog logs as "Login".
     */
    public void showLoginDialog(LoginCallback callback, Bundle loginParams) {
        showLoginDialog(callback, null, loginParams);
    }

    public void showLoginDialog(LoginCallback callback, LoginDialog.DismissListener dismissListener) {
        showLoginDialog(callback, dismissListener, null);
    }

    /**
     * Shows the login dialog unless one is already showing.
     */
    public void showLoginDialog(LoginCallback callback, LoginDialog.DismissListener dismissListener, Bundle loginParams) {
        FragmentManager manager = getSupportFragmentManager();
        // While a "LOGIN" fragment is attached, a second call returns here and its callback is
        // never invoked.
        if (manager.findFragmentByTag("LOGIN") != null) {
            return;
        }

        LoginDialog popup = new LoginDialog();
        popup.setLoginListener(callback);
        popup.setDismissListener(dismissListener);
        popup.setLoginParams(loginParams);
        popup.setCancelable(true);
        // commitAllowingStateLoss still adds the dialog after onSaveInstanceState, where commit
        // would throw; a dialog added then may not be restored with the activity.
        manager.beginTransaction().add(popup, "LOGIN").commitAllowingStateLoss();
    }

    public void showJoinDialog(JoinCallback callback) {
        // Unlike showLoginDialog, no existing "JOIN" fragment is looked for, so each call adds
        // another dialog; showFindPasswordDialog behaves the same way.
        MemberJoinFragment popup = new MemberJoinFragment();
        popup.setLoginCallback(callback);
        popup.setCancelable(true);
        getSupportFragmentManager().beginTransaction().add(popup, "JOIN").commitAllowingStateLoss();
    }

    public void showFindPasswordDialog(LoginCallback callback) {
        FindPasswordFragment popup = new FindPasswordFragment();
        popup.setCallback(callback);
        popup.setCancelable(true);
        getSupportFragmentManager().beginTransaction().add(popup, "FIND_PASSWORD").commitAllowingStateLoss();
    }

    /**
     * Called by the login dialog after a login: the main screen rebuilds its fragments.
     */
    public void refreshAfterLogin() {
        RenewMainActivity mainActivity = AppController.getInstance().getRenewMainActivity();
        // Without a main activity nothing is refreshed; the login state itself is already in
        // UserData.
        if (mainActivity != null) {
            mainActivity.refreshFragmentsAfterLogin();
        }
    }

    /* Login */

    public void loginWithIdPassword(final String id, final String password, final LoginCallback callback) {
        // The overlay is hidden before the reply is handled, so the callback runs with the overlay
        // gone, even when the reply is null.
        showLoading();
        new ApiRequestHandler().requestLogin(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler requester, int requestCode, JSONObject result) {
                hideLoading();
                // An empty type key marks an id and password login, alongside "nv", "gg", "fb" and
                // "ka" for the SNS types.
                handleLoginResult(result, id, "", callback);
            }
        }, id, password);
    }

    public void loginWithFacebook(LoginCallback callback) {
        // The number becomes both the login type sent to the server and, through snsTypeKey, the
        // type key stored in UserData.
        loginWithSns(SnsSignIn.Provider.FACEBOOK, 4, callback);
    }

    public void loginWithGoogle(LoginCallback callback) {
        loginWithSns(SnsSignIn.Provider.GOOGLE, 3, callback);
    }

    public void loginWithNaver(LoginCallback callback) {
        loginWithSns(SnsSignIn.Provider.NAVER, 2, callback);
    }

    /**
     * With a saved Kakao id and password the server login runs at once. Otherwise the server's
     * Kakao login page opens, and its "kakao_data" result (the account as JSON with id, email and
     * name) is used. The account is saved as "user_id"/"user_password" for the auto-login.
     */
    public void loginWithKakao(LoginCallback callback, String id, String password) {
        // Both values must be non-empty. For example, a saved id "123" with password "123" runs
        // requestSnsLogin(5, "123", "123", "", "", callback) without opening any page.
        if (id != null && !id.isEmpty() && password != null && !password.isEmpty()) {
            requestSnsLogin(5, id, password, "", "", callback);
            return;
        }

        // Stored before the page starts, and read back in onActivityResult under
        // KAKAO_LOGIN_REQUEST.
        kakaoLoginCallback = callback;
        Intent intent = new Intent(this, KakaoLoginActivity.class);
        intent.putExtra("url", Globals.getInstance().appLoginKakao());
        startActivityForResult(intent, KAKAO_LOGIN_REQUEST);
    }

    private void onKakaoLoginResult(String kakaoData, final LoginCallback callback) {
        try {
            // Text that does not parse is reported through onFailure with the JSONException
            // message. Missing keys become "" through optString.
            JSONObject account = new JSONObject(kakaoData);
            final String id = account.optString("id");
            // The Kakao id is sent as both id and password, the same pairing loginWithSns uses.
            requestSnsLogin(5, id, id, account.optString("name"), account.optString("email"), new LoginCallback() {
                @Override
                public void onSuccess(String message) {
                    // Saved only after the server accepts the login, so a failed login leaves the
                    // earlier saved account in place.
                    ConfigStore.getInstance().putString("user_id", id);
                    ConfigStore.getInstance().putString("user_password", id);
                    callback.onSuccess(message);
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(message);
                }
            });
        } catch (JSONException e) {
            callback.onFailure(e.getMessage());
        }
    }

    private void loginWithSns(SnsSignIn.Provider provider, final int loginType, final LoginCallback callback) {
        SnsSignIn.signIn(this, provider, new SnsSignIn.SignInCallback() {
            @Override
            public void onSignedIn(SnsSignIn.Account account) {
                // The SDK account's id doubles as the password; name and email go to the server as
                // the SDK returned them.
                requestSnsLogin(loginType, account.id, account.id, account.name, account.email, callback);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailure(message);
            }
        });
    }

    private void requestSnsLogin(final int loginType, final String id, String password, String name, String email, final LoginCallback callback) {
        showLoading();
        new ApiRequestHandler().requestSocialLoginWithEmail(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler requester, int requestCode, JSONObject result) {
                hideLoading();
                // The type key is derived from the same loginType that was sent, so the stored key
                // always matches the server request.
                handleLoginResult(result, id, snsTypeKey(loginType), callback);
            }
        }, loginType, id, password, name, email);
    }

    /**
     * For example, 3 gives "gg". Any number outside 2 to 5, including 1, gives "", the same key as
     * an id and password login.
     */
    private static String snsTypeKey(int loginType) {
        if (2 == loginType) {
            return "nv";
        } else if (3 == loginType) {
            return "gg";
        } else if (4 == loginType) {
            return "fb";
        } else if (5 == loginType) {
            return "ka";
        }
        return "";
    }

    /**
     * A reply with result true logs the user in: user_idx and auth_key become the index and
     * view key that later requests send, "adult" the adult state, "adult_auth" a lapsed adult
     * verification that must be done again; coins and point are read as in
     * the user-coin reply.
     */
    private void handleLoginResult(JSONObject result, String userId, String typeKey, LoginCallback callback) {
        if (result == null) {
            // A null reply means no reply came, and the failure text then comes from the app's own
            // resources.
            callback.onFailure(getString(R.string.msg_invalid_server_response));
            return;
        }
        // Runs on every reply that arrived, before result is checked, so it sees failed logins
        // too.
        AppUtil.handleGlobalResponse(this, result);

        // The null fallback means callbacks can get a null message on success as well as on
        // failure.
        String message = result.optString("message", null);
        if (!result.optBoolean("result")) {
            callback.onFailure(message);
            return;
        }

        // Missing keys fall back through the opt getters to 0, "" or false. The login flag is set
        // last, after every field from the reply is in place.
        UserData user = AppController.getUserData();
        user.setIndex(result.optInt("user_idx"));
        user.setViewKey(result.optString("auth_key"));
        user.setLoginUserId(userId);
        user.setUserNickname(result.optString("user_nm"));
        user.setLoginTypeKey(typeKey);
        user.setAdultState(result.optBoolean("adult"));
        user.setAdultAuth(result.optBoolean("adult_auth"));
        user.updateUserInfo(result);
        user.setLoginFlag(true);

        callback.onSuccess(message);
    }

    /**
     * Logs in again with the saved login type, as the main activity does on start.
     */
    public void autoLogin(BaseActivity activity, final RenewMainActivity.AutoLoginCallback callback) {
        // Any failure turns "auto_login" off, including the case where no usable login was saved.
        // The outer callback may be null.
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(String message) {
                if (callback != null) callback.onAutoLoginResult(true);
            }

            @Override
            public void onFailure(String message) {
                ConfigStore.getInstance().putBoolean("auto_login", false);
                if (callback != null) callback.onAutoLoginResult(false);
            }
        };

        // With nothing saved, login_type reads 0 and falls to the final else. For example,
        // login_type 1 with "user_id" "a" and no "user_password" also ends in onFailure(null), and
        // auto login is switched off.
        int loginType = ConfigStore.getInstance().getIntOrDefault("login_type", 0);
        String userId = ConfigStore.getInstance().getStringOrDefault("user_id", null);
        String password = ConfigStore.getInstance().getStringOrDefault("user_password", null);
        if (1 == loginType && userId != null && password != null) {
            // The calls go to the activity passed in, not to this instance, so the loading overlay
            // and the Kakao result both belong to that activity.
            activity.loginWithIdPassword(userId, password, loginCallback);
        } else if (2 == loginType) {
            activity.loginWithNaver(loginCallback);
        } else if (3 == loginType) {
            activity.loginWithGoogle(loginCallback);
        } else if (4 == loginType) {
            activity.loginWithFacebook(loginCallback);
        } else if (5 == loginType) {
            // If either saved value is missing or empty, loginWithKakao opens the Kakao page
            // instead of logging in directly.
            activity.loginWithKakao(loginCallback, userId, password);
        } else {
            loginCallback.onFailure(null);
        }
    }

    /* Logout */

    /**
     * Logs out on the server; on success the local login state and the session are cleared,
     * auto login is turned off and the saved id is kept only with "save_id".
     */
    public void logoutWithCallback(final Activity activity, final LogoutCallback callback) {
        // No loading overlay is shown for logout. The passed activity, not this one, receives
        // handleGlobalResponse.
        new ApiRequestHandler().requestLogout(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler requester, int requestCode, JSONObject result) {
                if (result == null) {
                    callback.onFailure(null);
                    return;
                }
                AppUtil.handleGlobalResponse(activity, result);

                String message = result.optString("message", null);
                if (!result.optBoolean("result")) {
                    callback.onFailure(message);
                    return;
                }

                // Local state is cleared only after the server reports success; a missing or
                // failed reply leaves the user logged in locally.
                clearLogin();
                callback.onSuccess(message);
            }
        });
    }

    /**
     * The local part of a logout, once the server has reported success. Login and adult flags are
     * cleared first, then auto login is turned off.
     */
    public static void clearLogin() {
        // Static, so it can be called without an activity instance.
        AppController.getUserData().setLoginFlag(false);
        AppController.getUserData().setAdultState(false);
        AppController.getUserData().setLogout();
        ConfigStore.getInstance().putBoolean("auto_login", false);

        // The saved user id is kept only while the "save_id" flag is set.
        if (!ConfigStore.getInstance().getFlag("save_id", false)) {
            ConfigStore.getInstance().putString("user_id", "");
        }
        // Session and stored responses are reset after the user data and saved settings have been
        // changed.
        AppController.getInstance().resetSession();
        AppController.getInstance().clearAllResponses();
    }

    /**
     * Logs out like logoutWithCallback and finishes activity after a successful logout.
     */
    public void logoutAndFinish(final BaseActivity activity, final LogoutCallback callback) {
        logoutWithCallback(activity, new LogoutCallback() {
            @Override
            public void onSuccess(String message) {
                // The caller's callback runs before finish, while the activity is still alive.
                callback.onSuccess(message);
                activity.finish();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /* Guides */

    public void showSwipeGuide(BaseActivity activity) {
        GuideSwipeDialog dialog = new GuideSwipeDialog();
        dialog.setActivity(activity);
        // show commits normally, unlike showRecentGuide's commitAllowingStateLoss.
        dialog.show(activity.getSupportFragmentManager(), "guide_main_02");
    }

    public void showRecentGuide(BaseActivity activity) {
        GuideRecentDialog dialog = new GuideRecentDialog();
        dialog.setActivity(activity);
        // The swipe guide calls this from its onDismiss, which also runs while the screen goes.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "guide_main_01").commitAllowingStateLoss();
    }

    public void showMyLibGuide(BaseActivity activity) {
        GuideMyLibDialog dialog = new GuideMyLibDialog();
        dialog.setActivity(activity);
        dialog.show(activity.getSupportFragmentManager(), "guide_my_lib");
    }

    public void showEpisode01Guide(Activity activity) {
        GuideEpisode01Dialog dialog = new GuideEpisode01Dialog();
        dialog.setActivity(activity);
        // The dialog goes into this activity's fragment manager; activity is only handed to the
        // dialog. The two guides below do the same.
        dialog.show(getSupportFragmentManager(), "guide_epi_01");
    }

    public void showEpisode02Guide(Activity activity) {
        GuideEpisode02Dialog dialog = new GuideEpisode02Dialog();
        dialog.setActivity(activity);
        dialog.show(getSupportFragmentManager(), "guide_epi_02");
    }

    public void showViewerGuide(Activity activity) {
        GuideViewerDialog dialog = new GuideViewerDialog();
        dialog.setActivity(activity);
        dialog.show(getSupportFragmentManager(), "guide_view_01");
    }

    /* Adult verification */

    /**
     * Opens the adult verification page; its result comes back under request code 1004.
     */
    public void openAdultAuth() {
        Intent intent = new Intent(this, RenewalWebViewActivity.class);
        intent.putExtra("url", Globals.getInstance().adultIndex());
        intent.putExtra("title", "성인인증");
        intent.putExtra("is_adult_authorize", true);
        // The result arrives in this activity's onActivityResult, and BaseActivity's own handler
        // acts only on KAKAO_LOGIN_REQUEST.
        startActivityForResult(intent, 1004);
    }

    /**
     * The listener hears the page's adult result.
     */
    public void openAdultAuthWithListener(RenewalWebViewActivity.AdultAuthListener listener) {
        // The listener goes into RenewalWebViewActivity's static field before the page starts, so
        // the page can reach it; a later call replaces it.
        RenewalWebViewActivity.adultAuthListener = listener;
        openAdultAuth();
    }

    public void showAdultReAuthDialog(BaseActivity activity) {
        AdultReRegistDialogFragment dialog = new AdultReRegistDialogFragment();
        dialog.setActivity(activity);
        dialog.show(activity.getSupportFragmentManager(), "adult_re_auth");
    }

    /* Smart auto charge */

    /**
     * Asks the server for the smart auto charge state and shows the fail popup for the code it
     * returns.
     */
    public void checkSmartAutoPayment(final Activity activity, final FragmentManager fragmentManager) {
        // A logged-out user triggers no request at all.
        if (!AppController.getUserData().isLogin()) return;

        new EpisodeRequest().requestSmartAutoStatus(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int reqId, JSONObject res) {
                // A reply without "code" shows nothing. Otherwise the code picks the popup, and
                // the whole reply text goes along with it.
                if (res == null || !res.has("code")) return;
                PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, res.optString("code"), res.toString());
            }
        });
    }

    /**
     * Called by the smart auto fail popup once smart auto charge is on again.
     */
    public void onSmartAutoActivated(Activity activity, FragmentManager fragmentManager) {
        // The state is set before the new check, and that check shows another popup only if the
        // server again returns a code.
        AppController.getUserData().setSmartAuto("true");
        checkSmartAutoPayment(activity, fragmentManager);
    }

    /* Event lottery */

    /**
     * Asks whether a lottery runs on page kind; a reply with result true and an image brings the
     * popup data.
     */
    public void loadEventLottery(String kind, final LotteryCallback callback) {
        new NewComicsRequest().fetchLottery(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int reqId, JSONObject res) {
                // Both a missing reply and a result that is false or absent end here.
                if (res == null || !res.optBoolean("result")) {
                    callback.onFailure();
                    return;
                }
                EventLotteryVO vo = JsonMapper.parseObject(res.toString(), EventLotteryVO.class);
                // For example, a reply with result true but an empty image is still a failure, so
                // the popup only appears when there is an image to show.
                if (vo == null || vo.getImage() == null || vo.getImage().isEmpty()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(vo);
                }
            }
        }, kind);
    }

    /**
     * Draws the lottery at url (the path of EventLotteryVO).
     */
    public void loadEventLotteryResult(String url, final LotteryResultCallback callback) {
        new NewComicsRequest().fetchLotteryDraw(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int reqId, JSONObject res) {
                if (res == null) {
                    callback.onFailure(null);
                    return;
                }
                EventLotteryResultVO vo = JsonMapper.parseObject(res.toString(), EventLotteryResultVO.class);
                // Only a true result goes to onSuccess. A false or absent result goes to onFailure
                // with the parsed VO, so the caller can still read what the server sent.
                if (res.optBoolean("result")) {
                    callback.onSuccess(vo);
                } else {
                    callback.onFailure(vo);
                }
            }
        }, url);
    }

    /* Screens */

    public void openMainActivity() {
        Intent intent = new Intent(this, RenewMainActivity.class);
        // With these flags, a main activity already in the task is brought forward and the
        // activities above it are finished. A running instance gets the intent through onNewIntent
        // instead of being created anew.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Starts the app again from the launcher in a new task.
     */
    public void restartApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        // These flags clear the whole task and start the splash screen as its new root; finish
        // then closes this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void openLeftMenu() {
        startActivity(new Intent(this, LeftMenuActivity.class));
        // Called right after startActivity, this suppresses the transition animation for the menu.
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the quick menu at the tab tabIndex.
     */
    public void openQuickMenuAt(int tabIndex) {
        Intent intent = new Intent(this, QuickMenuActivity.class);
        // QuickMenuActivity reads the tab from "quick_page_index".
        intent.putExtra("quick_page_index", tabIndex);
        startActivity(intent);
    }

    /**
     * Opens the one-coin tab sorted by publication.
     */
    public void openOneCoinQuickMenu() {
        Intent intent = new Intent(this, QuickMenuActivity.class);
        // The tab position comes from QuickMenuActivity itself, and the extra flag marks the
        // one-coin view.
        intent.putExtra("quick_page_index", QuickMenuActivity.getOnecoinIndex());
        intent.putExtra("quick_page_onecoin", true);
        startActivity(intent);
    }

    /**
     * Opens the rent tab sorted by publication.
     */
    public void openQuickMenuRent() {
        Intent intent = new Intent(this, QuickMenuActivity.class);
        intent.putExtra("quick_page_index", QuickMenuActivity.getRentIndex());
        intent.putExtra("quick_page_rent", true);
        startActivity(intent);
    }

    public void openSearchPage() {
        Intent intent = new Intent(this, SearchActivity.class);
        // An empty search text opens the search screen with no query.
        intent.putExtra("search_text", "");
        startActivity(intent);
    }

    public void openSaleFreeList() {
        RenewalSaleFreeListActivity.start(this, getString(R.string.renewal_sale_free), "");
    }

    /**
     * Opens the theme comic list (type 102) for the banner link.
     */
    public void openComicListByUrl(String linkUrl) {
        RenewalComicGridActivity.start(this, "", 102, linkUrl);
    }

    /**
     * type 100 is the main PD pick, 101 the publication PD pick.
     */
    public void openPdsPickList(Activity activity, int type, int themeIndex) {
        // Only 100 gets the main title; 101 and any other number get the publication title.
        String title = activity.getString(100 == type ? R.string.renewal_main_bomtoon_pd_pick : R.string.renewal_public_pds_pick);
        RenewalMainPdsPickListActivity.start(activity, title, type, themeIndex);
    }

    /**
     * type 100 opens the webtoon ranking tab, 101 the novel ranking tab of the main activity.
     */
    public void openRankingPage(BaseActivity activity, int type, int index) {
        RenewMainActivity mainActivity = AppController.getInstance().getRenewMainActivity();
        // Nothing happens when no main activity exists.
        if (mainActivity == null) return;
        // Only 100 resets the bookshelf tab; any other type opens home sub-tab 4.
        if (100 == type) {
            mainActivity.showBookshelfTabReset();
        } else {
            mainActivity.showHomeSubTab(4);
        }
        // From another screen, the main activity is brought forward by openMainActivity, and the
        // screens above it are finished.
        if (activity != mainActivity) {
            activity.openMainActivity();
        }
    }

    public void openEpisodeListByKey(Activity activity, String comicKey, Bundle fbaBundle) {
        RenewalEpisodeListActivity.startEpisodeList(activity, comicKey, "", fbaBundle);
    }

    public void openEpisodeListByCategory(Activity activity, String comicKey, String category, Bundle fbaBundle) {
        RenewalEpisodeListActivity.startEpisodeList(activity, comicKey, category, fbaBundle);
    }

    public void openEpisodeListByIndex(Activity activity, String comicKey, int comicIndex, Bundle fbaBundle) {
        RenewalEpisodeListActivity.startEpisodeList(activity, comicKey, "", fbaBundle);
    }

    public void openComicDetail(BaseActivity activity, String comicKey, String episodeId, String title, Bundle fbaBundle) {
        RenewalEpisodeListActivity.startEpisodeList(activity, comicKey, title, fbaBundle);
    }

    /* Web pages */

    public void openWebViewHttps(String url) {
        RenewalWebViewActivity.start(this, "", url);
    }

    public void openWebViewWithTitle(String url, String title) {
        RenewalWebViewActivity.start(this, title, url);
    }

    public void openNewWebView(int category, String url) {
        RenewalWebViewActivity.start(this, "", url);
    }

    public void openEventUrl(BaseActivity activity, String url, Bundle fbaBundle) {
        RenewalWebViewActivity.start(activity, "이벤트", url);
    }

    public void openEventList(BaseActivity activity, Bundle fbaBundle) {
        RenewalWebViewActivity.start(activity, "이벤트", Globals.getInstance().event());
    }

    public void openNoticeWebView(Activity activity) {
        RenewalWebViewActivity.start(activity, "공지사항", Globals.getInstance().notice());
    }

    public void openNoticeWebViewWithPath(Activity activity, String path) {
        // path is appended without a separator, so it must carry its own, for example "?idx=3".
        RenewalWebViewActivity.start(activity, "공지사항", Globals.getInstance().notice() + path);
    }

    /**
     * Opens the coupon page: CouponActivity, which registers a coupon with the captcha of Globals.coupon().
     */
    public void openGiftWebView() {
        startActivity(new Intent(this, CouponActivity.class));
    }

    /**
     * Opens the gift list screen (GiftListActivity); GiftListActivity.startGiftList opens the gift web page.
     */
    public void openGiftList() {
        startActivity(new Intent(this, GiftListActivity.class));
    }

    public void openGiftListOrLogin(final Activity activity) {
        // A logged-in user gets the screen at once. Otherwise the login dialog opens and the
        // screen follows only a successful login; a failed login does nothing.
        if (AppController.getUserData().isLogin()) {
            activity.startActivity(new Intent(activity, GiftListActivity.class));
            return;
        }
        // If a login dialog is already showing, showLoginDialog returns and this callback never
        // runs.
        showLoginDialog(new LoginCallback() {
            @Override
            public void onSuccess(String message) {
                activity.startActivity(new Intent(activity, GiftListActivity.class));
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public void openSettingWithLogin(final Activity activity) {
        if (AppController.getUserData().isLogin()) {
            RenewalSettingActivity.launch(activity);
            return;
        }
        // Same rule as openGiftListOrLogin: the settings screen opens only after a successful
        // login, and nothing happens if a login dialog is already showing.
        showLoginDialog(new LoginCallback() {
            @Override
            public void onSuccess(String message) {
                RenewalSettingActivity.launch(activity);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /* Charge page */

    public void openChargeWithTabType(Activity activity, String tabType, Bundle fbaBundle) {
        Intent intent = new Intent(activity, RenewalChargeActivity.class);
        intent.putExtra("url", Globals.getInstance().paymentCharge());
        intent.putExtra("title", "충전소");
        // The tab type goes in the "t" extra; the other charge openers leave it out.
        intent.putExtra("t", tabType);
        intent.putExtra("fba_bundle", fbaBundle);
        // Started from activity, so the 1108 result returns to activity's onActivityResult rather
        // than to this one.
        activity.startActivityForResult(intent, 1108);
        activity.overridePendingTransition(0, 0);
    }

    public void openChargeWithEventUrl(Activity activity, Bundle fbaBundle) {
        // Same page as openChargeWithTabType, but without a "t" tab extra.
        openChargeWithUrl(activity, fbaBundle, Globals.getInstance().paymentCharge());
    }

    public void openChargeWithUrl(Activity activity, Bundle fbaBundle, String url) {
        Intent intent = new Intent(activity, RenewalChargeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "충전소");
        intent.putExtra("fba_bundle", fbaBundle);
        activity.startActivityForResult(intent, 1108);
        activity.overridePendingTransition(0, 0);
    }

    /* Web bridge */

    /**
     * Carries out a navigation asked for by a web page (AndroidBridgeAction), with the type
     * numbers of BomtoonWebView's wvcall links.
     */
    public void handleMenuAction(int type, int category, String keyName, String url, Bundle fbaBundle) {
        // Type 1 treats keyName as the comic key. Types without a branch here, such as 7, 12, 23
        // or anything above 24, do nothing.
        if (1 == type) {
            openComicDetail(this, keyName, "0", "", fbaBundle);
        } else if (2 == type) {
            // A null or empty url opens the event list instead of a single event.
            if (url != null && !url.isEmpty()) {
                openEventUrl(this, url, fbaBundle);
            } else {
                openEventList(this, fbaBundle);
            }
        } else if (3 == type) {
            AppUtil.openUrl(this, url);
        } else if (4 == type) {
            // A non-empty keyName becomes the page title; otherwise the page opens without a
            // title.
            if (keyName != null && !"".equals(keyName)) {
                openWebViewWithTitle(url, keyName);
            } else {
                openWebViewHttps(url);
            }
        } else if (5 == type) {
            openLeftMenu();
        } else if (6 == type) {
            openSearchPage();
        } else if (8 == type) {
            // Type 8 passes keyName, not url, as the page address.
            openNewWebView(category, keyName);
        } else if (11 == type) {
            openNoticeWebView(this);
        } else if (13 == type) {
            Intent intent = new Intent(this, RenewalMyLibraryActivity.class);
            intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
            startActivity(intent);
        } else if (14 == type) {
            openSettingWithLogin(this);
        } else if (15 == type) {
            RenewalComicGridActivity.start(this, getString(R.string.renewal_main_new_webtoon), 100, "");
        } else if (16 == type) {
            openSaleFreeList();
        } else if (17 == type) {
            RenewalComicListActivity.start(this, "밀리언페이지", 101, url);
        } else if (18 == type) {
            // Types 18 and 19 both pass category as the ranking index; 18 selects the webtoon
            // ranking and 19 the novel ranking.
            openRankingPage(this, 100, category);
        } else if (19 == type) {
            openRankingPage(this, 101, category);
        } else if (20 == type) {
            openGiftListOrLogin(this);
        } else if (21 == type) {
            RenewalComicGridActivity.start(this, getString(R.string.renewal_your_wait_bom_webtoon_star), 105, "");
        } else if (22 == type) {
            openGiftWebView();
        } else if (24 == type) {
            openWebViewWithTitle(url, keyName);
        }
    }
}
