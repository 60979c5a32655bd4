/*
 * Generic result reply bound by Jackson: a result flag, a message and need_adult. result defaults
 * to false and message to "" when their keys are absent.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResultResponseVO {

    @JsonProperty("result")
    private boolean result = false;

    @JsonProperty("message")
    private String message = "";

    @JsonProperty("need_adult")
    private boolean needAdult;


    public String getMessage() {
        return message;
    }

    public boolean isNeedAdult() {
        return needAdult;
    }

    public boolean isResult() {
        return result;
    }
}
