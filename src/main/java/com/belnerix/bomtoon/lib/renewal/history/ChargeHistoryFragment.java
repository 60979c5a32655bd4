/*
 * Shows the user's charge records in a RecyclerView with an empty-state layout and loads further
 * pages as the list scrolls. The hosting activity supplies the first batch through addItems in
 * replace mode. After that, EndlessScrollListener calls loadNextPage, which bumps the page counter
 * and runs requestPage with type c and page size 50. Its callback parses a HistoryResponse and
 * hands it to applyResponse to append. onCreateView must run before addItems or applyResponse,
 * because it creates the PaymentAdapter (given the items list) and the empty layout that both of
 * them use.
 */
package com.belnerix.bomtoon.lib.renewal.history;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.renewal.history.adapter.PaymentAdapter;
import com.belnerix.bomtoon.lib.renewal.history.model.HistoryResponse;
import com.belnerix.bomtoon.lib.renewal.history.request.HistoryRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ChargeHistoryFragment extends SwipeRefreshFragment {
    private ArrayList<Map<String, String>> items = new ArrayList<>();
    /**
     * The last page requested by scrolling; it starts at 0, so the first scroll-triggered load
     * asks for page 1.
     */
    private int page = 0;
    private RecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    private PaymentAdapter chargeAdapter;
    private LinearLayout emptyLayout;

    private HistoryResponse historyData= null;

    public ChargeHistoryFragment() {
        // Required empty public constructor
    }

    public static ChargeHistoryFragment newInstance() {
        return createInstance();
    }

    public static ChargeHistoryFragment createInstance() {
        ChargeHistoryFragment f = new ChargeHistoryFragment();
        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    /**
     * Takes the page number from this fragment's own counter, so the rollback in requestPage
     * changes which page is asked for next.
     */
    private void loadNextPage() {
        scrollListener.setLoading(false);
        page += 1;
        requestPage(page);
    }

    /**
     * Requests one page of charge records and appends them. The overlay is hidden on both the
     * null and non-null paths.
     */
    public void requestPage(final int page) {
        showOverlay(R.layout.progress_content, getString(R.string.renewal_data_loading_message), getActivity());

        HistoryRequest historyRequest = new HistoryRequest();
        historyRequest.requestHistoryByType(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (response == null) {
                    hideOverlay();
                    // Rolls the counter back only if no later request has moved it. A failed page
                    // 3 leaves the counter at 2, so the next scroll asks for page 3 again.
                    if (ChargeHistoryFragment.this.page == page) {
                        ChargeHistoryFragment.this.page -= 1;
                    }
                    return;
                }

                String json = response.toString();
                Log.i("json", json);

                historyData = JsonMapper.parseObject(json, HistoryResponse.class);
                hideOverlay();
                applyResponse();
            }
        }, "c", 50, page);
    }

    private void applyResponse() {
        // Appends only when parsing produced data with at least one record; getRecordList must not
        // return null here.
        if (historyData != null && historyData.getRecordList().size() > 0) {
            addItems(historyData.getRecordList(), false);
        }
        if(items.size() > 0){
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The parameter shadows the field: items is the incoming batch and this.items is the held
     * list. With validation true, the held list is cleared and the adapter gets the batch with the
     * same flag; with false, both append. This method only ever shows the empty layout; hiding it
     * is done in applyResponse.
     */
    public void addItems(ArrayList<Map<String, String>> items, boolean validation) {
        if(this.items.size() == 0 && (items == null || items.size() == 0)){
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (validation) {
            this.items.clear();
        }

        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            chargeAdapter.updateData(items, validation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        View view = inflater.inflate(R.layout.fragment_charge_history, container, false);

        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);

        // Set Adapter
        chargeAdapter = new PaymentAdapter(getActivity(), items);

        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(chargeAdapter);

        emptyLayout = (LinearLayout) view.findViewById(IdResources.empty_layout);


        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextPage();
            }
        };
        scrollListener.reset();
        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }
}
