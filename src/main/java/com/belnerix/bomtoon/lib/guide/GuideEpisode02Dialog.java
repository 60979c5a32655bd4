/*
 * Shows the second episode guide as a full-screen dialog with a transparent background and no
 * title, and a tap anywhere on its layout closes it. Both the tap and onDismiss set "guide_epi_02"
 * in ConfigStore. GuideEpisode01Dialog checks this flag before chaining here, so once it is set
 * the guide is not chained again.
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

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;

public class GuideEpisode02Dialog extends DialogFragment {

    private Activity		activity;

    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before dismiss(), so a tap records it even if the dismiss path
                // changes.
                ConfigStore.getInstance().putBoolean("guide_epi_02", true);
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
        // Both dimensions are MATCH_PARENT, and setLayout reuses them below to make the window
        // fill the screen.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        // A transparent window background leaves only the inflated layout drawn over the screen
        // beneath.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(lp.width, lp.height);

        return dialog;
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Zero turns off the window's enter and exit animations, so the guide appears and vanishes
        // at once.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false. DialogFragment places the returned view into the
        // dialog.
        View view = inflater.inflate(R.layout.renewal_fragment_main_guide_episode_02, container, false);
        setClickListener(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for any dismissal, so closing without a tap also marks the guide as seen,
        // except when the dialog is only torn down for a configuration change such as rotation.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            ConfigStore.getInstance().putBoolean("guide_epi_02", true);
        }
        super.onDismiss(dialog);
    }
}
