/*
 * Deserialized by Jackson. The outer object holds only "data", and GenreDataVO binds its two
 * arrays by their JSON keys, top banners and comics.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the novel genre listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NovelGenreResponseVO {
    /**
     * Null when the response has no "data" key, so callers must check it before reading the lists.
     */
    @JsonProperty("data")
    private GenreDataVO data;

    public GenreDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GenreDataVO {
        /**
         * The field names differ from the JSON keys; the annotations, not the names, decide the
         * binding.
         */
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> genreTopBannerItem;
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> novelGenreComicItem;

        public ArrayList<BannerItemVO> getGenreTopBannerItem() {
            return genreTopBannerItem;
        }

        public ArrayList<ComicItemVO> getNovelGenreComicItem() {
            return novelGenreComicItem;
        }
    }
}
