/*
 * Shows an event page in a web view inside a swipe-refresh fragment, loading it with a form POST
 * that carries store, adult, device, app version and user values. onCreateView inflates the layout
 * only once and then runs initWebView, which configures the web view and loads the URL taken from
 * Globals. loadEventUrl can be called again later, but it does nothing until the web view exists.
 * Bridge actions from the page go to the hosting BaseActivity, and the back key steps back through
 * web history while there is any.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.util.BomtoonWebView;

public class EventWebFragment extends SwipeRefreshFragment {
    private QuickMenuActivity quickMenu;

    /**
     * Kept after the first inflate, so later onCreateView calls return the same view without
     * setting up the web view or reloading the page again.
     */
    private View rootView;

    private LinearLayout lineLayout;
    private BomtoonWebView webView;

    private void initWebView(){
        lineLayout = (LinearLayout) rootView.findViewById(IdResources.layout_line);
        lineLayout.setVisibility(View.VISIBLE);

        webView = (BomtoonWebView) rootView.findViewById(IdResources.web_view);
        webView.setUsedProgressFlag(false);

        if(android.os.Build.VERSION.SDK_INT >= 19 /*KITKAT*/){
            Globals.getInstance();
        }

        if(android.os.Build.VERSION.SDK_INT > 18){
            // On API 19 and above the HTTP cache is skipped, so each load fetches the event page
            // fresh.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retFl = false;

                // The back key is consumed only when there is web history to go back to; otherwise
                // false is returned and the key is handled elsewhere as usual.
                if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    retFl = true;
                }
                return retFl;
            }
        });

        // Requires the object returned by getActivity() to be a BaseActivity; otherwise the cast throws.
        webView.setParentActivity((BaseActivity) getActivity());
        // Only onBridgeAction does anything here; the other callbacks are empty.
        webView.setWebViewListener(new BomtoonWebView.WebViewListener() {
            @Override
            public void onTitleChanged(String title) {
            }
            @Override
            public void onClose(String message) {
            }
            @Override
            public void onAdultResult(boolean result) {
            }
            @Override
            public void onKakaoLoginResult(String msg) {
            }
            @Override
            public void onGiftCount(int count) {

            }
            @Override
            public void onLocalPayment(int result) {
            }

            @Override
            public void onMessage(String message) {
            }

            // Passes the page's bridge action to the host activity, with a page-view bundle tagged
            // "webtoon_event" and the third argument.
            @Override
            public void onBridgeAction(int s1, int s2, String s3, String s4) {
                ((BaseActivity)getActivity()).handleMenuAction(s1, s2, s3, s4, AnalyticsLogger.createPageViewBundle("webtoon_event", s3));
            }
        });

        // First load; a null or empty URL from Globals leaves the web view blank.
        loadEventUrl(Globals.getInstance().event());
    }

    public void loadEventUrl(String event) {

        // Returns early for calls made before onCreateView has built the web view, and for a
        // missing URL.
        if(webView == null || event == null)
            return;

        // hide_adult is sent as 1 only when the adult_enable config flag reads false.
        boolean hideAdult = !ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adultGranted = AppController.getUserData().isAdultUser();
        boolean logged = AppController.getUserData().isLogin();
        // A user who is not logged in is sent as user index 0.
        String userIndex = logged ? Integer.toString(AppController.getUserData().getIndex()) : "0";

        if(event.length()>0){
            // The body is key=value pairs joined by &. For a guest with adult access it reads
            // store=S&adult=1&hide_adult=0&...&user_idx=0, with each value appended as it is.
            String postData = "store=" + AppController.getInstance().getStoreName();
            postData = postData + "&adult=" + (adultGranted ? "1":"0");
            postData = postData + "&hide_adult=" + (hideAdult ? "1":"0");
            postData = postData + "&isAdult=" + (hideAdult ? "1":"0") ;
            postData = postData + "&os_version=" + Build.VERSION.RELEASE;
            postData = postData + "&device_model=" + Build.MODEL;
            postData = postData + "&version=" + AppController.getInstance().getAppVersion();
            postData = postData + "&auth_key=" + AppController.getUserData().getViewKey();
            postData = postData + "&user_idx=" + userIndex;

            Log.d("event url : ", event + "?" + postData.getBytes());

            // The page is loaded with an HTTP POST whose body is the string's bytes in the
            // platform default charset.
            webView.postUrl(event, postData.getBytes());
        }
    }

    public void setQuickMenu(QuickMenuActivity activity) {
        quickMenu = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.renewal_fragment_renewal_event, container, false);

            initWebView();
        }
        return rootView;
    }
}
