/*
 * Jackson-mapped reply for a tag-based comic search, with the same result flag and comics list as
 * the plain search reply plus the "tag_rank" list of ranked tags.
 */
package com.belnerix.bomtoon.lib.renewal.search.model;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.TagRankVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SearchWithTagRankResponse {

    @JsonProperty("result")
    private boolean result;

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;

    /**
     * Maps the snake_case JSON key tag_rank onto the camelCase field.
     */
    @JsonProperty("tag_rank")
    private ArrayList<TagRankVO> tagRank;

    public ArrayList<ComicItemVO> getComics() { return comics; }
    public ArrayList<TagRankVO> getTagRank() { return tagRank; }
    public boolean getResult() { return result; }

}
