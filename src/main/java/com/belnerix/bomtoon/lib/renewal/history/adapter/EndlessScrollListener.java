package com.belnerix.bomtoon.lib.renewal.history.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once when the last item becomes visible, then waits until the item count grows
 * before it can call it again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int pageCount = 0;
    private int previousTotal = 0;
    /**
     * Starts true so nothing loads until the first batch of items has arrived.
     */
    private boolean loading = true;
    /**
     * Only ever set to 0, so when the list shrinks the page count goes back to 0.
     */
    private int savedPageCount = 0;

    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int current_page, int totalItemsCount, RecyclerView view);


    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = findMaxValue(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // If the total item count dropped, assume the list was invalidated
        // and reset back to the saved state
        if (totalItemCount < previousTotal ) {
            this.pageCount = this.savedPageCount;
            this.previousTotal = totalItemCount;
            // An empty list keeps loading true, so the load waits until items appear again.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it's still loading and the dataset count has grown,
        // loading has finished; remember the new total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn't currently loading and the last item is visible,
        // call onLoadMore to fetch more data.
        int visibleThreshold = 0;
        int current_page = pageCount;

        // With a threshold of 0 this fires only when the last item is visible, e.g. 50 items and
        // position 49 on screen. An empty list gives -1 >= -1, so the loading flag is what
        // prevents a call.
        if (!loading && (lastVisibleItemPosition+visibleThreshold) >= (totalItemCount-1)) {
            current_page = ++pageCount;
            onLoadMore(current_page, totalItemCount, view);
            // Set after onLoadMore returns, so a setLoading(false) made inside the callback is
            // overwritten here.
            loading = true;
        }
    }

    /**
     * Returns 0 for an empty array.
     */
    public int findMaxValue(int[] items) {
        int maxValue = 0;
        for (int i = 0; i < items.length; i++) {
            if (i == 0) {
                maxValue = items[i];
            } else {
                if (items[i] > maxValue) {
                    maxValue = items[i];
                }
            }
        }
        return maxValue;
    }

    /**
     * Clears every counter and waits for the next batch, as a freshly built listener does.
     */
    public void reset() {
        this.pageCount = 0;
        this.previousTotal = 0;
        this.loading = true;
        this.savedPageCount = 0;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
