/*
 * Maps one notice entry and derives display values from it: the last path segment of link_url,
 * link_url as an int, an app target code, and whether its type is event.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NoticeVO {
    @JsonProperty("type")
    private String type;

    @JsonProperty("title")
    private String title;

    @JsonProperty("link")
    private String link;

    @JsonProperty("app_webtoon_index")
    private String appWebtoonIndex;

    @JsonProperty("app_target")
    private String appTarget;

    @JsonProperty("link_url")
    private String linkUrl;

    /**
     * Splits on '/' and returns the last piece, so a/b/c gives c. Split drops trailing empty
     * pieces, so a/b/ gives b. linkUrl must be non-null.
     */
    public String getLinkName() {
        String[] linkString = linkUrl.split("/");
        return linkString[linkString.length -1];
    }

    public String getLink() {
        return link;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getIntAppTarget() {
        return AppUtil.parseTargetCode(appTarget);
    }

    public String getTitle() {
        return title;
    }

    public String getAppWebtoonIndex() {
        return appWebtoonIndex;
    }

    public boolean isEvent() {
        if ("event".equals(this.type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the same result as isEvent for a non-null type; a null type returns false up front.
     */
    public boolean isEventNullSafe() {
        if (this.type == null) {
            return false;
        } else if ("event".equals(this.type) || "event" == this.type){
            return true;
        } else {

            return false;
        }
    }

    /**
     * Any parse failure, including a null or non-numeric value, returns 0: 42 gives 42 and abc
     * gives 0.
     */
    public int getIntLinkUrl() {
        try {
            return Integer.valueOf(linkUrl);
        } catch (Exception ex) {

            return 0;
        }
    }
}
