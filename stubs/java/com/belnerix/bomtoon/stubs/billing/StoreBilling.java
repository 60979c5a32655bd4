/*
 * Stand-in for the app store's in-app billing client, which can't be had for this build. It holds
 * no store connection and takes no activity result as a purchase, so every purchase stays unpaid.
 */
package com.belnerix.bomtoon.stubs.billing;

import android.content.Intent;

/**
 * The store's billing client as ActivityResultHandler uses it.
 */
public class StoreBilling {

    /**
     * Returns false: the store reports no purchase for any result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        // No store connection is held.
    }
}
