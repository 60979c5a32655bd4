/*
 * Shows a paged list of hot clip comics sorted by "Seen" or "Pick", with pull-to-refresh and a
 * scroll-to-top arrow. A full load (cancelRefresh, then requestHotClips) parses the reply into
 * hotClipResponse, and setupList rebuilds the adapter, layout and endless-scroll listener for the
 * current sort. Scroll-end events go through requestHotClipPage, which appends the next page to
 * hotClipResponse and the adapter until the cached list reaches the reported total. A sort change
 * runs a full reload and resets pageIndex and pageSize, the offset counters for page requests.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.HotClipComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.quick.genre.HotClipAdapter;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotClipFragment extends SwipeRefreshFragment {
    /**
     * Host activity, injected by setActivity. setupList uses it for the adapter and the fragment
     * manager, and onResume checks it before loading.
     */
    private QuickMenuActivity activity;
    private RecyclerView recyclerView; // recyclerView 객체
    private HotClipAdapter hotClipAdapter;
    private ComicListRequest hotClipModel;
    private EndlessScrollListener scrollListener;
    private HotClipComicListResponseVO hotClipResponse;
    private RelativeLayout arrowTopLayout;
    /**
     * Current sort, "Seen" or "Pick". It selects both the request type and the column count in
     * setupList.
     */
    private String sortType = "Seen";
    /**
     * Set for the length of a full load so cancelRefresh does not start another; page requests
     * leave it untouched.
     */
    private boolean loading3 = false;
    private int scrollOffset = 0;

    /**
     * Stops the pull spinner at once, resets paging and starts a full reload for the current sort.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            resetScroll();
            cancelRefresh();
        }
    };

    /**
     * Called after each successful full load. The previous scroll listener is removed first, so a
     * sort change or refresh does not leave two listeners requesting pages.
     */
    private void setupList(HotClipComicListResponseVO response) {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(true); // recyclerView scroll setting
        hotClipAdapter = new HotClipAdapter(activity, this, activity.getSupportFragmentManager(), response, sortType);
        // A sort change goes through a full request rather than a page request, because that path
        // calls setupList, which rebuilds the layout for the new column count. Paging is then
        // reset.
        hotClipAdapter.setSortListener(new HotClipAdapter.SortListener() {
            @Override
            public void onSeenSelected() {
                sortType = "Seen";
                requestHotClips(sortType);
                resetScroll();
            }

            @Override
            public void onPickSelected() {
                sortType = "Pick";
                requestHotClips(sortType);
                resetScroll();
            }
        });

        recyclerView.setAdapter(hotClipAdapter);

        // "Seen" gets a two-column vertical staggered grid and any other sort a single column; 1
        // is the vertical orientation constant.
        if ("Seen".equals(sortType)) {
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, 1);

            recyclerView.setLayoutManager(mLayoutManager);

            scrollListener = new EndlessScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // response is the same object as hotClipResponse, which page loads keep
                    // appending to. Once its size equals the reported total, for example 30 of 30,
                    // no further page is requested.
                    if(response.getHotClipComics().size() == response.getTotalCount()) {
                        return;
                    }
                    loadNextPage();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Sum of dy since the last reset; zero hides the arrow.
                    scrollOffset = scrollOffset + dy;

                    if (scrollOffset == 0) {
                        arrowTopLayout.setVisibility(View.GONE);
                    } else {
                        arrowTopLayout.setVisibility(View.VISIBLE);
                    }
                }
            };

            recyclerView.addOnScrollListener(scrollListener);

            hideOverlay();
        } else {
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);

            recyclerView.setLayoutManager(mLayoutManager);

            scrollListener = new EndlessScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Same stop rule as the two-column branch, applied to the single-column
                    // layout.
                    if(response.getHotClipComics().size() == response.getTotalCount()) {
                        return;
                    }
                    loadNextPage();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollOffset = scrollOffset + dy;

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
    }

    private void findRecyclerView(View v) {
        recyclerView = (RecyclerView) v.findViewById(IdResources.recycler_view);
    }

    /**
     * Full load for one sort type. The overlay is hidden after every outcome, and on success
     * setupList hides it as well.
     */
    private void requestHotClips(final String type) {
        loading3 = true;
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());

        hotClipModel = new ComicListRequest();
        hotClipModel.fetchKind(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestTag, final JSONObject jsonObject) {
                // Cleared first, so a failed or empty reply still allows the next full load.
                loading3 = false;

                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        String jsonString = jsonObject.toString();
                        hotClipResponse = JsonMapper.parseObject(jsonString, HotClipComicListResponseVO.class);
                        setupList(hotClipResponse);
                    }
                    hideOverlay();

                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, type);
    }

    /**
     * Offset 0 replaces the cached clips and the adapter items, and any other offset appends to
     * both. It writes into hotClipResponse, which requestHotClips sets before setupList makes the
     * listener that calls this method.
     */
    private void requestHotClipPage(final String type, final int _page) {
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());

        hotClipModel = new ComicListRequest();
        hotClipModel.fetchKindPage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestTag, final JSONObject jsonObject) {
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        String jsonString = jsonObject.toString();
                        Log.d("", "jsonString : " + jsonString);
                        HotClipComicListResponseVO response = JsonMapper.parseObject(jsonString, HotClipComicListResponseVO.class);
                        if (_page == 0) {
                            hotClipResponse.getHotClipComics().clear();
                            hotClipResponse.getHotClipComics().addAll(response.getHotClipComics());
                            appendItems(response.getHotClipComics(), true);
                        } else {
                            hotClipResponse.getHotClipComics().addAll(response.getHotClipComics());
                            appendItems(response.getHotClipComics(), false);
                        }
                    }
                    // Also covers empty pages, because appendItems returns without hiding the
                    // overlay when no items came back.
                    hideOverlay();

                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, type, _page);
    }


    /**
     * Offset for the next page request, and the last offset treated as loaded; pages here step by
     * 10.
     */
    private int pageIndex = 0;
    private int pageSize = 9;

    private void loadNextPage() {
        // From the initial 9, the first call requests offset 10 and sets pageSize to 19, and the
        // second requests 20 and sets pageSize to 29.
        pageIndex = pageSize + 1;
        pageSize = pageSize + 10;

        requestHotClipPage(sortType, pageIndex);
    }

    /**
     * Counters are reset only once a listener exists. Before the first full load no page can have
     * been requested, so they still hold 0 and 9.
     */
    private void resetScroll() {
        if (scrollListener != null) {
            scrollListener.reset();
            pageIndex = 0;
            pageSize = 9;
        }
    }

    private void setupArrowTop(View v) {
        arrowTopLayout = (RelativeLayout) v.findViewById(IdResources.layout_arrow_top);
        arrowTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollOffset = 0;
                arrowTopLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Reuses the genre layout, which has to contain the recycler view and the arrow layout
        // that the following calls look up.
        View view = inflater.inflate(R.layout.renewal_fragment_genre, container, false);
        initSwipeRefresh(view, refreshListener);
        findRecyclerView(view);
        setupArrowTop(view);
        return view;
    }

    private void appendItems(ArrayList<HotClipComicListResponseVO.HotClipComics> newItems, boolean firstRequest) {
        // A null or empty page leaves the adapter's items as they are. For offset 0, the cached
        // list has already been cleared by the time this runs.
        if (newItems == null || newItems.size() == 0) {
            return;
        }

        hotClipAdapter.setComics(newItems, firstRequest);
        hideOverlay();
    }

    @Override
    public void onResume() {
        // Without an injected activity, setupList could not build its adapter, so the app's
        // current activity is finished instead.
        if (activity == null && AppController.getInstance().getCurrentActivity() != null) {
            AppController.getInstance().getCurrentActivity().finish();
        }

        // Tab index 4 is compared directly with the start index, and loading happens only when
        // nothing is cached. With no adapter yet it starts a full load directly; otherwise the
        // activity refreshes tab 4.
        if (activity != null && hotClipResponse == null && 4 == activity.getStartIndex()) {
            if (hotClipAdapter == null) {
                cancelRefresh();
            } else {
                activity.refreshTab(4);
            }
        }
        super.onResume();
    }


    @Override
    public void cancelRefresh() {
        // A full load only starts when none is pending and isAdded() returns true, and the base method
        // runs only after that request is made.
        if (loading3) {
            return;
        }

        if (isAdded() == false) {
            return;
        }
        requestHotClips(sortType);

        super.cancelRefresh();
    }

    /**
     * Null until the first successful full load, and null again after clearHotClipResponse.
     */
    public HotClipComicListResponseVO getHotClipResponse() {
        return hotClipResponse;
    }

    /**
     * Once cleared, onResume reloads tab 4 when it is the start tab.
     */
    public void clearHotClipResponse() {
        if (hotClipResponse != null) {
            hotClipResponse = null;
        }
    }

    /**
     * Has to run before onResume, or onResume finishes the current activity instead of loading.
     */
    public void setActivity(QuickMenuActivity activity) {
        this.activity = activity;
    }

}
