/*
 * Coupon registration screen that is guarded by a captcha image. onCreate binds the views, gives
 * the refresh and register buttons one shared click listener, then calls requestCaptcha. A "401"
 * status from that fetch opens the login dialog, and a successful result loads the captcha image
 * with Glide. The last parsed CouponResponseVO, held in couponResponse, supplies both the captcha
 * URL and the idx that register sends with the coupon code and the typed captcha. Glide's request
 * manager is created in onCreate and destroyed in onDestroy.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.data.CouponResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.request.UserApiRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity {
	/**
	 * Every captcha fetch or refresh overwrites it. It stays null until the first response is
	 * parsed.
	 */
	private CouponResponseVO couponResponse;
	private UserApiRequest api = new UserApiRequest();
	private Activity activity = this;
	
	private TextView captchaRefreshButton;
	private TextView registerButton;
	private LinearLayout backButtonLayout;
	
	private EditText couponEditText;
	private EditText captchaEditText;
	private ImageView captchaImageView;
	private RequestManager glideRequestManager;


	/**
	 * Tells the two buttons apart by object identity, since both share this one listener.
	 */
	private View.OnClickListener captchaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == captchaRefreshButton) {
				// Replacing couponResponse here makes the idx sent on register match the captcha
				// image now shown.
				api.requestRefreshCaptcha(new JsonResponseHandler.ResultCallback() {
					@Override
					public void onResult(int httpCode, JSONObject jsonObject) {
						if (jsonObject == null) {
							return;
						}
						String jsonString = jsonObject.toString();
						couponResponse = JsonMapper.parseObject(jsonString, CouponResponseVO.class);
						if (couponResponse.isResult()) {
							showCaptcha();
						}
					}
				});
			} else if (v == registerButton) {
				// Register does nothing until a captcha response has been parsed, because the
				// request needs its idx.
				if (couponResponse == null) {
					return;
				}
				api.requestInsertCoupon(new JsonResponseHandler.ResultCallback() {
				@Override
				public void onResult(int httpCode, JSONObject jsonObject) {
					
				}
			}, couponEditText.getText().toString(), captchaEditText.getText().toString(), String.valueOf(couponResponse.getIdx()));

			}
		}
	};
	


	private void requestCaptcha() {
		api.requestCoupon(new JsonResponseHandler.ResultCallback() {
			@Override
			public void onResult(int httpCode, JSONObject jsonObject) {
				if (jsonObject == null) {
					return;
				}
				String jsonString = jsonObject.toString();
				couponResponse = JsonMapper.parseObject(jsonString, CouponResponseVO.class);
				// The status check and the result check are separate, so a "401" response whose
				// result flag is true both opens the login dialog and loads the captcha.
				if("401".equals(couponResponse.getStatus())) {
					showLoginDialog(new LoginCallback() {
						public void onSuccess(String loginId) {

						}

						public void onFailure(String erroMessage) {

						}
					}, AnalyticsLogger.createLoginBundle("gift_page", "", "", ""));
				}
				if (couponResponse.isResult()) {
					showCaptcha();
				}
			}
		});
	}

	/**
	 * Loads couponResponse.getCaptcha() into the image view without animation, caches the source
	 * on disk and shows a placeholder while loading. The layout params are 58.33% of the screen
	 * width wide and 5.79% of it high; for a 1080 px wide screen that is 629 by 62 px after
	 * truncation.
	 */
	private void showCaptcha() {
		Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
		
		float imageRatio;
			imageRatio = 0.0579f;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(size.x * 0.5833f), (int)(size.x * imageRatio));
		
		DrawableTypeRequest<String> loadRequest = glideRequestManager.load(couponResponse.getCaptcha());
		loadRequest.dontAnimate();
		loadRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
		loadRequest.placeholder(R.drawable.no_image);

		loadRequest.into(captchaImageView);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_coupon_regist_renewal);
		
		// The request manager is bound to this activity and is released in onDestroy.
		glideRequestManager = Glide.with(activity);


		backButtonLayout = (LinearLayout) findViewById(IdResources.back_btn_layout);
		captchaRefreshButton = (TextView) findViewById(IdResources.captcha_refresh_btn);
		registerButton = (TextView) findViewById(IdResources.register_btn);
		couponEditText = (EditText) findViewById(IdResources.coupon_edit_text);
		captchaEditText = (EditText) findViewById(IdResources.captcha_edit_text);
		captchaImageView = (ImageView) findViewById(IdResources.captcha_image_view);
		
		captchaRefreshButton.setOnClickListener(captchaClickListener);
		registerButton.setOnClickListener(captchaClickListener);
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		requestCaptcha();
	}

	@Override
	protected void onDestroy() {
		// Glide's requests are stopped before the activity itself tears down.
		glideRequestManager.onDestroy();
		super.onDestroy();
	}
	
}
