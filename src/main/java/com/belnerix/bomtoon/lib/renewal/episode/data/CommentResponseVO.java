/*
 * Holds a parsed comment-list response: the total count, the image server URL, the comic name, a
 * map of episode names and a list of CommentVO entries, each read from a snake_case JSON key.
 * Jackson fills the private fields through their @JsonProperty annotations. The class gives read
 * access only through getters, one of which formats the total for display.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * Keys in the payload with no matching field are skipped, so extra server fields do not fail
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResponseVO extends CommonResponseVO {

    @JsonProperty("total_comments_count")
    private int totalCommentsCount;

    @JsonProperty("img_url")
    private String imageServerUrl;

    @JsonProperty("comic_name")
    private String comicName;

    /**
     * Both keys and values are strings; the map stays null when the payload has no episode_names
     * key.
     */
    @JsonProperty("episode_names")
    private Map<String,String> episodeNames;

    @JsonProperty("comments")
    private ArrayList<CommentVO> comments;

    public String getComicName() {
        return comicName;
    }

    public ArrayList<CommentVO> getComments() {
        return comments;
    }

    public Map<String,String> getEpisodeNames() {
        return episodeNames;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    /**
     * Returns the raw count, which stays 0 when the key is missing because the field is a
     * primitive int.
     */
    public int getIntTotalCommentsCount() {
      return totalCommentsCount;
    }

    /**
     * Below 10,000 the count is grouped by thousands, so 1234 gives 1,234. From 10,000 up it is
     * divided by 10,000 and shown with one decimal plus the 만 suffix, so 12345 gives 1.2만. Both
     * formatters use the device's default locale, so separators can differ by device.
     */
    public String getStringTotalCommentsCount(){
        if (totalCommentsCount < 10000){
            return new DecimalFormat("###,###").format(totalCommentsCount);
        } else {
            return String.format("%.1f",(double)totalCommentsCount / 10000) + "만";
        }
    }

    /**
     * One comment entry. The flags are Boolean wrappers, so a flag missing from the payload stays
     * null and callers must check for null before unboxing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommentVO {
        @JsonProperty("idx")
        private int idx;

        @JsonProperty("content")
        private String content;

        @JsonProperty("date")
        private String date;

        @JsonProperty("good")
        private String good;

        @JsonProperty("user_id")
        private String userId;

        @JsonProperty("user_idx")
        private String userIdx;

        @JsonProperty("user_profile")
        private String userProfile;

        @JsonProperty("is_mine")
        private Boolean isMine;

        @JsonProperty("is_block")
        private Boolean isBlock;

        @JsonProperty("user_thumbnail")
        private String userThumbnail;

        @JsonProperty("emoticon_url")
        private String emoticonurl;

        @JsonProperty("episode_id")
        private String episodeId;

        @JsonProperty("is_best")
        private Boolean isBest;

        @JsonProperty("is_report")
        private Boolean isReport;

        @JsonProperty("is_approval")
        private Boolean isApproval;

        @JsonProperty("emoticon_image_full_url")
        private String emoticonImageFullUrl;

        @JsonProperty("is_good")
        private Boolean isGood;


        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        /**
         * Returns the emoticon_url value, as distinct from emoticon_image_full_url below.
         */
        public String getEmoticonIamgeString(){
            return emoticonurl;
        }

        public String getEmoticonImageFullUrl(){
            return emoticonImageFullUrl;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public String getGood() {
            return good;
        }

        public int getIdx() {
            return idx;
        }

        public Boolean isApproval() {
            return isApproval;
        }

        public Boolean isBest() {
            return isBest;
        }

        public Boolean isBlock() {
            return isBlock;
        }

        public Boolean isGood() {
            return isGood;
        }

        public Boolean isMine() {
            return isMine;
        }

        public Boolean isReport() {
            return isReport;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserIdx() {
            return userIdx;
        }

        public String getUserProfile() {
            return userProfile;
        }

        public String getUserThumbnail() {
            return userThumbnail;
        }
    }
}
