package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the free novel listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NovelFreeResponseVO {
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
