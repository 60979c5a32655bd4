/*
 * Jackson-mapped payload for the library screen: three comic lists read from their JSON keys plus
 * the secret-use flag, exposed through read-only getters.
 */
package com.belnerix.bomtoon.lib.renewal.library.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class LibraryListData {

    @JsonProperty("my_lib_list")
    private ArrayList<ComicItemVO> libList;
    @JsonProperty("my_fav_list")
    private ArrayList<ComicItemVO> favList;
    @JsonProperty("my_recent_list")
    private ArrayList<ComicItemVO> recentList;
    /**
     * Stays false when the key is absent, and the list getters return null for absent lists.
     */
    @JsonProperty("my_secret_use")
    private boolean secretUse;

    public ArrayList<ComicItemVO> getFavList() {
        return this.favList;
    }

    public ArrayList<ComicItemVO> getLibList() {
        return this.libList;
    }

    public ArrayList<ComicItemVO> getRecentList() {
        return this.recentList;
    }

    public boolean isSecretUse() {
        return this.secretUse;
    }
}
