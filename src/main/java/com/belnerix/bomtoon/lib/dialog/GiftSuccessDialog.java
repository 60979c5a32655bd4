/*
 * Success dialog added by GiftReceiveDialog after a claim succeeds, with the activity, callback
 * and gift info set before it is shown. bindViews copies the stored title and count into their
 * text views and makes both the close and the confirm button call dismiss. onStart fixes the
 * window to a set size, and onDismiss converts every dismissal into the success callback.
 */
package com.belnerix.bomtoon.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

/**
 * Shown after a gift is claimed. It displays the title and count passed to setGiftInfo. Every way
 * of closing it ends in callback.onSuccess("") when a callback is set.
 */
public class GiftSuccessDialog extends DialogFragment {

    private TextView confirmButton;
    private ImageView closeButton;

    private TextView comicTitleText;
    private TextView giftCountText;
    /**
     * Held as plain fields until the view exists, because the text views are only found in
     * bindViews.
     */
    private String  comicTitle;
    private String  giftCount;

    private BaseActivity.ResultCallback callback;

    private BaseActivity activity;

    // ===========================================================
    // Methods
    // ===========================================================

    private void bindViews(View v) {
        closeButton = (ImageView) v.findViewById(IdResources.btn_close);
        confirmButton = (TextView) v.findViewById(IdResources.btn_confirm);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss leads to onDismiss, so this button also triggers the success callback.
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the close button: the callback fires through onDismiss.
                dismiss();
            }
        });

        comicTitleText = (TextView)v.findViewById(IdResources.tv_comic_title);
        giftCountText = (TextView)v.findViewById(IdResources.tv_gift_count);

        // A null title or count shows as empty text, because TextView treats null as an empty
        // string.
        comicTitleText.setText(comicTitle);
        giftCountText.setText(giftCount);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230.0f, metrics);
        if (dialog != null) {
            // Unlike the gift dialog, the height is fixed: 300 x 230 dp gives 600 x 460 px at
            // density 2.0.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before the view is created; later calls do not update the text views.
     */
    public void setGiftInfo(final String comicTitle, final String giftCount){
        this.comicTitle = comicTitle;
        this.giftCount = giftCount;
    }

    public void setCallback(BaseActivity.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gift_success_receive_dialog, container, false);
        this.bindViews(v);
        return v;
    }

    /**
     * Runs for the buttons and for any cancel, since the dialog is cancelable, so the caller gets
     * onSuccess once per dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss( dialog );
        if (callback != null) callback.onSuccess("");
    }
}
