/*
 * Shows a two-column grid of event comics inside the quick menu and floats a lottery banner over
 * it. cancelRefresh, reached from a swipe or from onResume, calls requestEvents. That shows a
 * progress overlay and, when the response's "result" is true, parses the body into eventResponse
 * and rebuilds the adapter, grid and scroll listener in setupList. The adapter's sort callback
 * feeds a new type back into requestEvents. A null quickMenu makes onResume finish the current
 * activity and return, so setQuickMenu has to run first. scrollOffset is shared by the scroll
 * listener, the top arrow and scrollToTop, and decides whether the arrow shows.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.content.DialogInterface;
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
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.NewComicsRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.ComicListSortVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.quick.genre.QuickEventAdapter;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.renewal.main.view.EventPopupView;
import com.belnerix.bomtoon.lib.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event list tab of the quick menu. Every fetch or type change rebuilds the whole list, and no
 * paging is done here. Each onResume call also replaces the lottery banner.
 */
public class QuickEventFragment extends SwipeRefreshFragment {

    /**
     * Host activity, set through setQuickMenu; the adapter, overlays, lottery calls and tab
     * refresh all go through it.
     */
    private QuickMenuActivity quickMenu;
    private RelativeLayout topArrowLayout;

    private ComicListRequest eventModel;
    /**
     * Last parsed list response. It is null until the first successful fetch, and null again after
     * clearEventResponse, which lets onResume start a new load.
     */
    private ComicListSortVO eventResponse;
    private RecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    private QuickEventAdapter eventAdapter;
    /**
     * Sort type sent with every fetch. It starts as the all filter and is changed only by the
     * adapter's sort callback.
     */
    private String eventType = Globals.filterAll;
    /**
     * Banner currently added to rootLayout, or null when there is none.
     */
    private EventPopupView eventBanner;
    private RelativeLayout rootLayout;

    private boolean loading5 = false;
    /**
     * Running sum of vertical scroll deltas in pixels; zero means the list is back where the sum
     * was last reset.
     */
    private int scrollOffset = 0;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner is stopped at once; requestEvents shows its own progress overlay
            // for the reload.
            swipeRefresh.setRefreshing(false);
            cancelRefresh();
        }
    };

    /**
     * Runs on each successful fetch. It builds a fresh adapter from the eventResponse field and
     * the current eventType, replacing the previous adapter, and finally removes the overlay shown
     * by requestEvents.
     */
    private void setupList(ComicListSortVO response) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(true);

        eventAdapter = new QuickEventAdapter(quickMenu, QuickEventFragment.this, quickMenu.getSupportFragmentManager(), eventResponse, eventType);
        eventAdapter.setListener(new QuickEventAdapter.QuickEventListener() {
            // A tapped sort is stored and passed to the current adapter, then refetched; the
            // refetch replaces this adapter in setupList.
            @Override public void onSortChanged(String type) {
                eventType = type;
                eventAdapter.setSortType(eventType);
                requestEvents(eventType);
            }
        });
        recyclerView.setAdapter(eventAdapter);

        // Two columns: ordinary items sit side by side, e.g. positions 2 and 3 share a row, while
        // the rows picked in getSpanSize stretch across both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first two rows and the adapter's full-span row take both columns
                if(position == 0|| position == 1|| position == eventAdapter.getFooterPosition()) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        scrollListener = new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so down 300
                // then up 300 brings the sum back to 0 and hides the arrow.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    topArrowLayout.setVisibility(View.GONE);
                } else {
                    topArrowLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore(int page, int total, RecyclerView recyclerView) {

            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        hideOverlay();
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
        rootLayout = (RelativeLayout) view.findViewById(IdResources.layout_root);
    }

    private void requestEvents(String event_type) {
        // fetchSorted takes the list URL first and the event type as its sort.
        String sortType = Globals.getInstance().waitFreeComicsList();
        // The overlay stays until a hideOverlay call below or the one in setupList; every exit
        // path of the callback removes it.
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), quickMenu);
        eventModel = new ComicListRequest();
        eventModel.fetchSorted(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                // A null body leaves the current adapter and eventResponse as they were.
                if (json == null) {
                    hideOverlay();
                    return;
                }

                try {
                    // getBoolean throws JSONException when "result" is missing or not a boolean,
                    // which lands in the catch below.
                    if (json.getBoolean("result")) {
                        String jsonString = json.toString();
                        eventResponse = JsonMapper.parseObject(jsonString, ComicListSortVO.class);
                        setupList(eventResponse);
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, sortType, event_type);
    }

    private void bindTopArrow(View view) {
        topArrowLayout = (RelativeLayout) view.findViewById(IdResources.layout_arrow_top);
        topArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sum is cleared by hand because the jump does not come back through
                // onScrolled as a dy; without the reset the arrow would reappear on the next small
                // scroll.
                scrollOffset = 0;
                topArrowLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public void onResume() {
        // Without a host activity nothing can be loaded, so the current activity is finished;
        // super.onResume still runs before returning.
        if(quickMenu == null) {
            if(AppController.getInstance().getCurrentActivity() != null) {
                AppController.getInstance().getCurrentActivity().finish();
            }
            super.onResume();
            return;
        }
        // A first load happens only when nothing is held yet and the event tab (index 0) is the
        // activity's start tab. With no adapter it fetches directly; otherwise it asks the
        // activity to refresh tab 0.
        if(eventResponse == null && quickMenu.getStartIndex() == 0) {
            if (eventAdapter == null) {
                cancelRefresh();
            } else {
                quickMenu.refreshTab(0);
            }
        }
        super.onResume();

        // A banner left from an earlier resume is detached and emptied before a new lottery
        // request, so resumes do not stack banners.
        if(eventBanner != null) {
            eventBanner.setVisibility(View.GONE);
            eventBanner.removeAllViews();
            eventBanner = null;
        }

        // onFailure is empty, so a failed lottery load simply leaves no banner.
        quickMenu.loadEventLottery(NewComicsRequest.episodeKind, new BaseActivity.LotteryCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(final EventLotteryVO result) {
                eventBanner = new EventPopupView(quickMenu, result.getImage(), new EventPopupView.EventBannerListener() {
                    @Override public void onBannerClick() {
                        showOverlay(R.layout.progress_content, quickMenu.getResources().getString(R.string.msg_event), quickMenu);
                        quickMenu.loadEventLotteryResult(result.getUrl(), new BaseActivity.LotteryResultCallback() {
                            @Override
                            public void onSuccess(EventLotteryResultVO result) {
                                hideOverlay();
                                // The server message may hold literal backslash-n pairs; they
                                // become real line breaks before being formatted into the default
                                // resource string. Confirming the dialog hides the banner but
                                // keeps it attached.
                                AppUtil.showConfirmDialog(quickMenu, String.format(quickMenu.getResources().getString(R.string.resource_default),
                                        result.getWinnerMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (eventBanner != null) eventBanner.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO result) {
                                hideOverlay();
                                // With a null result or a null message, only the overlay is
                                // removed and no dialog is shown.
                                if (result != null) {
                                    if (result.getMessage() != null) {
                                        AppUtil.showConfirmDialog(quickMenu, String.format(quickMenu.getResources().getString(R.string.resource_default),
                                                result.getMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (eventBanner != null) eventBanner.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Margins come from AppUtil's random width and height helpers, so the banner's
                // place inside rootLayout varies on each resume.
                params.leftMargin = AppUtil.getRandomWidth(quickMenu);
                params.topMargin = AppUtil.getRandomHeight(quickMenu);

                eventBanner.setLayoutParams(params);
                rootLayout.addView(eventBanner);
            }
        });
    }

    @Override
    public void cancelRefresh() {
        // Skips while loading5 is set. When isAdded() is false nothing is requested and the super call
        // is skipped too.
        if (loading5) {
            return;
        }
        if(!isAdded()){
            return;
        }
        requestEvents(eventType);
        super.cancelRefresh();
    }

    public ComicListSortVO getEventResponse() {
        return eventResponse;
    }

    /**
     * Dropping the response makes the next onResume reload, provided the event tab is the start
     * tab.
     */
    public void clearEventResponse() {
        if(eventResponse != null) {
            eventResponse = null;
        }
    }

    public void setQuickMenu(QuickMenuActivity quickMenu) {
        this.quickMenu = quickMenu;
    }

    /**
     * Does nothing before the views exist. If the arrow is not bound yet, it still scrolls but
     * leaves scrollOffset alone.
     */
    public void scrollToTop() {
        if(recyclerView == null) {
            return;
        }

        recyclerView.scrollToPosition(0);

        if(topArrowLayout == null) {
            return;
        }

        scrollOffset = 0;
        topArrowLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only builds and binds the view; the first fetch comes from onResume or a swipe.
        View view = inflater.inflate(R.layout.renewal_fragment_genre, container, false);

        initSwipeRefresh(view, refreshListener);
        bindViews(view);
        bindTopArrow(view);

        return view;
    }
}
