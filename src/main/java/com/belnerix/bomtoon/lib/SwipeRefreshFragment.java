/*
 * Base fragment that pairs a swipe-to-refresh layout with a message overlay. A subclass calls
 * initSwipeRefresh with its root view and listener, then calls stopRefresh or cancelRefresh when
 * loading ends. The loading flag follows showOverlay and hideOverlay. onPause always hides the
 * overlay and clears the flag.
 */
package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshFragment extends Fragment {

    protected SwipeRefreshLayout swipeRefresh;
    protected boolean loading;

    private final MessageOverlay overlay = new MessageOverlay();

    /**
     * loading becomes true even if the overlay cannot be shown (see MessageOverlay.show).
     */
    public void showOverlay(int layoutRes, String msg, Activity activity) {
        loading = true;
        overlay.show(layoutRes, msg, activity);
    }

    public void hideOverlay() {
        overlay.hide();
        loading = false;
    }

    protected void initSwipeRefresh(View root, SwipeRefreshLayout.OnRefreshListener listener) {
        // Finds the layout by id under root. A root without that id leaves swipeRefresh null, and
        // stopRefresh and cancelRefresh both check for that.
        swipeRefresh = (SwipeRefreshLayout)root.findViewById(IdResources.swipe_container);

        if(null == swipeRefresh) return;

        swipeRefresh.setColorSchemeResources(R.color.renewal_hot_pink);
        swipeRefresh.setOnRefreshListener(listener);
    }

    public void stopRefresh() {
        if(null != swipeRefresh) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void setRefreshEnabled(boolean flag) {
        swipeRefresh.setEnabled(flag);
    }

    public void cancelRefresh() {
        if(null != swipeRefresh) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // hideOverlay also sets loading to false, so a paused fragment never reports that it is
        // still loading.
        hideOverlay();
    }
}
