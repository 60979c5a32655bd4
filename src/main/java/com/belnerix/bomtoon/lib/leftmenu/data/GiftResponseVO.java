/*
 * Jackson model of the gift box reply; the gift list is nested one level down under "data", and
 * unknown keys are ignored.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Reply of the gift box list, whose content sits under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftResponseVO {

    @JsonProperty("data")
    private GiftDataVO data;

    public GiftDataVO getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GiftDataVO {

        @JsonProperty("gift_list")
        private ArrayList<GiftItemVO> giftList;

        public ArrayList<GiftItemVO> getGiftList() {
            return giftList;
        }
    }
}
