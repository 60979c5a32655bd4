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
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.config.ConfigStore;

/**
 * Full-screen guide. Dismissing it marks "guide_main_02" as seen and then chains to showGuide1.
 */
public class GuideSwipeDialog extends DialogFragment {
    private BaseActivity activity;

    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                D1();
            }
        });
    }

    @Override
    public void D1() {
        super.D1();
    }

    @Override
    public Dialog I1(Bundle savedInstanceState) {
        RelativeLayout rootLayout = new RelativeLayout(k());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);

        Dialog dialog = new Dialog(k());
        // This must come before setContentView, or Android throws when the feature is requested.
        dialog.requestWindowFeature(1);
        dialog.setContentView(rootLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT (-1) for both sizes makes the window fill the screen.
        dialog.getWindow().setLayout(lp.width, lp.height);

        return dialog;
    }

    public void setActivity(BaseActivity a) {
        activity = a;
    }

    @Override
    public void d0(Bundle bundle) {
        super.d0(bundle);
        // Setting this to 0 turns off the window's enter and exit animation.
        G1().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.renewal_fragment_main_guide_swipe_dialog, container, false);
        setClickListener(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is stored before showGuide1, so it is saved even if that call throws.
        ConfigStore.getInstance().putBoolean("guide_main_02", true);
        // This needs setActivity first. It sits outside the try, so an exception here propagates
        // and super.D1() is skipped.
        activity.showGuide1(activity);
        try {
            super.D1();
        } catch (Exception e) {}
    }
}
