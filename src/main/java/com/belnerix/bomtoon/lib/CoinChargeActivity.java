/*
 * Runs the coin charge screen. It keeps a Realm open for the activity's life and starts pending
 * store-purchase checks on create. startBillingFlow records the chosen item and sends it to a
 * billing web page, a plain message or an external browser, depending on the purchase type. Server
 * confirmations arrive through purchaseListener or restoreListener, which handle request code 207.
 * purchaseListener also deletes the item's local purchase records, closes the screen on success,
 * and schedules delayed retries after a JSON error. canExit controls whether back on the Google
 * package closes at once, and billingHelper is released in onDestroy.
 */
package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.iabverify.PurchaseVerifier;
import com.belnerix.bomtoon.lib.realmitems.PurchaseItems;
import com.belnerix.bomtoon.lib.model.CoinChargeItem;
import com.belnerix.bomtoon.lib.model.PurchaseTypeItem;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.result.ActivityResultHandler;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinChargeActivity extends BaseActivity {

    /**
     * Charge waiting for server confirmation. Both listeners clear pendingCharge on success, and
     * retryPurchaseCheck branches on whether it is set.
     */
    protected class PendingCharge {
        public int amount;

        @Override
        public String toString() {
            throw null;
        }
    }

    protected Vector<CoinChargeItem> chargeItems = new Vector<CoinChargeItem>();
    /**
     * Set by startBillingFlow before any route runs. purchaseListener reads it on success for the
     * analytics product code, the record deletion and the event URL.
     */
    protected CoinChargeItem selectedChargeItem = null;
    private PendingCharge pendingCharge = null;

    private boolean busy = false;

    protected Vector<PurchaseTypeItem> purchaseTypes = new Vector<>();

    /**
     * When true, confirmExit finishes at once; when false, it asks first. deleteChargeRecord and
     * the null-reply path of purchaseListener set it back to true.
     */
    private boolean canExit = true;

    /**
     * Opened in onCreate and closed in onDestroy. deleteChargeRecord checks isClosed, so a server
     * reply that arrives after destroy leaves it alone.
     */
    private Realm realm;
    /**
     * May be null. onActivityResult and onDestroy check it before use, and disposeBilling nulls it
     * after release.
     */
    protected ActivityResultHandler billingHelper;

    /**
     * Refers to this same activity. purchaseListener checks that it is not finishing before
     * building the event dialog.
     */
    private Activity activity = CoinChargeActivity.this;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // This Realm instance belongs to the activity and its thread; onDestroy closes it after
        // super.onDestroy.
        realm = Realm.getDefaultInstance();
        // Store purchases the server has not confirmed yet are checked again on every visit.
        PurchaseVerifier.getInstance().startPendingChecks(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code startBillingFlow uses for the billing web page. User info is
        // refreshed for any result code, but only RESULT_OK sets the auto_move result and closes
        // the screen.
        if (1001 == requestCode) {
            AppController.getInstance().requestUserInfoUpdate();
            if (Activity.RESULT_OK == resultCode) {
                setAutoMoveResult();
                finish();
            }
        } else if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType() ||
            Globals.PackageType.CHINA_PACKAGE == AppController.getInstance().getPackageType()) {
            Log.d("IAB", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            if (null != billingHelper) {
                if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The caller must check that billingHelper is non-null. Nulling it afterwards keeps a later
     * check from releasing it a second time.
     */
    void disposeBilling() {
        billingHelper.release();
        billingHelper = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType() ||
            Globals.PackageType.CHINA_PACKAGE == AppController.getInstance().getPackageType()) {
            if(null != billingHelper) {
                disposeBilling();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("test", "pack : " + AppController.getInstance().getPackageType());
        // On the Google package, back goes through confirmExit and returns false without calling
        // super, so the activity closes only if confirmExit finishes it. Other packages keep the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType())) {
            Log.d("test", "google package");
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the item as selectedChargeItem before routing, so later server replies know which
     * item was charged. Only the WEB billing type has a route. NORMAL opens the billing page with
     * a URL built from the item's index and waits for request 1001. MESSAGE just shows text.
     * WEBBROWSE asks before opening actionUrl outside the app.
     */
    protected void startBillingFlow(CoinChargeItem item, PurchaseTypeItem typeItem) {
        if (null != item && null != typeItem) {
            selectedChargeItem = item;
            if (PurchaseTypeItem.BillingType.WEB == typeItem.getBillingType()) {
                if (PurchaseTypeItem.PurchaseAction.NORMAL == typeItem.getAction()) {
                    Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                    intent.putExtra("url", typeItem.getBillingUrl(item.getIndex()));
                    intent.putExtra("is_billing", true);
                    startActivityForResult(intent, 1001);
                } else if (PurchaseTypeItem.PurchaseAction.MESSAGE == typeItem.getAction()) {
                    AppUtil.showMessage(this, typeItem.getActionMessage());
                } else if (PurchaseTypeItem.PurchaseAction.WEBBROWSE == typeItem.getAction()) {
                    final String actionUrl = typeItem.getActionUrl();
                    // The dialog is not shown while the activity is finishing, because Android can
                    // reject showing a dialog on a finishing activity's window.
                    if (! isFinishing()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(CoinChargeActivity.this);
                        dialog.setCancelable(true);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(typeItem.getActionMessage());
                        dialog.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtil.openUrl(CoinChargeActivity.this, actionUrl);
                            }
                        });
                        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        } else {
            // The null item is checked first, so if both arguments are null only the item message
            // is logged.
            String errorMsg = "";
            if (null == item) {
                errorMsg = "[billingProc Call] chargeItem is Null ";
            } else if( null == typeItem ) {
                errorMsg = "[billingProc Call] typeItem is Null";
            }
            AppUtil.sendApiLog(2, 1, errorMsg, "");
        }
    }

    /**
     * While canExit is false, the dialog is not cancelable, so the user must choose between wait,
     * which only dismisses, and stop and close, which finishes the activity.
     */
    void confirmExit() {
        if (canExit) {
            finish();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(CoinChargeActivity.this);
            dialog.setCancelable(false);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("처리 중인 결제 요청건이 있습니다.\n기다리시겠습니까?");
            dialog.setPositiveButton("대기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("중지 후 닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CoinChargeActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Handles the restore reply for request 207. A missing result key counts as failure: it sends
     * two logs, hides loading and shows the server message. Success clears pendingCharge,
     * refreshes user info and hides loading, but the screen stays open. A JSON or null-pointer
     * error is only logged, and the loading view stays as it was.
     */
    protected ApiRequestHandler.ResponseCallback restoreListener = new ApiRequestHandler.ResponseCallback() {
        @Override
        public void onResult(ApiRequestHandler handler, int reqCode, JSONObject json) {
            try {
                AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), json);
                if (207 == reqCode) {
                    boolean result = false;
                    if(json.has("result")) {
                        result = json.getBoolean("result");
                    }
                    if (!result) {
                        AppUtil.sendApiLog(3, 1, "[RequestBillingSuccess Call] RESTORED result is Fail", "");
                        hideLoading();
                        String error = "[RequestBillingSuccess Call] _restored_callback_listner";
                        AppUtil.sendApiLog(2, 1, error, "");
                        AppUtil.showMessage(CoinChargeActivity.this, json.getString("message"));
                        return;
                    }

                    AppUtil.sendApiLog(3, 1, "[RequestBillingSuccess Call] RESTORED result is Success", "");
                    pendingCharge = null;
                    AppController.getInstance().requestUserInfoUpdate();
                    hideLoading();
                } else {
                    Toast.makeText(CoinChargeActivity.this, "unknown request:" + Integer.toString(reqCode), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                String message = "[RequestBillingSuccess Call] JSONException: " + e.getMessage();
                AppUtil.sendApiLog(2, 1, message, "");

            } catch (NullPointerException e){
                e.printStackTrace();
                String message = "[RequestBillingSuccess Call] NullPointerException: " + e.getMessage();
                AppUtil.sendApiLog(2, 1, message, "");
            }
        }
    };

    protected ApiRequestHandler.ResponseCallback purchaseListener = new ApiRequestHandler.ResponseCallback() {
        @Override
        public void onResult(ApiRequestHandler handler, int reqCode, JSONObject json) {
            // Replies that arrive after the activity starts finishing are ignored, so no dialog or
            // finish runs on a closing screen.
            if(isFinishing()) {
                return;
            }
            // A null reply resets retryCount and canExit and hides loading, without treating the
            // charge as either a success or a failure.
            if (json == null) {
                hideLoading();

                String message = "[RequestBillingSuccess Call] json is Null";
                AppUtil.sendPaymentStepLog(99, "", "", "", message);
                retryCount = 0;
                canExit = true;
                return;
            }
            try {
                AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), json);
                if (207 == reqCode) {
                    // result defaults to false when the key is absent, so such a reply takes the
                    // failure branch. If message is missing too, getString throws JSONException,
                    // and the reply lands in the retry path.
                    boolean result = false;
                    if(json.has("result")) {
                        result = json.getBoolean("result");
                    }

                    if (result) {
                        AppUtil.sendPaymentStepLog(10, "", "", "", "[RequestBillingSuccess Call] result is Success");
                        retryCount = 0;
                        // if there isn't any thing wrong. send log
                        Bundle bundle = getIntent().getBundleExtra("fba_bundle");
                        // Reuses the analytics bundle passed by the launching intent when there is
                        // one, so the ChargeFinish event carries those values plus the product
                        // code.
                        if(null == bundle) {
                            bundle = new Bundle();
                        }
                        AnalyticsLogger.addProductCode(bundle, selectedChargeItem.ItemCode);
                        AnalyticsLogger.logEvent(CoinChargeActivity.this, "ChargeFinish", bundle);

                        pendingCharge = null;
                        hideLoading();
                        AppController.getInstance().requestUserInfoUpdate();
                        // The item's local purchase records are removed only after the server has
                        // confirmed the charge.
                        deleteChargeRecord(selectedChargeItem);
                        // With an event URL, the screen closes after the user's dialog choice, or
                        // right after opening the URL when there is no message. If the dialog
                        // can't be shown because the activity is finishing, nothing else happens.
                        // Without an event URL, a success toast is shown and the screen closes.
                        if(null != selectedChargeItem && selectedChargeItem.hasEventUrlString()) {
                            if(selectedChargeItem.hasEventMessage()) {
                                if(null != activity && ! activity.isFinishing()) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(CoinChargeActivity.this);
                                    dialog.setCancelable(true);
                                    dialog.setTitle(R.string.app_name);
                                    dialog.setMessage(selectedChargeItem.getEventMessage());
                                    dialog.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CoinChargeActivity.this.openWebViewHttps(selectedChargeItem.getEventUrlString());
                                            dialog.dismiss();
                                            CoinChargeActivity.this.finish();
                                        }
                                    });
                                    dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            CoinChargeActivity.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                CoinChargeActivity.this.openWebViewHttps(selectedChargeItem.getEventUrlString());
                                CoinChargeActivity.this.finish();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.msg_billing_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        hideLoading();

                        AppUtil.sendPaymentStepLog(99, "", "", "", json.getString("message"));
                        AppUtil.showMessage(CoinChargeActivity.this, json.getString("message"));
                    }
                } else {
                    Toast.makeText(CoinChargeActivity.this, "unknown request:" + Integer.toString(reqCode), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                String message = "[RequestBillingSuccess Call] JSONException: " + e.getMessage();
                AppUtil.sendApiLog(2, 1, message, "");

                // retryCount counts retries that have run. At 0, 1 and 2, a retry is posted 2
                // seconds later and the count goes up when it runs; at 3, loading is hidden and no
                // more retries are posted. User info is refreshed in both cases.
                if (3 <= retryCount) {
                    hideLoading();
                } else {
                    // A Handler made with no arguments uses the current thread's looper, so the
                    // retry runs on the thread that delivered this reply.
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryCount++;
                            retryPurchaseCheck();
                        }
                    }, 2000L);
                }
                AppController.getInstance().requestUserInfoUpdate();
            }
        }
    };

    /**
     * Used only by the JSON-error retry path; it is reset to 0 on success and on a null reply.
     */
    private int retryCount;

    protected void retryPurchaseCheck() {
        if (pendingCharge != null) {
            String amount = "" + pendingCharge.amount;
            AppController.getInstance().getStoreName();
            pendingCharge.toString();
            throw null;
        }
        // When no charge is pending, this only sends a payment step log with the store name.
        AppUtil.sendPaymentStepLog(99, "", AppController.getInstance().getStoreName(), "", "success_info is Null");
    }

    /**
     * Does nothing once the activity is finishing or the Realm is closed. Otherwise it sets
     * canExit and, in one transaction, deletes every PurchaseItems row whose billing_index equals
     * the item's index. The time_idx sort only orders the results; it does not limit which rows
     * are deleted. Realm results are live, so the size logged after the commit reflects the
     * deletion.
     */
    void deleteChargeRecord(CoinChargeItem item) {
        if(isFinishing() || realm.isClosed()) return;
        canExit = true;
        RealmQuery<PurchaseItems> query = realm.where(PurchaseItems.class);
        query.equalTo("billing_index", item.getIndex());
        RealmResults<PurchaseItems> items = query.findAll().sort("time_idx", Sort.ASCENDING);

        realm.beginTransaction();
        Log.d("test", "delete item");
        items.deleteAllFromRealm();
        realm.commitTransaction();
        Log.d("test", "items size : " + items.size());
    }

    /**
     * Copies auto_move from the launching extras, or false when the key is absent, into a
     * RESULT_OK result. If there are no extras at all, no result is set and the caller gets the
     * default canceled result.
     */
    protected void setAutoMoveResult() {
        Bundle bundle = getIntent().getExtras();
        if(null != bundle) {
            boolean autoMove = bundle.getBoolean("auto_move", false);
            Intent data = new Intent();
            data.putExtra("auto_move", autoMove);
            setResult(Activity.RESULT_OK, data);
        }
    }

}
