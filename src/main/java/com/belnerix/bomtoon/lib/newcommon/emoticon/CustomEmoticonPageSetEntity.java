/*
 * Turns a flat emoticon list into one tab of fixed-size pages. The Builder collects the grid size,
 * the emoticons, the view listener and the tab icons in any order, and only build() reads them.
 * build() slices the list and hands the pages to CustomPageSetEntity with the page dots switched
 * on.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.PageViewInstantiateListener;

/**
 * An emoticon tab whose emoticon list is cut into pages of line x row cells, in list order. Every
 * page makes its view through the same PageViewInstantiateListener.
 */
public class CustomEmoticonPageSetEntity<T> extends CustomPageSetEntity<EmoticonPageEntity<T>> {

    /**
     * Protected, so tabs come from the Builder; this kind of tab always shows its page dots.
     */
    protected CustomEmoticonPageSetEntity(List<EmoticonPageEntity<T>> pageEntityList, String iconOnUrl, String iconOffUrl) {
        super(pageEntityList, true, iconOnUrl, iconOffUrl);
    }

    public static class Builder<T> {

        /**
         * line and row start at 0, so unless both are set to positive values build() makes a tab
         * with no pages.
         */
        protected int line;
        protected int row;
        protected List<T> emoticonList;
        /**
         * The same listener instance goes to every page built.
         */
        protected PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener;
        protected String iconOnUrl;
        protected String iconOffUrl;

        /**
         * Number of lines of a page.
         */
        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        /**
         * Number of emoticons in a line.
         */
        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setEmoticonDisplayListener(PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener) {
            this.pageViewInstantiateListener = pageViewInstantiateListener;
            return this;
        }

        public Builder<T> setIconOnUrl(String iconOnUrl) {
            this.iconOnUrl = iconOnUrl;
            return this;
        }

        public Builder<T> setIconOffUrl(String iconOffUrl) {
            this.iconOffUrl = iconOffUrl;
            return this;
        }

        /**
         * With 2 lines of 4, a list of 16 emoticons gives two pages of 8; the last page may be short.
         */
        public CustomEmoticonPageSetEntity<T> build() {
            List<EmoticonPageEntity<T>> pageEntityList = new ArrayList<>();
            int pageSize = line * row;
            // A null list or a non-positive page size gives an empty page list rather than an
            // exception, and the tab then reports 0 pages.
            if (emoticonList != null && pageSize > 0) {
                for (int start = 0; start < emoticonList.size(); start += pageSize) {
                    EmoticonPageEntity<T> pageEntity = new EmoticonPageEntity<>();
                    pageEntity.setLine(line);
                    pageEntity.setRow(row);
                    // subList returns views backed by emoticonList, so structurally changing that
                    // list after build() leaves these pages undefined; Math.min keeps the last
                    // view inside the list.
                    pageEntity.setEmoticonList(emoticonList.subList(start, Math.min(start + pageSize, emoticonList.size())));
                    pageEntity.setIPageViewInstantiateItem(pageViewInstantiateListener);
                    pageEntityList.add(pageEntity);
                }
            }
            return new CustomEmoticonPageSetEntity<>(pageEntityList, iconOnUrl, iconOffUrl);
        }
    }
}
