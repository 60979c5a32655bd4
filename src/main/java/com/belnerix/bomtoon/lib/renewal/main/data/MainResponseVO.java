/*
 * Binds the main-screen JSON reply: the "data" object maps into MainDataVO, whose fields hold
 * banners, comic lists, counts and flags. Unknown keys are skipped at both levels. Most getters
 * hand back the bound field as it is, so a key missing from the reply yields null or zero. Three
 * getters reshape lists instead. getNewComicItem alternates between the first four new comics and
 * the rest, using a flag kept in ConfigStore. getNewPdsPicks caps the themes at four, and
 * getSinbakComics splits the sinbak comics into rows of four.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainPresentInfoVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainQuickMenuVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.NoticePopupItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainResponseVO extends CommonResponseVO implements Serializable {
    /**
     * Holds the "data" object; status fields come from CommonResponseVO.
     */
    @JsonProperty("data")
    private MainDataVO data;

    public MainDataVO getData() {
        return data;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainDataVO implements Serializable {

        @JsonProperty("popup_banner")
        private BannerItemVO popupBanner;
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> topBanners;
        @JsonProperty("bottom_banners")
        private ArrayList<BottomBannerItemVO> bottomBanner;
        @JsonProperty("sale_banners")
        private ArrayList<BannerItemVO> saleBnnerItem;

        @JsonProperty("main_themes")
        private ArrayList<ComicSectionVO> mainThemes;

        @JsonProperty("recommend_tag")
        private ArrayList<RecommendTagVO> tasteTagItemVO;

        @JsonProperty("new_comics")
        private ArrayList<ComicItemVO> newComicItem;

        @JsonProperty("recent_comics")
        private ArrayList<ComicItemVO> recentComics;

        /**
         * A count sent by the server, kept separate from the length of new_comics.
         */
        @JsonProperty("new_comics_count")
        private int newComicItemCount;

        @JsonProperty("recommend_comics")
        private ArrayList<ComicItemVO> recommendComics;

        @JsonProperty("for_u_comics")
        private ArrayList<ComicItemVO> forUComics;

        @JsonProperty("wait_free_comics")
        private ArrayList<ComicItemVO> waitFreeComicItem;

        @JsonProperty("rank_comics")
        private ArrayList<ComicItemVO> rankComicItem;

        @JsonProperty("wait_free_bom_comics")
        private ArrayList<ComicItemVO> waitFreeBelneRix;

        @JsonProperty("recent_update_comics")
        private ArrayList<ComicItemVO> recentUpdateComicItem;

        @JsonProperty("is_show_ten_days")
        private boolean isShowTenDays;

        @JsonProperty("ten_days_comics")
        private ArrayList<ComicItemVO> tenDaysComics;

        @JsonProperty("sinbak_comics")
        private ArrayList<ComicItemVO> sinbakComicsItem;

        /**
         * The upper bound used by getSinbakComics; when it is smaller than the list, it decides
         * how many rows are built.
         */
        @JsonProperty("sinbak_comics_count")
        private int sinbackComicsCount;

        @JsonProperty("bonuscoin_popup_banner")
        private ArrayList<BonusCoinVO> bonusCoinVOS;

        @JsonProperty("millions")
        private ArrayList<MillionResponseVO> millionComics;

        @JsonProperty("has_new_hotclip")
        private boolean isNewHotClip; // Clip 내 새로운 글이 있으면 true

        @JsonProperty("floating_banner")
        private BannerItemVO floatingBanner;

        /**
         * benefit_coin is exposed through getFreeCoin.
         */
        @JsonProperty("benefit_coin")
        private int freeCoin;

        @JsonProperty("middle_banner")
        private MiddleBannerItemVO middleBanner;

        @JsonProperty("new_popup_banner_list")
        private ArrayList<RenewBannerItemVO> renewBannerItemVOS; // 새 팝업 배너 목록

        @JsonProperty("main_top_target_banner")
        private MainTopBannerVO mainTopBannerVO;

        @JsonProperty("notice_banner")
        private NoticePopupItemVO noticePopupItemVO;

        @JsonProperty("main_menu")
        private ArrayList<MainQuickMenuVO> mainQuickMenuVO;

        @JsonProperty("main_menu_present")
        private MainPresentInfoVO mainPresentInfoVO;

        public ArrayList<BonusCoinVO> getBonusCoinVOS() {
            return bonusCoinVOS;
        }

        /**
         * 팝업 배너 (BannerItemVO)
         */
        public BannerItemVO getPopupBanner() {
            return popupBanner;
        }

        /**
         * 추천 태그 목록 (RecommendTagVO)
         */
        public ArrayList<RecommendTagVO> getTasteTagItemVO() {
            return tasteTagItemVO;
        }

        /**
         * 상단 배너 목록 (BannerItemVO)
         */
        public ArrayList<BannerItemVO> getTopBanners() {
            return topBanners;
        }

        /**
         * 메인 테마 목록 (ComicSectionVO)
         */
        public ArrayList<ComicSectionVO> getMainThemes() {
            return mainThemes;
        }

        /**
         * 신규 작품 (ComicItemVO)
         * 4개를 넘으면 호출할 때마다 앞의 4개와 나머지를 번갈아 반환
         */
        public ArrayList<ComicItemVO> getNewComicItem() {
            // Builds a fresh list on each call. With more than four items, the ConfigStore flag
            // picks which part is returned. When the flag is false, items 0–3 are returned and the
            // flag is set true; when it is true, items 4 to the end are returned and the flag is
            // reset. With 7 items, successive calls give 0–3, then 4–6, then 0–3 again. The flag
            // lives in ConfigStore, so the alternation carries over to later response objects.
            // Four or fewer items are returned whole and the flag is left untouched. This needs
            // new_comics to be present in the reply.
            ArrayList<ComicItemVO> mData = new ArrayList<>();

            boolean isWaitFree = ConfigStore.getInstance().getBool("PREF_SHOW_NEW_COMIC");

            if (newComicItem.size() > 4) {
                if (!isWaitFree) {
                    // addAll copies the four references into mData, so later changes to the
                    // returned list do not alter newComicItem.
                    mData.addAll(0, newComicItem.subList(0, 4));
                    // Records that the first part was shown, so the next call returns the rest.
                    ConfigStore.getInstance().putBoolean("PREF_SHOW_NEW_COMIC", true);
                } else {
                    mData.addAll(0, newComicItem.subList(4, newComicItem.size()));
                    // Reset here so that the call after this one shows the first four again.
                    ConfigStore.getInstance().putBoolean("PREF_SHOW_NEW_COMIC", false);
                }

            } else {
                mData.addAll(0, newComicItem);
            }

            return mData;
        }

        /**
         * Returns at most the first four main themes in a new list, so callers can change the
         * result without touching mainThemes. For 6 themes it returns themes 0–3. This needs
         * main_themes to be present in the reply.
         */
        public ArrayList<ComicSectionVO> getNewPdsPicks() {
            ArrayList<ComicSectionVO> mData = new ArrayList<>();
            if (mainThemes.size() > 4) {
                mData.addAll(0, mainThemes.subList(0, 4));
            } else {
                mData.addAll(0, mainThemes);
            }

            return mData;
        }

        public int getNewComicItemCount() {
            return newComicItemCount;
        }

        /**
         * 최근 작품 (ComicItemVO)
         */
        public ArrayList<ComicItemVO> getRecentComics() {
            return recentComics;
        }

        /**
         * 당신을 위한 작품 (ComicItemVO)
         */
        public ArrayList<ComicItemVO> getForUComics() {
            return forUComics;
        }

        /**
         * 랭킹 작품 (ComicItemVO)
         */
        public ArrayList<ComicItemVO> getRankComicItem() {
            return rankComicItem;
        }

        /**
         * 기다리면 무료 작품 (ComicItemVO)
         */
        public ArrayList<ComicItemVO> getWaitFreeComicItem() {
            return waitFreeComicItem;
        }

        public ArrayList<BannerItemVO> getSaleBnnerItem() {
            return saleBnnerItem;
        }

        public ArrayList<ComicItemVO> getWaitFreeBelneRix() {
            return waitFreeBelneRix;
        }

        /**
         * 하단 배너
         */
        public ArrayList<BottomBannerItemVO> getBottomBanner() {
            return bottomBanner;
        }

        /**
         * 업데이트 작품 (ComicItemVO)
         */
        public ArrayList<ComicItemVO> getRecentUpdateComicItem() {
            return recentUpdateComicItem;
        }

        /**
         * 추천 작품 (ComicItemVO)
         */
        public ArrayList<ComicItemVO> getRecommendComics() {
            return recommendComics;
        }

        public ArrayList<ComicItemVO> getTenDaysComics() {
            return tenDaysComics;
        }

        public boolean isShowTenDays() {
            return isShowTenDays;
        }

        public int getFreeCoin() {
            return freeCoin;
        }

        /**
         * sinbak 작품 (ComicItemVO)
         * 작품 수(최대 20개)에 따라 4개씩 묶어서 반환, 20개를 넘으면 빈 목록
         */
        public ArrayList<ArrayList<ComicItemVO>> getSinbakComics() {
            // Returns one row per block of four, up to five rows. The number of rows comes from
            // the smaller of the list size and sinbak_comics_count, but the last row always runs
            // to the end of the list. For example, 10 items with a count of 6 give mSinbakCount 6,
            // so the rows are 0–3 and 4–9. A count of 0 or below falls into the first branch and
            // returns all items as one row. Counts above 20 match no branch and give an empty
            // list.
            ArrayList<ArrayList<ComicItemVO>> mData = new ArrayList<>();

            // A missing or empty list returns no rows before the count is read.
            if ((sinbakComicsItem == null) || (sinbakComicsItem.size() == 0)) {
                return mData;
            }

            ArrayList<ComicItemVO> mSubData = new ArrayList<>();
            // Taking the minimum keeps each fixed subList bound inside the list: mSinbakCount 9
            // means the size is at least 9, so subList(4, 8) stays within range.
            int mSinbakCount = sinbakComicsItem.size() < sinbackComicsCount ? sinbakComicsItem.size() : sinbackComicsCount;
            if (mSinbakCount <= 4) {
                mSubData.addAll(0, sinbakComicsItem);
                mData.add(mSubData);
                return mData;
            } else if (mSinbakCount <= 8) {
                // Row one is always items 0–3; every remaining item, however few, goes into row
                // two.
                mSubData.addAll(0, sinbakComicsItem.subList(0, 4));
                mData.add(mSubData);

                ArrayList<ComicItemVO> arrayList = new ArrayList<>();
                arrayList.addAll(0, sinbakComicsItem.subList(4, sinbakComicsItem.size()));
                mData.add(arrayList);
                return mData;
            } else if (mSinbakCount <= 12) {
                mSubData.addAll(0, sinbakComicsItem.subList(0, 4));
                mData.add(mSubData);

                ArrayList<ComicItemVO> arrayList = new ArrayList<>();
                arrayList.addAll(0, sinbakComicsItem.subList(4, 8));
                mData.add(arrayList);

                ArrayList<ComicItemVO> arrayList2 = new ArrayList<>();
                arrayList2.addAll(0, sinbakComicsItem.subList(8, sinbakComicsItem.size()));
                mData.add(arrayList2);
                return mData;
            } else if (mSinbakCount <= 16) {
                mSubData.addAll(0, sinbakComicsItem.subList(0, 4));
                mData.add(mSubData);

                ArrayList<ComicItemVO> arrayList = new ArrayList<>();
                arrayList.addAll(0, sinbakComicsItem.subList(4, 8));
                mData.add(arrayList);

                ArrayList<ComicItemVO> arrayList2 = new ArrayList<>();
                arrayList2.addAll(0, sinbakComicsItem.subList(8, 12));
                mData.add(arrayList2);

                ArrayList<ComicItemVO> arrayList3 = new ArrayList<>();
                arrayList3.addAll(0, sinbakComicsItem.subList(12, sinbakComicsItem.size()));
                mData.add(arrayList3);
                return mData;
            } else if (mSinbakCount <= 20) {
                mSubData.addAll(0, sinbakComicsItem.subList(0, 4));
                mData.add(mSubData);

                ArrayList<ComicItemVO> arrayList = new ArrayList<>();
                arrayList.addAll(0, sinbakComicsItem.subList(4, 8));
                mData.add(arrayList);

                ArrayList<ComicItemVO> arrayList2 = new ArrayList<>();
                arrayList2.addAll(0, sinbakComicsItem.subList(8, 12));
                mData.add(arrayList2);

                ArrayList<ComicItemVO> arrayList3 = new ArrayList<>();
                arrayList3.addAll(0, sinbakComicsItem.subList(12, 16));
                mData.add(arrayList3);

                ArrayList<ComicItemVO> arrayList4 = new ArrayList<>();
                arrayList4.addAll(0, sinbakComicsItem.subList(16, sinbakComicsItem.size()));
                mData.add(arrayList4);
                return mData;
            }

            // Reached only when mSinbakCount is above 20.
            return mData;
        }

        public int getSinbackComicsCount() {
            return sinbackComicsCount;
        }

        public boolean isNewHotClip() {
            return isNewHotClip;
        }

        public ArrayList<MillionResponseVO> getMillionComics() {
            return millionComics;
        }

        public BannerItemVO getFloatingBanner() {
            return floatingBanner;
        }

        public MiddleBannerItemVO getMiddleBanner() {
            return middleBanner;
        }

        public ArrayList<RenewBannerItemVO> getRenewBannerItemVOS() {
            return renewBannerItemVOS;
        }

        public MainTopBannerVO getMainTopBannerVO() {
            return mainTopBannerVO;
        }

        public NoticePopupItemVO getNoticePopupItemVO() {
            return noticePopupItemVO;
        }

        public ArrayList<MainQuickMenuVO> getMainQuickMenuVO() {
            return mainQuickMenuVO;
        }

        public MainPresentInfoVO getMainPresentInfoVO() {
            return mainPresentInfoVO;
        }
    }
}
