/*
 * Holds one titled comic section of a main-screen response as Jackson fills it. There are only
 * getters, so values come solely from deserialization, and JSON keys not mapped here are skipped.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Entry of the main response's "millions": a titled comic section (entry 0 webtoons, entry 1
 * novels). index is passed on to the section's full list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MillionResponseVO implements Serializable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("index")
    private String index;

    /**
     * Read from the JSON key "comics". It stays null when the key is absent, so check it before
     * iterating.
     */
    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comicItem;

    public String getTitle() {
        return title;
    }

    public String getIndex() {
        return index;
    }

    public ArrayList<ComicItemVO> getComicItem() {
        return comicItem;
    }
}
