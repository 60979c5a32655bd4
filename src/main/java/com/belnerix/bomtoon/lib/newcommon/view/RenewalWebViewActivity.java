/*
 * A titled web screen that loads a given address in the app's custom web view, adding app, device
 * and user query parameters, and relays events from the web page back to native code. Callers pass
 * the url, title and option flags as intent extras, which are read in onCreate and again in
 * onResume and in gift-count updates. File picks from the page and adult-verification results come
 * back through onActivityResult. The static adultAuthListener is told whether adult verification
 * succeeded. Back navigation steps through web history before closing the screen.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.util.BomtoonWebView;

import java.io.Serializable;

@SuppressLint("SetJavaScriptEnabled")
public class RenewalWebViewActivity extends BaseActivity {
    private BomtoonWebView webView;
    /**
     * Pending web file-chooser callbacks; each is set to null once answered, so a result reaches
     * it at most once.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Request codes that onActivityResult uses to tell the single-file and multi-file chooser
     * results apart.
     */
    private int fileRequestCode = 12221;
    private int fileArrayRequestCode = 12222;
    /**
     * Taken from the "is_billing" extra; when true, every back press records RESULT_CANCELED for
     * the caller.
     */
    private boolean isBilling = false;
    private RelativeLayout backButtonLayout;
    private TextView titleText;
    /**
     * Stays false until the first onResume, so the resume that follows onCreate does not reload
     * the page it just started loading.
     */
    private boolean wasResumed = false;
    /**
     * Static, so one listener is shared by all instances and outlives any single screen; nothing
     * here clears it.
     */
    public static AdultAuthListener adultAuthListener;

    /**
     * A null title becomes an empty string, which onCreate turns into its default title; CLEAR_TOP
     * removes activities above an existing instance in the task.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, RenewalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title != null ? title : "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1010);
    }

    /**
     * Same as start, plus flags: reload_webview is read in onResume, and the gift, coupon and
     * library flags are passed to the web view and the title logic.
     */
    public static void startWithOptions(Activity activity, String title, String url, boolean reloadWebViewOnResume, boolean isGiftPage, boolean isCouponPage, boolean isMyLibrary) {
        Intent intent = new Intent(activity, RenewalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title != null ? title : "");
        intent.putExtra("reload_webview", reloadWebViewOnResume);
        intent.putExtra("is_gift", isGiftPage);
        intent.putExtra("is_coupon", isCouponPage);
        intent.putExtra("is_my_library", isMyLibrary);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1010);
    }

    private void setupBackButton() {
        ImageView backBtn = (ImageView) findViewById(IdResources.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == fileRequestCode) {
            if (fileCallback == null) return;
            // A cancelled pick or missing data sends null, which still answers the page's pending
            // chooser; the callback is then cleared.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == fileArrayRequestCode) {
            if (fileCallbackArray == null) return;
            // parseResult is available only from API 21; on older versions the stored callback is
            // just cleared.
            if (Build.VERSION.SDK_INT >= 21) {
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                fileCallbackArray.onReceiveValue(results);
            }
            fileCallbackArray = null;
        } else if (1004 == requestCode) {
            // On success, the adult state is saved, the page is reloaded so it renders with that
            // state, and the listener is told; any other result reports failure and closes the
            // screen.
            if (Activity.RESULT_OK == resultCode) {
                AppController.getUserData().setAdultState(true);
                webView.reload();
                if (adultAuthListener != null) {
                    adultAuthListener.succesAuth();
                }
            } else {
                if (adultAuthListener != null) {
                    adultAuthListener.failAuth();
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is recorded even when the press only steps back in web history and the
        // screen stays open.
        if (isBilling) {
            setResult(Activity.RESULT_CANCELED);
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_webview_renewal);
        setupBackButton();
        loadingLayout = (RelativeLayout) findViewById(IdResources.progress_layout);
        titleText = (TextView) findViewById(IdResources.text_title);
        backButtonLayout = (RelativeLayout) findViewById(IdResources.back_btn_layout);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String tmpTitle = getIntent().getStringExtra("title");
        // A missing or empty title falls back to a fixed default label, which is used both as the
        // header text and as the web view's title.
        if (tmpTitle == null || tmpTitle.isEmpty()) {
            tmpTitle = "이벤트";
        }
        webView = (BomtoonWebView) findViewById(IdResources.webview);
        webView.setTitle(tmpTitle);
        webView.setIsGiftPage(getIntent().getBooleanExtra("is_gift", false));
        webView.setIsCouponPage(getIntent().getBooleanExtra("is_coupon", false));
        webView.setMyLibrary(getIntent().getBooleanExtra("is_my_library", false));

        boolean is_adult_re_Authe = getIntent().getBooleanExtra("is_adult_re_authorize", false);
        boolean is_adult_Authe = getIntent().getBooleanExtra("is_adult_authorize", false);
        // Because && binds tighter than ||, the dialog is shown when the re-authorize flag is set,
        // or when the authorize flag is set and the user is already adult-authenticated.
        if (is_adult_re_Authe || is_adult_Authe && AppController.getUserData().isAdultAuth()) {

            showAdultReAuthDialog(this);
        }

        final String title = tmpTitle;
        titleText.setText(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Globals.getInstance();
        }
        if (Build.VERSION.SDK_INT > 14) { // ICE_CREAM_SANDWICH = 14
            // Fixes page text zoom at 100%, so the system font-size setting does not scale the web
            // content.
            webView.getSettings().setTextZoom(100);
        }

        webView.setParentActivity(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("SetJavaScriptEnabled")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // An earlier chooser request that is still pending is answered with null first, so
                // it is released before the new callback replaces it.
                if (fileCallbackArray != null) {
                    fileCallbackArray.onReceiveValue(null);
                    fileCallbackArray = null;
                }
                fileCallbackArray = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The picker is limited to openable images, and its result returns under
                // fileArrayRequestCode; returning true tells WebView that the app will answer the
                // callback.
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileArrayRequestCode);
                return true;
            }

        });
        webView.setWebViewListener(new BomtoonWebView.WebViewListener() {
            @Override
            public void onMessage(String title) {
            }

            @Override
            public void onTitleChanged(final String title) {
                // The title update is posted to the UI thread before touching the TextView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RenewalWebViewActivity.this.titleText.setText(title);
                    }
                });
            }

            @Override
            public void onLocalPayment(int amount) {
            }

            @Override
            public void onClose(String message) {
                // A null or empty message closes the screen at once; otherwise a non-cancelable
                // alert must be confirmed first, and nothing is shown if the activity is already
                // finishing.
                if (null == message || message.length() == 0) {
                    finish();
                } else {
                    Activity activity = RenewalWebViewActivity.this;
                    if (null == activity || activity.isFinishing()) {
                        return;
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(RenewalWebViewActivity.this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).create();
                    alertDialog.show();
                }
            }

            @Override
            public void onKakaoLoginResult(String resultCode) {

            }

            @Override
            public void onAdultResult(boolean isSuccess) {
                // Success sets RESULT_OK for the caller and notifies the listener; failure only
                // notifies the listener and neither sets a result nor closes the screen.
                if (isSuccess) {
                    setResult(RESULT_OK);
                    if (adultAuthListener != null) {
                        adultAuthListener.succesAuth();
                    }
                } else if (adultAuthListener != null) {
                    adultAuthListener.failAuth();
                }
            }

            @Override
            public void onGiftCount(final int giftCount) {
                // A positive count is formatted into the gift or coupon title string as text and
                // rendered as HTML, e.g. 3 fills the format argument with "3"; a count of zero
                // restores the plain label, and negative counts change nothing.
                if (titleText != null && giftCount > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getIntent().getBooleanExtra("is_gift", false)) {
                                String formatString = getResources().getString(R.string.renewal_gift_count_title);
                                formatString = String.format(formatString, "" + giftCount);
                                titleText.setText(Html.fromHtml(formatString));
                            } else if (getIntent().getBooleanExtra("is_coupon", false)) {
                                String formatString = getResources().getString(R.string.renewal_coupon_count_title);
                                formatString = String.format(formatString, "" + giftCount);
                                titleText.setText(Html.fromHtml(formatString));
                            }
                        }
                    });
                } else if (giftCount == 0) {
                    if (getIntent().getBooleanExtra("is_gift", false)) {
                        titleText.setText("선물함");
                    } else if (getIntent().getBooleanExtra("is_coupon", false)) {
                        titleText.setText("쿠폰함");
                    }
                }
            }

            @Override
            public void onBridgeAction(int menuItemType, int categoryIdType, String option, String linkUrl) {
                // Bridge actions are passed to BaseActivity's menu handling together with a
                // page-view bundle tagged "event" and the option value.
                RenewalWebViewActivity.this.handleMenuAction(menuItemType, categoryIdType, option, linkUrl, AnalyticsLogger.createPageViewBundle("event", option));
            }
        });


        String urlString = getIntent().getStringExtra("url");

        isBilling = getIntent().getBooleanExtra("is_billing", false);

        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        // isAdult is "1" only when the "adult_enable" config flag is false; with the default of
        // true, it is "0".
        String isAdultUser = !adultEnable ? "1" : "0";
        // A logged-out user sends user_idx 0.
        String userIdx = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        boolean isReloadWebViewOnResume = getIntent().getBooleanExtra("reload_webview", false);
        String addedParams = "version=" + AppController.getInstance().getAppVersion() +
                "&store=" + AppController.getInstance().getStoreName() +
                "&isAdult=" + isAdultUser +
                "&os_version=" + Build.VERSION.RELEASE +
                "&device_model=" + Build.MODEL +
                "&auth_key=" + AppController.getUserData().getViewKey() +
                "&user_idx=" + userIdx;

        // The "url" extra must be present, or this call fails on null. Parameters are joined with
        // "&" when the address already has a query, so "page?a=1" becomes "page?a=1&version=…",
        // while "page" becomes "page?version=…".
        if (urlString.contains("?")) {
            urlString += "&" + addedParams;
        } else {
            urlString += "?" + addedParams;

        }

        webView.loadUrl(urlString);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onDestroy() {
        // Loading is stopped and the web view destroyed before super.onDestroy, while the activity
        // still exists.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Notified of the adult-verification outcome from both the activity-result path and the web
     * bridge.
     */
    public interface AdultAuthListener extends Serializable {
        void succesAuth();
        void failAuth();
    }

    @Override
    protected void onResume() {
        boolean reloadWebViewOnResume = getIntent().getBooleanExtra("reload_webview", false);
        // Reloads only when the reload_webview extra asks for it and this is not the first resume,
        // e.g. when returning from another screen opened on top of this one.
        if (reloadWebViewOnResume && wasResumed) {
            webView.reload();
        }
        wasResumed = true;
        super.onResume();
    }
}
