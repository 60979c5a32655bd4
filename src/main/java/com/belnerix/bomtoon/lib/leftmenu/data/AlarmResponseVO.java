/*
 * Jackson models of the alarm box reply; unknown keys are ignored at both levels, so added server
 * fields do not break parsing.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of the alarm box list, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlarmResponseVO {

    @JsonProperty("data")
    private AlarmDataVO data;

    public AlarmDataVO getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AlarmDataVO {

        /** 전체 알림 수 */
        @JsonProperty("total_cnt")
        private int totalCnt;

        @JsonProperty("message_list")
        private List<MessageVO> messageList;

        public int getTotalCnt() {
            return totalCnt;
        }

        public List<MessageVO> getMessageList() {
            return messageList;
        }
    }
}
