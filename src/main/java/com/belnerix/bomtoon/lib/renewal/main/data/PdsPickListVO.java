/*
 * Plain mutable row model filled through setters. titleType decides which other fields matter: the
 * theme texts and images on a heading row, comicItemVO on a comic row.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;

/**
 * One row of the PD pick list screen, built from the response's themes: a title row (titleType
 * true) with the theme's texts and images, or a comic row holding one comic of the theme.
 */
public class PdsPickListVO {

    /**
     * True for a heading row. It defaults to false, so a row built without setting it counts as a
     * comic row.
     */
    private boolean titleType;
    private String title;
    private String description;
    /**
     * Defaults to 0 when never set, which cannot be told apart from a real index of 0.
     */
    private int idx;
    private String newThumbnail;
    private String pdpickThumbnail;
    private String themeBadge;
    private String thumbnail;
    /**
     * Left null unless set, so a heading row returns null here. Check titleType before reading it.
     */
    private ComicItemVO comicItemVO;

    public boolean isTitleType() {
        return titleType;
    }

    public void setTitleType(boolean titleType) {
        this.titleType = titleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setNewThumbnail(String newThumbnail) {
        this.newThumbnail = newThumbnail;
    }

    public void setPdpickThumbnail(String pdpickThumbnail) {
        this.pdpickThumbnail = pdpickThumbnail;
    }

    public String getThemeBadge() {
        return themeBadge;
    }

    public void setThemeBadge(String themeBadge) {
        this.themeBadge = themeBadge;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ComicItemVO getComicItemVO() {
        return comicItemVO;
    }

    public void setComicItemVO(ComicItemVO comicItemVO) {
        this.comicItemVO = comicItemVO;
    }
}
