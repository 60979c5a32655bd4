/*
 * Shows one of two comic lists from the cached main response in a vertical RecyclerView: the
 * recent comics when the extra_recent flag is true, otherwise the recommended comics. start puts
 * the page title and that flag into the intent. onCreate then reads them back in bindViews, before
 * setupList builds the adapter.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RecentComicAdapter;

import java.util.ArrayList;

public class RenewalBottomRecentActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecentComicAdapter adapter;
    private ImageView backButton;
    private boolean showRecent = false;
    private TextView titleView;

    /**
     * bindViews calls getExtras without a null check, so the screen relies on an intent that
     * carries extras, as this method builds.
     */
    public static void start(Activity activity, String title, boolean recent) {
        Intent intent = new Intent(activity, RenewalBottomRecentActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_recent", recent);
        activity.startActivity(intent);
    }

    private void bindViews() {
        this.recyclerView =
                (RecyclerView) this.findViewById(IdResources.recyclerview_comic_list);

        this.titleView = (TextView) this.findViewById(IdResources.textview_page_title);
        this.titleView.setText(getIntent()
                .getExtras().getString("extra_title", ""));
        // Must be read before setupList runs at the end of this method, because setupList uses it
        // to choose the list.
        this.showRecent = getIntent()
                .getExtras().getBoolean("extra_recent", false);

        this.backButton = (ImageView) this.findViewById(IdResources.tabbar_button_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.setupList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_bottom_recent_activity);
        this.bindViews();
    }

    private void setupList() {
        // set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.recyclerView.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not pass its scroll events to a scrolling
        // parent.
        this.recyclerView.setNestedScrollingEnabled(false);

        // getMainResponse and getData are dereferenced directly, so the main response must already
        // be loaded when this screen opens.
        ArrayList<ComicItemVO> recentComics =
                AppController.getInstance()
                        .getMainResponse()
                        .getData()
                        .getRecentComics();
        ArrayList<ComicItemVO> list;
        if (showRecent) {
            list = recentComics;
        } else {
            list = AppController.getInstance()
                    .getMainResponse()
                    .getData()
                    .getRecommendComics();
        }

        this.adapter = new RecentComicAdapter(this, getSupportFragmentManager(), list);
        // The adapter's header is shown only for the recent list.
        this.adapter.setHeaderVisible(showRecent);
        this.recyclerView.setAdapter(adapter);
    }
}
