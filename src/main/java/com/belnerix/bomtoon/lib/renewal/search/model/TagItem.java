/*
 * Describes one tag as sent by the server, with four string fields mapped from JSON, plus three
 * client-side fields that have no JSON mapping and are set by the UI. TagTasteView reads its text
 * and index, and its deselect clears the selected flag here.
 */
package com.belnerix.bomtoon.lib.renewal.search.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TagItem {

    @JsonProperty("sub_cat_text")
    private String subCatText;
    /**
     * Count and index arrive as strings; TagTasteView.getTagIdx parses tagIdx with
     * Integer.valueOf, so it must hold digits, e.g. "12" becomes 12.
     */
    @JsonProperty("tag_cnt")
    private String tagCnt;
    @JsonProperty("tag_idx")
    private String tagIdx;
    @JsonProperty("tag_text")
    private String tagText;

    /**
     * These start at 0, 0 and false after parsing and change only through the setters below.
     */
    private int position = 0;
    private int count = 0;
    private boolean selected = false;

    public int getPosition() { return position; }
    public int getCount() { return count; }
    public String getSubCatText() {
        return subCatText;
    }
    public String getTagCnt() {
        return tagCnt;
    }
    public String getTagIdx() {
        return tagIdx;
    }
    public String getTagText() {
        return tagText;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setCount(int count) { this.count = count; }
}
