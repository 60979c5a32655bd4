/*
 * Jackson-mapped reply for opening an episode in the viewer. The top level carries result, status,
 * code, message, ids and present-use details, and the "data" object is read into the inner
 * ViewerVO with the comic, the episode, the image lists and the viewer flags. isStatus treats only
 * status 200 as success, which is checked apart from the result flag.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ViewerResponseVO {
    @JsonProperty("code")
    private String code;
    @JsonProperty("comic_id")
    private String comicId;
    @JsonProperty("comic_idx")
    private String comicIdx;
    @JsonProperty("episode_id")
    private String episodeId;
    @JsonProperty("message")
    private String message;
    @JsonProperty("result")
    private boolean result;
    @JsonProperty("status")
    private int status;
    @JsonProperty("use_present")
    private boolean usePresent;
    /**
     * Count and name of the used present stay raw strings; nothing here parses them.
     */
    @JsonProperty("use_present_cnt")
    private String usePresentCnt;
    @JsonProperty("use_present_nm")
    private String usePresentNm;

    @JsonProperty("data")
    private ViewerVO viewerVO;

    public String getCode() {
        return code;
    }

    public String getComicId() {
        return comicId;
    }

    public String getComicIdx() {
        return comicIdx;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getUsePresentCnt() {
        return usePresentCnt;
    }

    public String getUsePresentNm() {
        return usePresentNm;
    }

    public ViewerVO getViewerVO() { return viewerVO; }

    public boolean isResult() {
        return result;
    }

    /**
     * Compares the int status from JSON; an absent status stays 0 and so returns false, as does
     * any other code, for example 404.
     */
    public boolean isStatus() {
        return (status == 200);
    }

    public boolean isUsePresent() {
        return usePresent;
    }

    /**
     * ViewerVO is a non-static inner class, so each instance belongs to an enclosing
     * ViewerResponseVO; Jackson can build it as the "data" property of a response being read, but
     * not on its own as a root value.
     */
    public class ViewerVO {

        @JsonProperty("comic")
        private ComicItemVO comic;
        @JsonProperty("comment_count")
        private int commentCount;
        @JsonProperty("episode")
        private EpisodeItemVO episode;
        /**
         * enc_images is a list of plain strings, while image_infos below pairs each enc_path with
         * its width and height; the two come from separate keys and nothing here ties their order
         * or length together.
         */
        @JsonProperty("enc_images")
        private ArrayList<String> images;
        // 이미지 경로와 너비, 높이 정보
        @JsonProperty("image_infos")
        private ArrayList<ViewerImageInfoVO> imageInfoVOS;
        @JsonProperty("has_prev_episode")
        private boolean isHasPrevEpisode;
        @JsonProperty("is_comment")
        private boolean isComment;
        @JsonProperty("is_copyright")
        private boolean isCopyright;
        @JsonProperty("is_expired")
        private boolean isExpired;
        @JsonProperty("is_publish_viewer")
        private boolean isPublishViewer;
        /**
         * Kept as the raw string from JSON; no values are checked here.
         */
        @JsonProperty("publish_viewer_direction")
        private String publishViewerDirection;

        public ComicItemVO getComic() {
            return comic;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public EpisodeItemVO getEpisode() {
            return episode;
        }

        public ArrayList<ViewerImageInfoVO> getImageInfoVOS() {
            return imageInfoVOS;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getPublishViewerDirection() {
            return publishViewerDirection;
        }

        public boolean isComment() {
            return isComment;
        }

        public boolean isCopyright() {
            return isCopyright;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public boolean isHasPrevEpisode() {
            return isHasPrevEpisode;
        }

        public boolean isPublishViewer() {
            return isPublishViewer;
        }
    }
}
