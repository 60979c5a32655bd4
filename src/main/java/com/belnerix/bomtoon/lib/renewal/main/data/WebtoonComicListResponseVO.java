/*
 * Maps a list response whose payload is one "data" object holding a title and its comics. Both
 * levels ignore unknown keys, and with no setters only Jackson fills the fields.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of a titled comic list response (new comics, million comics, ...), whose
 * content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonComicListResponseVO {
    @JsonProperty("data")
    private ComicListDataVO data;

    public ComicListDataVO getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ComicListDataVO {
        @JsonProperty("title")
        private String title;

        /**
         * Read from the JSON key "comics". It is null when absent, so check it before use.
         */
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> comicListComicItem;

        public String getTitle() {
            return title;
        }

        public ArrayList<ComicItemVO> getComicListComicItem() {
            return comicListComicItem;
        }
    }
}
