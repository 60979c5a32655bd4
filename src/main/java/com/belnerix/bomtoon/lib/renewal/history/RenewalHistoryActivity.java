/*
 * Hosts the history screen: a ViewPager of three fragments for charge records, coin use and
 * mileage, tied to a TabLayout and opened on the tab named by the launching intent. onCreate
 * builds the views and fragments, then posts loadHistory so its single request runs after the
 * first layout. The callback parses a HistoryResponse, and applyHistoryData hands each fragment
 * its own list in replace mode. Later pages are fetched by the charge and coin fragments
 * themselves.
 */
package com.belnerix.bomtoon.lib.renewal.history;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.history.adapter.HistoryPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.history.model.HistoryResponse;
import com.belnerix.bomtoon.lib.renewal.history.request.HistoryRequest;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

public class RenewalHistoryActivity extends BaseActivity {
    /**
     * Overwritten in initViews by the intent extra; this default holds only until then.
     */
    private String selectedTab= Globals.chargeHistoryText;
    private HistoryRequest historyRequest;
    private HistoryResponse historyData;

    private ChargeHistoryFragment chargeFragment;
    private CoinHistoryFragment coinFragment;
    private HistoryFragment pointFragment;

    private RelativeLayout backButtonLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initViews() {
        chargeFragment = ChargeHistoryFragment.newInstance();
        coinFragment = CoinHistoryFragment.newInstance();
        pointFragment = HistoryFragment.newInstance();

        backButtonLayout = findViewById(IdResources.back_btn_layout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        HistoryPagerAdapter adapter = new HistoryPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the page indices 0, 1 and 2 that the tab selection below relies
        // on.
        adapter.addFragment("충전내역", chargeFragment);
        adapter.addFragment("코인사용내역", coinFragment);
        adapter.addFragment("마일리지", pointFragment);

        viewPager = findViewById(IdResources.history_view_pager);
        viewPager.setAdapter(adapter);
        // With a limit of 3 and only three pages, every fragment keeps its view while the user
        // swipes, so applyHistoryData can reach all three adapters and empty layouts.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = findViewById(IdResources.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The launching intent must carry extras with a Globals.historyType string. An empty value
        // leaves the pager on page 0, the coin text selects page 1, the mileage text page 2, and
        // any other value page 0.
        selectedTab = getIntent().getExtras().getString(Globals.historyType);
        if(!"".equals(selectedTab)){
            if(selectedTab.equals(Globals.coinHistoryText)){
                viewPager.setCurrentItem(1);
            } else if(selectedTab.equals(Globals.mileageHistoryText)){
                viewPager.setCurrentItem(2);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadHistory(){
        showToastMessage(R.layout.progress_content, getString(R.string.renewal_data_loading_message), this);
        historyRequest = new HistoryRequest();

        // Passes 50, the same page size the fragments use for their own requests; the overlay is
        // hidden on both the null and the parsed path.
        historyRequest.requestHistoryPage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (response == null) {
                    hideToastMessage();
                    return;
                }

                String json = response.toString();
                Log.i("json", json);

                historyData = JsonMapper.parseObject(json, HistoryResponse.class);
                hideToastMessage();
                applyHistoryData();
            }
        }, 50);
    }

    /**
     * Passes true so each fragment clears whatever it holds before taking its list; historyData
     * must be non-null here.
     */
    private void applyHistoryData() {
        chargeFragment.addItems(historyData.getPaymentList(), true);
        coinFragment.addItems(historyData.getCoinUseList(), true);
        pointFragment.addItems(historyData.getMileageList(), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_renewal);
        // initViews must run first because the load callback uses the fragments it creates; the
        // request goes out once the window's first layout has built the pages' views.
        initViews();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                loadHistory();
            }
        });
    }
}
