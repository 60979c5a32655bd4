/*
 * Bound by Jackson from JSON and Serializable so it can be carried inside EpisodePurchaseVO.
 * Fields absent from the JSON keep Java defaults: 0 coins, false, and a null free_code.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An episode's "coin_info": its price, its price before discount, whether the user owns it, and
 * free_code when it is free ("free": free episode, "join": free after sign-up).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 회차 가격 */
    @JsonProperty("coin")
    private int coin;

    /** 할인 전 가격 */
    @JsonProperty("org_coin")
    private int orgCoin;

    /** 소장 여부 */
    @JsonProperty("is_purchase")
    private boolean isPurchase;

    /** 무료 구분 ("free", "join") */
    @JsonProperty("free_code")
    private String freeCode;

    public int getCoin() {
        return coin;
    }

    public int getOrgCoin() {
        return orgCoin;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    /**
     * Null when free_code is absent or null, so compare it as "free".equals(...) to avoid a null
     * dereference.
     */
    public String getFreeCode() {
        return freeCode;
    }
}
