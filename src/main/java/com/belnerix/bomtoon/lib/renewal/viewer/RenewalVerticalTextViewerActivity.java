/*
 * Shows a text episode, made of text blocks mixed with images, as a vertical scroll of
 * screen-sized pages. It adds a page seek bar, reader settings, and episode navigation and
 * purchase actions. onCreate binds views and restores saved settings, then loadViewerData fetches
 * the episode and passes it through bindEpisodeInfo and layoutTextPages. layoutTextPages paginates
 * text on the next layout pass and calls buildPages, which builds one LinearLayout per page and
 * records each page's height in pageHeights. Those heights convert between scroll offsets and page
 * indexes for the seek bar, the page label, and the lastPageIndex that finish() saves per episode.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.FontIds;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.dialog.RenewalSequenceInfoDialog;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.paging.TextPaginator;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.PurchasePopups;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.ViewerPopup;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequester;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends EpisodePurchaseActivity. Its class hierarchy supplies comicId, episodeId, comicName,
 * hasChanged, pushEnabled, seekBar, purchaseDialog and loadingLayout. It also supplies helpers
 * such as showToastMessage, hideToastMessage, handlePaymentResult, showLoginDialog and
 * checkSmartAutoPayment. None of these are declared in this class.
 */
public class RenewalVerticalTextViewerActivity extends EpisodePurchaseActivity {

    /**
     * Font choices whose value is the int stored under KEY_VIEWER_TEXT_FONT_TYPE. restoreSettings
     * maps 0 to notosan_regular and 1 to nanum_gothic, and treats any other stored value as
     * nanum_myeongjo.
     */
    public enum FontType {
        BON_GODIC(0), FREE_GODIC(1), FREE_MYOUNGJO(2);
        public final int value;

        FontType(int v) {
            value = v;
        }

        /**
         * Linear search over the constants. An int with no matching value, such as 3 or -1,
         * returns null, so callers compare the result against constants and never switch on it.
         */
        static public FontType fromValue(int v) {
            for (FontType type : FontType.values()) {
                if (type.value == v) return type;
            }
            return null;
        }
    }

    /**
     * Reading themes whose value is persisted under KEY_VIEWER_TEXT_BACK_COLOR.
     * applyBackgroundColor turns each constant into a scroll background, a text color, a night
     * overlay tint and a pink border on the matching circle.
     */
    public enum BackGroundColor {
        WHITE(0), GRAY(1), GREEN(2), DARK(3), BLACK(4);
        public final int value;

        BackGroundColor(int v) {
            value = v;
        }

        /**
         * Returns null for any stored int outside 0 to 4. applyBackgroundColor then matches no
         * branch: every border stays gray and the colors are left as they were.
         */
        static public BackGroundColor fromValue(int v) {
            for (BackGroundColor color : BackGroundColor.values()) {
                if (color.value == v) return color;
            }
            return null;
        }
    }

    /**
     * Shows the viewer guide while the guide_view_01 flag is still false in ConfigStore. It is
     * called last in onCreate, after loadViewerData has already started its request.
     */
    private void showGuideIfNeeded() {
        if (!ConfigStore.getInstance().getBool("guide_view_01")) {
            showViewerGuide(this);
        }
    }

    private ImageView verticalViewerButton;
    private TextView changeViewerText;
    private ImageView comicConnectedButton;
    private ImageView settingButton;
    private ImageView listButton;
    private RelativeLayout publicationViewerLayout;
    private RequestManager glideManager;
    private ViewerRequester viewerRequest;
    private boolean purchaseRefresh;

    /**
     * Whether the toolbar and bottom controls are shown. It starts false, so the toggleControls
     * call in onCreate flips it to true and shows them at launch. The action handlers and the seek
     * bar listeners return early while it is false, and the scroll listener updates the page only
     * while it is false.
     */
    private boolean controlsVisible = false;
    /**
     * True while the user drags the page seek bar. The scroll listener ignores events during a
     * drag, so its own setProgress calls cannot fight the finger.
     */
    private boolean seekTracking = false;
    /**
     * Set by the scroll listener when the scroll offset equals content height minus viewport
     * height. Together with scrollEndHintShown, it makes the first finger lift at the bottom show
     * a hint and the second request the next episode.
     */
    private boolean atScrollBottom = false;
    private boolean scrollEndHintShown = false;

    /**
     * Reference to the activity for use inside anonymous listeners, where this would mean the
     * listener object.
     */
    private RenewalVerticalTextViewerActivity self = this;

    private Animation controlMoveDown;
    private Animation toolbarMoveDown;
    private Animation controlMoveUp;
    private Animation toolbarMoveUp;

    /**
     * ConfigStore keys for reader settings. resetViewerSettings clears all of them except the
     * brightness and last-page keys. The last-page key is used as a prefix, with comicId and
     * episodeId appended, so each episode keeps its own saved position.
     */
    private static final String KEY_VIEWER_TEXT_FONT_SIZE = "textviewer_font_size";
    private static final String KEY_VIEWER_TEXT_BACK_COLOR = "textviewer_back_color";
    private static final String KEY_VIEWER_TEXT_FONT_TYPE = "textviewer_font_type";
    private static final String KEY_VIEWER_TEXT_FONT_SPAN = "textviewer_font_spacing";
    private static final String KEY_VIEWER_TEXT_VOLUME_MODE = "textviewer_volume_mode";
    private static final String KEY_VIEWER_TEXT_NIGHT_MODE = "textviewer_night_mode";
    private static final String KEY_VIEWER_TEXT_BRIGHT_INDEX = "textviewer_bright_index";
    private static final String KEY_VIEWER_TEXT_LAST_PAGE_INDEX = "textviewer_last_index";

    private boolean isRentViewing = false;
    private boolean isRentComic = false;

    /**
     * Number of page layouts produced by the latest buildPages run. The page seek bar max is
     * pageCount - 1.
     */
    private int pageCount = 0;
    /**
     * Zero-based index of the current page. onCreate seeds it; the seek bar, the scroll listener
     * and the font handlers overwrite it; buildPages clamps it; finish() writes it to ConfigStore.
     */
    private int lastPageIndex = 0;
    /**
     * Height in pixels of each page built by buildPages, one entry per page view and in the same
     * order. getPageFromScrollY and getScrollYForPage sum these values to convert between scroll
     * offsets and pages.
     */
    private ArrayList<Integer> pageHeights = new ArrayList<>();
    /**
     * Whether the dimming overlay nightModeLayout is visible. It is persisted under
     * KEY_VIEWER_TEXT_NIGHT_MODE and restored by restoreSettings.
     */
    private Boolean nightMode = false;
    private FontType fontType = FontType.BON_GODIC;
    private BackGroundColor backgroundColor = BackGroundColor.WHITE;
    /**
     * Vertical gap in pixels added per text line in buildPages. layoutTextPages also halves it
     * into novelTextView's top and bottom margins. The buttons change it in 6dp steps between 0
     * and 50dp, and reset sets it back to 20.
     */
    private int textSpacing = 20;

    private RelativeLayout toolbarLayout;
    private RelativeLayout listPopLayout;
    private RelativeLayout scrollInfoLayout;
    private LinearLayout controlLayout;
    private TextView favoriteButton;
    private TextView purchaseButton;
    private TextView likeEpisodeButton;
    /**
     * Episode response stored by loadViewerData. It stays null until a response arrives; the
     * navigation listener and layoutTextPages both check for that before using it.
     */
    private ViewerResponseVO.ViewerVO viewerData;
    private TextPaginator textPaginator;
    /**
     * Flat list of page items in episode order: the text pages produced by TextPaginator plus one
     * item per image. layoutTextPages rebuilds it, and the background color handlers pass it back
     * to buildPages unchanged.
     */
    private ArrayList<NoveViewerVO> pageItems;
    private NestedScrollView scrollView;
    private TextView novelTextView;
    private ImageView commentButton;
    private TextView commentCountBadge;
    private ImageView prevImage;
    private TextView prevText;
    private TextView episodeNameText;
    private TextView comicNameText;
    private LinearLayout controllerLayout;
    private ImageView textSizeUpButton;
    private ImageView textSizeDownButton;
    private ImageView textSpacingUpButton;
    private ImageView textSpacingDownButton;
    private RelativeLayout whiteCircle;
    private RelativeLayout grayCircle;
    private RelativeLayout greenCircle;
    private RelativeLayout darkCircle;
    private RelativeLayout blackCircle;
    private ImageView whiteBorder;
    private ImageView grayBorder;
    private ImageView greenBorder;
    private ImageView darkBorder;
    private ImageView blackBorder;
    private ImageView resetSettingButton;
    private RadioGroup nightModeGroup;
    private RadioButton nightModeOnButton;
    private RadioButton nightModeOffButton;
    private TextView bonGodicText;
    private TextView freeGodicText;
    private TextView freeMyoungjoText;
    private LinearLayout pageContainer;
    private SeekBar brightnessSeekBar;
    private LinearLayout nightModeLayout;
    private TextView pageNumberText;
    private LinearLayout prevLayout;
    private LinearLayout nextLayout;

    /**
     * Passed to handlePaymentResult from the navigation and coin purchase failure paths. When that
     * flow reports a purchase, it opens this viewer on the given episode at page 0. It takes
     * hasChanged from this activity's field rather than from the argument.
     */
    private EpisodePurchaseActivity.PurchaseCallback viewerLaunchCallback = new EpisodePurchaseActivity.PurchaseCallback() {
        @Override
        public void onPurchase(Activity activity, String comicId, String episodeId, String comicName, boolean hasChanged, boolean pushEnabled) {
            startViewer(activity, comicId, episodeId, comicName, self.hasChanged, pushEnabled, 0);
        }
    };

    /**
     * Keeps requestNextEpisode and requestPrevEpisode from overlapping. It is set before the
     * request goes out and cleared in both the success and failure callbacks.
     */
    private boolean requestInFlight = false;

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The comment screen opens only while the button is selected. bindEpisodeInfo selects
            // it when viewerData.isComment() is true.
            if (v == commentButton && commentButton.isSelected()) {
                EpisodeCommentActivity.start(self.getActivity(), comicId, episodeId, comicName);
            }
            if (v == publicationViewerLayout) {
                // Saves the viewer mode as not vertical and calls finish(), which stores this
                // episode's position. It then starts the horizontal viewer with the 1-based page
                // lastPageIndex + 1, the same 1-based form that onCreate here reads from
                // textviewer_page_index.
                ConfigStore.getInstance().putBoolean("textviewer_vertical_mode", false);
                self.getActivity().finish();

                RenewalHorizontalTextViewerActivity.startViewerActivity(self, comicId, episodeId, comicName, hasChanged, pushEnabled, lastPageIndex + 1);
            }
        }
    };

    /**
     * Shared by the previous and next areas. bindEpisodeInfo always attaches it to nextLayout, but
     * attaches it to prevLayout only when a previous episode exists.
     */
    private View.OnClickListener episodeNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps made before loadViewerData has stored a response do nothing.
            if (viewerData == null) {
                return;
            }
            // Shows the network status dialog and a loading toast before the request. Each request
            // callback calls hideToastMessage, whether it succeeds or fails.
            PurchasePopups.showNetworkStatusDialog(self);
            String loadMsg = self.getString(R.string.renewal_data_loading_message);
            self.showToastMessage(R.layout.progress_content, loadMsg, self);
            if (view == prevLayout) {
                requestPrevEpisode();
            } else if (view == nextLayout) {
                requestNextEpisode();
            }
        }
    };

    /**
     * Asks for the episode after this one and, on success, reopens this viewer on it. It is also
     * called from the scroll listener on the second finger lift at the bottom, and indirectly from
     * onActivityResult through nextLayout.
     */
    private void requestNextEpisode() {
        if (requestInFlight) {
            return;
        }

        // Auto-connect flag sent with the request: the comic's saved value when the user is logged
        // in, otherwise F. A rent comic sends F no matter what this holds.
        final String requestAutoConnectedFlag;
        if (AppController.getUserData().isLogin()) {
            requestAutoConnectedFlag = PurchasePopups.getAutoConnectedFlag(comicId);
        } else {
            requestAutoConnectedFlag = "F";
        }

        // Set before the call so that taps arriving before any callback return early. Both
        // callbacks clear it again.
        requestInFlight = true;
        PurchasePopups.requestNextEpisode(comicId, episodeId, isRentComic ? "F" : requestAutoConnectedFlag, isRentViewing, new PurchasePopups.PurchaseResultCallback() {
            @Override
            public void onFailure(String errorCode, String message) {
                RenewalVerticalTextViewerActivity.this.hideToastMessage();
                // Every failure sets purchaseRefresh and clears requestInFlight, so the user can
                // try again.
                RenewalVerticalTextViewerActivity.this.purchaseRefresh = true;
                RenewalVerticalTextViewerActivity.this.requestInFlight = false;
                // Failure codes are checked in this order. Login or 401 opens a login dialog whose
                // callbacks do nothing. The two smart-auto codes show their popup. Codes
                // PurchasePopups counts as purchase errors go to handlePaymentResult with the same
                // auto-connect flag. Anything else shows a short toast mapped from the code.
                if (errorCode.equals("login") || errorCode.equals("401")) {
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String userId) {

                        }

                        @Override
                        public void onFailure(String reason) {

                        }
                    });
                } else if (errorCode.equals("error_non_activate_smart_auto") || errorCode.equals("error_already_non_activate_smart_auto")) {
                    purchaseRefresh = true;
                    PurchasePopups.showSmartAutoFailPopup(getActivity(), getSupportFragmentManager(), errorCode, message);
                } else if (PurchasePopups.isPurchaseErrorCode(errorCode)) {
                    handlePaymentResult(message, viewerLaunchCallback, isRentViewing, requestAutoConnectedFlag, true);
                } else {
                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(errorCode), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String targetEpisodeId, String message, String data) {
                RenewalVerticalTextViewerActivity.this.hideToastMessage();
                // startViewer finishes this activity and opens a new instance for targetEpisodeId
                // at page 0. Because finish() runs first, the position in the current episode is
                // saved.
                setChanged(true);
                RenewalVerticalTextViewerActivity.this.startViewer(RenewalVerticalTextViewerActivity.this.self, comicId, targetEpisodeId, comicName, hasChanged, pushEnabled, 0);
                RenewalVerticalTextViewerActivity.this.requestInFlight = false;
                // The third callback argument is parsed as a ViewerResponseVO only to show a
                // bottom toast with the used present's name and count, when the response says a
                // present was used.
                ViewerResponseVO responseVO = JsonMapper.parseObject(data, ViewerResponseVO.class);
                if (responseVO.isUsePresent()) {
                    AppUtil.showBottomToast(RenewalVerticalTextViewerActivity.this.getActivity(), responseVO.getUsePresentNm() + " " + responseVO.getUsePresentCnt() + "회 사용하였습니다.");
                }
            }
        });
    }

    /**
     * Mirror of requestNextEpisode for the previous episode, with one extra failure case:
     * error_first_episode ends silently, with no toast.
     */
    private void requestPrevEpisode() {
        if (requestInFlight) {
            return;
        }
        final String requestAutoConnectedFlag;
        if (AppController.getUserData().isLogin()) {
            requestAutoConnectedFlag = PurchasePopups.getAutoConnectedFlag(comicId);
        } else {
            requestAutoConnectedFlag = "F";
        }
        requestInFlight = true;
        PurchasePopups.requestPrevEpisode(comicId, episodeId, isRentComic ? "F" : requestAutoConnectedFlag, isRentViewing, new PurchasePopups.PurchaseResultCallback() {
            @Override
            public void onFailure(String errorCode, String message) {
                RenewalVerticalTextViewerActivity.this.hideToastMessage();
                RenewalVerticalTextViewerActivity.this.purchaseRefresh = true;
                RenewalVerticalTextViewerActivity.this.requestInFlight = false;
                if (errorCode.equals("login") || errorCode.equals("401")) {
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String userId) {

                        }

                        @Override
                        public void onFailure(String reason) {

                        }
                    });
                } else if (errorCode.equals("error_non_activate_smart_auto") || errorCode.equals("error_already_non_activate_smart_auto")) {
                    purchaseRefresh = true;
                    PurchasePopups.showSmartAutoFailPopup(getActivity(), getSupportFragmentManager(), errorCode, message);
                } else if (PurchasePopups.isPurchaseErrorCode(errorCode)) {
                    handlePaymentResult(message, viewerLaunchCallback, isRentViewing, requestAutoConnectedFlag, true);
                } else if ("error_first_episode".equals(errorCode)) {
                    return;
                } else {
                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(errorCode), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String targetEpisodeId, String data, String message) {
                RenewalVerticalTextViewerActivity.this.setChanged(true);
                RenewalVerticalTextViewerActivity.this.hideToastMessage();
                startViewer(self, comicId, targetEpisodeId, comicName, hasChanged, pushEnabled, 0);
                RenewalVerticalTextViewerActivity.this.requestInFlight = false;
                // As in requestNextEpisode, the third callback argument is the one parsed for the
                // present toast; only the parameter names differ.
                ViewerResponseVO responseVO = JsonMapper.parseObject(message, ViewerResponseVO.class);
                if (responseVO.isUsePresent()) {
                    AppUtil.showBottomToast(RenewalVerticalTextViewerActivity.this.getActivity(), responseVO.getUsePresentNm() + " " + responseVO.getUsePresentCnt() + "회 사용하였습니다.");
                }
            }
        });
    }

    /**
     * Handles the list, purchase, favorite and like buttons. Every click is ignored while the
     * controls are hidden.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!controlsVisible) {
                return;
            }
            // The list popup toggles only while the toolbar is visible. Any other state leaves the
            // popup as it is.
            if (v == listButton) {
                if (listPopLayout.getVisibility() == View.GONE && toolbarLayout.getVisibility() == View.VISIBLE) {
                    listPopLayout.setVisibility(View.VISIBLE);
                } else if (listPopLayout.getVisibility() == View.VISIBLE && toolbarLayout.getVisibility() == View.VISIBLE) {
                    listPopLayout.setVisibility(View.GONE);
                }
            } else if (v == purchaseButton) {
                Log.d("textviewPurchaseButton", "소장");
                // A selected button means the episode is owned, and the click is ignored. A
                // logged-in user spends a usable present through useCoupon if the episode allows
                // one, and otherwise gets the coin purchase popup. A logged-out user gets a login
                // dialog.
                if (!v.isSelected()) {
                    if (AppController.getUserData().isLogin()) {
                        final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                        if (self.viewerData.getEpisode().isUsablePresent()) {
                            useCoupon(self.viewerData.getComic().getComicId(), self.viewerData.getEpisode().getEpisodeId());
                        } else {
                            // The tag lookup keeps a second tap from stacking another purchase
                            // popup on top of one already showing.
                            if (fm.findFragmentByTag("viwer_episode_purchase") != null) {
                                return;
                            }
                            purchaseDialog = ViewerPopup.newInstance(getActivity(), R.layout.viewer_popup_layout);
                            purchaseDialog.show(fm, "viwer_episode_purchase");
                            // The popup's content is filled in from onViewInflated, using the
                            // inflated view passed to it: a close button, a buy button, a title
                            // and one purchase row.
                            purchaseDialog.setListener(new ViewerPopup.ViewerPopupListener() {
                                @Override
                                public void onViewInflated(View view) {
                                    LinearLayout buttonLayout = (LinearLayout) view.findViewById(IdResources.popup_content);
                                    TextView titleText = (TextView) view.findViewById(IdResources.content_title);
                                    TextView buttonText = (TextView) view.findViewById(IdResources.textview_popup_button);
                                    ImageView imageView = (ImageView) view.findViewById(IdResources.popup_close);

                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            purchaseDialog.dismiss();
                                        }
                                    });
                                    buttonText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PurchasePopups.showNetworkStatusDialog(self);
                                            // Buys the episode with coins. On success it dismisses
                                            // the popup, marks the button owned through
                                            // markPurchased, logs the permanent purchase event,
                                            // flags a change and shows a bottom toast.
                                            PurchasePopups.purchaseEpisodeCoin(self, comicId, episodeId, new PurchasePopups.PurchaseResultCallback() {
                                                @Override
                                                public void onSuccess(String errorCode, String data, String message) {
                                                    purchaseDialog.dismiss();
                                                    markPurchased();
                                                    logPurchaseEvent("1.1 영구소장");
                                                    setChanged(true);
                                                    AppUtil.showBottomToast(getActivity(), "소장 완료");
                                                }

                                                @Override
                                                public void onFailure(String errorCode, String message) {
                                                    // Failures are checked in this order: login dialog;
                                                    // then the smart-auto popup, after this popup is
                                                    // dismissed; then code and message both empty, which
                                                    // ends silently; then purchase error codes, sent to
                                                    // handlePaymentResult with auto-connect F; then a
                                                    // toast for any other code.
                                                    if (errorCode.equals("login") || errorCode.equals("401")) {
                                                        showLoginDialog(new LoginCallback() {
                                                            @Override
                                                            public void onSuccess(String userId) {

                                                            }

                                                            @Override
                                                            public void onFailure(String reason) {

                                                            }
                                                        });
                                                    } else if (errorCode.equals("error_non_activate_smart_auto") || errorCode.equals("error_already_non_activate_smart_auto")) {
                                                        purchaseRefresh = true;
                                                        purchaseDialog.dismiss();
                                                        PurchasePopups.showSmartAutoFailPopup(getActivity(), fm, errorCode, message);
                                                    } else if (message.equals("") && errorCode.equals("")) {
                                                        return;
                                                    } else {
                                                        if (PurchasePopups.isPurchaseErrorCode(errorCode)) {
                                                            handlePaymentResult(message, viewerLaunchCallback, isRentViewing, "F", true);
                                                        } else {
                                                            Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(errorCode), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    // The title fills the comic name and episode title into a
                                    // string resource. The inflated row shows the episode title
                                    // and its getFreeCoin() price with a coin suffix, and is
                                    // appended to the popup content layout.
                                    String purchaseMessages = getActivity().getResources().getString(R.string.renewal_viewer_purchase_text);
                                    titleText.setText(String.format(purchaseMessages, comicName, viewerData.getEpisode().getEpisodeTitle()));

                                    View view2 = getActivity().getLayoutInflater().inflate(R.layout.renewal_purchase_row, null);
                                    String title = String.format(getActivity().getResources().getString(R.string.renewal_viewer_episode_purchase_text), viewerData.getEpisode().getEpisodeTitle());
                                    String coinCnt = viewerData.getEpisode().getFreeCoin() + "코인";
                                    TextView nameText = (TextView) view2.findViewById(IdResources.purchase_title);
                                    TextView coinText = (TextView) view2.findViewById(IdResources.purchase_coin);
                                    nameText.setText(title);
                                    coinText.setText(coinCnt);
                                    buttonLayout.addView(view2);
                                }
                            });
                        }
                    } else {
                        // Logged-out path. After a successful login, loadViewerData fetches the
                        // episode again for the signed-in user and a change is flagged.
                        showLoginDialog(new LoginCallback() {
                            @Override
                            public void onSuccess(String userId) {
                                loadViewerData();
                                setChanged(true);
                            }

                            @Override
                            public void onFailure(String reason) {

                            }
                        }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), comicId, episodeId));
                    }
                }

            } else if (v == favoriteButton) {
                // The favorite state flips only in the success callback, based on whether the
                // button was selected at click time. Failures leave the label and selection
                // unchanged. The labels are set literally both here and in bindEpisodeInfo, so
                // both places must change together.
                PurchasePopups.showNetworkStatusDialog(self);
                Log.d("textviewFavoriteButton", "관심");
                if (!v.isSelected()) {
                    PurchasePopups.requestFavoriteToggle("on", comicId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onFailure(String errorCode, String message) {

                        }

                        @Override
                        public void onSuccess(String errorCode, String data, String message) {
                            v.setSelected(true);
                            ((TextView) v).setText("관심작품해제");
                            setChanged(true);
                            Toast.makeText(self, getResources().getString(R.string.favorite_comic_on), Toast.LENGTH_SHORT).show();
                            AnalyticsLogger.logAddToCart(self, comicName, comicId);
                        }
                    });
                } else {
                    PurchasePopups.requestFavoriteToggle("off", comicId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onFailure(String errorCode, String message) {

                        }

                        @Override
                        public void onSuccess(String errorCode, String data, String message) {
                            v.setSelected(false);
                            ((TextView) v).setText("관심작품등록");
                            setChanged(true);
                            Toast.makeText(self, getResources().getString(R.string.favorite_comic_off), Toast.LENGTH_SHORT).show();
                            AnalyticsLogger.logRemoveFromCart(self, comicName, comicId);
                        }
                    });
                }
            } else if (v == likeEpisodeButton) {
                // Likes follow the same pattern as favorites, but send comicId and episodeId and
                // take their labels and toasts from the episode_jjim string resources.
                if (!v.isSelected()) {
                    PurchasePopups.requestLikeToggle("on", comicId, episodeId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onFailure(String errorCode, String message) {

                        }

                        @Override
                        public void onSuccess(String errorCode, String data, String message) {
                            v.setSelected(true);
                            ((TextView) v).setText(self.getText(R.string.episode_jjim_off));
                            Toast.makeText(self, self.getText(R.string.episode_jjim_on_string), Toast.LENGTH_SHORT).show();
                            setChanged(true);
                        }
                    });
                } else {
                    PurchasePopups.requestLikeToggle("off", comicId, episodeId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onFailure(String errorCode, String message) {
                        }

                        @Override
                        public void onSuccess(String errorCode, String data, String message) {
                            v.setSelected(false);
                            ((TextView) v).setText(self.getText(R.string.episode_jjim_on));
                            Toast.makeText(self, self.getText(R.string.episode_jjim_off_string), Toast.LENGTH_SHORT).show();
                            setChanged(true);
                        }
                    });
                }
            }
        }
    };

    /**
     * Handles the auto-connect toggle, the settings panel and every reader setting. A click on
     * prevLayout or nextLayout while the controls are visible passes through with no action. Every
     * other click reaches the chain below.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!prevLayout.equals(view) || !controlsVisible) {
                if (!nextLayout.equals(view) || !controlsVisible) {
                    if (view == comicConnectedButton) {
                        if (!controlsVisible) {
                            return;
                        }
                        // Auto-connect needs a login. Turning it off saves F at once. Turning it
                        // on goes through RenewalSequenceInfoDialog: its second button selects and
                        // saves T, its first only closes the dialog.
                        if (!AppController.getUserData().isLogin()) {
                            showLoginDialog(new LoginCallback() {
                                @Override
                                public void onSuccess(String userId) {

                                }

                                @Override
                                public void onFailure(String reason) {

                                }
                            }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), comicId, episodeId));
                        } else if (comicConnectedButton.isSelected()) {
                            comicConnectedButton.setSelected(false);
                            PurchasePopups.saveAutoConnectedView(comicId, comicConnectedButton.isSelected() ? "T" : "F");

                        } else {
                            final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                            final RenewalSequenceInfoDialog infoDialog = new RenewalSequenceInfoDialog();
                            infoDialog.setShowInfo(true);
                            infoDialog.setClickListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    comicConnectedButton.setSelected(true);
                                    PurchasePopups.saveAutoConnectedView(comicId, comicConnectedButton.isSelected() ? "T" : "F");
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setCancelable(true);
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.add(infoDialog, "SequenceInfo");
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity's state has been saved; the cost is that the addition may
                            // be lost if the activity is later restored.
                            transaction.commitAllowingStateLoss();
                        }

                    } else if (view == settingButton) {
                        // The settings button shows or hides the settings panel, controllerLayout.
                        int visibility = (controllerLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE;
                        controllerLayout.setVisibility(visibility);
                    } else if (view != controllerLayout) {
                        if (view == textSizeDownButton) {
                            // Text size moves in 5 px steps. The lower bound compares spToPx(25)
                            // with spToPx of the current size truncated to an int; the upper bound
                            // does the same with 90. Each change is saved, the buttons are
                            // refreshed and the text is paginated again.
                            if (AppUtil.spToPx(self, 25) >= AppUtil.spToPx(self, (int) novelTextView.getTextSize())) {
                                return;
                            }
                            novelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, novelTextView.getTextSize() - 5.0F);
                            // Saved as the truncated pixel size. restoreSettings reads it back and
                            // applies it in pixel units.
                            ConfigStore.getInstance().putFloat(KEY_VIEWER_TEXT_FONT_SIZE, (int) novelTextView.getTextSize());
                            updateTextControls();
                            layoutTextPages(self);
                        } else if (view == textSizeUpButton) {
                            if (AppUtil.spToPx(self, 90) <= AppUtil.spToPx(self, (int) novelTextView.getTextSize())) {
                                return;
                            }
                            novelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, novelTextView.getTextSize() + 5.0F);
                            ConfigStore.getInstance().putFloat(KEY_VIEWER_TEXT_FONT_SIZE, (int) novelTextView.getTextSize());
                            updateTextControls();
                            layoutTextPages(self);
                        } else if (view == textSpacingUpButton) {
                            // Spacing grows by 6dp until it reaches 50dp. For example, where 1dp
                            // is 3 px, 20 steps through 38, 56 and so on up to 146 and then 164.
                            // After that, clicks return because 164 is at least 150.
                            if (textSpacing >= AppUtil.dpToPx(self, 50)) {
                                return;
                            }
                            textSpacing = textSpacing + AppUtil.dpToPx(self, 6);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_FONT_SPAN, textSpacing);
                            updateTextControls();
                            layoutTextPages(self);
                        } else if (view == textSpacingDownButton) {
                            // Decreasing snaps to 0 when another 6dp step would reach zero or go
                            // below it. For example, where 6dp is 18 px, 20 becomes 2 and 2 then
                            // becomes 0.
                            if (textSpacing <= 0 || textSpacing - AppUtil.dpToPx(self, 6) <= 0) {
                                textSpacing = 0;
                            } else {
                                textSpacing = textSpacing - AppUtil.dpToPx(self, 6);
                            }
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_FONT_SPAN, textSpacing);
                            updateTextControls();
                            layoutTextPages(self);
                        } else if (view == whiteCircle) {
                            if (backgroundColor == BackGroundColor.WHITE) {
                                return;
                            }
                            backgroundColor = BackGroundColor.WHITE;
                            applyBackgroundColor(self, backgroundColor);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_BACK_COLOR, backgroundColor.value);
                            String loadMsg = self.getString(R.string.renewal_ui_loading_message);
                            self.showToastMessage(R.layout.progress_content, loadMsg, self);
                            buildPages(pageItems);
                        } else if (view == grayCircle) {
                            if (backgroundColor == BackGroundColor.GRAY) {
                                return;
                            }
                            backgroundColor = BackGroundColor.GRAY;
                            applyBackgroundColor(self, backgroundColor);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_BACK_COLOR, backgroundColor.value);
                            buildPages(pageItems);
                        } else if (view == greenCircle) {
                            if (backgroundColor == BackGroundColor.GREEN) {
                                return;
                            }
                            backgroundColor = BackGroundColor.GREEN;
                            applyBackgroundColor(self, backgroundColor);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_BACK_COLOR, backgroundColor.value);
                            buildPages(pageItems);
                        } else if (view == darkCircle) {
                            if (backgroundColor == BackGroundColor.DARK) {
                                return;
                            }
                            backgroundColor = BackGroundColor.DARK;
                            applyBackgroundColor(self, backgroundColor);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_BACK_COLOR, backgroundColor.value);
                            buildPages(pageItems);
                        } else if (view == blackCircle) {
                            if (backgroundColor == BackGroundColor.BLACK) {
                                return;
                            }
                            backgroundColor = BackGroundColor.BLACK;
                            applyBackgroundColor(self, backgroundColor);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_BACK_COLOR, backgroundColor.value);
                            buildPages(pageItems);
                        } else if (view == resetSettingButton) {
                            backgroundColor = BackGroundColor.WHITE;
                            applyBackgroundColor(self, backgroundColor);
                            // If the progress changes, setProgress fires the brightness listener,
                            // which saves 80 and applies 0.8. The next lines then set
                            // screenBrightness to -1, which Android treats as using the preferred
                            // system brightness.
                            brightnessSeekBar.setProgress(80);
                            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                            layoutParams.screenBrightness = -1.0f;
                            getWindow().setAttributes(layoutParams);
                            fontType = FontType.BON_GODIC;
                            highlightFontType(self, fontType);
                            Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
                            novelTextView.setTypeface(typeface);
                            highlightNightMode(self, nightModeOffButton);
                            resetViewerSettings();
                            textSpacing = 20;
                            // setTextSize with a single argument takes sp, so the reset size is 19
                            // sp, unlike the pixel values used everywhere else.
                            novelTextView.setTextSize(19);
                            scrollView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(self, R.color.white));
                            whiteBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
                            novelTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
                            backgroundColor = BackGroundColor.WHITE;
                            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_white));
                            highlightNightMode(self, view);
                            updateTextControls();
                            nightMode = false;
                            nightModeLayout.setVisibility(View.GONE);
                            // The saved size and spacing keys are gone by now, so pagination uses
                            // the reset values held by the view and the textSpacing field.
                            layoutTextPages(self);
                        } else if (view == nightModeOnButton) {
                            if (nightMode) {
                                return;
                            }
                            nightModeLayout.setVisibility(View.VISIBLE);
                            nightMode = true;
                            ConfigStore.getInstance().putBoolean(KEY_VIEWER_TEXT_NIGHT_MODE, nightMode);
                            highlightNightMode(self, view);
                        } else if (view == nightModeOffButton) {
                            if (!nightMode) {
                                return;
                            }
                            nightModeLayout.setVisibility(View.GONE);
                            highlightNightMode(self, view);
                            nightMode = false;
                            ConfigStore.getInstance().putBoolean(KEY_VIEWER_TEXT_NIGHT_MODE, nightMode);
                        } else if (view == bonGodicText) {
                            if (fontType == FontType.BON_GODIC) {
                                return;
                            }
                            if (seekBar != null) {
                                if (lastPageIndex != seekBar.getProgress()) {
                                    lastPageIndex = seekBar.getProgress();
                                }
                            }
                            fontType = FontType.BON_GODIC;
                            highlightFontType(self, fontType);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_FONT_TYPE, FontType.BON_GODIC.value);
                            Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
                            novelTextView.setTypeface(typeface);
                            layoutTextPages(self);
                        } else if (view == freeGodicText) {
                            if (fontType == FontType.FREE_GODIC) {
                                return;
                            }
                            if (seekBar != null) {
                                if (lastPageIndex != seekBar.getProgress()) {
                                    lastPageIndex = seekBar.getProgress();
                                }
                            }
                            fontType = FontType.FREE_GODIC;
                            highlightFontType(self, fontType);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_FONT_TYPE, FontType.FREE_GODIC.value);
                            Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_gothic);
                            novelTextView.setTypeface(typeface);
                            layoutTextPages(self);
                        } else if (view == freeMyoungjoText) {
                            if (fontType == FontType.FREE_MYOUNGJO) {
                                return;
                            }
                            if (seekBar != null) {
                                if (lastPageIndex != seekBar.getProgress()) {
                                    lastPageIndex = seekBar.getProgress();
                                }
                            }
                            fontType = FontType.FREE_MYOUNGJO;
                            highlightFontType(self, fontType);
                            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_FONT_TYPE, FontType.FREE_MYOUNGJO.value);
                            Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_myeongjo);
                            novelTextView.setTypeface(typeface);
                            layoutTextPages(self);
                        }
                    }
                }
            }
        }
    };

    private void initAnimations() {
        toolbarMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_down);
        toolbarMoveUp = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_up);
        controlMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_down);
        controlMoveUp = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_up);

        toolbarMoveDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setNavigationClickable(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toolbarMoveUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setNavigationClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        controlMoveDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controlLayout.setClickable(false);
                controlLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        controlMoveUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                controlLayout.setVisibility(View.VISIBLE);
                controlLayout.setClickable(true);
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
     * Applies saved reader settings to the views before any episode data arrives. Missing keys
     * fall back to the view's current text size, BON_GODIC, spacing 20, WHITE and night mode off.
     */
    private void restoreSettings() {
        float fontSize = ConfigStore.getInstance().getFloat(KEY_VIEWER_TEXT_FONT_SIZE, novelTextView.getTextSize());
        int fontType = ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_FONT_TYPE, FontType.BON_GODIC.value);
        int fontSpan = ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_FONT_SPAN, 20);
        int backgroundColor = ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_BACK_COLOR, BackGroundColor.WHITE.value);
        nightMode = ConfigStore.getInstance().getFlag(KEY_VIEWER_TEXT_NIGHT_MODE, false);
        this.backgroundColor = BackGroundColor.fromValue(backgroundColor);
        applyBackgroundColor(this.self, this.backgroundColor);
        textSpacing = fontSpan;
        // The size is stored in pixels, so it is applied with COMPLEX_UNIT_PX to avoid a second sp
        // scaling.
        novelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        nightModeLayout.setVisibility(nightMode ? View.VISIBLE : View.GONE);
        highlightNightMode(this.self, nightMode ? nightModeOnButton : nightModeOffButton);
        updateTextControls();

        // Any stored font value other than 0 or 1 falls to the else branch and uses the myeongjo
        // font. For such values, the highlight call below receives null and highlights no label.
        if (FontType.BON_GODIC == FontType.fromValue(fontType)) {
            this.fontType = FontType.BON_GODIC;
            Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
            novelTextView.setTypeface(typeface);
        } else if (FontType.FREE_GODIC == FontType.fromValue(fontType)) {
            this.fontType = FontType.FREE_GODIC;
            Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_gothic);
            novelTextView.setTypeface(typeface);
        } else {
            this.fontType = FontType.FREE_MYOUNGJO;
            Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_myeongjo);
            novelTextView.setTypeface(typeface);
        }

        highlightFontType(this.self, FontType.fromValue(fontType));
    }

    /**
     * Turns the episode's content blocks into page items and hands them to buildPages. The margins
     * are set first, and pagination waits for the next global layout, so novelTextView's width and
     * height already include the new margins.
     */
    private void layoutTextPages(RenewalVerticalTextViewerActivity activity) {
        // Episodes that are not text episodes, or not loaded yet, are never paginated here.
        if (viewerData == null || !viewerData.getEpisode().isTextViewer() == true) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) novelTextView.getLayoutParams();
        int originalPadding = 0;
        // BON_GODIC pulls each margin in by 2dp. For example, where 2dp is 6 px and textSpacing is
        // 20, both margins come to 20 / 2 - 6 = 4 px.
        if (FontType.BON_GODIC == fontType) {
            originalPadding = AppUtil.dpToPx(activity, 2);
        }
        layoutParams.bottomMargin = textSpacing / 2 - originalPadding;
        layoutParams.topMargin = textSpacing / 2 - originalPadding;
        novelTextView.setLayoutParams(layoutParams);

        novelTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so pagination runs once per
                // layoutTextPages call rather than on every later layout pass.
                novelTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A fresh list each time, so pagination never appends to the pages of an earlier
                // run.
                pageItems = new ArrayList<>();
                for (int i = 0; i < viewerData.getEpisode().getNovelInfoVO().size(); i++) {

                    if (viewerData.getEpisode().getNovelInfoVO().get(i).isTextType() == true) {
                        // Non-breaking spaces and minus signs keep the paginator from wrapping inside words
                        String text = viewerData.getEpisode().getNovelInfoVO().get(i).getContentText()
                                .replace(" ", "\u00A0")
                                .replace("-", "\u2212")
                                .replace("\r\n", "\r\n" + "\u00A0");
                        // The paginator receives novelTextView's size, paint, line spacing
                        // settings and font padding flag. Its pages are appended in order, so text
                        // and images keep their episode order.
                        textPaginator = new TextPaginator(text,
                                novelTextView.getWidth(),
                                novelTextView.getHeight(),
                                novelTextView.getPaint(),
                                novelTextView.getLineSpacingMultiplier(),
                                novelTextView.getLineSpacingExtra(),
                                novelTextView.getIncludeFontPadding());

                        pageItems.addAll(textPaginator.getPages());
                    } else {
                        // Each image block becomes one non-text item carrying the URL and the
                        // original width and height; buildPages scales it later.
                        NoveViewerVO vo = new NoveViewerVO();
                        vo.setTextType(false);
                        vo.setImageUrl(viewerData.getEpisode().getNovelInfoVO().get(i).getImageUrl());
                        vo.setImageHeight(viewerData.getEpisode().getNovelInfoVO().get(i).getImageHeight());
                        vo.setImageWidth(viewerData.getEpisode().getNovelInfoVO().get(i).getImageWidth());
                        pageItems.add(vo);
                    }
                }
                // If nothing was produced, buildPages is not called and the previous pages, seek
                // bar and label remain.
                if (pageItems == null || pageItems.size() == 0) {
                    return;
                }
                if ("".equals(pageItems.get(0))) {
                    pageItems.remove(0);
                }
                buildPages(pageItems);
            }
        });
    }

    /**
     * Opens this viewer for an episode and finishes the caller with no transition animation.
     * currentPage is stored in textviewer_page_index; 0 means no page was requested, so onCreate
     * falls back to the saved index. FLAG_ACTIVITY_FORWARD_RESULT hands the caller's result target
     * on to the new activity.
     */
    public static void startViewer(Activity activity, String comicId, String episodeId, String comicName, boolean hasChanged, boolean pushEnabled, int currentPage) {
        Intent intent = new Intent(activity, RenewalVerticalTextViewerActivity.class);
        intent.putExtra("is_publication_comic", false);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", hasChanged);
        intent.putExtra("comic_push", pushEnabled);
        Bundle bundle = AnalyticsLogger.createPageBundle("viewer");
        intent.putExtra("fba_bundle", bundle);
        intent.putExtra("textviewer_page_index", currentPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Spends a present on this episode through EpisodeRequest. A null body only hides the loading
     * toast. A true result shows a bottom toast and flags a change; any other result shows the
     * server's message. Exceptions are logged and the toast is hidden.
     */
    private void useCoupon(String comicId, String episodeId) {
        (new EpisodeRequest()).requestPurchaseEpisode(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int result, JSONObject responseBody) {
                if (responseBody == null) {
                    RenewalVerticalTextViewerActivity.this.hideToastMessage();
                    return;
                }
                try {
                    String jsonString = responseBody.toString();
                    PaymentResultVO resultVO = JsonMapper.parseObject(jsonString, PaymentResultVO.class);
                    Log.d("jsonString :: ", jsonString);
                    if (resultVO.isResult()) {
                        AppUtil.showBottomToast(RenewalVerticalTextViewerActivity.this.getActivity(), "소장권 1개를 사용하였습니다.");
                        RenewalVerticalTextViewerActivity.this.setChanged(true);
                    } else {
                        AppUtil.showMessage(self, resultVO.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("JSONException :: ", e.getMessage());
                    RenewalVerticalTextViewerActivity.this.hideToastMessage();
                }
            }
        }, comicId, episodeId);
    }

    /**
     * Removes six reader-setting keys. The brightness key and the per-episode last-page keys stay.
     */
    private void resetViewerSettings() {
        ConfigStore.getInstance().remove(KEY_VIEWER_TEXT_FONT_SIZE);
        ConfigStore.getInstance().remove(KEY_VIEWER_TEXT_FONT_TYPE);
        ConfigStore.getInstance().remove(KEY_VIEWER_TEXT_FONT_SPAN);
        ConfigStore.getInstance().remove(KEY_VIEWER_TEXT_BACK_COLOR);
        ConfigStore.getInstance().remove(KEY_VIEWER_TEXT_VOLUME_MODE);
        ConfigStore.getInstance().remove(KEY_VIEWER_TEXT_NIGHT_MODE);
    }

    /**
     * Resets all five circle borders to gray, then gives the chosen one the pink border and sets
     * the scroll background, the text color and the night overlay tint. WHITE, GRAY and GREEN use
     * black text; DARK and BLACK use white text.
     */
    private void applyBackgroundColor(Activity activity, BackGroundColor color) {
        whiteBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        grayBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        greenBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        darkBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        blackBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));

        if (BackGroundColor.WHITE == color) {
            scrollView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(self, R.color.white));
            whiteBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            novelTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_white));
        } else if (BackGroundColor.GRAY == color) {
            scrollView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(self, R.color.renewal_viewer_back_gray));
            grayBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            novelTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_gray));
        } else if (BackGroundColor.GREEN == color) {
            scrollView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(self, R.color.renewal_viewer_back_green));
            greenBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            novelTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_grren));
        } else if (BackGroundColor.DARK == color) {
            scrollView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(self, R.color.renewal_viewer_back_dark));
            darkBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            novelTextView.setTextColor(self.getResources().getColor(R.color.white));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_dark));
        } else if (BackGroundColor.BLACK == color) {
            scrollView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(self, R.color.renewal_viewer_back_black));
            blackBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            novelTextView.setTextColor(self.getResources().getColor(R.color.white));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_black));
        }
    }

    /**
     * Clamps a percentage to the range 0 to 100, forcing anything under 10 to 0, then applies it
     * as a window brightness fraction. For example, 5 gives 0.0, 80 gives 0.8 and 150 gives 1.0.
     */
    private void setScreenBrightness(int brightness) {
        if (brightness < 10) {
            brightness = 0;
        } else if (brightness > 100) {
            brightness = 100;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 100.0F;
        getWindow().setAttributes(lp);
    }

    /**
     * Resets all three font labels to white, then paints the selected one hot pink. A null font
     * highlights none.
     */
    private void highlightFontType(Activity activity, FontType fontType) {
        bonGodicText.setTextColor(activity.getResources().getColor(R.color.white));
        freeGodicText.setTextColor(activity.getResources().getColor(R.color.white));
        freeMyoungjoText.setTextColor(activity.getResources().getColor(R.color.white));
        if (FontType.BON_GODIC == fontType) {
            bonGodicText.setTextColor(self.getResources().getColor(R.color.renewal_hot_pink));
        } else if (FontType.FREE_GODIC == fontType) {
            freeGodicText.setTextColor(self.getResources().getColor(R.color.renewal_hot_pink));
        } else if (FontType.FREE_MYOUNGJO == fontType) {
            freeMyoungjoText.setTextColor(self.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Sets the same owned state that bindEpisodeInfo uses for an episode already purchased. Once
     * the button is selected, the purchase click handler returns early.
     */
    private void markPurchased() {
        purchaseButton.setSelected(true);
        purchaseButton.setText("소장중");
    }

    /**
     * Styles the radio pair for the given button. Choosing on paints the on button pink with a
     * pink group stroke; choosing off paints the off button gray with a gray stroke. Any other
     * view changes nothing.
     */
    private void highlightNightMode(Activity activity, View view) {
        Drawable drawableOn = getApplication().getResources().getDrawable(R.drawable.renewal_button_hotpink);
        Drawable drawableOff = getApplication().getResources().getDrawable(R.drawable.renewal_button_gray);
        Drawable strokeOn = getApplication().getResources().getDrawable(R.drawable.renewal_radio_group_stroke_pink);
        Drawable strokeOff = getApplication().getResources().getDrawable(R.drawable.renewal_radio_group_stroke_gray);

        if (view == nightModeOnButton) {
            nightModeOnButton.setBackground(drawableOn);
            nightModeOnButton.setTextColor(activity.getResources().getColor(R.color.white));
            nightModeOffButton.setBackground(null);
            nightModeOffButton.setTextColor(activity.getResources().getColor(R.color.renewal_off_button_gray));
            nightModeGroup.setBackground(strokeOn);
        } else if (view == nightModeOffButton) {
            nightModeOffButton.setBackground(drawableOff);
            nightModeOffButton.setTextColor(activity.getResources().getColor(R.color.white));
            nightModeOnButton.setBackground(null);
            nightModeOnButton.setTextColor(activity.getResources().getColor(R.color.renewal_off_button_gray));
            nightModeGroup.setBackground(strokeOff);
        }
    }

    /**
     * Fills the page label from a string resource. A current value of 0 is shown as 1, so the top
     * of the scroll, where getPageFromScrollY returns 0, reads as the first page. For example, (0,
     * 12) and (1, 12) both show page 1 of 12.
     */
    private void updatePageNumber(int current, int total) {
        String pageText = String.format(getActivity().getResources().getString(R.string.renewal_viewer_seekbar_number_text), String.valueOf(current == 0 ? current + 1 : current), String.valueOf(total));
        pageNumberText.setText(pageText);
    }

    // Splits the items into screen-sized page layouts and records each page's height
    private void buildPages(ArrayList<NoveViewerVO> pageItems) {
        // A null list only hides the loading toast and builds nothing.
        if (pageItems == null) {
            hideToastMessage();
            return;
        }
        showToastMessage(R.layout.progress_content, self.getString(R.string.renewal_ui_loading_message), self);
        // The worker thread immediately posts all of the work to the UI thread, where the page
        // views are created and attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pages are packed against the full display height in pixels.
                        Display display = self.getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int windowHeight = size.y;
                        int windowWidth = size.x;
                        ArrayList<View> pageViews = new ArrayList<>();
                        int contentHeight = 0;
                        LinearLayout pageLayout = new LinearLayout(self);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        pageLayout.setLayoutParams(params);

                        // The first page starts with 30dp of top padding; later pages are created
                        // without it.
                        int pageTopPadding = AppUtil.dpToPx(self, 30);
                        pageLayout.setPadding(0, pageTopPadding, 0, 0);
                        pageLayout.setOrientation(LinearLayout.VERTICAL);
                        // Old page views and old heights are cleared together, so pageHeights
                        // keeps exactly one entry per page view.
                        pageContainer.removeAllViews();
                        pageHeights.clear();

                        int imageMargin = AppUtil.dpToPx(self, 15);
                        int lineSpacingPadding = 0;

                        // BON_GODIC text lines are packed 4dp tighter.
                        if (FontType.BON_GODIC == fontType) {
                            lineSpacingPadding = AppUtil.dpToPx(self, 4);
                        }

                        // Each text item becomes a one-line TextView with novelTextView's size,
                        // layout params, font and color. Each costs textSpacing + textViewHeight -
                        // lineSpacingPadding. For example, with windowHeight 2000, height 60,
                        // spacing 20 and padding 12, each line adds 68 px, so 29 lines fit (1972
                        // px) and the 30th starts a new page.
                        for (int i = 0; i < pageItems.size(); i++) {
                            if (pageItems.get(i).isTextType() == true) {
                                int textViewHeight = novelTextView.getHeight();
                                TextView textView = new TextView(self);
                                textView.setLayoutParams(novelTextView.getLayoutParams());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, novelTextView.getTextSize());
                                textView.setText(pageItems.get(i).getText());
                                textView.setIncludeFontPadding(false);
                                textView.setMaxLines(1);
                                if (fontType == FontType.FREE_MYOUNGJO) {
                                    Typeface tf = ResourcesCompat.getFont(self, FontIds.nanum_myeongjo);
                                    textView.setTypeface(tf);
                                } else if (fontType == FontType.FREE_GODIC) {
                                    Typeface tf = ResourcesCompat.getFont(self, FontIds.nanum_gothic);
                                    textView.setTypeface(tf);
                                } else {
                                    Typeface tf = ResourcesCompat.getFont(self, FontIds.notosan_regular);
                                    textView.setTypeface(tf);
                                }
                                textView.setTextColor(novelTextView.getCurrentTextColor());
                                // The item fits, so it joins the current page. If it is the last
                                // item, the page gets 30dp of bottom padding and is committed
                                // together with its height.
                                if (windowHeight >= contentHeight + textSpacing + textViewHeight - lineSpacingPadding) {
                                    pageLayout.addView(textView);
                                    contentHeight = contentHeight + textSpacing + textViewHeight - lineSpacingPadding;
                                    if (i == pageItems.size() - 1) {
                                        int bottomPadding = AppUtil.dpToPx(self, 30);
                                        pageLayout.setPadding(0, 0, 0, bottomPadding);
                                        pageContainer.addView(pageLayout);
                                        pageViews.add(pageLayout);
                                        pageHeights.add(contentHeight);
                                    }

                                } else {
                                    // The item does not fit. The current page and its height are
                                    // committed, then a new page starts, with its height beginning
                                    // at this item's cost.
                                    pageContainer.addView(pageLayout);
                                    pageViews.add(pageLayout);
                                    pageHeights.add(contentHeight);

                                    pageLayout = new LinearLayout(self);
                                    pageLayout.setLayoutParams(params);
                                    pageLayout.setOrientation(LinearLayout.VERTICAL);
                                    pageLayout.addView(textView);
                                    contentHeight = textViewHeight + textSpacing - lineSpacingPadding;
                                    if (i == pageItems.size() - 1) {
                                        pageContainer.addView(pageLayout);
                                        pageViews.add(pageLayout);
                                        pageHeights.add(contentHeight);
                                    }
                                }

                            } else {
                                int width = 0;
                                int height = 0;
                                // Images at least 500 px wide are scaled to the window width minus
                                // 15dp on each side, keeping the aspect ratio with integer
                                // division. Narrower images keep their own size, so the division
                                // never runs on a zero width. For example, window 1080, margin 45
                                // and image 1000x1500 give 990x1485.
                                if (500 <= pageItems.get(i).getImageWidth()) {
                                    width = windowWidth - imageMargin * 2;
                                    height = (width * pageItems.get(i).getImageHeight()) / pageItems.get(i).getImageWidth();
                                } else {
                                    width = pageItems.get(i).getImageWidth();
                                    height = pageItems.get(i).getImageHeight();
                                }
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                                layoutParams.topMargin = imageMargin;
                                layoutParams.bottomMargin = imageMargin;
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                ImageView imageView = new ImageView(self);
                                imageView.setLayoutParams(layoutParams);
                                // Glide loads the image with no fade animation, caches the source
                                // on disk and shows no_image until the image arrives. The space
                                // reserved on the page comes from the layout params, not from the
                                // loaded bitmap.
                                com.bumptech.glide.DrawableTypeRequest<String> glideRequest = glideManager.load(pageItems.get(i).getImageUrl());
                                glideRequest.dontAnimate();
                                glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                glideRequest.placeholder(R.drawable.no_image);
                                glideRequest.into(imageView);
                                // An image must fit within the window height minus 60dp, including
                                // its top and bottom margins.
                                int topBarHeight = AppUtil.dpToPx(self, 60);
                                if (windowHeight - topBarHeight >= contentHeight + height + imageMargin * 2) {

                                    pageLayout.addView(imageView);
                                    // The first item on a page counts one margin; later items
                                    // count both margins.
                                    contentHeight = (contentHeight == 0) ? contentHeight + height + imageMargin : contentHeight + height + imageMargin * 2;

                                    if (i == pageItems.size() - 1) {
                                        int bottomPadding = imageMargin;
                                        pageLayout.setPadding(0, 0, 0, bottomPadding);
                                        pageContainer.addView(pageLayout);
                                        pageViews.add(pageLayout);
                                        pageHeights.add(contentHeight);
                                    }
                                } else {
                                    // An image that does not fit starts a new page, and
                                    // contentHeight restarts at the image height.
                                    pageContainer.addView(pageLayout);
                                    pageViews.add(pageLayout);
                                    pageHeights.add(contentHeight);
                                    pageLayout = new LinearLayout(self);
                                    pageLayout.setLayoutParams(params);
                                    pageLayout.setOrientation(LinearLayout.VERTICAL);
                                    pageLayout.addView(imageView);

                                    if (i == pageItems.size() - 1) {
                                        pageContainer.addView(pageLayout);
                                        pageViews.add(pageLayout);
                                        pageHeights.add(height);
                                    }
                                    contentHeight = height;
                                }
                            }
                        }
                        // The seek bar spans 0 to pageCount - 1. A saved index larger than
                        // pageCount is lowered to pageCount before use, and the label shows the
                        // index 1-based.
                        pageCount = pageViews.size();
                        seekBar.setMax(pageCount - 1);

                        if (lastPageIndex > pageCount) {
                            lastPageIndex = pageCount;
                        }

                        seekBar.setProgress(lastPageIndex);
                        updatePageNumber(lastPageIndex + 1, pageCount);

                        // Once the new pages are laid out, scrolls to the saved page. It then
                        // removes textviewer_page_index, so the seek listener, which ignores
                        // changes while that extra is nonzero, starts responding.
                        pageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                pageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                try {
                                    scrollView.scrollTo(0, getScrollYForPage(lastPageIndex));
                                } catch (Exception e) {
                                    // The saved page index may lie beyond the recorded page heights
                                }
                                RenewalVerticalTextViewerActivity.this.getIntent().removeExtra("textviewer_page_index");
                            }
                        });

                        // User changes to the seek bar scroll to the top of the chosen page, but
                        // only while the controls are visible. Lifting the finger hides the
                        // controls.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (!controlsVisible) {
                                    return;
                                }
                                // While textviewer_page_index is still set, the setProgress call
                                // in buildPages is ignored here, and the global layout listener
                                // performs the first scroll instead.
                                if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
                                    return;
                                }
                                updatePageNumber(progress + 1, pageCount);
                                lastPageIndex = progress;

                                scrollView.scrollTo(0, getScrollYForPage(progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                if (!controlsVisible) {
                                    return;
                                }
                                if (seekTracking == false) {
                                    seekTracking = true;
                                }
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                if (!controlsVisible) {
                                    return;
                                }
                                if (seekTracking) {
                                    seekTracking = false;
                                }
                                setControlsVisible(false);
                            }
                        });

                        // Dragging hides the controls. When a finger lifts at the bottom, the
                        // first lift shows a hint toast and the second requests the next episode.
                        // Returning false leaves the scrolling itself to NestedScrollView.
                        scrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_MOVE:
                                        setControlsVisible(false);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        int distance = (int) event.getY() - 0;
                                        if (distance > 0 && atScrollBottom) {
                                            if (scrollEndHintShown) {
                                                requestNextEpisode();
                                            } else {
                                                scrollEndHintShown = true;
                                                Toast.makeText(self, "스크롤을 한번 더 내리시면 다음화가 나옵니다.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        break;
                                }
                                return false;
                            }
                        });

                        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // Scroll changes during a seek drag are skipped, so the seek bar
                                // keeps the user's value.
                                if (seekTracking) {
                                    return;
                                }
                                // Leaving the bottom also resets the hint, so reaching the bottom
                                // again needs two lifts once more.
                                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                                    atScrollBottom = true;
                                } else {
                                    atScrollBottom = false;
                                    scrollEndHintShown = false;
                                }

                                // The label and seek bar follow scrolling only while the controls
                                // are hidden. While they are shown, the seek bar drives the scroll
                                // instead. Its listener ignores changes made while the controls
                                // are hidden, so the two never feed each other.
                                if (controlsVisible) {
                                    return;
                                }
                                // At the bottom the last page is current, also when it is shorter
                                // than the screen and so never reaches the top.
                                int page = atScrollBottom ? pageCount : getPageFromScrollY(scrollY);
                                if (page <= pageCount) {
                                    updatePageNumber(page, pageCount);
                                }
                                // lastPageIndex takes the 0-based page here, like the seek bar
                                // listener's progress. finish() persists whichever was written last.
                                lastPageIndex = Math.max(page - 1, 0);
                                // The page is 1-based, so one is
                                // subtracted to get the seek bar progress. A result of 0 gives -1,
                                // which SeekBar clamps to 0.
                                seekBar.setProgress(page - 1);
                            }
                        });

                        // Hides the loading toast from the start of buildPages once every page and
                        // listener is in place.
                        hideToastMessage();
                    }
                });
            }
        }).start();
    }

    /**
     * Called from the toolbar animations: the views become clickable when the slide-down starts
     * and unclickable when the slide-up ends.
     */
    private void setNavigationClickable(boolean clickable) {
        toolbarLayout.setClickable(clickable);
        controlLayout.setClickable(clickable);
        toolbarLayout.setClickable(clickable);
        prevLayout.setClickable(clickable);
        nextLayout.setClickable(clickable);
        seekBar.setClickable(clickable);
    }

    /**
     * Sets the minus and plus icons and clickability for text size and spacing from the same
     * bounds the click handlers check. At a bound, the button that would cross it is made
     * unclickable, and the handler would also return early there.
     */
    private void updateTextControls() {
        if (AppUtil.spToPx(self, 25) >= AppUtil.spToPx(self, (int) novelTextView.getTextSize())) {
            textSizeDownButton.setImageResource(R.drawable.m_btn_on);
            textSizeUpButton.setImageResource(R.drawable.plus_btn_off);
            textSizeDownButton.setClickable(false);
            textSizeUpButton.setClickable(true);
        } else if (AppUtil.spToPx(self, 90) <= AppUtil.spToPx(self, (int) novelTextView.getTextSize())) {
            textSizeDownButton.setImageResource(R.drawable.m_btn_off);
            textSizeUpButton.setImageResource(R.drawable.plus_btn_on);
            textSizeDownButton.setClickable(true);
            textSizeUpButton.setClickable(false);
        } else {
            textSizeDownButton.setImageResource(R.drawable.m_btn_off);
            textSizeUpButton.setImageResource(R.drawable.plus_btn_off);
            textSizeDownButton.setClickable(true);
            textSizeUpButton.setClickable(true);
        }

        if (textSpacing <= 0 || (textSpacing - AppUtil.dpToPx(self, 6) <= 0)) {
            textSpacingDownButton.setImageResource(R.drawable.m_btn_on);
            textSpacingUpButton.setImageResource(R.drawable.plus_btn_off);
            textSpacingDownButton.setClickable(false);
            textSpacingUpButton.setClickable(true);
        } else if (textSpacing >= AppUtil.dpToPx(self, 50)) {
            textSpacingDownButton.setImageResource(R.drawable.m_btn_off);
            textSpacingUpButton.setImageResource(R.drawable.plus_btn_on);
            textSpacingDownButton.setClickable(true);
            textSpacingUpButton.setClickable(false);
        } else {
            textSpacingDownButton.setImageResource(R.drawable.m_btn_off);
            textSpacingUpButton.setImageResource(R.drawable.plus_btn_off);
            textSpacingDownButton.setClickable(true);
            textSpacingUpButton.setClickable(true);
        }
    }

    /**
     * Shows or hides the toolbar and controls only when the state actually changes; a repeated
     * call only refreshes controlLayout's enabled state. Hiding also closes the list popup and the
     * settings panel.
     */
    private void setControlsVisible(boolean visible) {
        if (visible && !controlsVisible) {
            controlsVisible = true;
            toolbarLayout.clearAnimation();
            // Running animations are cleared first, so a quick toggle starts the opposite slide
            // from a clean state.
            controlLayout.clearAnimation();
            toolbarLayout.startAnimation(toolbarMoveDown);
            controlLayout.startAnimation(controlMoveUp);
        } else if (!visible && controlsVisible) {
            controlsVisible = false;
            toolbarLayout.clearAnimation();
            controlLayout.clearAnimation();
            listPopLayout.setVisibility(View.GONE);
            toolbarLayout.startAnimation(toolbarMoveUp);
            controlLayout.startAnimation(controlMoveDown);
            controllerLayout.setVisibility(View.GONE);
        }
        controlLayout.setEnabled(controlsVisible);
    }

    /**
     * Fills the toolbar and action buttons from viewerData. The auto-connect button is selected
     * only for a logged-in user whose saved flag for this comic is T.
     */
    private void bindEpisodeInfo() {
        if (AppController.getUserData().isLogin() && PurchasePopups.getAutoConnectedFlag(comicId).equals("T")) {
            comicConnectedButton.setSelected(true);
        } else {
            comicConnectedButton.setSelected(false);
        }
        episodeNameText.setText(viewerData.getEpisode().getEpisodeTitle());
        comicNameText.setText(viewerData.getEpisode().getEpisodeSubtitle());
        if (viewerData.getEpisode().isPurchase()) {
            purchaseButton.setSelected(true);
            purchaseButton.setText("소장중");
        } else {
            purchaseButton.setSelected(false);
            purchaseButton.setText("영구소장하기");
        }
        if (viewerData.getComic().isFavoriteComic()) {
            favoriteButton.setSelected(true);
            favoriteButton.setText("관심작품해제");
        } else {
            favoriteButton.setSelected(false);
            favoriteButton.setText("관심작품등록");
        }

        if (viewerData.getEpisode().isLikeComicEpisode()) {
            likeEpisodeButton.setSelected(true);
            likeEpisodeButton.setText(self.getText(R.string.episode_jjim_off));
        } else {
            likeEpisodeButton.setSelected(false);
            likeEpisodeButton.setText(self.getText(R.string.episode_jjim_on));
        }

        if (viewerData.isComment()) {
            commentButton.setSelected(true);
            commentCountBadge.setText(String.valueOf(viewerData.getCommentCount()));
            commentCountBadge.setVisibility(View.VISIBLE);
        } else {
            commentButton.setSelected(false);
            commentCountBadge.setVisibility(View.GONE);
        }

        // The previous area gets its active look and its listener only when a previous episode
        // exists. The next area is always wired, and its failures are handled in
        // requestNextEpisode.
        if (viewerData.isHasPrevEpisode()) {
            prevImage.setBackground(self.getResources().getDrawable(R.drawable.back_web));
            prevText.setTextColor(self.getResources().getColor(R.color.white));
            prevLayout.setOnClickListener(episodeNavListener);
        }
        nextLayout.setOnClickListener(episodeNavListener);
    }


    /**
     * Returns a 1-based page number for a scroll offset, or 0 at the very top and past the last
     * recorded page. With pageHeights {1000, 1000, 800}: scrollY 0 gives 0, 1 to 999 gives 1,
     * 1000 to 1999 gives 2, 2000 to 2799 gives 3, and 2800 or more gives 0.
     */
    private int getPageFromScrollY(int scrollY) {
        int totalHeight = 0;
        if (scrollY == 0) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < pageHeights.size(); i++) {
            totalHeight += pageHeights.get(i);
            if (totalHeight > scrollY) {
                // The result is i + 1, so the first page that covers scrollY is reported as page
                // 1. Callers subtract one for the seek bar and pass the raw value to
                // updatePageNumber.
                return result += i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the scroll offset of a page's top, found by summing the heights of the pages before
     * targetPageIndex. For example, with {1000, 1000, 800}, index 0 gives 0 and index 2 gives
     * 2000.
     */
    private int getScrollYForPage(int targetPageIndex) {
        if (targetPageIndex == 0) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < targetPageIndex; i++) {
            result += pageHeights.get(i);
        }
        return result;
    }

    /**
     * Handler created with the activity. It posts hideScrollInfoTask 2000 ms after loadViewerData
     * shows the scroll info banner.
     */
    private Handler uiHandler = new Handler();

    private Runnable hideScrollInfoTask = new Runnable() {
        @Override
        public void run() {
            scrollInfoLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Fetches the episode data. On a response, it records the comic and viewerData, handles error
     * codes, sets the rent flags, logs the page view, binds the UI and paginates.
     */
    public void loadViewerData() {
        showToastMessage(R.layout.progress_content, getString(R.string.renewal_viewer_text_message), this);
        scrollInfoLayout.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(hideScrollInfoTask, 2000);
        viewerRequest = new ViewerRequester();
        viewerRequest.requestEpisodeInfo(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int result, JSONObject responseBody) {
                RenewalVerticalTextViewerActivity.this.hideToastMessage();

                // A null body leaves viewerData as it was, and nothing is built.
                if (responseBody == null) {
                    return;
                }
                String jsonString = responseBody.toString();
                ViewerResponseVO resultVO = JsonMapper.parseObject(jsonString, ViewerResponseVO.class);
                if (resultVO.getViewerVO() != null) {
                    setComicItem(resultVO.getViewerVO().getComic());
                }
                viewerData = resultVO.getViewerVO();
                // A non-empty code stops loading. Code login shows a dialog that reloads on
                // success and closes the viewer on dismiss. A non-empty message shows a dialog
                // whose button finishes the activity. viewerData has already been replaced even on
                // this path.
                if (resultVO.getCode() != null && !"".equals(resultVO.getCode())) {
                    if ("login".equals(resultVO.getCode())) {
                        showLoginDialog(new LoginCallback() {
                            @Override
                            public void onSuccess(String userId) {
                                loadViewerData();
                            }

                            @Override
                            public void onFailure(String reason) {

                            }
                        }, new LoginDialog.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                self.finish();
                            }
                        }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), comicId, episodeId));
                    }
                    if (!"".equals(resultVO.getMessage())) {
                        AppUtil.showCloseDialog(RenewalVerticalTextViewerActivity.this, resultVO.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                    }
                    return;
                }

                // A non-rent comic clears both flags. A rent comic sets isRentComic, and sets
                // isRentViewing only when the episode is currently rented. An episode the comic
                // reports as purchased never counts as rent viewing. The flags choose the
                // auto-connect value and rent mode for next and previous requests.
                if (!viewerData.getComic().isRentComic()) {
                    isRentViewing = false;
                    isRentComic = false;
                } else {
                    if (viewerData.getEpisode().getRentInfoVO().isRent()) {
                        isRentViewing = true;
                        isRentComic = true;
                    } else {
                        isRentViewing = false;
                        isRentComic = true;
                    }
                }
                if (viewerData.getComic().isPurchaseComicEpisode()) {
                    isRentViewing = false;
                }
                // Uses the intent's analytics bundle, or a new empty one when the viewer was
                // launched without it.
                Bundle bundle = getIntent().getBundleExtra("fba_bundle");
                if (bundle == null) {
                    bundle = new Bundle();
                }
                AnalyticsLogger.addComicEpisodeParams(bundle, comicId, episodeId);
                AnalyticsLogger.logEvent(self, "ViewerPage", bundle);
                bindEpisodeInfo();
                layoutTextPages(self);
            }
        }, String.valueOf(comicId), String.valueOf(episodeId));
    }

    /**
     * Flips control visibility with the same animations as setControlsVisible. onCreate calls it
     * once, while controlsVisible is still false, to show the controls at start.
     */
    public void toggleControls() {
        if (!controlsVisible) {
            controlsVisible = true;
            toolbarLayout.clearAnimation();
            controlLayout.clearAnimation();
            toolbarLayout.startAnimation(toolbarMoveDown);
            controlLayout.startAnimation(controlMoveUp);
        } else if (controlsVisible) {
            controlsVisible = false;
            toolbarLayout.clearAnimation();
            controlLayout.clearAnimation();
            listPopLayout.setVisibility(View.GONE);
            toolbarLayout.startAnimation(toolbarMoveUp);
            controlLayout.startAnimation(controlMoveDown);
            controllerLayout.setVisibility(View.GONE);
        }
        controlLayout.setEnabled(controlsVisible);
    }

    /**
     * Saves this episode's page under the last-page key plus comicId and episodeId. Reaching the
     * last page saves 0, so the next visit starts at the top. For example, with 10 pages, index 9
     * saves 0 and index 4 saves 4. startViewer and the viewer switch both pass through here.
     */
    @Override
    public void finish() {
        if (pageCount - 1 <= lastPageIndex) {
            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_LAST_PAGE_INDEX + comicId + episodeId, 0);
        } else {
            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_LAST_PAGE_INDEX + comicId + episodeId, lastPageIndex);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1108 rechecks smart auto payment. Request code 1111 with RESULT_OK moves to
        // the next episode by clicking nextLayout, which runs episodeNavListener.
        if (requestCode == 1108) {
            checkSmartAutoPayment(self, getSupportFragmentManager());
        }
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                nextLayout.callOnClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_vertical_text_viewer_renewal);
        glideManager = com.bumptech.glide.Glide.with(this);
        setActivity(this);
        episodeListActivity = AppController.getInstance().getEpisodeListActivity();
        // Reads the launch extras as startViewer writes them. startViewer does not write is_rent,
        // so in that case it defaults to false.
        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeId = getIntent().getStringExtra("episode_id");
        hasChanged = getIntent().getBooleanExtra("list_refresh", false);
        pushEnabled = getIntent().getBooleanExtra("comic_push", false);
        isRentViewing = getIntent().getBooleanExtra("is_rent", false);

        // A page number passed in the intent (1-based, as the horizontal viewer passes it) takes
        // priority over the saved index. A value of 0 in either place means "start at the top".
        int lastPageIndex = 0;
        if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
            // For example, page 3 passed by the horizontal viewer becomes index 2.
            lastPageIndex = getIntent().getIntExtra("textviewer_page_index", 0) - 1;
        } else {
            if (ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_LAST_PAGE_INDEX + comicId + episodeId, 0) != 0) {
                lastPageIndex = ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_LAST_PAGE_INDEX + comicId + episodeId, 0);
            }
            // The stored index is reset to 0 right after it is read; finish() writes the current
            // index again on exit.
            ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_LAST_PAGE_INDEX + comicId + episodeId, 0);
        }
        this.lastPageIndex = lastPageIndex;

        toolbarLayout = (RelativeLayout) this.findViewById(IdResources.toolbar_layout);
        listPopLayout = (RelativeLayout) this.findViewById(IdResources.list_pop_layout);
        scrollInfoLayout = (RelativeLayout) this.findViewById(IdResources.show_scroll_info_layout);
        scrollInfoLayout.setVisibility(View.GONE);

        commentButton = (ImageView) findViewById(IdResources.viewer_comment_button);
        commentButton.setOnClickListener(toolbarClickListener);
        comicConnectedButton = (ImageView) findViewById(IdResources.comic_connected_view);
        comicConnectedButton.setOnClickListener(settingsClickListener);
        settingButton = (ImageView) findViewById(IdResources.iv_setting_button);
        settingButton.setOnClickListener(settingsClickListener);
        listButton = (ImageView) findViewById(IdResources.toolbar_list_button);
        listButton.setOnClickListener(actionClickListener);

        commentCountBadge = (TextView) this.findViewById(IdResources.comment_count_badge);
        prevImage = (ImageView) this.findViewById(IdResources.prev_image);
        prevText = (TextView) this.findViewById(IdResources.prev_text);
        episodeNameText = (TextView) this.findViewById(IdResources.episode_name);
        comicNameText = (TextView) this.findViewById(IdResources.comic_name);

        controlLayout = (LinearLayout) this.findViewById(IdResources.control_layout);
        controlLayout.setOnClickListener(settingsClickListener);
        controllerLayout = (LinearLayout) this.findViewById(IdResources.layout_controller);
        controllerLayout.setOnClickListener(settingsClickListener);
        textSizeDownButton = (ImageView) findViewById(IdResources.iv_text_size_down);
        textSizeUpButton = (ImageView) findViewById(IdResources.iv_text_size_up);
        textSizeDownButton.setOnClickListener(settingsClickListener);
        textSizeUpButton.setOnClickListener(settingsClickListener);
        textSpacingUpButton = (ImageView) findViewById(IdResources.iv_text_span_up);
        textSpacingDownButton = (ImageView) findViewById(IdResources.iv_text_span_down);
        textSpacingUpButton.setOnClickListener(settingsClickListener);
        textSpacingDownButton.setOnClickListener(settingsClickListener);
        whiteCircle = (RelativeLayout) findViewById(IdResources.rl_white_circle);
        greenCircle = (RelativeLayout) findViewById(IdResources.rl_green_circle);
        grayCircle = (RelativeLayout) findViewById(IdResources.rl_gray_circle);
        darkCircle = (RelativeLayout) findViewById(IdResources.rl_dark_circle);
        blackCircle = (RelativeLayout) findViewById(IdResources.rl_black_circle);
        whiteBorder = (ImageView) findViewById(IdResources.iv_back_border_white);
        grayBorder = (ImageView) findViewById(IdResources.iv_back_border_gray);
        greenBorder = (ImageView) findViewById(IdResources.iv_back_border_green);
        darkBorder = (ImageView) findViewById(IdResources.iv_back_border_dark);
        blackBorder = (ImageView) findViewById(IdResources.iv_back_border_black);
        resetSettingButton = (ImageView) findViewById(IdResources.iv_reset_setting);
        nightModeGroup = (RadioGroup) findViewById(IdResources.radio_night_mode);
        nightModeOnButton = (RadioButton) findViewById(IdResources.night_mode_on);
        nightModeOffButton = (RadioButton) findViewById(IdResources.night_mode_off);
        bonGodicText = (TextView) findViewById(IdResources.textview_bon_godic);
        freeGodicText = (TextView) findViewById(IdResources.textview_free_godic);
        freeMyoungjoText = (TextView) findViewById(IdResources.textview_free_myoungjo);
        brightnessSeekBar = (SeekBar) findViewById(IdResources.bright_seekbar);
        nightModeLayout = (LinearLayout) findViewById(IdResources.layout_night_mode);
        getWindow().getAttributes();
        // The brightness bar starts at 80. A saved value, if any, is applied to the window and the
        // bar; the -1 default means none is saved. The listener is attached only afterwards, so
        // these setProgress calls save nothing.
        brightnessSeekBar.setProgress(80);
        if (-1 != ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_BRIGHT_INDEX, -1)) {
            setScreenBrightness(ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_BRIGHT_INDEX, 80));
            brightnessSeekBar.setProgress(ConfigStore.getInstance().getIntOrDefault(KEY_VIEWER_TEXT_BRIGHT_INDEX, 80));
        }

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from the user or from code, is saved and applied at once.
                ConfigStore.getInstance().putInt(KEY_VIEWER_TEXT_BRIGHT_INDEX, progress);
                setScreenBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar = (SeekBar) findViewById(IdResources.page_seekbar);
        pageNumberText = (TextView) findViewById(IdResources.textview_num_seekbar);

        LinearLayout backTouchLayout = (LinearLayout) findViewById(IdResources.back_touch_layout);
        bonGodicText.setOnClickListener(settingsClickListener);
        freeGodicText.setOnClickListener(settingsClickListener);
        freeMyoungjoText.setOnClickListener(settingsClickListener);
        nightModeOnButton.setOnClickListener(settingsClickListener);
        nightModeOffButton.setOnClickListener(settingsClickListener);
        whiteCircle.setOnClickListener(settingsClickListener);
        greenCircle.setOnClickListener(settingsClickListener);
        grayCircle.setOnClickListener(settingsClickListener);
        darkCircle.setOnClickListener(settingsClickListener);
        blackCircle.setOnClickListener(settingsClickListener);
        resetSettingButton.setOnClickListener(settingsClickListener);

        prevLayout = (LinearLayout) this.findViewById(IdResources.prev_layout);
        nextLayout = (LinearLayout) this.findViewById(IdResources.next_layout);

        // Animations must be loaded before toggleControls, which starts them and flips
        // controlsVisible to true.
        initAnimations();
        toggleControls();
        loadingLayout = (RelativeLayout) findViewById(IdResources.progress_layout);

        verticalViewerButton = (ImageView) this.findViewById(IdResources.change_vertical_viewer);
        changeViewerText = (TextView) this.findViewById(IdResources.textview_change_viewer);
        publicationViewerLayout = (RelativeLayout) this.findViewById(IdResources.change_publication_viewer_layout);
        publicationViewerLayout.setOnClickListener(toolbarClickListener);
        purchaseButton = (TextView) findViewById(IdResources.textview_purchase_button);
        favoriteButton = (TextView) findViewById(IdResources.textview_favorite_button);
        likeEpisodeButton = (TextView) findViewById(IdResources.textview_like_episode_button);
        purchaseButton.setOnClickListener(actionClickListener);
        favoriteButton.setOnClickListener(actionClickListener);
        likeEpisodeButton.setOnClickListener(actionClickListener);
        novelTextView = (TextView) findViewById(IdResources.tv_textview);
        Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
        novelTextView.setTypeface(typeface);
        scrollView = (NestedScrollView) findViewById(IdResources.scroll_view);
        pageContainer = (LinearLayout) findViewById(IdResources.layout_touch);
        // Tapping the page area toggles the toolbar and the controls.
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    setControlsVisible(false);
                } else {
                    setControlsVisible(true);
                }
            }
        });
        // Settings are restored after every view they touch is bound, and before loadViewerData,
        // so pagination uses the restored size, spacing and font.
        restoreSettings();
        checkSmartAutoPayment(self, getSupportFragmentManager());
        // The back area acts only while the controls are visible.
        backTouchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    onBackPressed();
                }
            }
        });
        // Loading starts near the end of onCreate; its callback paginates once viewerData arrives.
        loadViewerData();
        showGuideIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
