/*
 * Shows the recent-item guide as a full-screen dialog with a transparent background and no title.
 * Its layout has a round thumbnail and two HTML-formatted info texts. onCreateView inflates the
 * layout and passes it to bindViews, which wires the views, fills the strings and adds a
 * tap-to-close listener. Any close that reaches onDismiss sets "guide_main_01" in ConfigStore.
 * onDismiss then calls the superclass dismiss() inside a try that drops any exception.
 */
package com.belnerix.bomtoon.lib.guide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;

public class GuideRecentDialog extends DialogFragment {

    private BaseActivity	activity;
    private ImageView       thumbnail;
    private TextView        firstInfo;
    private TextView        secondInfo;

    /**
     * Resources are read through the inflated view, so this works even when setActivity was not
     * called.
     */
    private void bindViews(View view) {

        thumbnail = (ImageView) view.findViewById(IdResources.imageview_recent_bottom_thumbnail);
        // An oval ShapeDrawable background gives the thumbnail a circular outline.
        thumbnail.setBackground(new ShapeDrawable(new OvalShape()));

        // setClipToOutline exists only from API 21. On older devices the image is not clipped to
        // the oval, so its square corners can show over the background.
        if (Build.VERSION.SDK_INT >= 21) {
            thumbnail.setClipToOutline(true);
        }

        // Both ids must exist in the inflated layout. Otherwise findViewById returns null and
        // setText below throws.
        firstInfo = (TextView) view.findViewById(IdResources.textview_info_01);
        secondInfo = (TextView) view.findViewById(IdResources.textview_info_02);

        // Html.fromHtml parses the markup in each string resource into styled spans, so the
        // resources may carry formatting tags.
        firstInfo.setText(Html.fromHtml(view.getResources().getString(R.string.renewal_guide_main_01)));
        secondInfo.setText(Html.fromHtml(view.getResources().getString(R.string.renewal_guide_main_02)));

        // The whole root view is the tap target. A tap only dismisses, and the flag is written in
        // onDismiss.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // lp holds MATCH_PARENT for both sizes, so the window fills the screen.
        dialog.getWindow().setLayout(lp.width, lp.height);

        return dialog;
    }

    public void setActivity(BaseActivity a) {
        activity = a;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Zero disables the window's enter and exit animations.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.renewal_fragment_main_guide_recent_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is written before the guarded call, so it is kept even if super.dismiss() throws.
        // Any exception there is dropped.
        ConfigStore.getInstance().putBoolean("guide_main_01", true);
        try {
            super.dismiss();
        } catch (Exception e) {}

    }
}
