/*
 * Jackson model of a bonus coin popup entry, whose values are all kept as server strings. No
 * serialVersionUID is declared, so Java derives one from the class shape, and changing the fields
 * changes it.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Entry of "bonuscoin_popup_banner": a bonus coin gift shown in a popup. idx and type are sent
 * back (bc_idx, type) when the popup is confirmed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusCoinVO implements Serializable {

    @JsonProperty("idx")
    private String idx;

    @JsonProperty("type")
    private String type;

    /** 지급 코인 문구 */
    @JsonProperty("bonus_text")
    private String bonusText;

    /** 팝업 제목 */
    @JsonProperty("details")
    private String details;

    public String getIdx() {
        return idx;
    }

    public String getType() {
        return type;
    }

    public String getBonusText() {
        return bonusText;
    }

    public String getDetails() {
        return details;
    }
}
