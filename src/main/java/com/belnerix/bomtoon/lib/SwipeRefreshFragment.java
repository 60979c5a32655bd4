package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Fragment base with pull-to-refresh and a full-window loading overlay.
 */
public class SwipeRefreshFragment extends Fragment {

    protected SwipeRefreshLayout swipeRefresh;
    protected boolean loading;

    private RelativeLayout overlay;
    private TextView messageView;

    /**
     * loading becomes true even if the overlay cannot be shown. The overlay is built once and
     * reused; later calls only update the text and make it visible. layoutRes must contain a
     * TextView with id text_view.
     */
    public void showOverlay(int layoutRes, String msg, Activity activity) {
        loading = true;
        if(null == activity) return;
        if(activity.isFinishing()) return;

        if(null != overlay) {
            if(null != messageView) {
                messageView.setText(msg);
            }
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay = new RelativeLayout(activity);
            RelativeLayout inner = new RelativeLayout(activity);

            RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            innerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            inner.setGravity(Gravity.CENTER);

            View child = activity.getLayoutInflater().inflate(layoutRes, null);
            messageView = (TextView)child.findViewById(IdResources.text_view);
            messageView.setText(msg);
            inner.addView(child, innerParams);
            overlay.addView(inner, outerParams);
            // The overlay is added to the decor root so it covers the whole window, not just this
            // fragment.
            ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView().getRootView();
            rootView.addView(overlay);
        }
    }

    public void hideOverlay() {
        if(null != overlay) {
            overlay.setVisibility(View.GONE);
        }
        loading = false;
    }

    protected void initSwipeRefresh(View root, SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefresh = (SwipeRefreshLayout)root.findViewById(IdResources.swipe_container);

        if(null == swipeRefresh) return;

        swipeRefresh.setColorSchemeResources(ColorRes.renewal_hot_pink);
        swipeRefresh.setOnRefreshListener(listener);
    }

    public void stopRefresh() {
        if(null != swipeRefresh) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Unlike stopRefresh, this has no null check, so call it only after initSwipeRefresh has found
     * the layout.
     */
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
        hideOverlay();
    }
}
