/*
 * Maps an episode-list response whose payload sits under one data key into EpisodeDataVO. That
 * object carries the comic, its episodes, related comics, authors, notices, sort options, reward
 * info, purchase and rent totals, and the viewer's alarm, favorite and recent-view state. All six
 * classes here skip unknown keys, and the nested types are declared Serializable. Fields are
 * filled by Jackson and read through getters; isCurrentTabRent is the only one with a setter.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodeResponseVO extends CommonResponseVO {
    /**
     * Null when the response has no data key, so callers must check it before reading episode
     * fields.
     */
    @JsonProperty("data")
    private EpisodeDataVO data;

    public EpisodeDataVO getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EpisodeDataVO implements Serializable {

        /**
         * Declared as List<Object>, so Jackson fills it with generic values (maps, lists, strings,
         * numbers) rather than a typed class, and callers must cast each element.
         */
        @JsonProperty("banner")
        private List<Object> episodeBanner;

        @JsonProperty("sort")
        private SortList sortList;

        /**
         * This and the other primitive flags and counts default to false or 0 when their key is
         * missing, so an absent flag reads the same as an explicit false.
         */
        @JsonProperty("is_alarm")
        private boolean isAlarm;

        @JsonProperty("is_favorite")
        private boolean isFavorite;

        @JsonProperty("comment_count")
        private int commentCount;

        @JsonProperty("is_comment")
        private boolean isComment;

        @JsonProperty("is_complete_comic")
        private boolean isCompleteComic;

        @JsonProperty("is_wait_free")
        private boolean isWaitFree;

        @JsonProperty("is_expired")
        private boolean isExpired;

        @JsonProperty("is_adult_comic")
        private boolean isAdultComic;

        @JsonProperty("reward")
        private RewordVO reward;

        @JsonProperty("total_purchase")
        private TotalPurchaseVO totalPurchase;

        @JsonProperty("next_order_episode_title")
        private String nextOrderEpisodeTitle;

        @JsonProperty("next_order_episode_idx")
        private int nextOrderEpisodeIdx;

        @JsonProperty("total_rent_purchase")
        private TotalRentVO totalRentVO;

        /**
         * 0 means no recently viewed episode; isRecentViewEpisode tests exactly that.
         */
        @JsonProperty("recent_episode_idx")
        private int recentEpisodeIdx;

        @JsonProperty("notices")
        private List<NoticeVO> notices;

        @JsonProperty("next_order_episode_info")
        private NextOrderEpisodeInfo nextOrderEpisodeInfo;

        @JsonProperty("authors")
        private List<AuthorVO> authors;

        @JsonProperty("package")
        private PackageVO packageInfo;

        @JsonProperty("related_comics")
        private List<ComicItemVO> relatedComics;

        @JsonProperty("episodes")
        private List<EpisodeItemVO> episodeItemList;

        /**
         * The comic the episodes belong to, parsed into the same ComicItemVO type used for
         * related_comics.
         */
        @JsonProperty("comic")
        private ComicItemVO comicItem;

        @JsonProperty("purchasable_episode")
        private boolean purchasableEpisode;

        /**
         * A client-side flag that starts false and is changed through setCurrentTabRent rather
         * than through an annotated JSON key.
         */
        private boolean isCurrentTabRent = false;

        public boolean isCurrentTabRent() {
            return isCurrentTabRent;
        }

        public void setCurrentTabRent(boolean currentTabRent) {
            this.isCurrentTabRent = currentTabRent;
        }

        public SortList getSortList() {
            return sortList;
        }

        public RewordVO getReward() {
            return reward;
        }

        public TotalPurchaseVO getTotalPurchase() {
            return totalPurchase;
        }

        public TotalRentVO getTotalRentVO() {
            return totalRentVO;
        }

        public boolean isAlarm() {
            return isAlarm;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public boolean isComment() {
            return isComment;
        }

        public boolean isWaitFree() {
            return isWaitFree;
        }

        public boolean isCompleteComic() {
            return isCompleteComic;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public boolean isAdultComic() {
            return isAdultComic;
        }

        public String getNextOrderEpisodeTitle() {
            return nextOrderEpisodeTitle;
        }

        public int getRecentEpisodeIdx() {
            return nextOrderEpisodeIdx;
        }

        public NextOrderEpisodeInfo getNextOrderEpisodeInfo() {
            return nextOrderEpisodeInfo;
        }

        public List<AuthorVO> getAuthors() {
            return authors;
        }

        public PackageVO getPackageInfo() {
            return packageInfo;
        }

        public List<ComicItemVO> getRelatedComics() {
            return relatedComics;
        }

        public List<EpisodeItemVO> getEpisodeItemList() {
            return episodeItemList;
        }

        public ComicItemVO getComicItem() {
            return comicItem;
        }

        /**
         * True for any non-zero recent_episode_idx: 57 gives true, and a missing key, left at 0,
         * gives false.
         */
        public boolean isRecentViewEpisode() { return recentEpisodeIdx != 0; }

        public int getRecentViewEpisodeIdx() {
            return recentEpisodeIdx;
        }

        public List<Object> getEpisodeBanner() {
            return episodeBanner;
        }

        public List<NoticeVO> getNotices() {
            return notices;
        }

        public boolean isPurchasableEpisode() {
            return purchasableEpisode;
        }

        /**
         * Two string lists read from the sort object's first and last keys; either list is null if
         * its key is absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class SortList implements Serializable {
            @JsonProperty("first")
            private ArrayList<String> sortFirst;

            @JsonProperty("last")
            private ArrayList<String> sortLast;

            public ArrayList<String> getSortFirst() {
                return sortFirst;
            }

            public ArrayList<String> getSortLast() {
                return sortLast;
            }
        }

        /**
         * Rental totals from total_rent_purchase: a coin amount and a count, each 0 when its key
         * is missing.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class TotalRentVO implements Serializable {
            @JsonProperty("coin")
            private int coin;

            @JsonProperty("count")
            private int count;

            public int getCoin() {
                return coin;
            }

            public int getCount() {
                return count;
            }
        }

        /**
         * The JSON key ing maps to isReward, so isReward() returns false when ing is absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class RewordVO implements Serializable {

            @JsonProperty("event_url")
            private String eventUrl;

            @JsonProperty("ing")
            private boolean isReward;

            @JsonProperty("insignia_url")
            private String insigniaUrl;

            public String getEventUrl() {
                return eventUrl;
            }

            public boolean isReward() {
                return isReward;
            }

            public String getInsigniaUrl() {
                return insigniaUrl;
            }
        }

        /**
         * Names a next episode by comic and episode ids, both strings, plus an is_usable flag that
         * defaults to false.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class NextOrderEpisodeInfo implements Serializable {
            @JsonProperty("is_usable")
            private boolean isUsable;

            @JsonProperty("comic_id")
            private String comicId;

            @JsonProperty("episode_id")
            private String episodeId;

            public boolean isUsable() {
                return isUsable;
            }

            public String getComicId() {
                return comicId;
            }

            public String getEpisodeId() {
                return episodeId;
            }
        }
    }
}
