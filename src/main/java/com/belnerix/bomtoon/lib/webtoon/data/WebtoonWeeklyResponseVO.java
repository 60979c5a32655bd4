/*
 * Maps the weekly listing JSON into objects that Jackson fills through the annotated private
 * fields, without setters. The "data" object carries a top banner list and a comic list, and
 * callers read them through getData() and the two getters. A missing "data" object makes getData()
 * return null, so callers check it before reading either list.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the weekly listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonWeeklyResponseVO {
    @JsonProperty("data")
    private WeeklyDataVO data;

    public WeeklyDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WeeklyDataVO {
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> weeklyTopBannerItem;
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> weeklyComicItem;

        public ArrayList<BannerItemVO> getWeeklyTopBannerItem() {
            return weeklyTopBannerItem;
        }

        public ArrayList<ComicItemVO> getWeeklyComicItem() {
            return weeklyComicItem;
        }
    }
}
