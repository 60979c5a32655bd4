/*
 * Shows the my-library guide as a full-screen dialog with a transparent background and no title,
 * and any tap on its layout closes it. Unlike the episode guides, the click writes nothing. The
 * "guide_my_lib" flag is set in onDismiss, so a tap, a back press and a programmatic dismiss all
 * record it. No follow-up guide is chained from here.
 */
package com.belnerix.bomtoon.lib.guide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;

/**
 * Full-screen guide dialog. It has no onActivityCreated override, so the window keeps its default animations.
 */
public class GuideMyLibDialog extends DialogFragment {
    private BaseActivity activity;

    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only dismisses; the seen flag comes from onDismiss.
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
        // The MATCH_PARENT width and height taken from lp make the window cover the screen.
        dialog.getWindow().setLayout(lp.width, lp.height);

        return dialog;
    }

    public void setActivity(BaseActivity a) {
        activity = a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.renewal_fragment_main_guide_my_lib_dialog, container, false);
        setClickListener(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Written before super.onDismiss with no configuration-change check, so a teardown for
        // rotation also stores it, unlike in GuideEpisode02Dialog.
        ConfigStore.getInstance().putBoolean("guide_my_lib", true);
        super.onDismiss(dialog);
    }
}
