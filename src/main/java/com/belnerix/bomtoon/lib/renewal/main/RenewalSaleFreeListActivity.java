/*
 * Lists the sale banners already held in AppController's main response, one per row, under the
 * title passed at launch. start stores the title and an index in the intent. onCreate inflates the
 * shared comic-list layout, and initViews sets the title, wires the tab bar to close the screen
 * and calls showSaleBanners. No network request or progress toast is involved.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.SaleFreeAdapter;

public class RenewalSaleFreeListActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private SaleFreeAdapter saleBannerAdapter;
    private RelativeLayout tabBarLayout;
    private TextView titleView;

    /**
     * Reads getSaleBnnerItem from the cached main response when the screen is created, so the
     * banners reflect that response rather than a fresh fetch.
     */
    private void showSaleBanners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        saleBannerAdapter = new SaleFreeAdapter(this, getSupportFragmentManager(), AppController.getInstance().getMainResponse().getData().getSaleBnnerItem()
                , getIntent().getExtras().getString("extra_title", ""));
        recyclerView.setAdapter(saleBannerAdapter);
    }

    public static void start(Activity a, String title, String extraIndex) {
        Intent intent = new Intent(a, RenewalSaleFreeListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_idx", extraIndex);
        a.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(IdResources.recyclerview_comic_list);

        titleView = findViewById(IdResources.textview_page_title);
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));
        // Shown right away, because no server title arrives later to replace it.
        titleView.setVisibility(View.VISIBLE);

        tabBarLayout = (RelativeLayout) findViewById(IdResources.layout_tab_bar);
        tabBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showSaleBanners();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_comic_list_activity);
        initViews();
    }
}
