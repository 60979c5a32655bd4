/*
 * Jackson-bound holder for a sorted comic list: the comics array, the sort name and the
 * is_wf_view_cnt count, exposed only through getters.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 만화 list 정렬 항목
 */

public class ComicListSortVO {


    public ComicListSortVO() {
    }

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;

    @JsonProperty("sort")
    private String sort;

    /**
     * Filled from is_wf_view_cnt; it stays 0 when the key is absent.
     */
    @JsonProperty("is_wf_view_cnt")
    private int waitFreeViewCount;


    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }

    public int getWaitFreeViewCount() {
        return waitFreeViewCount;
    }

    public String getSort() {
        return sort;
    }

}
