/*
 * Sends app events to Firebase Analytics. Static helpers build Bundles of event parameters and
 * pass them to logEvent, which fetches the FirebaseAnalytics instance for the given context on
 * each call. The page helpers also save the current page root and comic id in ConfigStore.
 * createPaymentBundle reads those saved values back, so a payment event reports the page that was
 * last recorded before it. Item and cart helpers use Firebase's standard event and parameter
 * names, while the login, page and payment bundles use custom keys and are logged by the caller.
 */
package com.belnerix.bomtoon.lib.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    @SuppressLint("MissingPermission")
    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        // FirebaseAnalytics.getInstance returns the app-wide instance, so calling this on every
        // event does not create new loggers.
        return FirebaseAnalytics.getInstance(context);
    }

    @SuppressLint("MissingPermission")
    public static void logEvent(Context context, String key, Bundle bundle) {
        // Every typed helper below ends here, with key as the event name and bundle as its
        // parameters.
        getFirebaseAnalytics(context).logEvent(key, bundle);
    }

    /*
    장바구니 담기
    add_to_cart	(기본설정) item_name: 아이템명 item_id : 아이템 아이디
     */
    @SuppressLint("MissingPermission")
    public static void logAddToCart(Context context,String itemName, String itemId) {
        // Cart and item-view events carry only the item name and id, with no price or quantity.
        Bundle bd = new Bundle();
        bd.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bd.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);

        logEvent(context,FirebaseAnalytics.Event.ADD_TO_CART, bd);
    }
    /**
     *  아이템 상세
     */
    @SuppressLint("MissingPermission")
    public static void logViewItem(Context context,String itemName, String itemId) {
        Bundle bd = new Bundle();
        bd.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bd.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);

        logEvent(context,FirebaseAnalytics.Event.VIEW_ITEM, bd);
    }
    /**
     * 장바구니 삭제
     */
    @SuppressLint("MissingPermission")
    public static void logRemoveFromCart(Context context,String itemName, String itemId) {
        Bundle bd = new Bundle();
        bd.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bd.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);

        logEvent(context,FirebaseAnalytics.Event.REMOVE_FROM_CART, bd);
    }

    /**
     *  결재내역
     */
    @SuppressLint("MissingPermission")
    public static void logPurchase(Context context,String orderNumber, String price,String cocode, String pcode) {
        // transaction_id: 로그인 사용자 index + 주문번호
        Bundle bd = new Bundle();

        // The transaction id joins the user index and the order number, so index 42 and order A100
        // give "42A100". It depends on AppController.getUserData() returning the current user.
        bd.putString(FirebaseAnalytics.Param.TRANSACTION_ID, AppController.getUserData().getIndex() + orderNumber);
        bd.putString(FirebaseAnalytics.Param.AFFILIATION, "BOMTOON");
        bd.putString(FirebaseAnalytics.Param.COUPON, cocode);
        // The item name comes from the product code, so pcode "c10" is reported as "BOMTOON_c10".
        bd.putString(FirebaseAnalytics.Param.ITEM_NAME, "BOMTOON_"+pcode);
        bd.putString(FirebaseAnalytics.Param.ITEM_ID, pcode);
        bd.putString(FirebaseAnalytics.Param.PRICE, price);
        bd.putString(FirebaseAnalytics.Param.ITEM_BRAND, "BOMTOON");
        bd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Coin");
        // Each purchase is reported as a single coin item.
        bd.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        bd.putString(FirebaseAnalytics.Param.COUPON, cocode);

        // The event is logged under the custom name ecommerce_purchase rather than a
        // FirebaseAnalytics.Event constant.
        logEvent(context,"ecommerce_purchase", bd);
    }

    /**
     * This only builds the parameters and the caller logs the event. Empty strings mark unused
     * fields, as in logAutoLoginMainPage.
     */
    public static Bundle createLoginBundle(String login_root,String page_root,String comic_id,String episode_idx) {
        Bundle bundle = new Bundle();
        bundle.putString("login_root",login_root);
        bundle.putString("page_root",page_root);
        bundle.putString("comic_id",comic_id);
        bundle.putString("episode_idx",episode_idx);
        return bundle;
    }

    public static Bundle createPaymentBundle(String page_root,String charge_root,String coin_code,String comic_id,String episode_idx) {
        Bundle bundle = new Bundle();
        bundle.putString("page_root",page_root);
        bundle.putString("charge_root",charge_root);
        bundle.putString("code",coin_code);
        bundle.putString("comic_id",comic_id);
        bundle.putString("episode_idx",episode_idx);

        // Both values come from the last saveLastPage call. If none has run yet, they hold
        // whatever ConfigStore returns for a key that is not set.
        bundle.putString("last_page_root",ConfigStore.getInstance().getString("fba_last_page_root"));
        bundle.putString("last_comic_code",ConfigStore.getInstance().getString("fba_lasg_comic_id"));
        return bundle;
    }

    public static Bundle createPageViewBundle(String page_root,String comic_id) {
        Bundle bundle = new Bundle();
        bundle.putString("page_root",page_root);
        bundle.putString("comic_id",comic_id);

        // Viewing a comic page saves both the page root and the comic id for later payment
        // bundles.
        AnalyticsLogger.saveLastPage(page_root,comic_id);
        return bundle;
    }

    // 결제 이벤트의 last_page_root / last_comic_code 값으로 쓰기 위해 저장
    public static void saveLastPage(String page_root,String comic_id) {
        ConfigStore.getInstance().putString("fba_last_page_root",page_root);
        // An empty comic_id keeps the stored comic, so createPageBundle, which passes "", updates
        // only the page root. For example, viewing comic 7 and then a general page leaves the last
        // comic as 7.
        if(!"".equals(comic_id))
            ConfigStore.getInstance().putString("fba_lasg_comic_id",comic_id);
    }

    /**
     * Changes and returns the same bundle, so the call can be chained onto createPageBundle or the
     * other builders.
     */
    public static Bundle addComicEpisodeParams(Bundle bundle,String comic_id,String episode_idx) {
        bundle.putString("comic_id",comic_id);
        bundle.putString("episode_idx",episode_idx);
        return bundle;
    }

    public static Bundle createPageBundle(String page_root) {
        AnalyticsLogger.saveLastPage(page_root,"");
        Bundle bundle = new Bundle();
        bundle.putString("page_root",page_root);
        return bundle;
    }

    public static Bundle addProductCode(Bundle bundle,String product_code) {
        bundle.putString("product_code",product_code);
        return bundle;
    }
    public static String getPageRoot(Bundle bundle) {
        // A null bundle yields "default", and a bundle without page_root yields null from
        // getString.
        if(bundle==null) return "default";

        return bundle.getString("page_root");
    }

    @SuppressLint("MissingPermission")
    public static void logAutoLoginMainPage(Context context) {
        // Auto login has no source page or episode, so those fields are left empty.
        Bundle bd = createLoginBundle("auto_login","","","");
        logEvent(context,"MainPage", bd);

    }
    @SuppressLint("MissingPermission")
    public static void setUserId(FirebaseAnalytics instance,String uid) {
        instance.setUserId(uid);
    }
    @SuppressLint("MissingPermission")
    public static void setUserProperty(FirebaseAnalytics instance,String key,String value) {
        instance.setUserProperty(key,value);
    }
}
