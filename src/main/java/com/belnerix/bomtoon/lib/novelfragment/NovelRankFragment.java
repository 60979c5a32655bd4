/*
 * Shows a ranked novel list in a RecyclerView under a swipe-refresh layout, fetched through
 * NovelFilteredListModel.loadRank with a sort key. cancelRefresh picks the sort key and calls
 * requestRank. The requestRank callback caches the parsed response in AppController and builds a
 * fresh adapter in setupList. Later sort changes from the adapter go through refreshRank, which
 * feeds the new response into the existing adapter instead. loading10 keeps cancelRefresh from
 * starting a second request while one is pending, and scrollOffset makes the top arrow appear once
 * the list leaves its top.
 */
package com.belnerix.bomtoon.lib.novelfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.novel.data.NovelRankResponseVO;
import com.belnerix.bomtoon.lib.novel.model.NovelFilteredListModel;
import com.belnerix.bomtoon.lib.novel.view.adapter.NovelRankAdapter;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelRankFragment extends SwipeRefreshFragment {
    /**
     * Set when a loadRank request starts and cleared first thing in its callback; cancelRefresh
     * returns early while it is true.
     */
    private boolean loading10 = false;

    private RecyclerView recyclerView;
    private NovelRankAdapter adapter;

    private NovelBaseFragment listener;
    private RelativeLayout topArrowLayout;
    private RenewMainActivity activity;
    /**
     * Running sum of vertical scroll deltas, where zero means the list is at its top; the arrow
     * click and resetToTop set it back to 0 when they scroll up.
     */
    private int scrollOffset = 0;

    private NovelFilteredListModel model;

    /**
     * Sort code sent with each rank request and handed to the adapter; cancelRefresh overwrites it
     * before every request, and a sort change from the adapter replaces it.
     */
    private String sortKey = Globals.codeNinetyNine;
    private boolean useDefaultSort = false;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner stops at once, and cancelRefresh then reloads behind the progress
            // overlay, or does nothing if a request is pending or the fragment is not added.
            swipeRefresh.setRefreshing(false);
            cancelRefresh();
        }
    };

    private void setupList(final NovelRankResponseVO responseVO){
        hideOverlay();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // A new adapter is built on each full load, so the previous adapter and its sort listener
        // are dropped.
        adapter = new NovelRankAdapter(activity,
                listener,
                activity.getSupportFragmentManager(),responseVO, sortKey);

        adapter.setSortChangeListener(new NovelRankAdapter.SortChangeListener() {
            @Override
            public void onSortChanged(String newCode) {
                sortKey = newCode;
                // refreshRank keeps this adapter and only swaps its data, so a sort change does
                // not rebuild the list.
                refreshRank(sortKey);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void findRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
    }

    private void refreshRank(String sort_key) {
        loading10 = true;
        showOverlay(R.layout.progress_content,
                activity.getString(R.string.msg_refresh_comic_items), activity);

        model = new NovelFilteredListModel();
        model.loadRank(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject jsonData) {

                loading10 = false;

                if (jsonData==null) {
                    hideOverlay();
                    return;
                }
                try {
                    // A body with result false only closes the overlay; getBoolean throws
                    // JSONException when the key is missing, and the catch closes the overlay the
                    // same way.
                    if(jsonData.getBoolean("result")){
                        NovelRankResponseVO responseVO = JsonMapper.parseObject(jsonData.toString(),
                                NovelRankResponseVO.class);

                        // onResume checks this cache, so once any load succeeds the automatic load
                        // on resume is skipped.
                        AppController.getInstance().setNovelRankResponse(responseVO);
                        // If no adapter exists yet, the new data stays only in the cache and the
                        // callback ends here.
                        if(adapter==null) return;
                        adapter.setRankResponse(responseVO);
                        adapter.notifyDataSetChanged();

                        hideOverlay();
                    } else {
                        hideOverlay();
                    }
                }
                catch(JSONException ex) {
                    System.out.println(ex.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sort_key);
    }

    private void requestRank(String sort_key) {
        loading10 = true;
        showOverlay(R.layout.progress_content,
                activity.getString(R.string.msg_refresh_comic_items), activity);

        model = new NovelFilteredListModel();
        model.loadRank(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject jsonData) {

            loading10 = false;

                if (jsonData==null) {
                    hideOverlay();
                    return;
                }
                try {
                    if(jsonData.getBoolean("result")){
                        NovelRankResponseVO responseVO = JsonMapper.parseObject(jsonData.toString(),
                        NovelRankResponseVO.class);

                        AppController.getInstance().setNovelRankResponse(responseVO);
                        // Unlike refreshRank, this path builds a new layout manager and adapter
                        // around the response.
                        setupList(responseVO);
                    } else {
                        hideOverlay();
                    }
                }
                catch(JSONException ex) {
                    System.out.println(ex.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sort_key);
    }

    private void setupTopArrow(View view) {
        topArrowLayout = (RelativeLayout) view.findViewById(IdResources.layout_arrow_top);
        topArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollOffset = 0;
                topArrowLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling down 120 and then up 120 brings the sum back to 0 and hides
                // the arrow; any nonzero sum shows it.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    topArrowLayout.setVisibility(View.GONE);
                }
                else {
                    topArrowLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        if(activity == null)
            activity = AppController.getInstance().getRenewMainActivity();

        // Loads automatically only when nothing is cached and the activity reports tab 0 with home
        // sub-tab 4; if setActivity was never called, the activity comes from AppController.
        if(AppController.getInstance().getNovelRankResponse()==null&&
                activity.getCurrentTab()==0 && activity.getHomeSubTab()==4)
            cancelRefresh();

        super.onResume();
    }

    @Override
    public void cancelRefresh() {

        if(loading10) return;
        if(!isAdded()) return;

        // The flag is cleared here, so only this one request uses Globals.codeTwo.
        if (useDefaultSort) {
            useDefaultSort = false;
            sortKey = Globals.codeTwo;
            requestRank(sortKey);
        } else {
            // The stored sort code is looked up under the user's index as a string when logged in,
            // or "0" when logged out, together with the "pref_novel_rank_sort" name.
            String smartphoneUUID = String.valueOf(AppController.getUserData().isLogin() ? AppController.getUserData().getIndex() : 0);

            sortKey = ConfigStore.getInstance()
                    .getStringFromPrefs(smartphoneUUID, "pref_novel_rank_sort");
            requestRank(sortKey);
        }
        super.cancelRefresh();
    }

    public void setActivity(RenewMainActivity a) {
        activity = a;
    }
    public void setListener (NovelBaseFragment listener) {
        this.listener = listener;
    }
    public void resetToTop() {
        // Both views are set only in onCreateView, so a call made before the view exists does
        // nothing.
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        if (topArrowLayout == null) {
            return;
        }
        scrollOffset = 0;
        topArrowLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.renewal_fragment_renewal_webtoon_rank, container, false);

        // setupTopArrow adds a listener to the recycler view, so findRecyclerView must run before
        // it.
        initSwipeRefresh(inflatedView, refreshListener);
        findRecyclerView(inflatedView);
        setupTopArrow(inflatedView);
        return inflatedView;
    }

}
