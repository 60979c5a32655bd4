/*
 * Jackson-bound reply holding two strings, each null when its key is absent. Unknown keys are
 * ignored, so extra fields in the reply do no harm.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the lottery check: the event popup image and the path of the lottery draw.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventLotteryVO {

    /** 이벤트 팝업 이미지 경로 */
    @JsonProperty("image")
    private String image;

    /** 응모 경로 */
    @JsonProperty("url")
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
