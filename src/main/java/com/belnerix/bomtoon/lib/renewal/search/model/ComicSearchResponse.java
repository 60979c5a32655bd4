/*
 * Jackson-mapped holder for a comic search reply, carrying the "result" flag and the "comics"
 * list, both read through getters.
 */
package com.belnerix.bomtoon.lib.renewal.search.model;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ComicSearchResponse {

    /**
     * Jackson fills these private fields through the annotations, so no setters are needed.
     */
    @JsonProperty("result")
    private boolean result;

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;

    public ArrayList<ComicItemVO> getComics() { return comics; }
    public boolean getResult() { return result; }

}
