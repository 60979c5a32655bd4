/*
 * Shows a paged list of alarm messages in a RecyclerView that is built in code and placed into a
 * container layout once data arrives. onCreate binds the views, reads the box type from the intent
 * extras and requests the first page. After that, the EndlessScrollListener calls loadNextPage,
 * which advances currentPage and appends the next page through showAlarms(false). Pull-to-refresh
 * reloads from page 1 only for the "alram" box type. All requests reuse the alarmApi field and
 * show the loading toast from BaseActivity until their callback runs.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.leftmenu.adapter.AlarmListAdapter;
import com.belnerix.bomtoon.lib.leftmenu.data.AlarmResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.request.UserApiRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;

import org.json.JSONObject;

public class BoxListActivity extends BaseActivity {
	private Activity activity = this;
	private LinearLayout contentLayout;
	private TextView categoryNameText;
	private TextView messageTitleText;
	
	private RecyclerView recyclerView;
	private AlarmListAdapter alarmAdapter;
	private AlarmResponseVO alarmResponse;
	private AlarmResponseVO emptyAlarmResponse;

	/**
	 * Holds the 1-based number of the last page requested. requestFirstAlarms sends its current
	 * value and loadNextPage pre-increments it, so the first scroll to the end asks for page 2.
	 */
	private int currentPage = 1;
	private String boxType;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private EndlessScrollListener scrollListener;
	private UserApiRequest alarmApi;
	
    /**
     * Makes the container visible. The recycler view replaces the container's children only when
     * emptyAlarmResponse is non-null; otherwise whatever the container already holds stays. This
     * is the refresh path for box types other than "alram", and it requests nothing.
     */
    private void showContent() {
        if (emptyAlarmResponse != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(recyclerView);
        }
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The counter moves before the request is sent, e.g. currentPage 1 becomes 2 and page 2 is
     * requested, and it stays advanced even if that request returns no JSON.
     */
    private void loadNextPage() {
        scrollListener.setLoading(false);
        requestAlarmPage(++currentPage);
    }

    /**
     * Passes the parsed message list to the adapter, with isFirst true for page 1 and false for
     * later pages. It expects alarmResponse and its data to be non-null. A total count of zero
     * leaves the container's current children in place but still makes the container visible.
     */
    private void showAlarms(boolean isFirst) {
        if (alarmResponse.getData().getTotalCnt() != 0) {
            alarmAdapter.setItems(alarmResponse.getData().getMessageList(), isFirst);

            // A view can have only one parent, and from the second page on the recycler view is
            // already a child here, so it is removed before it is added again.
            contentLayout.removeAllViews();
            contentLayout.addView(recyclerView);
        }
        contentLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Uses the fixed box type "alram", which is the value the refresh handler compares against, so
     * this launch gets full reloads on refresh.
     */
    public static void startAlarmBox(Activity activity) {
    	BoxListActivity bActivity = new BoxListActivity();
		Intent intent = new Intent(activity, BoxListActivity.class);
		intent.putExtra("box_type", "alram");
		intent.putExtra("category_name", "알림");
		activity.startActivity(intent);
    }
    
    /**
     * Any box type other than "alram" gets a refresh that only re-shows the content without a new
     * request.
     */
    public static void startBox(Activity activity, String boxtype, String name) {
    	BoxListActivity bActivity = new BoxListActivity();
		Intent intent = new Intent(activity, BoxListActivity.class);
		intent.putExtra("box_type", boxtype);
		intent.putExtra("category_name", name);
		activity.startActivity(intent);
    }

    /**
     * Does nothing when the layout has no swipe-refresh view.
     */
    private void setupRefresh() {
        if (swipeRefreshLayout == null) {
            return;
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.renewal_hot_pink);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, so the loading toast shown by the request is the
                // only progress sign.
                swipeRefreshLayout.setRefreshing(false);

                if (boxType.equals("alram")) {
                    // Paging restarts from page 1 with the reloaded list, and the scroll listener
                    // is reset with it, so the next scroll to the end asks for page 2 again.
                    currentPage = 1;
                    scrollListener.reset();
                    requestFirstAlarms();
                } else {
                    showContent();
                }

            }
        });
    }

    /**
     * The callback replaces alarmResponse with the parsed page and appends it with
     * showAlarms(false). A null JSON body only hides the toast, which leaves the items already
     * shown.
     */
    private void requestAlarmPage(int page) {
        Log.d("moreAlarms page", String.valueOf(page));
        showToastMessage(R.layout.progress_content, getString(R.string.renewal_data_loading_message), this);
        alarmApi = new UserApiRequest();
        alarmApi.requestAlarms(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int httpCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    hideToastMessage();
                    return;
                }
                final String jsonString = jsonObject.toString();
                Log.d("requestAlarms", jsonString);

                alarmResponse = JsonMapper.parseObject(jsonString, AlarmResponseVO.class);
                showAlarms(false);
                hideToastMessage();

            }
        }, page);
    }

    /**
     * Sends currentPage, which onCreate and the refresh handler leave at 1, and passes isFirst
     * true so the adapter treats the result as the start of the list.
     */
    private void requestFirstAlarms() {
        showToastMessage(R.layout.progress_content, getString(R.string.renewal_data_loading_message), this);
        alarmApi = new UserApiRequest();
        alarmApi.requestAlarms(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int httpCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    hideToastMessage();
                    return;
                }
                final String jsonString = jsonObject.toString();
                Log.d("requestAlarms", jsonString);

                alarmResponse = JsonMapper.parseObject(jsonString, AlarmResponseVO.class);
                showAlarms(true);
                hideToastMessage();

            }
        }, currentPage);
    }
    
    /**
     * On a null body it shows a retry toast; otherwise the response is only logged.
     */
    public void requestAlarmDetail(String category) {
		alarmApi = new UserApiRequest();
		alarmApi.requestAlarmDetail(new JsonResponseHandler.ResultCallback() {
			public void onResult(int httpCode, JSONObject jsonObject) {
				if (jsonObject == null) {
					Toast.makeText(activity, "다시 시도해 주세요.",  Toast.LENGTH_SHORT).show();
					return;
				}
				Log.d("jsonString", jsonObject.toString());
			}
		}, category);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_renewal);
		
		contentLayout = (LinearLayout) findViewById(IdResources.default_layout);
		categoryNameText = (TextView) findViewById(IdResources.default_category_name);
		messageTitleText = (TextView) findViewById(IdResources.message_title);
		swipeRefreshLayout =  (SwipeRefreshLayout) findViewById(IdResources.swipeRefreshLayout);

        contentLayout.setVisibility(View.GONE);
        // The recycler view is not attached here; showAlarms or showContent adds it to the
        // container later.
        recyclerView = new RecyclerView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Both start methods put extras, so data is non-null when the screen is opened through
        // them.
        Bundle data = getIntent().getExtras();
		// A missing extra becomes "", so the boxType.equals check in the refresh handler does not
		// hit null.
		boxType = data.getString("box_type", "");

		messageTitleText.setText(activity.getResources().getString(R.string.renewal_alarm_list_none));
        alarmAdapter = new AlarmListAdapter(this, null);

        recyclerView.setAdapter(alarmAdapter);
        
        // The first page is requested before the scroll listener exists; the listener is attached
        // a few lines later in the same onCreate.
        requestFirstAlarms();

        // This manager replaces the one set above. The scroll listener is built from it so that it
        // reads positions from the manager that is actually attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // loads the next page when the list is scrolled to its end
        scrollListener = new EndlessScrollListener(layoutManager) {
 		   @Override
 		   public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {           
 			   loadNextPage();
 		  } 
        };
	 
        recyclerView.addOnScrollListener(scrollListener);
        scrollListener.reset();

		// An empty category name keeps the title that the layout already shows.
		if(!"".equals(getIntent().getStringExtra("category_name"))) {
			categoryNameText.setText(getIntent().getStringExtra("category_name"));
		}


		LinearLayout backButton = (LinearLayout) findViewById(IdResources.back_btn_layout);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

        setupRefresh();
	}
}
