/*
 * Shows the published-comics list with pull-to-refresh, a back-to-top arrow and sort tabs (Home,
 * Bl, Complete, Romance, Weekly); only non-Home sorts page on scroll. loadFirstPage fetches the
 * full response, caches it in AppController and builds the adapter, grid and scroll listener
 * through showPublishList. loadMore works out an offset, requestPage fetches it, and updateItems
 * appends it or replaces the list. cancelRefresh may first take a one-time sort saved in
 * preferences before it loads. mainActivity must be set, by setMainActivity or by onResume, before
 * any load, because loads read it for overlay text.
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
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPublishResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPublishModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonPublishAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishListFragment extends SwipeRefreshFragment
{
	private RecyclerView recyclerView;
	private WebtoonPublishAdapter adapter;
	private EndlessScrollListener scrollListener;
	private RelativeLayout topArrowLayout;

	/**
	 * Kept so onPublishLoaded can tell whether onCreateView has run.
	 */
	private View rootView;
	private WebtoonPublishModel model;
	private RenewMainActivity mainActivity;
	private WebtoonBaseFragment listener;

	/**
	 * Sort string sent with every fetch. The tab callbacks, and a preference read in
	 * cancelRefresh, change it, and loadMore reuses it.
	 */
	private String sortType = WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType();
	/**
	 * True from the start of loadFirstPage until its callback runs, so cancelRefresh will not
	 * start an overlapping first-page load; requestPage and showOrLoadPublish never set it.
	 */
	private boolean loading12 = false;
	/**
	 * Running sum of vertical scroll deltas, used only to show or hide the top arrow.
	 */
	private int scrollOffset = 0;

	/**
	 * Stops the swipe spinner at once, because progress shows through the overlay; cancelRefresh
	 * skips the reload while a first load is pending.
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
	 * Paging window: starting from 19, the first loadMore requests offset 20 and moves loadedCount
	 * to 39, the next requests 40, then 60.
	 */
	private int nextPage = 0;
	private int loadedCount = 19;

	/**
	 * Rebuilds the list from a first-page response and makes the recycler visible. The response is
	 * captured so the Home tab can go back to it without fetching.
	 */
	private void showPublishList(WebtoonPublishResponseVO response, final String sort)
	{
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		recyclerView.setNestedScrollingEnabled(false);

		adapter = new WebtoonPublishAdapter(mainActivity, this, mainActivity.getSupportFragmentManager(), response, sort);
		adapter.setSortListener(new WebtoonPublishAdapter.SortClickListener()
		{
			@Override
			public void onHomeClick()
			{
				// Home does not request an offset page. It reuses the captured first response, or
				// fetches one if it is null, through showOrLoadPublish.
				sortType = WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType();
				showOrLoadPublish(sortType, response);
				resetPaging();
			}

			@Override
			public void onBlClick()
			{
				// Each non-Home tab sets sortType before requesting offset 0, so later loadMore
				// calls page with the new sort.
				sortType = WebtoonPublishModel.EnumWebtoonPublishSort.Bl.getType();
				requestPage(sortType, 0);
				resetPaging();
			}

			@Override
			public void onCompleteClick()
			{
				sortType = WebtoonPublishModel.EnumWebtoonPublishSort.Complete.getType();
				requestPage(sortType, 0);
				resetPaging();
			}

			@Override
			public void onRomanceClick()
			{
				sortType = WebtoonPublishModel.EnumWebtoonPublishSort.Romance.getType();
				requestPage(sortType, 0);
				resetPaging();
			}

			@Override
			public void onWeeklyClick()
			{
				sortType = WebtoonPublishModel.EnumWebtoonPublishSort.Weekly.getType();
				requestPage(sortType, 0);
				resetPaging();
			}
		});
		recyclerView.setAdapter(adapter);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// When the adapter's sort is Home every row spans both columns. Otherwise
				// positions 0 and 1 and the position equal to the adapter's total item count span
				// both, and comics take one column each.
				return WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType().equals(adapter.getSortType()) ?
						2 :
						position == 0 ||
								position == 1 ||
								position == adapter.getTotalItemCount()
								? 2 : 1;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);

		// Removes the old listener so rebuilds don't leave several listeners each firing loads.
		if (scrollListener != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		scrollListener = new EndlessScrollListener(gridLayoutManager)
		{
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy)
			{
				super.onScrolled(view, dx, dy);
				scrollOffset += dy;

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
				// A reference comparison with the Home value; when it matches, reaching the end
				// requests nothing more.
				if(sortType == WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType()) return;
				loadMore(sortType);
			}
		};

		recyclerView.addOnScrollListener(scrollListener);

		hideOverlay();
	}

	private void bindRecyclerView(View view) {
		recyclerView = view.findViewById(IdResources.publish_recycler_view);
	}

	/**
	 * A null response, a false result flag or a JSON error only hides the overlay; on success the
	 * cached response tells requestPage and loadMore that a first page exists.
	 */
	private void loadFirstPage(final String sort)
	{
		loading12 = true;
		showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);

		model = new WebtoonPublishModel();
		model.fetchPublishList(new JsonResponseHandler.ResultCallback()
		{
			@Override
			public void onResult(int resultCode, JSONObject response)
			{
				loading12 = false;
				if (response == null) {
					hideOverlay();
					return;
				}

				try {
					if (response.getBoolean("result"))
					{
						WebtoonPublishResponseVO publishResponse = JsonMapper.parseObject(response.toString(), WebtoonPublishResponseVO.class);
						AppController.getInstance().setPublishResponse(publishResponse);
						showPublishList(publishResponse, sort);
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
	 * Offset 0 with a cached response replaces the adapter's comics, and a larger offset appends
	 * them; both also update the AppController copy. Offset 0 with no cache falls back to
	 * loadFirstPage.
	 */
	private void requestPage(final String sort, final int page) {
		if(page != 0 || AppController.getInstance().getPublishResponse() != null) {
			showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);

			model = new WebtoonPublishModel();
			model.fetchPublishListOffset(new JsonResponseHandler.ResultCallback() {
				@Override
				public void onResult(int resultCode, JSONObject response) {
					if (response == null) {
						hideOverlay();
						return;
					}

					try {
						if (response.getBoolean("result")) {
							WebtoonPublishResponseVO publishResponse = JsonMapper.parseObject(response.toString(), WebtoonPublishResponseVO.class);
							if(page == 0){
								AppController.getInstance().addPublishComics(publishResponse.getData().getPublishComicItem(), true);
								updateItems(publishResponse.getData().getPublishComicItem(), true);
							}
							else {
								AppController.getInstance().addPublishComics(publishResponse.getData().getPublishComicItem(), false);
								updateItems(publishResponse.getData().getPublishComicItem(), false);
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

	/**
	 * With a response in hand it goes straight to onPublishLoaded. With none it fetches the full
	 * list, caches it and then calls onPublishLoaded; it does not rebuild the adapter or change
	 * loading12.
	 */
	private void showOrLoadPublish(String sort, WebtoonPublishResponseVO response){
		if(response == null) {
			showOverlay(R.layout.progress_content, mainActivity.getString(R.string.msg_refresh_comic_items), mainActivity);

			model = new WebtoonPublishModel();
			model.fetchPublishList(new JsonResponseHandler.ResultCallback() {
				@Override
				public void onResult(int resultCode, JSONObject response) {
					if (response == null) {
						hideOverlay();
						return;
					}

					try {
						if (response.getBoolean("result")) {
							WebtoonPublishResponseVO publishResponse = JsonMapper.parseObject(response.toString(), WebtoonPublishResponseVO.class);
							AppController.getInstance().setPublishResponse(publishResponse);
							onPublishLoaded(publishResponse);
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
		else{
			onPublishLoaded(response);
		}
	}

	private void loadMore(String sort) {
		// advance the paging window by 20 items
		nextPage = loadedCount + 1;
		loadedCount += 20;

		// Nothing is cached to append to, so the counters are rewound and the full list is loaded
		// again.
		if (AppController.getInstance().getPublishResponse() == null) {
			resetPaging();
			loadFirstPage(sort);
		} else {
			requestPage(sort, nextPage);
		}
	}

	private void resetPaging()
	{
		// Counters change only after showPublishList has created a scroll listener.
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
		adapter.appendComics(items, isFirst);
		hideOverlay();
	}

	/**
	 * Only dismisses the overlay, and does nothing before onCreateView has set rootView; the
	 * response argument is not read.
	 */
	private void onPublishLoaded(WebtoonPublishResponseVO response)
	{
		if(rootView == null) return;

		hideOverlay();
	}

	@Override
	public void onResume() {
		if(mainActivity == null) {
			mainActivity = AppController.getInstance().getRenewMainActivity();
		}

		// Loads on its own only when nothing is cached and the activity reports tab 2 with
		// bookshelf sub-tab 4.
		if (AppController.getInstance().getPublishResponse() == null && mainActivity.getCurrentTab() == 2 && mainActivity.getBookshelfSubTab() == 4)
		{
			cancelRefresh();
		}

		super.onResume();
	}

	@Override
	public void stopRefresh()
	{
		// Reloads with the current sort without checking loading12 or isAdded, unlike
		// cancelRefresh.
		resetPaging();
		loadFirstPage(sortType);
		super.stopRefresh();
	}

	@Override
	public void cancelRefresh()
	{
		//forbid duplicated request
		if(loading12) return;
		if(!isAdded()) return;

		// Preferences are keyed by the logged-in user's index, or "0" when logged out.
		String adultState = AppController.getUserData().isLogin() ? String.valueOf(AppController.getUserData().getIndex()) : "0";
		String publishSort = ConfigStore.getInstance().getStringFromPrefs(adultState, "pref_publish_sort");

		// A saved non-Home, non-empty sort is used for this one load and then overwritten with
		// Home, so later refreshes keep whatever sortType holds until another sort is saved.
		if(!WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType().equals(publishSort) && !publishSort.isEmpty()){
			sortType = publishSort;
			ConfigStore.getInstance().putStringInPrefs(adultState, "pref_publish_sort", WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType());
		}

		loadFirstPage(sortType);
		super.cancelRefresh();
	}

	/**
	 * May be called before onCreateView, so each view is checked for null first.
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
		// Only binds views; the grid, adapter and scroll listener come later, from
		// showPublishList, once the first fetch succeeds.
		rootView = inflater.inflate(R.layout.renewal_fragment_publish, container, false);
		initSwipeRefresh(rootView, refreshListener);
		bindRecyclerView(rootView);
		setupTopArrow(rootView);

		return rootView;
	}
	//endregion
}
