/*
 * Shows a wrap-content popup with a banner image loaded by Glide, where the user can open the
 * banner, or close it and optionally mark it in ConfigStore for today. bindViews wires five touch
 * targets: the whole view, the close button, the checkbox, its row and its label. Each target ends
 * in dismiss, which calls the optional close listener before the dialog closes. Each record is
 * keyed by AppUtil.getCompactToday() and the banner idx as a string.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.BannerNavigator;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Banner popup with a "today" checkbox. setMainActivity and setBanner must be called before onCreateView;
 * the close listener is optional.
 */
public class FullPopupDialogFragment extends DialogFragment {

    /**
     * Callback fired from dismiss each time the popup closes through it, including the tap that
     * then opens the banner.
     */
    public interface PopupCloseListener {
        void onPopupClosed();
    }

    private RenewMainActivity mainActivity;
    private View contentView;
    private RequestManager glideManager;
    private TextView todayCheckLabel;
    private CheckBox todayCheckBox;
    private ImageView popupImage;
    private RelativeLayout closeButton;
    private RenewBannerItemVO banner;
    private PopupCloseListener closeListener;
    private LinearLayout checkBoxRow;

    private void bindViews(final View view) {
        popupImage = (ImageView) view.findViewById(IdResources.iv_popup_image);
        todayCheckLabel = (TextView) view.findViewById(IdResources.tv_check_today);
        todayCheckBox = (CheckBox) view.findViewById(IdResources.check_today);
        checkBoxRow = (LinearLayout) view.findViewById(IdResources.layout_check_box);
        closeButton = (RelativeLayout) view.findViewById(IdResources.btn_close);

        // If Glide.with throws, for example for a destroyed host, the method returns early. No
        // image is loaded and none of the listeners below are attached.
        try {
            glideManager = Glide.with(mainActivity);
        } catch (Exception e) {
            return;
        }

        // Loads the thumbnail URL with no fade animation and caches the original source data on
        // disk. It shows no_image until the image arrives.
        DrawableTypeRequest<String> requestBuilder = glideManager.load(banner.getThumbnail());
        requestBuilder.dontAnimate();
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestBuilder.placeholder(R.drawable.no_image);
        requestBuilder.into(popupImage);

        // A tap anywhere records the banner for today, calls dismiss, then opens the banner. Recording
        // comes first, and an IllegalStateException from dismiss is swallowed, so navigation still
        // happens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(banner.getIdx()));
                try {
                    dismiss();
                } catch (IllegalStateException ignored) {
                }
                BannerNavigator.openRenewBanner(mainActivity, banner);

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close records the banner only when the box is already checked; dismiss runs either
                // way.
                if (todayCheckBox.isChecked()) {
                    ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(banner.getIdx()));
                }
                dismiss();
            }
        });
        todayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change calls dismiss, but only a change to checked records the banner.
                if (todayCheckBox.isChecked()) {
                    ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(banner.getIdx()));
                }
                dismiss();
            }
        });
        checkBoxRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is already checked, a tap on the row does nothing.
                if (todayCheckBox.isChecked()) {
                    return;
                }
                // This is always false after the early return, so the box is always checked here.
                // setChecked fires the change listener above, which records the banner and calls
                // dismiss before the following lines run.
                boolean isPrevChecked = todayCheckBox.isChecked();
                todayCheckBox.setChecked(!isPrevChecked);
                // setSelected copies the checked state into the view's selected state, which
                // drawable state selectors can read.
                todayCheckBox.setSelected(!isPrevChecked);
                ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(banner.getIdx()));
                dismiss();
            }
        });

        // The label repeats the row's handler step for step, so a tap on the text behaves like a
        // tap on the row.
        todayCheckLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todayCheckBox.isChecked()) {
                    return;
                }
                boolean isPrevChecked = todayCheckBox.isChecked();
                todayCheckBox.setChecked(!isPrevChecked);
                todayCheckBox.setSelected(!isPrevChecked);
                ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(banner.getIdx()));
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // Every close through dismiss notifies the listener first, then calls super.dismiss.
        if (closeListener != null) {
            closeListener.onPopupClosed();
        }
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Back and outside taps stay enabled here. Such a cancel closes the popup through
        // DialogFragment's own dismiss path, which does not call the overridden dismiss above, so
        // closeListener is not notified then.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With wrap-content window bounds, the popup takes the size of the inflated banner layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public void setMainActivity(RenewMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Supplies the thumbnail URL, the idx used as the ConfigStore key, and the target passed to
     * BannerNavigator.
     */
    public void setBanner(RenewBannerItemVO banner) {
        this.banner = banner;
    }

    /**
     * Optional. When it is null, dismiss skips the callback and only closes the popup.
     */
    public void setCloseListener(PopupCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero window animations make the popup appear and vanish without transition.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.renewal_renew_main_full_popup_dialog, container);
        bindViews(contentView);
        return contentView;
    }
}
