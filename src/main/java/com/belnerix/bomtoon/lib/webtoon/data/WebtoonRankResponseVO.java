/*
 * Maps the ranking response as an outer object with one "data" field, whose nested class holds a
 * date string and the ranked comics. There are only getters, so Jackson is the sole writer.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the ranking response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonRankResponseVO {
    /**
     * Null when "data" is missing, so check it before calling the nested getters.
     */
    @JsonProperty("data")
    private RankDataVO data;

    public RankDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RankDataVO {
        /**
         * Kept as the raw JSON string; nothing here parses it.
         */
        @JsonProperty("date")
        private String date;
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> rankComicItem;

        public String getDate() {
            return date;
        }

        public ArrayList<ComicItemVO> getRankComicItem() {
            return rankComicItem;
        }
    }
}
