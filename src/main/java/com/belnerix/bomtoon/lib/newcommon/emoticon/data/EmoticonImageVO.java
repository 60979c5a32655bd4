/*
 * Holds one emoticon image parsed from JSON by Jackson, with the snake_case keys in each
 * @JsonProperty. getServerFullUrl turns the stored relative path into a server URL by putting
 * Globals.webRoot() in front of it.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EmoticonImageVO implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("emoticon_idx")
    private String emoticonIdx;

    @JsonProperty("full_url")
    private String fullUrl;

    @JsonProperty("idx")
    private String idx;

    public String getEmoticonIdx() {
        return emoticonIdx;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getIdx() {
        return idx;
    }

    /**
     * A null fullUrl gives the web root followed by the text null, as Java string concatenation
     * does.
     */
    public String getServerFullUrl() {
        return Globals.webRoot() + fullUrl;
    }

}
