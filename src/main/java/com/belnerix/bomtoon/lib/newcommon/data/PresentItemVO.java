/*
 * Jackson model of a gift the user can still receive for one comic. The count is kept as text;
 * getIntCount parses it, and getGiftCount turns it back into text for display.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Entry of a comic's "present" list: a gift of tickets for this comic that the user can still
 * receive. type "rent" is a rental ticket gift, anything else an ownership ticket gift.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PresentItemVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 선물 번호 */
    @JsonProperty("idx")
    private String idx;

    @JsonProperty("comic_idx")
    private String comicIdx;

    /** 선물 구분 (rent: 대여권, 그 외: 소장권) */
    @JsonProperty("type")
    private String type;

    /** 이용권 수 */
    @JsonProperty("count")
    private String count;

    public String getIdx() {
        return idx;
    }

    public String getComicIdx() {
        return comicIdx;
    }

    public boolean isRentGift() {
        // Only the exact "rent" marks a rental gift; anything else, null included, counts as
        // ownership.
        return "rent".equals(type);
    }

    public String getCount() {
        return count;
    }

    /**
     * The ticket count as a number; 0 when it is missing or not numeric.
     */
    public int getIntCount() {
        try {
            // Null, spaces and non-integer text all throw and fall back to 0; "4" gives 4, "4.0"
            // gives 0.
            return Integer.parseInt(count);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The count shown in the gift success dialog.
     */
    public String getGiftCount() {
        // The text goes through the parsed number, so "05" shows as "5" and a missing or bad count
        // shows as "0".
        return getIntCount() + "";
    }
}
