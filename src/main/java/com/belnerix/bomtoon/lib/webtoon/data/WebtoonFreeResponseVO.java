/*
 * Maps the free listing as an outer object with one "data" field. Its nested class carries two
 * comic lists, the regular one and the wait-free one, and with only getters Jackson is the sole
 * writer.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the free listing response, whose content sits under "data". The novel tab's
 * response (NovelFreeResponseVO) has the same shape.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonFreeResponseVO {
    /**
     * Null when the response lacks "data", so check it before calling the nested getters.
     */
    @JsonProperty("data")
    private FreeDataVO data;

    public FreeDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FreeDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> freeComicItem;
        /**
         * Read from "wait_free_comics" separately from "comics", so either list may be present
         * without the other.
         */
        @JsonProperty("wait_free_comics")
        private ArrayList<ComicItemVO> waitFreeComicsItem;

        public ArrayList<ComicItemVO> getFreeComicItem() {
            return freeComicItem;
        }

        public ArrayList<ComicItemVO> getWaitFreeComicsItem() {
            return waitFreeComicsItem;
        }
    }
}
