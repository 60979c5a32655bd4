/*
 * Turns taps on an overlay into calls on the horizontal text viewer activity. A tap on the root
 * area toggles the controls, and taps on the left and right zones move to the previous or next
 * page. The constructor takes that concrete activity type because these calls are made on it
 * directly.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class TextViewerControls extends RelativeLayout {
    private RenewalHorizontalTextViewerActivity activity;
    private RelativeLayout rootLayout;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;

    public TextViewerControls(RenewalHorizontalTextViewerActivity context) {
        super(context);
        this.activity = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated without attaching so its child views can be looked up and wired
        // before the whole layout is added to this view at the end.
        View contents = inflater.inflate(R.layout.layout_textviewer_adapter, this, false);
        rootLayout = (RelativeLayout) contents.findViewById(IdResources.layout_root);
        leftButton = (RelativeLayout) contents.findViewById(IdResources.left_button);
        rightButton = (RelativeLayout) contents.findViewById(IdResources.right_button);

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleControls();
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.moveToPreviousPage();
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.moveToNextPage();
            }
        });

        this.addView(contents);
    }

    public void setRootLayout(LinearLayout rootLayout) {
        // The given layout becomes a child of the inner root layout, not of this view.
        this.rootLayout.addView(rootLayout);
    }
}
