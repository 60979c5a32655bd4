/*
 * Dialog with two modes chosen by setRentSelected before the view is created: a rent/own button
 * pair, or a single confirm button. The caller supplies the two handlers through
 * setClickListeners; bindViews finds the views and calls updateLayout, which shows one layout,
 * hides the other and attaches the handlers. onCreateDialog removes the title and background, and
 * onStart fixes the window size.
 */
package com.belnerix.bomtoon.lib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class RentOwnSelectDialog extends DialogFragment {

    private TextView rentButton;
    private TextView ownButton;
    private TextView confirmButton;

    /**
     * Defaults to false, which shows the single confirm layout.
     */
    private boolean rentSelected = false;

    private View.OnClickListener rentListener;
    private View.OnClickListener ownListener;

    private LinearLayout buttonLayout;
    private LinearLayout confirmLayout;


    /**
     * Only the visibility depends on isRent; all three buttons get handlers whether or not their
     * layout is shown.
     */
    private void updateLayout(boolean isRent) {
        if (isRent) {
            buttonLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.VISIBLE);
        }

        rentButton.setOnClickListener(rentListener);
        ownButton.setOnClickListener(ownListener);
        // The confirm button reuses ownListener, so confirm-only mode runs the same action as the
        // own button.
        confirmButton.setOnClickListener(ownListener);
    }

    private void bindViews(View v) {
        rentButton = (TextView) v.findViewById(IdResources.textview_btn_rent);
        ownButton = (TextView) v.findViewById(IdResources.textview_btn_own);
        confirmButton = (TextView) v.findViewById(IdResources.textview_btn_confirm);

        buttonLayout = (LinearLayout) v.findViewById(IdResources.layout_button);
        confirmLayout = (LinearLayout) v.findViewById(IdResources.layout_confirm);

        updateLayout(rentSelected);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // set dialog size
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // SP units scale with font size as well as density; both width and height are fixed,
        // giving 300 x 200 sp.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 300.0f, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 200.0f, metrics);
        if (dialog != null) {
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void setClickListeners(View.OnClickListener rentListener, View.OnClickListener ownListener) {
        this.rentListener = rentListener;
        this.ownListener = ownListener;
    }

    /**
     * Read once in bindViews, so it must be set before the view is created.
     */
    public void setRentSelected(boolean isRentSelected) {
        this.rentSelected = isRentSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.renewal_fragment_relay_view_popup_doalog, container, false);
        this.bindViews(v);

        return v;
    }

}
