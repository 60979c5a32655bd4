/*
 * Jackson model of the gift tickets a user already holds for one comic. The raw count text and a
 * parsed number are both exposed, and isRentGift splits the gifts into rental and ownership kinds.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Entry of a comic's "my_present_comic" list: gift tickets for this comic that the user already
 * received. type "rent" is a rental ticket gift, anything else an ownership ticket gift.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPresentComic implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 선물 구분 (rent: 대여권, 그 외: 소장권) */
    @JsonProperty("type")
    private String type;

    /** 모두 사용 여부 */
    @JsonProperty("is_all_use")
    private boolean isAllUse;

    /** 남은 이용권 수 */
    @JsonProperty("wait_count")
    private String waitCount;

    public boolean isRentGift() {
        // Only the exact lowercase "rent" is a rental; null or any other type counts as ownership.
        return "rent".equals(type);
    }

    public boolean isAllUse() {
        return isAllUse;
    }

    public String getWaitCount() {
        return waitCount;
    }

    /**
     * The remaining count as a number; 0 when it is missing or not numeric.
     */
    public int getIntWaitCount() {
        try {
            // Integer.parseInt throws for null, blanks, spaces or decimals, and the catch maps
            // each to 0; "3" gives 3, while " 3" and "3.0" give 0.
            return Integer.parseInt(waitCount);
        } catch (Exception e) {
            return 0;
        }
    }
}
