/*
 * Shows a paged novel genre list in a swipe-to-refresh RecyclerView, with a button that jumps back
 * to the top. A full load fetches the genre response, caches it on AppController and builds a new
 * adapter and grid. Later pages go through loadGenrePage, which passes the same items to both the
 * cache and the adapter. Sort clicks in the adapter change genreType and reload from page 0, while
 * an EndlessScrollListener calls loadNextPage near the end of the list. renewMainActivity must be
 * set, by setActivity or onResume, before any load, because both load paths use it to build the
 * progress overlay.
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
import com.belnerix.bomtoon.lib.novel.data.NovelGenreResponseVO;
import com.belnerix.bomtoon.lib.novel.model.NovelGenreModel;
import com.belnerix.bomtoon.lib.novel.view.adapter.NovelGenreAdapter;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelGenreFragment extends SwipeRefreshFragment {

    private RenewMainActivity renewMainActivity;
    private NovelBaseFragment listener;
    private RecyclerView recyclerView;
    private NovelGenreAdapter genreAdapter;

    private EndlessScrollListener scrollListener;
    private NovelGenreModel genreModel = null;
    /**
     * Starts as Popular and is changed by the adapter's sort clicks and by setGenreType; refresh,
     * stopRefresh and cancelRefresh reload whatever type is stored here.
     */
    private String genreType = NovelGenreModel.EnumNovelGenreType.Popular.getType();
    /**
     * Only loadGenreItems sets and clears this, so it stops cancelRefresh from starting a second
     * full load; paged loads through loadGenrePage never set it.
     */
    private boolean isLoading = false;

    /**
     * Running sum of vertical scroll deltas, where zero means the list is back at the top;
     * scrollToTop and the arrow click reset it to zero.
     */
    private int scrollOffset = 0;

    private RelativeLayout topArrowLayout;

    /**
     * Hides the spinner at once, restarts the paging counters, then reloads through cancelRefresh,
     * which does nothing while a full load is running or the fragment is detached.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            resetScrollState();
            cancelRefresh();
        }
    };

    /**
     * pageNumber is the start offset sent for the next page, and itemCursor is the index of the
     * last item already requested; 19 means the first full load covers 20 items, 0 to 19.
     */
    private int pageNumber  = 0;
    private int itemCursor = 19;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.renewal_fragment_novel_genre, container, false);
        initSwipeRefresh(root, refreshListener);
        bindRecyclerView(root);
        setupArrowTop(root);

        return root;
    }

    private void setupRecyclerView(NovelGenreResponseVO responseVO, String genreType) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // A new adapter is built for every successful full load, so each full load replaces the
        // items and sort state shown before it.
        genreAdapter = new NovelGenreAdapter(renewMainActivity, this, renewMainActivity.getSupportFragmentManager(), responseVO, genreType);
        genreAdapter.setSortListener(new NovelGenreAdapter.SortListener() {
            @Override
            public void onPopularClick() {
                NovelGenreFragment.this.genreType = NovelGenreModel.EnumNovelGenreType.Popular.getType();
                // With no cached response, page 0 becomes a full load; otherwise the list's items
                // are replaced with the chosen genre's first page.
                loadGenrePage(NovelGenreFragment.this.genreType, 0);
                resetScrollState();
            }

            @Override
            public void onRomanceClick() {
                NovelGenreFragment.this.genreType = NovelGenreModel.EnumNovelGenreType.Romance.getType();
                loadGenrePage(NovelGenreFragment.this.genreType, 0);
                resetScrollState();
            }

            @Override
            public void onRecommendClick() {
                NovelGenreFragment.this.genreType = NovelGenreModel.EnumNovelGenreType.Recommend.getType();
                loadGenrePage(NovelGenreFragment.this.genreType,0);
                resetScrollState();
            }

            @Override
            public void onBlClick() {
                NovelGenreFragment.this.genreType = NovelGenreModel.EnumNovelGenreType.Bl.getType();
                loadGenrePage(NovelGenreFragment.this.genreType, 0);
                resetScrollState();
            }

            @Override
            public void onRopanClick() {
                NovelGenreFragment.this.genreType = NovelGenreModel.EnumNovelGenreType.Ropan.getType();
                loadGenrePage(NovelGenreFragment.this.genreType, 0);
                resetScrollState();
            }
        });
        recyclerView.setAdapter(genreAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        // the first two rows and the row at the content count span the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0
                        || position == 1
                        || position == genreAdapter.getContentItemCount()) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Removes the listener of an earlier full load so that listeners don't pile up and fire
        // loadNextPage more than once per scroll.
        if (null != scrollListener) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Example: scrolling down 300 px and back up 300 px brings the sum back to 0,
                // which hides the arrow again.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    topArrowLayout.setVisibility(View.GONE);
                } else {
                    topArrowLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page and count that EndlessScrollListener supplies are ignored; paging
                // follows this fragment's own pageNumber and itemCursor.
                loadNextPage(NovelGenreFragment.this.genreType);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        // Closes the progress overlay that loadGenreItems opened before the request.
        hideOverlay();
    }

    private void bindRecyclerView(View root) {
        recyclerView = root.findViewById(IdResources.recycler_view);
    }

    /**
     * Full load: on success it caches the response and rebuilds the list. A null body, a false
     * result flag or a JSONException only hides the overlay and leaves the current list as it is.
     */
    private void loadGenreItems(final String type) {
        isLoading = true;
        showOverlay(R.layout.progress_content, renewMainActivity.getString(R.string.msg_refresh_comic_items), renewMainActivity);
        genreModel = new NovelGenreModel();
        genreModel.loadGenre(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject j) {
                isLoading = false;
                if (j == null) {
                    hideOverlay();
                    return;
                } else {
                    try {
                        boolean result = j.getBoolean("result");
                        if (result) {
                            NovelGenreResponseVO responseVO = JsonMapper.parseObject(j.toString(), NovelGenreResponseVO.class);
                            // Once the response is cached, loadGenrePage and loadNextPage take the
                            // paged path instead of another full load.
                            AppController.getInstance().setNovelGenreResponse(responseVO);

                            setupRecyclerView(responseVO, type);
                        } else {
                            hideOverlay();
                        }
                    } catch (JSONException e) {
                        System.out.println(e.getLocalizedMessage());
                        hideOverlay();
                    }
                }
            }
        }, type);
    }

    private void loadGenrePage(String type, final int page) {
        // Page 0 with nothing cached falls back to a full load, which also builds the adapter that
        // later pages are appended to.
        if (page == 0 && AppController.getInstance().getNovelGenreResponse() == null) {
            loadGenreItems(type);
            return;
        }

        showOverlay(R.layout.progress_content, renewMainActivity.getString(R.string.msg_refresh_comic_items), renewMainActivity);

        genreModel = new NovelGenreModel();
        genreModel.loadGenrePage(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject j) {
                if (j == null) {
                    hideOverlay();
                    return;
                } else {
                    try {
                        boolean result = j.getBoolean("result");
                        if (result) {
                            NovelGenreResponseVO responseVO = JsonMapper.parseObject(j.toString(), NovelGenreResponseVO.class);
                            // Page 0 passes true as the reset flag to both the AppController cache
                            // and the adapter, and later pages pass false, so the two always get
                            // the same items with the same flag.
                            if (page == 0) {
                                AppController.getInstance().addNovelGenreComics(responseVO.getData().getNovelGenreComicItem(), true);
                                appendComicItems(responseVO.getData().getNovelGenreComicItem(), true);
                            } else {
                                AppController.getInstance().addNovelGenreComics(responseVO.getData().getNovelGenreComicItem(), false);
                                appendComicItems(responseVO.getData().getNovelGenreComicItem(), false);
                            }
                        } else {
                            hideOverlay();
                        }
                    } catch (JSONException e) {
                        System.out.println(e.getLocalizedMessage());
                        hideOverlay();
                    }
                }
            }
        }, type, page);
    }

    private void loadNextPage(String type) {
        // Example: from the start state (19), the first call sends offset 20 and moves the cursor
        // to 39, and the next call sends 40 and moves it to 59.
        pageNumber = itemCursor + 1;
        itemCursor = itemCursor + 20;

        // If the cache has been cleared, paging restarts from zero with a full load instead of
        // asking for an offset.
        if (null == AppController.getInstance().getNovelGenreResponse()) {
            //need to load data from server.
            resetScrollState();
            loadGenreItems(type);
        } else {
            loadGenrePage(type, pageNumber);
        }
    }

    /**
     * The counters are reset only after setupRecyclerView has created a listener; before the first
     * full load this does nothing.
     */
    private void resetScrollState() {
        if (null != scrollListener) {
            scrollListener.reset();
            pageNumber = 0;
            itemCursor = 19;
        }
    }

    private void setupArrowTop(View root) {
        topArrowLayout = root.findViewById(IdResources.layout_arrow_top);
        topArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zeroing the offset here matches the jump to position 0, so the arrow stays
                // hidden until the next scroll.
                scrollOffset = 0;
                topArrowLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void appendComicItems(ArrayList<ComicItemVO> items, boolean resetFlag) {
        genreAdapter.updateComicItems(items, resetFlag);
        hideOverlay();
    }


    /**
     * Runs before the superclass so the activity is resolved and a first load may start before
     * super.onResume().
     */
    @Override
    public void onResume() {
        if (null == renewMainActivity) {
            renewMainActivity = AppController.getInstance().getRenewMainActivity();
        }

        // A full load starts on resume only when nothing is cached and getCurrentTab() is 0 and
        // getHomeSubTab() is 1.
        if (AppController.getInstance().getNovelGenreResponse() == null) {
            if ((renewMainActivity.getCurrentTab() == 0 && renewMainActivity.getHomeSubTab() == 1)) {
                cancelRefresh();
            }
        }

        super.onResume();
    }

    /**
     * Unlike cancelRefresh, this checks neither isLoading nor isAdded, so it always starts a full
     * load before handing off to the superclass.
     */
    @Override
    public void stopRefresh() {
        resetScrollState();
        loadGenreItems(genreType);
        super.stopRefresh();
    }

    @Override
    public void cancelRefresh() {
        // Skipping here keeps a second full load from starting while the first one is still
        // pending.
        if (isLoading) {
            return;
        }

        // A detached fragment has no context to show the overlay or build views, so no load is
        // started.
        if (!isAdded()) {
            return;
        }

        loadGenreItems(genreType);
        super.cancelRefresh();
    }

    /**
     * Returns before touching the arrow if the view isn't created yet; otherwise it jumps to the
     * top and hides the arrow.
     */
    public void scrollToTop() {
        if (null == recyclerView) {
            return;
        } else {
            recyclerView.scrollToPosition(0);
        }

        if (null == topArrowLayout) {
            return;
        } else {
            scrollOffset = 0;
            topArrowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the type; it takes effect on the next full load or refresh.
     */
    public void setGenreType(String type) {
        this.genreType = type;
    }

    public void setActivity(RenewMainActivity activity) {
        this.renewMainActivity = activity;
    }
    public void setListener(NovelBaseFragment listener) {
        this.listener = listener;
    }
}
