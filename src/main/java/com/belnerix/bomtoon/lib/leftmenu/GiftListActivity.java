/*
 * Lists received gifts in a RecyclerView, and the public receiveGift method claims a gift for a
 * comic. Views are bound and the list is fetched in onResume rather than onCreate, so each return
 * to the screen runs loadGifts(false), which passes the parsed GiftResponseVO to showGifts. A
 * claim whose result is true and whose status is "200" runs loadGifts(true), which only swaps
 * items into the existing adapter. Status "402" calls openAdultAuth instead. The static
 * startGiftList does not open this activity; it opens a RenewalWebViewActivity for the URL from
 * Globals.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.leftmenu.adapter.GiftListAdapter;
import com.belnerix.bomtoon.lib.leftmenu.data.GiftResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.request.PresentRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;

import org.json.JSONObject;

public class GiftListActivity extends BaseActivity {
	private RecyclerView giftRecyclerView;
	private GiftListAdapter giftAdapter;
	private GiftResponseVO giftResponse;
	private LinearLayout emptyLayout;
	private LinearLayout backButton;
	
	/**
	 * A null response, missing data, or a null or empty list hides the recycler view and shows the
	 * empty layout. Otherwise the adapter is created on the first call and reused with setItems
	 * after that.
	 */
	private void showGifts(GiftResponseVO giftResponse) {
		if (giftResponse == null || giftResponse.getData() == null || giftResponse.getData().getGiftList() == null || giftResponse.getData().getGiftList().size() == 0) {
			giftRecyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		giftRecyclerView.setLayoutManager(new LinearLayoutManager(giftRecyclerView.getContext()));
		giftRecyclerView.setNestedScrollingEnabled(false);
		if (giftAdapter == null) {
			giftAdapter = new GiftListAdapter(this, getSupportFragmentManager(),giftResponse.getData().getGiftList());
			giftRecyclerView.setAdapter(giftAdapter);
		} else {
			giftAdapter.setItems(giftResponse.getData().getGiftList());
		}
	}
	
	/**
	 * Opens the web view with a fixed title and the URL returned by
	 * Globals.getInstance().myPresent(); the four boolean options are passed as they stand.
	 */
	public static void startGiftList(Activity activity) {
		RenewalWebViewActivity.startWithOptions(activity, "선물함", Globals.getInstance().myPresent(),
				true,
				true,
				false,
				false);
	}
	
	/**
	 * Runs on every onResume, so the back listener is set again and the gift list is fetched each
	 * time the screen comes back.
	 */
	private void bindViews() {
		giftRecyclerView = (RecyclerView) findViewById(IdResources.recyclerview_present_list);
		emptyLayout = (LinearLayout) findViewById(IdResources.default_layout);
		backButton = (LinearLayout) findViewById(IdResources.tabbar_button_back);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		loadGifts(false);
	}
	
	/**
	 * A null response or a false result shows a retry toast. When the result is true, only
	 * statuses "200" and "402" lead to any action.
	 */
	private void handleReceiveResult(CommonResponseVO commonResponse) {
		if (commonResponse == null || !commonResponse.isResult()) {
			Toast.makeText(this, "잠시후 다시 시도 해 주세요.",  Toast.LENGTH_SHORT).show();
			return;
		} 
		if (commonResponse.isResult()) {
			if ("200".equals(commonResponse.getStatus())) {
				loadGifts(true);
			} else if ("402".equals(commonResponse.getStatus())) {
				openAdultAuth();
			}
		}
	}

	/**
	 * When reload is true, the new list goes into the existing adapter only. If there is no
	 * adapter yet, or the data is missing, the list shown stays unchanged rather than switching to
	 * the empty layout.
	 */
	private void loadGifts(final boolean reload) {
		showToastMessage(R.layout.progress_content, getString(R.string.renewal_data_loading_message), this);
		PresentRequest presentRequest = new PresentRequest();

		presentRequest.requestPresent(new JsonResponseHandler.ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject jsonObject) {
				// The toast is hidden before the null check, so a failed request does not leave it
				// on screen.
				hideToastMessage();
				if (jsonObject == null) {
					return;
				}
				String jsonString = jsonObject.toString();
				
				giftResponse = JsonMapper.parseObject(jsonString, GiftResponseVO.class);
				
				if (reload) {
					if (giftAdapter == null || giftRecyclerView == null) {
						return;
					}
					if (giftResponse == null || giftResponse.getData() == null || giftResponse.getData().getGiftList() == null) {
						return;
					}
					giftAdapter.setItems(giftResponse.getData().getGiftList());
					giftAdapter.notifyDataSetChanged();
				} else {
					showGifts(giftResponse);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renewal_gift_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();

		bindViews();
	}

	/**
	 * Shows a progress toast while the claim runs, then passes the parsed CommonResponseVO to
	 * handleReceiveResult. A null body only hides the toast.
	 */
	public void receiveGift(String presentIdx, String comicIdx) {
		showToastMessage(R.layout.progress_content, getString(R.string.renewal_message_gift_receive), this);
		PresentRequest presentRequest = new PresentRequest();
		presentRequest.requestPresentForComic(presentIdx, comicIdx, new JsonResponseHandler.ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject jsonObject) {
				hideToastMessage();
				if (jsonObject == null) {
					return;
				}
				String jsonString = jsonObject.toString();

				CommonResponseVO commonResponse = JsonMapper.parseObject(jsonString, CommonResponseVO.class);
				handleReceiveResult(commonResponse);
			}
		});
	}
}
