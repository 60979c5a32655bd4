/*
 * Watches a RecyclerView's scrolling and calls onLoadMore when the last item comes into view.
 * After that it waits until the item count grows before it can fire again. The fields track the
 * page number, the item count seen after the last completed load, and whether a load is in flight.
 * onScrolled reads the layout manager to update them, and setLoading lets the owner change the
 * in-flight flag directly.
 */
package com.belnerix.bomtoon.lib.webtoon.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true with previousTotalItemCount at 0, so the first non-empty count is taken as the
     * initial load finishing rather than triggering one.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;

    RecyclerView.LayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the largest of the per-span positions, e.g. [5, 9, 7] gives 9. An empty array gives
     * 0, and an array of all -1 gives -1.
     */
    public int findMaxPosition(int[] ids){
        int nMax = 0;
        for(int i = 0; i < ids.length; i++) {
            if(i==0){
                nMax = ids[i];
            }
            else if(ids[i] > nMax)
            {
                nMax = ids[i];
            }
        }
        return nMax;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] layoutSpan = ((StaggeredGridLayoutManager)layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMaxPosition(layoutSpan);
        }
        else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
        }
        else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        }

        // A smaller count means the data was reset, so page numbering restarts. An empty list is
        // treated as loading, so its next fill is not mistaken for reaching the end.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) { this.loading = true; }
        }

        // Growth in the count while loading means the requested page has arrived.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Fires when the last visible position is the final item. With 20 items and position 19
        // visible, page goes from 0 to 1 and onLoadMore(1, 20, view) runs.
        if (!loading && (lastVisibleItemPosition >= totalItemCount - 1)) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after the call so further scroll events do nothing until the count grows.
            loading = true;
        }
    }

    /**
     * Setting false lets the next scroll at the end call onLoadMore again even though the count
     * did not grow, e.g. after a failed load.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
