/*
 * Shows the installed app version next to a second "recent" version on a settings screen, with a
 * back control that goes through onBackPressed. Both values are read from the AppController
 * singleton once, in onCreate, so they do not change while the screen stays open.
 */
package com.belnerix.bomtoon.lib.renewal.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class RenewalAppVersionActivity extends BaseActivity {

    private LinearLayout backButtonLayout;

    private TextView currentVersionView;
    private TextView recentVersionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version);

        currentVersionView = (TextView) findViewById(IdResources.current_app_version);
        recentVersionView = (TextView) findViewById(IdResources.recent_app_version);

        currentVersionView.setText(AppController.getInstance().getAppVersion());

        // The recent version is the controller's token when that token is neither null nor empty.
        // For example, a null or "" token makes both views show the same installed version string.
        String currentVersion = AppController.getInstance().getAppVersion();
        // Fall back to the installed version when no latest version is known
        String recentVersion = AppController.getInstance().getToken() != null
                && !AppController.getInstance().getToken().equals("") ? AppController.getInstance()
                .getToken() : currentVersion;

        recentVersionView.setText(recentVersion);

        backButtonLayout = (LinearLayout) findViewById(IdResources.back_btn_layout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
