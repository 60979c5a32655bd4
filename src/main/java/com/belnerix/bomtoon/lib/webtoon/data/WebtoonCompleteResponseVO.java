/*
 * Maps the completed listing as an outer object with one "data" field, whose nested class carries
 * the top banners and the comics. There are only getters, so Jackson is the sole writer.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the completed listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonCompleteResponseVO {
    /**
     * Null when the response lacks "data", so check it before calling the nested getters.
     */
    @JsonProperty("data")
    private CompleteDataVO data;

    public CompleteDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CompleteDataVO {
        /**
         * Read from the JSON key "top_banners", separately from the comic list under "comics".
         */
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> completeTopBannerItem;
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> completeComicItem;

        public ArrayList<BannerItemVO> getCompleteTopBannerItem() {
            return completeTopBannerItem;
        }

        public ArrayList<ComicItemVO> getCompleteComicItem() {
            return completeComicItem;
        }
    }
}
