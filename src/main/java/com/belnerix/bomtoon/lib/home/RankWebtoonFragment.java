/*
 * Shows the webtoon ranking list with a sort picker, pull-to-refresh and a back-to-top arrow.
 * cancelRefresh chooses the sort, either a one-off default or the user's stored preference, and
 * calls loadRankList, which fetches the ranking, caches it in AppController and builds a fresh
 * adapter in showRankList. A sort picked in the adapter goes through loadRankListBySort instead,
 * which updates the existing adapter in place. The loading flag keeps cancelRefresh from starting
 * a second load while one is pending, and scrollOffset is shared by the scroll listener and the
 * arrow handlers.
 */
package com.belnerix.bomtoon.lib.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRankResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonTypeModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonRankAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class RankWebtoonFragment extends SwipeRefreshFragment
{
    /**
     * Sort key sent with rank requests; starts as Globals.codeNinetyNine and is replaced in
     * cancelRefresh or when the adapter reports a selection.
     */
    private String sortType;
    private int scrollOffset;
    private RecyclerView recyclerView;
    private RelativeLayout topArrowLayout;

    private WebtoonTypeModel model;
    private WebtoonRankAdapter adapter;
    private WebtoonBaseFragment listener;

    private RenewMainActivity mainActivity;
    /**
     * When set, the next cancelRefresh loads with Globals.codeTwo instead of the stored preference
     * and then clears the flag, so the override applies once.
     */
    private boolean useDefaultSort;

    public RankWebtoonFragment() {
        this.loading = false;
        this.scrollOffset = 0;
        this.sortType = Globals.codeNinetyNine;
        this.useDefaultSort = false;
    }

    /**
     * Arms or disarms the one-time default sort used by the next cancelRefresh.
     */
    public void setUseDefaultSort(final String sortType, final boolean useDefaultSort) {
        this.useDefaultSort = useDefaultSort;
    }

    /**
     * Builds a new adapter around the response on every full load, using the current sortType, and
     * routes the adapter's sort selections to loadRankListBySort.
     */
    private void showRankList(final WebtoonRankResponseVO webtoonRankResponseVO) {
        this.hideOverlay();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext()));
        this.recyclerView.setNestedScrollingEnabled(false);
        this.adapter = new WebtoonRankAdapter(this.mainActivity, this.listener, this.mainActivity.getSupportFragmentManager(), webtoonRankResponseVO, this.sortType);
        this.adapter.setSortListener(new WebtoonRankAdapter.SortListener() {
            @Override
            public void onSortSelected(final String s) {
                RankWebtoonFragment.this.sortType = s;
                RankWebtoonFragment.this.loadRankListBySort(s);
            }
        });
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.renewal_fragment_renewal_webtoon_rank, viewGroup, false);
        this.initSwipeRefresh(inflate, this.refreshListener);
        this.findRecyclerView(inflate);
        this.bindTopArrow(inflate);
        return inflate;
    }

    private void findRecyclerView(final View view) {
        this.recyclerView = (RecyclerView)view.findViewById(IdResources.recycler_view);
    }

    /**
     * Reload for a new sort that keeps the current adapter: the new response is cached in
     * AppController and pushed into the adapter, which is then redrawn as a whole.
     */
    private void loadRankListBySort(final String s) {
        this.loading = true;
        this.showOverlay(R.layout.progress_content, this.mainActivity.getString(R.string.msg_refresh_comic_items), this.mainActivity);
        (this.model = new WebtoonTypeModel()).loadRank(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(final int n, final JSONObject jsonObject) {
                RankWebtoonFragment.this.loading = false;
                if (jsonObject == null) {
                    RankWebtoonFragment.this.hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        final WebtoonRankResponseVO webtoonRankResponseVO = JsonMapper.parseObject(jsonObject.toString(), WebtoonRankResponseVO.class);
                        AppController.getInstance().setRankResponse(webtoonRankResponseVO);
                        if (RankWebtoonFragment.this.adapter == null) {
                            return;
                        }
                        RankWebtoonFragment.this.adapter.setRankResponse(webtoonRankResponseVO);
                        RankWebtoonFragment.this.adapter.notifyDataSetChanged();
                        RankWebtoonFragment.this.hideOverlay();
                    }
                    else {
                        RankWebtoonFragment.this.hideOverlay();
                    }
                }
                catch (JSONException ex) {
                    System.out.println(ex.getLocalizedMessage());
                    RankWebtoonFragment.this.hideOverlay();
                }
            }
        }, s);
    }

    /**
     * Full load: on success it caches the response in AppController, which onResume checks, and
     * rebuilds the list through showRankList; a null response, a false result flag or a parse
     * error just hides the overlay. loading is cleared as soon as the callback runs.
     */
    private void loadRankList(final String s) {
        this.loading = true;
        this.showOverlay(R.layout.progress_content, this.mainActivity.getString(R.string.msg_refresh_comic_items), this.mainActivity);
        (this.model = new WebtoonTypeModel()).loadRank(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(final int n, final JSONObject jsonObject) {
                loading = false;
                if (jsonObject == null) {
                    RankWebtoonFragment.this.hideOverlay();
                    return;
                }
                try {
                    if (jsonObject.getBoolean("result")) {
                        final WebtoonRankResponseVO rankResponse = JsonMapper.parseObject(jsonObject.toString(), WebtoonRankResponseVO.class);
                        AppController.getInstance().setRankResponse(rankResponse);
                        RankWebtoonFragment.this.showRankList(rankResponse);
                    }
                    else {
                        RankWebtoonFragment.this.hideOverlay();
                    }
                }
                catch (JSONException ex) {
                    System.out.println(ex.getLocalizedMessage());
                    RankWebtoonFragment.this.hideOverlay();
                }
            }
        }, s);
    }

    /**
     * Needs recyclerView, so onCreateView must find the list first. Tapping the arrow scrolls to
     * the first item and zeroes scrollOffset; the scroll listener sums vertical deltas, so the
     * arrow shows whenever the list is away from the top.
     */
    private void bindTopArrow(final View view) {
        (this.topArrowLayout = (RelativeLayout)view.findViewById(IdResources.layout_arrow_top)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                RankWebtoonFragment.this.scrollOffset = 0;
                RankWebtoonFragment.this.topArrowLayout.setVisibility(View.GONE);
                RankWebtoonFragment.this.recyclerView.scrollToPosition(0);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
                super.onScrolled(recyclerView, n, n2);
                RankWebtoonFragment.this.scrollOffset += n2;
                if (RankWebtoonFragment.this.scrollOffset == 0) {
                    RankWebtoonFragment.this.topArrowLayout.setVisibility(View.GONE);
                }
                else {
                    RankWebtoonFragment.this.topArrowLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Pull-to-refresh hides the spinner at once and reloads through cancelRefresh; this list has
     * no paging state to reset.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            RankWebtoonFragment.this.swipeRefresh.setRefreshing(false);
            RankWebtoonFragment.this.cancelRefresh();
        }
    };

    /**
     * Set while a load from either load method is pending; cancelRefresh does nothing while it is
     * true.
     */
    private boolean loading;


    @Override
    public void onResume() {
        // mainActivity is taken from AppController when setMainActivity has not supplied it.
        if (this.mainActivity == null) {
            this.mainActivity = AppController.getInstance().getRenewMainActivity();
        }
        // Loads only when no ranking is cached and the activity is on tab 2 with sub-tab 5.
        if (AppController.getInstance().getRankResponse() == null && this.mainActivity.getCurrentTab() == 2 && this.mainActivity.getBookshelfSubTab() == 5) {
            this.cancelRefresh();
        }
        super.onResume();
    }

    /**
     * Skipped while a load is pending or when the fragment is not attached, since the load needs
     * mainActivity for the overlay and strings.
     */
    @Override
    public void cancelRefresh() {
        if (this.loading) {
            return;
        }
        if (!super.isAdded()) {
            return;
        }
        if (this.useDefaultSort) {
            this.sortType = Globals.codeTwo;
            this.useDefaultSort = false;
            this.loadRankList(this.sortType);
        }
        else {
            // The preference key is the user index when logged in and "0" otherwise, the same
            // scheme the free list uses.
            final String s = "" + (AppController.getUserData().isLogin() ? Integer.valueOf(AppController.getUserData().getIndex()) : "0");
            this.loadRankList(this.sortType = ConfigStore.getInstance().getStringFromPrefs(s, "pref_rank_sort"));
        }
        super.cancelRefresh();
    }

    /**
     * Does nothing before the list is found; the offset and arrow are reset only once the arrow is
     * bound.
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

    public void setListener(final WebtoonBaseFragment listener) {
        this.listener = listener;
    }
}
