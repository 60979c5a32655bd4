/*
 * Shows the BL comic list in a RecyclerView with three sorts: popular and recent use offset
 * paging, and theme shows theme sections. The first load goes through cancelRefresh, triggered by
 * onResume when this is the quick menu's start tab or by pull-to-refresh. That path has
 * requestPopularList store the whole response, and setupList builds the adapter, grid layout and
 * scroll listener. Sort buttons and infinite scroll then call requestComicList or
 * requestThemeList, which edit the stored responseData list in place and push the new items to the
 * adapter. A progress overlay covers each request, each handled response path hides it, and an
 * arrow appears whenever the list is scrolled away from the top.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.os.Bundle;
import android.util.Log;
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
import com.belnerix.bomtoon.lib.newcommon.data.ColoredSectionVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.quick.genre.WebtoonBLAdapter;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonBLResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonBLModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebtoonBlFragment extends SwipeRefreshFragment {
    private QuickMenuActivity quickMenu;

    private RecyclerView recyclerView;
    private WebtoonBLAdapter adapter;

    /**
     * Set by requestPopularList. requestComicList and requestThemeList edit its comic list in
     * place, so they need it set first. While it is null, onResume treats the first load as still
     * pending.
     */
    private WebtoonBLResponseVO responseData;
    private WebtoonBLModel model;
    private EndlessScrollListener scrollListener;

    private RelativeLayout arrowTopLayout;

    /**
     * The current sort; refreshes and load-more requests reuse it.
     */
    private int sortType = WebtoonBLModel.EnumWebtoonBLSort.Popular.getType();
    /**
     * Set only around requestPopularList, so cancelRefresh cannot start a second popular fetch
     * while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Sum of scroll deltas since the last jump to the top; zero means the list is at the top and
     * the arrow is hidden.
     */
    private int overallScrollY = 0;

    /**
     * Pull-to-refresh stops the spinner at once, resets paging, then refetches the current sort
     * through cancelRefresh, which ends by rebuilding the whole list in setupList.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            resetPaging();
            cancelRefresh();
        }
    };

    /**
     * pageSize is the last index already covered and nextPageStart is the offset of the page being
     * requested; loadNextPage advances both.
     */
    private int nextPageStart = 0;
    private int pageSize = 19;

    private void bindRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
    }

    private void setupList(WebtoonBLResponseVO response, int initialSortType) {
        // This linear manager is replaced further down by the two-column grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(true);

        // A fresh adapter is built on each call, so a refresh drops pages loaded earlier;
        // quickMenu must already be set.
        adapter = new WebtoonBLAdapter(quickMenu, this, quickMenu.getSupportFragmentManager(), response, initialSortType);
        adapter.setSortClickListener(new WebtoonBLAdapter.SortClickListener() {
            @Override
            public void onRecentClick() {
                sortType = WebtoonBLModel.EnumWebtoonBLSort.Recent.getType();
                requestComicList(sortType, 0);
                // The offset-0 request has already been sent when the counters are reset, so the
                // next load-more again asks for offset 20.
                resetPaging();
            }

            @Override
            public void onPopularClick() {
                sortType = WebtoonBLModel.EnumWebtoonBLSort.Popular.getType();
                requestComicList(sortType, 0);
                resetPaging();
            }

            @Override
            public void onThemeClick() {
                // Theme mode is not paged; onLoadMore returns early for it.
                sortType = WebtoonBLModel.EnumWebtoonBLSort.Theme.getType();
                requestThemeList(sortType);
                resetPaging();
            }
        });
        recyclerView.setAdapter(adapter);

        final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In theme mode every item takes a full-width row. Otherwise positions 0 and 1 and
                // the position equal to getDisplayItemCount span both columns, and the rest sit
                // two per row. With 10 displayed items, position 10 is full width and positions 2
                // to 9 pair up.
                if (WebtoonBLModel.EnumWebtoonBLSort.Theme.getType() == adapter.getSortType())
                    return 2;
                return position == 0 || position == 1 || position == adapter.getDisplayItemCount() ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Removing the previous listener stops repeated setupList calls from stacking listeners
        // that would each trigger load-more.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // dy is relative, so the running total returns to zero only by scrolling back or
                // through the arrow click or scrollToTop.
                overallScrollY += dy;
                if (overallScrollY == 0) {
                    arrowTopLayout.setVisibility(View.GONE);
                } else {
                    arrowTopLayout.setVisibility(View.VISIBLE);
                }

                Log.d("", "overallYScrol : " + overallScrollY);
            }

            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                if (sortType == WebtoonBLModel.EnumWebtoonBLSort.Theme.getType())
                    return;

                loadNextPage(sortType);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Closes the overlay opened by requestPopularList.
        hideOverlay();
    }

    private void requestPopularList(final int sortType) {
        isLoading = true;
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());
        model = new WebtoonBLModel();
        model.fetchBLList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                isLoading = false;

                // isLoading is already cleared, so a later refresh can retry; the list stays as it
                // was.
                if (response == null) {
                    hideOverlay();
                    return;
                }

                try {
                    // getBoolean throws JSONException if "result" is missing or not a boolean; the
                    // catch then only hides the overlay.
                    if (response.getBoolean("result")) {
                        String result = response.toString();
                        responseData = JsonMapper.parseObject(result, WebtoonBLResponseVO.class);

                        setupList(responseData, sortType);
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sortType);
    }

    private void requestComicList(final int sortType, final int startIndex) {
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());
        model = new WebtoonBLModel();
        model.fetchBLListOffset(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                if (response == null) {
                    hideOverlay();
                    return;
                }

                try {
                    if (response.getBoolean("result")) {
                        String result = response.toString();
                        WebtoonBLResponseVO updatedVo = JsonMapper.parseObject(result, WebtoonBLResponseVO.class);
                        // Offset 0 means a new sort, so both the stored list and the adapter's
                        // items are replaced. Any other offset appends one page to both.
                        if (startIndex == 0) {
                            responseData.getData().getBLComicItem().clear();
                            responseData.getData().getBLComicItem().addAll(updatedVo.getData().getBLComicItem());
                            appendComics(updatedVo.getData().getBLComicItem(), true);
                        } else {
                            responseData.getData().getBLComicItem().addAll(updatedVo.getData().getBLComicItem());
                            appendComics(updatedVo.getData().getBLComicItem(), false);
                        }
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sortType, startIndex);
    }

    /**
     * Fetches the full response for the theme sort. Its comic items replace the stored list, and
     * only its theme sections reach the adapter.
     */
    private void requestThemeList(final int sortType) {
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());
        model = new WebtoonBLModel();
        model.fetchBLList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                if (response == null) {
                    hideOverlay();
                    return;
                }

                try {
                    if (response.getBoolean("result")) {
                        String result = response.toString();
                        WebtoonBLResponseVO updatedVo = JsonMapper.parseObject(result, WebtoonBLResponseVO.class);
                        responseData.getData().getBLComicItem().clear();
                        responseData.getData().getBLComicItem().addAll(updatedVo.getData().getBLComicItem());
                        applyThemes(updatedVo.getData().getBLThemeItem());
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sortType);
    }

    // Requests the next block of 20 items following the current end index.
    private void loadNextPage(int sortType) {
        // From the starting state (start 0, pageSize 19) the first call asks for offset 20 and
        // moves pageSize to 39. The next call asks for 40, then 60.
        nextPageStart = pageSize + 1;
        pageSize += 20;
        requestComicList(sortType, nextPageStart);
    }

    private void resetPaging() {
        // The counters are reset only once setupList has created a listener; before that,
        // load-more cannot run, so they still hold 0 and 19.
        if (scrollListener != null) {
            scrollListener.reset();
            nextPageStart = 0;
            pageSize = 19;
        }
    }

    private void bindArrowTop(View view) {
        arrowTopLayout = (RelativeLayout) view.findViewById(IdResources.layout_arrow_top);
        arrowTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to the top also zeroes the scroll total, so the arrow stays hidden until
                // the next scroll.
                overallScrollY = 0;
                arrowTopLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * keepActive goes straight to the adapter: true for the first page of a sort, false for
     * appended pages.
     */
    private void appendComics(ArrayList<ComicItemVO> items, boolean keepActive) {
        adapter.setComicItems(items, keepActive);
        hideOverlay();
    }

    private void applyThemes(ArrayList<ColoredSectionVO> items){
        adapter.setThemeItems(items);
        hideOverlay();
    }

    @Override
    public void onResume() {
        // setupList needs quickMenu, so without it the current activity is finished instead of
        // loading anything.
        if(quickMenu == null) {
            if(AppController.getInstance().getCurrentActivity() != null) {
                AppController.getInstance().getCurrentActivity().finish();
            }
            super.onResume();
            return;
        }

        // Runs only while nothing is loaded and tab 2 is the quick menu's start tab. With no
        // adapter yet the list is fetched; otherwise tab 2 is selected again.
        if(responseData == null && 2 == this.quickMenu.getStartIndex() ) {
            if(adapter == null) {
                cancelRefresh();
            }
            else{
                quickMenu.selectTab(2);
            }
        }

        super.onResume();
    }

    @Override
    public void cancelRefresh() {
        // Skips while a popular fetch is pending or while the fragment is detached, since the
        // request calls getString and getActivity.
        if(isLoading)
            return;

        if(!isAdded())
            return;

        // Reloads with the current sort, which need not be popular, and setupList then rebuilds
        // the list from scratch.
        requestPopularList(sortType);
        super.cancelRefresh();
    }

    public WebtoonBLResponseVO getResponseData() {
        return responseData;
    }

    public void clearResponseData() {
        // With responseData null, the start-tab check in onResume applies again.
        if(responseData != null)
            responseData = null;
    }

    public void scrollToTop() {
        // Returns early before the view exists, and clears the arrow state only when the arrow has
        // been bound.
        if(recyclerView == null)
            return;

        recyclerView.scrollToPosition(0);

        if(arrowTopLayout == null)
            return;

        overallScrollY = 0;
        arrowTopLayout.setVisibility(View.GONE);

    }

    public void setQuickMenu(QuickMenuActivity activity) {
        quickMenu = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.renewal_fragment_quick_bl, container, false);
        // Connects pull-to-refresh to refreshListener; the list itself is built later, after the
        // first fetch returns.
        initSwipeRefresh(view, refreshListener);

        bindRecyclerView(view);
        bindArrowTop(view);

        return view;
    }
}
