/*
 * Shows a two-column grid of one-coin comics for one QuickMenuActivity tab and keeps a parsed
 * WebtoonOnecoinResponseVO in step with it. cancelRefresh leads to loadList, which parses the
 * whole reply and rebuilds the OnecoinListAdapter, grid layout and endless-scroll listener. Seven
 * sort categories and scrolling near the end call loadPage, which clears or extends the stored
 * item list and mirrors the same items into the adapter. setMenuActivity must run before onResume,
 * and the tab's position in the activity comes from QuickMenuActivity.getOnecoinIndex. The
 * pageNumber and itemCount offsets restart whenever the list goes back to the top.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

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
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.quick.genre.OnecoinListAdapter;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonOnecoinResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonOnecoinModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnecoinTab extends SwipeRefreshFragment {
    private RecyclerView recyclerView;
    private OnecoinListAdapter adapter;
    private WebtoonOnecoinModel model;
    private QuickMenuActivity quickMenuActivity;
    private EndlessScrollListener scrollListener;
    /**
     * Parsed result of the last successful full load. loadPage edits its one-coin item list in
     * place, and null lets onResume trigger a load.
     */
    private WebtoonOnecoinResponseVO response;
    private String sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Popular.getType();
    /**
     * Set only while a loadList request is pending, so cancelRefresh ignores further full reloads
     * until the callback runs; loadPage leaves it alone.
     */
    private boolean isLoading = false;
    /**
     * Sum of vertical scroll deltas since the last jump to the top; zero hides the arrow button.
     */
    private int scrollOffset = 0;
    private RelativeLayout arrowTopLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View l_view = inflater.inflate(R.layout.renewal_fragment_genre, container, false);

        this.initSwipeRefresh(l_view, this.refreshListener);
        this.bindRecyclerView(l_view);
        this.bindArrowTop(l_view);

        return l_view;
    }

    /**
     * Stops the pull-to-refresh spinner immediately, since the loadList overlay shows progress,
     * then resets paging and asks cancelRefresh for a full reload.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            swipeRefresh.setRefreshing(false);
            resetScroll();
            cancelRefresh();
        }
    };

    @Override
    public void onResume() {
        // Loading and adapter setup both use the activity, so when none was set, the current
        // activity held by AppController is finished and no load starts.
        if (quickMenuActivity == null) {
            if (AppController.getInstance().getCurrentActivity() != null) {
                AppController.getInstance().getCurrentActivity().finish();
            }
            super.onResume();
            return;
        }
        // Acts only when no data is held and this tab's index is the activity's start index.
        // Before any adapter exists, a full load starts directly; after that, the activity's
        // refreshTab reloads the tab.
        if (response == null) {
            if (QuickMenuActivity.getOnecoinIndex() == quickMenuActivity.getStartIndex()) {
                if (adapter == null) {
                    cancelRefresh();
                } else {
                    quickMenuActivity.refreshTab(QuickMenuActivity.getOnecoinIndex());
                }
            }
        }
        super.onResume();
    }

    /**
     * Starts a full reload with the current sortType, unless one is already pending or the
     * fragment is detached; loadList needs getString and getActivity.
     */
    @Override
    public void cancelRefresh() {
        if (isLoading) {
            return;
        }

        if (isAdded() == false) {
            return;
        }

        this.loadList(sortType);
        super.cancelRefresh();
    }

    /**
     * Called after every successful full load; it swaps in a new adapter, grid and scroll listener
     * that match the freshly parsed response.
     */
    private void setupRecyclerView(final WebtoonOnecoinResponseVO p_response) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(true);
        // The adapter receives the response field, which loadList has just set to the same object
        // passed in as p_response.
        adapter = new OnecoinListAdapter(quickMenuActivity, this
                , quickMenuActivity.getSupportFragmentManager(), response, this.sortType);
        // Each of the seven category buttons follows one pattern: set sortType, request offset 0
        // so the list is cleared and refilled, then reset paging so the next scroll-triggered
        // request begins at offset 20.
        this.adapter.setSortListener(new OnecoinListAdapter.SortTabListener() {
            @Override
            public void onPopularClick() {
                sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Popular.getType();
                loadPage(sortType, 0);
                resetScroll();
            }

            @Override
            public void onRecentClick() {
                sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Recent.getType();
                loadPage(sortType, 0);
                resetScroll();
            }

            @Override
            public void onCompleteClick() {
                sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Complete.getType();
                loadPage(sortType, 0);
                resetScroll();
            }

            @Override
            public void onBlClick() {
                sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Bl.getType();
                loadPage(sortType, 0);
                resetScroll();
            }

            @Override
            public void onRomanceClick() {
                sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Rommance.getType();
                loadPage(sortType, 0);
                resetScroll();
            }

            @Override
            public void onPublishClick() {
                sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType();
                loadPage(sortType, 0);
                resetScroll();
            }

            @Override
            public void onWeekClick() {
                sortType = WebtoonOnecoinModel.EnumQuickOnecoinType.Week.getType();
                loadPage(sortType, 0);
                resetScroll();
            }
        });
        recyclerView.setAdapter(adapter);

        GridLayoutManager mLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and the position equal to the adapter's data count span both columns;
                // all others take one. With a data count of 8, positions 0 and 8 fill full rows,
                // while 1 to 7 share rows.
                return (position == 0 || position == adapter.getDataCount()) ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);

        // Detaching the previous listener keeps one endless-scroll listener on the view across
        // repeated full loads, so reaching the end fires a single page request.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                loadNextPage();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The running sum of dy returns to zero only when scrolled back to where scrolling
                // began, which hides the arrow.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    arrowTopLayout.setVisibility(View.GONE);
                } else {
                    arrowTopLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        hideOverlay();
    }

    private void bindRecyclerView(final View view) {
        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
    }

    /**
     * Every callback clears isLoading, even with a null response, so a failed request never blocks
     * later refreshes. Failures hide the overlay here, while success hands that to
     * setupRecyclerView.
     */
    private void loadList(final String p_sortTabType) {
        isLoading = true;
        this.showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items)
                , getActivity());
        model = new WebtoonOnecoinModel();
        model.fetchOnecoinList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                isLoading = false;
                if (response == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (response.getBoolean("result") == true) {
                        String jsonResponseString = response.toString();
                        OnecoinTab.this.response = JsonMapper.parseObject(jsonResponseString, WebtoonOnecoinResponseVO.class);
                        setupRecyclerView(OnecoinTab.this.response);
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, p_sortTabType);
    }

    /**
     * Requests items from offset p_page for one category. Offset 0 replaces the stored list and
     * the adapter contents; other offsets append to both. It writes into the response from the
     * last full load, so that load must already have succeeded.
     */
    private void loadPage(final String p_sortType, final int p_page) {
        this.showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items)
                , getActivity());
        model = new WebtoonOnecoinModel();
        model.fetchOnecoinListOffset(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                if (response == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (response.getBoolean("result") == true) {
                        WebtoonOnecoinResponseVO tempResponse = JsonMapper
                                .parseObject(response.toString(), WebtoonOnecoinResponseVO.class);
                        if (p_page == 0) {
                            // Editing the stored list in place means getResponse reflects exactly
                            // what the adapter now shows.
                            OnecoinTab.this.response.getData().getOnecoinComicItem().clear();
                            OnecoinTab.this.response.getData().getOnecoinComicItem().addAll(tempResponse.getData().getOnecoinComicItem());
                            appendItems(tempResponse.getData().getOnecoinComicItem(), true);
                        } else {
                            OnecoinTab.this.response.getData().getOnecoinComicItem().addAll(tempResponse.getData().getOnecoinComicItem());
                            appendItems(tempResponse.getData().getOnecoinComicItem(), false);
                        }
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, p_page, p_sortType);
    }

    /**
     * Item offsets used for paging; itemCount 19 marks offsets 0 to 19 as the first block.
     */
    private int pageNumber = 0;
    private int itemCount = 19;

    // Requests the next block of 20 items, starting after the last loaded index.
    private void loadNextPage() {
        // Traced: 19 gives offset 20 with itemCount 39, then offset 40 with itemCount 59, and so
        // on in steps of 20.
        pageNumber = itemCount + 1;
        itemCount = itemCount + 20;
        loadPage(this.sortType, pageNumber);
    }

    /**
     * Restores the listener's state and both counters together. With no listener yet, the counters
     * have not moved from their defaults anyway.
     */
    private void resetScroll() {
        if (scrollListener != null) {
            scrollListener.reset();
            pageNumber = 0;
            itemCount = 19;
        }
    }

    /**
     * A tap jumps to position 0 and zeroes scrollOffset directly, so the next scroll deltas count
     * from the top.
     */
    private void bindArrowTop(final View view) {
        arrowTopLayout = (RelativeLayout) view.findViewById(IdResources.layout_arrow_top);
        arrowTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollOffset = 0;
                arrowTopLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void appendItems(final ArrayList<ComicItemVO> p_items, final boolean p_isReset) {
        adapter.updateComicItems(p_items, p_isReset);
        hideOverlay();
    }

    /**
     * Null before the first successful full load and after clearResponse.
     */
    public WebtoonOnecoinResponseVO getResponse() {
        return response;
    }

    /**
     * Only stores the type; it takes effect at the next full load or page request that reads
     * sortType.
     */
    public void setSortType(final String p_sortType) {
        this.sortType = p_sortType;
        if (WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType().equals(p_sortType)) {
        }
    }

    public void setMenuActivity(final QuickMenuActivity p_activity) {
        this.quickMenuActivity = p_activity;
    }

    /**
     * Dropping the response makes the check in onResume load or reload this tab the next time it runs
     * while this tab is current.
     */
    public void clearResponse() {
        if (response == null) {
            return;
        }
        response = null;
    }

    /**
     * Both views are null-checked because this may run before onCreateView binds them; the offset
     * resets only when the arrow exists.
     */
    public void scrollToTop() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        if (arrowTopLayout == null) {
            return;
        }
        scrollOffset = 0;
        arrowTopLayout.setVisibility(View.GONE);
    }
}
