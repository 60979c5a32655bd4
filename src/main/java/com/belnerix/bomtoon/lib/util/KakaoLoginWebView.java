/*
 * Wraps a WebView that runs page scripts and exposes one bridge object. The host must call
 * setParentActivity and setWebViewListener, or loading progress and results are silently dropped.
 * The loading view follows each page's start and finish callbacks, and the bridge hands the page's
 * string straight to the listener.
 */
package com.belnerix.bomtoon.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnerix.bomtoon.lib.BaseActivity;

/**
 * Web view for the Kakao login page. When the login is done the page calls
 * android.setKakaoLoginResult(data) through the JS bridge, as it does in BomtoonWebView, and the
 * data goes to the WebViewListener. The parent activity's loading view shows while a page loads.
 */
public class KakaoLoginWebView extends WebView {

    public interface WebViewListener {
        void onResult(String kakaoData);
    }

    private BaseActivity parentActivity;
    private WebViewListener webViewListener;

    /**
     * Only the inflation constructor exists, so this view is built from a layout.
     */
    public KakaoLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Registered under the name the page script calls, so renaming it breaks the result
        // callback.
        addJavascriptInterface(new JsBridge(), "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Null until setParentActivity runs, so pages that load before then show no
                // loading view.
                if (parentActivity != null) {
                    parentActivity.showLoading();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (parentActivity != null) {
                    parentActivity.hideLoading();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    public void setParentActivity(BaseActivity activity) {
        this.parentActivity = activity;
    }

    public void setWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    private class JsBridge {
        /**
         * WebView calls this on a background thread, not the UI thread, so the listener must
         * switch threads before touching views.
         */
        @JavascriptInterface
        public void setKakaoLoginResult(String message) {
            if (webViewListener != null) {
                webViewListener.onResult(message);
            }
        }
    }
}
