/*
 * Shows the viewer guide as a full-screen dialog with a transparent background and no title, two
 * HTML-formatted texts and a layout that closes on tap. onCreateView inflates the layout and hands
 * it to bindViews, which fills the texts from string resources and adds the click listener. The
 * "guide_view_01" flag is written both in that listener and in onDismiss, so every close that
 * reaches onDismiss records it. onDismiss then calls the superclass dismiss() inside a try that
 * drops any exception.
 */
package com.belnerix.bomtoon.lib.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;

public class GuideViewerDialog extends DialogFragment {

    private Activity    activity;
    private TextView    firstText;
    private TextView    secondText;

    /**
     * The strings are read through the inflated view's resources, so this works even when
     * setActivity was not called.
     */
    private void bindViews(View view) {

        // Both ids must exist in renewal_fragment_main_guide_viewer. Otherwise findViewById
        // returns null and setText below throws.
        firstText = (TextView) view.findViewById(IdResources.textview_01);
        secondText = (TextView) view.findViewById(IdResources.textview_02);

        // Html.fromHtml parses the markup in each string resource into styled text before it is
        // shown.
        firstText.setText(Html.fromHtml(view.getResources().getString(R.string.renewal_guide_viewer_01)));
        secondText.setText(Html.fromHtml(view.getResources().getString(R.string.renewal_guide_viewer_02)));

        // The root view is the tap target, so a tap anywhere on the guide closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap writes the flag before dismiss(). onDismiss writes the same flag again, which
                // changes nothing.
                ConfigStore.getInstance().putBoolean("guide_view_01", true);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // lp holds MATCH_PARENT for both sizes, so the window covers the screen.
        dialog.getWindow().setLayout(lp.width, lp.height);

        return dialog;
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Zero turns off the window's enter and exit animations.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, and DialogFragment makes the returned view the dialog's content.
        View view = inflater.inflate(R.layout.renewal_fragment_main_guide_viewer, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is written before the guarded call, so it survives an exception from
        // super.dismiss(), which is dropped.
        ConfigStore.getInstance().putBoolean("guide_view_01", true);
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
