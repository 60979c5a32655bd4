/*
 * Holds one comic section parsed from JSON: order index, title, description, several thumbnails, a
 * theme badge code and its comic list. Two getters derive display values: one picks a thumbnail,
 * one turns the badge code into label text.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ComicSectionVO {
    @JsonProperty("idx")
    private int index;                                  //섹션 순서

    @JsonProperty("title")
    private String title;                               //섹션 타이틀

    @JsonProperty("description")
    private String description;                         //섹션 설명

    @JsonProperty("thumbnail")
    private String thumbnail;

    @JsonProperty("renewal_thumbnail")
    private String renewalThumbnail;

    @JsonProperty("theme_badge")
    private String themeBadge;

    @JsonProperty("thumbnail_1")
    private String primaryThumbnail;

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;              //작품 list

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }

    public String getRenewalThumbnail() {
        return renewalThumbnail;
    }

    /**
     * Uses thumbnail_1 when it is non-null and non-empty, else renewal_thumbnail, which may also
     * be null; e.g. an empty thumbnail_1 yields the renewal value.
     */
    public String getDisplayThumbnail() {
        if (primaryThumbnail != null && !primaryThumbnail.isEmpty()) {
            return primaryThumbnail;
        }
        return renewalThumbnail;
    }

    /**
     * Maps recommend, new and sale to their Korean labels; null or any other code, including other
     * casing such as "NEW", gets the recommend label.
     */
    public String getThemeBadgeText() {
        if (themeBadge == null) {
            return "추천";
        }

        if (themeBadge.equals("recommend")) {
            return "추천";
        }

        if (themeBadge.equals("new")) {
            return "신작";
        }

        if (themeBadge.equals("sale")) {
            return "세일";
        }

        //알 수 없는 값은 추천으로
        return "추천";
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
