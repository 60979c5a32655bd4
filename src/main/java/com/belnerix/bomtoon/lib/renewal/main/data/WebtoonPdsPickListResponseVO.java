/*
 * Binds a reply whose "data" object holds a comic list and a theme list. The nested
 * ComicListDataVO skips unknown keys, while the outer class declares no such rule. The getters
 * return the bound lists directly, so a missing key gives null.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonPdsPickListResponseVO {

    @JsonProperty("data")
    private ComicListDataVO comicListData;

    public ComicListDataVO getComicListData() {
        return comicListData;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ComicListDataVO {

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> comicItemVOS;

        @JsonProperty("theme")
        private ArrayList<ComicSectionVO> themeItemVOS;

        public ArrayList<ComicItemVO> getComicItemVOS() {
            return comicItemVOS;
        }

        public ArrayList<ComicSectionVO> getThemeItemVOS() {
            return themeItemVOS;
        }
    }
}
