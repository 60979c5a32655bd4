/*
 * Shows a login web page in a KakaoLoginWebView and passes its outcome back to the activity that
 * started it. onCreate reads the "url" extra, appends app, device and store query parameters, and
 * loads the result. When the view reports data through its listener, the activity sets RESULT_OK
 * with that data under "kakao_data" and finishes. The back key sets RESULT_CANCELED, and onDestroy
 * stops and then destroys the view.
 */
package com.belnerix.bomtoon.lib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.util.KakaoLoginWebView;

@SuppressLint("SetJavaScriptEnabled")
public class KakaoLoginActivity extends BaseActivity {
	private KakaoLoginWebView webView;

	/**
	 * The toolbar button calls finish() without setResult, so the caller gets whatever result was
	 * last set, which is RESULT_CANCELED by default.
	 */
	private void setupBackButton() {
		ImageView button = (ImageView)findViewById(IdResources.toolbar_back_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent());
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kakaologin_webpage);

		setupBackButton();
		// Stores the progress layout in the field inherited from BaseActivity.
		loadingLayout = (RelativeLayout)findViewById(IdResources.progress_layout);

		webView = (KakaoLoginWebView)findViewById(IdResources.webpage);
		webView.setParentActivity(this);
		webView.setWebViewListener(new KakaoLoginWebView.WebViewListener() {
			@Override
			public void onResult(String kakaoData) {
				Intent intent = new Intent();
				intent.putExtra("kakao_data", kakaoData);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Globals.getInstance();
		}

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		// Parameter
		String param = "version=" + AppController.getInstance().getAppVersion() +
				"&p_name=" + AppController.getInstance().getApplicationContext().getPackageName() +
				"&device_id=" + ConfigStore.getInstance().getString("device_id") +
				"&os_type=" + Integer.toString(3) +
				"&os_ver=" + Build.VERSION.RELEASE +
				"&store=" + AppController.getInstance().getStoreName();

		webView.loadUrl(url+"?"+param);
	}

	@Override
	protected void onDestroy() {
		// Stopping first ends any page load still running before the view is torn down.
		webView.stopLoading();
		webView.destroy();

		super.onDestroy();
	}
}
