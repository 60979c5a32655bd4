/*
 * Jackson model of one alarm box entry. Server values are exposed unchanged through getters. The
 * unfold flag is kept on the same object so the list can remember which entries are expanded.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One alarm of the alarm box. alarm_type is "1" to "5"; contents is HTML. unfold is list state
 * only and is not read from the response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageVO {

    @JsonProperty("idx")
    private String idx;

    /** 알림 구분 ("1" ~ "5") */
    @JsonProperty("alarm_type")
    private String alarmType;

    @JsonProperty("title")
    private String title;

    /** 알림 내용 (HTML) */
    @JsonProperty("contents")
    private String contents;

    @JsonProperty("thumbnail")
    private String thumbnail;

    @JsonProperty("link_url")
    private String linkUrl;

    /** 등록 시간 */
    @JsonProperty("posting_time")
    private String postingTime;

    /** 상세 보기 버튼 노출 여부 */
    @JsonProperty("is_detail_link_btn_show")
    private boolean isDetailLinkBtnShow;

    /** 펼치기 화살표 노출 여부 */
    @JsonProperty("is_arrow_btn_show")
    private boolean isArrowBtnShow;

    /**
     * Starts false on every newly parsed entry, so expanded state is lost whenever the list is
     * parsed again.
     */
    private boolean unfold = false;

    public String getIdx() {
        return idx;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPostingTime() {
        return postingTime;
    }

    public boolean isDetailLinkBtnShow() {
        return isDetailLinkBtnShow;
    }

    public boolean isArrowBtnShow() {
        return isArrowBtnShow;
    }

    public void setUnfold(boolean unfold) {
        // Write-only here; there is no getter for the flag.
        this.unfold = unfold;
    }
}
