package com.belnerix.bomtoon.lib.result;

import android.content.Intent;

/**
 * Both methods end in throw null, so every call raises NullPointerException.
 */
public class ActivityResultHandler {

	public void release() {
		throw null;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, final Intent data) {
		throw null;
	}

}
