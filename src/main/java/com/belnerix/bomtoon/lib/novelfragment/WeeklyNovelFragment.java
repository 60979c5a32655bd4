/*
 * Shows one-coin novel comics in a two-column grid that loads more items as the user scrolls.
 * requestList fetches the first set through NovelRankingListModel.loadOneCoin and caches it in
 * AppController. setupGrid then rebuilds the adapter, grid layout manager and endless scroll
 * listener. When that listener asks for more, loadNextPage advances the page and pageSize
 * counters, and requestMore fetches that offset and appends the results to both the cache and the
 * adapter. Swipe refresh and stopRefresh put the counters back to their starting values, so paging
 * begins again from the first window, and scrollOffset shows the top arrow whenever the list is
 * away from its top.
 */
package com.belnerix.bomtoon.lib.novelfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.novel.data.NovelOneCoinResponseVO;
import com.belnerix.bomtoon.lib.novel.model.NovelRankingListModel;
import com.belnerix.bomtoon.lib.novel.view.adapter.OneCoinComicAdapter;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyNovelFragment extends SwipeRefreshFragment {
    /**
     * Set while a requestList call is pending, and cancelRefresh skips reloading while it is true;
     * requestMore neither sets nor checks it.
     */
    private boolean loading9 = false;

    private RecyclerView recyclerView;
    private OneCoinComicAdapter adapter;

    private NovelBaseFragment listener;
    private RelativeLayout topArrowLayout;
    private RenewMainActivity activity;
    private int scrollOffset = 0;

    private NovelRankingListModel novelModel;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            // The paging counters are reset before reloading, so the next load-more asks for
            // offset 20 again.
            resetScroll();
            cancelRefresh();
        }
    };

    private EndlessScrollListener scrollListener;
    /**
     * page is the item offset of the last requested window and pageSize is that window's last
     * index; they start at 0 and 19, which covers the first 20 items.
     */
    private int page =0;
    private int pageSize=19;

    private void setupGrid(final NovelOneCoinResponseVO responseVO){

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new OneCoinComicAdapter(activity,
                this,
                activity.getSupportFragmentManager(),responseVO);

        adapter.setOnComicSelectListener(new OneCoinComicAdapter.OnComicSelectListener() {
        });

        recyclerView.setAdapter(adapter);

        // Two spans per row, so ordinary comics sit side by side in pairs.
        final GridLayoutManager lm = new GridLayoutManager(recyclerView.getContext(),2);

        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the item right after the one-coin comics spans both columns
                if(position==adapter.getOneCoinComicCount()) return 2;
                return 1;
            }
        });
        recyclerView.setLayoutManager(lm);

        // setupGrid runs on every full reload, so the old listener is removed first; without this,
        // each reload would add another listener and one scroll could trigger several loadNextPage
        // calls.
        if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessScrollListener(lm) {
            @Override
            public void onLoadMore(int firstVisibleItem, int visibleItemCount, RecyclerView view) {
                 // Called by EndlessScrollListener to fetch the next window of items.
                 loadNextPage();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same bookkeeping as a plain scroll listener: the sum returning to 0 hides the
                // arrow, and any other value shows it.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    topArrowLayout.setVisibility(View.GONE);
                }
                else {
                    topArrowLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // The overlay is closed only after the grid and the scroll listener are in place.
        hideOverlay();
    }

    private void findRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
    }

    private void requestList () {

        loading9 = true;
        showOverlay(R.layout.progress_content,
                activity.getString(R.string.msg_refresh_comic_items), activity);

        novelModel = new NovelRankingListModel();
        novelModel.loadOneCoin(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject jsonData) {

                loading9 = false;

                if (jsonData==null) {
                    hideOverlay();
                    return;
                }
                try {
                    // A false result or a missing key ends with the overlay closed and the
                    // previous grid left as it was.
                    if(jsonData.getBoolean("result")){
                        NovelOneCoinResponseVO responseVO = JsonMapper.parseObject(jsonData.toString(),
                                NovelOneCoinResponseVO.class);

                        // onResume and loadNextPage read this cache, and while it is null they
                        // fall back to a full requestList.
                        AppController.getInstance().setNovelOneCoinResponse(responseVO);
                        setupGrid(responseVO);
                    } else {
                        hideOverlay();
                    }
                }
                catch(JSONException ex) {
                    System.out.println(ex.getLocalizedMessage());
                    hideOverlay();
                }
            }
        });
    }

    /**
     * pageNumber is the item offset sent to loadOneCoinPage. At offset 0 with nothing cached,
     * this falls back to a full requestList. The flag passed to the cache and the adapter is true
     * only for offset 0.
     */
    private void requestMore (final int pageNumber){
        if (pageNumber == 0
                && AppController.getInstance().getNovelOneCoinResponse() == null) {
            requestList();
            return;
        }
        showOverlay(R.layout.progress_content,
                activity.getString(R.string.msg_refresh_comic_items), activity);

        novelModel = new NovelRankingListModel();
        novelModel.loadOneCoinPage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject jsonData) {

                if (jsonData==null) {
                    hideOverlay();
                    return;
                }
                try {
                    if(jsonData.getBoolean("result")){
                        NovelOneCoinResponseVO responseVO = JsonMapper.parseObject(
                                jsonData.toString(),
                                NovelOneCoinResponseVO.class);

                        if(pageNumber==0){
                            AppController.getInstance().addOnecoinComics(
                                    responseVO.getOneCoinData().getOnecoinComicItem(),true);
                            appendItems(responseVO.getOneCoinData().getOnecoinComicItem(),true);
                        }else{
                            AppController.getInstance().addOnecoinComics(
                                    responseVO.getOneCoinData().getOnecoinComicItem(),false);
                            appendItems(responseVO.getOneCoinData().getOnecoinComicItem(),false);
                        }

                    } else {
                        hideOverlay();
                    }
                }
                catch(JSONException ex) {
                    System.out.println(ex.getLocalizedMessage());
                    hideOverlay();
                }
            }
        },pageNumber);
    }

    private void loadNextPage(){
        // move the paging window forward by 20 items
        page = pageSize+1;
        // Example: from the start values 0 and 19, the first call sends offset 20 and leaves
        // pageSize at 39; the next call sends 40, then 60.
        pageSize = pageSize + 20;

        // Without a cached first page, paging is reset and the whole list is reloaded instead of
        // fetching the offset.
        if(AppController.getInstance().getNovelOneCoinResponse()==null){
            resetScroll();
            requestList();
        }else
            requestMore(page);
    }

    private void resetScroll() {
        // Before setupGrid has created a listener, the counters are left as they are.
        if (scrollListener != null) {
            scrollListener.reset();
            page = 0;
            pageSize = 19;
        }
    }

    /**
     * Only the click is wired here; the arrow is shown and hidden by the scroll listener that
     * setupGrid creates once the first list arrives.
     */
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

    }

    private void appendItems(final ArrayList<ComicItemVO> items, boolean isFirstLoading){
        // The flag from requestMore is forwarded unchanged, so the cache and the adapter receive
        // the same value.
        adapter.updateComics(items,isFirstLoading);
        hideOverlay();
    }

    @Override
    public void onResume() {
        if(activity == null)
            activity = AppController.getInstance().getRenewMainActivity();

        // Loads automatically only when nothing is cached and the activity reports tab 0 with home
        // sub-tab 3.
        if(AppController.getInstance().getNovelOneCoinResponse()==null&&
                activity.getCurrentTab()==0 && activity.getHomeSubTab()==3)
            cancelRefresh();

        super.onResume();
    }

    @Override
    public void stopRefresh() {
        // Unlike cancelRefresh, this reloads without checking loading9 or isAdded, and it resets
        // the paging counters first.
        resetScroll();
        requestList();
        super.stopRefresh();
    }
    /**
     * Skips the reload while a list request is pending, or when isAdded() returns false.
     */
    @Override
    public void cancelRefresh() {
        if(loading9) return;
        if(!isAdded()) return;

        // requestList rebuilds the grid, but the paging counters are not reset here; the swipe
        // listener and stopRefresh reset them before reaching a reload.
        requestList();

        super.cancelRefresh();
    }

    public void setActivity(RenewMainActivity a) {
        activity = a;
    }
    public void setListener (NovelBaseFragment listener) {
        this.listener = listener;
    }
    public void resetToTop() {
        // The views exist only after onCreateView, so a call made before then does nothing.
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
        View inflatedView = inflater.inflate(R.layout.renewal_fragment_weekly, container, false);

        initSwipeRefresh(inflatedView, refreshListener);
        findRecyclerView(inflatedView);
        setupTopArrow(inflatedView);
        return inflatedView;
    }

}
