/*
 * Shows a dialog with a date and whether the user agreed or declined, and closes it on a confirm
 * tap. newInstance puts the date and the agreement flag both in fields and in the arguments
 * bundle. onCreateView reads the bundle back, so the values survive when the system recreates the
 * fragment. onCreateDialog builds an untitled, transparent window, and onStart then fixes its
 * width at 300dp with wrapped height. show adds the fragment through its own transaction rather
 * than the default path.
 */
package com.belnerix.bomtoon.lib.renewal.setting.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.CompactViewerPopup;

public class AgreementPopupFragment extends DialogFragment {

    private View rootView;

    private TextView dateView;
    private TextView agreeView;
    private TextView confirmView;

    private Activity activity;

    private CompactViewerPopup.CompactViewerPopupListener listener;

    private String date;
    private boolean agreed = false;
    private boolean transparentBackground = false;

    /**
     * activity is kept only in a field. date and agreed are also stored in the arguments bundle.
     */
    public static AgreementPopupFragment newInstance(Activity activity, String date, boolean agreed) {
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putBoolean("agreed", agreed);
        AgreementPopupFragment fragment = new AgreementPopupFragment();
        fragment.setActivity(activity);
        fragment.setDate(date);
        fragment.setAgreed(agreed);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    private void setDate(String date) {
        this.date = date;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog  = getDialog();
        int widthDp = 300;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 300dp to pixels for the current screen density, for example 600 pixels at a
        // density of 2.0 or 900 pixels at 3.0.
        int widthPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                widthDp, metrics);
        // getDialog can return null when the fragment is not shown as a dialog, so the window is
        // sized only when a dialog exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(widthPixel, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onStart sets its own fixed 300dp width, so this full-screen size is not the final one.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allowing state loss lets the popup be added even after the host has saved its state.
            // An IllegalStateException from the transaction is logged instead of reaching the
            // caller.
            transaction.commitAllowingStateLoss();
        }
        catch (IllegalStateException e) {
            Log.d("ViewerPopup", "Exception", e);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // The current field values are the fallbacks, so a bundle without these keys keeps
            // whatever newInstance set.
            date = args.getString("date", date);
            agreed = args.getBoolean("agreed", agreed);
        }
        rootView = inflater.inflate(R.layout.fragment_push_notice_popup, container);
        dateView = (TextView) rootView.findViewById(IdResources.textview_date);
        dateView.setText(date);

        agreeView = (TextView) rootView.findViewById(IdResources.textview_agree);
        // Shows a fixed Korean message meaning the user agreed when agreed is true, and one
        // meaning the user declined otherwise.
        agreeView.setText((agreed) ? "동의하셨습니다." : "거부하셨습니다");

        confirmView = (TextView) rootView.findViewById(IdResources.textview_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementPopupFragment.this.dismiss();
            }
        });

        // Lets an outside listener adjust the inflated view before it is returned.
        if (listener != null) {
            listener.onViewInflated(rootView);
        }

        // Because activity is held only in a field, it is null after the system recreates the
        // fragment, and this transparency step is skipped then.
        if (activity != null && transparentBackground) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return rootView;

    }
}
