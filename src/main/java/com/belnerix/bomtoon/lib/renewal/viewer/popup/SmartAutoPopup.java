/*
 * Shows a dialog built from a layout resource and offers setters that write coin counts, money
 * amounts and a discount percentage into its text views. The views are looked up in onCreateView,
 * so the setters work only after inflation, typically from the listener's onViewInflated callback.
 * The layout id travels in the argument Bundle and the activity falls back to the host, so both
 * are available again after recreation. Dismissing through dismiss() also notifies the listener
 * through onDestroyed.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.popup;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class SmartAutoPopup extends DialogFragment {
    private Activity activity;
    private View view;
    private SmartAutoPopupListener listener;
    private int layoutId;
    private TextView needCntLabel;
    private TextView discountPercent;
    private TextView needCoins;
    private TextView resCoins;
    private TextView oMoney;
    private TextView pMoney;

    public static SmartAutoPopup newInstance(Activity activity, int layoutId) {
        Bundle arg = new Bundle();
        SmartAutoPopup smartAutoPopup = new SmartAutoPopup();
        smartAutoPopup.setActivity(activity);
        smartAutoPopup.setLayoutId(layoutId);
        // The Bundle keeps layoutId so it survives recreation; activity is taken from the host again.
        arg.putInt("layoutId", layoutId);
        smartAutoPopup.setArguments(arg);
        return smartAutoPopup;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is told only after the dialog has been dismissed, and only on this
        // dismiss() path.
        if(listener != null) {
            listener.onDestroyed();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Adds the fragment with commitAllowingStateLoss so it can be shown after the host saved
        // its state; an IllegalStateException is logged and the popup is left unshown.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("SmartAutoPopup", "Exception", e);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setNeedCntLabel(String cnt) {
        // The text is the renewal_need_coins_label string with cnt placed into its format
        // placeholder; activity must be set and the view inflated first.
        needCntLabel.setText(String.format(activity.getResources().getString(R.string.renewal_need_coins_label), cnt));
    }

    public void setNeedCoins(String coins) {
        needCoins.setText(coins);
    }

    public void setDiscountPercent(String percent) {
        // discountPercent is the view found under IdResources.percent; its text is the discount
        // format string with percent inserted.
        discountPercent.setText(String.format(activity.getResources().getString(R.string.renewal_smart_auto_discount_percent), percent));
    }

    public void setResCoins(String coins) { resCoins.setText(coins); }

    public void setLayoutId(int layoutId) { this.layoutId = layoutId; }

    public void setListener(SmartAutoPopupListener listener) {
        this.listener = listener;
    }

    public void setOMoney(String cash) { oMoney.setText(cash); }

    public void setPMoney(String cash) { pMoney.setText(cash); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(layoutId == 0 && getArguments() != null) {
            layoutId = getArguments().getInt("layoutId");
        }
        if(activity == null) {
            // On recreation newInstance is not called and activity is null, so it is taken from
            // the host; the formatting setters need it for getResources.
            activity = getActivity();
        }
        view = inflater.inflate(layoutId, container);
        needCntLabel = view.findViewById(IdResources.need_cnt_label);
        discountPercent = view.findViewById(IdResources.percent);
        needCoins = view.findViewById(IdResources.need_coins);
        resCoins = view.findViewById(IdResources.res_coins);
        oMoney = view.findViewById(IdResources.o_money);
        pMoney = view.findViewById(IdResources.p_money);
        if(listener != null) {
            listener.onViewInflated(view);
        }
        return view;
    }

    public interface SmartAutoPopupListener {
        void onViewInflated(View view);
        void onDestroyed();
    }
}
