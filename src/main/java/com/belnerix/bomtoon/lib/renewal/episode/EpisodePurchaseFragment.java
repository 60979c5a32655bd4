/*
 * Shows the choices for buying or renting paid episodes (one episode, a package, or everything)
 * and records which one the user picked. onCreateView reads the purchase data and rent flag from
 * the arguments, binds the views, then fills them through onPurchaseUi or onRentUi, which also
 * preselect a choice. The choice lives in shared selection fields that the tab click handler
 * rewrites and the host reads back through the getters. Changes are reported by calling
 * updatePurchaseUi on the host activity, cast to RenewalEpisodeListActivity, except for a package
 * click, which goes through PurchaseListener.onPurchase.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.CoinInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodePurchaseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodeResponseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.PackageVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.RentInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.TotalPurchaseVO;

/**
 * @brief 유료 에피소드 구매 개별 화면 fragment를 관리하는 클래스
 */
@SuppressLint("ValidFragment")
public class EpisodePurchaseFragment extends Fragment {

    /**
     * Called only when the package tab is picked; it must be set through setPurchaseListener
     * before that, since the click handler calls it without a null check.
     */
    private PurchaseListener listener;

    /**
     * Deserialized from the "purchaseData" argument in onCreateView; onPurchaseUi, onRentUi and
     * the click handler dereference it, so it must be non-null by then.
     */
    private EpisodePurchaseVO purchase;

    /**
     * Root of the inflated layout; every view field below is looked up from it in onCreateView.
     */
    private View goodsView;

    /**
     * Tab containers whose background Drawable doubles as the selection marker that the click
     * handler compares by reference.
     */
    private RelativeLayout episodeOwnLayout;
    private RelativeLayout allOwnLayout;

    private TextView packageEventLabel;
    private TextView packageOwnLabel;
    private TextView packageOwnEpisodeLabel;
    private TextView packageOwnCoin;

    private TextView episodeOwnLabel;
    private TextView episodeOwnEpisodeLabel;
    private TextView episodeOwnCoin;
    private TextView episodeOwnCoinLabel;

    private TextView allOwnLabel;
    private TextView allOwnEpisodeLabel;
    private TextView allOwnCoin;
    private TextView allOwnCoinLabel;

    /**
     * The package button layout carries the selection background, while packageOwnLayout is shown
     * or hidden as a whole depending on whether the package offer applies.
     */
    private RelativeLayout packageOwnButtonLayout;
    private LinearLayout packageOwnLayout;
    private TextView originalPackageCoin;

    /**
     * Shown only when the all tab is hidden for a single, non-total episode in the buy view; both
     * UI methods hide it first.
     */
    private LinearLayout episodeOwnPaddingLayout;

    /**
     * Host activity given to the constructor; it is cast to RenewalEpisodeListActivity to call
     * updatePurchaseUi, so any other Activity type throws ClassCastException at that point.
     */
    private Activity activity;

    /**
     * Created once in onCreateView; tab state is read back by comparing a layout's background
     * against these exact instances, so tab backgrounds must only be set from these fields.
     */
    private Drawable unselectedBackground;
    private Drawable selectedBackground;

    /**
     * Set from the episode item when the episode tab becomes the choice, and cleared to "" when
     * the all tab is preselected.
     */
    private String episodeId = "";
    /**
     * Price of the current choice, read by the host through getSelectedCoin; each UI method and
     * each tab click overwrites it.
     */
    private int selectedCoin = 0;
    /**
     * Assigned only when a package choice is made, by a package tab click or a discounted total;
     * otherwise it keeps its default 0.
     */
    private int packageIdx;
    private String selectedTitle;
    /**
     * Kind of the current choice; it stays null if neither UI method reaches a branch that sets
     * it, for example buy data with no coin info and no total info.
     */
    private Globals.EPISODE_OWN_TYPE ownType;

    private LinearLayout rentBuyLayout;
    private TextView rentTypeLabel, rentDayLabel;
    /**
     * Read from the "isRentType" argument; it picks rent mode over buy mode in onCreateView and in
     * the click handler.
     */
    private boolean rentType = false;

    /**
     * Keeps the activity for resources and host callbacks; the fragment must still be given its
     * arguments Bundle before onCreateView, which reads it without a null check.
     */
    public EpisodePurchaseFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the episode-count suffix, e.g. count 12 gives "(총 12화)"; it is used for the all tab
     * in both modes.
     */
    private String getTotalText(int count){
        StringBuffer sb = new StringBuffer();
        sb.append("(총 ");
        sb.append(String.valueOf(count));
        sb.append("화)");

        return sb.toString();
    }

    /**
     * Marks the all tab selected or not: pink background and white text when activated, gray
     * stroke and the unselected color otherwise. The background set here is what the click handler
     * compares by reference.
     */
    private void setAllTab(boolean activated){
        allOwnLayout.setBackground(activated ? selectedBackground : unselectedBackground);
        allOwnLabel.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
        allOwnEpisodeLabel.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
        allOwnCoin.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
        allOwnCoinLabel.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
    }

    /**
     * Same as setAllTab for the episode tab; the package tab has no such helper and only has its
     * background swapped.
     */
    private void setEpisodeTab(boolean activated){
        episodeOwnLayout.setBackground(activated ? selectedBackground : unselectedBackground);
        episodeOwnLabel.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
        episodeOwnEpisodeLabel.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
        episodeOwnCoin.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
        episodeOwnCoinLabel.setTextColor(activity.getResources().getColor(activated ? R.color.white : R.color.renewal_buy_tab_unselect_color));
    }

    /**
     * Picks the rent or own package label from resources and appends the count, e.g. buy with 5
     * episodes gives the own label followed by "(총 5화)". A count of 0 returns the label alone,
     * which is also the fallback when no episode list exists.
     */
    private String getPackageText(boolean rent, int count) {
        String text = "";
        if (rent) {
            text = activity.getResources().getText(R.string.package_rent).toString();
        } else {
            text = activity.getResources().getText(R.string.package_own).toString();
        }

        if (count == 0)
            return text;

        StringBuilder builder = new StringBuilder(text);
        builder.append("(총 ");
        builder.append(count);
        builder.append("화)");

        return builder.toString();
    }

    /**
     * Fills the buy view in order: the episode tab is set up and preselected when coin info
     * exists, then the package offer is shown or hidden, and last the total section, which may
     * replace that preselection with the all tab and sets the price shown on it.
     */
    private void onPurchaseUi() {
        episodeOwnPaddingLayout.setVisibility(View.GONE);
        rentBuyLayout.setVisibility(View.GONE);
        /* 화별구매 */
        if(purchase.getEpisodeItem() != null) {
            EpisodeItemVO episodeItemVO = purchase.getEpisodeItem();
            String sEpisodeTitle = episodeItemVO.getEpisodeTitle();
            episodeOwnEpisodeLabel.setText(sEpisodeTitle);
        }
        // Coin info decides whether the single-episode tab appears; when present, it becomes the
        // initial choice as OWN_EPISODE with the episode's id and coin.
        if(purchase.getCoinInfo() != null) {
            CoinInfoVO coinInfoVO = purchase.getCoinInfo();
            episodeOwnCoin.setText(String.valueOf(coinInfoVO.getCoin()));
            episodeOwnLayout.setVisibility(View.VISIBLE);
            setEpisodeTab(true);
            episodeOwnLayout.setSelected(true);
            ownType = Globals.EPISODE_OWN_TYPE.OWN_EPISODE; //episode
            episodeId = purchase.getEpisodeItem().getEpisodeId();
            selectedTitle = episodeOwnLabel.getText().toString() + episodeOwnEpisodeLabel.getText().toString();
            selectedCoin = Integer.valueOf(purchase.getEpisodeItem().getCoin());

        } else {
            episodeOwnLayout.setVisibility(View.GONE);
        }
        /* 패키지 구매 */
        if(purchase.getPackageInfo() != null && purchase.getPackageInfo().isPurchaseYn()) {
            PackageVO packageInfo = purchase.getPackageInfo();
            if(purchase.getTotalPurchaseInfo().getCoin() > packageInfo.getCoinPoint() && packageInfo.isIncludePackage()) {
                packageEventLabel.setText(packageInfo.getTitle());
                packageOwnCoin.setText(String.valueOf(packageInfo.getCoinPoint()));
                originalPackageCoin.setText(packageInfo.getStringOrgCoin());
                packageOwnLayout.setVisibility(View.VISIBLE);
            } else {
                packageOwnLayout.setVisibility(View.GONE);
            }
        } else {
            packageOwnLayout.setVisibility(View.GONE);
        }
        /* 전체 구매 */
        TotalPurchaseVO totalPurchaseVO = purchase.getTotalPurchaseInfo();
        // Without total info, the all tab keeps its layout defaults and nothing below runs.
        if(totalPurchaseVO != null) {
            allOwnEpisodeLabel.setText(getTotalText(totalPurchaseVO.getCount()));
            allOwnCoin.setText(String.valueOf(totalPurchaseVO.getCoin()));
            selectedCoin = totalPurchaseVO.getCoin();
            // With no single-episode offer, the all tab becomes the initial choice as OWN_ALL, the
            // episode tab is cleared, and the host is told to refresh.
            if(purchase.getCoinInfo() == null) {
                ownType = Globals.EPISODE_OWN_TYPE.OWN_ALL;   //total episode
                // Total and package selections carry no episode id; getEpisodeId returns "" for
                // them.
                episodeId = "";
                selectedTitle = allOwnLabel.getText().toString() + episodeOwnLabel.getText().toString();
                setAllTab(true);
                setEpisodeTab(false);
                packageOwnButtonLayout.setBackground(unselectedBackground);
                ((RenewalEpisodeListActivity)activity).updatePurchaseUi();

                // If the package undercuts the total, the all tab shows and charges the package
                // price and the choice becomes OWN_PACKAGE with its idx; e.g. total 300 against
                // package 250 sets selectedCoin to 250.
                if(purchase.getPackageInfo() != null && purchase.getPackageInfo().isPurchaseYn() && purchase.getPackageInfo().isIncludePackage()) {
                    PackageVO packageInfo = purchase.getPackageInfo();
                    if(totalPurchaseVO.getCoin() > packageInfo.getCoinPoint()) {
                        allOwnCoin.setText(String.valueOf(packageInfo.getCoinPoint()));
                        selectedCoin = packageInfo.getCoinPoint();
                        ownType = Globals.EPISODE_OWN_TYPE.OWN_PACKAGE;    //package
                        packageIdx = purchase.getPackageInfo().getIdx();
                    }
                }
            } else {
                // With the episode tab preselected, only the price shown on the all tab drops to
                // the package price; the selection fields are left alone.
                if(purchase.getPackageInfo() != null && purchase.getPackageInfo().isPurchaseYn() && purchase.getPackageInfo().isIncludePackage()) {
                    PackageVO packageInfo = purchase.getPackageInfo();
                    if(totalPurchaseVO.getCoin() > packageInfo.getCoinPoint()) {
                        allOwnCoin.setText(String.valueOf(packageInfo.getCoinPoint()));
                    }
                }
            }
            // A single episode that is not a total item hides the all tab and shows the bottom
            // padding in its place.
            if(purchase.getEpisodeItem() != null && !purchase.getEpisodeItem().isTotal()) {
                allOwnLayout.setVisibility(View.GONE);
                episodeOwnPaddingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rent counterpart of onPurchaseUi: it shows the rent info row, labels the episode with " 대여",
     * uses rent prices and the rent package fields, and preselects RENT_EPISODE, RENT_ALL or
     * RENT_PACKAGE by the same rules.
     */
    private void onRentUi() {
        episodeOwnPaddingLayout.setVisibility(View.GONE);
        rentBuyLayout.setVisibility(View.VISIBLE);
        if(purchase.getEpisodeItem() != null) {
            EpisodeItemVO episodeItemVO = purchase.getEpisodeItem();
            String sEpisodeTitle = episodeItemVO.getEpisodeTitle() + " 대여";
            episodeOwnEpisodeLabel.setText(sEpisodeTitle);
        }
        // An episode item alone makes the episode tab the rent choice; its rent info is
        // dereferenced without a check, so it must be present whenever the item is.
        if(purchase.getEpisodeItem() != null) {
            RentInfoVO rentInfoVO = purchase.getEpisodeItem().getRentInfoVO();
            episodeOwnCoin.setText(String.valueOf(rentInfoVO.getCoin()));
            episodeOwnLayout.setVisibility(View.VISIBLE);
            setEpisodeTab(true);
            episodeOwnLayout.setSelected(true);
            ownType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
            episodeId = purchase.getEpisodeItem().getEpisodeId();
            selectedTitle = episodeOwnLabel.getText().toString() + episodeOwnEpisodeLabel.getText().toString();
            selectedCoin = Integer.valueOf(rentInfoVO.getCoin());
            rentTypeLabel.setText("선택 대여");
            // The day label is the rent value concatenated with "일", e.g. 3 gives "3일".
            rentDayLabel.setText(purchase.getEpisodeItem().getRentInfoVO().getRentOneHour() + "일");
        } else {
            // Without an episode, the rent row describes renting everything, and the day label is
            // filled only when the comic item and its total rent value exist; otherwise it keeps
            // its layout text.
            episodeOwnLayout.setVisibility(View.GONE);
            rentTypeLabel.setText("전체 대여");
            if(purchase.getComicItemVO() != null && purchase.getComicItemVO().getRentTotalHour() != null) {
                rentDayLabel.setText(purchase.getComicItemVO().getRentTotalHour() + "일");
            }
        }
        if(purchase.getPackageInfo() != null && purchase.getPackageInfo().isRentYn()) {
            PackageVO packageInfo = purchase.getPackageInfo();
            // The rent offer is shown only when renting is allowed, the package is included for
            // rent, and it costs less than the rent total; its title gets " 대여" appended.
            // getRentTotalPurchaseInfoVO is dereferenced here without a check.
            if(purchase.getRentTotalPurchaseInfoVO().getCoin() > packageInfo.getRentCoin() && packageInfo.isIncludeRentPackage()) {
                packageEventLabel.setText(packageInfo.getTitle() + " 대여");
                originalPackageCoin.setText(packageInfo.getRentOrgCoin());
                packageOwnCoin.setText(String.valueOf(packageInfo.getRentCoin()));
                packageOwnLayout.setVisibility(View.VISIBLE);
            } else {
                packageOwnLayout.setVisibility(View.GONE);
            }
        } else {
            packageOwnLayout.setVisibility(View.GONE);
        }
        EpisodeResponseVO.EpisodeDataVO.TotalRentVO totalRentVO = purchase.getRentTotalPurchaseInfoVO();
        if(totalRentVO != null) {
            allOwnEpisodeLabel.setText(getTotalText(totalRentVO.getCount()));
            allOwnCoin.setText(String.valueOf(totalRentVO.getCoin()));
            selectedCoin = totalRentVO.getCoin();
            // The all tab label switches to the all-rent string, so titles built from it
            // afterwards read as rent.
            allOwnLabel.setText(activity.getResources().getText(R.string.all_rent));
            // The all tab is preselected when there is no episode or the episode has no rent info.
            if(purchase.getEpisodeItem() == null || purchase.getEpisodeItem().getRentInfoVO() == null) {
                ownType = Globals.EPISODE_OWN_TYPE.RENT_ALL;   //total episode
                episodeId = "";
                selectedTitle = allOwnLabel.getText().toString() + episodeOwnLabel.getText().toString();
                setAllTab(true);
                setEpisodeTab(false);
                packageOwnButtonLayout.setBackground(unselectedBackground);
                ((RenewalEpisodeListActivity)activity).updatePurchaseUi();
                // A cheaper, included rent package turns that preselection into RENT_PACKAGE at
                // the rent package price, with the package idx.
                if(purchase.getPackageInfo() != null && purchase.getPackageInfo().isRentYn() && purchase.getPackageInfo().isIncludeRentPackage()) {
                    PackageVO packageInfo = purchase.getPackageInfo();
                    if(totalRentVO.getCoin() > packageInfo.getRentCoin()) {
                        allOwnCoin.setText(String.valueOf(packageInfo.getRentCoin()));
                        selectedCoin = packageInfo.getRentCoin();
                        ownType = Globals.EPISODE_OWN_TYPE.RENT_PACKAGE;    //package
                        packageIdx = purchase.getPackageInfo().getIdx();
                    }
                }
            } else {
                // With the episode preselected, only the displayed all-tab price is lowered.
                if(purchase.getPackageInfo() != null && purchase.getPackageInfo().isRentYn() && purchase.getPackageInfo().isIncludeRentPackage()) {
                    PackageVO packageInfo = purchase.getPackageInfo();
                    if(totalRentVO.getCoin() > packageInfo.getRentCoin()) {
                        allOwnCoin.setText(String.valueOf(packageInfo.getRentCoin()));
                    }
                }
            }
        }
    }

    /**
     * @fn getSelectedCoin
     * @brief 현재 선택된 코인 가져오기 함수
     * @return 선택된 코인
     */
    public int getSelectedCoin() {
        // Reflects the last UI setup or tab click; it is 0 until one of them assigns it.
        return selectedCoin;
    }

    /**
     * @fn getEpisodeId
     * @brief 현재 선택된 episode id 가져오기 함수
     * @return 선택된 episode id
     */
    public String getEpisodeId() {
        // Empty string until an episode choice is made.
        return episodeId;
    }

    /**
     * Assigned only alongside the package kinds OWN_PACKAGE, RENT_PACKAGE, PAY_OWN_PACKAGE and
     * PAY_RENT_PACKAGE; other choices leave it at its last value or 0.
     */
    public int getPackageIdx() {
        return packageIdx;
    }

    /**
     * May be null before onCreateView runs or when no branch picked a choice.
     */
    public Globals.EPISODE_OWN_TYPE getOwnType() {
        return ownType;
    }

    /**
     * @interface PurchaseListener
     * @brief 선택 코인이 변경됨을 Activity에 알리기 위한 callback interface
     */
    public interface PurchaseListener{
        /**
         * Fired only by a package tab click, after the selection fields have been updated, so the
         * host can read them through the getters.
         */
        void onPurchase();
    }

    /**
     * Must be called before the package tab can be clicked; a click with no listener throws
     * NullPointerException.
     */
    public void setPurchaseListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must return the Bundle set by whoever created the fragment; it is read
        // without a null check.
        Bundle arg = getArguments();
        this.purchase = (EpisodePurchaseVO) arg.getSerializable("purchaseData");
        // Read from "isRentType"; getBoolean yields false when the key is absent.
        rentType = arg.getBoolean("isRentType");
        boolean resetTag = arg.getBoolean("isRentType", false);

        goodsView = inflater.inflate(R.layout.episode_purchase_goods, null);

        packageEventLabel = goodsView.findViewById(IdResources.package_event_label);

        packageOwnLabel = goodsView.findViewById(IdResources.package_own_label);
        // The package label's count comes from the rent or buy episode index list; a missing
        // purchase, package or list gives the bare label.
        if (rentType) {
            if (purchase != null &&  purchase.getPackageInfo() != null && purchase.getPackageInfo().getRentEpisodeIdxs() != null) {
                packageOwnLabel.setText(getPackageText(true, purchase.getPackageInfo().getRentEpisodeIdxs().size()));
            } else {
                packageOwnLabel.setText(getPackageText(true, 0));
            }
        } else {
            if (purchase != null && purchase.getPackageInfo() != null && purchase.getPackageInfo().getEpisodeIdxs() != null) {
                packageOwnLabel.setText(getPackageText(false, purchase.getPackageInfo().getEpisodeIdxs().size()));
            } else {
                packageOwnLabel.setText(getPackageText(false, 0));
            }
        }

        packageOwnEpisodeLabel = goodsView.findViewById(IdResources.package_own_episode_label);
        packageOwnCoin = goodsView.findViewById(IdResources.package_own_coin);

        episodeOwnLayout = goodsView.findViewById(IdResources.episode_own_layout);
        episodeOwnLabel = goodsView.findViewById(IdResources.episode_own_label);
        episodeOwnEpisodeLabel = goodsView.findViewById(IdResources.episode_own_episode_label);
        episodeOwnCoin = goodsView.findViewById(IdResources.episode_own_coin);
        episodeOwnCoinLabel = goodsView.findViewById(IdResources.episode_own_coin_label);

        allOwnLayout = goodsView.findViewById(IdResources.all_own_layout);
        allOwnLabel = goodsView.findViewById(IdResources.all_own_label);
        allOwnEpisodeLabel = goodsView.findViewById(IdResources.all_own_episode_label);
        allOwnCoin = goodsView.findViewById(IdResources.all_own_coin);
        allOwnCoinLabel = goodsView.findViewById(IdResources.all_own_coin_label);

        packageOwnButtonLayout = goodsView.findViewById(IdResources.package_own_btn_layout);
        packageOwnLayout = goodsView.findViewById(IdResources.package_own_layout);
        originalPackageCoin = goodsView.findViewById(IdResources.textview_ori_package_coin);

        episodeOwnPaddingLayout = goodsView.findViewById(IdResources.episode_own_bottom_padding_layout);

        rentBuyLayout = goodsView.findViewById(IdResources.layout_rent_buy);
        rentTypeLabel = goodsView.findViewById(IdResources.textview_rent_type);
        rentDayLabel =  goodsView.findViewById(IdResources.textview_rent_day);

        // All three tabs share one listener, which tells them apart by view identity.
        episodeOwnLayout.setOnClickListener(clickListener);
        packageOwnButtonLayout.setOnClickListener(clickListener);
        allOwnLayout.setOnClickListener(clickListener);

        // These instances are the ones compared by reference in the click handler, and they are
        // created before the UI methods apply them.
        unselectedBackground = ContextCompat.getDrawable(getActivity(), R.drawable.renewal_button_rect_stroke_lightgray);
        selectedBackground = ContextCompat.getDrawable(getActivity(), R.drawable.renewal_button_rect_radius_pink);

        // Runs last because both UI methods need every view and both backgrounds already bound.
        if (!rentType) {
            onPurchaseUi();
        } else {
            onRentUi();
        }

        return goodsView;
    }

    /**
     * Switches the choice between the three tabs. Each branch acts only if its tab is not already
     * marked selected; it then restyles all tabs, rewrites the selection fields and notifies the
     * host.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == episodeOwnLayout) {
                // Reference check: the episode tab reacts only when its background is exactly
                // unselectedBackground, i.e. after setEpisodeTab(false) ran; a background set
                // elsewhere, such as the layout's own, does not match.
                if (episodeOwnLayout.getBackground() == unselectedBackground) {
                    setEpisodeTab(true);
                    packageOwnButtonLayout.setBackground(unselectedBackground);

                    setAllTab(false);
                    // In rent mode the coin and day label come from the episode's rent info; in
                    // buy mode the coin is getEpisodeCoin.
                    if (rentType) {
                        ownType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
                        episodeId = purchase.getEpisodeItem().getEpisodeId();
                        selectedCoin = purchase.getEpisodeItem().getRentInfoVO().getCoin();
                        selectedTitle = episodeOwnLabel.getText().toString() + episodeOwnEpisodeLabel.getText().toString();
                        rentTypeLabel.setText("선택 대여");
                        rentDayLabel.setText(purchase.getEpisodeItem().getRentInfoVO().getRentOneHour() + "일");

                    } else {
                        ownType = Globals.EPISODE_OWN_TYPE.OWN_EPISODE;
                        episodeId = purchase.getEpisodeItem().getEpisodeId();
                        selectedCoin = purchase.getEpisodeItem().getEpisodeCoin();
                        selectedTitle = episodeOwnLabel.getText().toString() + episodeOwnEpisodeLabel.getText().toString();
                    }

                    ((RenewalEpisodeListActivity)activity).updatePurchaseUi();
                }
            }else if(v == packageOwnButtonLayout){
                // Unlike the episode tab, this acts on any background other than
                // selectedBackground, including the layout default.
                if(packageOwnButtonLayout.getBackground() != selectedBackground) {
                    packageOwnButtonLayout.setBackground(selectedBackground);
                    setEpisodeTab(false);
                    setAllTab(false);
                    // The package price is the rent coin in rent mode and the coin point
                    // otherwise; packageIdx is set in both cases.
                    if (rentType) {
                        ownType = Globals.EPISODE_OWN_TYPE.RENT_PACKAGE;
                        packageIdx = purchase.getPackageInfo().getIdx();
                        selectedTitle = packageOwnLabel.getText().toString() + packageOwnEpisodeLabel.getText().toString();
                        selectedCoin = purchase.getPackageInfo().getRentCoin();
                    } else {
                        ownType = Globals.EPISODE_OWN_TYPE.OWN_PACKAGE;
                        packageIdx = purchase.getPackageInfo().getIdx();
                        selectedTitle = packageOwnLabel.getText().toString() + packageOwnEpisodeLabel.getText().toString();
                        selectedCoin = purchase.getPackageInfo().getCoinPoint();
                    }

                    // The package choice is reported through the listener instead of
                    // updatePurchaseUi.
                    listener.onPurchase();
                }
            }else if(v == allOwnLayout){
                // Also acts on any background other than selectedBackground.
                if(allOwnLayout.getBackground() != selectedBackground) {
                    setAllTab(true);
                    setEpisodeTab(false);
                    packageOwnButtonLayout.setBackground(unselectedBackground);
                    // The plain total for the current mode; the package checks below may replace
                    // it.
                    ownType = rentType ? Globals.EPISODE_OWN_TYPE.RENT_ALL :
                                Globals.EPISODE_OWN_TYPE.OWN_ALL;
                    selectedTitle = allOwnLabel.getText().toString() + allOwnEpisodeLabel.getText().toString();

                    // With package info, a cheaper, included package switches the kind to
                    // PAY_OWN_PACKAGE or PAY_RENT_PACKAGE with the package idx and title;
                    // otherwise only the total coin is taken. Each path ends with
                    // updatePurchaseUi.
                    if (purchase.getPackageInfo() != null) {
                        PackageVO packageInfo = purchase.getPackageInfo();
                        if (!rentType) {
                            if (purchase.getTotalPurchaseInfo().getCoin() > packageInfo.getCoinPoint() && packageInfo.isIncludePackage()) {
                                selectedCoin = packageInfo.getCoinPoint();
                                ownType = Globals.EPISODE_OWN_TYPE.PAY_OWN_PACKAGE;    //package
                                packageIdx = purchase.getPackageInfo().getIdx();
                                selectedTitle = packageOwnLabel.getText().toString() + packageOwnEpisodeLabel.getText().toString();
                                selectedCoin = purchase.getTotalPurchaseInfo().getCoin();
                                ((RenewalEpisodeListActivity)activity).updatePurchaseUi();
                            } else {
                                selectedCoin = purchase.getTotalPurchaseInfo().getCoin();
                                ((RenewalEpisodeListActivity)activity).updatePurchaseUi();
                            }
                        } else {
                        // Rent paths also reset the rent row to "전체 대여" and the comic's total rent
                        // value; getComicItemVO is dereferenced here without a check.
                        if (purchase.getRentTotalPurchaseInfoVO().getCoin() > packageInfo.getRentCoin() && packageInfo.isIncludeRentPackage()) {
                            selectedCoin = packageInfo.getRentCoin();
                            ownType = Globals.EPISODE_OWN_TYPE.PAY_RENT_PACKAGE;    //package
                            packageIdx = purchase.getPackageInfo().getIdx();
                            selectedTitle = packageOwnLabel.getText().toString() + packageOwnEpisodeLabel.getText().toString();
                            selectedCoin = purchase.getRentTotalPurchaseInfoVO().getCoin();
                            rentTypeLabel.setText("전체 대여");
                            rentDayLabel.setText(purchase.getComicItemVO().getRentTotalHour() + "일");
                            ((RenewalEpisodeListActivity)activity).updatePurchaseUi();
                            } else {
                                rentTypeLabel.setText("전체 대여");
                                rentDayLabel.setText(purchase.getComicItemVO().getRentTotalHour() + "일");
                                selectedCoin = purchase.getRentTotalPurchaseInfoVO().getCoin();
                                ((RenewalEpisodeListActivity)activity).updatePurchaseUi();
                            }
                        }
                    } else {
                        // No package info: the plain total of the current mode is charged, and in
                        // rent mode the rent row is reset too.
                        if (rentType) {
                            selectedCoin = purchase.getRentTotalPurchaseInfoVO().getCoin();
                            rentTypeLabel.setText("전체 대여");
                            rentDayLabel.setText(purchase.getComicItemVO().getRentTotalHour() + "일");
                        } else {
                            selectedCoin = purchase.getTotalPurchaseInfo().getCoin();
                        }

                        ((RenewalEpisodeListActivity)activity).updatePurchaseUi();
                    }
                }
            }
        }
    };


}
