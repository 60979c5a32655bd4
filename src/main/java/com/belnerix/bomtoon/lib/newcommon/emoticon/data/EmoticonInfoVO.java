/*
 * Holds an emoticon pack's index and its off and on image paths, parsed from JSON by Jackson.
 * getOffSeverFullUrl and getOnSeverFullUrl put Globals.webRoot() in front of the matching relative
 * path.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EmoticonInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("idx")
    private String idx;

    @JsonProperty("off_full_url")
    private String offFullUrl;

    @JsonProperty("on_full_url")
    private String onFullUrl;

    public String getIdx() {
        return idx;
    }

    public String getOffFullUrl() {
        return offFullUrl;
    }

    public String getOffSeverFullUrl() {
        return Globals.webRoot() + offFullUrl;
    }

    public String getOnFullUrl() {
        return onFullUrl;
    }

    /**
     * As with getOffSeverFullUrl, a null path gives the web root plus the text null.
     */
    public String getOnSeverFullUrl() {
        return Globals.webRoot() + onFullUrl;
    }
}
