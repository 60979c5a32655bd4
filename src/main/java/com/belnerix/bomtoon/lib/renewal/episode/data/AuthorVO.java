/*
 * Read by Jackson and Serializable, so it can travel in a Bundle together with the comics it
 * lists, which must be Serializable as well.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Entry of the episode list's "authors": an author and the author's other comics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorVO implements Serializable {
    /**
     * Kept fixed so instances serialized earlier still restore after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 작가 이름 */
    @JsonProperty("nick_name")
    private String nickName;

    /** 작가의 작품 list */
    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;

    public String getNickName() {
        return nickName;
    }

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }
}
