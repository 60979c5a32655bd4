/*
 * Shows the free novel list in a two-column grid that loads more items as the user scrolls. A
 * first load in loadFreeComics clears the adapter, fetches the list in the current sort order and
 * caches the parsed response in AppController. showFreeList then builds the grid, the adapter and
 * an endless-scroll listener. Later batches go through loadNextPage and loadPagedComics, which
 * append items both to the AppController cache and to the adapter. The sort order is stored per
 * user in ConfigStore, and pull-to-refresh, stopRefresh and a sort change from the adapter all
 * reset paging and request a new first load.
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
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.novel.data.NovelFreeResponseVO;
import com.belnerix.bomtoon.lib.novel.model.NovelSortedListModel;
import com.belnerix.bomtoon.lib.novel.view.adapter.NovelFreeAdapter;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelFreeFragment extends SwipeRefreshFragment {

    private RenewMainActivity mainActivity;

    private RecyclerView recyclerView;
    private NovelBaseFragment parentFragment;

    private NovelSortedListModel model;

    /**
     * True from the start of loadFreeComics until its response arrives, and cancelRefresh does
     * nothing while it is set. Paged loads never change it.
     */
    private boolean loading = false;
    private NovelFreeAdapter adapter;
    private RelativeLayout topArrow;
    /**
     * Sum of vertical scroll deltas since the last jump to the top. The top arrow is hidden only
     * while this sum is exactly zero.
     */
    private int scrollOffset = 0;
    private EndlessScrollListener scrollListener;
    /**
     * Replaced by the stored preference in cancelRefresh and by the adapter's sort callback.
     */
    private String sortOrder = Globals.recent;
    /**
     * Item offset of the batch last requested by loadNextPage; 0 means no paged request has been
     * made since the last reset.
     */
    private int pageNumber = 0;
    /**
     * Last offset covered so far, with batches 20 wide. Starting from 19, loadNextPage requests
     * offset 20 and moves this to 39, then requests 40 and moves it to 59.
     */
    private int nextOffset = 19;

    /**
     * Stops the swipe spinner at once, because the reload shows its own progress overlay. Paging
     * is reset first, so the next scroll starts again at offset 20.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            resetPaging();
            cancelRefresh();
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.renewal_novel_free_renew_fragment, container, false);

        initSwipeRefresh(rootView, refreshListener);

        bindRecyclerView(rootView);
        setupTopArrow(rootView);
        return rootView;
    }

    private void bindRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(IdResources.recyclerview_free_comic_list);
    }

    /**
     * Full reload, with a new NovelSortedListModel for each request; showOverlay needs
     * mainActivity to be set. The AppController cache is replaced only when the response's result
     * field is true. A null response, a false result or a JSON error just hides the overlay.
     * loading is cleared first in the callback, whatever the outcome.
     */
    private void loadFreeComics(final String orderBy) {
        loading = true;
        showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);
        clearAdapter();
        model = new NovelSortedListModel();
        model.loadSorted(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject errorResponse) {
                loading = false;
                if (errorResponse == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (errorResponse.getBoolean("result")) {
                        NovelFreeResponseVO freeResponseVO = JsonMapper.parseObject(errorResponse.toString(), NovelFreeResponseVO.class);
                        AppController.getInstance().setNovelFreeResponse(freeResponseVO);
                        showFreeList(freeResponseVO, orderBy);
                    } else {
                        hideOverlay();
                    }

                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, orderBy);
    }

    /**
     * setFlag is the item offset to fetch. Offset 0 with nothing cached falls back to a full load.
     * Otherwise the batch is appended, with isFirst true only for offset 0.
     */
    private void loadPagedComics(final int setFlag, final String orderBy) {
        if (setFlag == 0 && AppController.getInstance().getNovelFreeResponse() == null) {
            loadFreeComics(orderBy);
            return;
        }
        showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);
        model = new NovelSortedListModel();
        model.loadSortedPage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject errorResponse) {
                if (errorResponse == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (errorResponse.getBoolean("result")) {
                        NovelFreeResponseVO freeResponseVO = JsonMapper.parseObject(errorResponse.toString(), NovelFreeResponseVO.class);
                        if (setFlag == 0) {
                            AppController.getInstance().addFreeComics(freeResponseVO.getData().getFreeComicItem(), true);
                            appendComics(freeResponseVO.getData().getFreeComicItem(), true);
                        } else {
                            AppController.getInstance().addFreeComics(freeResponseVO.getData().getFreeComicItem(), false);
                            appendComics(freeResponseVO.getData().getFreeComicItem(), false);
                        }

                    } else {
                        // Rolls paging back after a failed batch so the next loadNextPage asks for
                        // the same offset. A failure at 20 sets nextOffset to 19, and the next
                        // call computes 20 again. Only the most recently requested batch is rolled
                        // back.
                        if (setFlag != 0 && setFlag == pageNumber) {
                            nextOffset = setFlag - 1;
                        }
                        hideOverlay();
                    }

                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, setFlag, orderBy);
    }

    /**
     * Advances both counters before the request. If the cache was cleared meanwhile, paging
     * restarts and a full load runs instead of a page.
     */
    private void loadNextPage(final String orderBy) {
        pageNumber = nextOffset + 1;
        nextOffset = nextOffset + 20;
        if (AppController.getInstance().getNovelFreeResponse() == null) {
            resetPaging();
            loadFreeComics(orderBy);
        } else {
            loadPagedComics(pageNumber, orderBy);
        }
    }

    /**
     * Counters are reset only when a scroll listener exists, so before the first list is shown
     * they keep their values.
     */
    private void resetPaging() {
        if (scrollListener != null) {
            scrollListener.reset();
            pageNumber = 0;
            nextOffset = 19;
        }
    }

    /**
     * Tapping the arrow jumps to the first item and zeroes scrollOffset, which keeps the scroll
     * handler from showing the arrow again until the user scrolls.
     */
    private void setupTopArrow(View rootView) {
        topArrow = (RelativeLayout) rootView.findViewById(IdResources.layout_arrow_top);
        topArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollOffset = 0;
                topArrow.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void showFreeList(NovelFreeResponseVO freeResponseVO, final String orderBy) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // An existing adapter is reused with the new response, so the orderBy passed to its
        // constructor is the one from the first build.
        if (adapter != null) {
            adapter.setResponse(freeResponseVO);
        } else {
            adapter  = new NovelFreeAdapter(mainActivity, NovelFreeFragment.this, freeResponseVO, orderBy, parentFragment, mainActivity.getSupportFragmentManager());
        }

        // A sort change stores the new order under the current user's id, which is 0 when logged
        // out. It then resets paging and reloads from the start.
        adapter.setSortListener(new NovelFreeAdapter.SortChangeListener() {
            @Override
            public void onSortChanged(String newOrderBy) {
                int userId = 0;
                if (AppController.getUserData().isLogin()) {
                    userId = AppController.getUserData().getIndex();
                }
                String strUserId = userId + "";
                sortOrder = newOrderBy;
                ConfigStore.getInstance().putStringInPrefs(strUserId, "pref_novel_free_sort", sortOrder);
                resetPaging();
                loadFreeComics(sortOrder);

            }
        });
        recyclerView.setAdapter(adapter);
        ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        // Positions 0, 1 and adapter.getPageCount() take both columns, and every other item takes
        // one. With a page count of 12, items 0, 1 and 12 are full width while 2 to 11 sit in
        // pairs.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0 || 1 == pos || pos == adapter.getPageCount()) { // 0, 1, getPageCount() 위치는 2컬럼
                    return 2;
                }
                return 1; // 나머지는 1컬럼
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The old listener is removed so a rebuilt list does not keep two listeners that each call
        // loadNextPage.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // onLoadMore ignores the listener's page number and uses this fragment's own offsets.
        // orderBy is the order this list was built with.
        scrollListener = new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextPage(orderBy);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Deltas add up across scrolls: scrolling down 300 and back up 300 returns the sum
                // to 0 and hides the arrow.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    topArrow.setVisibility(View.GONE);
                } else {
                    topArrow.setVisibility(View.VISIBLE);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        hideOverlay();
    }

    /**
     * An empty batch adds nothing to the adapter, and the overlay is hidden in both branches.
     */
    private void appendComics(ArrayList<ComicItemVO> freeComicItem, boolean isFirst) {
        if (freeComicItem.size() == 0) {
            hideOverlay();
            return;
        }
        adapter.addFreeComics(freeComicItem, isFirst);
        hideOverlay();
    }

    /**
     * Loads the list on resume only when the free response is still uncached and the main activity
     * is on tab 0 with home sub-tab 2. The activity is fetched from AppController if no setter
     * supplied it.
     */
    @Override
    public void onResume() {
        if (mainActivity == null) {
            mainActivity = AppController.getInstance().getRenewMainActivity();
        }
        if (AppController.getInstance().getNovelFreeResponse() == null && mainActivity.getCurrentTab() == 0) {
            if (2 == mainActivity.getHomeSubTab()) {
                cancelRefresh();
            }
        }
        super.onResume();
    }

    /**
     * Resets paging and reloads with the current sortOrder before the base handling. Unlike
     * cancelRefresh, it checks neither loading nor isAdded.
     */
    @Override
    public void stopRefresh() {
        resetPaging();
        loadFreeComics(sortOrder);
        super.stopRefresh();
    }

    /**
     * Skipped while a first load is running or while the fragment is not attached. The sort order
     * is read from the per-user preference. An empty value falls back to Globals.recent, which is
     * also written back so later reads find it.
     */
    @Override
    public void cancelRefresh() {
        if (loading) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        int userId = 0;
        if (AppController.getUserData().isLogin()) {
            userId = AppController.getUserData().getIndex();
        }
        String strUserId = userId + "";
        String orderBy = ConfigStore.getInstance().getStringFromPrefs(strUserId, "pref_novel_free_sort");
        if ("".equals(orderBy)) {
            orderBy = Globals.recent;
            ConfigStore.getInstance().putStringInPrefs(strUserId, "pref_novel_free_sort", orderBy);
        }
        sortOrder = orderBy;
        loadFreeComics(orderBy);
        super.cancelRefresh();
    }

    /**
     * Safe to call before the view exists. The scroll needs the RecyclerView, and the offset reset
     * also needs the arrow.
     */
    public void scrollToTop() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        if (topArrow == null) {
            return;
        }
        scrollOffset = 0;
        topArrow.setVisibility(View.GONE);
    }



    public void setMainActivity(RenewMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setParentFragment(NovelBaseFragment fragment) {
        parentFragment = fragment;
    }

    /**
     * Called at the start of every full load. It keeps the adapter and only calls stopAutoScroll
     * on it.
     */
    public void clearAdapter() {
        if (adapter != null) {
            adapter.stopAutoScroll();
        }

    }

}
