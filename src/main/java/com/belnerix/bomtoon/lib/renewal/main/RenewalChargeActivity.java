/*
 * Hosts the coin charge web page in a WebView and bridges that page to native code. The static
 * starters put the charge URL, title and optional type in the intent. onCreate configures the
 * WebView, copies the process cookies into the WebView cookie store, registers WebAppInterface as
 * "android", and loads the URL with user query parameters appended. While the page runs,
 * shouldOverrideUrlLoading sends app and market schemes to external activities and keeps http(s)
 * pages inside the view. Page script calls the bridge to set the activity result and finish, show
 * dialogs, start inherited billing, or rebuild the page URL after a new login; the bridge shares
 * webView, toolbar and resultCallback with the activity.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.CoinChargeActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.model.CoinChargeItem;
import com.belnerix.bomtoon.lib.model.PurchaseTypeItem;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends CoinChargeActivity, from which this class inherits purchaseTypes, chargeItems,
 * loadingLayout, showLoading, hideLoading, startBillingFlow and openWebViewHttps. The bridge below
 * calls those inherited members.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled" })
public class RenewalChargeActivity extends CoinChargeActivity {
    private TextView titleView;
    // Assigned in onCreate before syncCookies runs, because syncCookies passes it to
    // setAcceptThirdPartyCookies on Lollipop and newer; the bridge posts its loadUrl calls to the
    // main looper.
    private WebView webView;
    private Toolbar toolbar;
    // Written only by the ReLogin and LogoutAndLoginDiolog callbacks, from the is_billing extra,
    // which defaults to false.
    private boolean isBilling;
    // Assigned in syncCookies to the WebView's CookieManager singleton.
    private CookieManager cookieManager;
    // When non-null, it receives the message from setFinishMessage(String, int, int) before the
    // user info refresh and finish.
    private ResultCallback resultCallback = null;

    // Request code 1108 lets the caller match this activity in onActivityResult. No "t" extra is
    // put here, so onCreate appends the literal t=null to the page URL.
    public static void start(Activity activity) {
        Intent intent =  new Intent(activity, RenewalChargeActivity.class);
        intent.putExtra("url", Globals.getInstance().paymentCharge());
        intent.putExtra("title", "충전소");
        activity.startActivityForResult(intent, 1108);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 충전소 페이지에 전달할 타입("t")을 지정해서 실행합니다.
     * @param activity : 실행 액티비티
     * @param type : 전달할 타입
     */
    public static void startWithType(Activity activity, String type) {
        Intent intent =  new Intent(activity, RenewalChargeActivity.class);
        intent.putExtra("url", Globals.getInstance().paymentCharge());
        intent.putExtra("title", "충전소");
        // onCreate forwards this value unchanged as the t query parameter.
        intent.putExtra("t", type);
        activity.startActivityForResult(intent, 1108);
        activity.overridePendingTransition(0, 0);
    }

    // Only the surrounding layout gets the click listener. Tapping it finishes the activity
    // directly, so onBackPressed's WebView history check is not used.
    private void setupBackButton() {
        ImageView backButton = (ImageView)findViewById(IdResources.back_btn);
        RelativeLayout backButtonLayout = findViewById(IdResources.back_btn_layout);

        backButtonLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {

                finish();

            }
        });
    }

    // The boolean becomes the result of shouldOverrideUrlLoading: true means the WebView will not
    // load the URL itself. An unknown type returns false, and the WebView then tries to load the
    // URL.
    private boolean dispatchUrlByType(WebView view, String url, String type) {
        if(type.equals("intent")) {
            return handleIntentScheme(view, url);
        }
        if(type.equals("customLink")) {
            return handleCustomScheme(view, url);
        }
        return false;
    }

    // getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
    // false. Any other outcome counts as installed.
    private boolean isPackageInstalled(WebView webview, String pkg) {
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch(PackageManager.NameNotFoundException nnfe) {
        }
        return false;
    }

    // 결제 앱 스킴에 맞는 앱이 설치되어 있으면 실행하고, 없으면 마켓으로 이동
    private boolean handleCustomScheme(WebView webview, String url)
    {
        String marketUrl = "kr.co.uplus.ecredit";

        // Each known payment or security app scheme prefix selects the package that handles it,
        // and the first matching prefix wins. Some prefixes have no "://", so "hanaansim" and
        // "ahnlabv3mobileplus" match any URL that begins with those letters.
        if (url.startsWith("shinhan-sr-ansimclick://")) {
            marketUrl = "com.shcard.smartpay";
        }
        else if (url.startsWith("mpocket.online.ansimclick://")) {
            marketUrl = "kr.co.samsungcard.mpocket";
        }
        else if (url.startsWith("hdcardappcardansimclick://")) {
            marketUrl = "com.hyundaicard.appcard";
        }
        else if (url.startsWith("droidxantivirusweb:")) {
            marketUrl = "net.nshc.droidxantivirus";
        }
        else if (url.startsWith("vguardstart://") || url.startsWith("vguardend://")) {
            marketUrl = "kr.co.shiftworks.vguardweb";
        }
        else if (url.startsWith("hanaansim")) {
            marketUrl = "com.ilk.visa3d";
        }
        else if (url.startsWith("nhappcardansimclick://")) {
            marketUrl = "nh.smart.mobilecard";
        }
        else if (url.startsWith("ahnlabv3mobileplus")) {
            marketUrl = "com.ahnlab.v3mobileplus";
        }
        else if (url.startsWith("smartxpay-transfer://") || url.startsWith("lguthepay-xpay://")) {
            marketUrl = "kr.co.uplus.ecredit";
        } else {
            // An unrecognised scheme is not handled here, so the WebView gets the URL back.
            return false;
        }


        // Installed package: the URL is reopened as an ACTION_VIEW intent on its data. Missing
        // package: the market details page for that package is opened instead. Both paths return
        // true, so the page does not navigate.
        if (isPackageInstalled(webview, marketUrl))
        {
            Intent intent;

            try {
                // For a URL that lacks the "intent:" form, parseUri yields an intent whose data is
                // the whole URL. So the custom scheme URL itself is what ACTION_VIEW launches.
                intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);

                Uri uri = Uri.parse(intent.getDataString());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } catch (URISyntaxException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        else {
            Uri uri = Uri.parse("market://details?id=" + marketUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
    }

    // Maps the page's store string to a configured purchase type. "tstore" and "google" are
    // compared case-insensitively, so "Google" selects the first GOOGLE_INAPP entry. A null or
    // empty string, or no matching entry, returns null, and setLocalPayment passes that null on to
    // startBillingFlow.
    private PurchaseTypeItem findPurchaseType(String billingType) {
        PurchaseTypeItem selectPurchaseType = null;

        if (billingType == null || billingType.length() == 0)
            return selectPurchaseType;

        for (PurchaseTypeItem typeItem : purchaseTypes)
        {
            // && binds tighter than ||, so each store name is tested together with its own billing
            // type.
            if (billingType.equalsIgnoreCase("tstore") && typeItem.getBillingType() == PurchaseTypeItem.BillingType.TSTORE_INAPP ||
                    billingType.equalsIgnoreCase("google") && typeItem.getBillingType() == PurchaseTypeItem.BillingType.GOOGLE_INAPP)
            {
                selectPurchaseType = typeItem;
                break;
            }
        }

        return selectPurchaseType;
    }

    // Parses an "intent:" URL and launches an activity from its data only. The parsed intent's
    // extras and component are not forwarded.
    private boolean handleIntentScheme(WebView webView, String url) {

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

            // If nothing can handle the parsed intent and it names a package, the market details
            // page for that package opens and true is returned. With no package, the code goes on
            // to the data check below.
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                String packgeName = intent.getPackage();

                if (packgeName != null) {
                    marketIntent.setData(Uri.parse("market://details?id=" + packgeName));
                    startActivity(marketIntent);
                    return true;
                }

            }

            // An intent URL without data, such as one that only names a package, returns false,
            // and the WebView handles it.
            if (intent.getDataString() == null) {
                return false;
            }

            Uri uri = Uri.parse(intent.getDataString());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (URISyntaxException | ActivityNotFoundException ex) {
            return false;
        }
    }

    // 쿠키 동기화
    private void syncCookies(WebSettings webSettings) {
        // The Lollipop and newer path also allows mixed http content inside https pages and
        // accepts third-party cookies for this webView. The older path must create
        // CookieSyncManager before its singleton is used below.
        if(AppController.getInstance().isLollipopOrNewer()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieSyncManager.createInstance(this);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true );
        }

        // This requires the process default CookieHandler to be a java.net.CookieManager, whose
        // store holds the native session cookies; any other handler fails the cast.
        List<HttpCookie> cookies = ((java.net.CookieManager)java.net.CookieHandler.getDefault()).getCookieStore().getCookies();

        if( cookies != null ) {
            for (HttpCookie cookie : cookies) {
                // Each cookie is rewritten as "name=value; domain=d" and stored under its domain.
                // For example, cookie sid=abc for domain d becomes "sid=abc; domain=d". Path,
                // expiry and secure flags are not carried over.
                String setcookie = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                cookieManager.setCookie(cookie.getDomain(), setcookie);
            }
        }

        // Flushing, or syncing on old releases, writes the copied cookies out, so the first page
        // request can send them.
        if(AppController.getInstance().isLollipopOrNewer()) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    // Back goes through WebView history, except on pages whose URL contains "fail", "complete" or
    // "order_card". On those pages, and when there is no history, the activity closes instead.
    @Override
    public void onBackPressed() {
        if (webView.canGoBack() &&
                !(webView.getUrl().contains("fail")) &&
                !(webView.getUrl().contains("complete")) &&
                !(webView.getUrl().contains("order_card"))) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The views must be looked up before syncCookies and the bridge run, because both use
        // webView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_webview_renewal);

        setupBackButton();
        loadingLayout = (RelativeLayout) findViewById(IdResources.progress_layout);
        webView = (WebView) findViewById(IdResources.webview);
        toolbar = findViewById(IdResources.setting_toolbar);
        titleView = findViewById(IdResources.text_title);
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // fba_bundle is an optional analytics bundle from the caller. When it is absent, an empty
        // bundle is logged with the "ChargePage" event.
        Bundle fba_bundle = getIntent().getBundleExtra("fba_bundle");
        if(fba_bundle == null) {
            fba_bundle = new Bundle();
        }
        AnalyticsLogger.logEvent(this, "ChargePage", fba_bundle);

        // A text zoom of 100 keeps the system font size from scaling the page text.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextZoom(100);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            // The page alert is shown as a native dialog only while the activity is not finishing.
            // Returning true stops the WebView from showing its own alert. cancel() runs right
            // after show(), so the script does not wait for the OK tap.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                if (RenewalChargeActivity.this != null && !RenewalChargeActivity.this.isFinishing()) {
                    new AlertDialog.Builder(RenewalChargeActivity.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
                }
                result.cancel();
                return true;
            };

            @Override
            public void onCloseWindow(WebView w) {

            }
        });

        webView.setWebViewClient(new WebViewClient() {


            // This pairs with onPageStarted: each page load shows the inherited loading overlay
            // and hides it when the load is done.
            @Override
            public void onPageFinished(WebView view, String url)
            {
                hideLoading();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("intent")) {
                    return dispatchUrlByType(view, url, "intent");
                }

                if(url != null &&
                        (url.startsWith("market://") || url.startsWith("supertoss://"))) {
                    try {
                        // Market and direct app scheme URLs are started as parsed intents. Any
                        // exception, including a missing handler, is only printed, and true is
                        // still returned, so the WebView never loads these URLs.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if(url.startsWith("http://") || url.startsWith("https://")) {
                    // http(s) loads are redirected into this same view and reported as handled. A
                    // URL ending in "complete" also shows the loading overlay at once.
                    view.loadUrl(url);
                    if (url.endsWith("complete")) {
                        showLoading();
                    }
                    return true;
                }

                // The app's own scheme or an about:blank URL shows a failure dialog that cannot be
                // cancelled. Its OK button finishes the activity without setting a result.
                if(url.startsWith("bomtoon://") || url.contains("about:blank")) {
                    if (RenewalChargeActivity.this != null && !RenewalChargeActivity.this.isFinishing()) {
                        new AlertDialog.Builder(RenewalChargeActivity.this)
                                .setMessage("결제실패")
                                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                       RenewalChargeActivity.this.finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }

                    return true;
                }

                return dispatchUrlByType(view, url, "customLink");
            }
        });

        // Cookies are copied before the first loadUrl, so the initial request already carries the
        // session.
        syncCookies(webSettings);
        // Page script reaches the bridge as window.android. These calls arrive on a WebView
        // background thread, so the bridge methods that touch views post their work to the main
        // thread.
        webView.addJavascriptInterface(new WebAppInterface(this), "android");

        // A guest keeps user_idx "0"; a logged-in user sends their index.
        String userIdx = "0";
        String authKey = AppController.getUserData().getLoginUserId();
        if(AppController.getUserData().isLogin()) {
            userIdx = Integer.toString(AppController.getUserData().getIndex());
        }

        String url = getIntent().getStringExtra("url");
        String type = getIntent().getStringExtra("t");
        boolean isBilling = getIntent().getBooleanExtra("is_billing", false);

        // Parameters are joined in this order with "&". For example:
        // user_idx=12&auth_key=K&version=V&store=S&t=null when no type was passed.
        List<Pair<String, String>> param = new ArrayList<>();
        param.add(new Pair("user_idx", userIdx));
        param.add(new Pair("auth_key", AppController.getUserData().getViewKey()));
        param.add(new Pair("version", AppController.getInstance().getAppVersion()));
        param.add(new Pair("store", AppController.getInstance().getStoreName()));
        param.add(new Pair("t", type));

        String strDestUrl = "";
        for (int i = 0; i < param.size(); i++) {
            if (i > 0) {
                strDestUrl += "&";
            }
            strDestUrl += param.get(i).first + "=" + param.get(i).second;
        }

        // The extra URL must not already contain a query, because the parameters follow a literal
        // "?".
        String destUrl = url + "?" + strDestUrl;

        webView.loadUrl(destUrl);
    }

    // Holds the context only so that its main looper can be used for the Handler posts that call
    // webView.loadUrl.
    private class WebAppInterface {
        Context context;

        public WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void setMessage(final String message){
            Log.d("setMessage", message);

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    String url = Globals.getInstance().apiRootUrl()+ message;
                    Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("is_billing", true);
                    startActivityForResult(intent, 1001);
                }
            });

            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:setMessage('" + message + "')");
                }
            });
        }

        /**
         * Page script selects a setFinishMessage overload by the number of arguments. This
         * three-argument form hands the message to resultCallback, refreshes user info, returns
         * RESULT_OK and finishes.
         */
        @JavascriptInterface
        public void setFinishMessage(String message, int nCoin, int nMileage){
            if(resultCallback != null)
                resultCallback.onResult(message);

            AppController.getInstance().requestUserInfoUpdate();
            setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void setFinishMessage(){
            AppController.getInstance().requestUserInfoUpdate();
            (RenewalChargeActivity.this).setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void setFinishMessage(String message) {

            // An empty or null message finishes at once. Otherwise the message is shown first, and
            // only its OK button refreshes and finishes. The dialog can be cancelled and has no
            // cancel handler, so pressing back just closes it and leaves the page open.
            if (message == null || message.length() == 0) {
                AppController.getInstance().requestUserInfoUpdate();
                (RenewalChargeActivity.this).setResult(RESULT_OK);
                finish();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(RenewalChargeActivity.this);
            builder.setMessage(message);

            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppController.getInstance().requestUserInfoUpdate();
                    setResult(RESULT_OK);
                    finish();
                }
            });

            builder.setCancelable(true);
            builder.show();
        }

        @JavascriptInterface
        public void setFinishMessage(String message, final String transactionId, final String itemId, final String price, final String currency) {
            if (message == null || message.length() == 0) {
                AppController.getInstance().requestUserInfoUpdate();
                (RenewalChargeActivity.this).setResult(RESULT_OK);
                finish();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(RenewalChargeActivity.this);
            builder.setMessage(message);

            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A purchase is logged only when transactionId is non-empty, and it is logged
                    // against the activity AppController reports as current.
                    if(transactionId != null && !"".equals(transactionId)){
                        AnalyticsLogger.logPurchase(AppController.getInstance().getCurrentActivity(), transactionId, itemId, price, currency);
                    }
                    AppController.getInstance().requestUserInfoUpdate();
                    setResult(RESULT_OK);
                    finish();
                }
            });

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if(transactionId != null && !"".equals(transactionId)){
                        AnalyticsLogger.logPurchase(AppController.getInstance().getCurrentActivity(), transactionId, itemId, price, currency);
                    }

                    AppController.getInstance().requestUserInfoUpdate();
                    setResult(RESULT_OK);
                    finish();
                }
            });

            builder.setCancelable(true);
            builder.show();
        }

        // 확인 클릭 시 웹의 setJsInterface 함수에 script 값을 전달
        @JavascriptInterface
        public void setJsInterface(String message, final String script) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(RenewalChargeActivity.this);
            builder.setCancelable(true);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:setJsInterface('"+ script + "')");
                        }
                    });
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            RenewalChargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }

        @JavascriptInterface
        public void setAlertInterface(final String message) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(RenewalChargeActivity.this);
            builder.setCancelable(true);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            RenewalChargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }

        @JavascriptInterface
        public void setAndroidClose(){
            Log.d("setAndroidClose", "params null");
            (RenewalChargeActivity.this).setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void setAndroidClose(final String message) {
            Log.d("setAndroidClose", message);

            // An empty or null message closes with RESULT_OK. Otherwise the dialog's OK button
            // finishes without calling setResult, so the caller gets the default result, which is
            // RESULT_CANCELED unless a result was set earlier.
            if (message == null || message.length() == 0) {
                (RenewalChargeActivity.this).setResult(RESULT_OK);
                finish();
                return;
            }

            if (RenewalChargeActivity.this != null && !RenewalChargeActivity.this.isFinishing()) {
                new AlertDialog.Builder(RenewalChargeActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RenewalChargeActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }

        }

        @JavascriptInterface
        public void setLocalPayment(final String storeInfo, final String Id, String extra) {
            // Id must be a decimal integer; any other text makes parseInt throw
            // NumberFormatException before billing starts. The charge item is looked up by that
            // index in the inherited chargeItems.
            int productId = Integer.parseInt(Id);
            CoinChargeItem selectChargeItem = CoinChargeItem.findItemByIndex(chargeItems, productId);
            PurchaseTypeItem selectPurchaseType = findPurchaseType(storeInfo);
            // extra is only written into the API log line and is not passed to billing.
            AppUtil.sendApiLog(3, 1, "[setLocalPayment Call] select charge item storeinfo: " + storeInfo, "" + extra);

            // Either value can be null here: no charge item matched, or the store string was empty
            // or unknown.
            startBillingFlow(selectChargeItem, selectPurchaseType);
        }

        @JavascriptInterface
        public void setSmartStatus(final int value){
            AppController.getInstance().requestUserInfoUpdate();

            if(value == 1) {
                AppController.getUserData().setSmartAuto("true");
            } else {
                AppController.getUserData().setSmartAuto("false");
            }

            (RenewalChargeActivity.this).setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void OpenWebview(String url) {
            // Passes the URL straight to the inherited openWebViewHttps.
            openWebViewHttps(url);
        }

        @JavascriptInterface
        public void moveToApp(final String path, final String title) {
            if(AppController.getUserData().isLogin()) {
                Intent intent = new Intent(RenewalChargeActivity.this, RenewalWebViewActivity.class);
                Log.d("webview url", Globals.webRoot() + path);
                intent.putExtra("url", Globals.webRoot() + path);
                intent.putExtra("title", title);
                startActivityForResult(intent, 1010);
            } else {
                showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String keycode) {
                        Intent intent = new Intent(RenewalChargeActivity.this, RenewalWebViewActivity.class);
                        Log.d("webview url", Globals.webRoot() + path);
                        intent.putExtra("url", Globals.webRoot() + path);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 1010);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }

        }

        @JavascriptInterface
        public void OpenBrowser(String url) {
            Log.d("OpenBrowser", url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void OnlyOpenBrowser(String url) {
            Log.d("OnlyOpenBrowser", url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

        @JavascriptInterface
        public void ReLogin() {
            AppController.getInstance().getRenewMainActivity().autoLogin(AppController.getInstance().getRenewMainActivity(), new RenewMainActivity.AutoLoginCallback() {
                @Override
                public void onAutoLoginResult(boolean success) {
                    String url = getIntent().getStringExtra("url");
                    String type = getIntent().getStringExtra("t");
                    isBilling = getIntent().getBooleanExtra("is_billing", false);

                    String userIdx = "0";
                    if (AppController.getUserData().isLogin()) {
                        userIdx = Integer.toString(AppController.getUserData().getIndex());
                    }

                    List<Pair<String, String>> param = new ArrayList<>();
                    param.add(new Pair("user_idx", userIdx));
                    param.add(new Pair("auth_key", AppController.getUserData().getViewKey()));
                    param.add(new Pair("version", AppController.getInstance().getAppVersion()));
                    param.add(new Pair("os_version", android.os.Build.VERSION.RELEASE));
                    param.add(new Pair("device_model", android.os.Build.MODEL));
                    param.add(new Pair("store", AppController.getInstance().getStoreName()));
                    param.add(new Pair("t", type));

                    String strDestUrl = "";
                    for (int i = 0; i < param.size(); i++) {
                        if (i > 0) {
                            strDestUrl += "&";
                        }
                        strDestUrl += param.get(i).first + "=" + param.get(i).second;
                    }

                    String destUrl = url + "?" + strDestUrl;

                    webView.loadUrl(destUrl);
                }
            });
        }

        @JavascriptInterface
        public void VisibleTitleBar() {
            RenewalChargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.VISIBLE);
                    webView.setLayoutParams(webView.getLayoutParams());
                }
            });
        }

        @JavascriptInterface
        public void InvisibleTitleBar() {
            RenewalChargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.GONE);
                    webView.setLayoutParams(webView.getLayoutParams());
                }
            });
        }

        @JavascriptInterface
        public void LogoutAndLoginDiolog() {
            logoutWithCallback(AppController.getInstance().getCurrentActivity(), new BaseActivity.LogoutCallback() {
                @Override
                public void onSuccess(String loginUserId) {
                    AppController.getInstance().getRenewMainActivity().showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String keycode) {
                            String url = getIntent().getStringExtra("url");
                            String type = getIntent().getStringExtra("t");
                            isBilling = getIntent().getBooleanExtra("is_billing", false);

                            String userIdx = "0";
                            if (AppController.getUserData().isLogin()) {
                                userIdx = Integer.toString(AppController.getUserData().getIndex());
                            }

                            List<Pair<String, String>> param = new ArrayList<>();
                            param.add(new Pair("user_idx", userIdx));
                            param.add(new Pair("auth_key", AppController.getUserData().getViewKey()));
                            param.add(new Pair("version", AppController.getInstance().getAppVersion()));
                            param.add(new Pair("store", AppController.getInstance().getStoreName()));
                            param.add(new Pair("t", type));

                            String strDestUrl = "";
                            for (int i = 0; i < param.size(); i++) {
                                if (i > 0) {
                                    strDestUrl += "&";
                                }
                                strDestUrl += param.get(i).first + "=" + param.get(i).second;
                            }

                            String destUrl = url + "?" + strDestUrl;

                            webView.loadUrl(destUrl);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            finish();
                        }
                    }, new LoginDialog.DismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (!AppController.getUserData().isLogin()) {
                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String errorMessage) {
                    finish();
                }
            });

        }
    }

    // Gets the message passed to the three-argument setFinishMessage, only when resultCallback has
    // been assigned.
    public interface ResultCallback {
        public void onResult(String result);
    }

}
