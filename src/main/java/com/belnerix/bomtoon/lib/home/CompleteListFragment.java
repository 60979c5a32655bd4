/*
 * Shows the completed-comics list as a two-column grid that loads more pages as the user scrolls,
 * with pull-to-refresh and a back-to-top arrow. loadFirstPage fetches the full response, caches it
 * in AppController and builds the adapter, grid and scroll listener through showCompleteList.
 * Later pages come from requestPage with an offset worked out by loadMore, and updateItems adds
 * them to the adapter. Sort buttons in the adapter header change sortType and request offset 0
 * again. mainActivity must be set, by setMainActivity or by onResume, before any load, because
 * every load reads it for the overlay text.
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
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonCompleteResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonCompleteModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonCompleteAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteListFragment extends SwipeRefreshFragment
{
	private RecyclerView recyclerView;
	private WebtoonCompleteAdapter adapter;
	private EndlessScrollListener scrollListener;
	private RelativeLayout topArrowLayout;

	private WebtoonCompleteModel model;
	private RenewMainActivity mainActivity;
	private WebtoonBaseFragment listener;

	/**
	 * Sort code sent with every fetch. The adapter's header buttons switch it between the
	 * Recommend and Popular types, and loadMore reuses it for later pages.
	 */
	private int sortType = WebtoonCompleteModel.EnumWebtoonCompleteSort.Popular.getType();
	/**
	 * True from the start of loadFirstPage until its callback runs, so cancelRefresh will not
	 * start a second first-page load while one is pending; requestPage never sets it.
	 */
	private boolean loading11 = false;
	/**
	 * Running sum of vertical scroll deltas, used only to show or hide the top arrow; it is set
	 * back to 0 whenever the code scrolls to position 0.
	 */
	private int scrollOffset = 0;

	/**
	 * Pull-to-refresh stops the swipe spinner at once, because loadFirstPage shows progress
	 * through its overlay instead; cancelRefresh skips the reload if a first load is still
	 * running.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh() {
			swipeRefresh.setRefreshing(false);
			resetPaging();
			cancelRefresh();
		}
	};

	/**
	 * Paging window: loadedCount is the last item index covered and nextPage the offset of the
	 * next request. Starting from 19, the first loadMore asks for offset 20 and moves loadedCount
	 * to 39, the second asks for 40, then 60.
	 */
	private int nextPage = 0;
	private int loadedCount = 19;

	/**
	 * Rebuilds the whole list from a first-page response: a new adapter with the sort header, a
	 * two-column grid and a new endless-scroll listener, then it removes the loading overlay.
	 */
	private void showCompleteList(WebtoonCompleteResponseVO response, final int sort)
	{
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		recyclerView.setNestedScrollingEnabled(false);

		adapter = new WebtoonCompleteAdapter(mainActivity, this, mainActivity.getSupportFragmentManager(), response, sort);
		adapter.setSortListener(new WebtoonCompleteAdapter.SortClickListener()
		{
			@Override
			public void onRecommendClick() {
				sortType = WebtoonCompleteModel.EnumWebtoonCompleteSort.Recommend.getType();
				requestPage(sortType, 0);
				resetPaging();
			}

			@Override
			public void onPopularClick() {
				sortType = WebtoonCompleteModel.EnumWebtoonCompleteSort.Popular.getType();
				requestPage(sortType, 0);
				resetPaging();
			}
		});
		recyclerView.setAdapter(adapter);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position) {
				// The first two adapter positions and the footer fill both columns, and every
				// other comic takes one column, so comics sit two to a row.
				return position == 0 ||
						position == 1 ||
						position == adapter.getFooterPosition()
						? 2 : 1;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);

		// Removes the previous listener so repeated rebuilds don't stack listeners that would each
		// fire a load for one scroll.
		if (scrollListener != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		scrollListener = new EndlessScrollListener(gridLayoutManager)
		{
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
				scrollOffset += dy;

				// The arrow hides only when the summed offset is exactly zero, which is back at
				// the top.
				if(scrollOffset == 0){
					topArrowLayout.setVisibility(View.GONE);
				}
				else{
					topArrowLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
			{
				loadMore(sortType);
			}
		};

		recyclerView.addOnScrollListener(scrollListener);

		hideOverlay();
	}

	private void bindRecyclerView(View view) {
		recyclerView = view.findViewById(IdResources.recycler_view);
	}

	/**
	 * A null response, a false result flag or a JSON error only hides the overlay and leaves the
	 * current list in place; on success the cached response tells requestPage and loadMore that a
	 * first page exists.
	 */
	private void loadFirstPage(final int sort)
	{
		loading11 = true;
		showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);

		model = new WebtoonCompleteModel();
		model.fetchCompleteList(new JsonResponseHandler.ResultCallback()
		{
			@Override
			public void onResult(int resultCode, JSONObject response)
			{
				loading11 = false;
				if (response == null) {
					hideOverlay();
					return;
				}

				try {
					if (response.getBoolean("result"))
					{
						WebtoonCompleteResponseVO completeResponse = JsonMapper.parseObject(response.toString(), WebtoonCompleteResponseVO.class);
						AppController.getInstance().setCompleteResponse(completeResponse);
						showCompleteList(completeResponse, sort);
					}
					else {
						hideOverlay();
					}
				} catch (JSONException e) {
					System.out.println(e.getLocalizedMessage());
					hideOverlay();
				}
			}
		}, sort);
	}

	/**
	 * Offset 0 with a cached response replaces the adapter's comics for the new sort, and a larger
	 * offset appends them; both also update the AppController copy. Offset 0 without a cache falls
	 * back to loadFirstPage.
	 */
	private void requestPage(final int sort, final int page) {
		if(page != 0 || AppController.getInstance().getCompleteResponse() != null) {
			showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);

			model = new WebtoonCompleteModel();
			model.fetchCompleteListOffset(new JsonResponseHandler.ResultCallback() {
				@Override
				public void onResult(int resultCode, JSONObject response) {
					if (response == null) {
						hideOverlay();
						return;
					}

					try {
						if (response.getBoolean("result")) {
							WebtoonCompleteResponseVO completeResponse = JsonMapper.parseObject(response.toString(), WebtoonCompleteResponseVO.class);
							if(page == 0){
								AppController.getInstance().addCompleteComics(completeResponse.getData().getCompleteComicItem(), true);
								updateItems(completeResponse.getData().getCompleteComicItem(), true);
							}
							else {
								AppController.getInstance().addCompleteComics(completeResponse.getData().getCompleteComicItem(), false);
								updateItems(completeResponse.getData().getCompleteComicItem(), false);
							}
						}
						else {
							hideOverlay();
						}
					} catch (JSONException e) {
						System.out.println(e.getLocalizedMessage());
						hideOverlay();
					}
				}
			}, sort, page);
		}
		else{
			loadFirstPage(sort);
		}
	}

	private void loadMore(int sort) {
		// advance the paging window by 20 items
		nextPage = loadedCount + 1;
		loadedCount += 20;

		// Without a cached first page there is nothing to append to, so the counters are rewound
		// and the full list is loaded again.
		if (AppController.getInstance().getCompleteResponse() == null) {
			resetPaging();
			loadFirstPage(sort);
		} else {
			requestPage(sort, nextPage);
		}
	}

	private void resetPaging()
	{
		// Counters are rewound only once a scroll listener exists, which means after the first
		// showCompleteList.
		if (scrollListener != null)
		{
			scrollListener.reset();
			nextPage = 0;
			loadedCount = 19;
		}
	}

	private void setupTopArrow(View view){
		topArrowLayout = view.findViewById(IdResources.layout_arrow_top);
		topArrowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollOffset = 0;
				topArrowLayout.setVisibility(View.GONE);
				recyclerView.scrollToPosition(0);
			}
		});
	}

	private void updateItems(ArrayList<ComicItemVO> items, boolean isFirst)
	{
		adapter.updateComics(items, isFirst);
		hideOverlay();
	}

	@Override
	public void onResume() {
		// Falls back to the controller's activity when setMainActivity was not called; loads need
		// it for overlay text and the fragment manager.
		if(mainActivity == null) {
			mainActivity = AppController.getInstance().getRenewMainActivity();
		}

		// Loads on its own only when nothing is cached and the activity reports tab 2 with
		// bookshelf sub-tab 2.
		if (AppController.getInstance().getCompleteResponse() == null && mainActivity.getCurrentTab() == 2 && mainActivity.getBookshelfSubTab() == 2)
		{
			cancelRefresh();
		}

		super.onResume();
	}

	@Override
	public void stopRefresh()
	{
		// Unlike cancelRefresh, this reload checks neither loading11 nor isAdded.
		resetPaging();
		loadFirstPage(sortType);
		super.stopRefresh();
	}

	@Override
	public void cancelRefresh()
	{
		//forbid duplicated request
		if(loading11) return;
		if(!isAdded()) return;

		loadFirstPage(sortType);
		super.cancelRefresh();
	}

	/**
	 * May be called before onCreateView, so it returns early while either view is still unbound.
	 */
	public void scrollToTop(){
		if(recyclerView == null) return;
		recyclerView.scrollToPosition(0);

		if(topArrowLayout == null) return;
		scrollOffset = 0;
		topArrowLayout.setVisibility(View.GONE);
	}

	//region setup
	public void setMainActivity(RenewMainActivity activity){
		mainActivity = activity;
	}

	public void setListener(WebtoonBaseFragment listener){
		this.listener = listener;
	}
	//endregion

	//region lifecycle
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only binds views here; the grid, adapter and scroll listener are created later, by
		// showCompleteList, once the first fetch succeeds.
		View rootView = inflater.inflate(R.layout.renewal_fragment_weekly, container, false);
		initSwipeRefresh(rootView, refreshListener);
		bindRecyclerView(rootView);
		setupTopArrow(rootView);
		return rootView;
	}
	//endregion
}
