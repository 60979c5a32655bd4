/*
 * Jackson-bound reply with two independent strings. Either one is null when its key is absent, so
 * callers choosing between the winner text and the other message must check for null first.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the lottery draw: the winner message on a win, message otherwise. Either text may hold
 * a literal "\n" that callers turn into a line break.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventLotteryResultVO {

    /** 당첨 문구 */
    @JsonProperty("winner_message")
    private String winnerMessage;

    @JsonProperty("message")
    private String message;

    public String getWinnerMessage() {
        return winnerMessage;
    }

    public String getMessage() {
        return message;
    }
}
