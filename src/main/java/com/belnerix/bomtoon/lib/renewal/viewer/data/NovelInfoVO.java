/*
 * Jackson-mapped row of novel content from a server response, one per order number. A row is text
 * only when content_type is "2"; otherwise its image URL is built by joining a host value from
 * Globals with the path and the file name. Every field stays a string, and getOrderNm parses
 * order_no on each call.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NovelInfoVO {
    @JsonProperty("content_img_file_name")
    private String contentImgFileName;
    @JsonProperty("content_img_url_path")
    private String contentImgUrlPath;
    @JsonProperty("content_txt")
    private String contentText;
    @JsonProperty("content_type")
    private String contentType;
    @JsonProperty("content_img_height")
    private String imageHeight;
    @JsonProperty("content_img_width")
    private String imageWidth;
    @JsonProperty("order_no")
    private String orderNm;

    public String getContentImgFileName() {
        return contentImgFileName;
    }

    public String getContentImgUrlPath() {
        return contentImgUrlPath;
    }

    public String getContentText() {
        return contentText;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageUrl() {
        // 이미지 경로 앞에 이미지 서버 주소를 붙인다
        StringBuilder sb = new StringBuilder();
        // String concatenation does not check for null, so a missing path or file name is appended
        // as the text "null".
        sb.append(Globals.host("https://image.comicapp.example")).append(getContentImgUrlPath() + getContentImgFileName());

        return sb.toString();
    }

    public String getImageWidth() {
        return imageWidth;
    }

    /**
     * Integer.valueOf throws if order_no is absent (null) or not numeric; there is no 0 fallback
     * here as in the size getters of NoveViewerVO.
     */
    public int getOrderNm() {
        return Integer.valueOf(orderNm);
    }

    public boolean isTextType() {
        //text_type
        if("2".equals(contentType))
            return true;

        return false;
    }


}
