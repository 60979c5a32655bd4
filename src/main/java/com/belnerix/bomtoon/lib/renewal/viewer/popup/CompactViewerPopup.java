/*
 * Shows a dialog whose content is inflated from a layout resource id chosen at creation.
 * newInstance puts that id both in a field and in the argument Bundle, so onCreateView can recover
 * it when the field is zero. onCreateDialog makes the window title-less and transparent, and
 * onStart then resizes it to 300dp wide with content height. A listener set before the view is
 * created receives the inflated view so the caller can fill it in.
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

public class CompactViewerPopup extends DialogFragment {
    private Activity activity;
    private View view;
    private CompactViewerPopupListener listener;
    private int layoutId;
    private boolean transparent = false;

    /**
     * Settings live in fields; the layout id is also kept in the Bundle given to setArguments.
     */
    public static CompactViewerPopup newInstance(Activity activity, int layoutId) {
        Bundle arg = new Bundle();
        arg.putInt("layoutId", layoutId);
        CompactViewerPopup compactViewerPopup = new CompactViewerPopup();
        compactViewerPopup.setActivity(activity);
        compactViewerPopup.setLayoutId(layoutId);
        compactViewerPopup.setArguments(arg);
        return compactViewerPopup;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Convert dp to pixel
        int pixel= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()); //size in pixel for width

        // onStart runs after onCreateDialog, so this width replaces the MATCH_PARENT layout set
        // there; for example, at a density of 2.0 the 300dp width becomes 600 pixels, truncated by
        // the int cast.
        if(dialog != null) {
            // Set dialog size
            dialog.getWindow().setLayout(pixel, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clear window background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog gets its content, which is why the
        // title is removed here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // if want hide title, use this code
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // commitAllowingStateLoss lets the popup be added even after the host has saved its state;
        // an IllegalStateException from the manager is only logged, and the popup is then not
        // shown.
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

    public void setListener(CompactViewerPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An instance recreated by the system starts with layoutId 0, so the id is read back from
        // the arguments; getInt also returns 0 if the key is absent.
        if (layoutId == 0 && getArguments() != null) {
            layoutId = getArguments().getInt("layoutId");
        }
        view = inflater.inflate(layoutId, container);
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

    public interface CompactViewerPopupListener {
        void onViewInflated(View view);
    }
}
