/*
 * Shows a centered message layout over the whole window and hides it again, with one overlay per
 * instance. The first show call builds the overlay and attaches it to the window's decor root.
 * Later calls only reset the text and make it visible, so the layout inflated first is the one
 * shown from then on, even when a later call passes a different layoutRes. hide only sets the
 * overlay to GONE and never detaches it, so the next show reuses the same view.
 */
package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A full-window message overlay, the loading overlay of SwipeRefreshFragment and BaseActivity.
 */
class MessageOverlay {

    /**
     * Null until show has built it; after that it stays attached to the decor root for the life of
     * this instance.
     */
    private RelativeLayout overlay;
    private TextView messageView;

    /**
     * The overlay is built once and reused; later calls only update the text and make it
     * visible. layoutRes must contain a TextView with id text_view.
     */
    void show(int layoutRes, String msg, Activity activity) {
        // A null or finishing activity makes show a no-op, so nothing is attached to a window that
        // is going away.
        if(null == activity) return;
        if(activity.isFinishing()) return;

        if(null != overlay) {
            // messageView is set together with overlay in the build branch, so this check only
            // guards the text update.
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

            // Inflated with no parent, so the layout_ attributes of the resource's root are
            // ignored; innerParams supply the size and centering instead.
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

    void hide() {
        // Before the first show there is nothing to hide, so the call does nothing.
        if(null != overlay) {
            overlay.setVisibility(View.GONE);
        }
    }
}
