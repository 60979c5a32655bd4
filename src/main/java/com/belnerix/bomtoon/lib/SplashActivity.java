/*
 * Forwards a launch straight to RenewMainActivity, copying this activity's extras when there are
 * any, and finishes itself so it does not stay on the back stack.
 */
package com.belnerix.bomtoon.lib;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;

/**
 * The launcher. Opens the main activity with the extras it was started with (the push extras
 * that LaunchActivity forwards, read by RenewMainActivity.handleNotificationIntent) and closes
 * itself.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, RenewMainActivity.class);
        // With no extras, the main activity starts from a plain intent.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Zero enter and exit animations make the hand-off to the main activity appear without a
        // transition.
        overridePendingTransition(0, 0);
        finish();
    }
}
