/*
 * Maps the rental listing JSON into objects: Jackson fills the private fields through their
 * @JsonProperty names, without setters, and callers reach the comics through getData() and then
 * getRentComicItem(). getData() returns null when the response has no "data" object.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Jackson mapping of the rental listing response, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonRentResponseVO {
    @JsonProperty("data")
    private RentDataVO data;

    public RentDataVO getData() {
        return data;
    }

    /**
     * Unknown fields inside "data" are ignored. Absent lists stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RentDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> rentComicItem;

        public ArrayList<ComicItemVO> getRentComicItem() {
            return rentComicItem;
        }
    }
}
