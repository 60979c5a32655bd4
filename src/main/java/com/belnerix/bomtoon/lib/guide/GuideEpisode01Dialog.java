/*
 * Shows the first episode guide as a full-screen dialog with a transparent background and no
 * title, and a tap anywhere on its inflated layout closes it. The tap records "guide_epi_01" in
 * ConfigStore and closes the dialog. For a logged-in user with the smart-auto setting on, the tap
 * also asks the host BaseActivity to show the episode-02 guide, unless "guide_epi_02" is already
 * set. Because that step casts the field, setActivity must be given a BaseActivity before such a
 * tap. onDismiss writes "guide_epi_01" again, so any close that reaches it marks the guide as
 * seen.
 */
package com.belnerix.bomtoon.lib.guide;

import android.app.Activity;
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

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;

public class GuideEpisode01Dialog extends DialogFragment {

    /**
     * Set only through setActivity. showEpisode02Guide casts it to BaseActivity, so it must hold
     * one by the time a qualifying tap happens.
     */
    private Activity		activity;

    /**
     * Does nothing when the second guide's flag is already true, so a user who has seen that guide
     * is not shown it again here.
     */
    private void showEpisode02Guide() {
        if (!ConfigStore.getInstance().getBool("guide_epi_02")) {
            BaseActivity baseActivity = (BaseActivity)activity;
            baseActivity.showEpisode02Guide(baseActivity);
        }
    }

    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before dismiss(), so it is saved whether or not the follow-up
                // guide is shown.
                ConfigStore.getInstance().putBoolean("guide_epi_01", true);
                dismiss();
                // Runs after dismiss(). Both user-data checks must pass, otherwise the tap only
                // closes this guide.
                if (AppController.getUserData().isLogin() && AppController.getUserData().isSmartAuto()) {
                    showEpisode02Guide();
                }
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
        // lp holds MATCH_PARENT for both sizes, so the window stretches to the screen. With the
        // transparent background, only the inflated layout is visible.
        dialog.getWindow().setLayout(lp.width, lp.height);

        return dialog;
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Setting this to 0 turns off the window's enter and exit animation. It runs after
        // super.onActivityCreated(bundle).
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.renewal_fragment_main_guide_episode_01, container, false);
        setClickListener(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers back presses and any other close that does not go through the click listener.
        ConfigStore.getInstance().putBoolean("guide_epi_01", true);
        super.onDismiss(dialog);
    }
}
