/*
 * Maps the short story listing JSON, whose "data" object holds a top banner list and a comic list,
 * into objects that Jackson fills through the annotated private fields. Callers go through
 * getData() to the two list getters. A missing "data" object makes getData() return null, so
 * neither list can be reached. The shape matches the weekly listing's, with different field names.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the short story listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonShortStoryResponseVO {
    @JsonProperty("data")
    private ShortStoryDataVO data;

    public ShortStoryDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShortStoryDataVO {
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> shortStoryTopBannerItem;
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> shortStoryComicItem;

        public ArrayList<BannerItemVO> getShortStoryTopBannerItem() {
            return shortStoryTopBannerItem;
        }

        public ArrayList<ComicItemVO> getShortStoryComicItem() {
            return shortStoryComicItem;
        }
    }
}
