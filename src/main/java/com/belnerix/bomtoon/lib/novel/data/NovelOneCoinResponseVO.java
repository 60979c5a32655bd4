/*
 * Jackson binding for the one-coin list response. The data object maps to OneCoinDataVO, whose
 * banners, comics and total count are exposed through getters as parsed, and unknown keys in it
 * are skipped. The day key is bound into weekDay but has no getter.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NovelOneCoinResponseVO {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OneCoinDataVO {

        @JsonProperty("day")
        private int weekDay;

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> onecoinTopBannerItem;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> onecoinComicItem;

        /**
         * The JSON key must match the server's spelling exactly, or the count is not bound and
         * stays 0.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        public ArrayList<ComicItemVO> getOnecoinComicItem() {
            return onecoinComicItem;
        }

        public ArrayList<BannerItemVO> getOnecoinTopBannerItem() {
            return onecoinTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }

    @JsonProperty("data")
    private OneCoinDataVO oneCoinData;

    public OneCoinDataVO getOneCoinData() {
        return oneCoinData;
    }
}
