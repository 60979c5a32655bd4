/*
 * Jackson model of the two top-level keys every reply has. It ignores every other key, so any
 * reply can be parsed as this to check its outcome first.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys every API response carries at the top level: result, and status kept as the string the
 * server sends ("200", "401", "402", ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonResponseVO implements Serializable {

    @JsonProperty("result")
    private boolean result;

    @JsonProperty("status")
    private String status;

    public boolean isResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
