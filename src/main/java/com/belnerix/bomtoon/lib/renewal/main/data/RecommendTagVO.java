/*
 * A single recommended tag bound from JSON, exposing only its text value.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 추천 태그 항목
 */

public class RecommendTagVO {
    public RecommendTagVO() {
    }

    @JsonProperty("text")
    private String text;

    public String getText() {
        return text;
    }
}
