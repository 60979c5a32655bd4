/*
 * Shows the free webtoon list in a two-column grid with paged loading, pull-to-refresh and a
 * back-to-top arrow. A full load (loadComics) fetches the first response, caches it in
 * AppController and hands it to showFreeList, which builds or updates the adapter, sets the grid
 * spans and attaches the endless-scroll listener. That listener calls loadNextPage, which advances
 * page and itemOffset and fetches further batches through loadPage, appending them to the adapter.
 * The sort lives in sortType and in per-user preferences, and a sort change, a swipe or
 * stopRefresh resets paging and reloads from the start. scrollOffset is shared by the scroll
 * listener and the arrow handlers.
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
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonGenreModel2;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonFreeAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeWebtoonFragment extends SwipeRefreshFragment
{
    /**
     * Running sum of the vertical scroll deltas since the list was last at the top; zero means the
     * top is showing and the arrow is hidden.
     */
    private int scrollOffset;
    private RecyclerView recyclerView;
    private RelativeLayout topArrowLayout;

    private WebtoonFreeAdapter adapter;
    private WebtoonGenreModel2 model;
    private WebtoonBaseFragment tabListener;
    private RenewMainActivity mainActivity;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Current sort key; starts as Globals.recent and is replaced from preferences in cancelRefresh
     * or by the adapter's sort picker.
     */
    private String sortType;

    public FreeWebtoonFragment()
    {
        this.scrollOffset = 0;
        this.sortType = Globals.recent;
    }

    /**
     * Inflates the layout and wires the refresh listener, list and arrow; the list is filled
     * later, from onResume or a refresh, once data arrives.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.renewal_webtoon_free_renew_fragment, viewGroup, false);
        this.initSwipeRefresh(inflate, this.refreshListener);
        this.findRecyclerView(inflate);
        this.bindTopArrow(inflate);
        return inflate;
    }

    private void findRecyclerView(final View view) {
        this.recyclerView = (RecyclerView)view.findViewById(IdResources.recyclerview_free_comic_list);
    }

    /**
     * Tapping the arrow jumps to the first item and zeroes scrollOffset, so the next scroll counts
     * from the top again.
     */
    private void bindTopArrow(final View view) {
        (this.topArrowLayout = (RelativeLayout)view.findViewById(IdResources.layout_arrow_top)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                FreeWebtoonFragment.this.scrollOffset = 0;
                FreeWebtoonFragment.this.topArrowLayout.setVisibility(View.GONE);
                FreeWebtoonFragment.this.recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * True from the start of a full load until its callback runs, whatever the outcome;
     * cancelRefresh does nothing while it is set, and paged loads never touch it.
     */
    private boolean loading = false;
    /**
     * Full reload: shows the progress overlay, stops the current adapter's banner scroll and
     * requests the first result set for the given sort. On success the parsed response is cached
     * in AppController, which loadNextPage, loadPage and onResume check, and is passed to
     * showFreeList; a null response, a false result flag or a parse error only hides the overlay.
     */
    private void loadComics(final String sort) {
        loading = true;
        this.showOverlay(R.layout.progress_content, this.mainActivity.getString(R.string.msg_refresh_comic_items), this.mainActivity);
        this.clearAdapter();
        (this.model = new WebtoonGenreModel2()).loadGenre(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(final int n, final JSONObject jsonObject) {
                loading = false;
                if (jsonObject == null) {
                    FreeWebtoonFragment.this.hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        final WebtoonFreeResponseVO freeResponse = JsonMapper.parseObject(jsonObject.toString(), WebtoonFreeResponseVO.class);
                        AppController.getInstance().setFreeResponse(freeResponse);
                        FreeWebtoonFragment.this.showFreeList(freeResponse, sort);
                    }
                    else {
                        FreeWebtoonFragment.this.hideOverlay();
                    }
                }
                catch (JSONException ex) {
                    System.out.println(ex.getLocalizedMessage());
                    FreeWebtoonFragment.this.hideOverlay();
                }
            }
        }, sort);
    }

    /**
     * page holds the start position sent with the next paged request and itemOffset the position
     * of the last item requested so far; 0 and 17 are the values for the first batch.
     */
    private int page = 0;
    private int itemOffset = 17;
    /**
     * A non-zero pageNo, or page 0 when a first response is already cached, fetches one batch and
     * appends it to both the cached list and the adapter, passing true only for page 0; page 0
     * with nothing cached falls back to loadComics.
     */
    private void loadPage(final int pageNo, final String sort) {
        if (pageNo != 0 || AppController.getInstance().getFreeResponse() != null) {
            this.showOverlay(R.layout.progress_content, this.mainActivity.getString(R.string.msg_refresh_comic_items), this.mainActivity);
            (this.model = new WebtoonGenreModel2()).loadGenrePage(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(final int n, final JSONObject jsonObject) {
                    if (jsonObject == null) {
                        FreeWebtoonFragment.this.hideOverlay();
                        return;
                    }
                    try {
                        if (jsonObject.getBoolean("result")) {
                            final WebtoonFreeResponseVO freeResponseVO = JsonMapper.parseObject(jsonObject.toString(), WebtoonFreeResponseVO.class);
                            if (pageNo == 0) {
                                AppController.getInstance().addWebtoonFreeComics(freeResponseVO.getData().getFreeComicItem(), true);
                                FreeWebtoonFragment.this.appendComics(freeResponseVO.getData().getFreeComicItem(), true);
                            }
                            else {
                                AppController.getInstance().addWebtoonFreeComics(freeResponseVO.getData().getFreeComicItem(), false);
                                FreeWebtoonFragment.this.appendComics(freeResponseVO.getData().getFreeComicItem(), false);
                            }
                        }
                        else {
                            FreeWebtoonFragment.this.hideOverlay();
                        }
                    }
                    catch (JSONException ex) {
                        System.out.println(ex.getLocalizedMessage());
                        FreeWebtoonFragment.this.hideOverlay();
                    }
                }
            }, pageNo, sort);
            return;
        }
        this.loadComics(sort);
    }

    private void loadNextPage(final String s) {
        // the next request starts right after the items loaded so far
        this.page = this.itemOffset + 1;
        // With the starting values the first call requests from 18 and moves itemOffset to 35; the
        // next requests from 36 and moves it to 53, so each batch spans 18 items.
        this.itemOffset += 18;
        // Without a cached first response there is nothing to append to, so paging restarts with a
        // full reload.
        if (AppController.getInstance().getFreeResponse() == null) {
            this.resetPaging();
            this.loadComics(s);
            return;
        }
        this.loadPage(this.page, s);
    }

    /**
     * Puts page and itemOffset back to their starting values and resets the scroll listener's own
     * state; nothing changes until showFreeList has created that listener.
     */
    private void resetPaging() {
        if (this.endlessScrollListener != null) {
            this.endlessScrollListener.reset();
            this.page = 0;
            this.itemOffset = 17;
        }
    }

    /**
     * Runs after each successful full load. It reuses the adapter when one exists by replacing its
     * data, otherwise creates it with the sort the data was loaded with.
     */
    private void showFreeList(final WebtoonFreeResponseVO webtoonFreeResponseVO, final String s) {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext()));
        this.recyclerView.setNestedScrollingEnabled(false);
        if (this.adapter != null) {
            this.adapter.setResponse(webtoonFreeResponseVO);
        }
        else {
            this.adapter = new WebtoonFreeAdapter(this.mainActivity, this, webtoonFreeResponseVO, s, this.tabListener, this.mainActivity.getSupportFragmentManager());
        }
        this.adapter.setSortListener(new WebtoonFreeAdapter.SortChangeListener() {
            @Override
            public void onSortChanged(final String sortType) {
                // Preferences are keyed by the user index when logged in and by "0" otherwise,
                // matching the key read in cancelRefresh; the new sort is saved, paging is reset
                // and the list reloads from the start.
                final String s = "" + (AppController.getUserData().isLogin() ? Integer.valueOf(AppController.getUserData().getIndex()) : "0");
                FreeWebtoonFragment.this.sortType = sortType;
                ConfigStore.getInstance().putStringInPrefs(s, "pref_free_sort", FreeWebtoonFragment.this.sortType);
                FreeWebtoonFragment.this.resetPaging();
                FreeWebtoonFragment.this.loadComics(FreeWebtoonFragment.this.sortType);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        ((androidx.recyclerview.widget.SimpleItemAnimator)this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Two columns: positions 0 and 1 and the position equal to the adapter's visible item
        // count span both, while every other item takes one. With a visible count of 20, items 2
        // to 19 sit two per row and item 20 is full width.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.recyclerView.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int n) {
                if (n == 0 || 1 == n || n == FreeWebtoonFragment.this.adapter.getVisibleItemCount()) {
                    return 2;
                }
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // The previous listener is removed first so that, after repeated full loads, only one
        // listener per list can trigger loadNextPage.
        if (this.endlessScrollListener != null) {
            this.recyclerView.removeOnScrollListener(this.endlessScrollListener);
        }
        this.recyclerView.addOnScrollListener(this.endlessScrollListener = new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the sum returns to zero at the top and the
                // arrow disappears there.
                FreeWebtoonFragment.this.scrollOffset += dy;
                if (FreeWebtoonFragment.this.scrollOffset == 0) {
                    FreeWebtoonFragment.this.topArrowLayout.setVisibility(View.GONE);
                }
                else {
                    FreeWebtoonFragment.this.topArrowLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore(final int n, final int n2, final RecyclerView recyclerView) {
                // Uses the sort captured when this listener was made; a sort change reloads
                // through showFreeList, which replaces the listener with one holding the new sort.
                FreeWebtoonFragment.this.loadNextPage(s);
            }
        });
        this.hideOverlay();
    }

    /**
     * Restarts paging and reloads with the sort currently held, then calls the base
     * implementation.
     */
    @Override
    public void stopRefresh() {
        this.resetPaging();
        this.loadComics(this.sortType);
        super.stopRefresh();
    }

    /**
     * Reloads the list with the user's stored sort. It is skipped while a full load is pending or
     * when the fragment is not attached, since the load needs mainActivity for the overlay and
     * strings.
     */
    @Override
    public void cancelRefresh() {
        if (this.loading) {
            return;
        }
        if (!super.isAdded()) {
            return;
        }
        final String s = "" + (AppController.getUserData().isLogin() ? Integer.valueOf(AppController.getUserData().getIndex()) : "0");
        String stringFromPrefs;
        // An empty stored value is replaced by Globals.recent, which is also saved so later reads
        // find it.
        if ("".equals(stringFromPrefs = ConfigStore.getInstance().getStringFromPrefs(s, "pref_free_sort"))) {
            ConfigStore.getInstance().putStringInPrefs(s, "pref_free_sort", stringFromPrefs = Globals.recent);
        }
        this.sortType = stringFromPrefs;
        this.loadComics(stringFromPrefs);
        super.cancelRefresh();
    }

    @Override
    public void onResume() {
        // mainActivity is taken from AppController when setMainActivity has not supplied it.
        if (this.mainActivity == null) {
            this.mainActivity = AppController.getInstance().getRenewMainActivity();
        }
        // Loads only when no response is cached yet and the activity is on tab 2 with sub-tab 0;
        // otherwise the existing list is kept.
        if (AppController.getInstance().getFreeResponse() == null && 2 == this.mainActivity.getCurrentTab() && this.mainActivity.getBookshelfSubTab() == 0) {
            this.cancelRefresh();
        }
        super.onResume();
    }

    private void appendComics(final ArrayList<ComicItemVO> list, final boolean b) {
        // An empty batch just hides the overlay. The flag goes to the adapter unchanged: true for
        // the batch at page 0 and false for later ones.
        if (list.size() == 0) {
            this.hideOverlay();
            return;
        }
        this.adapter.addComics(list, b);
        this.hideOverlay();
    }

    /**
     * Does nothing before onCreateView has found the list; the offset and arrow are reset only
     * once the arrow has been bound.
     */
    public void scrollToTop() {
        if (this.recyclerView == null) {
            return;
        }
        this.recyclerView.scrollToPosition(0);
        if (this.topArrowLayout == null) {
            return;
        }
        this.scrollOffset = 0;
        this.topArrowLayout.setVisibility(View.GONE);
    }

    public void setMainActivity(final RenewMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setTabListener(final WebtoonBaseFragment tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Pull-to-refresh hides the spinner at once, resets paging and reloads through cancelRefresh,
     * so a pull made while a full load is pending is ignored.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            FreeWebtoonFragment.this.swipeRefresh.setRefreshing(false);
            FreeWebtoonFragment.this.resetPaging();
            FreeWebtoonFragment.this.cancelRefresh();
        }
    };

    /**
     * Stops the adapter's banner scrolling before the list is reloaded; does nothing before the
     * first adapter exists.
     */
    public void clearAdapter() {
        if (this.adapter != null)
            this.adapter.stopBannerScroll();
    }
}
