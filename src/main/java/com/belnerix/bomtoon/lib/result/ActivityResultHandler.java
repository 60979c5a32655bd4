package com.belnerix.bomtoon.lib.result;

import android.content.Intent;

/**
 * In-app billing helper stand-in: it holds no store connection and reports no purchase, so every
 * purchase stays unpaid. A test that needs another answer overrides handleActivityResult.
 */
public class ActivityResultHandler {

	public void release() {
		// Nothing is held, so nothing is released.
	}

	/**
	 * Returns false: no result is taken as a purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, final Intent data) {
		return false;
	}

}
