/*
 * Holds the novel home payload that Jackson binds from the response's data object, and regroups
 * two of its lists for paged display. Each list comes straight from its JSON key and is returned
 * as parsed, except new_comics and novel_home_themes, which getOnevolumeSinbakComics and
 * getPdsPickComics slice into groups of four. Both grouping methods build new outer and inner
 * lists on every call, so callers can add or remove entries without changing the parsed lists.
 * Both return an empty list, not null, when the source key was absent or empty.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NovelHomeResponseVO {
    /**
     * Top-level data key; every home section is read from inside this object, so this is null when
     * the key is missing.
     */
    @JsonProperty("data")
    private PublishDataVO publishData;

    /**
     * Keys inside data that have no matching field here are skipped instead of failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishDataVO {

        @JsonProperty("novel_event")
        private ArrayList<BannerItemVO> novelEvent;

        //단콤단권
        @JsonProperty("onecoin_comics")
        private ArrayList<ComicItemVO> onevolumeOnecoinComics;



        // pds의 pick!
        @JsonProperty("novel_home_themes")
        private ArrayList<ComicSectionVO> onevolumeMainThemes;


        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> publishTopBannerItem;

        @JsonProperty("rank_comics")
        private ArrayList<ComicItemVO> onevolumeRankComics;

        //단콤 신박한 단콤
        @JsonProperty("new_comics")
        private ArrayList<ComicItemVO> onevolumeSinbakComics;

        /**
         * Read from its own JSON key, not computed from new_comics, so it can differ from the size
         * of that list.
         */
        @JsonProperty("new_comics_count")
        private int onevolumeSinbakComicsCount;


        /**
         * Returns the number of theme sections, or 0 when the key was absent (null) or empty. It
         * counts every theme, including any past the sixteen that getPdsPickComics groups.
         */
        public int getMainThemesCount() {
            if (onevolumeMainThemes != null && onevolumeMainThemes.size() != 0) {
                return onevolumeMainThemes.size();
            }
            return 0;
        }


        public ArrayList<BannerItemVO> getNovelEvent() {
            return novelEvent;
        }

        public ArrayList<ComicItemVO> getOnevolumeOnecoinComics() {
            return onevolumeOnecoinComics;
        }

        public ArrayList<ComicItemVO> getOnevolumeRankComics() {
            return onevolumeRankComics;
        }


        /**
         * Splits new_comics into at most three pages: the first four, the next four, then
         * everything from index 8 on. For example, 3 items give one group of 3, 6 items give [0-3]
         * and [4,5], and 10 items give [0-3], [4-7] and [8,9]. The third group is not capped, so
         * 14 items put six in it.
         */
        public ArrayList<ArrayList<ComicItemVO>> getOnevolumeSinbakComics() {
            ArrayList<ArrayList<ComicItemVO>> comiclist = new ArrayList<>();

            // A null or empty source leaves comiclist empty, so callers can loop over the result
            // without a null check.
            if (onevolumeSinbakComics != null && onevolumeSinbakComics.size() != 0) {
                ArrayList<ComicItemVO> mainThemesItem = new ArrayList<>();
                if (onevolumeSinbakComics.size() <= 4) {
                    mainThemesItem.addAll(0, onevolumeSinbakComics);
                    comiclist.add(mainThemesItem);
                } else if (onevolumeSinbakComics.size() <= 8) {
                    mainThemesItem.addAll(0, onevolumeSinbakComics.subList(0, 4));
                    comiclist.add(mainThemesItem);
                    ArrayList<ComicItemVO> mainThemesItem2 = new ArrayList<>();
                    mainThemesItem2.addAll(0, onevolumeSinbakComics.subList(4, onevolumeSinbakComics.size()));
                    comiclist.add(mainThemesItem2);
                } else {
                    mainThemesItem.addAll(0, onevolumeSinbakComics.subList(0, 4));
                    comiclist.add(mainThemesItem);

                    ArrayList<ComicItemVO> mainThemesItem2 = new ArrayList<>();
                    mainThemesItem2.addAll(0, onevolumeSinbakComics.subList(4, 8));
                    comiclist.add(mainThemesItem2);

                    ArrayList<ComicItemVO> mainThemesItem3 = new ArrayList<>();
                    mainThemesItem3.addAll(0, onevolumeSinbakComics.subList(8, onevolumeSinbakComics.size()));
                    comiclist.add(mainThemesItem3);
                }
            }

            return comiclist;
        }

        public int getOnevolumeSinbakComicsCount() {
            return onevolumeSinbakComicsCount;
        }

        //pdsPick 관련
        public ArrayList<ArrayList<ComicSectionVO>> getPdsPickComics() {
            // Groups theme sections into blocks of four, at most four blocks. Below four themes,
            // the single block holds them all. From four on, only full blocks are built: 6 themes
            // give [0-3], 9 give [0-3] and [4-7], 13 give three blocks, and 20 give four blocks
            // covering indices 0 to 15. The cut-offs 8, 12 and 16 decide how many blocks there
            // are.
            ArrayList<ArrayList<ComicSectionVO>> ComicSectionVOList = new ArrayList<>();
            if (onevolumeMainThemes != null && onevolumeMainThemes.size() != 0) {
                int mainThemesCount = onevolumeMainThemes.size();
                ArrayList<ComicSectionVO> mainThemesItem = new ArrayList<>();
                int mycount = onevolumeMainThemes.size();
                // Fewer than eight: a count under four goes out as one short block, and four to
                // seven as the first four only.
                if (mycount < 8) {
                    if (mycount < 4) {
                        mainThemesItem.addAll(0, onevolumeMainThemes.subList(0, mycount));
                        ComicSectionVOList.add(mainThemesItem);
                    } else {
                        mainThemesItem.addAll(0, onevolumeMainThemes.subList(0, 4));
                        ComicSectionVOList.add(mainThemesItem);
                    }

                } else if (mycount < 12) {

                    mainThemesItem.addAll(0, onevolumeMainThemes.subList(0, 4));
                    ComicSectionVOList.add(mainThemesItem);

                    ArrayList<ComicSectionVO> mainThemesItem2 = new ArrayList<>();
                    mainThemesItem2.addAll(0, onevolumeMainThemes.subList(4, 8));
                    ComicSectionVOList.add(mainThemesItem2);

                } else if (mycount < 16) {

                    mainThemesItem.addAll(0, onevolumeMainThemes.subList(0, 4));
                    ComicSectionVOList.add(mainThemesItem);

                    ArrayList<ComicSectionVO> mainThemesItem2 = new ArrayList<>();
                    mainThemesItem2.addAll(0, onevolumeMainThemes.subList(4, 8));
                    ComicSectionVOList.add(mainThemesItem2);

                    ArrayList<ComicSectionVO> mainThemesItem3 = new ArrayList<>();
                    mainThemesItem3.addAll(0, onevolumeMainThemes.subList(8, 12));
                    ComicSectionVOList.add(mainThemesItem3);
                } else {
                    // Sixteen or more: the fourth block ends at index 15, whatever the total.
                    mainThemesItem.addAll(0, onevolumeMainThemes.subList(0, 4));
                    ComicSectionVOList.add(mainThemesItem);

                    ArrayList<ComicSectionVO> mainThemesItem2 = new ArrayList<>();
                    mainThemesItem2.addAll(0, onevolumeMainThemes.subList(4, 8));
                    ComicSectionVOList.add(mainThemesItem2);

                    ArrayList<ComicSectionVO> mainThemesItem3 = new ArrayList<>();
                    mainThemesItem3.addAll(0, onevolumeMainThemes.subList(8, 12));
                    ComicSectionVOList.add(mainThemesItem3);

                    ArrayList<ComicSectionVO> mainThemesItem4 = new ArrayList<>();
                    mainThemesItem4.addAll(0, onevolumeMainThemes.subList(12, 16));
                    ComicSectionVOList.add(mainThemesItem4);
                }


            }
            return ComicSectionVOList;
        }

        public ArrayList<BannerItemVO> getPublishTopBannerItem() {
            return publishTopBannerItem;
        }
    }

    /**
     * Null when the response carried no data key, so check it before reading any section.
     */
    public PublishDataVO getPublishData() {
        return publishData;
    }
}
