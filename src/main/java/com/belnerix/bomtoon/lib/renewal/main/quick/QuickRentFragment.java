/*
 * Shows rental comics in a two-column grid for one rent type at a time, and loads more items as
 * the user scrolls. cancelRefresh starts a full fetch through requestRentList, which sets
 * rentResponse and builds the list in setupList. The adapter's type buttons and the scroll
 * listener then go through requestRentPage, which merges pages into rentResponse and pushes them
 * to the adapter through appendItems. pageStart and pageSize hold the paging window: loadNextPage
 * advances it and resetScroll restores it. loading4 marks a full fetch in flight so cancelRefresh
 * does not start a second one.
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
import com.belnerix.bomtoon.lib.renewal.main.quick.genre.QuickRentAdapter;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRentResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonRentModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRentFragment extends SwipeRefreshFragment {

    /**
     * Host activity set by setQuickMenu; when it is null, onResume finishes the current activity
     * and skips the first load.
     */
    private QuickMenuActivity quickMenu;
    private RelativeLayout topArrowLayout;

    private WebtoonRentModel rentModel;
    /**
     * Full response from the last requestRentList. requestRentPage clears or extends its item list
     * in place, so it must be non-null by then; that holds because the buttons and scroll listener
     * exist only after setupList.
     */
    private WebtoonRentResponseVO rentResponse;
    private RecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    private QuickRentAdapter genreAdapter;
    /**
     * Type used by every fetch. It starts as Popular and is changed by the adapter buttons or
     * setRentType.
     */
    private String rentType = WebtoonRentModel.EnumQuickRentType.Popular.getType();

    /**
     * True from the start of requestRentList until its callback runs, whatever the response.
     */
    private boolean loading4 = false;
    private int scrollOffset = 0;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner stops at once, and the paging window is reset before the full
            // reload so paging starts again from offset 0.
            swipeRefresh.setRefreshing(false);
            resetScroll();
            cancelRefresh();
        }
    };

    /**
     * Offset of the most recent page request; 0 means the first page.
     */
    private int pageStart = 0;
    /**
     * Last index of the current window; 19 makes the first window items 0 to 19, twenty in all.
     */
    private int pageSize = 19;

    private void setupList(WebtoonRentResponseVO response) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(true);

        // Each full fetch builds a new adapter from the rentResponse field and the current
        // rentType.
        genreAdapter = new QuickRentAdapter(quickMenu, QuickRentFragment.this, quickMenu.getSupportFragmentManager(), rentResponse, rentType);
        genreAdapter.setListener(new QuickRentAdapter.RentActionListener() {
            // Each type button stores its type, reloads from offset 0 into the existing adapter
            // and restarts paging.
            @Override public void onPopularClick() {
                // 인기
                rentType = WebtoonRentModel.EnumQuickRentType.Popular.getType();
                requestRentPage(rentType,0);
                resetScroll();
            }

            @Override public void onRecentClick() {
                // 최신
                rentType = WebtoonRentModel.EnumQuickRentType.Recent.getType();
                requestRentPage(rentType,0);
                resetScroll();
            }

            @Override public void onCompleteClick() {
                // 완결
                rentType = WebtoonRentModel.EnumQuickRentType.Complete.getType();
                requestRentPage(rentType,0);
                resetScroll();
            }

            @Override public void onBlClick() {
                // BL
                rentType = WebtoonRentModel.EnumQuickRentType.Bl.getType();
                requestRentPage(rentType,0);
                resetScroll();
            }

            @Override public void onRomanceClick() {
                // 로맨스
                rentType = WebtoonRentModel.EnumQuickRentType.Rommance.getType();
                requestRentPage(rentType,0);
                resetScroll();
            }

            @Override public void onPublishClick() {
                rentType = WebtoonRentModel.EnumQuickRentType.Publish.getType();
                requestRentPage(rentType,0);
                resetScroll();
            }

            @Override public void onWeekClick() {
                rentType = WebtoonRentModel.EnumQuickRentType.Week.getType();
                requestRentPage(rentType,0);
                resetScroll();
            }
        });
        recyclerView.setAdapter(genreAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first row and the adapter's full-span row take both columns
                if(position==0 || position == genreAdapter.getRentItemCount()) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // The old listener is detached first, so only the newest one sums scroll offset and
        // triggers loadNextPage.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // dy is negative when scrolling up, so down 500 then up 500 returns the sum to 0
                // and hides the arrow.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    topArrowLayout.setVisibility(View.GONE);
                } else {
                    topArrowLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore(int page, int total, RecyclerView recyclerView) {
                // Each load-more event moves the window forward and requests the next page of the
                // current type.
                loadNextPage();
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        hideOverlay();
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
    }

    private void requestRentList(String type) {
        loading4 = true;
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());
        rentModel = new WebtoonRentModel();
        rentModel.fetchRentList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                loading4 = false;
                // loading4 is already cleared above, so after a null body the next swipe can
                // retry.
                if (json == null) {
                    hideOverlay();
                    return;
                }

                try {
                    // A JSONException from getBoolean ends in the catch below with the overlay
                    // removed.
                    if (json.getBoolean("result")) {
                        String jsonString = json.toString();
                        rentResponse = JsonMapper.parseObject(jsonString, WebtoonRentResponseVO.class);
                        setupList(rentResponse);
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

    private void requestRentPage(String type, int offset) {
        showOverlay(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), getActivity());
        rentModel = new WebtoonRentModel();
        rentModel.fetchRentListOffset(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                if (json == null) {
                    hideOverlay();
                    return;
                }

                try {
                    if (json.getBoolean("result")) {
                        String jsonString = json.toString();
                        WebtoonRentResponseVO result = JsonMapper.parseObject(jsonString, WebtoonRentResponseVO.class);
                        // Offset 0 replaces the held items with the new page and tells the adapter
                        // it is the first page; any other offset appends to both.
                        if(offset == 0) {
                            rentResponse.getData().getRentComicItem().clear();
                            rentResponse.getData().getRentComicItem().addAll(result.getData().getRentComicItem());
                            appendItems(result.getData().getRentComicItem(), true);
                        } else {
                            rentResponse.getData().getRentComicItem().addAll(result.getData().getRentComicItem());
                            appendItems(result.getData().getRentComicItem(), false);
                        }
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, offset, type);
    }

    private void loadNextPage() {
        // Move the paging window forward by 20 items
        pageStart = pageSize + 1;
        pageSize = pageSize + 20;

        requestRentPage(rentType, pageStart);
    }

    private void resetScroll() {
        if(scrollListener != null) {
            // The window is reset only when a listener exists; before the first setupList,
            // pageStart and pageSize keep their values.
            scrollListener.reset();
            pageStart = 0;
            pageSize = 19;
        }
    }

    private void bindTopArrow(View view) {
        topArrowLayout = (RelativeLayout) view.findViewById(IdResources.layout_arrow_top);
        topArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sum is cleared by hand because the jump does not report its distance as dy;
                // otherwise the arrow would return on the next small scroll.
                scrollOffset = 0;
                topArrowLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Passes the page to the adapter with isFirst true only for the offset 0 request, then removes
     * the overlay shown by requestRentPage.
     */
    private void appendItems(ArrayList<ComicItemVO> items, boolean isFirst) {
        genreAdapter.updateItems(items, isFirst);
        hideOverlay();
    }

    @Override
    public void onResume() {
        // A missing host finishes the current activity. The method goes on, and the null check
        // below then skips the load.
        if(quickMenu == null && AppController.getInstance().getCurrentActivity() != null) {
            AppController.getInstance().getCurrentActivity().finish();
        }
        // A first load happens only when nothing is held and the rent tab is the activity's start
        // tab. Without an adapter it fetches here; otherwise the activity refreshes the rent tab.
        if(rentResponse == null && quickMenu != null && QuickMenuActivity.getRentIndex() == quickMenu.getStartIndex()) {
            if (genreAdapter == null) {
                cancelRefresh();
            } else {
                quickMenu.refreshTab(QuickMenuActivity.getRentIndex());
            }
        }
        super.onResume();
    }

    @Override
    public void cancelRefresh() {
        // Skips while a full fetch runs. When isAdded() is false nothing is requested and the super call
        // is skipped too.
        if (loading4) {
            return;
        }
        if(!isAdded()){
            return;
        }
        // The full fetch uses the current rentType, including one stored by setRentType.
        requestRentList(rentType);
        super.cancelRefresh();
    }

    public WebtoonRentResponseVO getRentResponse() {
        return rentResponse;
    }

    /**
     * Dropping the response lets the next onResume reload, when the rent tab is the start tab.
     */
    public void clearRentResponse() {
        if(rentResponse != null) {
            rentResponse = null;
        }
    }

    public void setQuickMenu(QuickMenuActivity quickMenu) {
        this.quickMenu = quickMenu;
    }

    /**
     * Does nothing before the views exist. With no arrow bound yet, it scrolls but leaves
     * scrollOffset unchanged.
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

    /**
     * Only changes the type used by later fetches; nothing is requested here.
     */
    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and binds the view without fetching; the first load comes from onResume or a
        // swipe.
        View view = inflater.inflate(R.layout.renewal_fragment_genre, container, false);

        initSwipeRefresh(view, refreshListener);
        bindViews(view);
        bindTopArrow(view);

        return view;
    }
}
