/*
 * Jackson model of one flag, which is false when is_wait_comic is missing. Unknown keys are
 * ignored.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An episode's "wait_free_info": whether this episode can be taken as the wait-free episode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodeWaitFreeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("is_wait_comic")
    private boolean isWaitComic;

    public boolean isWaitComic() {
        return isWaitComic;
    }
}
