/*
 * Shows a dialog whose content comes from a layout resource id, optionally flagged to clear the
 * window background once the view is inflated. Both factories set the activity and layout id in
 * fields, and newInstanceFlagged also sets the transparent flag. onSaveInstanceState writes
 * layoutId and transparent, and onCreateView reads them back on recreation before inflating.
 * onCreateDialog removes the title and clears the background, and onStart then sizes the window to
 * 300dp wide with content height.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Settings are kept in plain fields set by the factory methods and saved with the instance state. The Bundle handed to setArguments stays
 * empty, so activity, layoutId and transparent are not in it.
 */
public class ViewerPopup extends DialogFragment {
    private Activity activity;
    private View view;
    private ViewerPopupListener listener;
    private int layoutId;
    private boolean transparent = false;

    public static ViewerPopup newInstance(Activity activity, int layoutId) {
        Bundle arg = new Bundle();
        ViewerPopup viewerPopup = new ViewerPopup();
        viewerPopup.setActivity(activity);
        viewerPopup.setLayoutId(layoutId);
        viewerPopup.setArguments(arg);
        return viewerPopup;
    }

    public static ViewerPopup newInstanceFlagged(Activity activity, int layoutId, boolean transparent) {
        Bundle arg = new Bundle();
        ViewerPopup viewerPopup = new ViewerPopup();
        viewerPopup.setActivity(activity);
        viewerPopup.setLayoutId(layoutId);
        viewerPopup.setArguments(arg);
        viewerPopup.setTransparent(transparent);
        return viewerPopup;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Convert dp to pixel
        int pixel= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()); //size in pixel for width

        // This runs after onCreateDialog, so the 300dp width, e.g. 900 pixels at a density of 3.0,
        // overrides the MATCH_PARENT layout set there.
        if(dialog != null) {
            // Set dialog size
            dialog.getWindow().setLayout(pixel, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clear window background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the title is removed here,
        // before onCreateView inflates anything.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // if want hide title, use this code
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Adding with commitAllowingStateLoss still works after the host has saved its state; if
        // the manager throws IllegalStateException, it is logged and the popup does not appear.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ViewerPopup", "Exception", e);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLayoutId(int layoutId) { this.layoutId = layoutId; }

    public void setTransparent(boolean transparent) { this.transparent = transparent; }

    public void setListener(ViewerPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreateView reads on recreation.
        outState.putInt("layoutId", layoutId);
        outState.putBoolean("transparent", transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field values serve as defaults, so a missing key keeps whatever the
            // factory set; the activity is refilled from the host only on this restore path.
            layoutId = savedInstanceState.getInt("layoutId", layoutId);
            transparent = savedInstanceState.getBoolean("transparent", transparent);
            if (activity == null) activity = getActivity();
        }
        view = inflater.inflate(layoutId, container);
        // The listener field is not saved, so after recreation it is null unless it is set again
        // before the view is created.
        if(listener != null) {
            listener.onViewInflated(view);
        }
        if(activity != null && transparent) {
            getDialog()
                    .getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    public interface ViewerPopupListener {
         void onViewInflated(View view);
    }
}
