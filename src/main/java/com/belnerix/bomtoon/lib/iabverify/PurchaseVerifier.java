/*
 * Re-checks purchases that PurchaseStore still holds by posting them to a billing server, and
 * deletes each one from the store once the server answers with a true result. startPendingChecks
 * loads the stored list and starts up to seven VerifyThreads, registering each in the shared
 * static threads map under its list index. Each thread's run loop posts the request, passes the
 * reply to handleResponse, and asks its RetryPolicy whether to try again and how long to wait
 * first. A thread removes its own entry from the map when its loop ends, and a new batch starts
 * only once the map is empty.
 */
package com.belnerix.bomtoon.lib.iabverify;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.iabstore.PurchaseStore;
import com.belnerix.bomtoon.lib.model.ExtPurchase;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseVerifier {
	private static PurchaseVerifier instance = null;
	/**
	 * Running checks keyed by the purchase's position in the stored list; startPendingChecks adds
	 * entries and each VerifyThread removes its own.
	 */
	private static SparseArray<VerifyThread> threads = new SparseArray<VerifyThread>();

	/**
	 * Succeeds only if the body is a JSON object whose "result" is boolean true. A null or empty
	 * body, as run produces for any non-200 status, gives false, and so does a parse error or a
	 * non-boolean "result". On success the purchase is removed from the store and true is returned
	 * whatever removePurchase reports.
	 */
	private boolean handleResponse(Context context, final ExtPurchase purchase, String messageBody) {
        boolean bSucess = false;
        boolean verifiedResponse = false;

        if (messageBody == null || messageBody.equals("")) {
            return false;
        }
		
		try {
			JSONObject json = new JSONObject(messageBody);

			if (json.has("result") == true && json.getBoolean("result") == true)
			{
				verifiedResponse = true; // 영수증 체크 result 가 true인 경우에만 성공
			}

			if (verifiedResponse == true)
			{
                PurchaseStore.removePurchase(context, purchase);
                return true;
			}

		} catch(final Exception e) {
            AppUtil.sendApiLog(Log.DEBUG,0,"IABtaskManager","자체서버오류 or json er");
		}
		return bSucess;
	}

	/**
	 * Builds a form-encoded body: each key and value is URL-encoded as UTF-8 and joined as
	 * key=value pairs separated by &. Pair order follows the map's iteration order, and an empty
	 * map gives an empty string.
	 */
	private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder encodedParams = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (first) {
				first = false;
			} else {
				encodedParams.append("&");
			}

			encodedParams.append(URLEncoder.encode(param.getKey(), "UTF-8"));
			encodedParams.append("=");
			encodedParams.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return encodedParams.toString();
	}

    private VerifyThread createThread(Context context,ExtPurchase purchase,String url, Map<String, String> params, int index) {
        return new VerifyThread(context, purchase, url, params, index);
    }
	public static PurchaseVerifier getInstance() {
		if (instance != null) {
			return instance;
		} else {
			return new PurchaseVerifier();
		}
	}

    public VerifyThread createCheckThread(final Context context,
                                          final ExtPurchase purchase,
                                          final String googleId,
                                          final String phoneNumber,
                                          final String deviceId,
                                          final String userId,
                                          final String orderId,
                                          final int billingIndex,
                                          final String sku,
                                          int index) {



        String url = "";
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType())
        {
            url = Globals.getInstance().andPaymentProc()+"/google";
        }
        else if (Globals.PackageType.TSTORE_PACKAGE == AppController.getInstance().getPackageType())
        {
            url = Globals.getInstance().andPaymentProc()+"/tstore";
        }
        else if (Globals.PackageType.CHINA_PACKAGE == AppController.getInstance().getPackageType())
        {
            url = Globals.getInstance().andPaymentProc()+"/china";
        }
        else if (Globals.PackageType.PLUS_PACKAGE == AppController.getInstance().getPackageType())
        {
            url = Globals.getInstance().andPaymentProc()+"/plus";
        }
        else
        {
            url = Globals.getInstance().andPaymentProc();
        }

        // Identifying values are Base64-encoded from bytes in the platform default charset, and
        // Base64.DEFAULT ends the output with a newline. For billingIndex 12 the value is
        // "MTI=\n", which encodeParams then sends as MTI%3D%0A. ptype, store and version go as
        // plain text.
        Map<String, String> map = new HashMap<String, String>();

        map.put("user_id",Base64.encodeToString(userId.getBytes(), Base64.DEFAULT));
        map.put("ptype","0");
        map.put("pn",Base64.encodeToString(phoneNumber.getBytes(), Base64.DEFAULT));
        map.put("orderid",Base64.encodeToString(orderId.getBytes(), Base64.DEFAULT));
        map.put("deviceid", Base64.encodeToString(deviceId.getBytes(), Base64.DEFAULT));
        map.put("pidx", Base64.encodeToString(Integer.toString(billingIndex).getBytes(), Base64.DEFAULT));
        map.put("pcode", Base64.encodeToString(sku.getBytes(), Base64.DEFAULT));
        map.put("googleid", Base64.encodeToString(googleId.getBytes(), Base64.DEFAULT));
        map.put("store", AppController.getInstance().getStoreName());
        map.put("version", AppController.getInstance().getAppVersion());

        // The index is passed through so the thread can clear its own slot in threads when it
        // ends.
        return createThread(context, purchase, Globals.host("https://billing.example") + "/app/check_enable.php",map, index);
    }


    public void startPendingChecks(Context context) {

        // A non-empty map means an earlier batch is still running, so the call does nothing, which
        // keeps each purchase to one check at a time.
        if (threads.size() !=0) {
            return;
        }

        ArrayList<ExtPurchase> purchaseArrayList =  PurchaseStore.loadPurchases(context);

        if (purchaseArrayList == null || purchaseArrayList.size() == 0) return;

        for (int cnt = 0; cnt < purchaseArrayList.size(); cnt++ ) {

            ExtPurchase purchase = purchaseArrayList.get(cnt);
            // At most seven threads are registered at once. Entries past that are skipped in this
            // call but stay in the store, so a later call can check them once the map is empty.
            if (threads.size() < 7) {
                VerifyThread t = createCheckThread(context, purchase,purchase.account_name,purchase.phone_number,purchase.device_id, purchase.user_id, purchase.order_id, purchase.billing_index, purchase.sku, cnt);
                // The key is cnt, the list position the thread later uses to remove itself.
                // Priority rises with position: cnt 0 gets 1 and cnt 6 gets 7.
                threads.put(cnt,t);
                threads.get(cnt).setPriority(cnt + 1);
                threads.get(cnt).start();
            }
        }
    }

	/**
	 * One verification job: it holds the target URL, the form parameters, the purchase to remove
	 * on success, and its own RetryPolicy built from the slot index.
	 */
	public class VerifyThread extends Thread {

        private Map<String, String> params;
        private String url;
        private RetryPolicy retryPolicy;
        private int index;
        private Context context;
        private ExtPurchase purchase;


		public VerifyThread(Context context, ExtPurchase purchase, String url, Map<String, String> params, int index) {



            this.context = context;
            this.index = index;
            this.purchase = purchase;
            this.url = url;
            this.params = params;
            retryPolicy = new RetryPolicy(index);
		}

		@Override
		public void run() {
			super.run();

            HttpURLConnection con = null;

            // Loops until no retries are left or the thread is interrupted. Retries run out either
            // because markSucceeded zeroed them or because each failure used one, so with the
            // default policy a thread makes at most three attempts.
            while (retryPolicy.hasRetriesLeft() && !isInterrupted()) {
                try {

                    URL u = new URL(url);
                    con = (HttpURLConnection) u.openConnection();
                    // Each attempt can wait up to 15 s to connect and up to 15 s per read before
                    // an exception counts it as a failure.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    if (params != null) {

                        String sData = encodeParams(params);
                        writer.write(sData);
                    }

                    // The body must be fully written and the streams closed before getResponseCode
                    // reads the status.
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = con.getResponseCode();

                    String message = "";

                    // Only a 200 status reads the body; any other status leaves message empty,
                    // which handleResponse treats as a failure that uses a retry.
                    if (responseCode == 200){
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String line;
                        while ((line = br.readLine()) != null) {
                            message += line;
                        }
                    }

                    if (handleResponse(context, purchase, message) == true)
                    {
                        retryPolicy.markSucceeded();
                    }
                    else
                    {
                        retryPolicy.onFailure();
                    }
                } catch (Exception e) {
                    // a failed attempt counts as a retry
                    try {
                        // onFailure also sleeps, so thrown errors such as connect, timeout or I/O
                        // failures get the same backoff as rejected replies. Only an exception
                        // from onFailure itself ends the thread, rethrown with the URL and the
                        // original cause.
                        retryPolicy.onFailure();
                    } catch (RuntimeException retryError) {
                        throw new RuntimeException("Exception while calling URL:" + url, e);
                    } catch (Exception retryError) {
                        throw new RuntimeException(retryError);
                    }
                }
            }
            // Clearing the slot lets startPendingChecks start a new batch once every thread of
            // this one has finished. It runs after success, after exhausted retries or after an
            // interrupt, but not when the loop threw.
            threads.remove(index);
		}
	}

    /**
     * Counts the remaining attempts and spaces them with a sleep that grows linearly; each
     * VerifyThread owns its own instance, so no retry state is shared between threads.
     */
    private class RetryPolicy {
        private int maxRetries;
        private int retriesLeft;
        private long intervalMs;
    	/**
    	 * Constructs a RetryPolicy with three retries and a per-retry interval of three seconds.
    	 * The slot argument is not used.
    	 */
        public RetryPolicy(int verifierSlot) {
            this(3, 3000);
        }

        /**
         * Constructs a RetryPolicy with a specified number of retries and per-retry interval.
         * @param numRetries Number of retries to perform before giving up
         * @param defaultIntervalMs Time to wait in between retries.
         */
        public RetryPolicy(int numRetries, long defaultIntervalMs) {
            maxRetries = numRetries;
            retriesLeft = numRetries;
            intervalMs = defaultIntervalMs;
        }

        /**
         * Retrieves whether there are any retries left
         * @return true if there should be any remaining retries false otherwise
         */
        public boolean hasRetriesLeft() {
            return retriesLeft > 0;
        }
        
        /**
         * Marks this retry as succeeded.  Subsequent calls to hasRetriesLeft() will
         * always return false;
         */
        public void markSucceeded() {
            retriesLeft = 0;
        }
        
        /**
         * Retrieves the current interval for this retry
         * @return the interval in milliseconds, growing with each used retry
         */
        public long currentInterval() {
            // With the default 3 retries and 3000 ms this gives 3000, 6000 and 9000 ms after the
            // first, second and third failure, 18 s in all; before any failure it is 0.
            return intervalMs * (maxRetries - retriesLeft);
        }
        
        /**
         * Callback to notify that the previous attempt for this operation failed.
         * Uses up one retry and performs a blocking sleep for the current interval.
         */
        public void onFailure() {
            retriesLeft--;

            // Logs only when the last retry has just been used. The sleep still happens then, so a
            // thread that fails every attempt waits 9 s after its final one before exiting.
            if (hasRetriesLeft() == false)
            {
                AppUtil.sendApiLog(Log.DEBUG,0,"IABtaskManager","Retry count :  " + retriesLeft + " // interval :"+ currentInterval() + "ms");
            }
            
            sleepBeforeRetry();
        }

        private void sleepBeforeRetry() {
            try {
                long waitTime = currentInterval();
                // Catching InterruptedException clears the thread's interrupt status, so an
                // interrupt that arrives during this sleep is not seen by the isInterrupted check
                // in run, and the loop goes on.
                Thread.sleep(waitTime);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
