/*
 * Shows the swipe guide as a full-screen, transparent dialog that any tap on its layout closes.
 * The tap handler only dismisses. The flag write and the hand-off to the next guide both happen in
 * onDismiss, so a back press takes the same path as a tap. The activity field may still be null
 * when onDismiss runs, which then falls back to the fragment's host activity.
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
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;

/**
 * Full-screen guide. Dismissing it marks "guide_main_02" as seen and then chains to showRecentGuide.
 */
public class GuideSwipeDialog extends DialogFragment {
    /**
     * May be null until onDismiss. There it is filled from getActivity() when the host is a
     * BaseActivity.
     */
    private BaseActivity activity;

    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; the flag and the next guide are handled in onDismiss.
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
        dialog.requestWindowFeature(1);
        dialog.setContentView(rootLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is set to MATCH_PARENT in both directions from lp, so it covers the screen.
        dialog.getWindow().setLayout(lp.width, lp.height);

        return dialog;
    }

    public void setActivity(BaseActivity a) {
        activity = a;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Zero removes the window's enter and exit animations.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.renewal_fragment_main_guide_swipe_dialog, container, false);
        setClickListener(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is stored before showRecentGuide, so it is saved even if that call throws.
        ConfigStore.getInstance().putBoolean("guide_main_02", true);
        // Fills the field only when it was never set, so a value passed to setActivity takes
        // precedence over the host activity.
        if (activity == null && getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
        // This uses the host activity when setActivity was not called. It sits outside the try,
        // so an exception here propagates and super.dismiss() is skipped.
        if (activity != null) {
            activity.showRecentGuide(activity);
        }
        try {
            super.dismiss();
        } catch (Exception e) {}
    }
}
