/*
 * Jackson model of the user's notification settings. Each choice stays as the server's "Y"/"N"
 * text, and the is-methods turn it into a boolean.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's "recv_info": notification choices ("Y"/"N") and the phone number that gets SMS.
 * waitfree_noti_yn is absent for users without the wait-free notice setting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveVO {

    /** 작품 업데이트 알림 */
    @JsonProperty("comic_noti_yn")
    private String comicNotiYn;

    /** 이벤트 알림 */
    @JsonProperty("event_noti_yn")
    private String eventNotiYn;

    /** 기다리면 무료 알림 */
    @JsonProperty("waitfree_noti_yn")
    private String waitfreeNotiYn;

    /** 야간 알림 */
    @JsonProperty("night_noti_yn")
    private String nightNotiYn;

    /** 문자 수신 번호 */
    @JsonProperty("sms_target")
    private String smsTarget;

    public boolean isComicNotiYn() {
        // Only the exact "Y" means on; "N", null, lowercase "y" or any other value gives false.
        return "Y".equals(comicNotiYn);
    }

    public boolean isEventNotiYn() {
        return "Y".equals(eventNotiYn);
    }

    public boolean isWaitFreeNotiYn() {
        return "Y".equals(waitfreeNotiYn);
    }

    /**
     * The raw value; null when the response has no waitfree_noti_yn.
     */
    public String getWaitfreeNotiYn() {
        // Lets callers tell a missing setting (null) apart from an explicit "N", which
        // isWaitFreeNotiYn reports the same way as false.
        return waitfreeNotiYn;
    }

    public boolean isNightNotiYn() {
        return "Y".equals(nightNotiYn);
    }

    public String getSmsTarget() {
        return smsTarget;
    }
}
