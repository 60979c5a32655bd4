/*
 * Opens SplashActivity, forwarding the extras that notifications put on their intents, then
 * finishes at once without a transition animation.
 */
package com.belnerix.bomtoon.plus;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnerix.bomtoon.lib.SplashActivity;

public class LaunchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // Extras are copied only when the incoming intent has any; a missing int becomes 0 and a
        // missing string becomes empty.
        if(getIntent().getExtras() != null){
            intent.putExtra("notification_action", getIntent().getIntExtra("notification_action", 0));
            intent.putExtra("comic_index", getIntent().getIntExtra("comic_index",0));
            intent.putExtra("webtoon_index", getIntent().getIntExtra("webtoon_index",0));
            intent.putExtra("url", getIntent().getExtras().getString("url", ""));
            intent.putExtra("need_login", getIntent().getExtras().getString("need_login", ""));
            intent.putExtra("need_adult", getIntent().getExtras().getString("need_adult", ""));
            intent.putExtra("page_title", getIntent().getExtras().getString("page_title", ""));
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Finishing removes this activity, so pressing Back from SplashActivity doesn't return to
        // it.
        finish();
    }
}
