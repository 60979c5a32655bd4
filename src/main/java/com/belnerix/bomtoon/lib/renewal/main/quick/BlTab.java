/*
 * Shows a two-column grid of comics for one QuickMenuActivity tab and keeps a parsed
 * WebtoonPanResponseVO in step with it. A full load (loadList, started through cancelRefresh)
 * parses the whole reply and builds a new PanComicAdapter, grid layout and endless-scroll
 * listener. After that, sort buttons and scrolling near the end call loadPage, which clears or
 * extends the stored item list and passes the same items to the adapter. setMenuActivity must run
 * before onResume, because loading and the adapter both use the activity. The pageNumber and
 * itemCount counters hold item offsets and go back to their start values whenever the list
 * restarts from the top.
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
import com.belnerix.bomtoon.lib.renewal.main.quick.genre.PanComicAdapter;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPanResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPanModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlTab extends SwipeRefreshFragment {
    private RecyclerView recyclerView;
    private PanComicAdapter adapter;
    private WebtoonPanModel model;
    private QuickMenuActivity quickMenuActivity;
    private EndlessScrollListener scrollListener;
    /**
     * Parsed result of the last successful full load. loadPage changes its item list in place, and
     * a null value lets onResume trigger a load.
     */
    private WebtoonPanResponseVO response;
    private String sortType = WebtoonPanModel.EnumWebtoonPanType.Popular.getType();
    /**
     * True only while a loadList request is pending, so cancelRefresh cannot start a second full
     * load; loadPage never sets it.
     */
    private boolean isLoading = false;
    /**
     * Running sum of vertical scroll deltas since the last jump to the top; zero hides the arrow
     * button.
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
     * Pull-to-refresh stops the spinner at once and leaves progress to the overlay that loadList
     * shows, resets the paging counters, then asks cancelRefresh for a full reload.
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
        // Both load paths need the activity, so when none was set, the current activity tracked by
        // AppController is finished and nothing loads.
        if (quickMenuActivity == null) {
            if (AppController.getInstance().getCurrentActivity() != null) {
                AppController.getInstance().getCurrentActivity().finish();
            }
            super.onResume();
            return;
        }
        // This runs only when no data is held and the activity's current index is 3, the same
        // index passed to refreshTab. Before any adapter exists the list loads directly; after that
        // the activity reloads the tab.
        if (response == null) {
            if (3 == quickMenuActivity.getStartIndex()) {
                if (adapter == null) {
                    cancelRefresh();
                } else {
                    quickMenuActivity.refreshTab(3);
                }
            }
        }
        super.onResume();
    }

    /**
     * Starts a full reload with the current sortType. It is skipped while a full load is pending,
     * or when the fragment is not attached, since loadList calls getString and getActivity.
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
     * Runs after each successful full load and replaces the adapter, layout manager and scroll
     * listener, so the view matches the newly parsed response.
     */
    private void setupRecyclerView(final WebtoonPanResponseVO p_response) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new PanComicAdapter(quickMenuActivity, this
                , quickMenuActivity.getSupportFragmentManager(), p_response, this.sortType);
        // Each sort button sets sortType and requests offset 0, which clears and refills the list.
        // It then resets the paging counters, so the next scroll-triggered request starts at
        // offset 20; passing 0 explicitly makes the reset order harmless.
        this.adapter.setSortListener(new PanComicAdapter.SortListener() {
            @Override
            public void onPopularClick() {
                sortType = WebtoonPanModel.EnumWebtoonPanType.Popular.getType();
                loadPage(sortType, 0);
                resetScroll();
            }

            @Override
            public void onRecentClick() {
                sortType = WebtoonPanModel.EnumWebtoonPanType.Recent.getType();
                loadPage(sortType, 0);
                resetScroll();
            }
        });
        recyclerView.setAdapter(adapter);

        GridLayoutManager mLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and the position equal to the adapter's pan item count take both
                // columns; every other position takes one. With a count of 10, positions 0 and 10
                // each fill a row, while 1 to 9 sit two per row.
                return (position == 0 || position == adapter.getPanItemCount()) ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);

        // Removing the old listener first keeps one endless-scroll listener attached across
        // repeated full loads, so reaching the end requests one page, not one per earlier load.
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
                // Adding dy gives the distance from the top, measured from where scrolling began;
                // coming back to exactly zero hides the arrow.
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
     * isLoading is cleared on every callback, including a null response, so a failed request does
     * not block later refreshes. Each failure path hides the overlay itself, while success leaves
     * that to setupRecyclerView.
     */
    private void loadList(final String p_sortTabType) {
        isLoading = true;
        this.showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items)
                , getActivity());
        model = new WebtoonPanModel();
        model.fetchPanList(new JsonResponseHandler.ResultCallback() {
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
                        BlTab.this.response = JsonMapper.parseObject(jsonResponseString, WebtoonPanResponseVO.class);
                        setupRecyclerView(BlTab.this.response);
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
     * Fetches items from offset p_page for one sort type. Offset 0 replaces both the stored list
     * and the adapter contents, and any other offset appends to both. It writes into the response
     * from the last full load, so that load must have succeeded first.
     */
    private void loadPage(final String p_sortType, final int p_page) {
        this.showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items)
                , getActivity());
        model = new WebtoonPanModel();
        model.fetchPanListOffset(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                if (response == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (response.getBoolean("result") == true) {
                        WebtoonPanResponseVO tempResponse = JsonMapper
                                .parseObject(response.toString(), WebtoonPanResponseVO.class);
                        if (p_page == 0) {
                            // Clearing and refilling the stored list in place keeps getResponse in
                            // step with what the adapter shows.
                            BlTab.this.response.getData().getPanComicItem().clear();
                            BlTab.this.response.getData().getPanComicItem().addAll(tempResponse.getData().getPanComicItem());
                            appendItems(tempResponse.getData().getPanComicItem(), true);
                        } else {
                            BlTab.this.response.getData().getPanComicItem().addAll(tempResponse.getData().getPanComicItem());
                            appendItems(tempResponse.getData().getPanComicItem(), false);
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
     * Paging counters as item offsets: itemCount is the index of the last item expected to be
     * loaded, so 19 covers offsets 0 to 19.
     */
    private int pageNumber = 0;
    private int itemCount = 19;

    // Requests the next block of 20 items, starting after the last loaded index.
    private void loadNextPage() {
        // First call gives pageNumber 20 and itemCount 39; the second gives 40 and 59.
        pageNumber = itemCount + 1;
        itemCount = itemCount + 20;
        loadPage(this.sortType, pageNumber);
    }

    /**
     * Returns the counters to their start values along with the listener's own state. Before the
     * first setup there is no listener, and the counters are still at their defaults.
     */
    private void resetScroll() {
        if (scrollListener != null) {
            scrollListener.reset();
            pageNumber = 0;
            itemCount = 19;
        }
    }

    /**
     * A tap zeroes scrollOffset by hand and hides the arrow, so later scroll deltas are measured
     * from the top after the jump.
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
        adapter.replaceComics(p_items, p_isReset);
        hideOverlay();
    }

    /**
     * Null until a full load succeeds, and again after clearResponse.
     */
    public WebtoonPanResponseVO getResponse() {
        return response;
    }

    public void setMenuActivity(final QuickMenuActivity p_activity) {
        this.quickMenuActivity = p_activity;
    }

    public void clearResponse() {
        // A null response lets onResume load or reload this tab when it is current.
        if (response == null) {
            return;
        }
        response = null;
    }

    /**
     * Each view is null-checked because this can be called before onCreateView binds them; the
     * offset is zeroed only when the arrow exists.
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
