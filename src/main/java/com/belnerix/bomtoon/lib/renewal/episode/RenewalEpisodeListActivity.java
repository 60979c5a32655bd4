/*
 * Shows one comic's episode list and handles every way of reaching an episode from it: free
 * reading, login, coupon or wait-free rental, and single, bulk or package purchase. loadEpisodes
 * fetches the list by comicKey and stores the parsed EpisodeResponseVO in episodeResponse.
 * updateCurrentTabRent, bindEpisodeData and updateGiftButton then push that response into the
 * adapter, the toolbar actions and the bottom buy button. Row taps and the bottom button branch on
 * each episode's coin, free code, purchase and rent state: they call openViewer, show a login
 * dialog, call executePurchase, or place an EpisodePurchaseFragment into except_touch_layout.
 * While that fragment is open, purchasePopup is non-null; closePurchasePopup clears it, and
 * executePurchase reads the chosen item either from it or from selectedEpisodeId and
 * selectedOwnType. The menu's alarm and gift actions may be built before or after the response
 * arrives, so both sides refresh them.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.MenuIds;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.dialog.AllPurchaseDialog;
import com.belnerix.bomtoon.lib.dialog.GiftReceiveDialog;
import com.belnerix.bomtoon.lib.dialog.GiftSuccessDialog;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.UpdateDialogHelper;
import com.belnerix.bomtoon.lib.newcommon.view.EpisodeAlarmView;
import com.belnerix.bomtoon.lib.newcommon.view.GiftBadgeView;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.episode.data.CoinInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodePurchaseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodeResponseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.PackageVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.RentInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.TotalPurchaseVO;
import com.belnerix.bomtoon.lib.renewal.episode.holder.EpisodeListAdapter;
import com.belnerix.bomtoon.lib.renewal.main.api.NewComicsRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventPopupView;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalHorizontalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalPublicationViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.PurchasePopups;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every entry point assumes onCreate got past its main-activity check; when onCreate restarts the
 * app instead, fields such as episodeAdapter and episodeListView stay null. A successful purchase
 * here ends either by opening the viewer or by relaunching this screen through restartActivity.
 */
public class RenewalEpisodeListActivity extends BaseActivity {

    /**
     * A launcher hands in this callback, and onBackPressed fires it once with true. It extends
     * Serializable, but this class only keeps it in a static field and never puts it into an
     * Intent.
     */
    public interface WaitFreeBomUseListner extends Serializable {
        public void BomUseListner(boolean bonus);
    }

    /**
     * Being static, it outlives the instance that was launched with it. startNewTaskWithListener
     * stores it just before starting the activity, and whichever instance is backed out of first
     * fires it and clears it.
     */
    private static WaitFreeBomUseListner waitFreeListener;
    /**
     * Kept as a field so anonymous listeners and network callbacks can use the activity as a
     * Context without writing the qualified this.
     */
    private Activity activity = this;
    /**
     * Each list, purchase, rent and package request assigns a fresh EpisodeRequest here.
     * toggleAlarm and toggleFavorite reuse the current one without creating it, so they rely on
     * loadEpisodes having already run; onCreate starts it through loadComicKey. requestGift is the
     * only caller that creates one lazily when the field is null.
     */
    private EpisodeRequest episodeApi;
    private EpisodeListAdapter episodeAdapter;
    /**
     * Null until a response with status "200" is parsed, and replaced on every reload. Many
     * handlers call getData() on it without a null check, so they assume the first load has
     * finished.
     */
    private EpisodeResponseVO episodeResponse;
    private RecyclerView episodeListView;
    /**
     * comicKey comes from the "comic_key" extra in loadComicKey and keys the list request.
     * categoryName is read from "category_name" at the end of onCreate. selectedEpisodeId is
     * written by a row tap or by executePurchase(false) and read later when the viewer opens after
     * a purchase.
     */
    private String comicKey, categoryName, selectedEpisodeId;
    private TextView bottomBuyButton, smartBuyInfoBadge, categoryNameText;
    private Toolbar toolbar;
    private LinearLayout controlLayout;
    private CheckBox favoriteCheckBox;
    private RelativeLayout buyGoodsTypeLayout, exceptTouchLayout,
            giftLayout, backBtnLayout, alarmLayout, rootLayout;
    /**
     * Set in setupRecyclerView, which onCreate calls after starting the first load. Purchase
     * fragments, the all-purchase dialog and the PurchasePopups dialogs all go through it.
     */
    private FragmentManager fragmentManager;
    /**
     * These hold the flags of the last tapped episode. They live in fields because a purchase
     * finishes asynchronously, and its callback, or the result case for request code 1111, opens
     * the viewer with them later.
     */
    private boolean publishViewer = false;
    private boolean textViewer = false;
    /**
     * Set while a purchase fragment is showing. Taps on rows and on the toolbar check it first and
     * close the popup instead of acting. Only closePurchasePopup sets it back to null.
     */
    private EpisodePurchaseFragment purchasePopup;
    /**
     * The own type the next purchase will use. Row handlers set it together with selectedEpisodeId
     * before calling executePurchase(true); executePurchase(false) copies it from the popup.
     */
    private Globals.EPISODE_OWN_TYPE selectedOwnType;
    /**
     * The comic of the current response, set in bindEpisodeData. openViewer reads its name and
     * push flag, so opening the viewer needs a bound response.
     */
    private ComicItemVO comicItem = null;
    private EpisodeAlarmView alarmToggleView;
    private GiftBadgeView giftBadgeView;
    private ImageView backButton, shareImage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EventPopupView eventLotteryView;
    /**
     * The episode list of the current response, assigned in bindEpisodeData. Click listeners index
     * it with the adapter position, and replaceEpisodeItems edits it in place.
     */
    private List<EpisodeItemVO> episodeItems = null;

    /**
     * Tapping the smart-buy badge only calls showEpisode02Guide from BaseActivity.
     */
    private View.OnClickListener smartBuyClickListener = new View.OnClickListener() {
        public void onClick(View paramView) {
            BaseActivity baseActivity = (BaseActivity) activity;
            showEpisode02Guide(baseActivity);
        }
    };

    /**
     * Shared by the gift dialog, the gift success dialog and requestGift. Success reloads the
     * whole list, which also reruns updateGiftButton; failure only shows a retry toast.
     */
    ResultCallback giftResultListener = new ResultCallback() {
        @Override
        public void onFailure(String result) {
            Toast.makeText(RenewalEpisodeListActivity.this, "잠시후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String result) {
            loadEpisodes();
        }
    };

    /**
     * Handles the purchase action on a row, with isRentTab supplied by the adapter. The checks run
     * in a fixed order. A zero-coin "free" episode opens at once. A zero-coin "join" episode needs
     * a login and, for adult episodes, an adult user. An episode that is neither bought nor rented
     * goes to wait-free rental, an own coupon, a rent coupon or a purchase popup. Anything bought
     * or rented opens the viewer. Example: coin 0 with free code "join" while logged out shows the
     * login dialog, and the viewer opens only from its success callback.
     */
    private EpisodeListAdapter.PurchaseListener episodeClickListener = new EpisodeListAdapter.PurchaseListener() {
        @Override
        public void onPurchaseRequested(boolean isRentTab, int position) {
            // bindEpisodeData sets episodeItems and comicItem right after this response is parsed,
            // so this guard also keeps the lookups below from running before they exist.
            if (episodeResponse == null || episodeResponse.getData() == null) {
                return;
            }

            // Stored before any branch, so that a later asynchronous purchase or login callback
            // opens the viewer with this episode's type.
            publishViewer = episodeItems.get(position).isPublishViewer();
            textViewer = episodeItems.get(position).isTextViewer();

            // 화별 구매 데이타
            CoinInfoVO coinInfoVO = episodeItems.get(position).getCoinInfo();

            // A missing rent record is replaced by a fresh RentInfoVO, so the isRenting and
            // getCoin checks below have an object to call.
            RentInfoVO rentInfoVO = episodeItems.get(position).getRentInfoVO();
            if (rentInfoVO == null) {
                rentInfoVO = new RentInfoVO();
            }

            // Free episodes are tested first, so an episode with coin 0 and free code "free" opens
            // even for logged-out users, whatever its other flags say.
            if (coinInfoVO.getCoin() == 0 && "free".equals(coinInfoVO.getFreeCode())) {
                Log.d("viewerText", "무료회차(비회원/회원) -> 뷰어 실행");
                // listRefresh is false because nothing was bought. isRent follows the tab the
                // response marks as current, not the isRentTab argument.
                openViewer(
                        comicItem.getComicId(),
                        episodeItems.get(position).getEpisodeId(),
                        publishViewer,
                        false,
                        episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer
                );
            } else if (coinInfoVO.getCoin() == 0 && "join".equals(coinInfoVO.getFreeCode())) {
                // When logged out, the viewer opens from the login success callback; on failure
                // nothing happens and the user stays on the list.
                if (!AppController.getUserData().isLogin()) { // 무료회차(로그아웃)
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String licenseUrl) {
                            Log.d("viewerText", "1-1. 무료 회차(로그아웃-인)");
                            openViewer(
                                    comicItem.getComicId(),
                                    episodeItems.get(position).getEpisodeId(),
                                    publishViewer,
                                    false,
                                    episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer
                            );
                        }

                        @Override
                        public void onFailure(String preferenceKey) {
                        }
                    }, AnalyticsLogger.createLoginBundle("episode_list_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), "", ""));
                } else { // 무료회차(로그인)
                    // Adult episodes open only for adult users; everyone else gets the adult
                    // notice popup and no viewer.
                    if (episodeItems.get(position).isAdult()) { // R18
                        Log.d("viewerText", "1-2. 성인 여부");
                        if (AppController.getUserData().isAdultUser()) {
                            openViewer(comicItem.getComicId(),
                                    episodeItems.get(position).getEpisodeId(),
                                    publishViewer,
                                    false,
                                    episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer);
                        } else {
                            PurchasePopups.showAdultNoticePopup(activity, fragmentManager);
                        }
                    } else {
                        Log.d("viewerText", "1-1. 무료 회차(로그인)");
                        openViewer(
                                comicItem.getComicId(),
                                episodeItems.get(position).getEpisodeId(),
                                publishViewer,
                                false,
                                episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer
                        );
                    }
                }
            } else if (!coinInfoVO.isPurchase() && !rentInfoVO.isRenting()) {
                // 기다무 회차
                if (episodeItems.get(position).getWaitFreeVO().isWaitComic()) {
                    // Wait-free episodes need an account. A logged-out user who then logs in gets
                    // a reloaded list rather than an immediate rental, and taps again with fresh
                    // state.
                    if (!AppController.getUserData().isLogin()) {
                        showLoginDialog(new LoginCallback() {
                            @Override
                            public void onSuccess(String licenseUrl) {
                                loadEpisodes();
                            }

                            @Override
                            public void onFailure(String preferenceKey) {
                            }
                        }, AnalyticsLogger.createLoginBundle("episode_list_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), episodeResponse.getData().getComicItem().getComicId(), ""));
                    } else {
                        // selectedEpisodeId and selectedOwnType must be set before
                        // executePurchase(true), because with true it skips reading them from the
                        // popup. Wait-free use goes through the rent request as RENT_EPISODE.
                        selectedEpisodeId =  episodeItems.get(position).getEpisodeId();
                        selectedOwnType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
                        executePurchase(true);
                    }
                } else if (episodeItems.get(position).getPresentItemVO().isUsePurchasePresent() && !isRentTab) { // 소장권
                    // Own coupons apply only outside the rent tab and are tried before rent
                    // coupons. An episode with both coupons on the rent tab therefore falls to the
                    // rent-coupon branch.
                    selectedEpisodeId = episodeItems.get(position).getEpisodeId();
                    selectedOwnType = Globals.EPISODE_OWN_TYPE.OWN_EPISODE;
                    executePurchase(true);
                } else if (episodeItems.get(position).getPresentItemVO().isUseRentPresent()) { // 대여권
                    selectedEpisodeId = episodeItems.get(position).getEpisodeId();
                    selectedOwnType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
                    executePurchase(true);
                } else if (coinInfoVO.getCoin() != 0 && coinInfoVO.isPurchase() == false && !isRentTab) {
                    // 유료회차 일 때, 구매 팝업 오픈
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    // The goods-type layout is shown before the fragment is committed;
                    // closePurchasePopup hides it again.
                    buyGoodsTypeLayout.setVisibility(View.VISIBLE);

                    // Every tap builds a new fragment. The replace below swaps out any earlier
                    // fragment in the container, and the field now points at the new one.
                    purchasePopup = new EpisodePurchaseFragment(activity);

                    Bundle data = new Bundle();
                    // The tapped row's coin info is packed together with the comic's package and
                    // total prices, and the fragment receives it as the "purchaseData" argument.
                    data.putSerializable("purchaseData", buildPurchaseData(position));
                    data.putBoolean("isRentType", isRentTab);
                    purchasePopup.setArguments(data);

                    // When the fragment reports a purchase, the popup is closed, the header's
                    // notice section is unfolded with its button selected and its label changed,
                    // and the list scrolls back to the header's package layout.
                    purchasePopup.setPurchaseListener(new EpisodePurchaseFragment.PurchaseListener() {
                        @Override
                        public void onPurchase() {
                            closePurchasePopup();
                            Button newsUnfoldbtn = (Button) episodeAdapter.headerHolder.itemView.findViewById(IdResources.event_unfold_btn);
                            newsUnfoldbtn.setSelected(true);
                            TextView unfoldlabel = (TextView) episodeAdapter.headerHolder.itemView.findViewById(IdResources.unfold_label);
                            unfoldlabel.setText("닫기");
                            LinearLayout newsLayout = (LinearLayout) episodeAdapter.headerHolder.itemView.findViewById(IdResources.notice_unfold_layout);
                            newsLayout.setVisibility(View.VISIBLE);
                            // The smooth scroll to position 0 brings the header into view;
                            // scrollTo then uses the top of the package layout inside the header
                            // as the offset.
                            episodeListView.getLayoutManager().smoothScrollToPosition(episodeListView, new RecyclerView.State(), 0);
                            episodeListView.scrollTo(0, episodeAdapter.headerHolder.itemView.findViewById(IdResources.package_layout).getTop());
                        }
                    });

                    // The fragment goes into except_touch_layout, the same container that
                    // closePurchasePopup empties with removeAllViews.
                    transaction.replace(IdResources.except_touch_layout, purchasePopup, "purchase_tag");
                    transaction.commit();

                    // Single-episode purchases leave selection mode off. updatePurchaseUi then
                    // sets the header check box and the filled buy button from the fragment's own
                    // type.
                    episodeAdapter.setSelectionMode(false);
                    updatePurchaseUi();

                } else if (rentInfoVO.getCoin() != 0 && rentInfoVO.isRenting() == false && isRentTab) {
                    // 대여회차일 때, 구매 팝업 오픈
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    // Rent-tab counterpart of the branch above. It is reached when the rent price
                    // is non-zero and the episode is not rented, and it passes isRentType as true.
                    buyGoodsTypeLayout.setVisibility(View.VISIBLE);

                    purchasePopup = new EpisodePurchaseFragment(activity);

                    Bundle data = new Bundle();
                    data.putSerializable("purchaseData", buildPurchaseData(position));
                    data.putBoolean("isRentType", isRentTab);
                    purchasePopup.setArguments(data);

                    purchasePopup.setPurchaseListener(new EpisodePurchaseFragment.PurchaseListener() {
                        @Override
                        public void onPurchase() {
                            closePurchasePopup();
                            Button newsUnfoldbtn = (Button) episodeAdapter.headerHolder.itemView.findViewById(IdResources.event_unfold_btn);
                            newsUnfoldbtn.setSelected(true);
                            TextView unfoldlabel = (TextView) episodeAdapter.headerHolder.itemView.findViewById(IdResources.unfold_label);
                            unfoldlabel.setText("닫기");
                            LinearLayout newsLayout = (LinearLayout) episodeAdapter.headerHolder.itemView.findViewById(IdResources.notice_unfold_layout);
                            newsLayout.setVisibility(View.VISIBLE);
                            episodeListView.getLayoutManager().smoothScrollToPosition(episodeListView, new RecyclerView.State(), 0);
                            episodeListView.scrollTo(0, episodeAdapter.headerHolder.itemView.findViewById(IdResources.package_layout).getTop());
                        }
                    });

                    transaction.replace(IdResources.except_touch_layout, purchasePopup, "purchase_tag");
                    transaction.commit();

                    episodeAdapter.setSelectionMode(false);
                    updatePurchaseUi();
                }
            } else {
                // Episodes that are bought or currently rented open straight away, with no
                // request.
                openViewer(
                        comicItem.getComicId(),
                        episodeItems.get(position).getEpisodeId(),
                        publishViewer,
                        false,
                        episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer
                );
            }
        }
    };

    /**
     * Handles taps on a row body. It mirrors the purchase listener with two differences: the tab
     * comes from the response's current-tab flag instead of an argument, and wait-free rental
     * first marks the comic's wait-free info as not rentable. loadEpisodes also calls it directly
     * with a null view, which works because the view parameter is never read.
     */
    private EpisodeListAdapter.ItemClickListener episodeItemClickListener = new EpisodeListAdapter.ItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            // With a purchase popup open, a row tap only closes it; the tapped episode is not
            // acted on.
            if (purchasePopup != null) {
                closePurchasePopup();
            } else {

                if (episodeResponse == null || episodeResponse.getData() == null) {
                    return;
                }

                publishViewer = episodeItems.get(position).isPublishViewer();
                textViewer = episodeItems.get(position).isTextViewer();

                // 화별 구매 데이타
                CoinInfoVO coinInfoVO = episodeItems.get(position).getCoinInfo();
                RentInfoVO rentInfoVO = episodeItems.get(position).getRentInfoVO();
                if (rentInfoVO == null) {
                    rentInfoVO = new RentInfoVO();
                }

                if (coinInfoVO.getCoin() == 0 && "free".equals(coinInfoVO.getFreeCode())) {
                    Log.d("viewerText", "무료회차(비회원/회원) -> 뷰어 실행");
                    openViewer(
                            comicItem.getComicId(),
                            episodeItems.get(position).getEpisodeId(),
                            publishViewer,
                            false,
                            episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer);
                } else if (coinInfoVO.getCoin() == 0 && "join".equals(coinInfoVO.getFreeCode())) {

                    if (!AppController.getUserData().isLogin()) { // 무료회차(로그아웃)
                        showLoginDialog(new LoginCallback() {
                            @Override
                            public void onSuccess(String licenseUrl) {
                                Log.d("viewerText", "1-1. 무료 회차(로그아웃-인)");
                                openViewer(
                                        comicItem.getComicId(),
                                        episodeItems.get(position).getEpisodeId(),
                                        publishViewer,
                                        false,
                                        episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer);
                            }

                            @Override
                            public void onFailure(String preferenceKey) {

                            }
                        }, AnalyticsLogger.createLoginBundle("episode_list_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), episodeResponse.getData().getComicItem().getComicId(), ""));
                    } else { // 무료회차(로그인)
                        if (episodeItems.get(position).isAdult()) { // R18
                            Log.d("viewerText", "1-2. 성인 여부");
                            if (AppController.getUserData().isAdultUser()) {
                                openViewer(
                                        comicItem.getComicId(),
                                        episodeItems.get(position).getEpisodeId(),
                                        publishViewer,
                                        false,
                                        episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer);
                            } else {
                                PurchasePopups.showAdultNoticePopup(activity, fragmentManager);
                            }
                        } else {
                            Log.d("viewerText", "1-1. 무료 회차(로그인)");
                            openViewer(
                                    comicItem.getComicId(),
                                    episodeItems.get(position).getEpisodeId(),
                                    publishViewer,
                                    false,
                                    episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer);
                        }
                    }
                } else if (!coinInfoVO.isPurchase() && !rentInfoVO.isRenting()){
                    // 기다무 회차
                    if (episodeItems.get(position).getWaitFreeVO().isWaitComic()) {
                        if(!AppController.getUserData().isLogin()) {
                            showLoginDialog(new LoginCallback() {
                                @Override
                                public void onSuccess(String licenseUrl) {
                                    loadEpisodes();
                                }

                                @Override
                                public void onFailure(String preferenceKey) {
                                }
                            }, AnalyticsLogger.createLoginBundle("episode_list_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), episodeResponse.getData().getComicItem().getComicId(), ""));
                        } else {
                            // The flag is changed on the locally held response before the rent
                            // request goes out. It stays changed until the next loadEpisodes
                            // replaces episodeResponse.
                            episodeResponse.getData().getComicItem().getWaitFreeInfo().setRentable(false);
                            selectedEpisodeId = episodeItems.get(position).getEpisodeId();
                            selectedOwnType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
                            executePurchase(true);
                        }
                    } else if (episodeItems.get(position).getPresentItemVO().isUsePurchasePresent() && !episodeResponse.getData().isCurrentTabRent()) { // 소장권
                        selectedEpisodeId = episodeItems.get(position).getEpisodeId();
                        selectedOwnType = Globals.EPISODE_OWN_TYPE.OWN_EPISODE;
                        executePurchase(true);
                    } else if (episodeItems.get(position).getPresentItemVO().isUseRentPresent()) { // 대여권
                        selectedEpisodeId = episodeItems.get(position).getEpisodeId();
                        selectedOwnType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
                        executePurchase(true);
                    } else if (coinInfoVO.getCoin() != 0 && coinInfoVO.isPurchase() == false && !episodeResponse.getData().isCurrentTabRent()) {
                        // 유료회차 일 때, 구매 팝업 오픈
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        buyGoodsTypeLayout.setVisibility(View.VISIBLE);

                        purchasePopup = new EpisodePurchaseFragment(activity);

                        Bundle data = new Bundle();
                        data.putSerializable("purchaseData", buildPurchaseData(position));
                        // Same popup flow as in the purchase listener. In this branch the
                        // current-tab flag is false, so isRentType is false.
                        data.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
                        purchasePopup.setArguments(data);

                        purchasePopup.setPurchaseListener(new EpisodePurchaseFragment.PurchaseListener() {
                            @Override
                            public void onPurchase() {
                                closePurchasePopup();
                                Button newsUnfoldbtn = (Button) episodeAdapter.headerHolder.itemView.findViewById(IdResources.event_unfold_btn);
                                newsUnfoldbtn.setSelected(true);
                                TextView unfoldlabel = (TextView) episodeAdapter.headerHolder.itemView.findViewById(IdResources.unfold_label);
                                unfoldlabel.setText("닫기");
                                LinearLayout newsLayout = (LinearLayout) episodeAdapter.headerHolder.itemView.findViewById(IdResources.notice_unfold_layout);
                                newsLayout.setVisibility(View.VISIBLE);
                                episodeListView.getLayoutManager().smoothScrollToPosition(episodeListView, new RecyclerView.State(), 0);
                                episodeListView.scrollTo(0, episodeAdapter.headerHolder.itemView.findViewById(IdResources.package_layout).getTop());
                            }
                        });

                        transaction.replace(IdResources.except_touch_layout, purchasePopup, "purchase_tag");
                        transaction.commit();

                        episodeAdapter.setSelectionMode(false);
                        updatePurchaseUi();

                    } else if (rentInfoVO.getCoin() != 0 && rentInfoVO.isRenting() == false && episodeResponse.getData().isCurrentTabRent()) {
                        // 대여회차일 때, 구매 팝업 오픈
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        buyGoodsTypeLayout.setVisibility(View.VISIBLE);

                        purchasePopup = new EpisodePurchaseFragment(activity);

                        Bundle data = new Bundle();
                        data.putSerializable("purchaseData", buildPurchaseData(position));
                        // In this branch the current-tab flag is true, so the fragment opens in
                        // rent mode.
                        data.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
                        purchasePopup.setArguments(data);

                        purchasePopup.setPurchaseListener(new EpisodePurchaseFragment.PurchaseListener() {
                            @Override
                            public void onPurchase() {
                                closePurchasePopup();
                                Button newsUnfoldbtn = (Button) episodeAdapter.headerHolder.itemView.findViewById(IdResources.event_unfold_btn);
                                newsUnfoldbtn.setSelected(true);
                                TextView unfoldlabel = (TextView) episodeAdapter.headerHolder.itemView.findViewById(IdResources.unfold_label);
                                unfoldlabel.setText("닫기");
                                LinearLayout newsLayout = (LinearLayout) episodeAdapter.headerHolder.itemView.findViewById(IdResources.notice_unfold_layout);
                                newsLayout.setVisibility(View.VISIBLE);
                                episodeListView.getLayoutManager().smoothScrollToPosition(episodeListView, new RecyclerView.State(), 0);
                                episodeListView.scrollTo(0, episodeAdapter.headerHolder.itemView.findViewById(IdResources.package_layout).getTop());
                            }
                        });

                        transaction.replace(IdResources.except_touch_layout, purchasePopup, "purchase_tag");
                        transaction.commit();

                        episodeAdapter.setSelectionMode(false);
                        updatePurchaseUi();
                    }
                } else {
                    // Bought or rented episodes open directly, with the tab from the response.
                    openViewer(
                            comicItem.getComicId(),
                            episodeItems.get(position).getEpisodeId(),
                            publishViewer,
                            false,
                            episodeResponse.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer);
                }
            }
        }
    };

    /**
     * Handles the bottom buy button. Logged-out users get a login dialog. With no popup open, the
     * tap opens the popup for all episodes. With a popup open, an all-episodes choice is confirmed
     * in a dialog and any other choice goes straight to executePurchase(false).
     */
    private View.OnClickListener bottomBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Acts only for bottomBuyButton's id; taps from any other view are ignored.
            if (v.getId() == bottomBuyButton.getId()) {

                // 로그인 체크
                if (AppController.getUserData().isLogin() == false) {
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String licenseUrl) {
                            // Relaunching the screen after login reloads everything under the new
                            // account, including prices and ownership.
                            restartActivity(activity, comicKey, categoryName);
                        }

                        @Override
                        public void onFailure(String preferenceKey) {
                        }
                    }, AnalyticsLogger.createLoginBundle("episode_list_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), episodeResponse.getData().getComicItem().getComicId(), ""));
                } else {

                    if (episodeResponse.getData() == null) return;

                    // 전체 구매 여부(구매/대여)
                    if (purchasePopup != null) {
                        // Only the all-episode types get a confirmation dialog here. Package and
                        // single types go to executePurchase, which asks for its own confirmation
                        // in the package cases.
                        if (Globals.EPISODE_OWN_TYPE.OWN_ALL.equals(purchasePopup.getOwnType()) || Globals.EPISODE_OWN_TYPE.RENT_ALL.equals(purchasePopup.getOwnType())) {
                            AllPurchaseDialog allPurchaseDialog = new AllPurchaseDialog();
                            // Position -1 makes buildPurchaseData leave the episode and coin info
                            // null, so the dialog sees only the totals, package and comic data.
                            allPurchaseDialog.setPurchaseInfo(episodeResponse.getData().isCurrentTabRent(), buildPurchaseData(-1));

                            allPurchaseDialog.setClickListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    allPurchaseDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm button hands the popup's current choice to
                                    // executePurchase(false); the other button only dismisses the
                                    // dialog.
                                    executePurchase(false);
                                }
                            });

                            allPurchaseDialog.setCancelable(true);

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(allPurchaseDialog, "AllPurchasePopup");
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity's state has been saved, at the cost of not restoring it if
                            // the activity is recreated.
                            transaction.commitAllowingStateLoss();
                        } else {
                            executePurchase(false);
                        }
                    } else {

                        // A first tap with no popup opens the purchase fragment for the whole
                        // comic instead of buying anything.
                        buyGoodsTypeLayout.setVisibility(View.VISIBLE);

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        purchasePopup = new EpisodePurchaseFragment(activity);

                        Bundle data = new Bundle();
                        data.putSerializable("purchaseData", buildPurchaseData(-1));
                        data.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
                        // Only this opening path sets the "pakageRent" argument;
                        // showAllPurchasePopup builds the same fragment without it.
                        data.putBoolean("pakageRent",true);

                        purchasePopup.setArguments(data);

                        purchasePopup.setPurchaseListener(new EpisodePurchaseFragment.PurchaseListener() {
                            @Override
                            public void onPurchase() {
                                closePurchasePopup();
                                Button newsUnfoldbtn = (Button) episodeAdapter.headerHolder.itemView.findViewById(IdResources.event_unfold_btn);
                                newsUnfoldbtn.setSelected(true);
                                TextView unfoldlabel = (TextView) episodeAdapter.headerHolder.itemView.findViewById(IdResources.unfold_label);
                                unfoldlabel.setText("닫기");
                                LinearLayout newsLayout = (LinearLayout) episodeAdapter.headerHolder.itemView.findViewById(IdResources.notice_unfold_layout);
                                newsLayout.setVisibility(View.VISIBLE);
                                episodeListView.getLayoutManager().smoothScrollToPosition(episodeListView, new RecyclerView.State(), 0);
                                episodeListView.scrollTo(0, episodeAdapter.headerHolder.itemView.findViewById(IdResources.package_layout).getTop());
                            }
                        });

                        transaction.replace(IdResources.except_touch_layout, purchasePopup, "purchase_tag");
                        transaction.commit();

                        // Selection mode is turned on for the whole-comic popup before
                        // updatePurchaseUi applies the fragment's type, which may switch it back
                        // off.
                        episodeAdapter.setSelectionMode(true);
                        updatePurchaseUi();
                    }
                }
            }
        }
    };

    /**
     * Shared by the toolbar navigation icon and the adapter, and handles the comment, author,
     * comic info and gift ids. If a purchase popup is open, it is closed and the tap is otherwise
     * dropped.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (purchasePopup != null) {
                closePurchasePopup();
            } else {
                if (view.getId() == IdResources.comment_btn) {
                    EpisodeCommentActivity.start(activity, comicKey, "", comicItem.getComicName());
                } else if (view.getId() == IdResources.author_text || view.getId() == IdResources.btn_comic_info) {
                    Intent intent = new Intent(getApplicationContext(), EpisodeAuthorActivity.class);
                    Bundle bundle = new Bundle();
                    // The lists are cast to Serializable for the Bundle; a list type that does not
                    // implement Serializable would throw ClassCastException here.
                    bundle.putSerializable("relatedComics", (Serializable) episodeResponse.getData().getRelatedComics());
                    bundle.putSerializable("authors", (Serializable) episodeResponse.getData().getAuthors());
                    bundle.putSerializable("comic", episodeResponse.getData().getComicItem());
                    bundle.putBoolean("isNewThumbnail", episodeResponse.getData().getComicItem().isNewThumbnail());
                    intent.putExtras(bundle);
                    // Request code 1101 has no case in onActivityResult, so returning from the
                    // author screen only runs the common checks there.
                    startActivityForResult(intent, 1101);
                } else if (view.getId() == IdResources.tv_free_gift_count) {
                    // The count opens the gift dialog on its non-receive tab, while the receive
                    // button claims all gifts at once through requestGift.
                    showGiftDialog(false, giftResultListener);
                } else if (view.getId() == IdResources.tv_free_gift_receive) {
                    requestGift();
                }
            }
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == IdResources.back_btn_layout) {
                onBackPressed();
            } else if (id == IdResources.action_alarm) {
                // Logged-out taps on alarm or favorite open a login dialog with empty callbacks,
                // so after logging in the user has to tap again.
                if (!AppController.getUserData().isLogin()) {
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String licenseUrl) {
                        }

                        @Override
                        public void onFailure(String preferenceKey) {
                        }
                    }, AnalyticsLogger.createLoginBundle("episode_list_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), episodeResponse.getData().getComicItem().getComicId(), ""));
                } else {
                    if (!alarmToggleView.isAlarmOn()) {
                        // The shake runs only when turning the alarm on. toggleAlarm flips the
                        // icon later, and only if the server reports success.
                        alarmLayout.startAnimation(AppUtil.createShakeAnimation(alarmLayout,21));
                        toggleAlarm("on");
                    } else {
                        toggleAlarm("off");
                    }
                }
            } else if (id == IdResources.list_like) {
                if (!AppController.getUserData().isLogin()) {
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String licenseUrl) {
                        }

                        @Override
                        public void onFailure(String preferenceKey) {
                        }
                    }, AnalyticsLogger.createLoginBundle("episode_list_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), episodeResponse.getData().getComicItem().getComicId(), ""));
                } else {
                    // A CheckBox toggles itself before its click listener runs, so isChecked is
                    // already the new state here: unchecked means the user asked to remove the
                    // favorite.
                    if (!favoriteCheckBox.isChecked()) {
                        toggleFavorite("off");
                    } else {
                        toggleFavorite("on");
                    }
                }
            } else if (view == shareImage) {
                // Share opens a fragment over layout_root with the comic's id, author, name and
                // two thumbnails. The replace removes any fragment already attached to that
                // container.
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                SnsShareFragment shareFragment = new SnsShareFragment();
                shareFragment.setActivity(activity);

                Bundle data = new Bundle();
                data.putSerializable("comic_id", comicKey);
                data.putSerializable("comic_author", comicItem.getComicAuthor());
                data.putSerializable("comic_name", comicItem.getComicName());
                data.putSerializable("comic_thumbnail", comicItem.getThumbnail());
                data.putSerializable("comic_share_thumbnail", comicItem.getShareImage());

                shareFragment.setArguments(data);
                transaction.replace(IdResources.layout_root, shareFragment, "sns_tag");
                transaction.commit();
            }
        }
    };

    /**
     * Each return first checks that the app still has its main activity and records the current
     * tab in the "is_rent_gift" extra, then acts according to the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without the main activity the app is restarted, and nothing below runs.
        if(AppController.getInstance().getRenewMainActivity() == null){
            restartApp();
            return;
        }

        if (episodeResponse != null && episodeResponse.getData() != null) {
            // Stored so that the next bindEpisodeData, when it sees "N", calls
            // setRentTabState(false) on the adapter. Example: returning from the viewer while on
            // the purchase tab stores "N", and the reload that request code 1005 triggers applies
            // it.
            getIntent().putExtra("is_rent_gift",episodeResponse.getData().isCurrentTabRent() ? "Y" : "N");
        }

        switch (requestCode) {
            // Request code 1005 is the one openViewer uses. Returning from any viewer clears the
            // row selection, rechecks smart auto-payment and reloads the list.
            case 1005:
                episodeAdapter.setSelectedPosition(-1);
                checkSmartAutoPayment(activity, getSupportFragmentManager());
                loadEpisodes();
                break;
            case 1108:
                // Refreshes the smart auto-payment state and relabels the buy button without
                // reloading the list.
                checkSmartAutoPayment(activity, getSupportFragmentManager());
                updateBuyButtonText();
                break;
            case 1111:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK, opens the viewer for selectedEpisodeId with list refresh on
                    // and rent off, using the viewer flags of the last tapped episode.
                    openViewer(
                            comicItem.getComicId(),
                            selectedEpisodeId,
                            publishViewer,
                            true,
                            false, AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer
                    );
                }
                break;
            case 1103:
                if (resultCode == Activity.RESULT_OK) {
                    loadEpisodes();
                }
                break;
            case 1004:
                if (resultCode == Activity.RESULT_OK) {
                    // The adult state is stored only for a logged-in user.
                    if (AppController.getUserData().isLogin()) {
                        AppController.getUserData().setAdultState(true);
                    }
                }
                break;
        }
    }

    /**
     * The listener fires with true and is then cleared before leaving, so a later back press on
     * another instance does not fire it again.
     */
    @Override
    public void onBackPressed() {
        if(waitFreeListener != null) waitFreeListener.BomUseListner(true);
        waitFreeListener = null;
        super.onBackPressed();
    }

    /**
     * Order matters here. Views and listeners are bound first, then loadComicKey starts the list
     * request, then setupRecyclerView sets fragmentManager and attaches the adapter. categoryName
     * is still null when initToolbar runs, so its empty-string check passes and the toolbar text
     * comes straight from the "category_name" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the restart check, so even an instance that restarts the app
        // has inflated its views.
        setContentView(R.layout.activity_episode_list_renewal);

        if(AppController.getInstance().getRenewMainActivity() == null){
            restartApp();
            return;
        }

        // Registers this instance with AppController as the current episode list screen.
        AppController.getInstance().setEpisodeListActivity(this);

        rootLayout = (RelativeLayout) findViewById(IdResources.layout_root);
        categoryNameText = (TextView) findViewById(IdResources.episode_category_name);

        toolbar = (Toolbar) findViewById(IdResources.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // toolbarClickListener is given to the adapter as well as to the toolbar, so the header
        // ids it handles share its popup-closing behaviour.
        episodeAdapter = new EpisodeListAdapter(this, toolbarClickListener);
        // Tapping any item view closes an open purchase popup.
        episodeAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchasePopup != null) {
                    closePurchasePopup();
                }
            }
        });
        episodeListView = (RecyclerView) findViewById(IdResources.episode_list_view);

        controlLayout = (LinearLayout) findViewById(IdResources.control_layout);
        AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_up);
        AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_down);

        exceptTouchLayout = (RelativeLayout) findViewById(IdResources.except_touch_layout);

        smartBuyInfoBadge = (TextView) findViewById(IdResources.smart_buy_info_badge);
        smartBuyInfoBadge.setOnClickListener(smartBuyClickListener);

        bottomBuyButton = (TextView) findViewById(IdResources.bottom_buy_btn);
        bottomBuyButton.setOnClickListener(bottomBuyClickListener);

        shareImage = (ImageView) findViewById(IdResources.list_share_image);
        shareImage.setOnClickListener(actionClickListener);

        buyGoodsTypeLayout = (RelativeLayout) findViewById(IdResources.buy_goods_type_list_layout);

        backButton = (ImageView) findViewById(IdResources.back_btn);
        backBtnLayout = (RelativeLayout) findViewById(IdResources.back_btn_layout);

        favoriteCheckBox = (CheckBox) findViewById(IdResources.list_like);
        favoriteCheckBox.setOnClickListener(actionClickListener);

        // A zero change duration makes item updates redraw without the default change cross-fade.
        episodeListView.getItemAnimator().setChangeDuration(0L);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(IdResources.relativeLayout2);

        // FBA_LOG
        Bundle fbaBundle = getIntent().getBundleExtra("fba_bundle");
        // A missing "fba_bundle" extra is logged as an empty Bundle.
        AnalyticsLogger.logEvent(this, "EpisodeListPage", fbaBundle == null ? new Bundle() : fbaBundle);

        initToolbar();
        checkSmartAutoPayment(activity, getSupportFragmentManager());

        // comicKey must be read before loadEpisodes builds the request, which is why both happen
        // inside loadComicKey.
        loadComicKey(); //loads episode data too

        setupRecyclerView();
        // Shows the first guide unless the "guide_epi_01" config flag is set.
        showGuideIfNeeded();
        setupSwipeRefresh();

        categoryName = getIntent().getStringExtra("category_name");
    }

    /**
     * Builds the alarm and gift action views in code and wires the back layout. Those fields stay
     * null until the menu exists, which is why updateAlarmButton and updateGiftButton check them.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_episode, menu);

        // The alarm item's action view is cast to RelativeLayout, and the alarm view is added into
        // it.
        alarmLayout = (RelativeLayout) menu.findItem(IdResources.action_alarm).getActionView();


        alarmToggleView = new EpisodeAlarmView(activity, null);
        alarmLayout.addView(alarmToggleView);
        alarmLayout.setOnClickListener(actionClickListener);

        giftLayout = (RelativeLayout) menu.findItem(IdResources.action_gift).getActionView();
        giftBadgeView = new GiftBadgeView(activity, null);
        giftLayout.addView(giftBadgeView);

        // A response that arrived before the menu skipped the alarm and gift actions; they follow it now.
        updateAlarmButton();
        updateGiftButton();

        // backBtnLayout is found in onCreate, but its click listener is attached only once the
        // menu is created.
        backBtnLayout.setOnClickListener(actionClickListener);

        return true;
    }

    /**
     * Each resume removes any earlier event banner and requests a fresh lottery, so an old banner
     * is not left in the root layout.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (eventLotteryView != null) {
            eventLotteryView.setVisibility(View.GONE);
            eventLotteryView.removeAllViews();
            eventLotteryView = null;
        }

        loadEventLottery(NewComicsRequest.episodeKind, new BaseActivity.LotteryCallback() {
            @Override
            public void onFailure() {
                Globals.getInstance();
            }

            @Override
            public void onSuccess(final EventLotteryVO eventLotteryVO) {

                // A banner click shows a progress toast, fetches the lottery result from the
                // banner's URL and shows the winner or error message in a confirm dialog;
                // confirming hides the banner.
                eventLotteryView = new EventPopupView(RenewalEpisodeListActivity.this, eventLotteryVO.getImage(), new EventPopupView.EventBannerListener() {
                    @Override
                    public void onBannerClick() {
                        showToastMessage(R.layout.progress_content, getResources().getString(R.string.msg_event), RenewalEpisodeListActivity.this);
                        loadEventLotteryResult(eventLotteryVO.getUrl(), new BaseActivity.LotteryResultCallback() {
                            @Override
                            public void onSuccess(EventLotteryResultVO eventLotteryResultVO) {
                                hideToastMessage();
                                // The server text carries a backslash followed by n. The replace
                                // turns that two-character pair into a real line break, so A,
                                // backslash, n, B shows as two lines.
                                AppUtil.showConfirmDialog(RenewalEpisodeListActivity.this, String.format(activity.getResources().getString(R.string.resource_default), eventLotteryResultVO.getWinnerMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (eventLotteryView != null) eventLotteryView.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO eventLotteryResultVO) {
                                hideToastMessage();
                                // A failure without a result object or without a message shows
                                // nothing beyond hiding the progress toast.
                                if (eventLotteryResultVO != null) {
                                    if (eventLotteryResultVO.getMessage() != null) {
                                        AppUtil.showConfirmDialog(RenewalEpisodeListActivity.this, String.format(activity.getResources().getString(R.string.resource_default), eventLotteryResultVO.getMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (eventLotteryView != null) eventLotteryView.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Random left and top margins from AppUtil place the banner at a random spot in
                // the root layout.
                params.leftMargin = AppUtil.getRandomWidth(RenewalEpisodeListActivity.this);
                params.topMargin = AppUtil.getRandomHeight(RenewalEpisodeListActivity.this);
                eventLotteryView.setLayoutParams(params);

                rootLayout.addView(eventLotteryView);

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws all rows each time the screen becomes visible again; the adapter is null only
        // when onCreate restarted the app.
        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public entry point that shows a plain login dialog and reloads the list after a successful
     * login.
     */
    public void showLoginRequiredDialog() {
        showLoginDialog(new LoginCallback() {
            @Override
            public void onSuccess(String licenseUrl) {
                loadEpisodes();
            }

            @Override
            public void onFailure(String preferenceKey) {
            }
        });
    }

    /**
     * Relaunches this screen with the same comic and category. It runs after a login from the
     * bottom button and after bulk or package purchases, so the new list shows what was just
     * bought.
     */
    private void restartActivity(final Activity activity, String comicKey, String categoryName) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1001);
    }

    private void initToolbar() {
        if (!"".equals(categoryName)) {
            categoryNameText.setText(getIntent().getStringExtra("category_name"));
        }
        toolbar.setNavigationOnClickListener(toolbarClickListener);
    }

    /**
     * Sends "on" or "off" for the comic's new-episode alarm. The final state is not read from the
     * server: on a successful result the icon is simply flipped from its current state.
     */
    private void toggleAlarm(final String toggleType) {

        // Returns before any request when no comic is bound.
        if (comicItem == null || comicItem.getComicId() == null) {
            return;
        }

        episodeApi.requestPushSetting(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject json) {
                Log.d("", "json : " + json);
                if (json == null) {
                    hideToastMessage();
                    return;
                }
                try {
                    String result = json.toString();
                    // The status is compared with the String "200" through equals.
                    if (json.get("status").equals("200")) {
                        Map<String, String> data = JsonMapper.parseStringMap(result);

                        if (data == null || data.get("result") == null) {
                            Toast.makeText(activity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Boolean.valueOf returns true only for "true", ignoring case: "TRUE"
                        // flips the alarm icon, while "1" or "yes" leaves it as is.
                        String resultFlag = data.containsKey("result") ? data.get("result") : "false";
                        if (Boolean.valueOf(resultFlag)) {
                            // 토글여부 세팅
                            alarmToggleView.setImageSelect(!alarmToggleView.isAlarmOn());
                            if (alarmToggleView.isAlarmOn()) {
                                String onMessage = getResources().getString(R.string.update_comic_on);
                                Toast.makeText(activity, onMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                String offMessage = getResources().getString(R.string.update_comic_off);
                                Toast.makeText(activity, offMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    hideToastMessage();
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicItem.getComicId(), toggleType);
    }

    /**
     * Sends "on" or "off" for the favorite and sets the check box from the server's is_favorite
     * flag. Turning the favorite on also selects the alarm icon, turning it off clears it, and
     * each change logs an add-to-cart or remove-from-cart analytics event.
     */
    private void toggleFavorite(final String toggleType) {

        episodeApi.requestFavoriteToggle(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject json) {
                if (json == null) {
                    hideToastMessage();
                    return;
                }
                try {
                    String result = json.toString();
                    if (json.get("status").equals("200")) {
                        Map<String, String> data = JsonMapper.parseStringMap(result);
                        if (data == null || data.get("result") == null) {
                            Toast.makeText(activity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String resultFlag = data.get("result");
                        String isFavoriteFlag = data.get("is_favorite");
                        if (Boolean.valueOf(resultFlag)) {
                            if (Boolean.valueOf(isFavoriteFlag)) {
                                favoriteCheckBox.setChecked(true);

                                alarmToggleView.setImageSelect(true);
                                String onMessage = activity.getResources().getString(R.string.favorite_comic_on);
                                Toast.makeText(activity, onMessage, Toast.LENGTH_SHORT).show();

                                AnalyticsLogger.logAddToCart(activity, comicItem.getComicName(), comicItem.getComicId());
                            } else {
                                favoriteCheckBox.setChecked(false);

                                alarmToggleView.setImageSelect(false);
                                String offMessage = activity.getResources().getString(R.string.favorite_comic_off);
                                Toast.makeText(activity, offMessage, Toast.LENGTH_SHORT).show();

                                AnalyticsLogger.logRemoveFromCart(activity, comicItem.getComicName(), comicItem.getComicId());
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicItem.getComicId(), toggleType);
    }

    /**
     * For comics sold both for rent and to own, this picks the tab: the purchase tab if the user
     * already owns an episode, otherwise the rent tab. Example: isRentOwn true with
     * isPurchaseComicEpisode false sets the rent tab. Other comics keep the tab the server sent.
     * With no response, it starts a reload instead.
     */
    private void updateCurrentTabRent() {
        if (episodeResponse == null || episodeResponse.getData() == null) {
            loadEpisodes();
        } else {
            if (episodeResponse.getData().getComicItem().isRentOwn()) { // 대여 소장 여부
                if (episodeResponse.getData().getComicItem().isPurchaseComicEpisode()) { // 기존 소장 회차가 있는 경우에는 구매 탭
                    episodeResponse.getData().setCurrentTabRent(false);
                } else { // 대여 회차를 보고 있거나, 구매 회차가 없는 경우에는 대여탭
                    episodeResponse.getData().setCurrentTabRent(true);
                }
            }
        }
    }

    /**
     * Static setter; the listener is kept across instances until onBackPressed clears it.
     */
    public static void setWaitFreeListener(WaitFreeBomUseListner _waitFreeListener) {
        waitFreeListener = _waitFreeListener;
    }

    /**
     * Applies a fresh response to the screen: the favorite box, bottom bar, alarm icon, title
     * switching, adapter data and listeners, the mixed-comic popup, and the bottom button's
     * visibility and label. It has to run before any row tap, since it sets episodeItems and
     * comicItem.
     */
    private void bindEpisodeData() {
        // The progress toast from loadEpisodes is hidden first, even when the response turns out
        // to be empty.
        hideToastMessage();

        if (episodeResponse == null || episodeResponse.getData() == null) {
            return;
        }

        episodeListView.setVisibility(View.VISIBLE);

        if (episodeResponse != null) {
            episodeItems = episodeResponse.getData().getEpisodeItemList();
            comicItem = episodeResponse.getData().getComicItem();

            if (comicItem.isFavoriteComic()) {
                favoriteCheckBox.setChecked(true);
            } else {
                favoriteCheckBox.setChecked(false);
            }

            // 만료된 유저 하단바 노출 여부
            if (episodeResponse.getData().isExpired()) {
                // Expired users lose the alarm action (updateAlarmButton) and the whole bottom control bar.
                controlLayout.setVisibility(View.GONE);
            } else {
                controlLayout.setVisibility(View.VISIBLE);
            }

            // Does nothing when the menu has not been built yet; onCreateOptionsMenu repeats the
            // call.
            updateAlarmButton();

            // While the header's comic title is on screen the toolbar shows the category name;
            // once the title scrolls away it shows the comic name instead.
            episodeListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (episodeAdapter != null && episodeAdapter.headerHolder != null && episodeAdapter.headerHolder.comicTitle != null && categoryNameText != null) {
                        if (episodeAdapter.headerHolder.comicTitle.isShown()) {
                            categoryNameText.setText(categoryName);
                        } else {
                            categoryNameText.setText(comicItem.getComicName());
                        }
                    }
                }
            });

            // The data reaches the adapter before the listeners. The row body gets
            // episodeItemClickListener and the purchase action gets episodeClickListener.
            episodeAdapter.setEpisodeData(episodeResponse);
            episodeAdapter.setEpisodeClickListener(episodeItemClickListener);
            episodeAdapter.setPurchaseListener(episodeClickListener);

            // An "N" from startRentGift or from onActivityResult forces the purchase tab once, and
            // the extras are cleared afterwards.
            if (getIntent().getStringExtra("is_rent_gift") != null && "N".equals(getIntent().getStringExtra("is_rent_gift"))) {
                episodeAdapter.setRentTabState(false);
                getIntent().getExtras().clear();
            }

            // The hide date is stored as text, and an empty value makes shouldShowPopup return
            // true. The popup appears for mixed comics when shouldShowPopup agrees and the mixed
            // image is neither null, empty nor the text "null".
            String dattimeToHide = ConfigStore.getInstance().getStringOrDefault("pref_hide_episode_popup_dialog", "");
            if (comicItem != null && comicItem.isMixedComic() && shouldShowPopup(dattimeToHide) && !"".equals(comicItem.getMixedImage()) && !"null".equals(comicItem.getMixedImage()) && comicItem.getMixedImage() != null) {
                PurchasePopups.showAdultEpisodePopup(activity, getSupportFragmentManager(), comicItem.getComicName(), comicItem.getMixedImage());
            }

            episodeAdapter.setBannerClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurchasePopups.showAdultNoticePopup(activity, getSupportFragmentManager());
                }
            });


            episodeAdapter.setPackageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurchasePopups.showWaitFreePopup(activity, getSupportFragmentManager(), episodeResponse.getData().getComicItem().getWaitFreeInfo());
                }
            });

            // Visibility follows the current tab's total price, and zero hides the button. The
            // expired check runs afterwards, so expired users lose the button whatever the price.
            if (episodeResponse != null) {
                if (episodeResponse.getData().isCurrentTabRent()) {
                    if (episodeResponse.getData().getTotalRentVO().getCoin() == 0) {
                        bottomBuyButton.setVisibility(View.GONE);
                    } else {
                        bottomBuyButton.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (episodeResponse.getData().getTotalPurchase().getCoin() == 0) {
                        bottomBuyButton.setVisibility(View.GONE);
                    } else {
                        bottomBuyButton.setVisibility(View.VISIBLE);
                    }
                }

                if (episodeResponse.getData().isExpired()) {
                    bottomBuyButton.setVisibility(View.GONE);
                }

            }

            // A recent episode index of 0 calls setSortTab(true); any other value calls
            // setSortTab(false).
            if (episodeResponse.getData().getRecentEpisodeIdx() == 0) {
                episodeAdapter.setSortTab(true);
            } else {
                episodeAdapter.setSortTab(false);
            }

            // When episodes are purchasable the label is the rent-all or own-all text for the
            // current tab; otherwise it is the generic purchase text.
            if (episodeResponse.getData().isPurchasableEpisode()) {
                bottomBuyButton.setText(episodeResponse.getData().isCurrentTabRent() ? "전체대여" : "전체소장");
            } else {
                bottomBuyButton.setText("구매하기");
            }
        }

    }

    /**
     * The alarm action shows whether the comic's new-episode alarm is on; expired users lose it.
     * alarmLayout is created in onCreateOptionsMenu, which can run after this response has
     * arrived, so both call this.
     */
    private void updateAlarmButton() {
        if (comicItem == null || alarmLayout == null) {
            return;
        }

        alarmToggleView.setVisibleLayout(true);

        // This only hides the action; nothing in the class sets alarmLayout visible again.
        if (episodeResponse.getData().isExpired()) {
            alarmLayout.setVisibility(View.GONE);
        }

        // The icon state follows the comic's push flag from the response.
        if (comicItem.isPushComic()) {
           alarmToggleView.setImageSelect(true);
        } else {
           alarmToggleView.setImageSelect(false);
        }
    }

    /**
     * Shows the gift action with its count when the comic allows receiving gifts, and hides it
     * otherwise. Does nothing until both the response and the menu exist.
     */
    private void updateGiftButton() {
        if (episodeResponse == null || episodeResponse.getData() == null || giftLayout == null) {
            return;
        }

        if (episodeResponse.getData().getComicItem().isGiftReceivePossible()) {
            giftLayout.setVisibility(View.VISIBLE);

            giftBadgeView.setVisibleBadge(true);
            giftBadgeView.setGiftCount(episodeResponse.getData().getComicItem().getGiftCount());
            // Tapping the badge opens the gift dialog on its receive tab; each call replaces the
            // previous listener.
            giftBadgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGiftDialog(true, giftResultListener);
                }
            });
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the prices that the purchase fragment and dialogs need. A position of -1, as the
     * whole-comic paths pass, leaves the coin info and episode null. A row position picks that
     * episode from the response's list, the same list the click listeners index. Package, total
     * purchase, total rent and comic data are always included.
     */
    private EpisodePurchaseVO buildPurchaseData(int position) {
        CoinInfoVO coinInfoVO = null;
        EpisodeItemVO episodeItem = null;
        if (position > -1) {
            coinInfoVO = episodeResponse.getData().getEpisodeItemList().get(position).getCoinInfo();
            episodeItem = episodeResponse.getData().getEpisodeItemList().get(position);
        }
        PackageVO packageVO = episodeResponse.getData().getPackageInfo();
        TotalPurchaseVO totalPurchaseVO = episodeResponse.getData().getTotalPurchase();
        return new EpisodePurchaseVO(coinInfoVO, packageVO, totalPurchaseVO, episodeItem, episodeResponse.getData().getComicItem(), episodeResponse.getData().getTotalRentVO());
    }

    /**
     * Starts the screen with a request code chosen by the caller and no intent flags.
     */
    public static void startForResult(Activity activity, String comicKey, String categoryName, int requestCode, Bundle fbaBundle) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("fba_bundle", fbaBundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the other starters, with CLEAR_TOP and request code 1001.
     */
    public static void startNewTask(Activity activity, String comicKey, String categoryName, Bundle fbaBundle) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fba_bundle", fbaBundle);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Like startNewTask, but first stores the wait-free listener in the static field, so back
     * navigation can fire it.
     */
    public static void startNewTaskWithListener(Activity activity, String comicKey, String categoryName, Bundle fbaBundle, WaitFreeBomUseListner waitListner) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fba_bundle", fbaBundle);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        setWaitFreeListener(waitListner); //settings listener right before launch
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Same extras with no flags and request code 1001.
     */
    public static void startWithoutFlags(Activity activity, String comicKey, String categoryName, Bundle fbaBundle) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.putExtra("fba_bundle", fbaBundle);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Adds "is_rent_gift"; bindEpisodeData acts only on the value "N".
     */
    public static void startRentGift(Activity activity, String comicKey, String categoryName, String isRentGift , Bundle fbaBundle) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fba_bundle", fbaBundle);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("is_rent_gift", isRentGift);
        activity.startActivityForResult(intent, 1001);
    }

    public static void startEpisodeList(Activity activity, String comicKey, String categoryName, Bundle fbaBundle) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("fba_bundle", fbaBundle);
        activity.startActivityForResult(intent, 1001);
    }

    private void showGuideIfNeeded() {
        // The guide shows only while the "guide_epi_01" flag is unset.
        if (!ConfigStore.getInstance().getBool("guide_epi_01")) {
            showEpisode01Guide(this);
        }
    }

    private void loadComicKey() {
        comicKey = getIntent().getStringExtra("comic_key");
        loadEpisodes();
    }

    private void setupSwipeRefresh() {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.renewal_hot_pink);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped at once because loadEpisodes shows its own
                // progress toast, and any open purchase popup is closed before the reload.
                swipeRefreshLayout.setRefreshing(false);
                closePurchasePopup();
                loadEpisodes();
                checkSmartAutoPayment(activity, getSupportFragmentManager());
            }
        });
    }

    private void setupRecyclerView() {
        fragmentManager = getSupportFragmentManager();
        // The subclass only forwards smoothScrollToPosition to LinearLayoutManager unchanged.
        episodeListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
            }
        });
        episodeListView.setAdapter(episodeAdapter);
        // The goods-type layout starts hidden; the purchase paths show it while a popup is open.
        buyGoodsTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Returns true when no hide date is stored or when at least 8 whole days have passed since
     * that date. The day count comes from integer division of the millisecond gap, so 7 days and
     * 23 hours gives 7 and returns false, while 10 days gives 10, clears the stored date and
     * returns true.
     */
    private boolean shouldShowPopup(String dattimeToHide) {
        if (dattimeToHide.equals("")) {
            return true;
        } else {
            Date dateToCheck = AppUtil.parseCompactDate(dattimeToHide);
            Date dateToday = AppUtil.parseCompactDate(AppUtil.getCompactToday());

            long diff = dateToday.getTime() - dateToCheck.getTime();
            // 24 * 60 * 60 * 1000 is the number of milliseconds in a day.
            long diffDays = diff / (24 * 60 * 60 * 1000);

            if (diffDays < 8) { // 8일 미만일 경우에는 팝업을 오픈하지 않는다.
                return false;
            } else if (diffDays >= 8) { // 일주일이 지나면 저장된 hide_dateTime을 초기화하고 팝업 오픈
                // From day 8 on, the stored date is cleared. Later checks then take the empty
                // branch and show the popup.
                ConfigStore.getInstance().putString("pref_hide_episode_popup_dialog", "");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds the gift dialog from the comic's presents and the user's received presents.
     * isReceiveType picks the starting tab, and the listener receives the outcome.
     */
    private void showGiftDialog(boolean isReceiveType, ResultCallback linstener) {
        FragmentManager fm = getSupportFragmentManager();

        GiftReceiveDialog dialogFramgment = new GiftReceiveDialog();
        dialogFramgment.setActivity(this);
        dialogFramgment.setReceiveTabSelected(isReceiveType);
        dialogFramgment.setCallback(linstener);
        dialogFramgment.setPresentItems(episodeResponse.getData().getComicItem().getPresents());
        dialogFramgment.setMyPresents(episodeResponse.getData().getComicItem().getMyPresentComics());
        dialogFramgment.setUnitLabel(episodeResponse.getData().getComicItem().getComicName());

        dialogFramgment.setCancelable(true);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialogFramgment, "GiftReceive");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Claims all gifts for the comic by its index. A null response calls
     * giftResultListener.onFailure, which shows its own toast; a failed claim does the same and
     * then adds a second toast here. Success shows GiftSuccessDialog with the optional
     * "target_txt" text.
     */
    private void requestGift() {
        if (episodeApi == null) {
            episodeApi = new EpisodeRequest();
        }

        episodeApi.requestReceiveAllPresents(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject json) {
                if (json == null) {
                    giftResultListener.onFailure("");
                    return;
                }
                CommonResponseVO responseVO = JsonMapper.parseObject(json.toString(), CommonResponseVO.class);
                String infoText = "";
                // "target_txt" is optional, and a missing or unreadable value leaves the text
                // empty.
                if (json.has("target_txt")) {
                    try {
                        infoText = json.getString("target_txt");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The success dialog needs both the "200" status and a true result.
                if ("200".equals(responseVO.getStatus()) && responseVO.isResult()) {
                    // 콤플릿 다이얼로그 오픈
                    FragmentManager fm = getSupportFragmentManager();

                    GiftSuccessDialog dialogFragment = new GiftSuccessDialog();
                    dialogFragment.setActivity(RenewalEpisodeListActivity.this);
                    dialogFragment.setCallback(giftResultListener);
                    dialogFragment.setGiftInfo(episodeResponse.getData().getComicItem().getComicName(), infoText);

                    dialogFragment.setCancelable(true);
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(dialogFragment, "GiftSuccess");
                    transaction.commitAllowingStateLoss();
                } else {
                    giftResultListener.onFailure("");
                    Toast.makeText(activity, "잠시후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        }, episodeResponse.getData().getComicItem().getIdx());
    }


    /**
     * Reloads the list. Each call checks the app version, shows a progress toast and sends a fresh
     * request. The callback then handles, in order, an adult-verification code, a login code, a
     * data value of false, a status of "200", and finally any episode requested through intent
     * extras.
     */
    public void loadEpisodes() {
        new UpdateDialogHelper().checkAppVersion(activity);

        String errorMessage = activity.getString(R.string.msg_refresh_episode_items);
        showToastMessage(R.layout.progress_content, errorMessage, this);

        episodeApi = new EpisodeRequest();
        episodeApi.requestEpisodeList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject json) {
                if (json == null) {
                    hideToastMessage();
                    return;
                }
                try {
                    String result = json.toString();
                    Log.i("json",result);
                    // The "adult" code shows the server's message, or a default text, in an error
                    // popup and stops without binding anything.
                    if(json.has("code") && json.get("code").equals("adult")){
                        hideToastMessage();

                        String message = "성인인증이 필요합니다.";
                        if(json.has("message")) message = json.get("message").toString();
                        PurchasePopups.showEpisodeErrorPopup(activity, getSupportFragmentManager(), message);
                        return;
                    }

                    // The "login" code asks for a login; a successful login reloads the list, and
                    // dismissing the dialog finishes the screen.
                    if (json.has("code") && json.get("code").equals("login")) {
                        hideToastMessage();

                        String message = "";
                        if(json.has("message")) message = json.get("message").toString();
                        showLoginDialog(new LoginCallback() {
                            @Override
                            public void onSuccess(String licenseUrl) {
                                loadEpisodes();
                            }

                            @Override
                            public void onFailure(String preferenceKey) {

                            }
                        }, new LoginDialog.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                        return;
                    }

                    //close and get out of the page when there's no data returned
                    if (json.has("data")) {
                        // getBoolean accepts a Boolean or the strings "true" and "false" and
                        // throws for anything else. So a data value of false closes the screen,
                        // while an object or list under "data" throws, the exception is ignored,
                        // and processing goes on.
                        try {
                            if(!json.getBoolean("data")){
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                            //do nothing since it's not boolean
                        }
                    }


                    // With any other status the previous response stays in place, and the
                    // deep-link handling below still runs against it.
                    if (json.get("status").equals("200")) {
                        episodeResponse = JsonMapper.parseObject(result, EpisodeResponseVO.class);
                        // FBA_LOG - 화별 정보 불러오기
                        if (episodeResponse != null && episodeResponse.getData() != null) {
                            AnalyticsLogger.logViewItem(activity,
                                    episodeResponse.getData().getComicItem().getComicName(),
                                    episodeResponse.getData().getComicItem().getComicId());
                        }

                        // The tab is chosen before binding, so bindEpisodeData labels and sizes
                        // the buy button for that tab.
                        updateCurrentTabRent();
                        bindEpisodeData();
                        updateGiftButton();
                    }

                    // Deep link from the "is_from_hotclip" extra. The episode matching
                    // "comic_index" is treated as a row tap when it is paid and neither bought nor
                    // rented; otherwise it opens directly. The extras are removed afterwards, so
                    // the reload that follows the viewer does not repeat the link.
                    if (getIntent().getBooleanExtra("is_from_hotclip", false)) {
                        String cmicKey = getIntent().getStringExtra("comic_key");

                        if (cmicKey != null && !"".equals(cmicKey)) {
                            if (episodeResponse != null && episodeResponse.getData() != null) {

                                List<EpisodeItemVO> episodeList = episodeResponse.getData().getEpisodeItemList();

                                for (EpisodeItemVO vo : episodeList) {
                                    if (vo.getEpisodeId().equals(getIntent().getStringExtra("comic_index"))) {

                                        // 유료회차 여부 확인
                                        CoinInfoVO coinInfoVO = vo.getCoinInfo();
                                        RentInfoVO rentInfoVO = vo.getRentInfoVO();
                                        if (rentInfoVO == null) {
                                            rentInfoVO = new RentInfoVO();
                                        }

                                        // Paid here means a non-zero coin, a free code other than
                                        // "free", not bought and not rented.
                                        if (coinInfoVO.getCoin() != 0 && !"free".equals(coinInfoVO.getFreeCode()) && !coinInfoVO.isPurchase() && !rentInfoVO.isRenting()) {
                                            // 유료회차 - 구매팝업을 띄운다
                                            episodeItemClickListener.onItemClicked(null, episodeList.indexOf(vo));
                                            getIntent().removeExtra("is_from_hotclip");
                                            getIntent().removeExtra("comic_key");
                                            getIntent().removeExtra("publish_viewer");
                                            getIntent().removeExtra("content_type");
                                            getIntent().removeExtra("comic_index");
                                        } else { // 무료 회차
                                            // The free path takes the viewer flags from the intent
                                            // extras, which default to false, instead of from the
                                            // episode.
                                            publishViewer = getIntent().getBooleanExtra("publish_viewer", false);
                                            textViewer = getIntent().getBooleanExtra("content_type", false);
                                            openViewer(
                                                    comicItem.getComicId(),
                                                    getIntent().getStringExtra("comic_index"),
                                                    publishViewer,
                                                    false,
                                                    true, AnalyticsLogger.createPageBundle("push"), textViewer
                                            );
                                            getIntent().removeExtra("is_from_hotclip");
                                            getIntent().removeExtra("comic_key");
                                            getIntent().removeExtra("publish_viewer");
                                            getIntent().removeExtra("content_type");
                                            getIntent().removeExtra("comic_index");
                                        }
                                    }
                                }

                            }

                        }
                    }
                    else {
                        // Without the hotclip extra, a "comic_index" extra opens that episode in
                        // the viewer with its own viewer flags and rent set to true.
                        String cmicKey = getIntent().getStringExtra("comic_key");

                        if (cmicKey != null && !"".equals(cmicKey)) {
                            if (episodeResponse != null && episodeResponse.getData() != null) {

                                List<EpisodeItemVO> episodeList = episodeResponse.getData().getEpisodeItemList();


                                if (getIntent().getStringExtra("comic_index") != null){
                                    for(int i = 0; i < episodeList.size(); i++) {
                                        if (episodeList.get(i).getEpisodeId().equals(getIntent().getStringExtra("comic_index"))) {
                                            // The extras are removed before opening, so the reload
                                            // on return from the viewer does not open the episode
                                            // again.
                                            getIntent().removeExtra("comic_index");
                                            getIntent().removeExtra("comic_key");

                                            publishViewer = episodeItems.get(i).isPublishViewer();
                                            textViewer = episodeItems.get(i).isTextViewer();
                                            openViewer(
                                                    comicItem.getComicId(),
                                                    episodeItems.get(i).getEpisodeId(),
                                                    publishViewer,
                                                    false,
                                                    true, AnalyticsLogger.createPageBundle("push"), textViewer
                                            );
                                            // Stops at the first matching episode id.
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicKey);
    }

    /**
     * Tears down the purchase UI. It empties the popup container, unchecks the header's total box,
     * hides the goods-type layout, clears purchasePopup so isPurchaseViewOpen turns false, drops
     * the row selection and restores the idle buy button. Needs exceptTouchLayout and
     * episodeAdapter from onCreate.
     */
    public void closePurchasePopup() {
        // removeAllViews takes the fragment's view out of the container; the rest of the class
        // checks the purchasePopup field reset below.
        exceptTouchLayout.removeAllViews();

        if (episodeAdapter != null && episodeAdapter.headerHolder != null ) {
            episodeAdapter.headerHolder.totalCheckBox.setChecked(false);
        }

        buyGoodsTypeLayout.setVisibility(View.GONE);

        purchasePopup = null;
        episodeAdapter.setSelectedPosition(-1);

        resetBuyButton();
    }

    /**
     * With isAll true, the button gets the rent-all label and is sized by the total rent price.
     * With false, it is labelled by the current tab and sized by the total purchase price.
     * Example: a total purchase coin of 0 with isAll false hides the button.
     */
    public void updateAllPurchaseButton(boolean isAll) {
        if (bottomBuyButton == null) {
            return;
        }

        if (isAll) {
            bottomBuyButton.setText("전체대여");
        } else {
            bottomBuyButton.setText(episodeResponse.getData().isCurrentTabRent() ? "전체대여" : "전체소장");
        }

        if (isAll) {
            if (episodeResponse.getData().getTotalRentVO().getCoin() == 0) {
                bottomBuyButton.setVisibility(View.GONE);
            } else {
                bottomBuyButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (episodeResponse.getData().getTotalPurchase().getCoin() == 0) {
                bottomBuyButton.setVisibility(View.GONE);
            } else {
                bottomBuyButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sets up the buy button for an open popup. The button is shown only when episodes are
     * purchasable and a popup exists. It switches to the smart-buy label and badge when a
     * logged-in smart-auto user has fewer coins than the popup's selected price. Example: 30 coins
     * against a selected price of 50 shows the smart-buy label.
     */
    private void updateBuyButtonText() {
        if (purchasePopup == null) {
            smartBuyInfoBadge.setVisibility(View.GONE);
            bottomBuyButton.setText(episodeResponse.getData().isCurrentTabRent() ? "바로대여" : "바로구매");
        }

        // showing or hiding the buy button
        if (episodeResponse.getData().isPurchasableEpisode() && purchasePopup != null) {
            bottomBuyButton.setVisibility(View.VISIBLE);
        } else {
            bottomBuyButton.setVisibility(View.GONE);
        }

        // deciding if infoBadge & changing button state must be set or not
        if (AppController.getUserData().isLogin() && AppController.getUserData().isSmartAuto() && AppController.getUserData().getCoin() < purchasePopup.getSelectedCoin()) {
            smartBuyInfoBadge.setVisibility(View.VISIBLE);
            bottomBuyButton.setText("스마트 구매");
        } else {
            smartBuyInfoBadge.setVisibility(View.GONE);
            bottomBuyButton.setText(episodeResponse.getData().isCurrentTabRent() ? "바로대여" : "바로구매");
        }
    }

    /**
     * Matches the header check box and selection mode to the fragment's own type. All-episode and
     * pay-package types check the box and turn selection mode on; package and single-episode types
     * uncheck it and turn it off. It then relabels the button.
     */
    public void updatePurchaseUi() {
        if (purchasePopup == null) {
            return;
        }

        if (Globals.EPISODE_OWN_TYPE.OWN_ALL == purchasePopup.getOwnType() || Globals.EPISODE_OWN_TYPE.RENT_ALL == purchasePopup.getOwnType()) {
            // 전체 소장,대여
            episodeAdapter.headerHolder.totalCheckBox.setChecked(true);
            episodeAdapter.setSelectionMode(true);
        } else if (Globals.EPISODE_OWN_TYPE.OWN_PACKAGE == purchasePopup.getOwnType() || Globals.EPISODE_OWN_TYPE.RENT_PACKAGE == purchasePopup.getOwnType()) {
            episodeAdapter.headerHolder.totalCheckBox.setChecked(false);
            episodeAdapter.setSelectionMode(false);
        } else if (Globals.EPISODE_OWN_TYPE.OWN_EPISODE == purchasePopup.getOwnType() || Globals.EPISODE_OWN_TYPE.RENT_EPISODE == purchasePopup.getOwnType()) {
            episodeAdapter.headerHolder.totalCheckBox.setChecked(false);
            episodeAdapter.setSelectionMode(false);
        } else if (Globals.EPISODE_OWN_TYPE.PAY_OWN_PACKAGE == purchasePopup.getOwnType() || Globals.EPISODE_OWN_TYPE.PAY_RENT_PACKAGE == purchasePopup.getOwnType()) {
            episodeAdapter.headerHolder.totalCheckBox.setChecked(true);
            episodeAdapter.setSelectionMode(true);
        }

        updateBuyButtonText();

        // The filled background and white text are the active style used while a popup is open;
        // resetBuyButton restores the outlined style.
        bottomBuyButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.renewal_pink_fill_rounded_rad22));
        bottomBuyButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Restores the idle button: outlined style, whole-comic label, and visibility by the current
     * tab's total price; then it turns selection mode off. Without a response it only hides the
     * smart-buy badge.
     */
    public void resetBuyButton() {
        smartBuyInfoBadge.setVisibility(View.GONE);

        if (episodeResponse == null || episodeResponse.getData() == null) {
            return;
        }

        if (episodeResponse.getData().isPurchasableEpisode()) {
            bottomBuyButton.setText(episodeResponse.getData().isCurrentTabRent() ? "전체대여" : "전체소장");
        } else {
            bottomBuyButton.setText("구매하기");
        }

        if (episodeResponse.getData().isCurrentTabRent()) {
            if (episodeResponse.getData().getTotalRentVO().getCoin() == 0) {
                bottomBuyButton.setVisibility(View.GONE);
            } else {
                bottomBuyButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (episodeResponse.getData().getTotalPurchase().getCoin() == 0) {
                bottomBuyButton.setVisibility(View.GONE);
            } else {
                bottomBuyButton.setVisibility(View.VISIBLE);
            }
        }

        bottomBuyButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.renewal_button_stroke_bg_hotpink));
        bottomBuyButton.setTextColor(getResources().getColor(R.color.renewal_hot_pink));
        episodeAdapter.setSelectionMode(false);
    }

    /**
     * Public way to open the whole-comic purchase fragment in selection mode, as the bottom button
     * does on its first tap, but without the "pakageRent" argument.
     */
    public void showAllPurchasePopup() {
        buyGoodsTypeLayout.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        purchasePopup = new EpisodePurchaseFragment(activity);

        Bundle data = new Bundle();
        data.putSerializable("purchaseData", buildPurchaseData(-1));
        data.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
        purchasePopup.setArguments(data);

        purchasePopup.setPurchaseListener(new EpisodePurchaseFragment.PurchaseListener() {
            @Override
            public void onPurchase() {
                closePurchasePopup();
                Button newsUnfoldbtn = (Button) episodeAdapter.headerHolder.itemView.findViewById(IdResources.event_unfold_btn);
                newsUnfoldbtn.setSelected(true);
                TextView unfoldlabel = (TextView) episodeAdapter.headerHolder.itemView.findViewById(IdResources.unfold_label);
                unfoldlabel.setText("닫기");
                LinearLayout newsLayout = (LinearLayout) episodeAdapter.headerHolder.itemView.findViewById(IdResources.notice_unfold_layout);
                newsLayout.setVisibility(View.VISIBLE);
                episodeListView.getLayoutManager().smoothScrollToPosition(episodeListView, new RecyclerView.State(), 0);
                episodeListView.scrollTo(0, episodeAdapter.headerHolder.itemView.findViewById(IdResources.package_layout).getTop());
            }
        });

        transaction.replace(IdResources.except_touch_layout, purchasePopup, "purchase_tag");
        transaction.commit();

        episodeAdapter.setSelectionMode(true);
        updatePurchaseUi();
    }

    /**
     * Empties and refills, in place, the list the screen indexes by row position; it needs
     * bindEpisodeData to have set episodeItems first. Passing the same list instance leaves it
     * empty, because clear runs before addAll.
     */
    public void replaceEpisodeItems(List<EpisodeItemVO> sourceEpisodeItems){
        episodeItems.clear();
        episodeItems.addAll(sourceEpisodeItems);
    }

    // 패키지 구매
    public void buyPackage(final int packageIdx) {
        // Buys a package for the bound comic, and success relaunches the screen. A failure with
        // status 402 in one specific app package opens adult authentication and then still falls
        // through to the error-code handling, which routes lack of coins, multi smart-auto and
        // smart-auto failures to their popups.
        if (activity ==null) return;

        episodeApi = new EpisodeRequest();
        episodeApi.requestPackagePurchase(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject json) {
                if (json == null) {
                    hideToastMessage();
                    return;
                }
                try {
                    String result = json.toString();

                    Log.d("buyPackage::", result);
                    PaymentResultVO paymentResultVO = JsonMapper.parseObject(result, PaymentResultVO.class);

                    if (paymentResultVO.isResult()) {

                        if (paymentResultVO.getCode() != null) {
                            if (paymentResultVO.getCode().equals("smart_auto")) {
                                Toast.makeText(activity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // 에피소드 갱신
                        restartActivity(activity, comicKey, categoryName);
                    } else {
                        String errorCode = paymentResultVO.getCode();

                        // 성인인증 관련 처리
                        if(AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus") && paymentResultVO.getStatus() == 402){
                            openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                @Override
                                public void failAuth() {

                                }

                                @Override
                                public void succesAuth() {

                                }
                            });
                        }

                        // Any exception in this block, for example from a missing code, lands in
                        // the catch, which logs it and hides the progress toast.
                        if (errorCode.equals("error_lack_coin")) {
                            PurchasePopups.showLackCoinPopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "");
                        } else if (errorCode.equals("need_multi_smart_auto")) {
                            paymentResultVO.setPurchaseComicId(comicKey);
                            paymentResultVO.setPurchasePackageId(String.valueOf(packageIdx));
                            paymentResultVO.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_PACKAGE);
                            PurchasePopups.showMultiSmartAutoPopup(activity, fragmentManager, paymentResultVO);
                        } else if (errorCode.equals("error_already_non_activate_smart_auto")) {
                            PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, errorCode, result);
                        } else {
                            AppUtil.showMessage(activity, paymentResultVO.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicItem.getComicId(), String.valueOf(packageIdx));
    }

    /**
     * Sends the purchase for selectedOwnType. With isBomUseCheck false, the episode and type are
     * first copied from the popup; with true, the caller must already have set them, as the coupon
     * and wait-free branches do. Single own or rent purchases open the viewer on success,
     * all-episode purchases relaunch the screen, and package types ask for confirmation first.
     */
    public void executePurchase(boolean isBomUseCheck) {
        // 선택된 상품 정보는 구매 팝업에서 가져온다
        if (!isBomUseCheck) {
            selectedEpisodeId = purchasePopup.getEpisodeId();
            selectedOwnType = purchasePopup.getOwnType();
        }

        // When no type is chosen, the nothing-selected message is shown and no request is sent.
        if (selectedOwnType == null) {
            Toast.makeText(activity, getString(R.string.renewal_purchase_selected_none_message), Toast.LENGTH_SHORT).show();
            return;
        }

        if (Globals.EPISODE_OWN_TYPE.OWN_EPISODE == selectedOwnType) { // 1개 소장
            episodeApi = new EpisodeRequest();
            episodeApi.requestPurchaseEpisode(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    if (json == null) {
                        hideToastMessage();
                        return;
                    }
                    try {
                        String result = json.toString();
                        PaymentResultVO paymentResultVO = JsonMapper.parseObject(result, PaymentResultVO.class);

                        Log.d("jsonString :: ", result);
                        if (paymentResultVO.isResult()) {
                            // The popup is closed before the viewer opens, so coming back shows
                            // the idle list.
                            closePurchasePopup();

                            if (paymentResultVO.getCode() != null) {
                                if (paymentResultVO.getCode().equals("smart_auto")) {
                                    Toast.makeText(activity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Only the coupon and wait-free callers pass true, so only they get
                            // the coupon-used toast.
                            if (isBomUseCheck) {
                                Toast.makeText(activity, "소장권 1개를 사용하였습니다.", Toast.LENGTH_SHORT).show();
                            }

                            // listRefresh true is passed as the "list_refresh" extra, and isRent
                            // is false for an owned episode.
                            openViewer(
                                    comicItem.getComicId(),
                                    selectedEpisodeId,
                                    publishViewer,
                                    true,
                                    false, AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer
                            );
                        } else {
                            String errorCode = paymentResultVO.getCode();


                            // 성인인증 관련 처리
                            if(AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus") && paymentResultVO.getStatus() == 402){
                                openAdultAuth();
                            } else {
                                if (errorCode.equals("error_lack_coin")) {
                                    // T스토어 예외처리를 위한 로직
                                    if (Globals.PackageType.TSTORE_PACKAGE == AppController.getInstance().getPackageType()) {
                                        PurchasePopups.showLackCoinPopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "");
                                    } else {
                                        PurchasePopups.showBuyEpisodePopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "", paymentResultVO);
                                    }
                                } else if (errorCode.equals("need_multi_smart_auto")) {
                                    // The popup receives the comic, episode and own type of this
                                    // purchase on the payment result.
                                    paymentResultVO.setPurchaseComicId(comicItem.getComicId());
                                    paymentResultVO.setPurchaseEpisodeId(selectedEpisodeId);
                                    paymentResultVO.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
                                    PurchasePopups.showMultiSmartAutoPopup(activity, fragmentManager, paymentResultVO);
                                } else if (errorCode.equals("error_already_non_activate_smart_auto")) {
                                    PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, errorCode, result);
                                } else if (errorCode.equals("error_non_activate_smart_auto")) {
                                    AppUtil.showMessage(activity, "자동충전 실패");
                                } else {
                                    AppUtil.showMessage(activity, paymentResultVO.getMessage());
                                }
                            }

                        }
                    } catch (Exception e) {
                        Log.d("JSONException :: ", e.getMessage());
                        hideToastMessage();
                    }
                }
            }, comicItem.getComicId(), selectedEpisodeId);
        } else if (Globals.EPISODE_OWN_TYPE.OWN_ALL == selectedOwnType) { // 전체 구매
            episodeApi = new EpisodeRequest();
            episodeApi.requestPurchaseAllEpisodes(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    if (json == null) {
                        hideToastMessage();
                        return;
                    }
                    try {
                        String result = json.toString();
                        PaymentResultVO paymentResultVO = JsonMapper.parseObject(result, PaymentResultVO.class);

                        if (paymentResultVO.isResult()) {

                            if (paymentResultVO.getCode() != null) {
                                if (paymentResultVO.getCode().equals("smart_auto")) {
                                    Toast.makeText(activity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Relaunching reloads the ownership of every episode after a bulk
                            // purchase.
                            restartActivity(activity, comicKey, categoryName);
                        } else {
                            String errorCode = paymentResultVO.getCode();


                            // 성인인증 관련 처리
                            if(AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus") && paymentResultVO.getStatus() == 402){
                                openAdultAuth();
                            } else {
                                if (errorCode.equals("error_lack_coin")) {
                                    PurchasePopups.showLackCoinPopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "");
                                } else if (errorCode.equals("need_multi_smart_auto")) {
                                    paymentResultVO.setPurchaseComicId(comicItem.getComicId());
                                    paymentResultVO.setPurchaseEpisodeId(selectedEpisodeId);
                                    paymentResultVO.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_ALL);
                                    PurchasePopups.showMultiSmartAutoPopup(activity, fragmentManager, paymentResultVO);
                                } else if (errorCode.equals("error_already_non_activate_smart_auto")) {
                                    PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, errorCode, result);
                                } else if (errorCode.equals("error_non_activate_smart_auto")) {
                                    AppUtil.showMessage(activity, "자동충전 실패");
                                } else {
                                    AppUtil.showMessage(activity, paymentResultVO.getMessage());
                                }
                            }

                        }
                    } catch (Exception e) {
                        Log.d("JSONException :: ", e.getMessage());
                        hideToastMessage();
                    }
                }
            }, comicItem.getComicId());
        } else if (Globals.EPISODE_OWN_TYPE.OWN_PACKAGE == selectedOwnType) { // 패키지
            // Package purchases are confirmed in a non-cancelable dialog. The confirm button reads
            // the package index from purchasePopup when it is pressed, so the popup must still be
            // set at that moment.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setCancelable(false);
            builder.setTitle(comicItem.getComicName());
            builder.setMessage(getString(R.string.renewal_purchase_confirm_title));

            builder.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyPackage(purchasePopup.getPackageIdx());
                }
            });

            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        } else if (Globals.EPISODE_OWN_TYPE.RENT_EPISODE == selectedOwnType) { // 1개 대여
            episodeApi = new EpisodeRequest();
            episodeApi.requestRentEpisode(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    if (json == null) {
                        hideToastMessage();
                        return;
                    }
                    try {
                        String result = json.toString();
                        PaymentResultVO paymentResultVO = JsonMapper.parseObject(result, PaymentResultVO.class);

                        Log.d("jsonString :: ", result);
                        if (paymentResultVO.isResult()) {
                            closePurchasePopup();

                            // Only one toast is shown, in this order of precedence: wait-free use,
                            // smart auto-charge, then coupon use.
                            if (paymentResultVO.isUseWaitFree()) {
                                Toast.makeText(RenewalEpisodeListActivity.this, "기다봄 1개가 사용되었습니다.", Toast.LENGTH_SHORT).show();
                            } else if (paymentResultVO.getCode() != null && paymentResultVO.getCode().equals("smart_auto")) {
                                Toast.makeText(activity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                            } else if (isBomUseCheck) {
                                Toast.makeText(RenewalEpisodeListActivity.this, "대여권 1개를 사용하였습니다.", Toast.LENGTH_SHORT).show();
                            }

                            // Rented episodes open with both listRefresh and isRent true.
                            openViewer(
                                    comicItem.getComicId(),
                                    selectedEpisodeId,
                                    publishViewer,
                                    true,
                                    true, AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle"))),textViewer
                            );
                        } else {
                            String errorCode = paymentResultVO.getCode();


                            // 성인인증 관련 처리
                            if(AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus") && paymentResultVO.getStatus() == 402){
                                openAdultAuth();
                            } else {
                                if (errorCode.equals("error_lack_coin")) {
                                    // T스토어 예외처리를 위한 로직
                                    if (Globals.PackageType.TSTORE_PACKAGE == AppController.getInstance().getPackageType()) {
                                        PurchasePopups.showLackCoinPopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "");
                                    } else {
                                        PurchasePopups.showBuyEpisodePopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "", paymentResultVO);
                                    }
                                } else if (errorCode.equals("need_multi_smart_auto")) {
                                    paymentResultVO.setPurchaseComicId(comicItem.getComicId());
                                    paymentResultVO.setPurchaseEpisodeId(selectedEpisodeId);
                                    paymentResultVO.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
                                    PurchasePopups.showMultiSmartAutoPopup(activity, fragmentManager, paymentResultVO);
                                } else if (errorCode.equals("error_already_non_activate_smart_auto")) {
                                    PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, errorCode, result);
                                } else if (errorCode.equals("error_non_activate_smart_auto")) {
                                    AppUtil.showMessage(activity, "자동충전 실패");
                                } else {
                                    AppUtil.showMessage(activity, paymentResultVO.getMessage());
                                }
                            }

                        }
                    } catch (Exception e) {
                        Log.d("JSONException :: ", e.getMessage());
                        hideToastMessage();
                    }
                }
            }, comicItem.getComicId(), selectedEpisodeId);
        } else if (Globals.EPISODE_OWN_TYPE.RENT_ALL == selectedOwnType) { // 전체 대여
            episodeApi = new EpisodeRequest();
            episodeApi.requestRentAllEpisodes(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    if (json == null) {
                        hideToastMessage();
                        return;
                    }
                    try {
                        String result = json.toString();
                        PaymentResultVO paymentResultVO = JsonMapper.parseObject(result, PaymentResultVO.class);

                        if (paymentResultVO.isResult()) {

                            if (paymentResultVO.getCode() != null) {
                                if (paymentResultVO.getCode().equals("smart_auto")) {
                                    Toast.makeText(activity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            restartActivity(activity, comicKey, categoryName);
                        } else {
                            String errorCode = paymentResultVO.getCode();


                            // 성인인증 관련 처리
                            if(AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus") && paymentResultVO.getStatus() == 402){
                                openAdultAuth();
                            } else {
                                if (errorCode.equals("error_lack_coin")) {
                                    PurchasePopups.showLackCoinPopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "");
                                } else if (errorCode.equals("need_multi_smart_auto")) {
                                    paymentResultVO.setPurchaseComicId(comicItem.getComicId());
                                    paymentResultVO.setPurchaseEpisodeId(selectedEpisodeId);
                                    paymentResultVO.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_ALL);
                                    PurchasePopups.showMultiSmartAutoPopup(activity, fragmentManager, paymentResultVO);
                                } else if (errorCode.equals("error_already_non_activate_smart_auto")) {
                                    PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, errorCode, result);
                                } else if (errorCode.equals("error_non_activate_smart_auto")) {
                                    AppUtil.showMessage(activity, "자동충전 실패");
                                } else {
                                    AppUtil.showMessage(activity, paymentResultVO.getMessage());
                                }
                            }

                        }
                    } catch (Exception e) {
                        Log.d("JSONException :: ", e.getMessage());
                        hideToastMessage();
                    }
                }
            }, comicItem.getComicId());
        } else if (Globals.EPISODE_OWN_TYPE.RENT_PACKAGE == selectedOwnType) {
            // Rent-package confirmation; confirming calls rentPackage with the popup's package
            // index.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setCancelable(false);
            builder.setTitle(comicItem.getComicName());
            builder.setMessage(getString(R.string.renewal_rent_confirm_title));

            builder.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rentPackage(purchasePopup.getPackageIdx());
                }
            });

            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        } else if (Globals.EPISODE_OWN_TYPE.PAY_RENT_PACKAGE == selectedOwnType) {
            // PAY_RENT_PACKAGE uses the same rent confirmation as RENT_PACKAGE, and
            // PAY_OWN_PACKAGE below uses the same purchase confirmation as OWN_PACKAGE.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(comicItem.getComicName());
            builder.setMessage(getString(R.string.renewal_rent_confirm_title));
            builder.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rentPackage(purchasePopup.getPackageIdx());
                }
            });
            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (Globals.EPISODE_OWN_TYPE.PAY_OWN_PACKAGE == selectedOwnType) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(comicItem.getComicName());
            builder.setMessage(getString(R.string.renewal_purchase_confirm_title));
            builder.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyPackage(purchasePopup.getPackageIdx());
                }
            });
            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Picks the viewer activity and starts it with request code 1005, which onActivityResult
     * answers with a reload. The publication viewer needs the "pref_reminded_force_publication"
     * flag, a publication episode and a non-text episode. Text episodes choose vertical or
     * horizontal by the "textviewer_vertical_mode" setting, and everything else uses the vertical
     * viewer. Example: flag off, publication episode, not text opens the vertical viewer.
     */
    public void openViewer(String comicId, String episodeId, boolean isPublication, boolean listRefresh, boolean isRent, Bundle fbaBundle, boolean isTextViewer) {
        boolean forcePublication = ConfigStore.getInstance().getFlag("pref_reminded_force_publication", false);
        Intent intent;
        if (forcePublication && isPublication && !isTextViewer) {
            intent = new Intent(this, RenewalPublicationViewerActivity.class);
        } else if (isTextViewer) {
            // 텍스트 뷰어는 저장된 보기 방향에 따라 선택
            if (ConfigStore.getInstance().getBool("textviewer_vertical_mode")) {
                intent = new Intent(this, RenewalVerticalTextViewerActivity.class);
            } else {
                intent = new Intent(this, RenewalHorizontalTextViewerActivity.class);
            }
        } else {
            intent = new Intent(this, RenewalVerticalViewerActivity.class);
        }
        // This extra carries the config flag, not the isPublication argument.
        intent.putExtra("is_publication_comic", forcePublication);
        intent.putExtra("fba_bundle", fbaBundle);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        // The comic name and push flag come from comicItem, so a bound response is required.
        intent.putExtra("comic_name", comicItem.getComicName());
        intent.putExtra("list_refresh", listRefresh);
        intent.putExtra("comic_push", comicItem.isPushComic());
        intent.putExtra("is_rent", isRent);
        startActivityForResult(intent, 1005);
        // Zero animation resources turn off the transition into the viewer.
        overridePendingTransition(0, 0);
    }

    public boolean isPurchaseSelectionEmpty() {
        // && binds tighter than ||, so this is true when no popup is open, or when the popup has
        // neither an episode id nor an own type. Example: a popup with no episode id but OWN_ALL
        // gives false.
        return purchasePopup == null || purchasePopup.getEpisodeId() == null && purchasePopup.getOwnType() == null;
    }

    public boolean isPurchaseViewOpen() {
        // True from the moment a purchase fragment is assigned until closePurchasePopup clears the
        // field.
        return purchasePopup != null;
    }

    /**
     * Rents a package and mirrors buyPackage, except that a multi smart-auto error records
     * RENT_PACKAGE as the purchase type.
     */
    public void rentPackage(final int packageIdx) {
        if (activity ==null) return;

        episodeApi = new EpisodeRequest();
        episodeApi.requestRentPackage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject json) {
                if (json == null) {
                    hideToastMessage();
                    return;
                }
                try {
                    String result = json.toString();

                    Log.d("buyPackage::", result);
                    PaymentResultVO paymentResultVO = JsonMapper.parseObject(result, PaymentResultVO.class);

                    if (paymentResultVO.isResult()) {

                        if (paymentResultVO.getCode() != null) {
                            if (paymentResultVO.getCode().equals("smart_auto")) {
                                Toast.makeText(activity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // 에피소드 갱신
                        restartActivity(activity, comicKey, categoryName);
                    } else {
                        String errorCode = paymentResultVO.getCode();

                        // 성인인증 관련 처리
                        if(AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus") && paymentResultVO.getStatus() == 402){
                            openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                @Override
                                public void failAuth() {

                                }

                                @Override
                                public void succesAuth() {

                                }
                            });
                        }

                        if (errorCode.equals("error_lack_coin")) {
                            PurchasePopups.showLackCoinPopup(activity, fragmentManager, errorCode, "episode_list", comicKey, "");
                        } else if (errorCode.equals("need_multi_smart_auto")) {
                            paymentResultVO.setPurchaseComicId(comicKey);
                            paymentResultVO.setPurchasePackageId(String.valueOf(packageIdx));
                            paymentResultVO.setPurchaseType(Globals.EPISODE_OWN_TYPE.RENT_PACKAGE);
                            PurchasePopups.showMultiSmartAutoPopup(activity, fragmentManager, paymentResultVO);
                        } else if (errorCode.equals("error_already_non_activate_smart_auto")) {
                            PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, errorCode, result);
                        } else {
                            AppUtil.showMessage(activity, paymentResultVO.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicItem.getComicId(), String.valueOf(packageIdx));
    }
}
