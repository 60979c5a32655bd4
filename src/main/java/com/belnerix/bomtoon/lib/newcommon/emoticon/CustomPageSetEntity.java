/*
 * Holds one tab's fixed data: every field is set once in the constructor and afterwards only read,
 * by the pager, the adapter and the tool bar.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import java.util.List;
import java.util.UUID;

import sj.keyboard.data.PageEntity;

/**
 * One tab of the emoticon keyboard: its pages in order, the tab icons for the selected and
 * unselected states, and whether the page dots are shown. Each set gets its own uuid, by which the
 * tool bar and CustomPageSetAdapter find it.
 */
public class CustomPageSetEntity<T extends PageEntity> {

    /**
     * Random per instance, so two tabs built from identical content still get different ids and
     * are told apart.
     */
    protected final String uuid = UUID.randomUUID().toString();
    protected final List<T> pageEntityList;
    protected final boolean isShowIndicator;
    protected final String iconOnUrl;
    protected final String iconOffUrl;

    protected CustomPageSetEntity(List<T> pageEntityList, boolean isShowIndicator, String iconOnUrl, String iconOffUrl) {
        this.pageEntityList = pageEntityList;
        this.isShowIndicator = isShowIndicator;
        this.iconOnUrl = iconOnUrl;
        this.iconOffUrl = iconOffUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public int getPageCount() {
        // A null page list counts as 0 pages, and the pager's tab walk never matches such a tab.
        return pageEntityList == null ? 0 : pageEntityList.size();
    }

    public List<T> getPageEntityList() {
        return pageEntityList;
    }

    public boolean isShowIndicator() {
        return isShowIndicator;
    }

    public String getIconOnUrl() {
        return iconOnUrl;
    }

    public String getIconOffUrl() {
        return iconOffUrl;
    }
}
