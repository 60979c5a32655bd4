/*
 * Maps a JSON reply holding free and paid emoticon pack lists, where each pack pairs an
 * EmoticonInfoVO with its image list. getPaddedImgList fills that image list out to whole rows of
 * eight.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class EmoticonListVO {
    @JsonProperty("free_list")
    private List<EmoticonPackVO> freeList;

    @JsonProperty("pay_list")
    private List<EmoticonPackVO> payList;


    public List<EmoticonPackVO> getFreeList() {
        return freeList;
    }

    public List<EmoticonPackVO> getPayList() {
        return payList;
    }

    public static class EmoticonPackVO {
        @JsonProperty("info")
        private EmoticonInfoVO info;

        @JsonProperty("img_list")
        private ArrayList<EmoticonImageVO> imgList;

        public ArrayList<EmoticonImageVO> getPaddedImgList() {
            // 목록 크기가 8의 배수가 되도록 빈 항목을 채워 넣음
            EmoticonImageVO imageVO = new EmoticonImageVO();
            // The list is padded in place and the same list is returned, so imgList must not be
            // null. Every filler is one shared instance with all fields null. For example, 13
            // images give 13 % 8 = 5 and rest = 3, so three fillers bring the size to 16, while 0
            // or 16 images are left as they are.
            if (imgList.size() % 8 != 0) {
                float rest = 8 - (imgList.size() % 8);
                for (int i = 0; i < rest; ++i) {
                    imgList.add(imageVO);
                }
            }
            return imgList;
        }

        public EmoticonInfoVO getInfo() {
            return info;
        }
    }
}
