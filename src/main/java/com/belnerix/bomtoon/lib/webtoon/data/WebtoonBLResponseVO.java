/*
 * Jackson-bound response for a listing whose payload sits under "data": top banners, themed
 * sections, comics, a total comic count and a day value. Getters return the fields exactly as
 * deserialized, so a missing list key gives null and a missing number gives 0.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ColoredSectionVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonBLResponseVO{
    @JsonProperty("data")
    private BLDataVO data;

    public BLDataVO getData() {
        return data;
    }

    /**
     * Unknown keys are ignored only inside the data object; unknown keys at the outer level depend
     * on how the mapper itself is configured.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BLDataVO {
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> blTopBannerItem;
        @JsonProperty("themes")
        private ArrayList<ColoredSectionVO> blThemeItem;
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> blComicItem;
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;
        @JsonProperty("day")
        private int weekDay;

        public ArrayList<ComicItemVO> getBLComicItem() {
            return blComicItem;
        }

        public ArrayList<ColoredSectionVO> getBLThemeItem() {
            return blThemeItem;
        }

        public ArrayList<BannerItemVO> getBLTopBannerItem() {
            return blTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }

        public int getWeekDay() {
            return weekDay;
        }
    }
}
