/*
 * Shows the short-story comic list as a two-column grid with sort tabs, endless scrolling,
 * pull-to-refresh and a jump-to-top arrow. onCreateView only binds views, and the first request
 * comes later from cancelRefresh, stopRefresh or onResume. loadInitial fetches the first page,
 * caches it in AppController and passes it to setupList, which builds the adapter, grid and scroll
 * listener. Later pages flow through loadNextPage and loadPage into both the cache and the
 * adapter. mainActivity must be set, through setMainActivity or onResume, before any load, because
 * every load reads its overlay text from it.
 */
package com.belnerix.bomtoon.lib.home;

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
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonShortStoryResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonShortStoryModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonShortStoryAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortStoryFragment extends SwipeRefreshFragment {

    private RenewMainActivity mainActivity;
    private RecyclerView recyclerView;
    private WebtoonShortStoryAdapter adapter;
    private WebtoonShortStoryModel shortStoryModel;
    private RelativeLayout topArrowLayout;
    /**
     * Starts as the popular sort and is changed only by the sort tabs; refreshes and endless
     * scrolling read it when they fire.
     */
    private int sort = WebtoonShortStoryModel.EnumWebtoonShortStorySort.Popular.getType();
    private EndlessScrollListener scrollListener;
    private WebtoonBaseFragment pager;
    /**
     * True from the moment loadInitial sends its request until its callback runs; while it is set,
     * cancelRefresh returns without starting another initial load.
     */
    private boolean loading = false;

    private void findRecyclerView(View view)
    {
        recyclerView = (RecyclerView)view.findViewById(IdResources.recycler_view);
    }

    private void loadInitial(final int sort)
    {
        final ShortStoryFragment self = this;
        loading = true;
        showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);
        shortStoryModel = new WebtoonShortStoryModel();
        shortStoryModel.loadSorted(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int i, JSONObject jsonObject) {
                // Cleared before any branch, so a null response, a false result and a parse error
                // all let a later refresh start a new load.
                self.loading = false;
                // A null response leaves the list as it was and only dismisses the progress
                // overlay.
                if(jsonObject == null)
                {
                    hideOverlay();
                    return;
                }
                try {
                    // getBoolean throws JSONException when "result" is missing or not a boolean,
                    // so such a response ends in the catch block and only hides the overlay.
                    if (jsonObject.getBoolean("result")) {
                        WebtoonShortStoryResponseVO data = JsonMapper.parseObject(jsonObject.toString(), WebtoonShortStoryResponseVO.class);
                        // Caching the response marks the list as loaded: loadPage, loadNextPage,
                        // onResume and the pager all test this cache for null to choose between a
                        // fresh load and paging or scrolling.
                        AppController.getInstance().setShortStoryResponse(data);
                        // setupList hides the overlay as its last step, so the success branch does
                        // not hide it here.
                        self.setupList(data, sort);
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sort);
    }

    private void loadPage(int sort, final int page)
    {
        // With page 0 and nothing cached there is no list to add to, so the request becomes a full
        // initial load that also builds the adapter.
        if(page == 0 && AppController.getInstance().getShortStoryResponse() == null){
            loadInitial(sort);
            return;
        }
        showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);
        shortStoryModel = new WebtoonShortStoryModel();
        shortStoryModel.loadSortedPage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int i, JSONObject jsonObject) {
                if(jsonObject == null)
                {
                    hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        WebtoonShortStoryResponseVO data = JsonMapper.parseObject(jsonObject.toString(), WebtoonShortStoryResponseVO.class);
                        // Page 0 comes from a sort-tab change and is passed with isInitial true to
                        // both the cache and the adapter, so it is treated as a new first page;
                        // every other page is passed with false.
                        if (page == 0) {
                            AppController.getInstance().addShortStoryComics(data.getData().getShortStoryComicItem(), true);
                            addItems(data.getData().getShortStoryComicItem(), true);
                        } else {
                            AppController.getInstance().addShortStoryComics(data.getData().getShortStoryComicItem(), false);
                            addItems(data.getData().getShortStoryComicItem(), false);
                        }
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sort, page);
    }


    /**
     * The value sent as page is an item position, not a page index. Example: offset starts at 19,
     * so the first call sends 20 and moves offset to 39, the next sends 40 and moves it to 59,
     * then 60.
     */
    private int pageNumber = 0;
    private int offset = 19;

    /**
     * The counters advance before the cache check; if the cache is empty, resetPaging puts them
     * back to 0 and 19, provided a scroll listener exists, and a full initial load runs instead.
     */
    private void loadNextPage(int sort)
    {
        // the next request starts right after the last loaded item, in steps of 20
        int current = offset;
        pageNumber = current + 1;
        offset = current + 20;

        if(AppController.getInstance().getShortStoryResponse() == null)
        {
            resetPaging();
            loadInitial(sort);
            return;
        }
        loadPage(sort, pageNumber);
    }

    private void resetPaging()
    {
        // The counters are reset only when scrollListener exists, that is after setupList has run;
        // resetting the listener lets endless scrolling fire again from the top.
        if(scrollListener != null){
            scrollListener.reset();
            pageNumber = 0;
            offset = 19;
        }
    }

    /**
     * Running sum of vertical scroll deltas since the last jump to the top; the arrow is visible
     * whenever the sum is not zero.
     */
    private int scrollOffset = 0;

    private void bindTopArrow(View view)
    {
        topArrowLayout = (RelativeLayout) view.findViewById(IdResources.layout_arrow_top);
        topArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zeroed along with hiding the arrow, so the next onScrolled calls sum from the
                // top again.
                scrollOffset = 0;
                topArrowLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void setupList(WebtoonShortStoryResponseVO data, int initialSort)
    {
        final ShortStoryFragment self = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new WebtoonShortStoryAdapter(mainActivity, this, mainActivity.getSupportFragmentManager(), data, initialSort);
        // Either tab stores the new sort, requests page 0 of it, which replaces the list because a
        // cached response already exists here, and resets paging so endless scrolling counts from
        // the start again.
        adapter.setSortTabListener(new WebtoonShortStoryAdapter.SortTabListener() {
            @Override
            public void onPopularSelected() {
                sort = WebtoonShortStoryModel.EnumWebtoonShortStorySort.Popular.getType();
                loadPage(sort, 0);
                resetPaging();
            }

            @Override
            public void onRecentSelected() {
                sort = WebtoonShortStoryModel.EnumWebtoonShortStorySort.Recent.getType();
                loadPage(sort, 0);
                resetPaging();
            }
        });
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        // Positions 0 and 1 and the position right after the counted items span both columns; all
        // others take one. Example: if getItemCountExcludingFooter() returns 12, positions 0, 1
        // and 12 are full width and positions 2 to 11 sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if(i == 0 || i == 1 || i == adapter.getItemCountExcludingFooter())
                {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // setupList runs on every initial load, so the old listener is removed first; otherwise
        // each kept listener would call loadNextPage on its own.
        if(scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if(scrollOffset == 0)
                {
                    topArrowLayout.setVisibility(View.GONE);
                }
                else{
                    topArrowLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's page and item count are ignored; paging uses this fragment's own
                // counters, and self.sort is read at scroll time so a later tab change takes
                // effect.
                loadNextPage(self.sort);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        hideOverlay();
    }


    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh()
        {
            // The swipe spinner is stopped at once because progress is shown by the overlay;
            // cancelRefresh then reloads the first page unless a load is pending or the fragment
            // is not attached.
            swipeRefresh.setRefreshing(false);
            resetPaging();
            cancelRefresh();
        }
    };

    @Override
    public void onResume() {
        if(mainActivity == null)
        {
            mainActivity = AppController.getInstance().getRenewMainActivity();
        }
        // Loads on resume only when nothing is cached and the main activity is on tab 2 with
        // bookshelf sub-tab 3.
        if(AppController.getInstance().getShortStoryResponse() == null && mainActivity.getCurrentTab() == 2 && mainActivity.getBookshelfSubTab() == 3)
        {
            cancelRefresh();
        }
        super.onResume();
    }

    @Override
    public void stopRefresh() {
        resetPaging();
        loadInitial(sort);
        super.stopRefresh();
    }

    @Override
    public void cancelRefresh() {
        if(loading) return;
        if(!isAdded()) return;

        loadInitial(sort);
        super.cancelRefresh();
    }

    private void addItems(ArrayList<ComicItemVO> items, boolean isInitial)
    {
        // Uses the adapter created by setupList.
        adapter.updateItems(items, isInitial);
        hideOverlay();
    }

    public void setMainActivity(RenewMainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public void setPager(WebtoonBaseFragment pager)
    {
        this.pager = pager;
    }

    /**
     * Does nothing before the views are bound; the pager calls it when this tab is selected and a
     * cached list exists.
     */
    public void scrollToTop()
    {
        if(recyclerView == null) return;
        recyclerView.scrollToPosition(0);
        if(topArrowLayout == null) return;
        scrollOffset = 0;
        topArrowLayout.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.renewal_fragment_weekly, container, false);
        // Pulls on the swipe layout go to refreshListener.
        initSwipeRefresh(view, refreshListener);
        findRecyclerView(view);
        bindTopArrow(view);
        return view;
    }
}
