/*
 * Shows a full-screen transparent popup holding one ImageView, into which Glide loads the notice
 * image URL from the main response cached in AppController. onCreateDialog builds the empty
 * full-screen window. onCreateView inflates the layout, settles the host and creates the Glide
 * manager, then initBanner reads the notice item, wires the tap and schedules the load. The load
 * reads the glideManager field, which is set just before initBanner runs.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.NoticePopupItemVO;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Full-screen popup showing the notice banner from the cached main response. setMainActivity is
 * called before onCreateView, which hands it to Glide; a re-created popup takes its host instead.
 */
public class NoticePopupDialogFragment extends DialogFragment {

    private RenewMainActivity mainActivity;
    private View contentView;
    private RequestManager glideManager;
    private ImageView bannerView;

    private void initBanner(View view) {

        // Assumes the main response and its data are already cached. itemVO is final so that the
        // posted Runnable can capture it.
        final NoticePopupItemVO itemVO = AppController.getInstance().getMainResponse().getData().getNoticePopupItemVO();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float ratio = 2.36111f;
        // For a screen 1080 px wide, width is 899 (899.9964 truncated) and height is 2549
        // (2549.9988 truncated).
        int width = (int) ((float) size.x * 0.83333f);
        int height = (int) ((float) size.x * ratio);
        // built from the screen width but never applied
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);


        bannerView = (ImageView) view.findViewById(IdResources.iv_popup_banner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner only calls dismiss; it opens nothing.
                dismiss();
            }
        });

        // Posting runs the load later on the view's message queue, after onCreateView has
        // returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                DrawableTypeRequest<String> requestBuilder = glideManager.load(itemVO.getUrl());
                requestBuilder.dontAnimate();
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.placeholder(R.drawable.no_image);
                // Uses the same request setup as the other banner popup: no animation, source data
                // cached on disk, and no_image shown until the image loads.
                requestBuilder.into(bannerView);
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        // The root fills the window, and the window below is set to fill the screen, so the popup
        // covers the whole display.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public void setMainActivity(RenewMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero window animations make the popup appear and vanish at once.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_notice_popup_dialog, container);

        // A popup the system re-creates gets no setMainActivity call; its host is the main screen.
        if (mainActivity == null && getActivity() instanceof RenewMainActivity) {
            mainActivity = (RenewMainActivity) getActivity();
        }
        // Glide.with(Activity) ties these requests to mainActivity's lifecycle, so they pause and
        // clear with that activity rather than with this popup.
        glideManager = Glide.with(mainActivity);
        initBanner(contentView);
        return contentView;
    }

}
