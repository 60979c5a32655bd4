/*
 * Bound by Jackson field by field. The getters add nothing but some int-to-text conversions for
 * display, and dates and episode numbers stay as raw, unparsed strings. The own and rent sides run
 * in parallel: each has a sale flag, an included flag, a name, a price, a price before discount, a
 * one-by-one price and an episode list.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The episode list's "package": a set of episodes sold (and rented) together at a package price
 * during open_date to close_date. coin_point and rent_coin are the package prices, org_coin and
 * rent_org_coin the prices before discount, purchase_coin and rent_purchase_coin what the same
 * episodes cost one by one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackageVO implements Serializable {
    /**
     * Fixed id so serialized copies restore while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 패키지 번호 */
    @JsonProperty("idx")
    private int idx;

    @JsonProperty("title")
    private String title;

    /**
     * Kept as the server's string; no format is checked or parsed here.
     */
    @JsonProperty("open_date")
    private String openDate;

    @JsonProperty("close_date")
    private String closeDate;

    /** 소장 패키지 판매 여부 */
    @JsonProperty("is_purchase_yn")
    private boolean isPurchaseYn;

    /** 대여 패키지 판매 여부 */
    @JsonProperty("is_rent_yn")
    private boolean isRentYn;

    /** 현재 작품의 남은 회차가 소장 패키지에 포함되는지 여부 */
    @JsonProperty("is_include_package")
    private boolean isIncludePackage;

    /** 현재 작품의 남은 회차가 대여 패키지에 포함되는지 여부 */
    @JsonProperty("is_include_rent_package")
    private boolean isIncludeRentPackage;

    /**
     * Display name of the own package; rent_package_name below is its rent counterpart.
     */
    @JsonProperty("package_name")
    private String packageName;

    @JsonProperty("rent_package_name")
    private String rentPackageName;

    /** 소장 패키지 가격 */
    @JsonProperty("coin_point")
    private int coinPoint;

    /** 소장 패키지 할인 전 가격 */
    @JsonProperty("org_coin")
    private int orgCoin;

    /** 패키지 회차를 하나씩 소장할 때의 가격 */
    @JsonProperty("purchase_coin")
    private int purchaseCoin;

    /** 대여 패키지 가격 */
    @JsonProperty("rent_coin")
    private int rentCoin;

    /** 대여 패키지 할인 전 가격 */
    @JsonProperty("rent_org_coin")
    private int rentOrgCoin;

    /** 패키지 회차를 하나씩 대여할 때의 가격 */
    @JsonProperty("rent_purchase_coin")
    private int rentPurchaseCoin;

    /** 소장 패키지 회차 번호 list */
    @JsonProperty("episode_idxs")
    private ArrayList<String> episodeIdxs;

    /** 대여 패키지 회차 번호 list */
    @JsonProperty("rent_episode_idxs")
    private ArrayList<String> rentEpisodeIdxs;

    public int getIdx() {
        return idx;
    }

    public String getTitle() {
        return title;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public boolean isPurchaseYn() {
        return isPurchaseYn;
    }

    public boolean isRentYn() {
        return isRentYn;
    }

    public boolean isIncludePackage() {
        return isIncludePackage;
    }

    public boolean isIncludeRentPackage() {
        return isIncludeRentPackage;
    }

    /**
     * Returns package_name as received; no conversion happens.
     */
    public String getStringPackagName() {
        return packageName;
    }

    public String getRentPackagName() {
        return rentPackageName;
    }

    public int getCoinPoint() {
        return coinPoint;
    }

    /**
     * Example: coinPoint 1200 gives "1200", and an absent coin_point gives "0", since ints default
     * to 0.
     */
    public String getStringCoinPoint() {
        return String.valueOf(coinPoint);
    }

    public String getStringOrgCoin() {
        return String.valueOf(orgCoin);
    }

    public int getPurchaseCoin() {
        return purchaseCoin;
    }

    public int getRentCoin() {
        return rentCoin;
    }

    /**
     * Returns rentCoin, the rent package price, as text, in the same way as getStringCoinPoint.
     */
    public String getRentCoinPoint() {
        return String.valueOf(rentCoin);
    }

    /**
     * Returns rent_org_coin as text, where getRentCoin and getRentPurchaseCoin return ints.
     */
    public String getRentOrgCoin() {
        return String.valueOf(rentOrgCoin);
    }

    public int getRentPurchaseCoin() {
        return rentPurchaseCoin;
    }

    /**
     * Null when episode_idxs is absent. The episode numbers are strings, so compare them to
     * episode indexes as text or parse them first.
     */
    public ArrayList<String> getEpisodeIdxs() {
        return episodeIdxs;
    }

    public ArrayList<String> getRentEpisodeIdxs() {
        return rentEpisodeIdxs;
    }
}
