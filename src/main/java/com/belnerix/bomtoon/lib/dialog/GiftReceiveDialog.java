/*
 * Two-tab gift dialog backed by two lists, a unit label, an activity and a callback, all stored by
 * setters before onCreateView. bindViews finds every view, wires the tab buttons and close button,
 * then shows the initial tab through selectTab. Tab clicks go through tabClickListener to
 * selectTab, which recolors the tabs, toggles the two containers and rebuilds both lists through
 * updateGiftLists. Tapping a claimable row calls receiveGift; on success this dialog closes and a
 * GiftSuccessDialog takes over with the same activity and callback.
 */
package com.belnerix.bomtoon.lib.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.leftmenu.request.PresentRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.data.MyPresentComic;
import com.belnerix.bomtoon.lib.newcommon.data.PresentItemVO;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Two-tab dialog. The receive tab lists gifts that can be claimed, and the have tab lists gifts
 * already held. The activity, callback, unit label and lists are set through setters before the
 * view is created. selectTab reads colors from the fragment's resources during bindViews.
 */
public class GiftReceiveDialog extends DialogFragment {

    private ImageView closeButton;
    private LinearLayout receiveButton;
    private LinearLayout haveButton;

    private TextView receiveTabText;
    private TextView haveTabText;
    private LinearLayout receiveTab;
    private LinearLayout haveTab;
    private LinearLayout receiveIndicator;
    private LinearLayout haveIndicator;

    private RelativeLayout rentLayout;
    private RelativeLayout ownLayout;
    private ImageView rentArrow;
    private ImageView ownCouponArrow;
    private TextView rentCouponCountText;
    private TextView rentContentsText;
    private TextView ownCouponCountText;
    private TextView ownContentsText;

    private RelativeLayout haveRentLayout;
    private RelativeLayout haveOwnLayout;
    private TextView haveRentCouponCountText;
    private TextView haveRentContentsText;
    private TextView haveOwnCouponCountText;
    private TextView haveOwnContentsText;
    private TextView receiveNoItemText;
    private ImageView haveRentArrow;
    private ImageView haveOwnArrow;
    private TextView haveNoItemText;

    /**
     * Only sets the tab shown first; it stays false, and so opens the have tab, unless
     * setReceiveTabSelected(true) is called before the view is created.
     */
    private boolean receiveTabSelected = false;
    /**
     * Shown beside every count and passed to GiftSuccessDialog as its title text.
     */
    private String unitLabel = "";

    private ArrayList<PresentItemVO> presentItems;
    private ArrayList<MyPresentComic> myPresents;

    private BaseActivity.ResultCallback callback;

    private BaseActivity activity;

    /**
     * Maps the two tab button IDs to selectTab; clicks from any other view are ignored.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdResources.layout_btn_receive_gift) {
                GiftReceiveDialog.this.selectTab(true);
            } else if (id == IdResources.layout_btn_have_gift) {
                GiftReceiveDialog.this.selectTab(false);
            }
        }
    };


    /**
     * Fills both lists on every call; isReceiveList only decides which list's empty message may
     * appear. Each gift kind has one row, so when several items share a kind, the last one sets
     * that row's count and click target.
     */
    private void updateGiftLists(boolean isReceiveList) {

        if (presentItems != null && presentItems.size() != 0) {
            // INVISIBLE rather than GONE keeps the message's space in the layout.
            receiveNoItemText.setVisibility(View.INVISIBLE);

            for (final PresentItemVO item : presentItems) {
                if (item.isRentGift()) {
                    rentLayout.setVisibility(View.VISIBLE);
                    rentCouponCountText.setText(item.getCount());
                    rentContentsText.setText(unitLabel);
                    rentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click captures this loop's item, so the row claims the item that
                            // last wrote to it.
                            receiveGift(item.getIdx(), item.getComicIdx(), unitLabel, item.getGiftCount());
                        }
                    });
                } else {
                    ownLayout.setVisibility(View.VISIBLE);
                    ownCouponCountText.setText(item.getCount());
                    ownContentsText.setText(unitLabel);
                    ownLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveGift(item.getIdx(), item.getComicIdx(), unitLabel, item.getGiftCount());
                        }
                    });
                }
            }
        } else {
            // Runs after selectTab has set this container VISIBLE, so an empty list hides the
            // receive tab content even while that tab is selected.
            receiveTab.setVisibility(View.GONE);
            // The empty message appears only when the receive tab is the active one.
            receiveNoItemText.setVisibility(isReceiveList ? View.VISIBLE : View.GONE);
        }

        if (myPresents != null && myPresents.size() != 0) {
            haveNoItemText.setVisibility(View.INVISIBLE);
            for (final MyPresentComic item : myPresents) {
                // Traced cases: a rent item not fully used goes to the rent row (outer test
                // false); an own item not fully used goes to the own row (outer true, inner
                // false); any fully used item only triggers the empty message (outer and inner
                // true).
                if (!item.isRentGift() || item.isAllUse()) {
                    if (item.isRentGift() || item.isAllUse()) {
                        // This can show the empty message even when another item has already
                        // filled a row.
                        haveNoItemText.setVisibility(!isReceiveList ? View.VISIBLE : View.GONE);
                    } else {
                        haveOwnLayout.setVisibility(View.VISIBLE);
                        haveOwnCouponCountText.setText(item.getWaitCount());
                        haveOwnContentsText.setText(unitLabel);
                    }
                } else {
                    haveRentLayout.setVisibility(View.VISIBLE);
                    haveRentCouponCountText.setText(item.getWaitCount());
                    haveRentContentsText.setText(unitLabel);
                }

            }
        } else {
            // As with the receive list, an empty list hides the have container, overriding
            // selectTab.
            haveTab.setVisibility(View.GONE);
            haveNoItemText.setVisibility(!isReceiveList ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every view must be found before selectTab runs, because selectTab and updateGiftLists write
     * to them without null checks.
     */
    private void bindViews(View v) {

        receiveButton = (LinearLayout) v.findViewById(IdResources.layout_btn_receive_gift);
        // Both tab buttons share one listener that tells them apart by view ID.
        receiveButton.setOnClickListener(tabClickListener);

        receiveTabText = (TextView) v.findViewById(IdResources.textview_receive_gift);
        receiveIndicator = (LinearLayout) v.findViewById(IdResources.layout_receive_gift);

        haveButton = (LinearLayout) v.findViewById(IdResources.layout_btn_have_gift);
        haveButton.setOnClickListener(tabClickListener);

        haveTabText = (TextView) v.findViewById(IdResources.textview_have_gift);
        haveIndicator = (LinearLayout) v.findViewById(IdResources.layout_have_gift);

        receiveTab = (LinearLayout) v.findViewById(IdResources.layout_tab_receive_gift);
        rentLayout = (RelativeLayout) v.findViewById(IdResources.layout_gift_rent);
        rentCouponCountText = (TextView) v.findViewById(IdResources.textview_rent_coupon_count);
        rentContentsText = (TextView) v.findViewById(IdResources.textview_rent_contents);
        rentArrow = (ImageView) v.findViewById(IdResources.iv_rent_coupon_down);

        ownLayout = (RelativeLayout) v.findViewById(IdResources.layout_gift_own);
        ownCouponCountText = (TextView) v.findViewById(IdResources.textview_own_coupon_count);
        ownContentsText = (TextView) v.findViewById(IdResources.textview_own_contents);
        ownCouponArrow = (ImageView) v.findViewById(IdResources.iv_own_coupon_down);

        haveTab = (LinearLayout) v.findViewById(IdResources.layout_tab_have_gift);
        haveRentLayout = (RelativeLayout) v.findViewById(IdResources.layout_have_gift_rent);
        haveRentCouponCountText = (TextView) v.findViewById(IdResources.textview_have_rent_coupon_count);
        haveRentContentsText = (TextView) v.findViewById(IdResources.textview_have_rent_contents);
        haveRentArrow = (ImageView) v.findViewById(IdResources.iv_have_rent_coupon_down);

        haveOwnLayout = (RelativeLayout) v.findViewById(IdResources.layout_have_gift_own);
        haveOwnCouponCountText = (TextView) v.findViewById(IdResources.textview_have_own_coupon_count);
        haveOwnContentsText = (TextView) v.findViewById(IdResources.textview_have_own_contents);
        haveOwnArrow = (ImageView) v.findViewById(IdResources.iv_have_own_coupon_down);
        receiveNoItemText = (TextView) v.findViewById(IdResources.tv_receive_no_item);
        haveNoItemText = (TextView) v.findViewById(IdResources.tv_have_no_item);

        closeButton = (ImageView) v.findViewById(IdResources.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftReceiveDialog.this.dismiss();
            }
        });

        // The tab colors are read from the fragment's resources, so activity need not be set here.
        selectTab(receiveTabSelected);
        // selectTab has already rebuilt the lists; this second pass with the same flag and data
        // sets the same visibility and text again.
        updateGiftLists(receiveTabSelected);
    }


    /**
     * Claims one gift on the server. On status "200", this dialog closes and a GiftSuccessDialog
     * sharing the same callback is added. Any other status calls callback.onFailure("") and shows
     * a retry toast. A null response returns without notifying the callback.
     */
    private void receiveGift(String idx, String comicIdx, String unitLabel, String unitCount) {

        PresentRequest presentRequest = new PresentRequest();
        presentRequest.requestPresentForComic(idx, comicIdx, new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int responseCode, JSONObject response) {

                // With no response, this dialog stays open and nothing else happens.
                if (null == response)  return;

                // Parsing the response's JSON text into CommonResponseVO gives the status string
                // that is compared below.
                CommonResponseVO result = JsonMapper.parseObject(response.toString(), CommonResponseVO.class);

                if ("200".equals(result.getStatus())) {
                    // The AllowingStateLoss variants let the close and the new dialog proceed even
                    // if the network reply arrives after the activity has saved its state.
                    GiftReceiveDialog.this.dismissAllowingStateLoss();

                    // Reads activity, so setActivity must have been called before a successful
                    // claim.
                    FragmentManager manager = GiftReceiveDialog.this.activity.getSupportFragmentManager();
                    GiftSuccessDialog giftSuccessDialog = new GiftSuccessDialog();
                    giftSuccessDialog.setActivity(activity);
                    giftSuccessDialog.setCallback(callback);
                    // unitLabel becomes the success dialog's title and the item's gift count its
                    // count text.
                    giftSuccessDialog.setGiftInfo(unitLabel, unitCount);
                    giftSuccessDialog.setCancelable(true);

                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(giftSuccessDialog, "GiftSuccess");
                    transaction.commitAllowingStateLoss();
                } else {
                    // The failure path calls the callback without a null check, so setCallback is
                    // required before any claim.
                    GiftReceiveDialog.this.callback.onFailure("");
                    Toast.makeText(GiftReceiveDialog.this.activity, "잠시후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Colors the chosen tab hot pink with a pink indicator and the other black with a gray
     * indicator, then shows only the chosen tab's container.
     */
    private void selectTab(boolean isReceiveTabSelected) {
        if (isReceiveTabSelected) {
            receiveTabText.setTextColor(getResources().getColor(R.color.renewal_hot_pink));
            receiveIndicator.setBackgroundColor(getResources().getColor(R.color.renewal_hot_pink));
            haveTabText.setTextColor(getResources().getColor(R.color.tab_black));
            haveIndicator.setBackgroundColor(getResources().getColor(R.color.renewal_un_tab_gray));
            // INVISIBLE keeps the hidden tab laid out, so the dialog height does not jump when
            // switching.
            receiveTab.setVisibility(View.VISIBLE);
            haveTab.setVisibility(View.INVISIBLE);
        } else {
            receiveTabText.setTextColor(getResources().getColor(R.color.tab_black));
            receiveIndicator.setBackgroundColor(getResources().getColor(R.color.renewal_un_tab_gray));
            haveTabText.setTextColor(getResources().getColor(R.color.renewal_hot_pink));
            haveIndicator.setBackgroundColor(getResources().getColor(R.color.renewal_hot_pink));
            receiveTab.setVisibility(View.INVISIBLE);
            haveTab.setVisibility(View.VISIBLE);
        }

        // The lists are rebuilt on every tab change so the empty messages follow the active tab.
        updateGiftLists(isReceiveTabSelected);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // DIP units follow screen density only; 300 dp is 600 px at density 2.0.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0f, metrics);
        if (dialog != null) {
            // -2 is WRAP_CONTENT, so the height follows the content, and a ColorDrawable of 0 is
            // fully transparent.
            dialog.getWindow().setLayout(width, -2);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE and -1 is MATCH_PARENT, the same settings the other dialogs
        // use by name.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    /**
     * Each setter only stores its value; bindViews reads these values during onCreateView, so they
     * must be called before the dialog is shown.
     */
    public void setActivity(BaseActivity activity) { this.activity = activity; }
    public void setUnitLabel(final String label) {
        unitLabel = label;
    }
    public void setMyPresents(ArrayList<MyPresentComic> myPresents) {
        this.myPresents = myPresents;
    }
    public void setPresentItems(ArrayList<PresentItemVO> presentItems) {
        this.presentItems = presentItems;
    }
    public void setCallback(BaseActivity.ResultCallback callback) {
        this.callback = callback;
    }
    public void setReceiveTabSelected(boolean isReceiveTabSelected) {
        this.receiveTabSelected = isReceiveTabSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gift_receive_fragment_dialog, container, false);
        bindViews(v);
        return v;
    }
}
