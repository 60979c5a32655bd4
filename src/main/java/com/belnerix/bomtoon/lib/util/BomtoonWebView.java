/*
 * Extends a nested-scrolling web view with the app's settings, cookie hand-off, URL routing and a
 * script bridge. The constructor sets up everything at once: settings, a user agent tagged with
 * the user index, cookies copied from the process-wide java.net cookie handler, a chrome client
 * for alerts, the bridge object named "android", and a page client. The page client shows and
 * hides the parent activity's loading indicator. It routes "wvcall:" JSON commands through
 * handleWebviewCall and every other link through handleUrlLoading. Most paths use parentActivity,
 * so setParentActivity and setWebViewListener should be called before the first page loads.
 */
package com.belnerix.bomtoon.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state is the parent activity, the page-kind flags, the listener and the download
 * bookkeeping; the page client, the bridge and the download receivers all read these fields, so
 * changing one setter affects every path that follows.
 */
public class BomtoonWebView extends NestedScrollWebView {

    /**
     * Context given to the constructor; used for alert dialogs, the legacy cookie sync manager and
     * the bridge's main-thread handler.
     */
    private Context context;
    /**
     * Null until setParentActivity is called. Some paths check for null first, but the wvcall
     * dispatch, download and most bridge methods call into it directly, so it must be set before
     * the page can trigger them.
     */
    private BaseActivity parentActivity;

    /**
     * When false, page start and finish neither show nor hide the parent's loading indicator, and
     * the fallback timer is not started.
     */
    private boolean usedProgressFlag = true;
    /**
     * Passed as the title argument of openComicDetail for wvcall type 1.
     */
    private String pageTitle = "이벤트";
    /**
     * These three flags only choose the analytics source tag in handleWebviewCall. Type 1 checks
     * gift, then coupon, then library; type 2 checks coupon before gift. The order matters only
     * when more than one flag is set.
     */
    private boolean isGiftPage = false;
    private boolean isCouponPage = false;
    private boolean isMyLibrary = false;

    /**
     * Fallback that hides the loading indicator 3000 ms after the most recent page start, in case
     * onPageFinished never arrives. The 1000 ms tick interval has no effect because onTick is
     * empty.
     */
    private CountDownTimer loadingTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long variable) {
        }

        @Override
        public void onFinish() {
            // The timer may fire after the parent was cleared or never set, so the call is
            // guarded.
            if (parentActivity != null) {
                parentActivity.hideLoading();
            }
        }
    };

    private WebViewListener webViewListener;
    private ProgressDialog progressDialog;
    private DownloadManager downloadManager;
    private CookieManager cookieManager;
    /**
     * Id returned by the latest APK enqueue. The completion receiver compares against it to ignore
     * other apps' downloads; a second APK download overwrites it, so only the newest one is
     * matched.
     */
    private long downloadId;
    private BroadcastReceiver downloadClickReceiver;
    private BroadcastReceiver downloadCompleteReceiver;

    /**
     * Setup runs inside the constructor, so settings, clients and the bridge are in place before
     * any load. parentActivity is still null at this point.
     */
    public BomtoonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public void setParentActivity(BaseActivity activity) {
        this.parentActivity = activity;
    }

    public void setUsedProgressFlag(boolean usedProgressFlag) {
        this.usedProgressFlag = usedProgressFlag;
    }

    public void setTitle(String title) {
        pageTitle = title;
    }

    public void setIsGiftPage(boolean isGiftPage) { this.isGiftPage = isGiftPage;}

    public void setIsCouponPage(boolean isCouponPage) { this.isCouponPage = isCouponPage;}

    public void setMyLibrary(boolean isMyLibrary) { this.isMyLibrary = isMyLibrary;}

    /**
     * Settings must be applied before the clients and bridge are attached. JavaScript has to be
     * enabled for the "android" bridge and for the alert handling to be reachable at all.
     */
    private void initSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // A fixed 100 percent text zoom keeps page text at its CSS size whatever font scale the
        // system uses.
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The user index, or 0 when logged out, is appended through Globals.withPrefix so the
        // server can read it from the user agent. It is computed once here, so a later login does
        // not change this view's user agent.
        String userAgent = webSettings.getUserAgentString();
        userAgent += " " + Globals.withPrefix(String.valueOf(AppController.getUserData().isLogin() ? AppController.getUserData().getIndex() : 0));
        webSettings.setUserAgentString(userAgent);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog is shown only while the parent is alive. OK confirms the JsResult,
                // and the dialog cannot be cancelled, so the page stays blocked until OK is
                // pressed. Returning true tells the WebView not to show its own alert.
                if (parentActivity != null && !parentActivity.isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                }
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
            }
        });

        // Cookies are copied before the first load so the first request carries the app's session.
        setupCookies(webSettings);
        // Page script reaches the bridge as window.android; only its methods marked
        // @JavascriptInterface are callable from script.
        addJavascriptInterface(new JsBridge(context), "android");
        this.setWebViewClient(new PageClient());
    }

    /**
     * Makes WebView cookies match the ones the app's own java.net HTTP stack holds. On Lollipop or
     * newer it allows mixed content in compatibility mode and accepts third-party cookies for this
     * view. Older releases need CookieSyncManager created before cookies are set and synced.
     */
    private void setupCookies(WebSettings webSettings) {
        if (AppController.getInstance().isLollipopOrNewer()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(this, true);
        } else {
            CookieSyncManager.createInstance(context);

            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }

        // Relies on a java.net.CookieManager having been installed as the default CookieHandler
        // elsewhere in the app; its store is the source of the copied cookies.
        java.net.CookieManager cm = (java.net.CookieManager) CookieHandler.getDefault();
        CookieStore cookieJar = cm.getCookieStore();
        List<HttpCookie> cookies = cookieJar.getCookies();
        if (cookies != null) {
            for (HttpCookie httpCookie : cookies) {
                // Each cookie is rewritten as a Set-Cookie style string keyed by its domain. For
                // example, name a, value b and domain d become "a=b; domain=d", which is stored
                // under d. Path, expiry and secure flags are not carried over.
                String data = httpCookie.getName() + "=" + httpCookie.getValue() + "; domain=" + httpCookie.getDomain();
                cookieManager.setCookie(httpCookie.getDomain(), data);
            }
        }

        // Persists the copied cookies at once: flush on newer releases, sync through the legacy
        // manager on older ones.
        if (AppController.getInstance().isLollipopOrNewer()) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Uses the main activity's fragment manager instead of parentActivity's, because the bridge
     * callers that use it finish parentActivity first. A dialog already added under the "LOGIN"
     * tag stops a second one, and commitAllowingStateLoss avoids an exception if that activity has
     * already saved its state.
     */
    private void showLoginDialogFromApp(BaseActivity.LoginCallback callback) {
        FragmentManager manager = AppController.getInstance().getRenewMainActivity().getSupportFragmentManager();

        if (manager == null) {
            return;
        }

        if (manager.findFragmentByTag("LOGIN") != null) {
            return;
        }

        LoginDialog popup = new LoginDialog();
        popup.setLoginListener(callback);
        popup.setCancelable(true);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(popup, "LOGIN");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same login dialog as showLoginDialogFromApp, but attached to parentActivity's fragment
     * manager and deduplicated by the same "LOGIN" tag; used by the bridge's moveToApp.
     */
    private void showLoginDialog(BaseActivity.LoginCallback callback) {
        FragmentManager manager = parentActivity.getSupportFragmentManager();

        if (manager.findFragmentByTag("LOGIN") != null) {
            return;
        }

        LoginDialog popup = new LoginDialog();
        popup.setLoginListener(callback);
        popup.setCancelable(true);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(popup, "LOGIN");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Page client wired in initSettings; every navigation the page starts passes through
     * shouldOverrideUrlLoading here.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (parentActivity != null && usedProgressFlag) {
                parentActivity.hideLoading();
            }

            // Cookies are flushed after each page so cookies the page itself set survive a process
            // restart.
            if (AppController.getInstance().isLollipopOrNewer()) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }

            Log.d("WEB", "finished:" + url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the indicator and restarts the 3000 ms fallback. Cancelling
            // first makes the countdown run from the latest start, not the first.
            if (parentActivity != null && usedProgressFlag) {
                parentActivity.showLoading();
                loadingTimer.cancel();
                loadingTimer.start();
            }

            Globals.getInstance();
            if (url.contains(".docx")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                parentActivity.startActivity(intent);
            } else if (url.startsWith("filedown://")) {
                url = url.replaceFirst("filedown://", "");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                parentActivity.startActivity(intent);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView does not load the URL itself; returning false lets
            // it try.
            if (url.startsWith("wvcall:")) {
                return handleWebviewCall(url, view);
            } else {
                return handleUrlLoading(view, url);
            }
        }
    }

    /**
     * Turns a "wvcall:" link into an in-app action. It returns false when there is no parent, the
     * JSON is bad, a required key is missing, or the type is 0 or unknown, letting the WebView
     * fall back to its own handling. Every recognised type returns true, so the wvcall URL itself
     * is never loaded.
     */
    private boolean handleWebviewCall(String url, WebView view) {
        JSONObject jsonObj = parseWvCall(url);
        if (parentActivity == null) {
            return false;
        }

        if (jsonObj == null) {
            return false;
        }

        Bundle logBundle;

        try {
            // type, ivalue, keyName and urlString are required: getInt and getString throw
            // JSONException when they are absent, which ends in the catch and returns false.
            int type = jsonObj.getInt("type");
            int category = jsonObj.getInt("ivalue");
            String keyName = jsonObj.getString("keyName");
            String moveUrl = jsonObj.getString("urlString");

            int episodeId;
            String webtoonIndex = "0";
            // episodeId is optional and an empty string counts as 0. Otherwise getInt also accepts
            // a numeric string, so "12" gives 12, while a non-numeric value throws and the whole
            // command returns false.
            if (jsonObj.has("episodeId")) {
                String id = jsonObj.getString("episodeId");
                if (id == null || id.isEmpty()) {
                    episodeId = 0;
                } else {
                    episodeId = jsonObj.getInt("episodeId");
                }
            } else {
                episodeId = 0;
            }

            // webtoonIndex stays a string, defaulting to "0", and is read only by types 12, 23 and
            // 25 as a tab code.
            if (jsonObj.has("webtoonIndex")) {
                String index = jsonObj.getString("webtoonIndex");
                if (index == null || index.isEmpty()) {
                    webtoonIndex = "0";
                } else {
                    webtoonIndex = index;
                }
            }

            if (type == 0) {
                return false;
            } else if (1 == type) {
                String fromPage;
                if (isGiftPage) {
                    fromPage = "gift_page";
                    logBundle = AnalyticsLogger.createPageViewBundle(fromPage, keyName);
                } else if (isCouponPage) {
                    fromPage = "coupon_page";
                    logBundle = AnalyticsLogger.createPageViewBundle(fromPage, keyName);
                } else if (isMyLibrary) {
                    fromPage = "my_lib_recent";
                    logBundle = AnalyticsLogger.createPageViewBundle(fromPage, keyName);
                } else {
                    fromPage = "event";
                    logBundle = AnalyticsLogger.createPageViewBundle(fromPage, keyName);
                }

                // The episode id is passed as text, so an absent or empty episodeId becomes "0".
                parentActivity.openComicDetail(parentActivity,
                        keyName,
                        String.valueOf(episodeId),
                        pageTitle,
                        logBundle);

            } else if (2 == type) {
                // A non-empty urlString opens that event page tagged "event". An empty one opens
                // the event list tagged with the page kind instead.
                if (moveUrl != null && !moveUrl.isEmpty()) {
                    logBundle = AnalyticsLogger.createPaymentBundle("", "event", "", "", "");
                    parentActivity.openEventUrl(parentActivity,
                            moveUrl,
                            logBundle);
                } else {
                    String fromPage;
                    if (isCouponPage) {
                        fromPage = "coupon_page";
                    } else if (isGiftPage) {
                        fromPage = "gift_page";
                    } else {
                        fromPage = "event";
                    }
                    logBundle = AnalyticsLogger.createPaymentBundle("", fromPage, "", "", "");
                    parentActivity.openEventList(parentActivity, logBundle);
                }
            } else if (3 == type) {
                AppUtil.openUrl(parentActivity, moveUrl);

            } else if (4 == type) {
                // A non-empty keyName becomes the screen title; otherwise the HTTPS web view
                // variant is opened with no title.
                if (keyName != null && !"".equals(keyName)) {
                    parentActivity.openWebViewWithTitle(moveUrl, keyName);
                } else {
                    parentActivity.openWebViewHttps(moveUrl);
                }

            } else if (5 == type) {
                parentActivity.openLeftMenu();
            } else if (6 == type) {
                parentActivity.openSearchPage();
            } else if (7 == type) {

            } else if (8 == type) {
                // The only type that uses ivalue, passed as the category of the new web view.
                parentActivity.openNewWebView(category, keyName);
            } else if (9 == type) {
                // apk download
                startApkDownload(moveUrl);
            } else if (10 == type) {
                // Starts no download itself. It installs a listener so that any later download
                // this view triggers goes to downloadFile, and the listener stays until it is
                // replaced.
                view.setDownloadListener(new DownloadListener() {
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        downloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
                    }
                });

            } else if (11 == type) {
                parentActivity.openNoticeWebView(parentActivity);
            } else if (12 == type) {
                // Types 12 and 25 first close the parent with RESULT_OK when it is exactly one of
                // the two web-view-style activities; the check compares class names, so subclasses
                // do not match. They then switch the main activity to the bookshelf sub-tab (12)
                // or the home tab (25) decoded from webtoonIndex.
                if (parentActivity.getClass().getName().equals(QuickMenuActivity.class.getName()) || parentActivity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                    parentActivity.setResult(Activity.RESULT_OK);
                    parentActivity.finish();
                }

                AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(webtoonIndex));
            } else if (25 == type) {
                if (parentActivity.getClass().getName().equals(QuickMenuActivity.class.getName()) || parentActivity.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                    parentActivity.setResult(Activity.RESULT_OK);
                    parentActivity.finish();
                }

                AppController.getInstance().getRenewMainActivity().showHomeSubTab(AppController.getInstance().getRenewMainActivity().parseTabCode(webtoonIndex));
            } else if (13 == type) {
                // Opens the user's own library.
                Intent intent = new Intent(getContext(), RenewalMyLibraryActivity.class);
                intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
                parentActivity.startActivity(intent);
            } else if (14 == type) {
                parentActivity.openSettingWithLogin(parentActivity);
            } else if (15 == type) {
                // The numeric codes here and in types 17 and 21 are passed through unchanged to
                // the list screens.
                RenewalComicGridActivity.start(parentActivity, parentActivity.getResources().getString(R.string.renewal_main_new_webtoon), 100, "");
            } else if (16 == type) {
                RenewalSaleFreeListActivity.start(parentActivity, parentActivity.getResources().getString(R.string.renewal_sale_free), "");
            } else if (17 == type) {
                RenewalComicListActivity.start(parentActivity, "밀리언페이지", 101, moveUrl);
            } else if (18 == type) {
                // Types 18 and 19 differ only in the ranking code; episodeId is reused as the
                // third argument.
                parentActivity.openRankingPage(parentActivity, 100, episodeId);
            } else if (19 == type) {
                parentActivity.openRankingPage(parentActivity, 101, episodeId);
            } else if (20 == type) {
                parentActivity.openGiftListOrLogin(parentActivity);
            } else if (21 == type) {
                RenewalComicGridActivity.start(parentActivity, parentActivity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star), 105, "");
            } else if (22 == type) {
                parentActivity.openGiftWebView();
            } else if (23 == type) {
                // Same tab switch as type 12 but without closing the parent activity.
                AppController.getInstance().getRenewMainActivity().showBookshelfSubTab(AppController.getInstance().getRenewMainActivity().parseSubTabCode(webtoonIndex));
            } else if (24 == type) {
                parentActivity.openWebViewWithTitle(moveUrl, keyName);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The order of the checks matters. The blank page, dialer, http(s), store and intent schemes
     * are tested before the payment-app list, so those prefixes never reach it.
     */
    private boolean handleUrlLoading(WebView view, String url) {
        // about:blank is swallowed so the current page stays.
        if (url.equalsIgnoreCase("about:blank")) {
            // 블랭크 페이지
            return true;
        }

        // ACTION_DIAL only fills in the number; the user still places the call. It returns true
        // even with no parent, so the link is consumed.
        if (url.startsWith("tel:")) { // 전화
            if (parentActivity != null) {
                Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                parentActivity.startActivity(intentCall);
            }

            return true;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // Only the app's own pages load here, where the page bridge answers them; a link to
            // any other site opens in the browser.
            String host = Uri.parse(url).getHost();
            // Only the configured web root's host or one of its subdomains loads in place,
            // compared case-insensitively. With own host H, "m.H" matches and "xH" does not,
            // because a dot must come before H.
            String ownHost = Uri.parse(Globals.webRoot()).getHost();
            if (host != null && (host.equalsIgnoreCase(ownHost) || host.toLowerCase().endsWith("." + ownHost))) {
                // Loading explicitly and returning true keeps the navigation in this view and its
                // settings.
                view.loadUrl(url);
            } else {
                AppUtil.openUrl(parentActivity, url);
            }
            return true;
        } else if (url.startsWith("market:")) {
            if (parentActivity != null) {
                Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                parentActivity.startActivity(intentMarket);
            }

            return true;
        } else if (url.startsWith("intent:")) {
            if (parentActivity != null) {
                try {
                    Intent installIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    parentActivity.startActivity(installIntent);
                } catch (ActivityNotFoundException e) {
                    String packageName = null;
                    String[] url_arrray = url.split(";");

                    for (String data : url_arrray) {
                        String[] stringArray = data.split("=");

                        if (stringArray[0].equalsIgnoreCase("package")) {
                            packageName = stringArray[1];
                            break;
                        }
                    }

                    if (packageName != null) {
                        Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        parentActivity.startActivity(installIntent);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            return true;
        } else { // 구매 관련 처리
            // Any other scheme is matched against a fixed list of substrings for payment and
            // security apps, plus URLs ending in ".apk". Matching URLs are sent out as intents;
            // the rest are opened only if some activity can resolve them.
            if (url != null && (url.contains("vguard") || url.contains("tauthlink")
                    || url.contains("tauthlink://") || url.contains("ktauthexternalcall") || url.contains("ktauthexternalcall://")
                    || url.contains("upluscorporation") || url.contains("upluscorporation://") || url.contains("droidxantivirus")
                    || url.contains("mvaccine") || url.contains("smhyundaiansimclick://") || url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://")
                    || url.contains("smartwall://") || url.contains("appfree://") || url.contains("v3mobile") || url.contains("intmoney") || url.contains("market://")
                    || url.contains("lottesmartpay") || url.contains("shinhan-sr-ansimclick://") || url.contains("hanaansim") || url.contains("cloudpay") || url.contains("smartxpay") || url.contains("market://details?id=com.shcard.smartpay")
                    || url.contains("SAMSUNG") || url.contains("ilkansimmobilevaccine://") || url.contains("mpocketansimclick://") || url.contains("citiansimmobilevaccine://") || url.contains("ansimclick")
                    || url.contains("citispayapp") || url.contains("lottecard") || (url.toLowerCase().contains("vguardstart")) || url.toLowerCase().contains("vguardend")
                    || url.toLowerCase().contains("cloudpay://") || url.endsWith("ansimclick") || url.endsWith(".apk"))) {
                Intent intent;
                try {
                    // URI_INTENT_SCHEME parsing also accepts plain URIs, giving a VIEW intent for
                    // that data. A parse error returns false so the WebView tries the URL itself.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return false;
                }

                try {
                    if (url.startsWith("intent")) {
                        // When nothing resolves the parsed intent, its package, if any, is opened
                        // in the store. Without a package, or when the store is missing, it
                        // returns false.
                        if (parentActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                            String packageName = intent.getPackage();

                            if (packageName != null) {
                                Uri uri = Uri.parse("market://details?id=" + packageName);
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    parentActivity.startActivity(i);
                                } catch (ActivityNotFoundException ex) {
                                    return false;
                                }
                            } else {
                                return false;
                            }

                            return true;
                        }

                        // The browsable category and a cleared component mean only activities that
                        // accept browsable links can receive the intent, whatever component the
                        // page named.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);

                        try {
                            // startActivityIfNeeded returns false when the current activity is
                            // itself the best match; that case falls through to the final return
                            // false.
                            if (parentActivity.startActivityIfNeeded(intent, -1)) {
                                return true;
                            }
                        } catch (ActivityNotFoundException ex) {
                            return false;
                        }
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            parentActivity.startActivity(i);
                            return true;
                        } catch (ActivityNotFoundException ex) {
                            return false;
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            } else {
                // For unlisted schemes a plain VIEW intent is started only if some activity can
                // handle it; otherwise false is returned so the WebView attempts the load.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (canResolveIntent(intent)) {
                    if (parentActivity != null) {
                        parentActivity.startActivity(intent);
                    }

                    return true;
                }

                Log.d("WEB", "unable to start activity: " + url);
                return false;
            }
        }
    }


    /**
     * Enqueues the APK from a type 9 command and registers two receivers on parentActivity: one
     * for notification clicks and one for completion. The completion receiver queries the status
     * of the matching id and, on success, launches the installer for the saved file.
     */
    private void startApkDownload(String moveUrl) {
        Uri uri = Uri.parse(moveUrl);
        DownloadManager.Request request;
        request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("파일다운로드");
        request.setVisibleInDownloadsUi(true);
        // The download may use either mobile data or Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The notification is visible while running and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved under the app-specific external Downloads directory with a fixed name; the success
        // branch below rebuilds exactly this path, so the two must stay in step.
        request.setDestinationInExternalFilesDir(parentActivity, Environment.DIRECTORY_DOWNLOADS, "bomtoon_plus.apk");
        downloadManager = (DownloadManager) parentActivity.getSystemService(Context.DOWNLOAD_SERVICE);

        // enqueue puts the download request in the queue
        downloadId = downloadManager.enqueue(request);

        // setting an intent filter with action DOWNLOAD_NOTIFICATION_CLICKED
        IntentFilter filterClick = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for (long id :
                        ids) {

                }
            }
        };

        // register the receiver
        parentActivity.registerReceiver(downloadClickReceiver, filterClick);

        // setting an intent filter with action DOWNLOAD_COMPLETE
        IntentFilter filterComplete = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, successful or not, so
        // the id is compared and the real status is queried.
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getting extra using EXTRA_DOWNLOAD_ID
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // check if the broadcast is for our download
                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();

                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    // An empty cursor means the entry no longer exists, for example after the user
                    // cancelled it, and nothing is shown.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }

                    // checking download status
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int status = cursor.getInt(columnIndex);
                    int reason = cursor.getInt(columnReason);

                    cursor.close();

                    // Only paused, successful and failed are handled; the raw reason code is
                    // appended to the paused and failed messages, and any other status shows
                    // nothing.
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            Toast.makeText(parentActivity, "다운로드 중지 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            File file = new File(parentActivity.getExternalFilesDir(
                                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "bomtoon_plus.apk");

                            // The installer is launched before the progress dialog is dismissed
                            // and the completion message is shown.
                            installApk(file);

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(parentActivity, "다운로드 완료.", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(parentActivity, "다운로드 취소 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        };

        // register the receiver
        parentActivity.registerReceiver(downloadCompleteReceiver, filterComplete);
    }

    private void installApk(File file) {
        Intent intent;
        Uri fileUri = Uri.fromFile(file);

        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

            parentActivity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Strips the first "wvcall:" and parses the rest as JSON, returning null on a parse error. The
     * text is not percent-decoded, so the page must put raw JSON after the prefix, for example
     * wvcall:{"type":5,"ivalue":0,"keyName":"","urlString":""}.
     */
    private JSONObject parseWvCall(String wvcallStr) {
        String jsonStr = wvcallStr.replaceFirst("wvcall:", "");
        JSONObject json;

        try {
            json = new JSONObject(jsonStr);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Script calls on these methods arrive on the WebView's bridge thread, not the UI thread.
     * Listener callbacks made directly from here run on that thread too, except in setMessage,
     * which posts to the main looper.
     */
    private class JsBridge {
        Context context;

        public JsBridge(Context c) {
            this.context = c;
        }

        /**
         * Both numeric arguments arrive as strings and are parsed, so "2" and "0" become 2 and 0.
         * A non-numeric value throws NumberFormatException. Without a listener the call is
         * dropped.
         */
        @JavascriptInterface
        public void AndroidBridgeAction(String type, String value, String keyName, String url) {
            int intType = Integer.parseInt(type);
            int intValue = Integer.parseInt(value);

            if (webViewListener != null) {
                webViewListener.onBridgeAction(intType, intValue, keyName, url);
            }
        }

        /**
         * Opens the URL outside the app and closes the current screen; OnlyOpenBrowser below
         * leaves the screen open.
         */
        @JavascriptInterface
        public void OpenBrowser(String url) {
            Log.d("OpenBrowser", url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            parentActivity.startActivity(intent);
            parentActivity.finish();
        }

        @JavascriptInterface
        public void OnlyOpenBrowser(String url) {
            Log.d("OnlyOpenBrowser", url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            parentActivity.startActivity(intent);
        }

        /**
         * Chains three steps: log out, then show the login dialog on the current activity, then on
         * login reload the parent's original "url" extra with fresh query parameters. A failed
         * logout, a failed login, or closing the dialog while still logged out all finish the
         * parent.
         */
        @JavascriptInterface
        public void LogoutAndLoginDiolog() {
            parentActivity.logoutWithCallback(AppController.getInstance().getRenewMainActivity(), new BaseActivity.LogoutCallback() {
                @Override
                public void onSuccess(String message) {
                    AppController.getInstance().getCurrentActivity().showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {

                            String url = parentActivity.getIntent().getStringExtra("url");
                            String t = parentActivity.getIntent().getStringExtra("t");

                            // The flag defaults to true, and isAdult is sent as "0" when it is
                            // enabled and "1" when it is disabled.
                            boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
                            String index = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";
                            String appendUrl = url;
                            // Values are concatenated without URL encoding and joined to the URL
                            // with "?", so the "url" extra must have no query of its own. A
                            // logged-out user yields "...&user_idx=0".
                            String param = "version=" + AppController.getInstance().getAppVersion() + "&store=" + AppController.getInstance().getStoreName() + "&isAdult=" + (adultEnable ? "0" : "1") + "&os_version=" + Build.VERSION.RELEASE + "&device_model=" + Build.MODEL + "&auth_key=" + AppController.getUserData().getViewKey() + "&user_idx=" + index;
                            loadUrl(appendUrl + "?" + param);
                        }

                        @Override
                        public void onFailure(String message) {
                            parentActivity.finish();
                        }
                    }, new LoginDialog.DismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!AppController.getUserData().isLogin()) {
                                parentActivity.finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    parentActivity.finish();
                }
            });
        }

        @JavascriptInterface
        public void ReLogin() {
            // Reloads the parent's "url" extra with the same query parameters whether or not the
            // auto-login succeeded.
            AppController.getInstance().getCurrentActivity().autoLogin(AppController.getInstance().getCurrentActivity(), new RenewMainActivity.AutoLoginCallback() {
                @Override
                public void onAutoLoginResult(boolean success) {
                    String url = parentActivity.getIntent().getStringExtra("url");
                    String t = parentActivity.getIntent().getStringExtra("t");

                    boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
                    String index = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";
                    String appendUrl = url;
                    String param = "version=" + AppController.getInstance().getAppVersion() + "&store=" + AppController.getInstance().getStoreName() + "&isAdult=" + (adultEnable ? "0" : "1") + "&os_version=" + Build.VERSION.RELEASE + "&device_model=" + Build.MODEL + "&auth_key=" + AppController.getUserData().getViewKey() + "&user_idx=" + index;
                    loadUrl(appendUrl + "?" + param);
                }
            });
        }

        @JavascriptInterface
        public void OpenWebview(String url) {
            parentActivity.openWebViewHttps(url);
        }

        /**
         * Logged-out users see the login dialog on the parent first and only continue on success;
         * a failed or cancelled login does nothing.
         */
        @JavascriptInterface
        public void moveToApp(String url, String title) {
            if (!AppController.getUserData().isLogin()) {
                showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        openWebviewActivity(url, title);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            } else {
                openWebviewActivity(url, title);
            }
        }

        @JavascriptInterface
        public void androidAdult() {
            if (parentActivity == null) {
                return;
            }

            parentActivity.openAdultAuth();
        }

        @JavascriptInterface
        public void androidLogin() {
            if (parentActivity == null) {
                return;
            }

            // Reloads the current page after a successful login so it is requested again with the
            // new session; the analytics bundle marks the source as "event".
            parentActivity.showLoginDialog(new BaseActivity.LoginCallback() {
                @Override
                public void onSuccess(String message) {
                    reload();
                }

                @Override
                public void onFailure(String message) {
                }
            }, AnalyticsLogger.createLoginBundle("event", "", "", ""));
        }

        @JavascriptInterface
        public void androidLogout() {
            if (parentActivity == null) {
                return;
            }

            parentActivity.logoutAndFinish(parentActivity, new BaseActivity.LogoutCallback() {
                @Override
                public void onSuccess(String message) {
                    // CLEAR_TOP brings back an existing main activity and removes the screens
                    // above it.
                    Intent i = new Intent(parentActivity, RenewMainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    parentActivity.startActivity(i);
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(parentActivity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void setGiftCount(int count) {
            if (webViewListener != null) {
                webViewListener.onGiftCount(count);
            }
        }

        @JavascriptInterface
        public void setAndroidClose(String message) {
            if (webViewListener != null) {
                webViewListener.onClose(message);
            }
        }

        /**
         * Only "1", compared case-insensitively, counts as true; any other text gives false.
         */
        @JavascriptInterface
        public void setAndroidAdultResult(String message) {
            if (webViewListener != null) {
                boolean bool = message.equalsIgnoreCase("1");
                webViewListener.onAdultResult(bool);
            }
        }

        /**
         * Posts two tasks to the main looper from the bridge thread. They run in order: the
         * listener gets the message first, then the page's own setMessage function is called with
         * it.
         */
        @JavascriptInterface
        public void setMessage(final String message) {
            Handler handler = new Handler(android.os.Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    String toastEncryptedMessage = message;
                    if (webViewListener != null) {
                        webViewListener.onMessage(toastEncryptedMessage);
                    }
                }
            });

            Handler msgHandler = new Handler(context.getMainLooper());
            msgHandler.post(new Runnable() {
                @Override
                public void run() {
                    // quoted as a JS string literal so the message cannot break out of the call
                    loadUrl("javascript:setMessage(" + JSONObject.quote(message) + ")");
                }
            });
        }

        /**
         * Not annotated, so page script cannot call it directly. The given path is appended to the
         * web root, and the activity is started with request code 1010 so the parent receives its
         * result in onActivityResult.
         */
        private void openWebviewActivity(String url, String title) {
            Intent i = new Intent(parentActivity, RenewalWebViewActivity.class);
            Log.d("webview url", Globals.webRoot() + url);
            i.putExtra("url", Globals.webRoot() + url);
            i.putExtra("title", title);
            parentActivity.startActivityForResult(i, 1010);
        }

        @JavascriptInterface
        public void setKakaoLoginResult(String message) {
            if (webViewListener != null) {
                webViewListener.onKakaoLoginResult(message);
            }
        }

        @JavascriptInterface
        public void setWebViewTitle(String title) {
            webViewListener.onTitleChanged(title);
        }

        /**
         * Asks for a user info refresh and stores the setting as the text "true" only when isOn is
         * 1, otherwise "false". The parent then closes with RESULT_OK so its caller can react.
         */
        @JavascriptInterface
        public void setSmartStatus(int isOn) {
            AppController.getInstance().requestUserInfoUpdate();
            if (isOn == 1) {
                AppController.getUserData().setSmartAuto("true");
            } else {
                AppController.getUserData().setSmartAuto("false");
            }

            parentActivity.setResult(Activity.RESULT_OK);
            parentActivity.finish();
        }

        /**
         * Only moveType is used; it is parsed as an integer and passed to the listener, and data
         * and moveUrl are ignored.
         */
        @JavascriptInterface
        public void setLocalPayment(String data, String moveType, String moveUrl) {
            if (webViewListener != null) {
                int type = Integer.parseInt(moveType);
                webViewListener.onLocalPayment(type);
            }
        }

        @JavascriptInterface
        public void setLoginCheckAndMovePage(final String moveUrl, final String title) {
            // For logged-out users the parent is finished first, so the login dialog is attached
            // to the main activity instead. On success the web view screen is started from the
            // parent reference.
            if (!AppController.getUserData().isLogin()) {
                parentActivity.finish();
                showLoginDialogFromApp(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        RenewalWebViewActivity.start(parentActivity, title, moveUrl);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            } else {
                RenewalWebViewActivity.start(parentActivity, title, moveUrl);
            }
        }

        @JavascriptInterface
        public void setLoginCheckAndChargePage(final String moveUrl, final String moveType) {

            // Same login gate as setLoginCheckAndMovePage, ending on the charge screen opened with
            // moveType.
            if (!AppController.getUserData().isLogin()) {
                parentActivity.finish();
                showLoginDialogFromApp(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        RenewalChargeActivity.startWithType(parentActivity, moveType);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            } else {
                RenewalChargeActivity.startWithType(parentActivity, moveType);
            }
        }
    }

    /**
     * Returns true when at least one activity can take the intent. With no parent it returns
     * false, so unknown schemes fall back to the WebView.
     */
    private boolean canResolveIntent(Intent i) {
        if (parentActivity == null) {
            return false;
        }

        List<ResolveInfo> list = parentActivity.getPackageManager().queryIntentActivities(
                i, 0);
        return list.size() > 0;
    }

    /**
     * Used by the listener that type 10 installs. The file name comes from URLUtil.guessFileName,
     * which combines the URL, the Content-Disposition header and the MIME type. The file is saved
     * to the public Downloads directory.
     */
    private void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri source = Uri.parse(url);
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

        // Make new download request
        DownloadManager.Request request = new DownloadManager.Request(source);
        // API 11 and newer also get media scanning and a notification that stays after completion;
        // older releases use the running-only notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setShowRunningNotification(true);
        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        // Issue download request
        DownloadManager dm = (DownloadManager) parentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    public void setWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    /**
     * Callbacks the bridge uses to report page events; the bridge checks for a null listener in
     * every call except setWebViewTitle.
     */
    public interface WebViewListener {
        void onGiftCount(int giftCount);
        void onBridgeAction(int type, int category, String keyName, String moveUrl);
        void onClose(String value);
        void onAdultResult(boolean value);
        void onMessage(String value);
        void onKakaoLoginResult(String value);
        /**
         * Receives the moveType parsed by setLocalPayment, not a URL.
         */
        void onLocalPayment(int moveUrl);
        void onTitleChanged(String s);
    }
}
