/*
 * Shows a weekday-filtered list of comics in a two-column grid and loads more items as the user
 * scrolls. A full load through loadWeekly caches the parsed response in AppController and rebuilds
 * the adapter, layout manager and scroll listener in showWeeklyList. Later page loads through
 * loadWeeklyPage only replace or append adapter items. While the cached response is null, any
 * first-page request or scroll paging falls back to a full load. Weekday taps from the adapter,
 * swipe-to-refresh and stopRefresh lead into these two loaders, as does onResume in one case, and
 * they share and reset the page, pageSize and scrollOffset fields.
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
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonWeeklyResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonWeeklyModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonWeeklyAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주요 기능
 * 1. 요일별 선택 기능
 * 2. 코믹스(만화) 정보 표시 기능
 * 3. 마지막 페이지 도달 기능
 * 4. 상단 이동 기능
 */

public class WeeklyFragment extends SwipeRefreshFragment {
     /**
      * Sent with every load request; the adapter's weekday taps and setWeekday change it.
      */
     private String weekday;                            // 요일(전체, 월, 화, 수...)
     private WebtoonWeeklyModel model;
     private RenewMainActivity activity;
     private WebtoonWeeklyAdapter adapter;
     private EndlessScrollListener scrollListener;      // 페이지 스크롤 확장을 위한 리스너
     private RecyclerView recyclerView;                 // recycler_view
     private RelativeLayout arrowTopLayout;             // layout_arrow_top

     /**
      * Start offset sent with page requests. loadNextPage steps it by 20, so it is not a page
      * index.
      */
     private int page;                                  // load페이지
     /**
      * End offset of the current window; loadNextPage derives the next start as pageSize + 1.
      */
     private int pageSize;
     /**
      * Running sum of every dy the scroll listener sees; zero is taken as the top, which hides the
      * arrow.
      */
     private int scrollOffset;
     /**
      * Set only by loadWeekly and cleared when its callback runs. Page loads leave it untouched,
      * so cancelRefresh can still start a full load while a page load is running.
      */
     private boolean loading16;                         // 만화 정보를 가져오고 있냐? 아니냐?

     private WebtoonBaseFragment presenter;

     public WeeklyFragment() {                          // 생성자 메서드
          super();
          // Monday is the filter until a tap or setWeekday changes it.
          weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType();   // Mon, Tues, Wed.....
          loading16 = false;
          scrollOffset = 0;
          page = 0;
          pageSize = 19;
     }

     /**
      * 서버로부터 만화 리스트를 가져왔다면 만화를 표시한다.
      * @param result
      */
     private void showWeeklyList(WebtoonWeeklyResponseVO result) {
          recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
          recyclerView.setNestedScrollingEnabled(false);

          // A new adapter is built on every full load, so items from earlier pages are dropped and
          // this response becomes the starting content.
          adapter = new WebtoonWeeklyAdapter(activity, this
                  , activity.getSupportFragmentManager(), result, weekday, presenter);
          // Each handler sets weekday first so the request and later paging use the new day. The
          // request gets a literal 0, so resetting the counters afterwards does not change it.
          adapter.setWeekListener(new WebtoonWeeklyAdapter.WeekSelectionListener() {
               @Override
               public void onTuesdaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Tues.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onAllSelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.All.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onSundaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sun.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onTenDaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Ten.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onFridaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Fri.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onMondaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onThursdaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Thu.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onSaturdaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sat.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }

               @Override
               public void onWednesdaySelected() {
                    weekday = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Wed.getType();
                    loadWeeklyPage(weekday, 0);
                    resetPaging();
               }
          });
          recyclerView.setAdapter(adapter);

          GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(),2);
          layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
               @Override
               public int getSpanSize(int position) {
                    // Positions 0 and 1, and the position equal to getContentCount(), fill a whole
                    // row; every other item takes one of the two columns. With a content count of
                    // 12, positions 0, 1 and 12 are full width and positions 2 to 11 sit two per
                    // row.
                    if(position != 0 && position != 1 && position != adapter.getContentCount()) return 1;
                    else return 2;
               }
          });
          recyclerView.setLayoutManager(layoutManager);

          // showWeeklyList runs on every full load. If the old listener were not removed, both
          // listeners would fire and request the next page twice.
          if(scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
          scrollListener = new EndlessScrollListener(layoutManager) {
               @Override
               public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // The listener's own page count is ignored; the fragment's page and pageSize
                    // fields drive the request.
                    loadNextPage();
               }

               @Override
               public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    scrollOffset += dy;
                    if(scrollOffset == 0) arrowTopLayout.setVisibility(View.GONE);
                    else arrowTopLayout.setVisibility(View.VISIBLE);
               }
          };
          recyclerView.addOnScrollListener(scrollListener);
          hideOverlay();
     }

     /**
      * recycler_view 바인딩
      * @param rootView
      */
     private void bindRecyclerView(View rootView) {
          this.recyclerView = rootView.findViewById(IdResources.recycler_view);
     }

     /**
      * 만화 리스트를 가져온다.
      * @param weekday
      */
     private void loadWeekly(String weekday) {
          // Marks a full load so cancelRefresh won't start a second one before this callback runs.
          loading16 = true;
          showOverlay(R.layout.progress_content,
                  activity.getString(R.string.msg_refresh_comic_items), activity);
          model = new WebtoonWeeklyModel();
          model.loadWeek(new JsonResponseHandler.ResultCallback() {
               @Override
               public void onResult(int statusCode, JSONObject result) {
                    // Cleared before any check, so every exit path, including null, failed and
                    // unparsable results, allows the next full load.
                    loading16 = false;
                    if(result == null) {
                         hideOverlay();
                         return;
                    }
                    try {
                         boolean success = result.getBoolean("result");
                         if(!success) {
                              hideOverlay();
                              return;
                         }
                         WebtoonWeeklyResponseVO response = JsonMapper.parseObject(result.toString()
                                 , WebtoonWeeklyResponseVO.class);
                         // Caching the response sends later first-page and paging requests to
                         // loadWeekPage instead of a full reload.
                         AppController.getInstance().setWeeklyResponse(response);
                         // showWeeklyList hides the overlay once the new list is in place.
                         showWeeklyList(response);
                    } catch(JSONException jsone){
                         System.out.println(jsone.getLocalizedMessage());
                         hideOverlay();
                    }
               }
          }, weekday);
     }

     private void loadWeeklyPage(String weekday, final int page) {
          // Without a cached response there is nothing to page onto, so the first page becomes a
          // full load that also rebuilds the adapter.
          if (page == 0 && AppController.getInstance().getWeeklyResponse() == null) {
               loadWeekly(weekday);
               return;
          }
          showOverlay(R.layout.progress_content,
                  activity.getString(R.string.msg_refresh_comic_items), activity);

          model = new WebtoonWeeklyModel();
          model.loadWeekPage(new JsonResponseHandler.ResultCallback() {
               @Override
               public void onResult(int statusCode, JSONObject result) {
                    if(result == null) {
                         hideOverlay();
                         return;
                    }
                    try {
                         boolean success = result.getBoolean("result");

                         if(!success) {
                              hideOverlay();
                              return;
                         }

                         WebtoonWeeklyResponseVO response = JsonMapper.parseObject(result.toString()
                                 , WebtoonWeeklyResponseVO.class);

                         // Page 0 replaces both the cached and the shown items (clear is true);
                         // any later page appends to them.
                         if (page == 0) {
                              AppController.getInstance().addWeeklyComics(response.getData()
                                      .getWeeklyComicItem(),true);
                              appendItems(response.getData().getWeeklyComicItem(), true);
                         } else {
                              AppController.getInstance().addWeeklyComics(response.getData()
                                      .getWeeklyComicItem(),false);
                              appendItems(response.getData().getWeeklyComicItem(), false);
                         }
                    } catch(JSONException jsone){
                         System.out.println(jsone.getLocalizedMessage());
                         hideOverlay();
                    }
               }
          }, weekday, page);
     }

     private void loadNextPage() {
          // Trace: from page 0 and pageSize 19 this gives page 20 and pageSize 39, then page 40
          // and pageSize 59, so each request starts one past the previous end.
          page = pageSize + 1;
          pageSize = page + 19;

          // If the cache has been cleared, paging restarts from a full load with the counters back
          // at 0 and 19.
          if(AppController.getInstance().getWeeklyResponse() == null) {
               resetPaging();
               loadWeekly(weekday);
               return;
          }

          loadWeeklyPage(weekday, page);
     }

     private void resetPaging() {
          // The counters go back to 0 and 19 only when a scroll listener exists, which is after
          // the first showWeeklyList.
          if(scrollListener != null) {
               scrollListener.reset();
               page = 0;
               pageSize = 19;
          }

     }

     private void bindArrowTop(View rootView) {
          arrowTopLayout = rootView.findViewById(IdResources.layout_arrow_top);
          arrowTopLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // scrollOffset is zeroed here because it is a running total of dy values, and
                    // after the jump it would no longer match the top position.
                    scrollOffset = 0;
                    arrowTopLayout.setVisibility(View.GONE);
                    recyclerView.scrollToPosition(0);
               }
          });
     }

     private void appendItems(ArrayList<ComicItemVO> items, boolean clear) {
          adapter.setComicItems(items, clear);
          hideOverlay();
     }

     @Override
     public void onResume() {
          // activity is normally given through setActivity; this fallback covers resuming before
          // it was set.
          if(activity == null) activity = AppController.getInstance().getRenewMainActivity();
          // With no cached response, and only when getCurrentTab() returns 2 and
          // getBookshelfSubTab() returns 1, resuming starts a full load through cancelRefresh.
          if(AppController.getInstance().getWeeklyResponse() == null &&
                  activity.getCurrentTab() == 2 && activity.getBookshelfSubTab() == 1) cancelRefresh();
          super.onResume();
     }

     @Override
     public void stopRefresh() {
          // The counters are reset before the reload, so paging after it starts again from offset
          // 20.
          resetPaging();
          loadWeekly(weekday);
          super.stopRefresh();
     }

     SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
               // The spinner stops at once; the progress overlay from loadWeekly shows the reload
               // instead.
               swipeRefresh.setRefreshing(false);
               resetPaging();
               cancelRefresh();
          }
     };

     @Override
     public void cancelRefresh() {
          // Nothing is reloaded while a full load is running or when isAdded() returns false.
          if(loading16) return;
          if(!isAdded()) return;
          loadWeekly(weekday);
          // Reached only when a full load has just been started.
          super.cancelRefresh();
     }

     public void setActivity(RenewMainActivity activity) {
          this.activity = activity;
     }

     public void setPresenter(WebtoonBaseFragment presenter) {
          this.presenter = presenter;
     }

     /**
      * Only stores the day; the next load request uses it.
      */
     public void setWeekday(String day) {
          this.weekday = day;
     }

     public void scrollToTop() {
          // Guards calls made before onCreateView has bound the views.
          if(recyclerView == null) return;

          recyclerView.scrollToPosition(0);

          if(arrowTopLayout == null) return;

          scrollOffset = 0;
          arrowTopLayout.setVisibility(View.GONE);
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
          View rootView = inflater.inflate(R.layout.renewal_fragment_weekly, container, false);
          // refreshListener is a field initializer, so it already exists when onCreateView runs.
          // No data is loaded here; loading starts from onResume, stopRefresh or a refresh
          // gesture.
          initSwipeRefresh(rootView, refreshListener);
          bindRecyclerView(rootView);
          bindArrowTop(rootView);
          return rootView;
     }
}
