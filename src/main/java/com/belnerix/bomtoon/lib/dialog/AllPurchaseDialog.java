/*
 * Confirmation dialog for buying or renting every episode of a comic at once. The caller passes
 * the rent-or-own choice and an EpisodePurchaseVO through setPurchaseInfo, and the two button
 * handlers through setClickListeners. Both must be set before the view is created, because
 * onCreateView calls bindViews, which calls refreshContents once to fill the text and attach the
 * handlers. onCreateDialog removes the title and makes the window transparent, and onStart then
 * fixes the width while the height wraps the content.
 */
package com.belnerix.bomtoon.lib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodePurchaseVO;

public class AllPurchaseDialog extends DialogFragment {

    private TextView contentsText;

    private TextView leftButton;
    private TextView rightButton;

    private TextView totalCountText;
    private TextView coinText;

    /**
     * Stays null until setPurchaseInfo runs; refreshContents dereferences it without a check, so
     * it is a precondition for creating the view.
     */
    private EpisodePurchaseVO purchaseInfo;

    /**
     * Chooses which summary is shown: the rent totals when true, the own totals when false (the
     * default).
     */
    private boolean allRent = false;

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;


    /**
     * Only stores the values; the views are filled once in bindViews, so calling this after the
     * view exists changes nothing on screen until the view is recreated.
     */
    public void setPurchaseInfo(boolean allRent, final EpisodePurchaseVO purchaseInfo) {
        this.allRent = allRent;
        this.purchaseInfo = purchaseInfo;
    }

    private void refreshContents() {
        String purchaseType = "";
         if (allRent) {
             purchaseType = "전체대여";
         } else {
             purchaseType = "전체소장";
         }

        // The purchase-type label is substituted into the resource's format string, and the result
        // is parsed as HTML so markup in the resource renders.
        String contents = String.format(getResources().getString(R.string.all_purchase_popup_text), purchaseType);
        contentsText.setText(Html.fromHtml(contents));

        String buttonCount = "";
        String buttonCoin = "";

        if (allRent) {
            // In rent mode the rent count and the comic's rent-hours value fill
            // total_episode_rent, and the coin text is the rent coin total followed by the coin
            // suffix.
            buttonCount = String.format(getString(R.string.total_episode_rent), String.valueOf(purchaseInfo.getRentTotalPurchaseInfoVO().getCount()), purchaseInfo.getComicItemVO().getRentTotalHour());
            buttonCoin = purchaseInfo.getRentTotalPurchaseInfoVO().getCoin() + "코인";
        }

        // Built in both modes, so getTotalPurchaseInfo must return a non-null object even when
        // allRent is true.
        String ownButtonCount = String.format(getString(R.string.total_episode_purchase), String.valueOf(purchaseInfo.getTotalPurchaseInfo().getCount()));

        // Own mode shows the total-purchase count and coins; for example, a coin value of 30
        // displays as "30" followed by the coin suffix.
        totalCountText.setText(!allRent ? ownButtonCount : buttonCount);
        coinText.setText(!allRent ? purchaseInfo.getTotalPurchaseInfo().getCoin() + "코인" : buttonCoin);
        // Handlers are attached only here; a null listener leaves that button without a click
        // handler.
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);
    }

    private void bindViews(View v) {
        contentsText = (TextView) v.findViewById(IdResources.textview_contents);
        leftButton = (TextView) v.findViewById(IdResources.textview_btn_left);
        rightButton = (TextView) v.findViewById(IdResources.textview_btn_right);
        totalCountText = (TextView) v.findViewById(IdResources.tv_total_count);
        coinText = (TextView) v.findViewById(IdResources.tv_coin);
        refreshContents();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // set dialog size
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // SP units scale with the user's font size as well as screen density, so the 300 width
        // grows when larger text is chosen.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 300, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 180, metrics);
        if (dialog != null) {
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removing the title and using a transparent background leaves only the inflated layout
        // visible.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void setClickListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because DialogFragment places the returned view in its own dialog
        // window.
        View v = inflater.inflate(R.layout.renewal_fragment_all_purchase_doalog, container, false);
        this.bindViews(v);

        return v;
    }
}
