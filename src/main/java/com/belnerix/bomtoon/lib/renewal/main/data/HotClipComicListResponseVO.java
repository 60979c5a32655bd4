/*
 * Jackson binds the clip list and the total. Comparing the number of clips loaded so far with
 * total_count tells whether more pages remain; for example, 20 loaded of 45 leaves 25.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Reply of the hot clip list: one page of clips and the number of clips in all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotClipComicListResponseVO {

    @JsonProperty("comics")
    private ArrayList<HotClipComics> hotClipComics;

    /** 전체 클립 수 */
    @JsonProperty("total_count")
    private int totalCount;

    /**
     * Null when comics is absent, not an empty list.
     */
    public ArrayList<HotClipComics> getHotClipComics() {
        return hotClipComics;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * One clip: an image with its size in pixels.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HotClipComics {

        @JsonProperty("img_url")
        private String imgUrl;

        /**
         * Width and height are 0 when absent, so a ratio built from them needs a zero check before
         * dividing.
         */
        @JsonProperty("width")
        private int width;

        @JsonProperty("height")
        private int height;

        public String getImgUrl() {
            return imgUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
