/*
 * Jackson-mapped reply to a payment or purchase check for an episode, holding coin balances,
 * wait-free and present flags, buy and rent totals, a package offer and a list of popup buttons.
 * The four purchase fields under the Korean comment have no JSON name and are filled by the caller
 * through the setters under //purchase, so the result can carry what was being bought. The nested
 * Buttons class maps each button's style to drawable and color resources and its action to one of
 * three checks, while ComicPackage carries the package offer.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentResultVO {
    @JsonProperty("auto_charge_idx")
    private String autoChargeIdx;
    @JsonProperty("buttons")
    private ArrayList<Buttons> buttons;
    @JsonProperty("code")
    private String code;
    @JsonProperty("coins")
    private String coins;
    @JsonProperty("fail_msg")
    private String failMsg;
    @JsonProperty("message")
    private String message;
    @JsonProperty("need_coins")
    private String needCoins;
    @JsonProperty("res_coins")
    private String resCoins;
    /**
     * Plain boolean, so an absent key leaves false.
     */
    @JsonProperty("result")
    private boolean result;
    /**
     * use_wait_free and is_usable_wait_free are separate keys read by isUseWaitFree and
     * isUsableWaitFree; they are not interchangeable.
     */
    @JsonProperty("use_wait_free")
    private boolean isUseWaitFree;
    @JsonProperty("is_usable_wait_free")
    private boolean usableWaitFree;
    @JsonProperty("is_wait_free_episode")
    private boolean isWaitFreeEpisode;
    @JsonProperty("is_usable_present")
    private boolean isUsablePresent;
    /**
     * A string, not a flag: isNextEpisodeIsRent compares it against "rent".
     */
    @JsonProperty("is_usable_present_type")
    private String isUsablePresentType;
    @JsonProperty("is_weekly_comic")
    private boolean isWeeklyComic;
    /**
     * These count and coin totals are ints, so an absent key leaves 0, while the coin fields above
     * are strings and stay null when absent.
     */
    @JsonProperty("total_coin")
    private int totalCoin;
    @JsonProperty("total_count")
    private int totalCount;
    @JsonProperty("episode_coin")
    private int episodeCoin;

    @JsonProperty("episode_id")
    private String episodeId;
    @JsonProperty("episode_rent_coin")
    private int episodeRentCoin;
    @JsonProperty("episode_title")
    private String episodeTitle;
    @JsonProperty("total_rent_coin")
    private int totalRentCoin;
    @JsonProperty("total_rent_count")
    private int totalRentCount;
    @JsonProperty("open_date")
    private String openDate;
    @JsonProperty("status")
    private int status;

    @JsonProperty("is_publish_comic")
    private boolean isPublishComic;
    @JsonProperty("is_rent_comic")
    private boolean isRentComic;
    @JsonProperty("per")
    private String per;
    @JsonProperty("need_cnt")
    private String needCnt;
    @JsonProperty("p_money")
    private String pMoney;
    @JsonProperty("o_money")
    private String oMoney;
    @JsonProperty("b_coins")
    private String bCoins;
    @JsonProperty("comic_package")
    private ComicPackage comicPackage;

    // 로컬에서 사용하는 값
    private String purchaseComicId;
    /**
     * Set only through setPurchaseEpisodeId here; stays null until the caller sets it.
     */
    private String purchaseEpisodeId;
    private String purchasePackageId;
    /**
     * Set through setPurchaseType; null until the caller sets it.
     */
    private Globals.EPISODE_OWN_TYPE purchaseType;

    public String getAutoChargeIdx() {
        return autoChargeIdx;
    }

    public ArrayList<Buttons> getButtons() {
        return buttons;
    }

    public String getCode() {
        return code;
    }

    public String getCoins() {
        return coins;
    }

    public ComicPackage getComicPackage() {
        return comicPackage;
    }

    public int getEpisodeCoin() {
        return episodeCoin;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public int getEpisodeRentCoin() {
        return episodeRentCoin;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public String getIsUsablePresentType() {
        return isUsablePresentType;
    }

    public String getMessage() {
        return message;
    }

    public String getNeedCnt() {
        return needCnt;
    }

    public String getNeedCoins() {
        return needCoins;
    }

    public String getOpenDate() {
        return openDate;
    }

    /**
     * Fills the Korean notice template with open_date; when open_date is null the Korean word for
     * undecided is used instead. An empty string is not replaced, so "" yields the template with a
     * blank in place of the date, and "Friday" yields the template with Friday in it.
     */
    public String getOpenDateString() {
        String period = "다음 업데이트는 %s 입니다";
        String date = getOpenDate()!=null? openDate : "미정";
        return String.format(period, date);
    }

    public String getPer() {
        return per;
    }

    public String getPurchaseComicId() {
        return purchaseComicId;
    }

    public String getPurchaseEpisodeId() {
        return purchaseEpisodeId;
    }

    public String getPurchasePackageId() {
        return purchasePackageId;
    }

    public Globals.EPISODE_OWN_TYPE getPurchaseType() {
        return purchaseType;
    }

    public String getResCoins() {
        return resCoins;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalRentCoin() {
        return totalRentCoin;
    }

    public int getTotalRentCount() {
        return totalRentCount;
    }

    public String getbCoins() {
        return bCoins;
    }

    public String getoMoney() {
        return oMoney;
    }

    public String getpMoney() {
        return pMoney;
    }

    /**
     * True only when is_usable_present_type is exactly "rent"; null or any other value gives
     * false.
     */
    public boolean isNextEpisodeIsRent() {
        return "rent".equals(isUsablePresentType);
    }

    public boolean isPublishComic() {
        return isPublishComic;
    }

    public boolean isRentComic() {
        return isRentComic;
    }

    public boolean isResult() {
        return result;
    }

    public boolean isUsablePresent() {
        return isUsablePresent;
    }

    public boolean isUsableWaitFree() { return usableWaitFree; }

    public boolean isUseWaitFree() { return isUseWaitFree; }

    public boolean isWaitFreeEpisode() { return isWaitFreeEpisode; }

    public boolean isWeeklyComic() {
        return isWeeklyComic;
    }

    //purchase
    public void setPurchaseComicId(String purchaseComicId) {
        this.purchaseComicId = purchaseComicId;
    }

    public void setPurchaseEpisodeId(String purchaseEpisodeId) {
        this.purchaseEpisodeId = purchaseEpisodeId;
    }

    public void setPurchasePackageId(String purchasePackageId) {
        this.purchasePackageId = purchasePackageId;
    }

    public void setPurchaseType(Globals.EPISODE_OWN_TYPE purchaseType) {
        this.purchaseType = purchaseType;
    }

    /**
     * Unknown keys in a button object are skipped instead of failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Buttons implements Serializable {
        @JsonProperty("action")
        private String action;
        @JsonProperty("message")
        private String message;
        @JsonProperty("style")
        private String style;
        @JsonProperty("url")
        private String url;

        public String getAction() {
            return action;
        }

        /**
         * Only "pink" and "black" get their own drawables; any other style, including null,
         * returns the white one.
         */
        public int getButtonColor() {
            if("pink".equals(style))
                return R.drawable.renewal_button_radius_episode_buy_pink;
            if("black".equals(style))
                return R.drawable.renewal_button_radius_episode_buy_black;

            return R.drawable.renewal_button_radius_episode_buy_white;
        }

        /**
         * Only the "white" style returns the dark text color; any other value returns the white
         * text color.
         */
        public int getButtonTextColor() {
            if("white".equals(style))
                return R.color.renewal_default_black;

            return R.color.white;
        }

        public String getMessage() {
            return message;
        }

        public String getStyle() {
            return style;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Each action check compares against one exact lowercase string, so an action matching
         * none of "episode", "cancel" and "charge" returns false from all three.
         */
        public boolean isBuyEpisode() {
            if("episode".equals(action))
                return true;
            
            return false;
        }

        public boolean isCancelPopup() {
            if("cancel".equals(action))
                return true;

            return false;
        }

        public boolean isChargePage() {
            if("charge".equals(action))
                return true;

            return false;
        }
    }

    /**
     * Package offer with its id, title, purchasable and rentable flags, and coin cost and count
     * for buying and for renting; unknown keys are skipped and absent ints stay 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ComicPackage implements Serializable {
        @JsonProperty("idx")
        private String idx;
        @JsonProperty("is_purchasable")
        private boolean isPurchasable;
        @JsonProperty("is_rentable")
        private boolean isRentable;
        @JsonProperty("purchase_coin")
        private int purchaseCoin;
        @JsonProperty("purchase_count")
        private int purchaseCount;
        @JsonProperty("rent_coin")
        private int rentCoin;
        @JsonProperty("rent_count")
        private int rentCount;
        @JsonProperty("title")
        private String title;

        public String getIdx() {
            return idx;
        }

        public int getPurchaseCoin() {
            return purchaseCoin;
        }

        public int getPurchaseCount() {
            return purchaseCount;
        }

        public int getRentCoin() {
            return rentCoin;
        }

        public int getRentCount() {
            return rentCount;
        }

        public String getTitle() {
            return title;
        }

        public boolean isPurchasable() {
            return isPurchasable;
        }

        public boolean isRentable() {
            return isRentable;
        }
    }
}
