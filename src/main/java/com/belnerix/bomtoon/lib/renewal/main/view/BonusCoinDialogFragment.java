/*
 * Shows a fixed-size popup that cannot be cancelled, announcing a bonus coin, and reports the coin
 * to the server through TypeRequest before it closes. onCreateDialog builds an empty transparent
 * window sized in dp. onCreateView then inflates the popup layout into it, and bindViews fills the
 * texts from the coin and wires the confirm tap. The host activity and the coin are fields shared
 * by onCreateDialog and bindViews, and both are read without null checks.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.TypeRequest;

import org.json.JSONObject;

/**
 * Coin gift popup the user can leave only through the confirm button. setMainActivity and setCoin
 * are called before onCreateView, because bindViews reads both; a re-created popup takes its host
 * and the coin that setCoin kept in its arguments.
 */
public class BonusCoinDialogFragment extends DialogFragment {

    private RenewMainActivity mainActivity;
    private View contentView;
    private TextView giftText;
    private TextView confirmButton;
    private TextView giftTitle;
    private TypeRequest bonusRequest;
    /**
     * Supplies the bonus text, the details title, and the idx and type sent to the server on
     * confirm.
     */
    private BonusCoinVO coin;

    private void bindViews(View view) {
        giftText = (TextView) view.findViewById(IdResources.tv_gift_text);
        confirmButton = (TextView) view.findViewById(IdResources.tv_confirm);
        giftTitle = (TextView) view.findViewById(IdResources.tv_gift_title);
        // The resource string is a format pattern whose placeholder receives the coin's bonus
        // text. The result is parsed as HTML, so markup in either piece is rendered rather than
        // shown as text.
        String text = String.format(mainActivity.getResources().getString(R.string.renewal_coin_gift_text), coin.getBonusText());
        giftText.setText(Html.fromHtml(text));

        // The title line shows the coin's details text as plain text, with no HTML parsing.
        giftTitle.setText(coin.getDetails());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bonusRequest = new TypeRequest();
                // Each tap creates a fresh TypeRequest. dismiss runs on every result whatever
                // resultCode is, so a failed request still closes the popup.
                bonusRequest.confirmBonusCoin(new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, JSONObject result) {
                        // dismissAllowingStateLoss is used because the reply can arrive after the
                        // host has saved its state, when a plain dismiss would throw
                        // IllegalStateException.
                        dismissAllowingStateLoss();
                    }
                },String.valueOf(coin.getIdx()), String.valueOf(coin.getType()));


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

        // A popup the system re-creates gets neither setter called: it takes its host, and the
        // coin that setCoin kept in its arguments.
        if (mainActivity == null && getActivity() instanceof RenewMainActivity) {
            mainActivity = (RenewMainActivity) getActivity();
        }
        if (coin == null && getArguments() != null) {
            coin = (BonusCoinVO) getArguments().getSerializable("coin");
        }
        // Relies on mainActivity being set by now, either by setMainActivity or by the restore
        // branch above.
        final DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();

        // applyDimension multiplies dp by the display density. At density 2.0, 200dp becomes 400
        // px wide and 232dp becomes 464 px tall, and the int cast drops any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, displayMetrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232.0f, displayMetrics);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The empty onBackPressed override means the back key never reaches the Dialog's default
        // cancel handling.
        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                // back press is ignored
            }
        };

        // requestWindowFeature has to come before setContentView, or the window throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // A transparent window background lets only the inflated layout's own shape show around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Called after setContentView so that the window keeps the dp size computed above instead
        // of wrapping its content.
        dialog.getWindow().setLayout(width, height);
        return dialog;
    }

    public void setMainActivity(RenewMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * A fresh Bundle replaces any earlier arguments. setArguments throws once the fragment is
     * added and its state saved, so this must run before the popup is shown.
     */
    public void setCoin(BonusCoinVO coin) {
        this.coin = coin;
        Bundle args = new Bundle();
        args.putSerializable("coin", coin);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero window animations make the popup appear and vanish at once. This is set here
        // because getDialog is available only after onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.renewal_coin_receive_popup_dialog, container);
        bindViews(contentView);
        return contentView;
    }


}
