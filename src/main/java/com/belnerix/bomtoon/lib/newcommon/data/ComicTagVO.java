/*
 * Jackson model of a tag chip that can also be built by hand. Its public no-argument constructor
 * and setters let code create a tag without a reply. Unknown keys are ignored.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Entry of a comic's "comic_tag" list, shown as a tag chip. The episode list also builds one by
 * hand for its "전체보기" chip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComicTagVO implements Serializable {

    /** 노출 순서 */
    @JsonProperty("order_no")
    private String orderNo;

    /** 태그 text */
    @JsonProperty("tag_text")
    private String tagText;

    /** 태그 구분 ("A": 강조 태그) */
    @JsonProperty("type")
    private String type;

    /** 태그 검색 가능 여부 */
    @JsonProperty("is_search_possible")
    private boolean isSearchPossible;

    /**
     * Needed for both Jackson and hand-built tags; fields left unset stay null, and
     * isSearchPossible stays false.
     */
    public ComicTagVO() {
    }

    public void setOrderNo(String orderNo) {
        // Only order_no, tag_text and type have setters; search possibility can come only from
        // JSON.
        this.orderNo = orderNo;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSearchPossible() {
        // A primitive, so a hand-built tag or a missing key reads as not searchable.
        return isSearchPossible;
    }
}
