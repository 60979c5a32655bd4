/*
 * Jackson model holding only the notice popup's image url, which is null when the key is missing.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The main response's "notice_banner": the image of the notice popup.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticePopupItemVO implements Serializable {

    /** 공지 이미지 경로 */
    @JsonProperty("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
