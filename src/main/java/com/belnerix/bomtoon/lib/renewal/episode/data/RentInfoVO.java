/*
 * Bound by Jackson through annotated private fields. The flags are independent booleans from the
 * JSON, so no combination of them is ruled out here, and absent ones read as false.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An episode's "rent": whether it can be rented and for how much, and whether the user is
 * renting it now. text is the HTML label of the rent button.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RentInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 대여 가능 회차 여부 */
    @JsonProperty("is_rent")
    private boolean isRent;

    /** 대여 중 여부 */
    @JsonProperty("is_renting")
    private boolean isRenting;

    /** 대여 할인 여부 */
    @JsonProperty("is_sale")
    private boolean isSale;

    /** 대여 불가 여부 */
    @JsonProperty("is_no_rent")
    private boolean isNoRent;

    /** 대여 종료 여부 */
    @JsonProperty("is_end_rent")
    private boolean isEndRent;

    /** 전체 대여 포함 여부 */
    @JsonProperty("is_rent_total")
    private boolean isRentTotal;

    /** 대여 가격 */
    @JsonProperty("coin")
    private int coin;

    /** 할인 전 대여 가격 */
    @JsonProperty("original_coin")
    private int originalCoin;

    /** 대여 시간 */
    @JsonProperty("rent_one_hour")
    private String rentOneHour;

    /** 대여 버튼 문구 (HTML) */
    @JsonProperty("text")
    private String text;

    /**
     * Public no-argument constructor, which Jackson uses to create the object before setting the
     * fields.
     */
    public RentInfoVO() {
    }

    public boolean isRent() {
        return isRent;
    }

    public boolean isRenting() {
        return isRenting;
    }

    public boolean isSale() {
        return isSale;
    }

    public boolean isNoRent() {
        return isNoRent;
    }

    public boolean isEndRent() {
        return isEndRent;
    }

    public boolean isRentTotal() {
        return isRentTotal;
    }

    /**
     * Returns 0 both when coin is absent and when the JSON sends 0; the two cannot be told apart
     * here.
     */
    public int getCoin() {
        return coin;
    }

    public int getOriginalCoin() {
        return originalCoin;
    }

    /**
     * Kept as the server's text, not as a number of hours; nothing here parses it.
     */
    public String getRentOneHour() {
        return rentOneHour;
    }

    /**
     * Still HTML markup; showing it as plain text would show the tags.
     */
    public String getText() {
        return text;
    }
}
