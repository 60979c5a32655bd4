/*
 * Gathers the purchase popups and purchase requests shared by the episode list and the viewer
 * screens. Static entry points show ViewerPopup, SmartAutoPopup or CompactViewerPopup dialogs
 * under fixed fragment tags, several of them skipping the show while a fragment with that tag is
 * attached. They attach private binder classes whose onViewInflated wires the views once the
 * layout exists. Request helpers send an EpisodeRequest or ViewerRequester call and turn the JSON
 * reply into PurchaseResultCallback calls, with errorMessageResId mapping server codes to string
 * resources. The multi smart auto flow shares AppController's auto-payment flag and, on success,
 * sends the described purchase again through refreshOwnership.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.WaitFreeInfo;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.EpisodePurchaseActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalPublicationViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequester;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPublishModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 에피소드/뷰어 모듈 공통 구매 팝업 및 구매 요청 유틸리티.
 *
 * <p>코인 부족 팝업, 구매 버튼 팝업, 스마트 자동충전 팝업, 마지막 화 팝업 등
 * 구매 관련 UI 와 결제 요청 분기를 한곳에서 처리한다.
 */
public class PurchasePopups {

    /**
     * Result sink for the request helpers, where the meaning of code depends on the caller.
     * requestNextEpisode and requestPrevEpisode pass the new episode id, the purchase helpers pass
     * "true", and the toggle helpers pass the server's result string. load_msg carries the raw
     * response JSON. onFailure gets an empty code when there is no response, "401" or
     * "error_login" for those statuses, or otherwise the server's code, with the raw JSON or an
     * empty string as main_msg.
     */
    public interface PurchaseResultCallback{
        void onSuccess(String code, String main_msg, String load_msg);
        void onFailure(String code, String main_msg);
    }

    static {
        new ArrayList<>();
    }

    /**
     * Shows the smart auto-charge failure popup for the two non-active codes, or a short toast for
     * error_is_already_smart_auto; a null code or any other code shows nothing. The popup is
     * skipped while one with the same tag is attached, and while the value stored under the user's
     * index still equals AppUtil.getCompactToday, which is the value the today-close click writes
     * for a logged-in user. response is parsed here for the fail message and also handed to the
     * binder, so a failed activation can rebuild the popup from the same data.
     */
    public static void showSmartAutoFailPopup(Activity activity, FragmentManager fragmentManager, String code, String response) {
        if(code==null) return;
        if(null != fragmentManager.findFragmentByTag("viwer_episode_purchase_smart_error")){
            return;
        }
        if(!ConfigStore.getInstance().getStringFromPrefs(String.valueOf(AppController.getUserData().getIndex()), "pref_hide_charge_fail_popup").equals(AppUtil.getCompactToday())) {
            PaymentResultVO vo = JsonMapper.parseObject(response, PaymentResultVO.class);
            if(code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                ViewerPopup popup = ViewerPopup.newInstanceFlagged(activity, R.layout.viewer_popup_bottom_slide, true);
                popup.show(fragmentManager, "viwer_episode_purchase_smart_error");
                popup.setListener(new SmartAutoPopupBinder(activity, vo, popup, fragmentManager, response));
            } else if (code.equals("error_is_already_smart_auto")) {
                Toast.makeText(activity, "자동충전 중", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wires the smart auto-charge failure popup. It holds the activity, the parsed result, the
     * popup, the fragment manager and the raw response, so that the nested click classes reach all
     * of them through one binder reference.
     */
    private static final class SmartAutoPopupBinder implements ViewerPopup.ViewerPopupListener {
        final Activity activity;
        final PaymentResultVO vo;
        final ViewerPopup popup;
        final FragmentManager fragmentManager;
        final String response;
        SmartAutoPopupBinder(Activity activity, PaymentResultVO vo, ViewerPopup popup, FragmentManager fragmentManager, String response){
            this.activity=activity;
            this.vo=vo;
            this.popup=popup;
            this.fragmentManager=fragmentManager;
            this.response=response;
        }
        @Override
        public void onViewInflated(View view) {
            TextView btn_left = (TextView) view.findViewById(IdResources.left_button);
            TextView btn_right = (TextView)  view.findViewById(IdResources.right_button);
            TextView fail_message = (TextView) view.findViewById(IdResources.fail_message);
            TextView tv_cancel_auto_charge = (TextView)  view.findViewById(IdResources.cancel_auto_charge);
            TextView popup_close = (TextView)  view.findViewById(IdResources.message_info);
            TextView today_close_popup = (TextView)  view.findViewById(IdResources.today_close_popup);
            // The info text is an HTML string resource rendered with Html.fromHtml, so markup in
            // it shows as styled text.
            popup_close.setText(Html.fromHtml(activity.getString(R.string.renewal_smart_auto_info_message_html)));
            // Hidden by default and shown with the server's failMsg whenever that value is not an
            // empty string.
            fail_message.setVisibility(View.GONE);
            if(!"".equalsIgnoreCase(vo.getFailMsg())) {
                fail_message.setVisibility(View.VISIBLE);
                fail_message.setText(vo.getFailMsg());
            }
            // Expand and collapse follow the checkbox state. When it is unchecked, the tap shows
            // the slide layout and hides the today-close button. When it is checked, the tap does
            // the reverse. The checkbox is flipped in code so the next tap takes the other branch.
            view.findViewById(IdResources.event_unfold_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout ll_slide = (LinearLayout) v.getRootView().findViewById(IdResources.slide_layout);
                    CheckBox chk_btn = (CheckBox) v.getRootView().findViewById(IdResources.event_unfold_btn);
                    if (!chk_btn.isChecked()) {
                        ll_slide.setVisibility(View.VISIBLE);
                        v.getRootView().findViewById(IdResources.today_close_popup).setVisibility(View.GONE);
                        chk_btn.setChecked(true);
                    } else {
                        ll_slide.setVisibility(View.GONE);
                        v.getRootView().findViewById(IdResources.today_close_popup).setVisibility(View.VISIBLE);
                        chk_btn.setChecked(false);
                    }
                }
            });
            view.findViewById(IdResources.today_close_popup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popup.dismiss();
                }
            });
            view.findViewById(IdResources.popup_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            // Dismisses first, then opens the charge page through BaseActivity with an analytics
            // bundle whose source is "smart_auto". The page root comes from the "fba_bundle" extra
            // of the activity's launching intent, and the activity must be a BaseActivity for the
            // cast to succeed.
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Activity act = activity;
                    ((BaseActivity) act).openChargeWithEventUrl(act, AnalyticsLogger.createPaymentBundle(AnalyticsLogger.getPageRoot(act.getIntent().getBundleExtra("fba_bundle")),"smart_auto","","",""));
                }
            });
            // One confirm listener is built per inflation and handed to the right button's click,
            // which starts activation of the server's autoChargeIdx.
            SmartAutoConfirmListener listener = new SmartAutoConfirmListener(this);
            btn_right.setOnClickListener(new SmartAutoChargeClick(this, listener));
            // Opens the auto-charge management page from Globals.myAutoCharge in
            // RenewalChargeActivity under request code 1108, so the result comes back to the
            // activity's onActivityResult with that code.
            tv_cancel_auto_charge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    String address = Globals.getInstance().myAutoCharge();
                    Intent intent = new Intent(activity, RenewalChargeActivity.class);
                    intent.putExtra("url", address);
                    intent.putExtra("title", "자동충전 해지");
                    activity.startActivityForResult(intent, 1108);
                }
            });
            // For a logged-out user this click neither stores the hide date nor calls dismiss.
            today_close_popup.setOnClickListener(view1 -> {
                if(AppController.getUserData().isLogin()){
                    ConfigStore.getInstance().putStringInPrefs(String.valueOf(AppController.getUserData().getIndex()),
                            "pref_hide_charge_fail_popup", AppUtil.getCompactToday());
                    popup.dismiss();
                }
            });
        }

        /**
         * Runs after a successful activation and hands control back to the screen that showed the
         * popup. On the episode list, an empty purchase selection leads to onSmartAutoActivated;
         * otherwise executePurchase(false) is called for the current selection. The other four
         * listed screen types each get onSmartAutoActivated, and any other activity type gets no
         * call.
         */
        static final class SmartAutoConfirmListener implements SmartAutoCallback {
            final SmartAutoPopupBinder binder;
            SmartAutoConfirmListener(SmartAutoPopupBinder binder){ this.binder = binder; }
            @Override
            public void onConfirm() {
                if(binder.activity instanceof RenewalEpisodeListActivity){
                    if(((RenewalEpisodeListActivity)binder.activity).isPurchaseSelectionEmpty()) {
                        ((RenewalEpisodeListActivity) binder.activity).onSmartAutoActivated(binder.activity, binder.fragmentManager);
                    } else {
                        ((RenewalEpisodeListActivity) binder.activity).executePurchase(false);
                    }
                }else if(binder.activity instanceof LeftMenuActivity){
                    ((LeftMenuActivity) binder.activity).onSmartAutoActivated(binder.activity, binder.fragmentManager);
                }else if (binder.activity instanceof RenewMainActivity){
                    ((RenewMainActivity) binder.activity).onSmartAutoActivated(binder.activity, binder.fragmentManager);
                }else if (binder.activity instanceof RenewalVerticalViewerActivity){
                    ((RenewalVerticalViewerActivity)binder.activity).onSmartAutoActivated(binder.activity, binder.fragmentManager);
                }else if (binder.activity instanceof RenewalPublicationViewerActivity){
                    ((RenewalPublicationViewerActivity)binder.activity).onSmartAutoActivated(binder.activity, binder.fragmentManager);
                }
            }
            /**
             * A failed activation has already reopened the failure popup inside activateSmartAuto,
             * so nothing more happens here.
             */
            @Override
            public void onCancel() {}
        }

        /**
         * Right-button click. It dismisses the popup and then requests activation of vo's
         * autoChargeIdx, passing along the stored raw response so that a failure can rebuild the
         * failure popup from it.
         */
        static final class SmartAutoChargeClick implements View.OnClickListener {
            final SmartAutoPopupBinder binder;
            final SmartAutoCallback listener;
            SmartAutoChargeClick(SmartAutoPopupBinder binder, SmartAutoCallback listener){
                this.binder = binder;
                this.listener = listener;
            }
            @Override
            public void onClick(View v) {
                binder.popup.dismiss();
                PurchasePopups.activateSmartAuto(binder.activity,binder.fragmentManager,binder.vo.getAutoChargeIdx(),binder.response,listener);
            }
        }
    }

    /**
     * Outcome hooks for activateSmartAuto: onConfirm after the server reports success, onCancel
     * after it reports failure.
     */
    interface SmartAutoCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Sends the activation request for autoChargeIdx. A reply with result true calls onConfirm. A
     * reply with result false reopens the failure popup, forcing code
     * error_non_activate_smart_auto with the earlier response, and then calls onCancel. A null
     * reply returns before either call, so the listener may never hear back.
     */
    public static void activateSmartAuto(Activity activity, FragmentManager fragmentManager, String autoChargeIdx,String response, SmartAutoCallback listener){
        new EpisodeRequest().requestAutoPurchase(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject object) {
                if(object==null) return;
                PaymentResultVO vo = JsonMapper.parseObject(object.toString(), PaymentResultVO.class);
                if(vo.isResult()){
                    listener.onConfirm();
                }else{
                    PurchasePopups.showSmartAutoFailPopup(activity, fragmentManager, "error_non_activate_smart_auto",response);
                    listener.onCancel();
                }
            }
        },autoChargeIdx);
    }

    /**
     * Binds the multi smart auto popup: it fills the original and payment money, needed count,
     * needed and remaining coins and discount percent from the server result, and handles the
     * charge button. onDestroyed opens RenewalChargeActivity, so the response handler detaches
     * this binder before it dismisses when no charge screen is wanted.
     */
    private static final class MultiSmartAutoPopupBinder implements SmartAutoPopup.SmartAutoPopupListener {
        final Activity activity;
        final SmartAutoPopup popup;
        final PaymentResultVO vo;
        final FragmentManager fragmentManager;
        MultiSmartAutoPopupBinder(Activity activity, SmartAutoPopup popup, PaymentResultVO vo, FragmentManager fragmentManager){
            this.activity=activity;
            this.popup=popup;
            this.vo=vo;
            this.fragmentManager=fragmentManager;
        }
        @Override
        public void onViewInflated(View view) {
            popup.setOMoney(vo.getoMoney());
            popup.setPMoney(vo.getpMoney());
            popup.setNeedCntLabel(vo.getNeedCnt());
            popup.setNeedCoins(vo.getNeedCoins());
            popup.setResCoins(vo.getResCoins());
            popup.setDiscountPercent(vo.getPer());
            // The bottom button sends the multi smart auto request for vo.getNeedCnt(); the close
            // button only dismisses.
            view.findViewById(IdResources.bottom_button).setOnClickListener(new MultiSmartAutoButtonClick(this));
            view.findViewById(IdResources.popup_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
        @Override
        public void onDestroyed() {
            RenewalChargeActivity.start(activity);
        }

        static final class MultiSmartAutoButtonClick implements View.OnClickListener {
            final MultiSmartAutoPopupBinder binder;
            MultiSmartAutoButtonClick(MultiSmartAutoPopupBinder binder){ this.binder = binder; }
            @Override
            public void onClick(View v) {
                // isAutoPaymentRunning works as an in-flight guard for this request. It is set true
                // before the request, and every exit of MultiSmartAutoResponseHandler sets it back
                // to false. That covers a null response, the multi_smart_auto early return and the
                // common tail. A new exit path must reset it too, or later taps only show the
                // waiting toast.
                if(AppController.getInstance().isAutoPaymentRunning()) {
                    Toast.makeText(binder.activity, "자동 결제가 진행중입니다. 잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    AppController.getInstance().setAutoPaymentRunning(true);
                    new EpisodeRequest().requestMultiSmartAuto(new MultiSmartAutoResponseHandler(this), binder.vo.getNeedCnt());
                }
            }

            /**
             * Handles the multi smart auto reply. For result true it shows a toast with the
             * message for the code. Code multi_smart_auto then sends the purchase described by the
             * original result through refreshOwnership. Any other success code shows the coin
             * total when present, logs the message, asks AppController to refresh user info and
             * closes quietly. For result false it closes and passes the code and raw JSON to
             * showSmartAutoFailPopup.
             */
            static final class MultiSmartAutoResponseHandler implements JsonResponseHandler.ResultCallback {
                final MultiSmartAutoButtonClick buttonClick;
                MultiSmartAutoResponseHandler(MultiSmartAutoButtonClick buttonClick){ this.buttonClick = buttonClick; }
                @Override
                public void onResult(int statusCode, JSONObject object) {
                    if(object==null) {
                        AppController.getInstance().setAutoPaymentRunning(false);
                        return;
                    }
                    // The raw JSON is kept so a failure can hand it to showSmartAutoFailPopup,
                    // which parses it again for the fail message.
                    String json = object.toString();
                    PaymentResultVO result = JsonMapper.parseObject(json, PaymentResultVO.class);
                    if(result.isResult()) {
                        // For a null code errorMessageResId falls back to
                        // renewal_code_error_purchase, so this toast appears on every success
                        // path.
                        Toast.makeText(buttonClick.binder.activity, buttonClick.binder.activity.getString(PurchasePopups.errorMessageResId(result.getCode())), Toast.LENGTH_SHORT).show();
                        if(result.getCode() != null){
                            if(result.getCode().equals("multi_smart_auto")){
                                // The listener is cleared before dismiss to detach this binder, whose
                                // onDestroyed opens RenewalChargeActivity. The close button calls
                                // dismiss without clearing it.
                                buttonClick.binder.popup.setListener(null);
                                buttonClick.binder.popup.dismiss();
                                PurchasePopups.refreshOwnership(buttonClick.binder.activity, buttonClick.binder.vo);
                                AppController.getInstance().setAutoPaymentRunning(false);
                                return;
                            }
                        }
                        if(result.getCoins()!=null){
                            Toast.makeText(buttonClick.binder.activity, "전체코인 :"+result.getCoins(), Toast.LENGTH_SHORT).show();
                        }
                        Log.d("smart_auto_message",buttonClick.binder.activity.getString(PurchasePopups.errorMessageResId(result.getCode())));
                        AppController.getInstance().requestUserInfoUpdate();
                        // The listener is cleared here as well, so a plain success closes the
                        // popup without the onDestroyed jump to the charge screen.
                        buttonClick.binder.popup.setListener(null);
                        buttonClick.binder.popup.dismiss();
                    }else{
                        buttonClick.binder.popup.setListener(null);
                        buttonClick.binder.popup.dismiss();
                        // showSmartAutoFailPopup returns at once for a null code and only reacts
                        // to the smart auto codes, so other failures end after the dismiss with no
                        // further UI.
                        PurchasePopups.showSmartAutoFailPopup(buttonClick.binder.activity,buttonClick.binder.fragmentManager,result.getCode(),json);
                    }
                    AppController.getInstance().setAutoPaymentRunning(false);
                }
            }
        }
    }

    /**
     * Sends the purchase described by resultVO, choosing the request by its purchase type.
     * OWN_EPISODE buys by comic id and episode id, OWN_ALL buys all episodes by comic id, and
     * OWN_PACKAGE buys a package by comic id and package id. Any other type sends nothing. A reply
     * with result true refreshes the current screen through refreshEpisodeOrViewer, and a false
     * result leaves the screen as it is.
     */
    static void refreshOwnership(Activity activity, PaymentResultVO resultVO){
        EpisodeRequest request = new EpisodeRequest();
        if(Globals.EPISODE_OWN_TYPE.OWN_EPISODE == resultVO.getPurchaseType()){
            request.requestPurchaseEpisode(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int statusCode, JSONObject object) {
                    PaymentResultVO chargeResultVo = JsonMapper.parseObject(object.toString(), PaymentResultVO.class);
                    if(chargeResultVo.isResult()){
                        refreshEpisodeOrViewer(activity);
                    }
                }
            }, resultVO.getPurchaseComicId(), resultVO.getEpisodeId());
        } else if(Globals.EPISODE_OWN_TYPE.OWN_ALL == resultVO.getPurchaseType()){
            request.requestPurchaseAllEpisodes(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int statusCode, JSONObject object) {
                    PaymentResultVO chargeResultVo = JsonMapper.parseObject(object.toString(), PaymentResultVO.class);
                    if(chargeResultVo.isResult()){
                        refreshEpisodeOrViewer(activity);
                    }
                }
            }, resultVO.getPurchaseComicId());
        } else if(Globals.EPISODE_OWN_TYPE.OWN_PACKAGE == resultVO.getPurchaseType()){
            request.requestPackagePurchase(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int statusCode, JSONObject object) {
                    PaymentResultVO chargeResultVo = JsonMapper.parseObject(object.toString(), PaymentResultVO.class);
                    if(chargeResultVo.isResult()){
                        refreshEpisodeOrViewer(activity);
                    }
                }
            }, resultVO.getPurchaseComicId(), resultVO.getPurchasePackageId());
        }
    }

    /**
     * Only RenewalEpisodeListActivity is acted on. Its purchase popup is closed and its episode
     * list is loaded again so the new ownership appears.
     */
    public static void refreshEpisodeOrViewer(Activity activity) {
        if(activity instanceof RenewalEpisodeListActivity){
            RenewalEpisodeListActivity act = (RenewalEpisodeListActivity) activity;
            act.closePurchasePopup();
            act.loadEpisodes();
        }else if(activity instanceof RenewalVerticalViewerActivity){
        }else if(activity instanceof RenewalPublicationViewerActivity){
        }
    }




    /**
     * Asks ViewerRequester for the episode after cur_episode_id and maps the reply. A missing
     * reply gives onFailure("", ""), and status 401 gives onFailure("401", ""). result true gives
     * onSuccess with the new episode id as code and the raw JSON as load_msg. Anything else gives
     * onFailure with the server code and the raw JSON. The 401 test runs first, so such a reply
     * fails whatever its result flag says.
     */
    public static void requestNextEpisode(String comic_id, String cur_episode_id, String coin_flashsale_event_yn,
                                   boolean is_single_purchase, PurchaseResultCallback callback) {

        new ViewerRequester().requestNextEpisode(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        String resultData = object.toString();
                        Log.d("RequestNextEpisode", resultData);
                        ViewerResponseVO result = JsonMapper.parseObject(resultData, ViewerResponseVO.class);
                        if (result.getStatus() == 401) {
                            callback.onFailure(String.valueOf(result.getStatus()), "");
                        }
                        else if (result.isResult()) {
                            callback.onSuccess(result.getEpisodeId(), "", resultData);
                        } else {
                            callback.onFailure(result.getCode(), resultData);
                        }
                    }
                }, comic_id, cur_episode_id, coin_flashsale_event_yn, is_single_purchase);
    }

    /**
     * Same handling as requestNextEpisode, but through ViewerRequester.requestPrevEpisode and
     * without logging the response.
     */
    public static void requestPrevEpisode(String comic_id, String cur_episode_id, String coin_flashsale_event_yn,
                                         boolean is_single_purchase, PurchaseResultCallback callback) {

        new ViewerRequester().requestPrevEpisode(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        String resultData = object.toString();
                        ViewerResponseVO result = JsonMapper.parseObject(resultData, ViewerResponseVO.class);
                        if (result.getStatus() == 401) {
                            callback.onFailure(String.valueOf(result.getStatus()), "");
                        }
                        else if (result.isResult()) {
                            callback.onSuccess(result.getEpisodeId(), "", resultData);
                        } else {
                            callback.onFailure(result.getCode(), resultData);
                        }
                    }
                }, comic_id, cur_episode_id, coin_flashsale_event_yn, is_single_purchase);
    }

    /**
     * Buys all episodes of comicId, and the reply's "status" value picks the path. "200" parses a
     * PaymentResultVO and reports by its result flag. "401" gives onFailure("error_login", raw
     * JSON). "402" on the package name checked below opens adult authentication without calling
     * the callback. Other statuses call nothing. A reply with no status key makes get throw a
     * JSONException that is only logged, so the callback is not called then either.
     */
    public static void purchaseEpisodeSmart(Activity activity, String comicId, PurchaseResultCallback callback) {
        new EpisodeRequest().requestPurchaseAllEpisodes(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        try {
                            // object.get returns the stored value unconverted, so this branch
                            // matches only when status arrives as the JSON string "200" and not as
                            // a number.
                            if (object.get("status").equals("200")) {
                                String resultData = object.toString();
                                PaymentResultVO result = JsonMapper.parseObject(resultData, PaymentResultVO.class);
                                if (result.isResult()) {
                                    if(result.getCode()!=null){
                                        // Inside this branch result is true, so the first argument
                                        // is "true". The main message is the fixed smart
                                        // auto-charge notice only for code smart_auto; for
                                        // example, code "multi_smart_auto" gives an empty message.
                                        callback.onSuccess(result.isResult()?"true":"false", result.getCode().equals("smart_auto")?"스마트 자동충전 되었습니다.": "", resultData);
                                    }else {
                                        callback.onSuccess(result.isResult()?"true":"false", "", resultData);
                                    }
                                } else {
                                    if (401 == result.getStatus()) {
                                        callback.onFailure("401","");
                                    }
                                    if (result != null) {
                                        callback.onFailure(result.getCode(),resultData);
                                    }
                                }
                            } else if (object.get("status").equals("401")) {
                                callback.onFailure("error_login",object.toString());
                            } else if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus")) {
                                if (object.get("status").equals("402")) {
                                    ((BaseActivity) activity).openAdultAuth();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                        }
                    }
                }, comicId);
    }

    /**
     * Buys episode episodeId of comicId with the same status handling as purchaseEpisodeSmart.
     * Here a false result goes straight to onFailure with the code and the raw JSON, with no
     * separate 401 check.
     */
    public static void purchaseEpisodeCoin(Activity activity, String comicId, String episodeId, PurchaseResultCallback callback) {
        new EpisodeRequest().requestPurchaseEpisode(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        try {
                            if (object.get("status").equals("200")) {
                                String resultData = object.toString();
                                PaymentResultVO result = JsonMapper.parseObject(resultData, PaymentResultVO.class);
                                if (result.isResult()) {
                                    if(result.getCode()!=null){
                                        callback.onSuccess(result.isResult()?"true":"false", result.getCode().equals("smart_auto")?"스마트 자동충전 되었습니다.": "", resultData);
                                    }else {
                                        callback.onSuccess(result.isResult()?"true":"false", "", resultData);
                                    }
                                } else {
                                    if (result != null) {
                                        callback.onFailure(result.getCode(),resultData);
                                    }
                                }
                            } else if (object.get("status").equals("401")) {
                                callback.onFailure("error_login",object.toString());
                            } else if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus")) {
                                if (object.get("status").equals("402")) {
                                    ((BaseActivity) activity).openAdultAuth();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                        }
                    }
                }, comicId, episodeId);
    }

    /**
     * Buys package packageId of comicId through requestPackagePurchase and maps the reply the same
     * way as purchaseEpisodeSmart.
     */
    public static void purchaseEpisodeTicket(Activity activity, String comicId, String packageId, PurchaseResultCallback callback) {
        new EpisodeRequest().requestPackagePurchase(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        try {
                            if (object.get("status").equals("200")) {
                                String resultData = object.toString();
                                PaymentResultVO result = JsonMapper.parseObject(resultData, PaymentResultVO.class);
                                if (result.isResult()) {
                                    if(result.getCode()!=null){
                                        callback.onSuccess(result.isResult()?"true":"false", result.getCode().equals("smart_auto")?"스마트 자동충전 되었습니다.": "", resultData);
                                    }else {
                                        callback.onSuccess(result.isResult()?"true":"false", "", resultData);
                                    }
                                } else {
                                    if (401 == result.getStatus()) {
                                        callback.onFailure("401","");
                                    }
                                    if (result != null) {
                                        callback.onFailure(result.getCode(),resultData);
                                    }
                                }
                            } else if (object.get("status").equals("401")) {
                                callback.onFailure("error_login",object.toString());
                            } else if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus")) {
                                if (object.get("status").equals("402")) {
                                    ((BaseActivity) activity).openAdultAuth();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                        }
                    }
                }, comicId, packageId);
    }

    /**
     * Sends requestRentAllEpisodes for comicId with the shared status handling. On a false result,
     * status 401 gives onFailure("401", "") and every other case gives onFailure with the code and
     * raw JSON, so exactly one onFailure call is made.
     */
    public static void purchaseEpisodeAuto(Activity activity, String comicId, PurchaseResultCallback callback) {
        new EpisodeRequest().requestRentAllEpisodes(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        try {
                            if (object.get("status").equals("200")) {
                                String resultData = object.toString();
                                PaymentResultVO result = JsonMapper.parseObject(resultData, PaymentResultVO.class);
                                if (result.isResult()) {
                                    if(result.getCode()!=null){
                                        callback.onSuccess(result.isResult()?"true":"false", result.getCode().equals("smart_auto")?"스마트 자동충전 되었습니다.": "", resultData);
                                    }else {
                                        callback.onSuccess(result.isResult()?"true":"false", "", resultData);
                                    }
                                } else {
                                    if (401 == result.getStatus()) {
                                        callback.onFailure("401","");
                                    } else if (result != null) {
                                        callback.onFailure(result.getCode(), resultData);
                                    }
                                }
                            } else if (object.get("status").equals("401")) {
                                callback.onFailure("error_login",object.toString());
                            } else if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus")) {
                                if (object.get("status").equals("402")) {
                                    ((BaseActivity) activity).openAdultAuth();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                        }
                    }
                }, comicId);
    }

    /**
     * Sends requestRentEpisode for comicId and series_event and maps the reply the same way as
     * purchaseEpisodeCoin: a false result goes to onFailure with the code and raw JSON.
     */
    public static void purchaseEpisodeOwnAll(Activity activity, String comicId, String series_event, PurchaseResultCallback callback) {
        new EpisodeRequest().requestRentEpisode(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        try {
                            if (object.get("status").equals("200")) {
                                String resultData = object.toString();
                                PaymentResultVO result = JsonMapper.parseObject(resultData, PaymentResultVO.class);
                                if (result.isResult()) {
                                    if(result.getCode()!=null){
                                        callback.onSuccess(result.isResult()?"true":"false", result.getCode().equals("smart_auto")?"스마트 자동충전 되었습니다.": "", resultData);
                                    }else {
                                        callback.onSuccess(result.isResult()?"true":"false", "", resultData);
                                    }
                                } else {
                                    if (result != null) {
                                        callback.onFailure(result.getCode(),resultData);
                                    }
                                }
                            } else if (object.get("status").equals("401")) {
                                callback.onFailure("error_login",object.toString());
                            } else if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus")) {
                                if (object.get("status").equals("402")) {
                                    ((BaseActivity) activity).openAdultAuth();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                        }
                    }
                }, comicId, series_event);
    }

    /**
     * Sends requestRentPackage for comic_id and packageId and maps the reply the same way as
     * purchaseEpisodeTicket.
     */
    public static void purchaseEpisodeOther(Activity activity, String comic_id, String packageId, PurchaseResultCallback callback) {
        new EpisodeRequest().requestRentPackage(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        try {
                            if (object.get("status").equals("200")) {
                                String resultData = object.toString();
                                PaymentResultVO result = JsonMapper.parseObject(resultData, PaymentResultVO.class);
                                if (result.isResult()) {
                                    if(result.getCode()!=null){
                                        callback.onSuccess(result.isResult()?"true":"false", result.getCode().equals("smart_auto")?"스마트 자동충전 되었습니다.": "", resultData);
                                    }else {
                                        callback.onSuccess(result.isResult()?"true":"false", "", resultData);
                                    }
                                } else {
                                    if (401 == result.getStatus()) {
                                        callback.onFailure("401","");
                                    }
                                    if (result != null) {
                                        callback.onFailure(result.getCode(),resultData);
                                    }
                                }
                            } else if (object.get("status").equals("401")) {
                                callback.onFailure("error_login",object.toString());
                            } else if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus")) {
                                if (object.get("status").equals("402")) {
                                    ((BaseActivity) activity).openAdultAuth();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                        }
                    }
                }, comic_id, packageId);
    }

    /**
     * Shows a blocking network dialog in two cases: when there is no active network, or when the
     * active one is neither Wi-Fi nor mobile or is not connected or connecting. A connected or
     * connecting Wi-Fi or mobile network shows nothing. The dialog's only button finishes the
     * activity.
     */
    public static void showNetworkStatusDialog(Activity activity) {
        final ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getActiveNetworkInfo();
        if (info != null) {
            // Only this combination counts as online. For example, an active Ethernet connection
            // still gets the dialog, because its type matches neither constant.
            if ((info.getType() == ConnectivityManager.TYPE_WIFI ||
                info.getType() == ConnectivityManager.TYPE_MOBILE)&& info.isConnectedOrConnecting()){

            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // With setCancelable(false), back presses and outside taps do not close the
                // dialog, so the button, which also finishes the activity, is the only way out.
                builder.setCancelable(false);
                builder.setTitle(R.string.renewal_network_status_title);
                builder.setMessage(R.string.renewal_network_status_message);

                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                builder.show();
            }
        } else {
            // A null NetworkInfo means there is no active network, and it gets the same dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.renewal_network_status_title);
            builder.setMessage(R.string.renewal_network_status_message);

            builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Maps a server code to a string resource id. null maps to renewal_code_error_purchase and any
     * unlisted code maps to msg_invalid_server_response. For example, "error_lack_coin" gives
     * renewal_error_lack_coin, while "error_not_purchase_episode" falls through to the
     * invalid-response message. Matching is exact and case-sensitive, as for any switch on String.
     */
    public static int errorMessageResId(String message){
        if(message == null) {
            return R.string.renewal_code_error_purchase;
        }
        switch (message) {
            case "login":
                return R.string.renewal_code_error_login;
            case "adult":
                return R.string.renewal_code_error_adult;
            case "purchase":
                return R.string.renewal_code_error_purchase;
            case "expired":
                return R.string.renewal_code_error_expired;
            case "not found comic":
                return R.string.renewal_code_error_comic;
            case "not found episode":
                return R.string.renewal_code_error_episode;
            case "not found comic or episode":
                return R.string.renewal_code_error_comic_episode;
            case "error_first_episode":
                return R.string.renewal_code_error_first_episode;
            case "error_last_episode":
                return R.string.renewal_code_error_last_episode;
            case "error_lack_coin":
                return R.string.renewal_error_lack_coin;
            case "smart_auto":
                return R.string.renewal_smart_auto_success;
            case "multi_smart_auto":
                return R.string.renewal_multi_smart_auto_message;
        }
        return R.string.msg_invalid_server_response;
    }

    /**
     * Returns true only for the four listed codes, compared exactly. errorCode must not be null,
     * because equals is called on it.
     */
    public static boolean isPurchaseErrorCode(String errorCode){
        if(errorCode.equals("error_not_purchase_episode")){
            return true;
        }else if(errorCode.equals("error_last_episode")){
            return true;
        }else if(errorCode.equals("error_lack_coin")){
            return true;
        }else if(errorCode.equals("need_multi_smart_auto")){
            return true;
        }
        return false;
    }

    /**
     * Reads a per-user map stored as JSON in the "auto_connected_view" preferences under the login
     * user id. It returns "T" only when that map's entry for episodeId is exactly "T"; a missing
     * map, a missing entry or any other value gives "F".
     */
    public static String getAutoConnectedFlag(String episodeId) {
        String userID = AppController.getUserData().getLoginUserId();
        Map<String, String> pref = JsonMapper.parseStringMap((String) AppController.getInstance().getSharedPreferences("auto_connected_view", 0).getAll().get(userID));
        if(pref != null && pref.get(episodeId) != null && pref.get(episodeId).equals("T")) {
            return "T";
        } else {
            return "F";
        }
    }

    /**
     * Read-modify-write of the same per-user JSON map. The current map is parsed, or created empty
     * when absent, then the episode's flag is set and the whole map is written back under the user
     * id. If serialization throws, the error is logged and apply still runs without a new value,
     * so the stored map stays as it was. apply writes asynchronously.
     */
    public static void saveAutoConnectedView(String episodeId, String flag) {
        String userID = AppController.getUserData().getLoginUserId();
        Map<String, String> pref = JsonMapper.parseStringMap((String) AppController.getInstance().getSharedPreferences("auto_connected_view", 0).getAll().get(userID));
        if(pref != null && pref.get(episodeId) != null) {
            pref.remove(episodeId);
        }
        if(pref==null){
            pref = new HashMap<>();
        }
        pref.put(episodeId, flag);
        SharedPreferences.Editor autoConnectedEditor = AppController.getInstance().getSharedPreferences("auto_connected_view", 0).edit();
        try {
            autoConnectedEditor.putString(userID, new ObjectMapper().writeValueAsString(pref));
        } catch (JsonProcessingException e) {
            Log.e("setAutoConnectedView : ", e.getMessage());
        }
        autoConnectedEditor.apply();
    }

    /**
     * Shows the server-driven buy popup after a failed episode purchase. On the TSTORE package
     * type it shows the lack-coin popup instead, with source "episode_list" and an empty extend
     * value, and does not use result. Both popups use the tag
     * viwer_episode_purchase_lack_coin_error, so neither is shown while the other is attached.
     */
    public static void showBuyEpisodePopup(Activity activity, FragmentManager fm, String episodeId, String source, String id, String extendValue, PaymentResultVO result) {
        if (Globals.PackageType.TSTORE_PACKAGE == AppController.getInstance().getPackageType()) {
            showLackCoinPopup(activity, fm, episodeId, "episode_list", id, "");
        } else {
            ViewerPopup popup = ViewerPopup.newInstance(activity, R.layout.viewer_popup_episode_buy_gray);
            if(null != fm.findFragmentByTag("viwer_episode_purchase_lack_coin_error")){
                return;
            }
            popup.show(fm, "viwer_episode_purchase_lack_coin_error");
            popup.setListener(new BuyPopupBinder(result, activity, episodeId, popup, source, id, extendValue));
        }
    }

    /**
     * Binds the buy popup to the server's button list. It keeps the data that the click classes
     * need for the analytics bundle and for handleChargeButton.
     */
    private static final class BuyPopupBinder implements ViewerPopup.ViewerPopupListener {
        final PaymentResultVO vo;
        final Activity activity;
        final String episodeId;
        final ViewerPopup popup;
        final String source;
        final String id;
        final String extendValue;
        BuyPopupBinder(PaymentResultVO vo, Activity activity, String episodeId, ViewerPopup popup, String source, String id, String extendValue){
            this.vo=vo;
            this.activity=activity;
            this.episodeId=episodeId;
            this.popup=popup;
            this.source=source;
            this.id=id;
            this.extendValue=extendValue;
        }
        @Override
        public void onViewInflated(View view) {
            // With no buttons the method returns before any text or listener is set, so the layout
            // keeps its defaults and the close icon gets no handler either.
            if(vo.getButtons() == null || vo.getButtons().size() == 0) return;
            TextView content_title = (TextView) view.findViewById(IdResources.content_title);
            // The episodeId argument is looked up as a code through errorMessageResId. For
            // example, "error_lack_coin" gives renewal_error_lack_coin, and an unlisted value
            // gives the invalid-response message.
            content_title.setText(activity.getResources().getString(PurchasePopups.errorMessageResId(episodeId)));
            TextView left_button = view.findViewById(IdResources.left_button);
            left_button.setText(vo.getButtons().get(0).getMessage());
            // getButtonColor and getButtonTextColor are used as drawable and color resource ids.
            left_button.setBackground(activity.getResources().getDrawable(vo.getButtons().get(0).getButtonColor()));
            left_button.setTextColor(activity.getResources().getColor(vo.getButtons().get(0).getButtonTextColor()));
            // The right button is shown only when there are exactly two buttons. With one button,
            // or with three or more, only the first button is visible, so the right listener set
            // below can only fire when a second button exists.
            if (2 == vo.getButtons().size()) {
                TextView right_button = view.findViewById(IdResources.right_button);
                right_button.setText(vo.getButtons().get(1).getMessage());
                right_button.setBackground(activity.getResources().getDrawable(vo.getButtons().get(1).getButtonColor()));
                right_button.setTextColor(activity.getResources().getColor(vo.getButtons().get(1).getButtonTextColor()));
            } else {
                ((TextView) view.findViewById(IdResources.right_button)).setVisibility(View.GONE);
            }
            ImageView img_close = (ImageView) view.findViewById(IdResources.popup_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            ((TextView) view.findViewById(IdResources.right_button)).setOnClickListener(new BuyRightButtonClick(this));
            ((TextView) view.findViewById(IdResources.left_button)).setOnClickListener(new BuyLeftButtonClick(this));
        }

        /**
         * Both click classes rebuild the analytics bundle at click time from the "fba_bundle"
         * extra and the popup's source, id and extend value. handleChargeButton then acts on
         * button index 1 for the right button and 0 for the left.
         */
        static final class BuyRightButtonClick implements View.OnClickListener {
            final BuyPopupBinder binder;
            BuyRightButtonClick(BuyPopupBinder binder){ this.binder = binder; }
            @Override
            public void onClick(View v) {
                Bundle bundle = AnalyticsLogger.createPaymentBundle(AnalyticsLogger.getPageRoot(binder.activity.getIntent().getBundleExtra("fba_bundle")), binder.source, "", binder.id, binder.extendValue);
                PurchasePopups.handleChargeButton(binder.activity, bundle, binder.popup, binder.vo.getButtons().get(1));
            }
        }

        static final class BuyLeftButtonClick implements View.OnClickListener {
            final BuyPopupBinder binder;
            BuyLeftButtonClick(BuyPopupBinder binder){ this.binder = binder; }
            @Override
            public void onClick(View v) {
                Bundle bundle = AnalyticsLogger.createPaymentBundle(AnalyticsLogger.getPageRoot(binder.activity.getIntent().getBundleExtra("fba_bundle")), binder.source, "", binder.id, binder.extendValue);
                PurchasePopups.handleChargeButton(binder.activity, bundle, binder.popup, binder.vo.getButtons().get(0));
            }
        }
    }

    /**
     * Lack-coin popup with a charge button, a dismiss-only button and a close icon. It uses the
     * same tag as showBuyEpisodePopup, so neither is shown while the other is attached.
     */
    public static void showLackCoinPopup(Activity activity, FragmentManager fm, String episodeId, String source, String id, String extendValue) {
        ViewerPopup popup = ViewerPopup.newInstance(activity, R.layout.viewer_popup_bottom_two_button_gray);
        if(null != fm.findFragmentByTag("viwer_episode_purchase_lack_coin_error")){
            return;
        }
        popup.show(fm, "viwer_episode_purchase_lack_coin_error");
        popup.setListener(new LackCoinPopupBinder(activity, episodeId, popup, source, id, extendValue));
    }

    private static final class LackCoinPopupBinder implements ViewerPopup.ViewerPopupListener {
        final Activity activity;
        final String episodeId;
        final ViewerPopup popup;
        final String source;
        final String id;
        final String extendValue;
        LackCoinPopupBinder(Activity activity, String episodeId, ViewerPopup popup, String source, String id, String extendValue){
            this.activity=activity;
            this.episodeId=episodeId;
            this.popup=popup;
            this.source=source;
            this.id=id;
            this.extendValue=extendValue;
        }
        @Override
        public void onViewInflated(View view) {
            TextView content_title = (TextView) view.findViewById(IdResources.content_title);
            // As in the buy popup, the episodeId argument is passed to errorMessageResId as a code
            // to pick the title text.
            content_title.setText(activity.getResources().getString(PurchasePopups.errorMessageResId(episodeId)));

            TextView left_button = view.findViewById(IdResources.left_button);
            left_button.setText(activity.getResources().getString(R.string.renewal_go_charge_coin));

            ImageView img_close = (ImageView) view.findViewById(IdResources.popup_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            ((TextView) view.findViewById(IdResources.right_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            ((TextView) view.findViewById(IdResources.left_button)).setOnClickListener(new LackCoinChargeClick(this));
        }

        /**
         * Dismisses first, then opens the event charge page through BaseActivity with the
         * analytics bundle, so the activity must be a BaseActivity.
         */
        static final class LackCoinChargeClick implements View.OnClickListener {
            final LackCoinPopupBinder binder;
            LackCoinChargeClick(LackCoinPopupBinder binder){ this.binder = binder; }
            @Override
            public void onClick(View v) {
                binder.popup.dismiss();
                Activity act = binder.activity;
                BaseActivity bact = (BaseActivity) act;
                Bundle bundle = AnalyticsLogger.createPaymentBundle(AnalyticsLogger.getPageRoot(act.getIntent().getBundleExtra("fba_bundle")), binder.source, "", binder.id, binder.extendValue);
                bact.openChargeWithEventUrl(act, bundle);
            }
        }
    }

    /**
     * Shows the adult-content notice as HTML text with only a close icon. Unlike the purchase
     * popups, it shows without checking for an existing fragment with the tag "adult_notice",
     * which showAdultEpisodePopup also uses.
     */
    public static void showAdultNoticePopup(Activity activity, FragmentManager fm) {
        ViewerPopup popup = ViewerPopup.newInstance(activity, R.layout.episode_list_episode_popup_adult);
        popup.show(fm, "adult_notice");
        popup.setListener(new ViewerPopup.ViewerPopupListener(){
            @Override
            public void onViewInflated(View view) {
                String paragraph = activity.getResources().getString(R.string.renewal_adult_episode_info);
                TextView content_title = (TextView) view.getRootView().findViewById(IdResources.content_title);
                content_title.setText(Html.fromHtml(paragraph));
                ImageView img_close = (ImageView) view.getRootView().findViewById(IdResources.popup_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Shows the adult-episode popup with the episode thumbnail and a close icon. It also shows a
     * layout that, when tapped, stores today's compact date under "pref_hide_episode_popup_dialog"
     * and closes the popup.
     */
    public static void showAdultEpisodePopup(Activity activity, FragmentManager fm, String title, String thumbnail) {
        ViewerPopup popup = ViewerPopup.newInstance(activity, R.layout.episode_list_popup_adult);
        fm.beginTransaction().commitAllowingStateLoss();
        popup.show(fm, "adult_notice");
        popup.setListener(new ViewerPopup.ViewerPopupListener(){
            @Override
            public void onViewInflated(View view) {
                String.format(activity.getResources().getString(R.string.renewal_episode_list_adult_episode_info), title);
                LinearLayout adultEpisode = (LinearLayout) view.getRootView().findViewById(IdResources.close_days_layout);
                ImageView thumbnailImage = (ImageView) view.getRootView().findViewById(IdResources.adult_notice_thumbnail);
                ImageView img_close = (ImageView) view.getRootView().findViewById(IdResources.popup_close);
                // Glide loads the thumbnail URL without animation, caches the source data on disk
                // and shows no_image until the image arrives.
                com.bumptech.glide.DrawableTypeRequest<String> glideRequest = com.bumptech.glide.Glide.with(activity).load(thumbnail);
                glideRequest.dontAnimate();
                glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                glideRequest.placeholder(R.drawable.no_image);
                glideRequest.into(thumbnailImage);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                adultEpisode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This putString call takes no user index argument, unlike the
                        // putStringInPrefs calls elsewhere in this class.
                        ConfigStore.getInstance().putString("pref_hide_episode_popup_dialog", AppUtil.getCompactToday());
                        popup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Shows the wait-free explanation as four HTML paragraphs. The first three fill their
     * placeholder from info: period hours, the value from getRenHour, and the excepted count.
     */
    public static void showWaitFreePopup(Activity activity, FragmentManager fm, WaitFreeInfo info) {
        CompactViewerPopup popup = CompactViewerPopup.newInstance(activity, R.layout.episode_list_wait_free_popup);
        popup.show(fm, "wait_free");
        popup.setListener(new CompactViewerPopup.CompactViewerPopupListener(){
            @Override
            public void onViewInflated(View view) {
                TextView content1 = (TextView) view.getRootView().findViewById(IdResources.content_1);
                TextView content2 = (TextView) view.getRootView().findViewById(IdResources.content_2);
                TextView content3 = (TextView) view.getRootView().findViewById(IdResources.content_3);
                TextView content4 = (TextView) view.getRootView().findViewById(IdResources.content_4);
                ImageView img_close = (ImageView) view.getRootView().findViewById(IdResources.popup_close);
                String paragraph1 = activity.getResources().getString(R.string.wait_free_info_1);
                String paragraph2 = activity.getResources().getString(R.string.wait_free_info_2);
                String paragraph3 = activity.getResources().getString(R.string.wait_free_info_3);
                String paragraph4 = activity.getResources().getString(R.string.wait_free_info_4);
                // Concatenating with "" turns each value into a String before formatting; for
                // example, a getPeriodHour() of 24 becomes "24" in the text.
                paragraph1 = String.format(paragraph1, "" + info.getPeriodHour());
                paragraph2 = String.format(paragraph2, "" + info.getRenHour());
                paragraph3 = String.format(paragraph3, "" + info.getExceptCount());
                paragraph4 = String.format(paragraph4);
                content1.setText(Html.fromHtml(paragraph1));
                content2.setText(Html.fromHtml(paragraph2));
                content3.setText(Html.fromHtml(paragraph3));
                content4.setText(Html.fromHtml(paragraph4));
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Both buttons call dismiss and then onBackPressed, leaving the screen. The activity must be a
     * BaseActivity.
     */
    public static void showEpisodeErrorPopup(Activity activity, FragmentManager fm, String text) {
        ViewerPopup popup = ViewerPopup.newInstance(activity, R.layout.viewer_popup_bottom_button);
        popup.show(fm, "episode_error");
        popup.setListener(new ViewerPopup.ViewerPopupListener(){
            @Override
            public void onViewInflated(View view) {
                TextView content = (TextView) view.findViewById(IdResources.content_title);
                content.setText(text);
                ImageView img_close = (ImageView) view.findViewById(IdResources.popup_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        ((BaseActivity) activity).onBackPressed();
                    }
                });
                ((TextView) view.findViewById(IdResources.bottom_button)).setText("확인");
                view.findViewById(IdResources.bottom_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        ((BaseActivity) activity).onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * Shows the new-episode notification popup, titled with vo's open date string, with a toggle
     * for update pushes on comicId. The tag check keeps it to one instance, and the toggle's
     * starting look comes from isCurrentAlarm.
     */
    public static void showSettingPopup(Activity activity, FragmentManager fm, PaymentResultVO vo, String comicId, boolean isCurrentAlarm) {
        ViewerPopup popup = ViewerPopup.newInstance(activity, R.layout.viewer_popup_bottom_setting_button);
        if(null != fm.findFragmentByTag("viwer_episode_purchase_last_error")){
            return;
        }
        popup.show(fm, "viwer_episode_purchase_last_error");
        popup.setListener(new ViewerPopup.ViewerPopupListener(){
            @Override
            public void onViewInflated(View view) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(IdResources.rl_setting_button);
                ImageView settingButton = (ImageView) view.findViewById(IdResources.setting_button);
                if (isCurrentAlarm) {
                    settingButton.setSelected(true);
                    layout.setBackground(activity.getResources().getDrawable(R.drawable.renewal_button_radius_pink));
                } else {
                    settingButton.setSelected(false);
                    layout.setBackground(activity.getResources().getDrawable(R.drawable.renewal_button_radius_main_gray));
                }
                TextView content_title = (TextView) view.findViewById(IdResources.content_title);
                content_title.setText(vo.getOpenDateString());
                ImageView img_close = (ImageView) view.findViewById(IdResources.popup_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The value sent comes from the tapped layout's selected state: not
                        // selected sends "on", selected sends "off". The background, selected flag
                        // and toast change only after a reply with status string "200" and result
                        // "true". A null reply, another status or a false result leaves the UI
                        // unchanged.
                        String airYn = !view.isSelected() ? "on" : "off";
                        EpisodeRequest req = new EpisodeRequest();
                        req.requestPushSetting(new JsonResponseHandler.ResultCallback() {
                            @Override
                            public void onResult(int statusCode, JSONObject object) {
                                if (object == null) {
                                    return;
                                }
                                try {
                                    String resultData = object.toString();
                                    if (object.get("status").equals("200")) {
                                        Map<String, String> result = JsonMapper.parseStringMap(resultData);
                                        if (Boolean.valueOf(result.get("result"))) {
                                            // view is the tapped layout passed to onClick, so its
                                            // selected flag is the one flipped, and the bell icon
                                            // shakes only when turning on. markChanged then
                                            // receives the new state, and the activity must be an
                                            // EpisodePurchaseActivity for that cast.
                                            if (!view.isSelected()) {
                                                layout.setBackground(activity.getResources().getDrawable(R.drawable.renewal_button_radius_pink));
                                                settingButton.startAnimation(AppUtil.createShakeAnimation(settingButton, 21));
                                                view.setSelected(true);
                                                Toast.makeText(activity, activity.getResources().getString(R.string.update_comic_on), Toast.LENGTH_SHORT).show();
                                            } else {
                                                layout.setBackground(activity.getResources().getDrawable(R.drawable.renewal_button_radius_main_gray));
                                                view.setSelected(false);
                                                Toast.makeText(activity, activity.getResources().getString(R.string.update_comic_off), Toast.LENGTH_SHORT).show();
                                            }
                                            ((EpisodePurchaseActivity) activity).markChanged(view.isSelected());
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.d("JSONException :: ", e.getMessage());
                                }
                            }
                        }, comicId, airYn);
                    }
                });
            }
        });
    }

    /**
     * Shows the last-episode popup. Its title comes from vo's code, and both buttons lead to
     * RenewMainActivity; isNovel and isBestReply choose which main-screen extra is set.
     */
    public static void showLastEpisodePopup(Activity activity, FragmentManager fm, PaymentResultVO vo, boolean isBestReply, boolean isNovel) {
        ViewerPopup popup = ViewerPopup.newInstance(activity, R.layout.viewer_popup_bottom_two_button);
        fm.beginTransaction().commitAllowingStateLoss();
        if(null != fm.findFragmentByTag("viwer_last_episode_dialog")){
            return;
        }
        popup.show(fm, "viwer_last_episode_dialog");
        popup.setListener(new LastEpisodePopupBinder(vo, popup, isNovel, activity, isBestReply));
    }

    private static final class LastEpisodePopupBinder implements ViewerPopup.ViewerPopupListener {
        final PaymentResultVO vo;
        final ViewerPopup popup;
        final boolean isNovel;
        final Activity activity;
        final boolean isBestReply;
        LastEpisodePopupBinder(PaymentResultVO vo, ViewerPopup popup, boolean isNovel, Activity activity, boolean isBestReply){
            this.vo=vo;
            this.popup=popup;
            this.isNovel=isNovel;
            this.activity=activity;
            this.isBestReply=isBestReply;
        }
        @Override
        public void onViewInflated(View view) {
            TextView content_title = (TextView) view.findViewById(IdResources.content_title);
            // setText receives the resource id from errorMessageResId, so the TextView resolves
            // the string itself. For example, code error_last_episode shows
            // renewal_code_error_last_episode.
            content_title.setText(errorMessageResId(vo.getCode()));
            ImageView img_close = (ImageView) view.findViewById(IdResources.popup_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            view.findViewById(IdResources.left_button).setOnClickListener(new LastEpisodeLeftClick(this));
            view.findViewById(IdResources.right_button).setOnClickListener(new LastEpisodeRightClick(this));
        }

        /**
         * Every branch dismisses, clears AppController's cached responses and starts
         * RenewMainActivity with FLAG_ACTIVITY_CLEAR_TOP. An existing instance in the task is
         * therefore reused and the screens above it are closed. A novel sets renewMovelRecent to
         * true; otherwise renewMainFlag is 1 without best reply and 4 with it.
         */
        static final class LastEpisodeLeftClick implements View.OnClickListener {
            final LastEpisodePopupBinder binder;
            LastEpisodeLeftClick(LastEpisodePopupBinder binder){ this.binder = binder; }
            @Override
            public void onClick(View v) {
                if(binder.isNovel) {
                    binder.popup.dismiss();
                    AppController.getInstance().clearAllResponses();
                    Intent intent = new Intent(binder.activity, RenewMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Globals.renewMovelRecent, true);
                    binder.activity.startActivity(intent);
                } else if (!binder.isBestReply) {
                    binder.popup.dismiss();
                    AppController.getInstance().clearAllResponses();
                    Intent intent = new Intent(binder.activity, RenewMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Globals.renewMainFlag, 1);
                    binder.activity.startActivity(intent);
                } else {
                    binder.popup.dismiss();
                    AppController.getInstance().clearAllResponses();
                    Intent intent = new Intent(binder.activity, RenewMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Globals.renewMainFlag, 4);
                    // The key is the user index when logged in and "0" otherwise; String.valueOf
                    // turns either result of the ternary into the preference key for the weekly
                    // publish sort.
                    String userIndex = String.valueOf(AppController.getUserData().isLogin()? AppController.getUserData().getIndex() : "0");
                    ConfigStore.getInstance().putStringInPrefs(userIndex, "pref_publish_sort", WebtoonPublishModel.EnumWebtoonPublishSort.Weekly.getType());
                    binder.activity.startActivity(intent);
                }
            }
        }

        /**
         * A novel sets renewMainNovelFlag to 4, and anything else sets renewMainFlag to 5, with
         * the same dismiss, cache clear and CLEAR_TOP start as the left button.
         */
        static final class LastEpisodeRightClick implements View.OnClickListener {
            final LastEpisodePopupBinder binder;
            LastEpisodeRightClick(LastEpisodePopupBinder binder){ this.binder = binder; }
            @Override
            public void onClick(View v) {
                if(binder.isNovel) {
                    binder.popup.dismiss();
                    AppController.getInstance().clearAllResponses();
                    Intent intent = new Intent(binder.activity, RenewMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Globals.renewMainNovelFlag, 4);
                    binder.activity.startActivity(intent);
                } else {
                    binder.popup.dismiss();
                    AppController.getInstance().clearAllResponses();
                    Intent intent = new Intent(binder.activity, RenewMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Globals.renewMainFlag, 5);
                    binder.activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Shows the multi smart auto popup once per tag. The binder also gets the fragment manager, so
     * a failed request can open the smart auto failure popup from there.
     */
    public static void showMultiSmartAutoPopup(Activity activity, FragmentManager fm, PaymentResultVO result) {
        SmartAutoPopup popup = SmartAutoPopup.newInstance(activity, R.layout.viewer_popup_multi_smart_auto);
        if (null != fm.findFragmentByTag("episode_purchase_multi_smart_error")) {
            return;
        }
        popup.show(fm, "episode_purchase_multi_smart_error");
        popup.setListener(new MultiSmartAutoPopupBinder(activity, popup, result, fm));
    }

    /**
     * Only the buy-episode and charge-page buttons open a screen. Any other button type just calls
     * dismiss.
     */
    static void handleChargeButton(Activity activity, Bundle bundle, ViewerPopup popup, PaymentResultVO.Buttons button) {
        // A buy-episode button opens the charge page at the button's own URL, and a charge-page
        // button opens the event charge page. Both paths go through BaseActivity, so the activity
        // must be one, and the popup is dismissed after the screen is opened.
        if (button.isBuyEpisode()) {
            ((BaseActivity) activity).openChargeWithUrl(activity, bundle, button.getUrl());
            popup.dismiss();
        } else if (button.isChargePage()) {
            BaseActivity mCallBack = (BaseActivity) activity;
            mCallBack.openChargeWithEventUrl(activity, bundle);
            popup.dismiss();
        } else {
            popup.dismiss();
        }
    }

    // 응답의 "result" 값이 true 일 때만 성공으로 전달한다.
    public static void requestFavoriteToggle(String first, String second, PurchaseResultCallback callback) {
        // The arguments reach the request in the order second, first. On success the callback
        // receives the result string as code, an empty message and the raw JSON.
        // Boolean.parseBoolean ignores case, so "TRUE" also succeeds, while a missing result key
        // gives null, which counts as false and leads to onFailure("", "").
        new EpisodeRequest().requestFavoriteToggle(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        String resultData = object.toString();
                        String result = JsonMapper.parseStringMap(resultData).get("result");
                        if (Boolean.parseBoolean(result)) {
                            callback.onSuccess(result, "", resultData);
                        } else {
                            callback.onFailure("","");
                        }
                    }
                }, second, first);
    }

    public static void requestLikeToggle(String first, String second, String third, PurchaseResultCallback callback) {
        // The arguments reach requestLikeToggle in the order second, third, first. The reply is
        // judged the same way as in requestFavoriteToggle: success requires a result value that
        // parses as true, and everything else gives onFailure("", "").
        new EpisodeRequest().requestLikeToggle(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject object) {
                        if (object == null) {
                            callback.onFailure("","");
                            return;
                        }
                        String resultData = object.toString();
                        String result = JsonMapper.parseStringMap(resultData).get("result");
                        if (Boolean.parseBoolean(result)) {
                            callback.onSuccess(result, "", resultData);
                        } else {
                            callback.onFailure("","");
                        }
                    }
                }, second, third, first);
    }

}
