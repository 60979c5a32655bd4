/*
 * Shows a paged grid of comics for one genre at a time inside the quick menu, with pull-to-refresh
 * and a scroll-to-top arrow. A full load (cancelRefresh, then requestGenres) parses the whole
 * reply into genreResponse. setupList then rebuilds the adapter, the grid and the endless-scroll
 * listener from it. Genre taps and scroll-end events go through requestGenrePage, which merges the
 * new items into genreResponse and passes them to the adapter. pageIndex and pageSize track the
 * offset of the next page and are reset with the scroll listener whenever the genre changes or the
 * user pulls to refresh.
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
import com.belnerix.bomtoon.lib.renewal.main.quick.genre.GenreAdapter;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonGenreResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonGenreModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GenreFragment extends SwipeRefreshFragment {
    /**
     * Host activity, injected by setActivity. setupList needs it for the adapter and the fragment
     * manager, and while it is null onResume finishes the current activity instead of loading.
     */
    private QuickMenuActivity activity;
    private RecyclerView recyclerView; // recyclerView 객체
    private GenreAdapter genreAdapter;
    private WebtoonGenreModel genreModel;
    private EndlessScrollListener scrollListener;
    private WebtoonGenreResponseVO genreResponse;
    private RelativeLayout arrowTopLayout;
    /**
     * Genre whose comics are shown. It starts at Romance, and each genre tap replaces it before
     * the page request is sent, so later page loads and full reloads use the tapped genre.
     */
    private String genreType = WebtoonGenreModel.EnumWebtoonGenreType.Romance.getType();
    /**
     * True from the start of a full load until its callback runs, so cancelRefresh skips
     * overlapping full loads; page requests never set it.
     */
    private boolean loading2 = false;
    /**
     * Running sum of vertical scroll deltas since the last reset; zero is treated as the top of
     * the list and hides the arrow.
     */
    private int scrollOffset = 0;

    /**
     * Stops the pull spinner at once, since the overlay shows progress instead, then resets paging
     * to the first page and starts a full reload through cancelRefresh.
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
     * Called only after a successful full load. It builds a new adapter from the response, so any
     * earlier item list is replaced rather than merged, and it ends by hiding the overlay that
     * requestGenres showed.
     */
    private void setupList(WebtoonGenreResponseVO response) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(true); // recyclerView scroll setting
        genreAdapter = new GenreAdapter(activity, this, activity.getSupportFragmentManager(), response, genreType);
        // Each genre tap follows the same order: store the new type, request its first page at
        // offset 0 (which replaces the cached items), then reset paging so the next scroll-end
        // load starts again from offset 20.
        genreAdapter.setClickListener(new GenreAdapter.GenreClickListener() {
            @Override
            public void onFantasyClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.Fantasy.getType();
                requestGenrePage(genreType, 0);
                resetScroll();

            }

            @Override
            public void onRomanceClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.Romance.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }

            @Override
            public void onBackClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.Back.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }

            @Override
            public void onBlClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.BL.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }

            @Override
            public void onOmnibusClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.Omnibus.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }

            @Override
            public void onActionSportClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.ActSpo.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }

            @Override
            public void onGagClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.Gag.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }

            @Override
            public void onDramaClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.Drama.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }

            @Override
            public void onHorrorClick() {
                genreType = WebtoonGenreModel.EnumWebtoonGenreType.Horror.getType();
                requestGenrePage(genreType, 0);
                resetScroll();
            }
        });

        recyclerView.setAdapter(genreAdapter);

        GridLayoutManager mLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        // 그리드뷰 가로 사용 아이템 선언
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 and the position equal to the genre item count span both
                // columns; every other position takes one. With a count of 10, for example,
                // positions 0, 1 and 10 are full width and positions 2 to 9 pair up into
                // two-column rows.
                if (position == 0 || position == 1 || position == genreAdapter.getGenreItemCount()) { // 첫번째는 position 0번째
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);

        // The old listener is removed before a new one is built, so repeated full loads do not
        // stack scroll callbacks that would each request pages.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextPage();
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is added on every scroll event, so the sum returns to zero only when the list
                // has scrolled back by exactly as much as it went down.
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

    private void findRecyclerView(View v) {
        recyclerView = (RecyclerView) v.findViewById(IdResources.recycler_view);
    }

    /**
     * Full load for one genre type. A null reply, a false result or a parse error only hides the
     * overlay and leaves the current list and cache as they were.
     */
    private void requestGenres(final String type) {
        loading2 = true;
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());

        genreModel = new WebtoonGenreModel();
        genreModel.fetchGenreList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestTag, final JSONObject jsonObject) {
                // Cleared before any check, so a failed or empty reply does not block the next
                // full load.
                loading2 = false;

                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        String jsonString = jsonObject.toString();
                        // The whole reply becomes the cached response that later page requests add
                        // to.
                        genreResponse = JsonMapper.parseObject(jsonString, WebtoonGenreResponseVO.class);
                        setupList(genreResponse);
                    } else {
                        hideOverlay();
                    }

                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, type);
    }

    /**
     * Requests the comics starting at offset _page. Offset 0 replaces the cached list and the
     * adapter items, and any other offset appends to both. It writes into genreResponse, which
     * requestGenres sets before setupList creates the listeners that call this method.
     */
    private void requestGenrePage(final String type, final int _page) {
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());

        genreModel = new WebtoonGenreModel();
        genreModel.fetchGenreListOffset(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestTag, final JSONObject jsonObject) {
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        String jsonString = jsonObject.toString();
                        WebtoonGenreResponseVO response = JsonMapper.parseObject(jsonString, WebtoonGenreResponseVO.class);
                        if (_page == 0) {
                            genreResponse.getData().getGenreComicItem().clear();
                            genreResponse.getData().getGenreComicItem().addAll(response.getData().getGenreComicItem());
                            appendItems(response.getData().getGenreComicItem(), true);
                        } else {
                            genreResponse.getData().getGenreComicItem().addAll(response.getData().getGenreComicItem());
                            appendItems(response.getData().getGenreComicItem(), false);
                        }

                    } else {
                        hideOverlay();
                    }

                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, type, _page);
    }

    /**
     * pageIndex is the offset sent with the next page request, and pageSize is the last offset
     * treated as loaded; each new request starts one past it.
     */
    private int pageIndex = 0;
    private int pageSize = 19;

    private void loadNextPage() {
        // Each call moves 20 items ahead. From the initial 19, the first call requests offset 20
        // and sets pageSize to 39, and the second requests 40 and sets pageSize to 59.
        pageIndex = pageSize + 1;
        pageSize = pageSize + 20;

        requestGenrePage(genreType, pageIndex);
    }

    /**
     * Counters are reset only when a scroll listener exists. Before the first successful full load
     * no page request can have run, so they still hold 0 and 19.
     */
    private void resetScroll() {
        if (scrollListener != null) {
            scrollListener.reset();
            pageIndex = 0;
            pageSize = 19;
        }
    }

    private void setupArrowTop(View v) {
        arrowTopLayout = (RelativeLayout) v.findViewById(IdResources.layout_arrow_top);
        arrowTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the offset here keeps the arrow's visibility in step with scrollOffset
                // after the jump to position 0.
                scrollOffset = 0;
                arrowTopLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Only builds the views and wires refresh and the arrow; no data is requested here. The
        // first full load comes from onResume or a pull to refresh.
        View view = inflater.inflate(R.layout.renewal_fragment_genre, container, false);
        initSwipeRefresh(view, refreshListener);
        findRecyclerView(view);
        setupArrowTop(view);
        return view;
    }

    private void appendItems(ArrayList<ComicItemVO> newItems, boolean firstRequest) {
        genreAdapter.updateComicItems(newItems, firstRequest);
        // Hides the overlay that requestGenrePage showed before its request.
        hideOverlay();
    }

    @Override
    public void onResume() {
        // Without an injected activity, setupList could not build its adapter, so the app's
        // current activity is finished instead.
        if (activity == null && AppController.getInstance().getCurrentActivity() != null) {
            AppController.getInstance().getCurrentActivity().finish();
        }

        // Loads only when this is the start tab and nothing is cached. With no adapter yet it
        // starts a full load directly; otherwise it asks the activity to refresh the genre tab.
        if (activity != null && genreResponse == null && QuickMenuActivity.getGenreIndex() == activity.getStartIndex()) {
            if (genreAdapter == null) {
                cancelRefresh();
            } else {
                activity.refreshTab(QuickMenuActivity.getGenreIndex());
            }
        }

        super.onResume();
    }


    @Override
    public void cancelRefresh() {
        // Starts a full genre load only when none is pending and isAdded() returns true. In either early
        // return the base method is skipped too.
        if(loading2) {
            return;
        }

        if (isAdded() == false) {
            return;
        }
        requestGenres(genreType);

        super.cancelRefresh();
    }

    /**
     * Null until the first successful full load, and null again after clearGenreResponse.
     */
    public WebtoonGenreResponseVO getGenreResponse() {
        return genreResponse;
    }

    /**
     * With the cached response dropped, onResume reloads this tab when it is the start tab.
     */
    public void clearGenreResponse() {
        if (genreResponse != null) {
            genreResponse = null;
        }
    }

    /**
     * Returns early when called before onCreateView has found the recycler view. The arrow and the
     * offset are reset only when the arrow layout also exists.
     */
    public void resetScrollToTop() {
        if(recyclerView == null) {
            return;
        }

        recyclerView.scrollToPosition(0);

        if (arrowTopLayout == null) {
            return;
        }
        scrollOffset = 0;
        arrowTopLayout.setVisibility(View.GONE);
    }

    /**
     * Has to be called before onResume, or onResume finishes the current activity instead of
     * loading.
     */
    public void setActivity(QuickMenuActivity activity) {
        this.activity = activity;
    }
}
