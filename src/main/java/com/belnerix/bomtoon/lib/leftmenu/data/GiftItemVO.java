/*
 * Jackson model of one gift box entry. Most values stay as the server's strings; isAdultType and
 * getEndDateDay derive display values from them. Unknown keys are ignored.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One gift of the gift box: tickets for a comic, to receive before the end date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftItemVO {

    /** 선물 번호 */
    @JsonProperty("present_idx")
    private String presentIdx;

    @JsonProperty("comic_idx")
    private String comicIdx;

    @JsonProperty("comic_id")
    private String comicId;

    @JsonProperty("comic_name")
    private String comicName;

    @JsonProperty("comic_author")
    private String comicAuthor;

    /** 장르 text */
    @JsonProperty("comic_type")
    private String comicType;

    @JsonProperty("thumbnail")
    private String thumbnail;

    @JsonProperty("adult_status")
    private String adultStatus;

    /** 대여권 여부 (false: 소장권) */
    @JsonProperty("is_rent")
    private boolean isRent;

    /** 받기 완료 여부 */
    @JsonProperty("is_receive")
    private boolean isReceive;

    /** 이용권 수 */
    @JsonProperty("count")
    private String count;

    /** 받기 마감 일시 */
    @JsonProperty("end_date")
    private String endDate;

    public String getPresentIdx() {
        return presentIdx;
    }

    public String getComicIdx() {
        return comicIdx;
    }

    public String getComicId() {
        return comicId;
    }

    public String getComicName() {
        return comicName;
    }

    public String getComicAuthor() {
        return comicAuthor;
    }

    public String comicType() {
        return comicType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isAdultType() {
        // Only the exact string "1" counts as adult; null, "0" or any other value gives false.
        return "1".equals(adultStatus);
    }

    public boolean isRent() {
        return isRent;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public String getCount() {
        return count;
    }

    /**
     * The date part of end_date ("2020-01-31 23:59:59" gives "2020-01-31"); "" when it is
     * missing.
     */
    public String getEndDateDay() {
        // A gift without end_date shows an empty date instead of failing.
        if (endDate == null) {
            return "";
        }
        // Everything before the first space is kept; a value with no space comes back whole, and
        // "" gives "".
        return endDate.split(" ")[0];
    }
}
