/*
 * Shows the user's mileage history as an endlessly scrolling list inside a swipe-refresh fragment.
 * onCreateView connects a RecyclerView to a MileageAdapter and an EndlessScrollListener. When the
 * listener reaches the last row, loadNextPage raises the page counter and loadPage posts a history
 * request while the loading overlay is shown. The JSON reply is mapped to a HistoryResponse and
 * kept in the response field. refreshList then appends its records to the fragment's list and the
 * adapter, and shows or hides the empty-state layout.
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
import com.belnerix.bomtoon.lib.renewal.history.model.HistoryResponse;
import com.belnerix.bomtoon.lib.renewal.history.request.HistoryRequest;
import com.belnerix.bomtoon.lib.renewal.history.adapter.EndlessScrollListener;
import com.belnerix.bomtoon.lib.renewal.history.adapter.MileageAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class HistoryFragment extends SwipeRefreshFragment {

    /**
     * Records received so far. The adapter keeps its own copy, because its constructor and
     * updateData copy into a separate list, so addItems appends to both.
     */
    private ArrayList<Map<String, String>> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private MileageAdapter mileageAdapter;
    private EndlessScrollListener scrollListener;
    private HistoryResponse response = null;
    private LinearLayout emptyLayout;
    /**
     * The last page requested. It starts at 0 and is pre-incremented in loadNextPage, so the first
     * request sends pn 1, the next pn 2, and so on.
     */
    private int page = 0;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance() {
        return createInstance();
    }

    /**
     * Attaches an empty argument bundle; newInstance only delegates here.
     */
    public static HistoryFragment createInstance() {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * loadPage always passes first = false, so records are appended. A null response or an empty
     * record list adds nothing, but the empty view is still re-evaluated from the current item
     * count.
     */
    private void refreshList(boolean first) {
        if (response != null) {
            if (response.getRecordList().size() > 0) {
                addItems(response.getRecordList(), first);
            }
        }

        if (items.size()>0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Appends a batch, or replaces everything when reload is true. For example, with 50 rows held
     * and a batch of 50 with reload false, both this list and the adapter end with 100 rows.
     */
    public void addItems(ArrayList<Map<String, String>> items, boolean reload) {
        // This runs before the clear below, so with reload true the empty view is shown only if
        // the old list was already empty and the new batch is null or empty.
        if (this.items.size() == 0 && (items == null || items.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        if (reload) this.items.clear();

        if (items!=null && items.size()>0) {
            this.items.addAll(items);
            // Passing the same reload flag keeps the adapter's copy in step with this.items.
            mileageAdapter.updateData(items, reload);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mileage_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
        mileageAdapter = new MileageAdapter(getActivity(), items);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mileageAdapter);

        emptyLayout = (LinearLayout) view.findViewById(IdResources.empty_layout);

        // The listener calls onLoadMore once the last visible position reaches the final item. It
        // then marks itself loading until the layout manager's item count grows.
        scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                loadNextPage();
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }


    /**
     * Sends tp "m", pc 50 and pn page, and shows the loading overlay until a result arrives.
     */
    private void loadPage(int page) {
        // Both branches of the callback below hide this overlay again.
        showOverlay(R.layout.progress_content, getString(R.string.renewal_data_loading_message), getActivity());

        new HistoryRequest().requestHistoryByType(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject result) {

                // A null result leaves the list and the stored response untouched. Since page was
                // already incremented, the next scroll-triggered load asks for the following page.
                if (result == null) {
                    hideOverlay();
                    return;
                }

                String json = result.toString();
                Log.i("json", json);

                // Overwrites the previous response; only its record list, read from the "list"
                // key, is used here.
                response = JsonMapper.parseObject(json, HistoryResponse.class);
                hideOverlay();
                refreshList(false);
            }
        }, "m", 50, page);
    }

    /**
     * Reached only from the scroll listener's onLoadMore. When onLoadMore returns, the listener
     * sets its own loading flag back to true, so the false set here holds only until then.
     */
    private void loadNextPage() {
        scrollListener.setLoading(false);
        loadPage(++page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
