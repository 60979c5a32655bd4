/*
 * Shows one comic episode as a vertically scrolling list of images inside a zoomable layout, with
 * a top toolbar and a bottom control bar that slide in and out, and handles episode navigation,
 * purchase, favorite, like and auto-connect toggles from those bars. onCreate reads the intent
 * extras, binds views and listeners, then calls loadViewerData. When the response has no error
 * code, it sets the rent flags, bindViewerInfo fills the button states and setupViewer builds the
 * RecyclerView. Moving to another episode sends a server request and, on success, calls
 * startViewer, which launches a fresh instance with the new episode id and finishes the current
 * one. Shared flags such as controlsVisible, requestInProgress, dataReloading, scrollGuardActive
 * and scrollMessageShown coordinate the listeners, the scroll callbacks and the asynchronous
 * request callbacks.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.dialog.RenewalSequenceInfoDialog;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.renewal.viewer.adapter.VerticalViewerAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.PurchasePopups;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.ViewerPopup;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequester;
import com.belnerix.bomtoon.lib.widget.zoom.ZoomableImageLayout;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.RequestManager;

import org.json.JSONObject;

/**
 * Builds on EpisodePurchaseActivity and uses fields it does not declare itself, such as comicId,
 * episodeId, comicName, hasChanged, pushEnabled, seekBar, purchaseDialog and loadingLayout. It
 * also calls inherited helpers such as setChanged, handlePaymentResult, checkSmartAutoPayment,
 * showToastMessage, hideToastMessage and requestEpisodeComplete.
 */
public class RenewalVerticalViewerActivity extends EpisodePurchaseActivity {

    private ImageView changeVerticalViewerButton;
    private TextView changeViewerText;
    private RelativeLayout changePublicationViewerLayout;
    private Animation controlMoveDownAnim;
    private LinearLayout controlLayout;
    private Animation controlMoveUpAnim;
    private TextView commentCountBadge;
    private ImageView commentButton;
    /**
     * Number of image entries in the loaded episode, copied from viewerVO in setupViewer. The seek
     * bar listener compares it with progress to detect the last page, so it stays 0 until data
     * arrives.
     */
    private int pageCount = 0;
    /**
     * True while the toolbar and control bar are shown. The toolbar buttons, the auto-connect
     * button, the back area and the seek bar handlers do nothing while it is false, and onScrolled
     * updates the seek bar only while it is false.
     */
    private boolean controlsVisible = true;
    private TextView episodeNameText;
    private TextView comicNameText;
    private TextView prevText;
    private ImageView prevImage;
    private LinearLayout prevLayout;
    private LinearLayout nextLayout;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch while controls are visible. While
     * it is set, onScrolled leaves the seek bar and page number alone, so scrolling cannot fight
     * the user's drag.
     */
    private boolean seekingTouched = false;
    private ImageView connectedViewButton;
    /**
     * Running sum of every dy reported to onScrolled. It is never reset when the list is rebuilt.
     */
    private int scrolledOffset = 0;
    private TextView seekbarNumberText;
    private TextView purchaseButton;
    private TextView favoriteButton;
    private TextView likeEpisodeButton;
    private RelativeLayout scrollInfoLayout;
    private RelativeLayout listPopLayout;
    private ImageView toolbarListButton;
    private LinearLayout toolbarItemLayout;
    private RequestManager glideRequestManager;
    /**
     * Gates prevNextClickListener, which acts only while this is true. bindViewerInfo clears it
     * and initViewerList sets it once the list exists, so taps on prev or next do nothing between
     * binding the data and building the list. onDestroy also sets it.
     */
    private boolean dataReloading = false;
    /**
     * Set to true when a navigation or coin purchase request fails with a smart auto charge code.
     * Navigation taps also set it on any failure.
     */
    private boolean shouldRefresh;
    /**
     * Last progress value applied from the seek bar, that is, the zero-based index of the image
     * scrolled to.
     */
    private int seekPosition;
    private LinearLayout listLayout;
    private RecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    private ZoomableImageLayout zoomLayout;
    /**
     * First half of the two-step overscroll rule in requestNextEpisode. False means the next
     * bottom overscroll only shows a hint. It is reset by bindViewerInfo and by any scroll that
     * settles away from both ends of the list.
     */
    private boolean scrollMessageShown = false;
    /**
     * Debounce for requestNextEpisode. While true, further bottom overscroll events are ignored.
     * It is released 300 ms after the hint toast or right after a request is sent, and reset by
     * bindViewerInfo and mid-list scrolls.
     */
    private boolean scrollGuardActive = false;
    /**
     * Parsed episode payload from loadViewerData. It stays null until the first successful
     * response, and several handlers check it before use.
     */
    private ViewerResponseVO.ViewerVO viewerVO;
    private VerticalViewerAdapter viewerAdapter;
    /**
     * The same object as this, typed as Activity, so anonymous listeners can pass the activity
     * without qualifying this.
     */
    private Activity self = this;
    private RelativeLayout toolbarLayout;
    private Animation toolbarMoveUpAnim;
    private Animation toolbarMoveDownAnim;
    private ViewerRequester viewerLoader;
    /**
     * Sent with navigation requests and to handlePaymentResult. loadViewerData sets it to true
     * only for a rent comic whose episode rent info says rented and whose episode is not already
     * purchased.
     */
    private boolean isRent = false;
    /**
     * True for any rent comic, whether or not this episode is rented. When it is true, every
     * navigation request sends the auto-connected flag as "F".
     */
    private boolean rentFlag = false;
    /**
     * Handles the comment button and the switch-to-publication-viewer layout, and only when
     * bindViewerInfo has marked them selected. Unlike the toolbar button listener, it does not
     * check controlsVisible.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The comment button is selected only when viewerVO reports comments, so an unselected
            // button opens nothing.
            if (view == RenewalVerticalViewerActivity.this.commentButton && RenewalVerticalViewerActivity.this.commentButton.isSelected()) {
                EpisodeCommentActivity.start(RenewalVerticalViewerActivity.this.getActivity(), RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId, RenewalVerticalViewerActivity.this.comicName);
            }
            // changeVerticalViewerButton is selected only when viewerVO.isPublishViewer() is true.
            // Tapping the layout then stores a preference, opens the publication viewer for the
            // same comic and episode, and finishes this activity.
            if (view == RenewalVerticalViewerActivity.this.changePublicationViewerLayout && RenewalVerticalViewerActivity.this.changeVerticalViewerButton.isSelected()) {
                ConfigStore.getInstance().putBoolean("pref_reminded_force_publication", true);
                RenewalPublicationViewerActivity.startViewer(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId, RenewalVerticalViewerActivity.this.comicName, RenewalVerticalViewerActivity.this.hasChanged);
                RenewalVerticalViewerActivity.this.getActivity().finish();
            }
        }
    };
    /**
     * Passed to handlePaymentResult. When the payment flow reports a purchase, it restarts this
     * vertical viewer for the returned comic and episode. It keeps the current hasChanged value
     * and ignores the listRefresh argument.
     */
    private EpisodePurchaseActivity.PurchaseCallback purchaseListener = new EpisodePurchaseActivity.PurchaseCallback() {
        @Override
        public void onPurchase(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush) {
            RenewalVerticalViewerActivity.startViewer(RenewalVerticalViewerActivity.this.self, comicId, episodeId, comicName, RenewalVerticalViewerActivity.this.hasChanged, comicPush);
        }
    };
    /**
     * Allows one episode-change request at a time. prev, next and the bottom overscroll all check
     * it and set it before sending, and both success and failure callbacks clear it, so taps that
     * arrive in between are dropped.
     */
    private boolean requestInProgress = false;
    /**
     * Moves to the previous or next episode. It runs only while dataReloading is true and viewerVO
     * is loaded, so taps before the list is built are ignored.
     */
    private View.OnClickListener prevNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RenewalVerticalViewerActivity.this.dataReloading && RenewalVerticalViewerActivity.this.viewerVO != null) {
                // Shown before the request is sent, whatever the outcome.
                PurchasePopups.showNetworkStatusDialog(RenewalVerticalViewerActivity.this.self);
                // A logged-out user always sends "F". For a logged-in user, the saved per-comic
                // auto-connect setting is used, read once at tap time and captured by both
                // callbacks.
                final String autoConnectedFlag = AppController.getUserData().isLogin() ? PurchasePopups.getAutoConnectedFlag(RenewalVerticalViewerActivity.this.comicId) : "F";
                // The progress toast stays up until hideToastMessage runs in either callback.
                RenewalVerticalViewerActivity.this.showToastMessage(R.layout.progress_content, RenewalVerticalViewerActivity.this.self.getString(R.string.renewal_data_loading_message), RenewalVerticalViewerActivity.this.self);
                // prevLayout sends requestPrevEpisode and nextLayout sends
                // requestNextEpisode. Both use the same success and failure handling.
                if (view == RenewalVerticalViewerActivity.this.prevLayout) {
                    // A second tap while a request is pending falls through without sending
                    // anything, but the network dialog and progress toast above have already been
                    // shown for it.
                    if (!RenewalVerticalViewerActivity.this.requestInProgress) {
                        RenewalVerticalViewerActivity.this.requestInProgress = true;
                        // Rented comics never use the auto-connected flag
                        String connectedFlag = RenewalVerticalViewerActivity.this.rentFlag ? "F" : autoConnectedFlag;
                        PurchasePopups.requestPrevEpisode(RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId, connectedFlag, RenewalVerticalViewerActivity.this.isRent, new PurchasePopups.PurchaseResultCallback() {
                            @Override
                            public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                                // Marks the state as changed before the restart, so the hasChanged
                                // value passed to startViewer goes to the next viewer.
                                RenewalVerticalViewerActivity.this.setChanged(true);
                                RenewalVerticalViewerActivity.this.hideToastMessage();
                                // startViewer finishes this activity. The remaining lines still
                                // run in this callback while the activity is finishing.
                                RenewalVerticalViewerActivity.startViewer(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.comicId, targetEpisodeId, RenewalVerticalViewerActivity.this.comicName, RenewalVerticalViewerActivity.this.hasChanged, RenewalVerticalViewerActivity.this.pushEnabled);
                                RenewalVerticalViewerActivity.this.requestInProgress = false;
                                // The raw response is parsed again only to read present-usage
                                // fields. If a present was used, a bottom toast shows its name and
                                // the count used.
                                ViewerResponseVO viewerResponseVO = JsonMapper.parseObject(responseJson, ViewerResponseVO.class);
                                if (viewerResponseVO.isUsePresent()) {
                                    AppUtil.showBottomToast(RenewalVerticalViewerActivity.this.getActivity(), viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.");
                                }
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                // Every failure hides the progress toast and releases the request
                                // guard before the error is handled, so the user can retry.
                                RenewalVerticalViewerActivity.this.hideToastMessage();
                                RenewalVerticalViewerActivity.this.shouldRefresh = true;
                                RenewalVerticalViewerActivity.this.requestInProgress = false;
                                // "login" and "401" both open the login dialog. Its callbacks are
                                // empty, so the request is not retried after logging in.
                                if (code.equals("login") || code.equals("401")) {
                                    RenewalVerticalViewerActivity.this.showLoginDialog(new BaseActivity.LoginCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                        }

                                        @Override
                                        public void onFailure(String result) {
                                        }
                                    });
                                } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                                    RenewalVerticalViewerActivity.this.shouldRefresh = true;
                                    PurchasePopups.showSmartAutoFailPopup(RenewalVerticalViewerActivity.this.getActivity(), RenewalVerticalViewerActivity.this.getSupportFragmentManager(), code, message);
                                } else if (PurchasePopups.isPurchaseErrorCode(code)) {
                                    RenewalVerticalViewerActivity.this.handlePaymentResult(message, RenewalVerticalViewerActivity.this.purchaseListener, RenewalVerticalViewerActivity.this.isRent, autoConnectedFlag, false);
                                } else {
                                    // Any other code becomes a short toast, since duration 0
                                    // equals Toast.LENGTH_SHORT, with the text resource that
                                    // PurchasePopups maps the code to.
                                    Toast.makeText(RenewalVerticalViewerActivity.this.getActivity(), PurchasePopups.errorMessageResId(code), 0).show();
                                }
                            }
                        });
                    }
                } else if (view == RenewalVerticalViewerActivity.this.nextLayout) {
                    // Same guard as the prev branch. Only the request differs, asking for the
                    // episode after episodeId.
                    if (!RenewalVerticalViewerActivity.this.requestInProgress) {
                        RenewalVerticalViewerActivity.this.requestInProgress = true;
                        // Rented comics never use the auto-connected flag
                        String connectedFlag = RenewalVerticalViewerActivity.this.rentFlag ? "F" : autoConnectedFlag;
                        PurchasePopups.requestNextEpisode(RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId, connectedFlag, RenewalVerticalViewerActivity.this.isRent, new PurchasePopups.PurchaseResultCallback() {
                            @Override
                            public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                                // Same steps as the prev success path, with hideToastMessage and
                                // setChanged in the other order. Neither order affects the other
                                // call.
                                RenewalVerticalViewerActivity.this.hideToastMessage();
                                RenewalVerticalViewerActivity.this.setChanged(true);
                                RenewalVerticalViewerActivity.startViewer(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.comicId, targetEpisodeId, RenewalVerticalViewerActivity.this.comicName, RenewalVerticalViewerActivity.this.hasChanged, RenewalVerticalViewerActivity.this.pushEnabled);
                                RenewalVerticalViewerActivity.this.requestInProgress = false;
                                ViewerResponseVO viewerResponseVO = JsonMapper.parseObject(responseJson, ViewerResponseVO.class);
                                if (viewerResponseVO.isUsePresent()) {
                                    AppUtil.showBottomToast(RenewalVerticalViewerActivity.this.getActivity(), viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.");
                                }
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                // Failure handling matches the prev branch code for code,
                                // including shouldRefresh being set for every failure.
                                RenewalVerticalViewerActivity.this.hideToastMessage();
                                RenewalVerticalViewerActivity.this.shouldRefresh = true;
                                RenewalVerticalViewerActivity.this.requestInProgress = false;
                                if (code.equals("login") || code.equals("401")) {
                                    RenewalVerticalViewerActivity.this.showLoginDialog(new BaseActivity.LoginCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                        }

                                        @Override
                                        public void onFailure(String result) {
                                        }
                                    });
                                } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                                    RenewalVerticalViewerActivity.this.shouldRefresh = true;
                                    PurchasePopups.showSmartAutoFailPopup(RenewalVerticalViewerActivity.this.getActivity(), RenewalVerticalViewerActivity.this.getSupportFragmentManager(), code, message);
                                } else if (PurchasePopups.isPurchaseErrorCode(code)) {
                                    RenewalVerticalViewerActivity.this.handlePaymentResult(message, RenewalVerticalViewerActivity.this.purchaseListener, RenewalVerticalViewerActivity.this.isRent, autoConnectedFlag, false);
                                } else {
                                    Toast.makeText(RenewalVerticalViewerActivity.this.getActivity(), PurchasePopups.errorMessageResId(code), 0).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    };
    /**
     * Handles the list popup toggle and the purchase, favorite and like buttons. Every branch is
     * skipped while the controls are hidden, so taps on a toolbar that has slid away do nothing.
     */
    private View.OnClickListener toolbarButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (RenewalVerticalViewerActivity.this.controlsVisible) {
                // The list popup toggles only while the toolbar view is VISIBLE. Hiding the
                // controls also closes the popup in setControlsVisible.
                if (view == RenewalVerticalViewerActivity.this.toolbarListButton) {
                    if (RenewalVerticalViewerActivity.this.listPopLayout.getVisibility() == View.GONE && RenewalVerticalViewerActivity.this.toolbarLayout.getVisibility() == View.VISIBLE) {
                        RenewalVerticalViewerActivity.this.listPopLayout.setVisibility(View.VISIBLE);
                    } else if (RenewalVerticalViewerActivity.this.listPopLayout.getVisibility() == View.VISIBLE && RenewalVerticalViewerActivity.this.toolbarLayout.getVisibility() == View.VISIBLE) {
                        RenewalVerticalViewerActivity.this.listPopLayout.setVisibility(View.GONE);
                    }
                } else if (view == RenewalVerticalViewerActivity.this.purchaseButton) {
                    Log.d("textviewPurchaseButton", "소장");
                    // A selected purchase button means the episode is already owned, either from
                    // bindViewerInfo or after setPurchasedState, so taps on it are ignored.
                    if (!view.isSelected()) {
                        // A logged-out user gets the login dialog with an analytics bundle built
                        // from the launch bundle. After logging in, the episode data is reloaded
                        // and the state is marked as changed.
                        if (!AppController.getUserData().isLogin()) {
                            RenewalVerticalViewerActivity.this.showLoginDialog(new BaseActivity.LoginCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    RenewalVerticalViewerActivity.this.loadViewerData();
                                    RenewalVerticalViewerActivity.this.setChanged(true);
                                }

                                @Override
                                public void onFailure(String result) {
                                }
                            }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(RenewalVerticalViewerActivity.this.getIntent().getBundleExtra("fba_bundle")), RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId));
                        } else {
                            // Declared final because the coin purchase failure callback below uses
                            // it to show the smart auto popup.
                            final androidx.fragment.app.FragmentManager fragmentManager = RenewalVerticalViewerActivity.this.getSupportFragmentManager();
                            // Without loaded episode data, the tap does nothing.
                            if (RenewalVerticalViewerActivity.this.viewerVO != null && RenewalVerticalViewerActivity.this.viewerVO.getEpisode() != null) {
                                // When the episode has a usable present, the coupon is spent
                                // directly and no purchase dialog is shown.
                                if (RenewalVerticalViewerActivity.this.viewerVO.getEpisode().isUsablePresent()) {
                                    RenewalVerticalViewerActivity.this.usePurchaseCoupon(RenewalVerticalViewerActivity.this.viewerVO.getComic().getComicId(), RenewalVerticalViewerActivity.this.viewerVO.getEpisode().getEpisodeId());
                                } else if (fragmentManager.findFragmentByTag("viwer_episode_purchase") == null) {
                                    RenewalVerticalViewerActivity.this.purchaseDialog = ViewerPopup.newInstance(RenewalVerticalViewerActivity.this.getActivity(), R.layout.viewer_popup_layout);
                                    RenewalVerticalViewerActivity.this.purchaseDialog.show(fragmentManager, "viwer_episode_purchase");
                                    // The listener is set after show. Its onViewInflated fills in
                                    // the title, the purchase row and the button handlers once the
                                    // popup layout exists.
                                    RenewalVerticalViewerActivity.this.purchaseDialog.setListener(new ViewerPopup.ViewerPopupListener() {
                                        @Override
                                        public void onViewInflated(View popupView) {
                                            LinearLayout linearLayout = (LinearLayout) popupView.findViewById(IdResources.popup_content);
                                            TextView textView = (TextView) popupView.findViewById(IdResources.content_title);
                                            TextView popupButton = (TextView) popupView.findViewById(IdResources.textview_popup_button);
                                            ((ImageView) popupView.findViewById(IdResources.popup_close)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View closeView) {
                                                    RenewalVerticalViewerActivity.this.purchaseDialog.dismiss();
                                                }
                                            });
                                            // The popup button sends a coin purchase for the
                                            // current comic and episode. The network status dialog
                                            // is shown first.
                                            popupButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View buttonView) {
                                                    PurchasePopups.showNetworkStatusDialog(RenewalVerticalViewerActivity.this.self);
                                                    PurchasePopups.purchaseEpisodeCoin(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId, new PurchasePopups.PurchaseResultCallback() {
                                                        @Override
                                                        public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                                                            // On success the dialog closes and the purchase
                                                            // button switches to the owned state locally. The
                                                            // episode data is not reloaded.
                                                            RenewalVerticalViewerActivity.this.purchaseDialog.dismiss();
                                                            RenewalVerticalViewerActivity.this.setPurchasedState();
                                                            RenewalVerticalViewerActivity.this.logPurchaseEvent("1.1 영구소장");
                                                            RenewalVerticalViewerActivity.this.setChanged(true);
                                                            AppUtil.showBottomToast(RenewalVerticalViewerActivity.this.getActivity(), "소장 완료");
                                                        }

                                                        @Override
                                                        public void onFailure(String code, String message) {
                                                            // Failures are checked in order: login codes open
                                                            // the login dialog; smart auto codes close the
                                                            // dialog and show the smart auto popup; an empty
                                                            // code with an empty message is ignored; payment
                                                            // codes go to handlePaymentResult with flag "F";
                                                            // anything else becomes a short toast. Only the
                                                            // smart auto case closes the purchase dialog.
                                                            if (!code.equals("login") && !code.equals("401")) {
                                                                if (!code.equals("error_non_activate_smart_auto") && !code.equals("error_already_non_activate_smart_auto")) {
                                                                    // Both strings must be empty to return silently. An
                                                                    // empty code with a message still reaches the checks
                                                                    // below.
                                                                    if (message.equals("") && code.equals("")) {
                                                                        return;
                                                                    }
                                                                    if (PurchasePopups.isPurchaseErrorCode(code)) {
                                                                        RenewalVerticalViewerActivity.this.handlePaymentResult(message, RenewalVerticalViewerActivity.this.purchaseListener, RenewalVerticalViewerActivity.this.isRent, "F", false);
                                                                        return;
                                                                    }
                                                                    Toast.makeText(RenewalVerticalViewerActivity.this.getActivity(), PurchasePopups.errorMessageResId(code), 0).show();
                                                                    return;
                                                                }
                                                                RenewalVerticalViewerActivity.this.shouldRefresh = true;
                                                                RenewalVerticalViewerActivity.this.purchaseDialog.dismiss();
                                                                PurchasePopups.showSmartAutoFailPopup(RenewalVerticalViewerActivity.this.getActivity(), fragmentManager, code, message);
                                                                return;
                                                            }
                                                            RenewalVerticalViewerActivity.this.showLoginDialog(new BaseActivity.LoginCallback() {
                                                                @Override
                                                                public void onSuccess(String result) {
                                                                }

                                                                @Override
                                                                public void onFailure(String result) {
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                            // The title format receives comicName and the episode
                                            // title, in that order.
                                            String string = RenewalVerticalViewerActivity.this.getActivity().getResources().getString(R.string.renewal_viewer_purchase_text);
                                            // The first placeholder is comicName (the
                                            // comic_name extra) and the second is the episode
                                            // title.
                                            Object[] objArr = {RenewalVerticalViewerActivity.this.comicName, RenewalVerticalViewerActivity.this.viewerVO.getEpisode().getEpisodeTitle()};
                                            textView.setText(String.format(string, objArr));
                                            // One row is inflated per popup, with the episode
                                            // title and its coin price.
                                            View rowView = RenewalVerticalViewerActivity.this.getActivity().getLayoutInflater().inflate(R.layout.renewal_purchase_row, null);
                                            String titleText = String.format(RenewalVerticalViewerActivity.this.getActivity().getResources().getString(R.string.renewal_viewer_episode_purchase_text), RenewalVerticalViewerActivity.this.viewerVO.getEpisode().getEpisodeTitle());
                                            // The price comes from getFreeCoin with a fixed suffix
                                            // appended, for example 3 gives "3" followed by the
                                            // suffix.
                                            String coinText = RenewalVerticalViewerActivity.this.viewerVO.getEpisode().getFreeCoin() + "코인";
                                            TextView textView3 = (TextView) rowView.findViewById(IdResources.purchase_title);
                                            ((TextView) rowView.findViewById(IdResources.purchase_coin)).setText(coinText);
                                            textView3.setText(titleText);
                                            // The row goes inside popup_content. The dialog is
                                            // newly created on each open, so rows do not pile up
                                            // across opens.
                                            linearLayout.addView(rowView);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else if (view == RenewalVerticalViewerActivity.this.favoriteButton) {
                    // The network dialog is shown before either toggle request.
                    PurchasePopups.showNetworkStatusDialog(RenewalVerticalViewerActivity.this.self);
                    Log.d("textviewFavoriteButton", "관심");
                    // The request direction follows the current selected state: unselected sends
                    // "on", selected sends "off".
                    if (!view.isSelected()) {
                        PurchasePopups.requestFavoriteToggle("on", RenewalVerticalViewerActivity.this.comicId, new PurchasePopups.PurchaseResultCallback() {
                            @Override
                            public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                                // The button's selected state and label change only in onSuccess.
                                // A failed request leaves them as they were, with no message.
                                view.setSelected(true);
                                ((TextView) view).setText("관심작품해제");
                                RenewalVerticalViewerActivity.this.setChanged(true);
                                Toast.makeText(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.getResources().getString(R.string.favorite_comic_on), 0).show();
                                // Adding a favorite is logged through the add-to-cart analytics
                                // event, and removing one through remove-from-cart below.
                                AnalyticsLogger.logAddToCart(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.comicName, RenewalVerticalViewerActivity.this.comicId);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                            }
                        });
                    } else {
                        PurchasePopups.requestFavoriteToggle("off", RenewalVerticalViewerActivity.this.comicId, new PurchasePopups.PurchaseResultCallback() {
                            @Override
                            public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                                view.setSelected(false);
                                ((TextView) view).setText("관심작품등록");
                                RenewalVerticalViewerActivity.this.setChanged(true);
                                Toast.makeText(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.getResources().getString(R.string.favorite_comic_off), 0).show();
                                AnalyticsLogger.logRemoveFromCart(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.comicName, RenewalVerticalViewerActivity.this.comicId);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                            }
                        });
                    }
                } else if (view == RenewalVerticalViewerActivity.this.likeEpisodeButton) {
                    // Same pattern as the favorite toggle, but the request also carries episodeId
                    // and no network dialog is shown first.
                    if (!view.isSelected()) {
                        // The like toggle uses requestLikeToggle with the episode id. As with
                        // the favorite toggle, its state changes only on success.
                        PurchasePopups.requestLikeToggle("on", RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId, new PurchasePopups.PurchaseResultCallback() {
                            @Override
                            public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                                // When selected, the button shows the "off" label string, so the
                                // label names the action the next tap will perform.
                                view.setSelected(true);
                                ((TextView) view).setText(RenewalVerticalViewerActivity.this.self.getText(R.string.episode_jjim_off));
                                Toast.makeText(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.self.getText(R.string.episode_jjim_on_string), 0).show();
                                RenewalVerticalViewerActivity.this.setChanged(true);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                            }
                        });
                    } else {
                        PurchasePopups.requestLikeToggle("off", RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId, new PurchasePopups.PurchaseResultCallback() {
                            @Override
                            public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                                view.setSelected(false);
                                ((TextView) view).setText(RenewalVerticalViewerActivity.this.self.getText(R.string.episode_jjim_on));
                                Toast.makeText(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.self.getText(R.string.episode_jjim_off_string), 0).show();
                                RenewalVerticalViewerActivity.this.setChanged(true);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                            }
                        });
                    }
                }
            }
        }
    };
    /**
     * Attached to connectedViewButton and controlLayout. Only a tap on connectedViewButton while
     * controls are visible does anything. prev and next taps while visible, and any tap on
     * controlLayout, match no branch.
     */
    private View.OnClickListener connectedClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!RenewalVerticalViewerActivity.this.prevLayout.equals(view) || !RenewalVerticalViewerActivity.this.controlsVisible) {
                if (!RenewalVerticalViewerActivity.this.nextLayout.equals(view) || !RenewalVerticalViewerActivity.this.controlsVisible) {
                    if (view == RenewalVerticalViewerActivity.this.connectedViewButton && RenewalVerticalViewerActivity.this.controlsVisible) {
                        // Logged-out users get the login dialog. Its callbacks are empty, so the
                        // toggle is not applied after logging in.
                        if (!AppController.getUserData().isLogin()) {
                            RenewalVerticalViewerActivity.this.showLoginDialog(new BaseActivity.LoginCallback() {
                                @Override
                                public void onSuccess(String result) {
                                }

                                @Override
                                public void onFailure(String result) {
                                }
                            }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(RenewalVerticalViewerActivity.this.getIntent().getBundleExtra("fba_bundle")), RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId));
                        } else if (RenewalVerticalViewerActivity.this.connectedViewButton.isSelected()) {
                            RenewalVerticalViewerActivity.this.connectedViewButton.setSelected(false);
                            // Reading isSelected right after setSelected(false) always yields "F"
                            // here. The same pattern below always yields "T".
                            PurchasePopups.saveAutoConnectedView(RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.connectedViewButton.isSelected() ? "T" : "F");
                        } else {
                            // Turning auto-connect on goes through an info dialog. The button
                            // changes and "T" is saved only when the confirm listener runs, and
                            // cancel just dismisses.
                            androidx.fragment.app.FragmentManager fragmentManager = RenewalVerticalViewerActivity.this.getSupportFragmentManager();
                            final RenewalSequenceInfoDialog sequenceInfoDialog = new RenewalSequenceInfoDialog();
                            sequenceInfoDialog.setShowInfo(true);
                            sequenceInfoDialog.setClickListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View cancelView) {
                                    sequenceInfoDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View confirmView) {
                                    RenewalVerticalViewerActivity.this.connectedViewButton.setSelected(true);
                                    PurchasePopups.saveAutoConnectedView(RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.connectedViewButton.isSelected() ? "T" : "F");
                                    sequenceInfoDialog.dismiss();
                                }
                            });
                            sequenceInfoDialog.setCancelable(true);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(sequenceInfoDialog, "SequenceInfo");
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity state has been saved, where a plain commit would throw.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        }
    };
    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper and
     * can touch views.
     */
    private Handler handler = new Handler();
    /**
     * Posted 2000 ms after the list is built to hide the scroll hint overlay.
     */
    private Runnable hideScrollInfoRunnable = new Runnable() {
        @Override
        public void run() {
            RenewalVerticalViewerActivity.this.scrollInfoLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Builds the image list, a RecyclerView wrapped in a ZoomableImageLayout, and wires the scroll
     * and seek bar behaviour to it. It can be called again by a later reload, and the previous
     * zoom layout is removed first so two lists are never stacked in llList.
     */
    private void initViewerList() {
        this.listLayout = (LinearLayout) findViewById(IdResources.llList);
        if (this.zoomLayout != null) {
            this.listLayout.removeView(this.zoomLayout);
        }
        // These layout params are set on the RecyclerView, which becomes a child of the zoom
        // layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.recyclerView = new RecyclerView(this.self);
        // INVISIBLE: the list starts hidden but still takes part in layout.
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.recyclerView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams zoomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.zoomLayout = new ZoomableImageLayout(getActivity());
        // The zoom layout is given a white background, which shows through wherever the list has
        // no content.
        this.zoomLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        this.zoomLayout.addView(this.recyclerView);
        this.zoomLayout.setLayoutParams(zoomLayoutParams);
        this.zoomLayout.setMiniMapEnabled(false);
        // Zoom is capped at 2.5 times the normal size, and the mini map is turned off.
        this.zoomLayout.setMaxZoom(2.5f);
        this.zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.zoomLayout.setListner(new ZoomableImageLayout.OnZoomListener() {
            @Override
            public void onZoomChanged(float f, float f2, float f3) {
            }

            @Override
            public void onZoomFinished(float f, float f2, float f3) {
            }
        });
        this.listLayout.addView(this.zoomLayout);
        // Nested scrolling is disabled, so the RecyclerView does not pass scroll to parents that
        // support it.
        this.recyclerView.setNestedScrollingEnabled(false);
        // Passed to the adapter so a tap on the content flips the controls between shown and
        // hidden.
        View.OnClickListener toggleControlsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RenewalVerticalViewerActivity.this.controlsVisible) {
                    RenewalVerticalViewerActivity.this.setControlsVisible(false);
                } else {
                    RenewalVerticalViewerActivity.this.setControlsVisible(true);
                }
            }
        };
        // The adapter receives viewerVO as loaded, together with the shared Glide request manager
        // and the RecyclerView it feeds.
        this.viewerAdapter = new VerticalViewerAdapter(this, getSupportFragmentManager(), this.viewerVO, this.comicId, toggleControlsListener, this.glideRequestManager, this.recyclerView);
        this.recyclerView.setAdapter(this.viewerAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.recyclerView.getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // Scroll state rules apply only after the adapter reports it has loaded. At the top,
        // controls are shown. At the bottom, a settling fling (newState 2,
        // RecyclerView.SCROLL_STATE_SETTLING) calls requestNextEpisode. Anywhere else, controls
        // are hidden and both overscroll flags are reset, so the hint shows again on the next
        // bottom overscroll.
        this.scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RenewalVerticalViewerActivity.this.viewerAdapter.isLoaded()) {
                    // canScrollVertically(-1) is false only when the list cannot move further up,
                    // that is, at its top.
                    if (!recyclerView.canScrollVertically(-1)) {
                        if (!RenewalVerticalViewerActivity.this.controlsVisible) {
                            RenewalVerticalViewerActivity.this.setControlsVisible(true);
                        }
                    } else if (!recyclerView.canScrollVertically(1)) {
                        if (newState == 2) {
                            RenewalVerticalViewerActivity.this.requestNextEpisode();
                        }
                    } else {
                        if (RenewalVerticalViewerActivity.this.controlsVisible) {
                            RenewalVerticalViewerActivity.this.setControlsVisible(false);
                        }
                        RenewalVerticalViewerActivity.this.scrollMessageShown = false;
                        RenewalVerticalViewerActivity.this.scrollGuardActive = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RenewalVerticalViewerActivity.this.scrolledOffset = RenewalVerticalViewerActivity.this.scrolledOffset + dy;
                // The last visible position is the page the reader is shown as being on.
                int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                RenewalVerticalViewerActivity.this.viewerAdapter.countImages();
                // Seek bar updates from scrolling happen only when the user is not dragging it and
                // the controls are hidden, and only for positions that are images. For example,
                // with 30 images and last visible position 29, the number text shows 30 of 30 and
                // the progress becomes 29.
                if (!RenewalVerticalViewerActivity.this.seekingTouched && !RenewalVerticalViewerActivity.this.controlsVisible && lastVisible <= RenewalVerticalViewerActivity.this.viewerAdapter.countImages() - 1) {
                    RenewalVerticalViewerActivity.this.updateSeekbarNumber(lastVisible + 1, RenewalVerticalViewerActivity.this.viewerAdapter.countImages());
                    RenewalVerticalViewerActivity.this.seekBar.setProgress(lastVisible);
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
            }

        };
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // Progress is zero-based over image positions, for example 30 images give a maximum of 29,
        // so the number text adds 1 for display.
        this.seekBar.setMax(this.viewerAdapter.countImages() - 1);
        this.seekBar.setProgress(0);
        updateSeekbarNumber(1, this.viewerAdapter.countImages());
        // The scroll hint overlay is shown when the list is created. The handler hides it after
        // 2000 ms.
        this.scrollInfoLayout.setVisibility(View.VISIBLE);
        // Setting this here allows prev and next taps now that the list exists, since
        // bindViewerInfo cleared it.
        this.dataReloading = true;
        this.handler.postDelayed(this.hideScrollInfoRunnable, 2000L);
    }

    /**
     * The guide is shown only while the guide_view_01 preference is false. This method does not
     * set that preference.
     */
    private void showGuideIfNeeded() {
        if (!ConfigStore.getInstance().getBool("guide_view_01")) {
            showViewerGuide(this);
        }
    }

    /**
     * Loads the four slide animations and ties clickability to them. Controls become clickable
     * when a show animation starts, and stop being clickable when a hide animation ends, so taps
     * during a hide still land.
     */
    private void initAnimations() {
        this.toolbarMoveDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_down);
        this.toolbarMoveUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_up);
        this.controlMoveDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_down);
        this.controlMoveUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_up);
        this.toolbarMoveDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The toolbar show animation makes the toolbar, control bar, prev, next and seek
                // bar clickable as soon as it begins.
                RenewalVerticalViewerActivity.this.setControlsClickable(true);
            }
        });
        this.toolbarMoveUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the toolbar hide animation ends do these views stop being clickable.
                RenewalVerticalViewerActivity.this.setControlsClickable(false);
            }
        });
        this.controlMoveDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The control bar loses clickability only when its hide animation ends.
                RenewalVerticalViewerActivity.this.controlLayout.setClickable(false);
            }
        });
        this.controlMoveUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The control bar becomes clickable when its show animation starts.
                RenewalVerticalViewerActivity.this.controlLayout.setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Opens this viewer for the given episode and always finishes the calling activity, with no
     * transition animation. Because the caller finishes, moving between episodes replaces the
     * current viewer rather than stacking a new one. The is_rent extra is never set here, so the
     * new instance reads false until loadViewerData sets the rent flags.
     */
    public static void startViewer(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush) {
        Intent intent = new Intent(activity, RenewalVerticalViewerActivity.class);
        intent.putExtra("is_publication_comic", false);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", listRefresh);
        intent.putExtra("comic_push", comicPush);
        intent.putExtra("fba_bundle", AnalyticsLogger.createPageBundle("viewer"));
        // FLAG_ACTIVITY_FORWARD_RESULT: a result set by the new viewer goes to
        // the activity that started the caller, since the caller finishes below.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        // Passing 0 and 0 turns off the window transition, so the swap to the new episode appears
        // instant.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Spends one purchase coupon on the given episode. A null response or a parse exception only
     * hides the progress toast. A false result shows the server message. A true result shows a
     * bottom toast and marks the state as changed, without reloading the data or updating the
     * purchase button.
     */
    private void usePurchaseCoupon(String targetComicId, String targetEpisodeId) {
        new EpisodeRequest().requestPurchaseEpisode(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                if (response == null) {
                    RenewalVerticalViewerActivity.this.hideToastMessage();
                } else {
                    try {
                        String json = response.toString();
                        PaymentResultVO paymentResultVO = JsonMapper.parseObject(json, PaymentResultVO.class);
                        Log.d("jsonString :: ", json);
                        // The result flag from the payment response decides between the success
                        // toast and showing the server's message.
                        if (paymentResultVO.isResult()) {
                            AppUtil.showBottomToast(RenewalVerticalViewerActivity.this.getActivity(), "소장권 1개를 사용하였습니다.");
                            RenewalVerticalViewerActivity.this.setChanged(true);
                        } else {
                            AppUtil.showMessage(RenewalVerticalViewerActivity.this.self, paymentResultVO.getMessage());
                        }
                    } catch (Exception e) {
                        Log.d("JSONException :: ", e.getMessage());
                        RenewalVerticalViewerActivity.this.hideToastMessage();
                    }
                }
            }
        }, targetComicId, targetEpisodeId);
    }

    // The first overscroll at the bottom shows a hint; the next one loads the following episode
    private void requestNextEpisode() {
        if (!this.scrollGuardActive) {
            this.scrollGuardActive = true;
            if (!this.scrollMessageShown) {
                AppUtil.showBottomToast(getActivity(), getActivity().getString(R.string.msg_scroll_move));
                this.scrollMessageShown = true;
                // A new Handler here also posts to the main thread, because scroll callbacks run
                // there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RenewalVerticalViewerActivity.this.scrollGuardActive = false;
                    }
                }, 300L);
            } else if (!this.requestInProgress) {
                this.requestInProgress = true;
                showToastMessage(R.layout.progress_content, this.self.getString(R.string.renewal_data_loading_message), this.self);
                // The auto-connected flag is "T" only when the comic is not a rent comic and the
                // auto-connect button is currently selected. Rent comics and an unselected button
                // both send "F".
                PurchasePopups.requestNextEpisode(this.comicId, this.episodeId, (this.rentFlag || !this.connectedViewButton.isSelected()) ? "F" : "T", this.isRent, new PurchasePopups.PurchaseResultCallback() {
                    @Override
                    public void onSuccess(String targetEpisodeId, String message, String responseJson) {
                        RenewalVerticalViewerActivity.this.hideToastMessage();
                        RenewalVerticalViewerActivity.this.setChanged(true);
                        RenewalVerticalViewerActivity.startViewer(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.comicId, targetEpisodeId, RenewalVerticalViewerActivity.this.comicName, RenewalVerticalViewerActivity.this.hasChanged, RenewalVerticalViewerActivity.this.pushEnabled);
                        RenewalVerticalViewerActivity.this.requestInProgress = false;
                        ViewerResponseVO viewerResponseVO = JsonMapper.parseObject(responseJson, ViewerResponseVO.class);
                        if (viewerResponseVO.isUsePresent()) {
                            AppUtil.showBottomToast(RenewalVerticalViewerActivity.this.getActivity(), viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        RenewalVerticalViewerActivity.this.hideToastMessage();
                        // Unlike the tap path, this failure path does not set shouldRefresh.
                        // Payment codes are checked before the two smart auto codes, and those two
                        // are handled differently from each other.
                        RenewalVerticalViewerActivity.this.requestInProgress = false;
                        if (code.equals("login") || code.equals("401")) {
                            RenewalVerticalViewerActivity.this.showLoginDialog(new BaseActivity.LoginCallback() {
                                @Override
                                public void onSuccess(String result) {
                                }

                                @Override
                                public void onFailure(String result) {
                                }
                            });
                        } else if (PurchasePopups.isPurchaseErrorCode(code)) {
                            // The flag passed here is re-read from the button at failure time and
                            // is not adjusted for rent comics.
                            RenewalVerticalViewerActivity.this.handlePaymentResult(message, RenewalVerticalViewerActivity.this.purchaseListener, RenewalVerticalViewerActivity.this.isRent, RenewalVerticalViewerActivity.this.connectedViewButton.isSelected() ? "T" : "F", false);
                        } else if (code.equals("error_already_non_activate_smart_auto")) {
                            // Only the "already non activate" code gets the smart auto popup. The
                            // other smart auto code shows a plain message dialog instead.
                            PurchasePopups.showSmartAutoFailPopup(RenewalVerticalViewerActivity.this.self, RenewalVerticalViewerActivity.this.getSupportFragmentManager(), code, message);
                        } else if (code.equals("error_non_activate_smart_auto")) {
                            AppUtil.showMessage(RenewalVerticalViewerActivity.this.self, "자동충전 실패");
                        } else {
                            Toast.makeText(RenewalVerticalViewerActivity.this.getActivity(), PurchasePopups.errorMessageResId(code), 0).show();
                        }
                    }
                });
                // Runs right after the request is sent, before any response. The guard is released
                // at once, and requestInProgress is what blocks duplicates until the callback.
                this.scrollMessageShown = true;
                this.scrollGuardActive = false;
            }
        }
    }

    /**
     * Updates only the purchase button, to its selected, owned label. It does not touch viewerVO.
     */
    private void setPurchasedState() {
        this.purchaseButton.setSelected(true);
        this.purchaseButton.setText("소장중");
    }

    /**
     * Fills the page counter from a format resource with two string arguments, current and then
     * total. For example, page 5 of 30 passes "5" and "30".
     */
    private void updateSeekbarNumber(int current, int total) {
        this.seekbarNumberText.setText(String.format(getActivity().getResources().getString(R.string.renewal_viewer_seekbar_number_text), String.valueOf(current), String.valueOf(total)));
    }

    /**
     * Called from the toolbar animation listeners with true on show start and false on hide end.
     * It covers the toolbar, control bar, prev, next and seek bar.
     */
    private void setControlsClickable(boolean clickable) {
        this.toolbarLayout.setClickable(clickable);
        this.controlLayout.setClickable(clickable);
        this.toolbarLayout.setClickable(clickable);
        this.prevLayout.setClickable(clickable);
        this.nextLayout.setClickable(clickable);
        this.seekBar.setClickable(clickable);
    }

    /**
     * Does nothing when the requested state already holds, so repeated scroll events do not
     * restart the animations. Any running animation is cleared before the new one starts. Hiding
     * also closes the list popup. The control bar's enabled state is synced to controlsVisible on
     * every call.
     */
    private void setControlsVisible(boolean visible) {
        if (visible && !this.controlsVisible) {
            this.controlsVisible = true;
            this.toolbarLayout.clearAnimation();
            this.controlLayout.clearAnimation();
            this.toolbarLayout.startAnimation(this.toolbarMoveDownAnim);
            this.controlLayout.startAnimation(this.controlMoveUpAnim);
        } else if (!visible && this.controlsVisible) {
            this.controlsVisible = false;
            this.toolbarLayout.clearAnimation();
            this.controlLayout.clearAnimation();
            this.listPopLayout.setVisibility(View.GONE);
            this.toolbarLayout.startAnimation(this.toolbarMoveUpAnim);
            this.controlLayout.startAnimation(this.controlMoveDownAnim);
        }
        // Runs even when nothing changed, which keeps the enabled state of the control bar in step
        // with controlsVisible.
        this.controlLayout.setEnabled(this.controlsVisible);
    }

    /**
     * Returns without doing anything when no episode data is loaded. Otherwise pageCount is set
     * before the list is built, so the seek bar end check has the right size.
     */
    private void setupViewer() {
        if (this.viewerVO == null) {
            return;
        }
        this.pageCount = this.viewerVO.getImageInfoVOS().size();
        initViewerList();
    }

    /**
     * Copies the loaded state into the controls: auto-connect, titles, purchase, favorite, like,
     * comments, prev and next, and viewer type. It needs viewerVO with its episode and comic, and
     * loadViewerData calls it only after a response without an error code. It resets the
     * overscroll and tap flags for the new data.
     */
    private void bindViewerInfo() {
        // Auto-connect shows as on only for a logged-in user whose saved flag for this comic is
        // exactly "T".
        if (!AppController.getUserData().isLogin() || !PurchasePopups.getAutoConnectedFlag(this.comicId).equals("T")) {
            this.connectedViewButton.setSelected(false);
        } else {
            this.connectedViewButton.setSelected(true);
        }
        // The episode title goes to episodeNameText and the episode subtitle goes to the view held
        // in comicNameText.
        this.episodeNameText.setText(this.viewerVO.getEpisode().getEpisodeTitle());
        this.comicNameText.setText(this.viewerVO.getEpisode().getEpisodeSubtitle());
        if (this.viewerVO.getEpisode().isPurchase()) {
            this.purchaseButton.setSelected(true);
            this.purchaseButton.setText("소장중");
        } else {
            this.purchaseButton.setSelected(false);
            this.purchaseButton.setText("영구소장하기");
        }
        if (this.viewerVO.getComic().isFavoriteComic()) {
            this.favoriteButton.setSelected(true);
            this.favoriteButton.setText("관심작품해제");
        } else {
            this.favoriteButton.setSelected(false);
            this.favoriteButton.setText("관심작품등록");
        }
        if (this.viewerVO.getEpisode().isLikeComicEpisode()) {
            this.likeEpisodeButton.setSelected(true);
            this.likeEpisodeButton.setText(this.self.getText(R.string.episode_jjim_off));
        } else {
            this.likeEpisodeButton.setSelected(false);
            this.likeEpisodeButton.setText(this.self.getText(R.string.episode_jjim_on));
        }
        if (this.viewerVO.isComment()) {
            this.commentButton.setSelected(true);
            this.commentCountBadge.setText(String.valueOf(this.viewerVO.getCommentCount()));
            this.commentCountBadge.setVisibility(View.VISIBLE);
        } else {
            this.commentButton.setSelected(false);
            this.commentCountBadge.setVisibility(View.GONE);
        }
        // The prev listener and its enabled look are set only when a previous episode exists.
        // Otherwise no listener is attached here, so the first episode's prev button does nothing.
        if (this.viewerVO.isHasPrevEpisode()) {
            this.prevImage.setBackground(this.self.getResources().getDrawable(R.drawable.back_web));
            this.prevText.setTextColor(this.self.getResources().getColor(R.color.white));
            this.prevLayout.setOnClickListener(this.prevNextClickListener);
        }
        // Next is always wired, whatever the data says, so the server decides whether a following
        // episode exists.
        this.nextLayout.setOnClickListener(this.prevNextClickListener);
        if (this.viewerVO.isPublishViewer()) {
            this.changeVerticalViewerButton.setSelected(true);
            this.changeViewerText.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            this.changeVerticalViewerButton.setSelected(false);
            this.changeViewerText.setTextColor(getActivity().getResources().getColor(R.color.renewal_off_button_gray));
        }
        // This blocks prev and next taps until setupViewer rebuilds the list and sets the flag
        // again.
        this.dataReloading = false;
        this.scrollMessageShown = false;
        this.scrollGuardActive = false;
    }

    /**
     * Requests the episode data for comicId and episodeId, and a new requester is created on each
     * call. A null response does nothing. A null or empty code is treated as success. A "login"
     * code opens the login dialog, and any non-empty message shows a dialog that finishes the
     * activity when closed. Callers include onCreate and the login success paths.
     */
    public void loadViewerData() {
        this.viewerLoader = new ViewerRequester();
        this.viewerLoader.requestEpisodeInfo(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                if (response != null) {
                    ViewerResponseVO viewerResponseVO = JsonMapper.parseObject(response.toString(), ViewerResponseVO.class);
                    if (viewerResponseVO.getViewerVO() != null) {
                        // The comic item is stored whenever a payload is present, even if the
                        // response also carries an error code.
                        RenewalVerticalViewerActivity.this.setComicItem(viewerResponseVO.getViewerVO().getComic());
                    }
                    RenewalVerticalViewerActivity.this.viewerVO = viewerResponseVO.getViewerVO();
                    if (viewerResponseVO.getCode() == null || "".equals(viewerResponseVO.getCode())) {
                        // Rent flag table: a non-rent comic gives rentFlag false and isRent false;
                        // a rent comic whose episode is rented gives true and true; a rent comic
                        // whose episode is not rented gives true and false. A purchased episode
                        // then forces isRent to false, so a rented and purchased episode ends with
                        // rentFlag true and isRent false.
                        if (!RenewalVerticalViewerActivity.this.viewerVO.getComic().isRentComic()) {
                            RenewalVerticalViewerActivity.this.rentFlag = false;
                            RenewalVerticalViewerActivity.this.isRent = false;
                        } else if (RenewalVerticalViewerActivity.this.viewerVO.getEpisode().getRentInfoVO().isRent()) {
                            RenewalVerticalViewerActivity.this.rentFlag = true;
                            RenewalVerticalViewerActivity.this.isRent = true;
                        } else {
                            RenewalVerticalViewerActivity.this.rentFlag = true;
                            RenewalVerticalViewerActivity.this.isRent = false;
                        }
                        if (RenewalVerticalViewerActivity.this.viewerVO.getComic().isPurchaseComicEpisode()) {
                            RenewalVerticalViewerActivity.this.isRent = false;
                        }
                        // For an expired viewer, the list button is hidden, and the rest of the
                        // toolbar items are still shown.
                        if (RenewalVerticalViewerActivity.this.viewerVO.isExpired()) {
                            RenewalVerticalViewerActivity.this.toolbarListButton.setVisibility(View.GONE);
                        }
                        RenewalVerticalViewerActivity.this.toolbarItemLayout.setVisibility(View.VISIBLE);
                        // The launch analytics bundle may be absent, for example when no
                        // fba_bundle extra was passed, so a blank bundle is used before the comic
                        // and episode parameters are added.
                        Bundle bundleExtra = RenewalVerticalViewerActivity.this.getIntent().getBundleExtra("fba_bundle");
                        if (bundleExtra == null) {
                            bundleExtra = new Bundle();
                        }
                        AnalyticsLogger.addComicEpisodeParams(bundleExtra, RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId);
                        AnalyticsLogger.logEvent(RenewalVerticalViewerActivity.this, "ViewerPage", bundleExtra);
                        // bindViewerInfo runs before setupViewer. This order leaves dataReloading
                        // true at the end, because binding clears it and building the list sets
                        // it.
                        RenewalVerticalViewerActivity.this.bindViewerInfo();
                        RenewalVerticalViewerActivity.this.setupViewer();
                        return;
                    }
                    // On a login code, a successful login reloads the data. The dismiss listener
                    // finishes this activity.
                    if ("login".equals(viewerResponseVO.getCode())) {
                        RenewalVerticalViewerActivity.this.showLoginDialog(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String result) {
                                RenewalVerticalViewerActivity.this.loadViewerData();
                            }

                            @Override
                            public void onFailure(String result) {
                            }
                        }, new LoginDialog.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                RenewalVerticalViewerActivity.this.self.finish();
                            }
                        }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(RenewalVerticalViewerActivity.this.getIntent().getBundleExtra("fba_bundle")), RenewalVerticalViewerActivity.this.comicId, RenewalVerticalViewerActivity.this.episodeId));
                    }
                    // Any message other than the empty string is shown in a close dialog, and
                    // pressing its button finishes the activity. With a login code, this dialog
                    // can appear together with the login dialog.
                    if (!"".equals(viewerResponseVO.getMessage())) {
                        AppUtil.showCloseDialog(RenewalVerticalViewerActivity.this, viewerResponseVO.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                RenewalVerticalViewerActivity.this.finish();
                            }
                        });
                    }
                }
            }
        }, String.valueOf(this.comicId), String.valueOf(this.episodeId));
    }

    /**
     * Request code 1108 re-runs the smart auto payment check. Request code 1111 with RESULT_OK
     * replays a next tap. Both checks run independently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1108) {
            checkSmartAutoPayment(this.self, getSupportFragmentManager());
        }
        // The result replays a tap on nextLayout, which goes through
        // prevNextClickListener and its guards.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            this.nextLayout.callOnClick();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: the intent extras and views are bound before loadViewerData, whose
        // callback writes into these views. Animations are loaded before any call to
        // setControlsVisible.
        super.onCreate(bundle);
        // FLAG_SECURE blocks screenshots and hides the
        // window content in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_vertical_viewer_renewal);
        // Glide.with(Activity) ties image requests to this activity's lifecycle. The same manager
        // is passed to the adapter.
        this.glideRequestManager = com.bumptech.glide.Glide.with(this);
        setActivity(this);
        // Keeps the episode list activity reference held by the application controller, in an
        // inherited field.
        this.episodeListActivity = AppController.getInstance().getEpisodeListActivity();
        this.comicId = getIntent().getStringExtra("comic_id");
        // comicName holds the comic_name extra and is passed on as the comic name when the
        // viewer restarts.
        this.comicName = getIntent().getStringExtra("comic_name");
        this.episodeId = getIntent().getStringExtra("episode_id");
        // list_refresh seeds hasChanged and comic_push seeds pushEnabled. Both are passed on
        // unchanged when the viewer restarts.
        this.hasChanged = getIntent().getBooleanExtra("list_refresh", false);
        this.pushEnabled = getIntent().getBooleanExtra("comic_push", false);
        // startViewer never sets is_rent, so this is normally false until loadViewerData decides
        // the rent flags.
        this.isRent = getIntent().getBooleanExtra("is_rent", false);
        this.toolbarLayout = (RelativeLayout) findViewById(IdResources.toolbar_layout);
        this.listPopLayout = (RelativeLayout) findViewById(IdResources.list_pop_layout);
        this.scrollInfoLayout = (RelativeLayout) findViewById(IdResources.show_scroll_info_layout);
        // Hidden until initViewerList shows it for 2000 ms.
        this.scrollInfoLayout.setVisibility(View.GONE);
        this.commentButton = (ImageView) findViewById(IdResources.viewer_comment_button);
        this.commentButton.setOnClickListener(this.toolbarClickListener);
        this.connectedViewButton = (ImageView) findViewById(IdResources.comic_connected_view);
        this.connectedViewButton.setOnClickListener(this.connectedClickListener);
        this.toolbarListButton = (ImageView) findViewById(IdResources.toolbar_list_button);
        this.toolbarListButton.setOnClickListener(this.toolbarButtonClickListener);
        this.toolbarItemLayout = (LinearLayout) findViewById(IdResources.toolbar_item_layout);
        this.commentCountBadge = (TextView) findViewById(IdResources.comment_count_badge);
        this.prevImage = (ImageView) findViewById(IdResources.prev_image);
        this.prevText = (TextView) findViewById(IdResources.prev_text);
        this.episodeNameText = (TextView) findViewById(IdResources.episode_name);
        this.comicNameText = (TextView) findViewById(IdResources.comic_name);
        this.controlLayout = (LinearLayout) findViewById(IdResources.control_layout);
        // The control bar shares the auto-connect listener. A tap on the bar itself matches none
        // of that listener's branches.
        this.controlLayout.setOnClickListener(this.connectedClickListener);
        this.prevLayout = (LinearLayout) findViewById(IdResources.prev_layout);
        this.nextLayout = (LinearLayout) findViewById(IdResources.next_layout);
        initAnimations();
        this.loadingLayout = (RelativeLayout) findViewById(IdResources.progress_layout);
        this.changeVerticalViewerButton = (ImageView) findViewById(IdResources.change_vertical_viewer);
        this.changeViewerText = (TextView) findViewById(IdResources.textview_change_viewer);
        this.changePublicationViewerLayout = (RelativeLayout) findViewById(IdResources.change_publication_viewer_layout);
        this.changePublicationViewerLayout.setOnClickListener(this.toolbarClickListener);
        this.purchaseButton = (TextView) findViewById(IdResources.textview_purchase_button);
        this.favoriteButton = (TextView) findViewById(IdResources.textview_favorite_button);
        this.likeEpisodeButton = (TextView) findViewById(IdResources.textview_like_episode_button);
        this.purchaseButton.setOnClickListener(this.toolbarButtonClickListener);
        this.favoriteButton.setOnClickListener(this.toolbarButtonClickListener);
        this.likeEpisodeButton.setOnClickListener(this.toolbarButtonClickListener);
        // seekBar is an inherited field, read by onScrolled and initViewerList after this
        // assignment.
        this.seekBar = (SeekBar) findViewById(IdResources.page_seekbar);
        this.seekbarNumberText = (TextView) findViewById(IdResources.textview_num_seekbar);
        // The response arrives asynchronously. Until then viewerVO and viewerAdapter are null, and
        // the seek bar listener checks for the adapter.
        loadViewerData();
        // The smart auto payment check runs once at start-up, independently of the data load.
        checkSmartAutoPayment(this.self, getSupportFragmentManager());
        ((LinearLayout) findViewById(IdResources.back_touch_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RenewalVerticalViewerActivity.this.controlsVisible) {
                    RenewalVerticalViewerActivity.this.onBackPressed();
                }
            }
        });
        // onProgressChanged fires for drags and for setProgress calls alike, because fromUser is
        // ignored. It only acts while the controls are visible, and onScrolled sets progress only
        // while they are hidden, so progress set by scrolling never scrolls the list back.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (RenewalVerticalViewerActivity.this.controlsVisible && RenewalVerticalViewerActivity.this.viewerAdapter != null) {
                    RenewalVerticalViewerActivity.this.updateSeekbarNumber(progress + 1, RenewalVerticalViewerActivity.this.viewerAdapter.countImages());
                    // Reaching the last page through the seek bar records the episode as read.
                    // With 30 pages that is progress 29.
                    if (RenewalVerticalViewerActivity.this.pageCount - 1 == progress) {
                        RenewalVerticalViewerActivity.this.requestEpisodeComplete();
                    }
                    RenewalVerticalViewerActivity.this.seekPosition = progress;
                    // Jumps straight to the image at the progress index, with no smooth scroll.
                    RenewalVerticalViewerActivity.this.recyclerView.scrollToPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks a drag in progress so onScrolled does not overwrite the seek bar while the
                // finger is down.
                if (RenewalVerticalViewerActivity.this.controlsVisible && !RenewalVerticalViewerActivity.this.seekingTouched) {
                    RenewalVerticalViewerActivity.this.seekingTouched = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (RenewalVerticalViewerActivity.this.controlsVisible) {
                    if (RenewalVerticalViewerActivity.this.seekingTouched) {
                        RenewalVerticalViewerActivity.this.seekingTouched = false;
                    }
                    // Releasing the seek bar always hides the controls, which switches seek bar
                    // updates back to following the scroll.
                    RenewalVerticalViewerActivity.this.setControlsVisible(false);
                }
            }
        });
        // Runs last in onCreate, after all views and listeners are in place.
        showGuideIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass teardown, which makes prevNextClickListener's dataReloading
        // check pass again.
        this.dataReloading = true;
        super.onDestroy();
    }
}
