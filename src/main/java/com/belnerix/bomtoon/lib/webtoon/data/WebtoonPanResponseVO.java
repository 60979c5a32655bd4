/*
 * Maps the scroll listing as an outer object with one "data" field, whose nested class holds a
 * single comic list. With no setters, only Jackson fills it.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the scroll (pan) listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonPanResponseVO {
    /**
     * Null when "data" is missing, so check it before calling getPanComicItem.
     */
    @JsonProperty("data")
    private PanDataVO data;

    public PanDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PanDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> panComicItem;

        public ArrayList<ComicItemVO> getPanComicItem() {
            return panComicItem;
        }
    }
}
