package com.belnerix.bomtoon.lib.result;

import android.content.Intent;

import com.belnerix.bomtoon.stubs.billing.StoreBilling;

/**
 * In-app billing helper: hands the store's activity results to its billing client and releases it.
 */
public class ActivityResultHandler {

	private StoreBilling billing = new StoreBilling();

	public void release() {
		billing.dispose();
	}

	/**
	 * Returns true when the billing client took the result as its purchase result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, final Intent data) {
		return billing.handleActivityResult(requestCode, resultCode, data);
	}

}
