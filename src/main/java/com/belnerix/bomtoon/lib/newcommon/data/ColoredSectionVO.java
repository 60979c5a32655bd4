/*
 * Holds one colored comic section that Jackson fills from the title, description, bg_color,
 * title_color and comics JSON keys. Besides read-only getters, it carries a local selection flag
 * changed only through setCheck.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ColoredSectionVO {
    @JsonProperty("title")
    private String title;                               //섹션 타이틀

    @JsonProperty("description")
    private String description;                         //섹션 설명

    @JsonProperty("bg_color")
    private String bgColor;                             //색 없는 웹툰 배경 색

    @JsonProperty("title_color")
    private String titleColor;                          //색 없는 웹툰 텍스트 색

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;              //작품 list

    /**
     * Selection flag with no JSON mapping of its own; it starts false for every parsed section and
     * only setCheck changes it.
     */
    private boolean isCheck = false;

    public String getBgColor() {
        return bgColor;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
