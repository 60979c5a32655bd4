/*
 * Maps the one-coin listing as an outer object with one "data" field, whose nested class holds a
 * single comic list. With no setters, only Jackson fills it.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the one-coin listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonOnecoinResponseVO {
    /**
     * Null when "data" is missing, so check it before calling getOnecoinComicItem.
     */
    @JsonProperty("data")
    private OnecoinDataVO data;

    public OnecoinDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OnecoinDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> onecoinComicItem;

        public ArrayList<ComicItemVO> getOnecoinComicItem() {
            return onecoinComicItem;
        }
    }
}
