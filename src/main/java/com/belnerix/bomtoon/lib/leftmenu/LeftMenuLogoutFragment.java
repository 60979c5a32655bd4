/*
 * Builds the left menu shown while logged out. onCreateView inflates the layout, resolves the host
 * LeftMenuActivity, wires the menu rows and social buttons, and starts a banner request whose
 * result goes to showBanner. Rows that need an account go through the host's login dialog, while
 * the notice and FAQ rows open a web view directly. The click handlers and the banner code share
 * the host reference in activity and the stored rootView, so both must be set before loadBanner
 * runs.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.request.StoreUrlRequest;
import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.history.RenewalHistoryActivity;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerNavigator;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONObject;

/**
 * Left menu content shown while logged out. The host LeftMenuActivity is set through
 * newInstance or setActivity, or taken from the host when the view is created. The click
 * handlers and showBanner depend on it.
 */
public class LeftMenuLogoutFragment extends Fragment
{

    /**
     * Host used by every click handler and by showBanner. It is set by newInstance or setActivity,
     * or in onCreateView. While it is null, showBanner returns without drawing anything.
     */
    private LeftMenuActivity activity;
    private LinearLayout loginLayout;
    private RelativeLayout giftLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout questionLayout;

    private RelativeLayout myLibraryLayout;
    private RelativeLayout useHistoryLayout;

    private ImageView instagramButton;

    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView blogButton;
    /**
     * Reassigned from Glide.with(activity) inside each posted banner runnable, just before that
     * banner's image load.
     */
    private RequestManager glideManager;


    /**
     * 배너 노출 여부를 나타내는 enum
     */
    private enum BannerEnable {
        /**
         * Maps the server's view-status strings: "1" means show a banner and "0" means hide it.
         */
        Show("1"), Hidden("0");
        public final String value;

        BannerEnable(String value) {
            this.value = value;
        }

        /**
         * Linear search over both constants. Any other string, including null, returns null
         * because value.equals(null) is false.
         */
        public static BannerEnable fromValue(String value) {
            for(BannerEnable bannerEnable : values()) {
                if (bannerEnable.value.equals(value)) {
                    return bannerEnable;
                }

            }
            return null;
        }

        public String getType() {
            return value;
        }
    };


    /**
     * Targets of showBanner. Each gets a height, image and click handler only when its status is
     * "1".
     */
    private ImageView topBannerView;
    private ImageView bottomBannerView;
    /**
     * Kept from onCreateView so showBanner can post its image loading onto this view's UI queue.
     */
    private View rootView;

    /**
     * Each of the four social icons opens its own fixed external page through AppUtil.openUrl,
     * passing the host activity as context.
     */
    private void bindSnsButtons(View view) {
        instagramButton = (ImageView)view.findViewById(com.belnerix.bomtoon.lib.IdResources.image_button_instagram);
        facebookButton = (ImageView)view.findViewById(com.belnerix.bomtoon.lib.IdResources.image_button_facebook);
        twitterButton = (ImageView)view.findViewById(com.belnerix.bomtoon.lib.IdResources.image_button_twitter);
        blogButton = (ImageView)view.findViewById(com.belnerix.bomtoon.lib.IdResources.image_button_blog);

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openUrl(activity, "https://www.instagram.com/example_account/");
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openUrl(activity, "https://www.facebook.com/example.page");
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openUrl(activity, "https://twitter.com/example_account");
            }
        });

        blogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openUrl(activity, "https://blog.naver.com/example_blog");
            }
        });
    }


    /**
     * Binds the menu rows and the banner views. Rows that need an account go through
     * showLoginDialog and only act in onSuccess. A failed or cancelled login leaves the
     * menu open.
     */
    private void bindMenuButtons(View view)
    {
        // The plain login row only closes the menu after a successful login. Its login bundle
        // starts with "left_menu", like the library and history rows.
        loginLayout = (LinearLayout)view.findViewById(com.belnerix.bomtoon.lib.IdResources.layout_button_login);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String param) {
                        activity.finish();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                }, AnalyticsLogger.createLoginBundle("left_menu", "", "", ""));

            }
        });

        giftLayout = (RelativeLayout)view.findViewById(com.belnerix.bomtoon.lib.IdResources.layout_gift);
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String param) {
                        // finish() only schedules the menu to close, so openGiftList still runs on
                        // the same host instance and the gift list opens as the menu goes away.
                        activity.finish();
                        activity.openGiftList();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                }, AnalyticsLogger.createLoginBundle("gift_page", "", "", ""));

            }
        });

        couponLayout = (RelativeLayout)view.findViewById(com.belnerix.bomtoon.lib.IdResources.layout_coupon);
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String param) {
                        // Same order as the gift row: the menu is scheduled to close, then the
                        // host opens the gift web view.
                        activity.finish();
                        activity.openGiftWebView();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                }, AnalyticsLogger.createLoginBundle("coupon_page", "", "", ""));

            }
        });

        // Notice and FAQ need no login. Both open RenewalWebViewActivity with a URL from Globals
        // and a fixed title, and both use request code 0x03f2.
        noticeLayout = (RelativeLayout)view.findViewById(com.belnerix.bomtoon.lib.IdResources.layout_notice);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                Log.d("webview url", Globals.getInstance().notice());
                intent.putExtra("url", Globals.getInstance().notice());
                intent.putExtra("title", "공지사항");
                startActivityForResult(intent, 0x03f2);
            }
        });

        questionLayout =  (RelativeLayout)view.findViewById(com.belnerix.bomtoon.lib.IdResources.layout_question);
        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                Log.d("webview url", Globals.getInstance().faq());
                intent.putExtra("url", Globals.getInstance().faq());
                intent.putExtra("title", "고객센터");
                startActivityForResult(intent, 0x03f2);
            }
        });

        // Unlike the gift and coupon rows, the library and history rows start their screen without
        // finishing the menu, so pressing back returns to it.
        myLibraryLayout =  (RelativeLayout)view.findViewById(com.belnerix.bomtoon.lib.IdResources.layout_mylib);
        myLibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String param) {
                        Intent intent  = new Intent(getContext(), RenewalMyLibraryActivity.class);
                        intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                }, AnalyticsLogger.createLoginBundle("left_menu", "", "", ""));



            }
        });

        useHistoryLayout =  (RelativeLayout)view.findViewById(com.belnerix.bomtoon.lib.IdResources.layout_usehis);
        useHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String param) {
                        Intent intent = new Intent(getActivity(), RenewalHistoryActivity.class);
                        intent.putExtra(Globals.historyType, Globals.chargeHistoryText);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                }, AnalyticsLogger.createLoginBundle("left_menu", "", "", ""));


            }
        });


        // The banner views are only looked up here. showBanner sets their size, image and click
        // handler later, once the banner response arrives.
        topBannerView = (ImageView)view.findViewById(com.belnerix.bomtoon.lib.IdResources.iv_top_banner);
        bottomBannerView = (ImageView)view.findViewById(com.belnerix.bomtoon.lib.IdResources.iv_bottom_banner);
    }

    /**
     * Use this instead of the bare constructor. Otherwise activity is taken from a
     * LeftMenuActivity host, and stays null under any other host so showBanner does nothing.
     */
    public static LeftMenuLogoutFragment newInstance(LeftMenuActivity activity) {
        LeftMenuLogoutFragment f = new LeftMenuLogoutFragment();

        f.setActivity(activity);

        return f;
    }

    /**
     * 배너 이미지 정보를 불러오는 함수
     */
    private void loadBanner() {
        // The JSON response is mapped to LogoutBannerVO with JsonMapper and handed to showBanner.
        StoreUrlRequest request = new StoreUrlRequest();
        request.requestLeftBanners(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int rc, JSONObject response) {
                LogoutBannerVO banner = JsonMapper.parseObject(response.toString(), LogoutBannerVO.class);
                banner.getBannerData();

                // 배너 이미지를 보여주는 함수
                showBanner(banner);
            }
        });
    }

    /**
     *  배너 이미지를 보여주는 함수
     */
    private void showBanner(final LogoutBannerVO banner) {
        // Without a host there is no window to measure and no context for Glide, so no banner is
        // shown.
        if (activity == null) return;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);


        // Banner height follows screen width at a ratio of about 0.344. On a 1080 px wide display,
        // 1080 × 0.34444 ≈ 371.995, which the int cast truncates to 371.
        final int bannerHeight = (int) (outSize.x * 0.34444f);
        // Full width with the computed height, shared by whichever banner is shown.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);

        // The top banner wins: the bottom banner is checked only when the top status is not "1",
        // so at most one banner shows per load. Calling equals on the constant keeps a null status
        // from throwing and treats it as hidden.
        if (BannerEnable.Show.getType().equals(banner.getBannerData().getTopViewStatus()) ) {
            // 상위 배너 이미지가 사용가능 할경우
            topBannerView.setLayoutParams(params);

            // Loading the image and setting the listener are posted to the root view, so they run
            // on the UI thread after the new layout params.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // If Glide.with throws, the runnable stops. The banner keeps its new height
                    // but has no image and no click handler.
                    try {
                        glideManager = Glide.with(activity);
                    } catch (Exception e) { return; }
                    DrawableTypeRequest<String> requestBuilder = glideManager.load(banner.getBannerData().getTopImageUrl());
                    // Disables the fade-in, caches the original source on disk, and shows no_image
                    // until the download finishes.
                    requestBuilder.dontAnimate();
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    requestBuilder.placeholder(R.drawable.no_image);
                    requestBuilder.into(topBannerView);

                    // The flag passed to handleLogoutBanner is true here and false for the bottom
                    // banner, so BannerNavigator can tell the two apart.
                    topBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BannerNavigator.handleLogoutBanner(activity, banner, true);
                        }
                    });
                }
            });


        } else if(BannerEnable.Show.getType().equals(banner.getBannerData().getBottomViewStatus())){
            // 하위 배너 이미지가 사용가능 할경우
            bottomBannerView.setLayoutParams(params);
            // Same steps as the top banner, using the bottom image URL and a false flag.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        glideManager = Glide.with(activity);
                    } catch (Exception e) { return; }
                    DrawableTypeRequest<String> requestBuilder = glideManager.load(banner.getBannerData().getBottomImageUrl());
                    requestBuilder.dontAnimate();
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    requestBuilder.placeholder(R.drawable.no_image);
                    requestBuilder.into(bottomBannerView);

                    bottomBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BannerNavigator.handleLogoutBanner(activity, banner, false);
                        }
                    });
                }
            });

        }

    }


    /**
     * Nothing is rebound here, so call it before onCreateView for the listeners and banner code to
     * see the host.
     */
    public void setActivity(LeftMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs bindMenuButtons again on the view from getView(). Each setOnClickListener replaces
        // the listener set in onCreateView, and the banner views are looked up again.
        View rootView = getView();
        bindMenuButtons(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.renewal_left_menu_logout_fragment, container, false);
        this.rootView = rootView;
        // Falls back to the hosting activity only when nothing was injected and the host is a
        // LeftMenuActivity.
        if (activity == null && getActivity() instanceof LeftMenuActivity) {
            activity = (LeftMenuActivity) getActivity();
        }
        // Binding happens before loadBanner, so the banner views are already assigned when the
        // response reaches showBanner.
        bindMenuButtons(rootView);
        bindSnsButtons(rootView);

        // 배너 이미지 로드
        loadBanner();
        return rootView;
    }

}
