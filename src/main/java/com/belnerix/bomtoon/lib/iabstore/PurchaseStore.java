/*
 * Keeps a JSON list of pending purchases in the "IAB" shared-preferences file under the key
 * "purchase_data". loadPurchases reads and parses the whole list with Gson. removePurchase reloads
 * it, drops the matching entries and writes the rest back, so a removal rewrites the full list.
 * removePurchase is static synchronized, so two removals in one process can't interleave their
 * load, edit and commit steps; loadPurchases takes no lock.
 */
package com.belnerix.bomtoon.lib.iabstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belnerix.bomtoon.lib.model.ExtPurchase;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PurchaseStore {


    private static SharedPreferences getPrefs(Context context) {

        return context.getSharedPreferences("IAB", Context.MODE_MULTI_PROCESS);
    }


    public static ArrayList<ExtPurchase> loadPurchases(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Null here means nothing is stored or the key was cleared, and the method then returns
        // null rather than an empty list, so callers must check for both.
        String getPurchase = prefs.getString("purchase_data", null);
        if (getPurchase == null) {
            Log.d("test","stored purchase : null");
            return null;
        } else {
            AppUtil.sendApiLog(Log.DEBUG,0,"getUserPurchaseData",getPurchase);

            return new Gson().fromJson(getPurchase,new TypeToken<ArrayList<ExtPurchase>>(){}.getType());
        }

    }

    public synchronized static boolean removePurchase(Context context, ExtPurchase purchase) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        Gson gson = new Gson();
        // A null purchase counts as already removed: the method returns true without writing
        // anything.
        if (purchase == null) {
            return true;
        }

        String json = null;
        ArrayList<ExtPurchase> purchases = loadPurchases(context);

        // Passing null to putString removes the key, so with nothing stored the commit leaves it
        // absent.
        if (purchases == null) {
            editor.putString("purchase_data", json);
        }
        else {
            for (int i = 0; i < purchases.size(); i++) {
                // An entry matches only when order id, device id and billing index are all equal.
                // The i-- steps back after a remove so the element that shifted into slot i is
                // checked too, which also removes duplicates.
                if (purchases.get(i).order_id.equals(purchase.order_id)) {
                    if (true == purchases.get(i).device_id.equals(purchase.device_id)) {
                        if (purchases.get(i).billing_index == purchase.billing_index) {
                            Log.d("test", purchase.device_id + " match : " + purchases.get(i).device_id);
                            purchases.remove(i--);
                        }
                    }
                }
            }
            // If the list has emptied, json stays null, so the key is removed instead of storing
            // "[]".
            if (purchases.size() > 0)
            {
                json = gson.toJson(purchases);
            }
            editor.putString("purchase_data", json);

        }

        AppUtil.sendApiLog(Log.DEBUG,0,"removePurhcaseItem",json);


        // The result is commit's own result, so false means the write to storage failed.
        if(editor.commit()) {
            return true;
        } else {
            return false;
        }
    }

}
