/*
 * Side menu screen that shows either a logged-in fragment or a logged-out fragment in the same
 * container, chosen from AppController's user data. onCreate registers the activity with
 * AppController and adds the fragment that matches the current login state. onResume registers it
 * again, swaps fragments when the held one no longer matches the login state, or refreshes user
 * info when the logged-in fragment already exists. loginFragment and logoutFragment record which
 * fragment has been added; switchFragment sets the one it adds and nulls the one it removes.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.setting.RenewalSettingActivity;

public class LeftMenuActivity extends BaseActivity {
    private LeftMenuLoginFragment loginFragment;
    private LeftMenuLogoutFragment logoutFragment;
    private ImageView closeButton;

    /**
     * Adds a fragment without removing any, so it is meant to run only from onCreate. It also
     * binds the close button.
     */
    private void showInitialFragment() {
        if (AppController.getUserData().isLogin()) {
            loginFragment = LeftMenuLoginFragment.newInstance(this);
            FragmentTransaction transication = getSupportFragmentManager().beginTransaction();
            transication.add(IdResources.layout_leftmenu, loginFragment);
            transication.commit();
        } else {
            logoutFragment = LeftMenuLogoutFragment.newInstance(this);
            FragmentTransaction transication = getSupportFragmentManager().beginTransaction();
            transication.add(IdResources.layout_leftmenu, logoutFragment);
            transication.commit();
        }

        closeButton = (ImageView) findViewById(IdResources.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates a new instance of the fragment for the current state each time. Any fragment of the
     * other state is removed in its own transaction before the new one is added.
     */
    private void switchFragment() {
        if (AppController.getUserData().isLogin()) {
            loginFragment = LeftMenuLoginFragment.newInstance(this);

            if (logoutFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(logoutFragment);
                transaction.commit();
                logoutFragment = null;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(IdResources.layout_leftmenu, loginFragment);
            transaction.commit();
        } else {
            logoutFragment = LeftMenuLogoutFragment.newInstance(LeftMenuActivity.this);

            if (loginFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(loginFragment);
                transaction.commit();
                loginFragment = null;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(IdResources.layout_leftmenu, logoutFragment);
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh the logged-in menu after returning from these requests
        if (requestCode == 1108 && resultCode == RESULT_OK) {
            loginFragment.requestUserInfo();
        }

        // The settings screen's request refreshes on any result code. Both refresh paths require loginFragment to
        // exist.
        if (requestCode == RenewalSettingActivity.REQUEST_CODE) {
            loginFragment.requestUserInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing with a 0,0 pending transition closes the menu without an exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_activity_left_menu);
        AppController.getInstance().setLeftMenuActivity(this);
        showInitialFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppController.getInstance().setLeftMenuActivity(this);

        // If the user is logged out and a logged-out fragment is already held, nothing happens.
        // After onCreate with a logged-in user, loginFragment already exists, so this first resume
        // requests user info and runs checkSmartAutoPayment at once.
        if (!AppController.getUserData().isLogin() && logoutFragment == null) {
            switchFragment();
        } else if (AppController.getUserData().isLogin() && loginFragment != null) {
            loginFragment.requestUserInfo();
            checkSmartAutoPayment(this, getSupportFragmentManager());
        } else if (AppController.getUserData().isLogin() && loginFragment == null) {
            switchFragment();
        }
    }
}
