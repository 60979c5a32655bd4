/*
 * Jackson model of the coupon and captcha replies; the captcha path and idx are read here and sent
 * back with the next coupon submission.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the coupon page and of the captcha refresh: the captcha image and the idx that must be
 * sent back with the coupon number. status "401" means the user must log in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponResponseVO {

    @JsonProperty("result")
    private boolean result;

    @JsonProperty("status")
    private String status;

    /** 캡차 이미지 경로 */
    @JsonProperty("captcha")
    private String captcha;

    /** 캡차 번호 */
    @JsonProperty("idx")
    private String idx;

    public boolean isResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getIdx() {
        return idx;
    }
}
