/*
 * Shows an account settings screen. It fetches the user's info and displays the nickname, email,
 * profile image, login type, auto charge state and four notice toggles, and it opens web or charge
 * screens for account changes. reloadUserInfo drives each refresh: it hides the content, requests
 * user info, copies the result into the shared AppController user data, and calls bindSettings,
 * which reads that shared state back and reveals the content. A notice toggle sends its change
 * through requestSetNotice; on success it restyles the pair and reloads. A cache option deletes
 * the contents of most folders in the app's internal and external data directories, keeping
 * shared_prefs and files.
 */
package com.belnerix.bomtoon.lib.renewal.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.leftmenu.data.LeftResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO;
import com.belnerix.bomtoon.lib.model.UserData;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.setting.popup.AgreementPopupFragment;
import com.belnerix.bomtoon.lib.renewal.setting.version.AppVersionReport;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalSettingActivity extends BaseActivity {

    /**
     * Holds the activity so the anonymous listeners and callbacks below can reach it, since inside
     * them `this` is the listener object.
     */
    private BaseActivity activity = this;

    /**
     * Request Code.
     */
    public static final int REQUEST_CODE = 1009;

    /**
     * Field.
     */
    private TextView nicknameText;
    private TextView emailText;
    private TextView profileEditText;
    private TextView smartChargeText;
    private TextView passwordChangeText;
    private TextView phoneRegisterText;
    private TextView adultAuthText;
    private TextView versionText;
    private LinearLayout leaveLayout;
    private LinearLayout cacheLayout;
    private LinearLayout passwordLayout;
    private LinearLayout versionLayout;
    private LinearLayout adultAuthLayout;
    private LinearLayout waitFreeLayout;
    /**
     * A Glide manager created in onCreate with this activity. bindSettings recreates it if it is
     * null before loading the profile image.
     */
    private RequestManager requestManager;
    private ImageView loginTypeIcon;
    private ImageView profileImage;
    private CardView circleImageCard;
    private RelativeLayout settingVisibleLayout;
    private RelativeLayout progressLayout;

    /**
     * Each notice kind (event, comic, wait free, night) has a group and an on/off button pair.
     * Which button is selected is shown by the background that updateRadioState sets, and the
     * click listeners read that background.
     */
    private RadioGroup eventNoticeGroup;
    private RadioGroup comicNoticeGroup;
    private RadioGroup waitFreeGroup;
    private RadioGroup nightGroup;
    private RadioButton eventOnButton;
    private RadioButton eventOffButton;
    private RadioButton comicOnButton;
    private RadioButton comicOffButton;
    private RadioButton waitFreeOnButton;
    private RadioButton waitFreeOffButton;
    private RadioButton nightOnButton;
    private RadioButton nightOffButton;

    /**
     * Starts this screen for a result under REQUEST_CODE rather than with a plain startActivity.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RenewalSettingActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_renewal);
        // Binding Glide to the activity ties image loads to this screen's lifecycle.
        requestManager = Glide.with(this);

        nicknameText = (TextView) findViewById(IdResources.textview_nickname);
        emailText = (TextView) findViewById(IdResources.textview_email);
        settingVisibleLayout = (RelativeLayout) findViewById(IdResources.setting_visible_layout);
        // The content stays hidden until bindSettings has filled it, so stale or empty values are
        // never shown.
        settingVisibleLayout.setVisibility(View.GONE);
        profileImage = (ImageView) findViewById(IdResources.imageview_profile);
        circleImageCard = (CardView) findViewById(IdResources.layout_circle_image);
        loginTypeIcon = (ImageView) findViewById(IdResources.login_type_icon);
        adultAuthLayout = findViewById(IdResources.layout_adult_auth);
        waitFreeLayout = findViewById(IdResources.waitfree_layout);
        adultAuthText = findViewById(IdResources.text_adult_auth);

        // The adult auth row is hidden for the Google package type, and also when the user is an
        // adult user who is not yet adult-authenticated. Every other case shows it.
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType() || (AppController.getUserData().isAdultUser() && !AppController.getUserData().isAdultAuth())) {
            adultAuthLayout.setVisibility(View.GONE);
        } else {
            adultAuthLayout.setVisibility(View.VISIBLE);
        }

        adultAuthText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success, the adult state is stored in the shared user data before the main
				// activity opens, so the main screen sees the new state. A failure changes
				// nothing.
				openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
					@Override
					public void succesAuth() {
						AppController.getUserData().setAdultState(true);
						activity.openMainActivity();
					}

					@Override
					public void failAuth() {

					}
				});
			}
		});

        versionLayout = (LinearLayout) findViewById(IdResources.version_layout);
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RenewalSettingActivity.this, RenewalAppVersionActivity.class);
                startActivity(intent);
            }
        });
        versionText = (TextView) findViewById(IdResources.textview_version);
        versionText.setText(AppController.getInstance().getAppVersion());
        passwordLayout = (LinearLayout) findViewById(IdResources.password_layout);
        // Hidden by default. bindSettings makes it visible only for logins that have no recognized
        // login type icon, and nothing here hides it again.
        passwordLayout.setVisibility(View.GONE);
        profileEditText = (TextView) findViewById(IdResources.text_profile_edit);
        smartChargeText = (TextView) findViewById(IdResources.text_smart_charge);
        passwordChangeText = (TextView) findViewById(IdResources.text_password_change);
        phoneRegisterText = (TextView) findViewById(IdResources.text_phone_register);
        leaveLayout = (LinearLayout) findViewById(IdResources.leave_layout);
        progressLayout = (RelativeLayout) findViewById(IdResources.progress_layout);
        cacheLayout = (LinearLayout) findViewById(IdResources.cache_layout);
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                // The dialog can't be dismissed by tapping outside it, so the user must choose
                // delete or close.
                alert.setCancelable(false);
                alert.setTitle(R.string.renewal_cache_remove_title);
                alert.setMessage(R.string.renewal_cache_remove_message);
                alert.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Internal data goes first, then external. The external step returns early
                        // when no external cache directory exists.
                        deleteInternalAppData();
                        deleteExternalAppData();
                        Toast.makeText(RenewalSettingActivity.this, "캐시 삭제되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                });
                alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                alert.show();
            }
        });

        eventNoticeGroup = (RadioGroup) findViewById(IdResources.event_notice_radio);
        comicNoticeGroup = (RadioGroup) findViewById(IdResources.comic_notice_radio);
        waitFreeGroup = (RadioGroup) findViewById(IdResources.wait_free_radio);
        nightGroup = (RadioGroup) findViewById(IdResources.night_radio);

        eventOnButton = (RadioButton) findViewById(IdResources.event_notice_on);
        eventOffButton = (RadioButton) findViewById(IdResources.event_notice_off);
        comicOnButton = (RadioButton) findViewById(IdResources.comic_notice_on);
        comicOffButton = (RadioButton) findViewById(IdResources.comic_notice_off);
        waitFreeOnButton = (RadioButton) findViewById(IdResources.wait_free_on);
        waitFreeOffButton = (RadioButton) findViewById(IdResources.wait_free_off);
        nightOnButton = (RadioButton) findViewById(IdResources.night_on);
        nightOffButton = (RadioButton) findViewById(IdResources.night_off);

        eventOnButton.setOnClickListener(eventClickListener);
        eventOffButton.setOnClickListener(eventClickListener);
        comicOnButton.setOnClickListener(comicClickListener);
        comicOffButton.setOnClickListener(comicClickListener);
        nightOnButton.setOnClickListener(nightClickListener);
        nightOffButton.setOnClickListener(nightClickListener);
        waitFreeOnButton.setOnClickListener(waitFreeClickListener);
        waitFreeOffButton.setOnClickListener(waitFreeClickListener);

        profileEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().profileChangeView());
                intent.putExtra("title", "프로필 수정");
                // Profile, password, phone and leave screens all share request code 1010.
                // onActivityResult ignores that code, so the refresh after they close comes from
                // onResume.
                startActivityForResult(intent, 1010);
            }
        });

        smartChargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paymentCharge = Globals.getInstance().paymentCharge();
                // Without auto charge, the "com.belnerix.bomtoon.tstore" package gets a dialog
                // pointing to a browser guide, and every other package opens the charge page. With
                // auto charge on, the cancel page opens instead.
                if (!AppController.getUserData().isAutoCharge()) {
                    if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.tstore")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setCancelable(false);
                        alert.setTitle(R.string.renewal_tstore_auto_charge_title);
                        alert.setMessage(R.string.renewal_tstore_auto_charge_message);
                        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                AppUtil.openUrl(activity, "https://webtoon-app.example/event/AutoGuide");
                            }
                        });
                        alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        alert.show();
                    } else {
                        Intent intent = new Intent(RenewalSettingActivity.this, RenewalChargeActivity.class);
                        intent.putExtra("url", paymentCharge);
                        intent.putExtra("title", activity.getResources().getString(R.string.renewal_auto_apply));
                        // The extra "t" = "a" is sent only on the apply path, not with the cancel
                        // page below.
                        intent.putExtra("t", "a");
                        startActivityForResult(intent, 1108);
                    }
                } else {
                    // The cancel page uses the same request code 1108 as the apply page, so a
                    // RESULT_OK from either one triggers a reload.
                    String myAutoCharge = Globals.getInstance().myAutoCharge();
                    Intent intent = new Intent(RenewalSettingActivity.this, RenewalChargeActivity.class);
                    intent.putExtra("url", myAutoCharge);
                    intent.putExtra("title", activity.getResources().getString(R.string.renewal_auto_cancel));
                    startActivityForResult(intent, 1108);
                }
            }
        });

        passwordChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().changePwdView());
                intent.putExtra("title", "비밀번호 변경");
                startActivityForResult(intent, 1010);
            }
        });

        phoneRegisterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().changeSmsView());
                intent.putExtra("title", "휴대폰 번호 변경");
                startActivityForResult(intent, 1010);
            }
        });

        leaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().leaveMemberView());
                intent.putExtra("title", "회원탈퇴");
                startActivityForResult(intent, 1010);
            }
        });

        findViewById(IdResources.back_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button layout acts like the system back key.
                onBackPressed();
            }
        });

        // The first fetch starts here. onResume also calls reloadUserInfo, so the first display
        // requests user info from both places.
        reloadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from a charge screen (1108) forces a reload here. Other screens
        // rely on onResume.
        if (requestCode == 1108 && resultCode == Activity.RESULT_OK) {
            reloadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so changes made on any screen that
        // was opened from here show up.
        reloadUserInfo();
    }

    /**
     * Binds the freshly loaded user info to the views and then reveals the content. The receive
     * info may be absent. The profile image URL is dereferenced without a null check, so it must
     * be present.
     */
    private void bindSettings(LeftResponseVO leftResponseVO) {
        // Values are read from AppController rather than from the argument. reloadUserInfo stores
        // the new info and user data there before calling this method.
        UserInfoVO userInfoVO = AppController.getInstance().getUserInfo();
        UserData userData = AppController.getUserData();
        // The "in use" label is shown when auto charge is on, or when both the user data and the
        // user info report smart auto. Otherwise the apply label is shown in gray.
        if (userData.isAutoCharge() || (userData.isSmartAuto() && userInfoVO.isSmartAuto())) {
            smartChargeText.setText(userInfoVO.getViewStatusText() + "충전 " + activity.getResources().getString(R.string.renewal_use_text) + " >");
            smartChargeText.setTextColor(activity.getResources().getColor(R.color.renewal_setting_pink));
        } else {
            smartChargeText.setText(activity.getResources().getString(R.string.renewal_auto_use_apply) + " >");
            smartChargeText.setTextColor(activity.getResources().getColor(R.color.renewal_main_gray));
        }

        if (userData.isEventNotice()) {
            // updateRadioState sets the backgrounds that the click listeners use as the "already
            // selected" marker, so each pair must be styled here as well as checked.
            updateRadioState(eventOnButton, "event");
            eventOnButton.setChecked(true);
        } else {
            updateRadioState(eventOffButton, "event");
            eventOffButton.setChecked(true);
        }

        if (userData.isComicNotice()) {
            updateRadioState(comicOnButton, "comic");
            comicOnButton.setChecked(true);
        } else {
            updateRadioState(comicOffButton, "comic");
            comicOffButton.setChecked(true);
        }

        // The wait free row is hidden when the response has no receive info or no wait free flag.
        // Nothing here makes the row visible again, so it stays hidden for this screen's lifetime.
        if(leftResponseVO.getUserInfo().getReceiveVO() == null || leftResponseVO.getUserInfo().getReceiveVO().getWaitfreeNotiYn() == null){
            if(waitFreeLayout != null) {
                waitFreeLayout.setVisibility(View.GONE);
            }
        }

        if (userData.isWaitFreeNotice()) {
            updateRadioState(waitFreeOnButton, "wait");
            waitFreeOnButton.setChecked(true);
        } else {
            updateRadioState(waitFreeOffButton, "wait");
            waitFreeOffButton.setChecked(true);
        }

        if (userData.isNightNotice()) {
            updateRadioState(nightOnButton, "night");
            nightOnButton.setChecked(true);
        } else {
            updateRadioState(nightOffButton, "night");
            nightOffButton.setChecked(true);
        }

        nicknameText.setText(userInfoVO.getuNm());
        emailText.setText(userInfoVO.getuId());

        // An empty or missing phone number shows a register prompt instead.
        if (userData.getPhoneNumber() != null && !("".equals(userData.getPhoneNumber()))) {
            phoneRegisterText.setText(userData.getPhoneNumber());
        } else {
            phoneRegisterText.setText("등록하기 >");
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The profile frame is a square one fifth of the display width. For example, a 1080 px
        // wide display gives (int)(1080 × 0.2) = 216, so the card is 216 × 216.
        final int profileSize = (int) ((float) size.x * 0.2F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(profileSize, profileSize);
        circleImageCard.setLayoutParams(params);

        if (requestManager == null) {
            requestManager = Glide.with(activity);
        }

        // The URL is lowercased and checked for ".gif" anywhere in it, not just at the end, to
        // choose the animated path.
        if (userInfoVO.getuImg().toLowerCase().contains(".gif")) {
            // In the GIF path the card is shown before loading starts. In the bitmap path it is
            // shown only when the bitmap arrives.
            circleImageCard.setVisibility(View.VISIBLE);
            GifTypeRequest<String> glideRequest = requestManager
                    .load(userInfoVO.getuImg())
                    .asGif();
            glideRequest.dontAnimate();
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            glideRequest.placeholder(R.drawable.no_image);
            glideRequest
                    .into(new com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable>(profileImage) {
                        @Override
                        protected void setResource(com.bumptech.glide.load.resource.gif.GifDrawable resource) {
                            // Scale the GIF so its shorter side fills the profile frame
                            if (resource.getFirstFrame().getWidth() > resource.getFirstFrame().getHeight()) {
                                // Multiplying before dividing keeps the integer result accurate.
                                // For a 300 × 200 first frame and a 216 frame, the width is 216 ×
                                // 300 / 200 = 324, giving 324 × 216.
                                int gifWidth = profileSize * resource.getFirstFrame().getWidth() / resource.getFirstFrame().getHeight();
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gifWidth, profileSize);
                                profileImage.setLayoutParams(layoutParams);
                                profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                profileImage.setImageDrawable(resource);
                                resource.start();
                            } else if (resource.getFirstFrame().getWidth() < resource.getFirstFrame().getHeight()) {
                                // For a 200 × 300 first frame the height is 216 × 300 / 200 = 324,
                                // giving 216 × 324.
                                int gifHeight = profileSize * resource.getFirstFrame().getHeight() / resource.getFirstFrame().getWidth();
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(profileSize, gifHeight);
                                profileImage.setLayoutParams(layoutParams);
                                profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                profileImage.setImageDrawable(resource);
                                resource.start();
                            } else {
                                // A square first frame fills the frame exactly at profileSize on
                                // both sides.
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(profileSize, profileSize);
                                profileImage.setLayoutParams(layoutParams);
                                profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                profileImage.setImageDrawable(resource);
                                resource.start();
                            }
                        }
                    });
        } else {
            com.bumptech.glide.BitmapTypeRequest<String> glideRequest = requestManager
                    .load(userInfoVO.getuImg())
                    .asBitmap();
            // Center crop fills the image view before the bitmap is wrapped as a
            // RoundedBitmapDrawable.
            glideRequest.centerCrop();
            glideRequest
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(profileImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circleImageCard.setVisibility(View.VISIBLE);
                            profileImage.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }

        loginTypeIcon.setVisibility(View.VISIBLE);
        // An empty login type and any unrecognized value both hide the icon and show the password
        // row. A null type also falls to the last branch, because each equals is called on the
        // literal. Each recognized letter just sets its icon.
        if ("".equals(userInfoVO.getLoginType())) {
            loginTypeIcon.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
        } else if ("f".equals(userInfoVO.getLoginType())) {
            loginTypeIcon.setImageResource(R.drawable.faceb);
        } else if ("g".equals(userInfoVO.getLoginType())) {
            loginTypeIcon.setImageResource(R.drawable.google);
        } else if ("n".equals(userInfoVO.getLoginType())) {
            loginTypeIcon.setImageResource(R.drawable.naver);
        } else if ("k".equals(userInfoVO.getLoginType())) {
            loginTypeIcon.setImageResource(R.drawable.kakao);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
            loginTypeIcon.setVisibility(View.GONE);
        }
        // The oval background gives the icon an outline, and clipping to it on API 21 and above
        // makes the icon round.
        loginTypeIcon.setBackground(new ShapeDrawable(new OvalShape()));
        if (Build.VERSION.SDK_INT >= 21) {
            loginTypeIcon.setClipToOutline(true);
        }

        // This is reached only after every view is bound. reloadUserInfo hides the layout again
        // before each new request.
        settingVisibleLayout.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null background marks the unselected button of the pair, so tapping the button
            // that is already selected sends nothing. For example, with "on" styled pink, tapping
            // "off" sends "event" with "0".
            if (v.getBackground() == null) {
                String isAgreed = "1";
                // The on button sends "1" and the off button sends "0". The other three listeners
                // follow the same rule for their own type.
                if (v == eventOffButton) isAgreed = "0";
                requestSetNotice("event", isAgreed, v);
            }
        }
    };

    private View.OnClickListener comicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getBackground() == null) {
                String isAgreed = "1";
                if (v == comicOffButton) isAgreed = "0";
                requestSetNotice("comic", isAgreed, v);
            }
        }
    };

    private View.OnClickListener waitFreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getBackground() == null) {
                String isAgreed = "1";
                if (v == waitFreeOffButton) isAgreed = "0";
                requestSetNotice("wait", isAgreed, v);
            }
        }
    };

    private View.OnClickListener nightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getBackground() == null) {
                String isAgreed = "1";
                if (v == nightOffButton) isAgreed = "0";
                requestSetNotice("night", isAgreed, v);
            }
        }
    };

    /**
     * Styles one pair from the tapped or current button. The chosen button gets a solid background
     * (pink for on, gray for off) and white text. Its partner loses its background and gets gray
     * text, and the group gets a matching stroke border. If the view is not one of that type's two
     * buttons, nothing changes.
     */
    private void updateRadioState(View view, String type) {
        RadioButton targetView = (RadioButton) view;
        // All four drawables and both colors are fetched on every call, even though each branch
        // uses only some of them.
        Drawable selectedPinkRadio = getApplication().getResources().getDrawable(R.drawable.renewal_button_hotpink);
        Drawable selectedGrayRadio = getApplication().getResources().getDrawable(R.drawable.renewal_button_radius_main_gray);
        Drawable borderGrayRadio = getApplication().getResources().getDrawable(R.drawable.renewal_button_radius_stroke_main_gray);
        Drawable borderPinkRadio = getApplication().getResources().getDrawable(R.drawable.renewal_button_stroke_hotpink);
        int whiteColor = getApplication().getResources().getColor(R.color.white);
        int offGrayColor = getApplication().getResources().getColor(R.color.renewal_off_button_gray);
        if (type.equals("comic")) {
            if (targetView == comicOffButton) {
                targetView.setBackground(selectedGrayRadio);
                targetView.setTextColor(whiteColor);
                // Clearing the partner's background is what lets its click listener send a request
                // next time.
                comicOnButton.setBackground(null);
                comicOnButton.setTextColor(offGrayColor);
                comicNoticeGroup.setBackground(borderGrayRadio);
            } else if (targetView == comicOnButton) {
                targetView.setBackground(selectedPinkRadio);
                targetView.setTextColor(whiteColor);
                comicOffButton.setBackground(null);
                comicOffButton.setTextColor(offGrayColor);
                comicNoticeGroup.setBackground(borderPinkRadio);
            }
        } else if (type.equals("event")) {
            if (targetView == eventOffButton) {
                targetView.setBackground(selectedGrayRadio);
                targetView.setTextColor(whiteColor);
                eventOnButton.setBackground(null);
                eventOnButton.setTextColor(offGrayColor);
                eventNoticeGroup.setBackground(borderGrayRadio);
            } else if (targetView == eventOnButton) {
                targetView.setBackground(selectedPinkRadio);
                targetView.setTextColor(whiteColor);
                eventOffButton.setBackground(null);
                eventOffButton.setTextColor(offGrayColor);
                eventNoticeGroup.setBackground(borderPinkRadio);
            }
        } else if (type.equals("wait")) {
            if (targetView == waitFreeOffButton) {
                targetView.setBackground(selectedGrayRadio);
                targetView.setTextColor(whiteColor);
                waitFreeOnButton.setBackground(null);
                waitFreeOnButton.setTextColor(offGrayColor);
                waitFreeGroup.setBackground(borderGrayRadio);
            } else if (targetView == waitFreeOnButton) {
                targetView.setBackground(selectedPinkRadio);
                targetView.setTextColor(whiteColor);
                waitFreeOffButton.setBackground(null);
                waitFreeOffButton.setTextColor(offGrayColor);
                waitFreeGroup.setBackground(borderPinkRadio);
            }
        } else if (type.equals("night")) {
            if (targetView == nightOffButton) {
                targetView.setBackground(selectedGrayRadio);
                targetView.setTextColor(whiteColor);
                nightOnButton.setBackground(null);
                nightOnButton.setTextColor(offGrayColor);
                nightGroup.setBackground(borderGrayRadio);
            } else if (targetView == nightOnButton) {
                targetView.setBackground(selectedPinkRadio);
                targetView.setTextColor(whiteColor);
                nightOffButton.setBackground(null);
                nightOffButton.setTextColor(offGrayColor);
                nightGroup.setBackground(borderPinkRadio);
            }

        }
    }

    /**
     * Sends the notice change. On a true result it shows a confirmation toast, restyles the pair
     * at once, and starts a full reload. The type string is one of "event", "comic", "wait" or
     * "night", matching updateRadioState.
     */
    private void requestSetNotice(String type, String isAgreed, View v) {
        new AppVersionReport().requestSetNotice(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestCode, JSONObject resultJson) {
                // A null response only hides the toast message and leaves the pair styled as it
                // was.
                if (resultJson == null) {
                    hideToastMessage();
                    return;
                }
                Log.d("jsonstring", resultJson.toString());
                String jsonString = resultJson.toString();
                try {
                    // A missing "result" key throws a JSONException, which is logged below, and
                    // the pair keeps its old style.
                    if ((Boolean) resultJson.get("result")) {
                        Toast.makeText(activity, "변경되었습니다", Toast.LENGTH_SHORT).show();
                        updateRadioState(v, type);
                        reloadUserInfo();
                        if (type.equals("event")) {
                            // Only event changes open the agreement popup. It receives the
                            // response's "date" and the inverse of the event notice flag as it
                            // stands in the user data when this line runs.
                            String date = JsonMapper.parseStringMap(jsonString).get("date");
                            AgreementPopupFragment
                                    agreementPopupFragment = AgreementPopupFragment.newInstance(activity,
                                            date,
                                            !AppController.getUserData().isEventNotice());
                            // The tag "wait_free" prevents a second popup while one is already
                            // attached. In that case the new instance is just dropped.
                            if (getSupportFragmentManager().findFragmentByTag("wait_free") != null) {
                                return;
                            }

                            agreementPopupFragment.show(RenewalSettingActivity.this.getSupportFragmentManager(), "wait_free");
                        }
                    }
                } catch (JSONException e) {
                    Log.e("RequestSetNoticeYn", e.getMessage());
                }
            }
        }, type, isAgreed);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void reloadUserInfo() {
        showProgress();
        // Hiding the content with each request means the screen shows only the progress layout
        // until bindSettings finishes.
        settingVisibleLayout.setVisibility(View.GONE);
        new ApiRequestHandler().requestUserInfo(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler requestHandler, int reqCode, JSONObject result) {
                // A null result returns early, and so does a false result. In both cases the
                // progress layout stays visible and the content stays hidden.
                if (result == null) {
                    return;
                }
                // The shared response handling runs on the current activity before this screen
                // reads the result.
                AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), result);
                try {
                    Boolean resultValue = result.getBoolean("result");
                    if (resultValue) {
                        LeftResponseVO leftResponseVO = JsonMapper.parseObject(result.toString(), LeftResponseVO.class);
                        UserInfoVO userInfoVO = leftResponseVO.getUserInfo();
                        // The user info must be stored and synced before bindSettings runs,
                        // because bindSettings reads it back from AppController.
                        AppController.getInstance().setUserInfo(userInfoVO);
                        AppController.getInstance().syncUserDataFromUserInfo();
                        // The notice flags and phone number are copied into the user data only
                        // when receive info exists. Without it, bindSettings shows the values
                        // already stored there.
                        if (userInfoVO.getReceiveVO() != null) {
                            AppController.getUserData().setIsComicNotice(userInfoVO.getReceiveVO().isComicNotiYn());
                            AppController.getUserData().setIsEventNotice(userInfoVO.getReceiveVO().isEventNotiYn());
                            AppController.getUserData().setWaitFreeNotice(userInfoVO.getReceiveVO().isWaitFreeNotiYn());
                            AppController.getUserData().setNightNotice(userInfoVO.getReceiveVO().isNightNotiYn());
                            AppController.getUserData().setPhoneNumber(userInfoVO.getReceiveVO().getSmsTarget());
                        }
                        bindSettings(leftResponseVO);
                        // The progress layout is cleared only after bindSettings has revealed the
                        // content.
                        hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Deletes every folder in the app data directory except shared_prefs and files
    private void deleteInternalAppData() {
        File cache = getCacheDir();
        // The parent of the cache directory is the app's data directory, so every folder beside
        // the cache is visited too.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                // shared_prefs and files are skipped, so preferences and the files folder survive.
                // Each other entry has its files removed by deleteRecursively.
                if (!s.equals("shared_prefs") && !s.equals("files")) {
                    deleteRecursively(RenewalSettingActivity.this, new File(appDir, s));
                    Log.d("test", "File " + "/data/data/" + RenewalSettingActivity.this.getPackageName() + "/" + s + " FOLDER");
                }
            }
        }
    }

    // Same as deleteInternalAppData, for the app directory on external storage
    private void deleteExternalAppData() {
        File cache = getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, in which case
        // there is nothing to clear.
        if (cache == null) {
            return;
        }
        // The parent is the app's own directory on external storage, and the same skip rule
        // applies.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("shared_prefs") && !s.equals("files")) {
                    deleteRecursively(RenewalSettingActivity.this, new File(appDir, s));
                    Log.d("test", "File " + "/data/data/" + RenewalSettingActivity.this.getPackageName() + "/" + s + " FOLDER");
                }
            }
        }
    }

    // Deletes the files inside the directory tree; the directories themselves are kept
    public static void deleteRecursively(Context context, File fileOrDirectory) {
        // A null argument falls back to the context's cache directory. The second check returns
        // when that is null too.
        if (fileOrDirectory == null) {
            fileOrDirectory = context.getCacheDir();
        }
        if (fileOrDirectory == null) {
            return;
        }

        // listFiles gives null for a path that is not a readable directory. The exception that
        // follows is caught below, so such an entry is left in place.
        File[] files = fileOrDirectory.listFiles();
        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subdirectories are walked depth-first, so their files are removed before the
                    // loop moves to the next sibling.
                    deleteRecursively(context, files[i]);
                } else {
                    Log.d("test", files[i].getName() + "/ DELETED");
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }
    }

}
