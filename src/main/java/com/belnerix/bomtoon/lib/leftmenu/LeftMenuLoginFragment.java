/*
 * Drives the signed-in side menu: it inflates the layout, finds the views and wires each tap to a
 * screen, web page or server call, then fills the profile, coin, mileage and badge views from a
 * user-info response. requestUserInfo fetches that response, stores it app-wide and in userInfo,
 * and then calls updateUserInfoView, so the user figures appear only after that call succeeds. The
 * banner request runs once per view creation and sizes one banner from the window width. Mileage
 * conversion is a chain: a check call stores the balance in point, the popup builds its spinner
 * from point, and a successful transfer calls requestUserInfo again to refresh the figures. Many
 * handlers go through leftMenuActivity, which newInstance or onCreateView sets.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.data.LeftResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO;
import com.belnerix.bomtoon.lib.leftmenu.request.StoreUrlRequest;
import com.belnerix.bomtoon.lib.leftmenu.request.UserApiRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.history.RenewalHistoryActivity;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.setting.RenewalSettingActivity;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerNavigator;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are null until bindViews runs inside onCreateView; updateUserInfoView, the banner
 * code and the popups dereference them without null checks.
 */
public class LeftMenuLoginFragment extends Fragment {
    /**
     * Latest user data from requestUserInfo; null until the first successful response, and
     * updateUserInfoView does nothing while it is null.
     */
    private UserInfoVO userInfo;
    private View rootView;

    // 왼쪽 상단 -- 코인 포인트 정보
    private NestedScrollView scrollLayout;
    private TextView ownedCoinText;
    private TextView bonusCoinText;
    private TextView mileageText;
    private TextView expirationText;

    // 로그아웃
    private TextView logoutButton;
    // 프로필
    private ImageView profileImage;
    private CardView profileCircle;
    private ImageView loginTypeIcon;
    private TextView nameText;
    private TextView emailText;

    private TextView coinText;
    private ProgressBar coinProgress;

    private TextView coinChargeText;
    private TextView mileageChargeText;
    private TextView autoChargeBadge;
    private TextView autoChargeBadgeUsing;

    // 상단 메뉴 -- 설정 알람
    private ImageView settingButton;
    private ImageView alarmButton;
    private TextView giftBadge;
    private TextView couponBadge;
    private RelativeLayout giftLayout;
    private RelativeLayout myLibLayout;
    private RelativeLayout usageHistoryLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout couponLayout;

    // 배너
    private ImageView topBanner;
    private ImageView bottomBanner;

    // SNS
    private ImageView instagramButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView blogButton;

    // 마일리지 전환
    private Dialog changeMileageDialog;
    /**
     * Kept in a field so that a second failure message is not opened while one is still showing.
     */
    private Dialog messageDialog = null;
    /**
     * Mileage balance from the last requestCheckMileage response. The spinner options and the
     * 3000 check on the convert button are both built from this value.
     */
    private int point;
    private Spinner mileageSpinner;
    private ArrayAdapter<String> mileageAdapter;
    /**
     * Mileage amounts in the same order as the spinner labels, held as boxed Integer values in a
     * raw list; the convert button reads the entry at the spinner's selected position.
     */
    private ArrayList mileageValues;

    /**
     * Glide request manager bound to the host activity, created in onCreateView and used for both
     * the banner and the profile images.
     */
    private RequestManager requestManager;

    /**
     * Maps the "1" and "0" view-status strings of the banner response; showLogoutBanner compares
     * Show's value against them with equals.
     */
    private enum BannerEnable {
        Show("1"),
        Hidden("0");

        public final String value;

        BannerEnable(String value) {
            this.value = value;
        }

        public static BannerEnable fromValue(String value) {
            for (BannerEnable type : BannerEnable.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        public String getType() {
            return value;
        }
    }

    /**
     * Host activity used for window size, resources, dialogs and navigation.
     */
    private LeftMenuActivity leftMenuActivity;

    /**
     * The activity reference is set here, or taken from a LeftMenuActivity host when the view is
     * created. Click handlers and banner sizing dereference it.
     */
    public static LeftMenuLoginFragment newInstance(LeftMenuActivity activity) {
        LeftMenuLoginFragment fragment = new LeftMenuLoginFragment();
        fragment.setActivity(activity);
        return fragment;
    }

    /**
     * Looks up the views again from getView(), the view onCreateView returned, so the same views
     * get their click listeners set a second time.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.renewal_left_menu_login_fragment, container, false);
        // Fills the reference only when newInstance did not set it; a host of another type leaves
        // it null.
        if (leftMenuActivity == null && getActivity() instanceof LeftMenuActivity) {
            leftMenuActivity = (LeftMenuActivity) getActivity();
        }

        requestManager = com.bumptech.glide.Glide.with(getActivity());

        // Binding must come before loadLogoutBanner, whose callback writes into topBanner and
        // bottomBanner.
        bindViews(rootView);
        bindSnsButtons(rootView);

        loadLogoutBanner();

        return rootView;
    }

    /**
     * Requests the banner data once per view creation; the callback parses the JSON into
     * LogoutBannerVO and hands it to showLogoutBanner.
     */
    private void loadLogoutBanner() {
        new StoreUrlRequest().requestLeftBanners(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, final JSONObject jsonObj) {
                // A null body is ignored, and no banner is shown.
                if (jsonObj == null) return;

                LogoutBannerVO logoutBannerVO = JsonMapper.parseObject(jsonObj.toString(), LogoutBannerVO.class);
                logoutBannerVO.getBannerData();

                showLogoutBanner(logoutBannerVO);
            }
        });
    }

    private void showLogoutBanner(final LogoutBannerVO banner) {
        // leftMenuActivity is null only under a host other than LeftMenuActivity. Without it
        // there is no window to measure, so no banner is shown.
        if (leftMenuActivity == null) return;
        Display display = leftMenuActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Banner height is a fixed fraction of the display width while the width fills the parent:
        // a 1080-pixel-wide display gives (int) 371.9952 = 371 pixels.
        int height = (int) (size.x * 0.34444f);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        // At most one banner is filled. The top one is used when its status is "1", and the bottom
        // one only when the top is not shown. Any other status, including null, leaves both
        // banners untouched.
        if (BannerEnable.Show.getType().equals(banner.getBannerData().getTopViewStatus())) {
            topBanner.setLayoutParams(param);
            // Glide load and click listener are posted through rootView, so they run on the UI
            // thread in a later message than the layout change above.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = requestManager.load(banner.getBannerData().getTopImageUrl());
                    requestBuilder.dontAnimate();
                    // SOURCE keeps the downloaded original on disk, dontAnimate skips the fade-in,
                    // and no_image is shown until the load finishes.
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    requestBuilder.placeholder(R.drawable.no_image);
                    requestBuilder.into(topBanner);

                    topBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // true tells BannerNavigator the top banner was tapped; the bottom
                            // banner passes false.
                            BannerNavigator.handleLogoutBanner(leftMenuActivity, banner, true);
                        }
                    });
                }
            });
        } else if (BannerEnable.Show.getType().equals(banner.getBannerData().getBottomViewStatus())) {
            bottomBanner.setLayoutParams(param);
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = requestManager.load(banner.getBannerData().getBottomImageUrl());
                    requestBuilder.dontAnimate();
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    requestBuilder.placeholder(R.drawable.no_image);
                    requestBuilder.into(bottomBanner);

                    bottomBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerNavigator.handleLogoutBanner(leftMenuActivity, banner, false);
                        }
                    });
                }
            });

        }

    }

    /**
     * Results of the 1108 requests come back to the host activity instead, because they are
     * started on leftMenuActivity; nothing here goes beyond super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the signed-in user's data and redraws the menu with it; the mileage popup calls it
     * again after a transfer succeeds.
     */
    public void requestUserInfo() {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler();
        apiRequestHandler.requestUserInfo(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler handler, int result, JSONObject jsonObj) {
                if (jsonObj == null) return;

                // Shared response handling runs against the current foreground activity before the
                // result flag is checked, so it sees failed responses too.
                AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), jsonObj);

                try {
                    Log.d("getuiserinfo", jsonObj.toString());
                    // getBoolean throws JSONException when "result" is missing or not a boolean;
                    // the catch below logs it and the views stay as they were.
                    if (jsonObj.getBoolean("result")) {
                        LeftResponseVO leftResponseVO = JsonMapper.parseObject(jsonObj.toString(), LeftResponseVO.class);
                        userInfo = leftResponseVO.getUserInfo();

                        // The user object is stored app-wide first and synced into the user-data
                        // store before the notification fields of that store are set below.
                        AppController.getInstance().setUserInfo(userInfo);
                        AppController.getInstance().syncUserDataFromUserInfo();

                        // Notification settings and the SMS target are copied only when the
                        // response carries a receive object; otherwise the earlier values stay.
                        if (userInfo.getReceiveVO() != null) {
                            AppController.getUserData().setIsComicNotice(userInfo.getReceiveVO().isComicNotiYn());
                            AppController.getUserData().setIsEventNotice(userInfo.getReceiveVO().isEventNotiYn());
                            AppController.getUserData().setWaitFreeNotice(userInfo.getReceiveVO().isWaitFreeNotiYn());
                            AppController.getUserData().setNightNotice(userInfo.getReceiveVO().isNightNotiYn());
                            AppController.getUserData().setPhoneNumber(userInfo.getReceiveVO().getSmsTarget());
                        }

                        refreshUserInfoView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void refreshUserInfoView() {
        updateUserInfoView();
    }

    /**
     * Finds every view of the layout through IdResources and attaches the click handlers; an id
     * absent from the layout gives null and a NullPointerException at its setOnClickListener call.
     */
    private void bindViews(View rootView) {
        // 왼쪽 상단 -- 코인 포인트 정보
        scrollLayout = (NestedScrollView) rootView.findViewById(IdResources.scroll_layout);
        ownedCoinText = (TextView) rootView.findViewById(IdResources.tv_owned_coin);
        bonusCoinText = (TextView) rootView.findViewById(IdResources.tv_bonus_coin);
        mileageText = (TextView) rootView.findViewById(IdResources.tv_mileage);
        expirationText = (TextView) rootView.findViewById(IdResources.tv_expiration_dday);

        // 로그아웃
        logoutButton = (TextView) rootView.findViewById(IdResources.textview_logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLogout();
            }
        });

        // 프로필
        profileImage = (ImageView) rootView.findViewById(IdResources.imageview_profile);
        profileCircle = (CardView) rootView.findViewById(IdResources.layout_circle_image);
        loginTypeIcon = (ImageView) rootView.findViewById(IdResources.login_type_icon);
        nameText = (TextView) rootView.findViewById(IdResources.textview_name);
        emailText = (TextView) rootView.findViewById(IdResources.textview_email);
        coinText = (TextView) rootView.findViewById(IdResources.textview_coin);
        coinProgress = (ProgressBar) rootView.findViewById(IdResources.pb_left_coin_progress);
        coinChargeText = (TextView) rootView.findViewById(IdResources.textview_coin_charge);
        mileageChargeText = (TextView) rootView.findViewById(IdResources.textview_mileage_charge);
        coinChargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the charge screen on the host with an analytics payment bundle whose
                // second field is "left_menu".
                leftMenuActivity.openChargeWithEventUrl(leftMenuActivity, AnalyticsLogger.createPaymentBundle("", "left_menu", "", "", ""));
            }
        });

        autoChargeBadge = (TextView) rootView.findViewById(IdResources.auto_charge_badge);
        autoChargeBadgeUsing = (TextView) rootView.findViewById(IdResources.auto_charge_badge_using);
        // Only autoChargeBadge gets the listener; updateUserInfoView shows either it or
        // autoChargeBadgeUsing, never both.
        autoChargeBadge.setOnClickListener(autoChargeClickListener);

        mileageChargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Balance is fetched fresh from the server before the conversion popup opens,
                // rather than taken from userInfo.
                requestCheckMileage();
            }
        });

        expirationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and shown before its content is added; the
                // content is 80% of the screen wide, 864 pixels on a 1080-pixel-wide display.
                Dialog dialog = new Dialog(getActivity());
                dialog.show();

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        (int) (getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.viewer_popup_bottom_button, null);

                ImageView close = (ImageView) view.findViewById(IdResources.popup_close);
                TextView contentTitle = (TextView) view.findViewById(IdResources.content_title);
                TextView submitBtn = (TextView) view.findViewById(IdResources.bottom_button);

                // Message resource is rendered as HTML, so markup in it becomes styled text; both
                // the button and the close icon only dismiss.
                contentTitle.setText(Html.fromHtml(leftMenuActivity.getResources().getString(R.string.renewal_bonus_expired_message)));
                submitBtn.setText("확  인");

                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.addContentView(view, params);
            }
        });

        // 상단 메뉴 -- 설정 알람
        alarmButton = rootView.findViewById(IdResources.alarm_btn);
        settingButton = rootView.findViewById(IdResources.setting_btn);

        // 하단 메뉴
        questionLayout = (RelativeLayout) rootView.findViewById(IdResources.layout_question);
        noticeLayout = (RelativeLayout) rootView.findViewById(IdResources.layout_notice);
        giftLayout = (RelativeLayout) rootView.findViewById(IdResources.layout_gift);
        couponLayout = (RelativeLayout) rootView.findViewById(IdResources.layout_coupon);
        giftBadge = (TextView) rootView.findViewById(IdResources.tv_giftbox_new_badge);
        couponBadge = (TextView) rootView.findViewById(IdResources.tv_coupon_new_badge);

        // 내서재 이용내역
        myLibLayout = rootView.findViewById(IdResources.layout_mylib);
        usageHistoryLayout = rootView.findViewById(IdResources.layout_usehis);

        topBanner = (ImageView) rootView.findViewById(IdResources.iv_top_banner);
        bottomBanner = (ImageView) rootView.findViewById(IdResources.iv_bottom_banner);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalSettingActivity.launch(leftMenuActivity);
            }
        });


        // Opens BoxListActivity with the "alram" key as it stands and a Korean title.
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxListActivity.startBox(getActivity(),"alram", "알림");
            }
        });

        myLibLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RenewalMyLibraryActivity.class);
                intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
                startActivity(intent);
            }
        });

        // History opens on the charge-history view, passed under the Globals.historyType key.
        usageHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RenewalHistoryActivity.class);
                intent.putExtra(Globals.historyType, Globals.chargeHistoryText);
                startActivity(intent);
            }
        });

        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                Log.d("webview url", Globals.getInstance().faq());
                intent.putExtra("url", Globals.getInstance().faq());
                intent.putExtra("title", "고객센터");
                // Request code 1010 comes back to this fragment. onActivityResult passes it on to super.
                startActivityForResult(intent, 1010);
            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same web view and request code as the FAQ entry, with the notice page URL and
                // title.
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                Log.d("webview url", Globals.getInstance().notice());
                intent.putExtra("url", Globals.getInstance().notice());
                intent.putExtra("title", "공지사항");
                startActivityForResult(intent, 1010);
            }
        });

        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftListActivity.startGiftList(getActivity());
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the host's gift web view.
                leftMenuActivity.openGiftWebView();
                AnalyticsLogger.createLoginBundle("coupon_page", "", "", "");
            }
        });
    }

    /**
     * Each social button opens a fixed web address through AppUtil.openUrl with the host activity.
     */
    private void bindSnsButtons(View rootView) {
        instagramButton = (ImageView) rootView.findViewById(IdResources.image_button_instagram);
        facebookButton = (ImageView) rootView.findViewById(IdResources.image_button_facebook);
        twitterButton = (ImageView) rootView.findViewById(IdResources.image_button_twitter);
        blogButton = (ImageView) rootView.findViewById(IdResources.image_button_blog);

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openUrl(leftMenuActivity, "https://www.instagram.com/examplestudio/");
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openUrl(leftMenuActivity, "https://www.facebook.com/examplestudio");
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openUrl(leftMenuActivity, "https://twitter.com/examplestudio");
            }
        });

        blogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openUrl(leftMenuActivity, "https://blog.naver.com/examplestudio");
            }
        });

    }

    /**
     * Tap on the auto-charge badge: without auto charge it starts sign-up, with it it opens the
     * management page. The branch is chosen from the app-wide user data, not from userInfo.
     */
    private View.OnClickListener autoChargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used only by the sign-up path that starts the charge screen.
            String url = Globals.getInstance().paymentCharge();

            if (!AppController.getUserData().isAutoCharge()) {
                // One build, identified by its package name, gets a confirm dialog instead of the
                // in-app charge screen; confirming opens a guide page and cancel only closes the
                // dialog.
                if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.tstore")) {
                    AlertDialog.Builder mDialog = new AlertDialog.Builder(leftMenuActivity);

                    // Not cancelable, so back or a tap outside does not close it; one of the two
                    // buttons must be chosen.
                    mDialog.setCancelable(false);
                    mDialog.setTitle(R.string.renewal_tstore_auto_charge_title);
                    mDialog.setMessage(R.string.renewal_tstore_auto_charge_message);
                    mDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.openUrl(leftMenuActivity, "https://examplestudio.example/event/AutoGuide");
                        }
                    });

                    mDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    mDialog.show();
                } else {
                    Intent intent = new Intent(leftMenuActivity, RenewalChargeActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", leftMenuActivity.getResources().getString(R.string.renewal_auto_apply));
                    intent.putExtra("t", "a");

                    // Started from the host activity with code 1108, so the result goes to that
                    // activity, not to this fragment's onActivityResult.
                    leftMenuActivity.startActivityForResult(intent, 1108);
                }
            } else {
                String autoChargeUrl = Globals.getInstance().myAutoCharge();

                Intent intent = new Intent(leftMenuActivity, RenewalWebViewActivity.class);
                intent.putExtra("url", autoChargeUrl);
                // Title is the user's view-status text followed by a fixed suffix resource; it
                // reads userInfo, which requestUserInfo sets.
                intent.putExtra("title", userInfo.getViewStatusText() + leftMenuActivity.getResources().getString(R.string.renewal_use_text));
                leftMenuActivity.startActivityForResult(intent, 1108);
            }
        }
    };


    /**
     * Copies userInfo into the views and makes the scroll layout visible; it does nothing until
     * the first successful requestUserInfo.
     */
    public void updateUserInfoView() {
        if (userInfo != null) {
            scrollLayout.setVisibility(View.VISIBLE);
            ownedCoinText.setText(String.valueOf(userInfo.getCoins()));
            bonusCoinText.setText(String.valueOf(userInfo.getBronzeCoin()));
            mileageText.setText(String.valueOf(userInfo.getPoint()));

            String bronzeStatusText = leftMenuActivity.getResources().getString(R.string.renewal_expiration_dday);
            // Format resource takes the bronze date as its single argument, and the result is
            // rendered as HTML.
            String bronzeExText = String.format(bronzeStatusText, userInfo.getBronzeDate());
            expirationText.setText(Html.fromHtml(bronzeExText));

            //보관함 new 표시
            giftBadge.setVisibility(userInfo.isGift() ? View.VISIBLE : View.GONE);
            //쿠폰 new 표시
            couponBadge.setVisibility(userInfo.isNewCoupon() ? View.VISIBLE : View.GONE);

            // An empty image path skips loading, leaving the profile circle as it was.
            if (!"".equals(userInfo.getuImg())) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Profile size is a fifth of the display width: 1080 pixels gives w = 216.
                        Display display = leftMenuActivity.getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        final int w = (int) (size.x * 0.2f);

                        // A path containing ".gif" in any letter case is loaded as an animated
                        // GIF; every other path loads as a bitmap.
                        if (userInfo.getuImg().toLowerCase().contains(".gif")) {
                            profileCircle.setVisibility(View.VISIBLE);
                            GifTypeRequest<String> requestBuilder = requestManager.load(userInfo.getuImg()).asGif();
                            requestBuilder.dontAnimate();
                            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                            requestBuilder.placeholder(R.drawable.no_image);
                            requestBuilder.into(new com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable>(profileImage) {
                                @Override
                                protected void setResource(com.bumptech.glide.load.resource.gif.GifDrawable resource) {
                                    FrameLayout.LayoutParams params;
                                    // Shorter side of the first frame is fitted to w and the
                                    // longer side scaled to keep the ratio, multiplying before the
                                    // integer division. With w = 216, a 400x200 GIF becomes
                                    // 432x216, a 200x400 one 216x432 and a square one 216x216.
                                    if (resource.getFirstFrame().getWidth() > resource.getFirstFrame().getHeight()) {
                                        params = new FrameLayout.LayoutParams(w * resource.getFirstFrame().getWidth() / resource.getFirstFrame().getHeight(), w);
                                        profileImage.setLayoutParams(params);
                                        profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                        profileImage.setImageDrawable(resource);
                                        // A plain ImageViewTarget does not start the animation
                                        // itself, so the GIF is started by hand once it is set.
                                        resource.start();
                                    } else if (resource.getFirstFrame().getWidth() < resource.getFirstFrame().getHeight()) {
                                        params = new FrameLayout.LayoutParams(w, w * resource.getFirstFrame().getHeight() / resource.getFirstFrame().getWidth());
                                        profileImage.setLayoutParams(params);
                                        profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                        profileImage.setImageDrawable(resource);
                                        resource.start();

                                    } else {
                                        params = new FrameLayout.LayoutParams(w, w);
                                        profileImage.setLayoutParams(params);
                                        profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                        profileImage.setImageDrawable(resource);
                                        resource.start();
                                    }
                                }
                            });
                        } else {
                            // Bitmaps are center-cropped and wrapped in a RoundedBitmapDrawable;
                            // the circle is made visible only when the bitmap arrives.
                            com.bumptech.glide.BitmapTypeRequest<String> requestBuilder = requestManager.load(userInfo.getuImg()).asBitmap();
                            requestBuilder.centerCrop();
                            requestBuilder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(profileImage) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    androidx.core.graphics.drawable.RoundedBitmapDrawable drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(leftMenuActivity.getResources(), resource);

                                    profileCircle.setVisibility(View.VISIBLE);
                                    profileImage.setImageDrawable(drawable);
                                }
                            });
                        }
                    }
                });
            }
            // Icon is made visible first, then each branch picks a drawable or hides it again:
            // "f", "g", "n" and "k" each map to one drawable, and an empty or any other value
            // hides it.
            loginTypeIcon.setVisibility(View.VISIBLE);
            if ("".equals(userInfo.getLoginType())) {
                loginTypeIcon.setVisibility(View.GONE);
            } else if ("f".equals(userInfo.getLoginType())) {
                loginTypeIcon.setImageResource(R.drawable.faceb);
            } else if ("g".equals(userInfo.getLoginType())) {
                loginTypeIcon.setImageResource(R.drawable.google);
            } else if ("n".equals(userInfo.getLoginType())) {
                loginTypeIcon.setImageResource(R.drawable.naver);
            } else if ("k".equals(userInfo.getLoginType())) {
                loginTypeIcon.setImageResource(R.drawable.kakao);
            } else {
                loginTypeIcon.setVisibility(View.GONE);
            }

            // 로그인 타입 아이콘을 원형으로 표시
            loginTypeIcon.setBackground(new ShapeDrawable(new OvalShape()));

            if (Build.VERSION.SDK_INT >= 21) {
                loginTypeIcon.setClipToOutline(true);
            }

            nameText.setText(userInfo.getuNm());
            emailText.setText(userInfo.getuId());
            // Shows the all-coin total; owned and bonus coins are shown separately above.
            coinText.setText(String.valueOf(userInfo.getAllCoin()));

            // Exactly one of the two badges is visible, chosen by userInfo's auto-charge flag.
            if (userInfo.isAutoCharge()) {
                autoChargeBadgeUsing.setVisibility(View.VISIBLE);
                autoChargeBadge.setVisibility(View.GONE);
            } else {
                autoChargeBadgeUsing.setVisibility(View.GONE);
                autoChargeBadge.setVisibility(View.VISIBLE);
            }

            // true hides the progress bar and shows the coin text, marking the data as loaded.
            setCoinLoading(true);

            // Any nonzero alarm count shows the new badge; the badge view is looked up by id on
            // each call.
            if (userInfo.getMyAlarmCnt() != 0) {
                rootView.findViewById(IdResources.textview_new_badge).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(IdResources.textview_new_badge).setVisibility(View.GONE);
            }
        }
    }

    public void setActivity(LeftMenuActivity activity) {
        this.leftMenuActivity = activity;
    }

    /**
     * Asks the server to end the session; nothing changes locally on a null body, a false result
     * or a missing result flag.
     */
    private void requestLogout() {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler();
        apiRequestHandler.requestLogout(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler handler, int result, JSONObject jsonObj) {
                if (jsonObj == null) return;

                // Shared response handling runs first, as in requestUserInfo.
                AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), jsonObj);

                try {
                    // Local logout runs only after the server reports success. Session and
                    // cached responses are cleared before this activity is finished and the left
                    // menu is opened again.
                    if (jsonObj.getBoolean("result")) {
                        BaseActivity.clearLogin();
                        Toast.makeText(AppController.getInstance().getRenewMainActivity(), R.string.msg_logout, Toast.LENGTH_SHORT).show();
                        leftMenuActivity.finish();
                        leftMenuActivity.openLeftMenu();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Gets the convertible mileage from the server: a true result opens the conversion popup, a
     * false one with need_login asks for sign-in, and any other response shows the server's
     * message.
     */
    private void requestCheckMileage() {
        UserApiRequest userApiRequest = new UserApiRequest();
        userApiRequest.requestCheckMileage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, final JSONObject jsonObj) {
                if (jsonObj == null) return;

                String stringResult = jsonObj.toString();
                Log.d("RequestCheckMileage", stringResult);
                // Values are read as strings: only "true" in any letter case parses to true, and a
                // missing key gives false.
                Map<String, String> resultObj = JsonMapper.parseStringMap(stringResult);

                boolean result = Boolean.parseBoolean(resultObj.get("result"));
                boolean needLogin = Boolean.parseBoolean(resultObj.get("need_login"));
                if (result) {
                    // Stored before the popup opens, because the popup's spinner and convert
                    // button read this field.
                    point = Integer.valueOf(resultObj.get("point"));
                    showChangeMileagePopup();
                } else if (!result && needLogin) {
                    leftMenuActivity.showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String returnValue) {

                        }

                        @Override
                        public void onFailure(String returnValue) {

                        }
                    }, AnalyticsLogger.createLoginBundle("left_menu", "", "", ""));
                } else {
                    // Returns while an earlier message is still showing, so repeated taps do not
                    // stack dialogs.
                    if (messageDialog != null && messageDialog.isShowing()) {
                        return;
                    }

                    // Same popup layout as the expiry notice, with the server's message as its
                    // text and both buttons dismissing it.
                    messageDialog = new Dialog(getActivity());
                    messageDialog.show();

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            (int) (getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.viewer_popup_bottom_button, null);

                    ImageView close = (ImageView) view.findViewById(IdResources.popup_close);
                    TextView contentTitle = (TextView) view.findViewById(IdResources.content_title);
                    TextView submitBtn = (TextView) view.findViewById(IdResources.bottom_button);

                    contentTitle.setText(resultObj.get("message"));
                    submitBtn.setText("확  인");

                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });

                    messageDialog.addContentView(view, params);
                }
            }
        });
    }

    /**
     * true shows the coin text and hides the progress bar (INVISIBLE keeps its space); false shows
     * the bar and removes the text from the layout. Does nothing before the views are bound.
     */
    private void setCoinLoading(boolean hasData) {
        if (coinProgress != null && coinText != null) {
            coinProgress.setVisibility(hasData ? View.INVISIBLE : View.VISIBLE);
            coinText.setVisibility(hasData ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Opens the conversion dialog; a call while one is already showing returns early.
     */
    private void showChangeMileagePopup() {
        if (changeMileageDialog != null && changeMileageDialog.isShowing()) return;

        changeMileageDialog = new Dialog(getActivity());
        // Dialog is shown before its content is added, like the other popups here, and the content
        // is 80% of the screen wide.
        changeMileageDialog.show();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_change_mileage_renewal, null);

        ImageView close = (ImageView) view.findViewById(IdResources.imageview_popup_close);
        TextView mileageTextView = (TextView) view.findViewById(IdResources.mileage_textview);
        TextView changeBtn = (TextView) view.findViewById(IdResources.change_coin_button);
        // Spinner field must be set before setupMileageSpinner fills it; each new popup replaces
        // it.
        mileageSpinner = (Spinner) view.findViewById(IdResources.mileage_spinner);

        close.setOnClickListener(popupClickListener);
        changeBtn.setOnClickListener(popupClickListener);

        changeMileageDialog.addContentView(view, params);

        // Balance label uses userInfo's point from the last user-info load, while the options come
        // from the point field set by the check call, so the two can differ.
        mileageTextView.setText(formatCoin(userInfo.getPoint()) + "M");

        setupMileageSpinner();
    }

    /**
     * Shared by the close icon and the convert button, told apart by view id.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == IdResources.imageview_popup_close) {
                changeMileageDialog.dismiss();
            } else if (v.getId() == IdResources.change_coin_button) {
                // A signed-out user gets the login dialog instead of a transfer.
                if (!AppController.getUserData().isLogin()) {
                    leftMenuActivity.showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String returnValue) {

                        }

                        @Override
                        public void onFailure(String returnValue) {

                        }
                    }, AnalyticsLogger.createLoginBundle("left_menu", "", "", ""));
                } else if (point < 3000) {
                    // Below 3000 there is no option to convert, so only the shortage message is
                    // shown.
                    AppUtil.showResMessage(getActivity(), R.string.renewal_mileage_change_lack);
                } else if (point >= 3000) {
                    // Spinner positions line up with mileageValues, so position 0 is 3000; the
                    // cast unboxes the stored Integer.
                    int position = mileageSpinner.getSelectedItemPosition();
                    int mileageValue = (int) mileageValues.get(position);

                    UserApiRequest userApiRequest = new UserApiRequest();
                    userApiRequest.requestTransMileage(new JsonResponseHandler.ResultCallback() {
                        @Override
                        public void onResult(int statusCode, final JSONObject jsonObj) {
                            if (jsonObj == null) return;

                            String stringResult = jsonObj.toString();
                            Log.d("RequestTransMileage", stringResult);
                            Map<String, String> resultObj = JsonMapper.parseStringMap(stringResult);

                            boolean result = Boolean.parseBoolean(resultObj.get("result"));

                            // On success the popup closes and requestUserInfo reloads coins and
                            // mileage; on failure the popup stays open and the message is shown
                            // both through AppUtil and as a toast.
                            if (result) {
                                changeMileageDialog.dismiss();
                                AppUtil.showMessage(getActivity(), resultObj.get("message"));

                                requestUserInfo();
                            } else {
                                AppUtil.showMessage(getActivity(), resultObj.get("message"));
                                Toast.makeText(leftMenuActivity, resultObj.get("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mileageValue);
                }
            }
        }
    };

    /**
     * Fills the spinner with multiples of 200 from 3000 up to the balance. count = point / 200
     * drops the remainder, so point 3500 gives count 17 and options 3000, 3200 and 3400 (i = 15,
     * 16, 17); point 3000 gives the single option 3000.
     */
    private void setupMileageSpinner() {
        // 최소 3000마일부터
        if (point >= 3000) {
            mileageValues = new ArrayList();
            ArrayList<String> mileageStr = new ArrayList<String>();
            int count = point / 200;
            String textFormat = leftMenuActivity.getResources().getString(R.string.renewal_mileage_label_text);
            // Each label is built from the formatted amount and i; values and labels are added in
            // the same step so their indexes match.
            for (int i = 15; i <= count; i += 1) {
                mileageValues.add(i * 200);
                mileageStr.add(String.format(textFormat, formatCoin(i * 200), String.valueOf(i)));
            }

            // Each row uses mileage_spinner_item with the text placed in textview_spinner_item;
            // the labels are added after setAdapter, and addAll notifies the spinner.
            mileageAdapter = new ArrayAdapter<String>(getContext(), R.layout.mileage_spinner_item, IdResources.textview_spinner_item);

            mileageSpinner.setAdapter(mileageAdapter);
            mileageAdapter.addAll(mileageStr);

            // 스피너 드롭다운 높이 제한
            try {
                // Reads Spinner's private mPopup by reflection and, when it is a ListPopupWindow,
                // caps the dropdown at 700 pixels. If the field is missing, inaccessible or of
                // another type, the error is logged and the default height stays.
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);

                android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(mileageSpinner);
                popupWindow.setHeight(700);
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                Log.d("spinner size Exception", e.getMessage());
            }
        } else {
            // Reached when point is under 3000; the dialog is already showing by then, with no
            // spinner options.
            Toast.makeText(leftMenuActivity, leftMenuActivity.getResources().getString(R.string.renewal_mileage_lack_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats with a DecimalFormat pattern taken from a string resource, read through the
     * application context, so it does not depend on leftMenuActivity.
     */
    private String formatCoin(int coin) {
        String textFormat = AppController.getInstance().getApplicationContext().getResources().getString(R.string.format_decimal_coin);
        return new DecimalFormat(textFormat).format(coin);
    }
}
