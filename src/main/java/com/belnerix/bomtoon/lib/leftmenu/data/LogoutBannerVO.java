/*
 * Holds a top and a bottom promotional banner that Jackson fills from the JSON object under
 * "banners". Each banner has a target code, link, thumbnail, view status, exposure value and
 * webtoon index, read through getters. The link string is read two ways: its last path segment
 * serves as a comic key, and the whole link parsed as a number serves as a theme index.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LogoutBannerVO {

    /**
     * Stays null if the response has no "banners" key, so callers of getBannerData must allow for
     * null.
     */
    @JsonProperty(value="banners")
    private BannerData bannerData;

    public BannerData getBannerData() {
        return bannerData;
    }


    /**
     * Fields whose JSON key ends in _1 belong to the top banner and those ending in _2 to the
     * bottom banner.
     */
    public static class BannerData{

        @JsonProperty("app_target_1")
        private String topTarget;
        @JsonProperty("link_url_1")
        private String linkUrlTop;
        @JsonProperty("thumbnail_1")
        private String topImageUrl;
        @JsonProperty("app_target_2")
        private String bottomTarget;
        @JsonProperty("link_url_2")
        private String linkUrlBottom;
        @JsonProperty("thumbnail_2")
        private String bottomImageUrl;
        @JsonProperty("view_status_1")
        private String topViewStatus;
        @JsonProperty("view_status_2")
        private String bottomViewStatus;
        @JsonProperty("exposure_1")
        private String exposureTop;
        @JsonProperty("exposure_2")
        private String exposureBottom;
        @JsonProperty("webtoon_index_1")
        private String webtoonIndexTop;
        @JsonProperty("webtoon_index_2")
        private String webtoonIndexBottom;


        /**
         * Takes the text after the last "/", so "comic/detail/123" gives "123"; String.split drops
         * trailing empty pieces, so "comic/123/" also gives "123", and a link without "/" is
         * returned whole; linkUrlBottom must be non-null.
         */
        public String getBottomBannerComicKey() {
            String key = "";
            String split[] = linkUrlBottom.split("/");
            key = split[split.length -1];
            return key;
        }

        public String getBottomImageUrl() {
            return bottomImageUrl;
        }

        /**
         * The raw target string is turned into an int only here, on each call, through
         * AppUtil.parseTargetCode.
         */
        public int getBottomTarget() {
            return AppUtil.parseTargetCode(bottomTarget);
        }

        public String getBottomViewStatus() {
            return bottomViewStatus;
        }

        public String getExposureBottom() {
            return exposureBottom;
        }

        public String getExposureTop() {
            return exposureTop;
        }

        public String getLinkUrlBottom() {
            return linkUrlBottom;
        }

        public String getLinkUrlTop() {
            return linkUrlTop;
        }

        /**
         * Same last-segment rule as the bottom key, applied to linkUrlTop.
         */
        public String getTopBannerComicKey() {
            String key = "";
            String split[] = linkUrlTop.split("/");
            key = split[split.length -1];
            return key;
        }


        public String getTopImageUrl() {
            return topImageUrl;
        }

        public int getTopTarget() {
            return AppUtil.parseTargetCode(topTarget);
        }

        public String getTopViewStatus() {
            return topViewStatus;
        }

        public String getWebtoonIndexBottom() {
            return webtoonIndexBottom;
        }

        public String getWebtoonIndexTop() {
            return webtoonIndexTop;
        }

        /**
         * @return the bottom link URL as a number, or 0 if it is not numeric
         */
        public int themeBotoomIndex() {
            int result;
            try{
                // The whole link must be a plain integer: "15" gives 15, while "theme/15", null or
                // an int-overflowing value fall into the catch and give 0.
                result = Integer.valueOf(linkUrlBottom);
            }catch (Exception e){
                result = 0;
            }
            return result;
        }

        /**
         * @return the top link URL as a number, or 0 if it is not numeric
         */
        public int themeTopIndex() {
            int result;
            try{
                // Same parse as the bottom index, so a path-style top link gives 0.
                result = Integer.valueOf(linkUrlTop);
            }catch (Exception e){
                result = 0;
            }
            return result;
        }
    }





}
