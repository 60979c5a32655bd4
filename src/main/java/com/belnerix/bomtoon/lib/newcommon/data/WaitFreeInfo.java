/*
 * Jackson model of a comic's wait-free rules. The hour and count fields are primitives, so any
 * missing key reads as 0 or false. isRentable is the only value with a setter and can be changed
 * after parsing.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A comic's "wait_free_info": whether it is a wait-free comic, whether a free episode can be
 * taken now, and the numbers of the wait-free rules shown in the info popup.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WaitFreeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("is_wait_free_comic")
    private boolean isWaitFreeComic;

    /** 지금 무료 대여 가능 여부 */
    @JsonProperty("is_rentable")
    private boolean isRentable;

    /** 다음 무료까지 남은 시간 */
    @JsonProperty("remain_datetime")
    private String remainDatetime;

    /** 기다리는 시간(시간) */
    @JsonProperty("period_hour")
    private int periodHour;

    /** 대여 시간(시간) */
    @JsonProperty("rent_hour")
    private int rentHour;

    /** 제외되는 최신 회차 수 */
    @JsonProperty("except_count")
    private int exceptCount;

    public boolean isWaitFreeComic() {
        return isWaitFreeComic;
    }

    public boolean isRentable() {
        return isRentable;
    }

    public void setRentable(boolean rentable) {
        // Changes only the local copy; the other values stay as the server sent them.
        this.isRentable = rentable;
    }

    public String getRemainDatetime() {
        return remainDatetime;
    }

    public int getPeriodHour() {
        return periodHour;
    }

    public int getRenHour() {
        // Returns rent_hour despite the shorter name.
        return rentHour;
    }

    public int getExceptCount() {
        return exceptCount;
    }
}
