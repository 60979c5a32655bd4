/*
 * Jackson-mapped reply holding the result flag and the "tag_list" array, each entry parsed into a
 * TagItem.
 */
package com.belnerix.bomtoon.lib.renewal.search.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class TagListResponse {

    @JsonProperty("result")
    private boolean result;

    @JsonProperty("tag_list")
    private ArrayList<TagItem> tagList;

    public ArrayList<TagItem> getTagList() { return tagList; }
    public boolean getResult() { return result; }

}
