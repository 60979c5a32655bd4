/*
 * Jackson-bound response whose "data" object carries banners, themes, comics and several onevolume
 * lists. Plain getters return the deserialized lists as they are, possibly null. The row-building
 * methods split the sinbak comics and the main themes into rows of four for display grids, and
 * return an empty list rather than null when the source is missing or empty.
 * getOnevolumeMainThemes and getPdsPickComics read the same themes list but cap it differently:
 * one at four items, the other at four rows.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.newcommon.data.ColoredSectionVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonPublishResponseVO {
    @JsonProperty("data")
    private PublishDataVO data;


    public PublishDataVO getData() {
        return data;
    }

    /**
     * Only this inner class ignores unknown keys; the outer class relies on the mapper's settings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishDataVO {
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> publishTopBannerItem;
        @JsonProperty("themes")
        private ArrayList<ColoredSectionVO> publishThemeItem;
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> publishComicItem;
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("onevolume_event")
        private ArrayList<BannerItemVO> onevolumeEventBanner;
        @JsonProperty("onevolume_main_themes")
        private ArrayList<ComicSectionVO> onevolumeMainThemes;
        @JsonProperty("onevolume_rank_comics")
        private ArrayList<ComicItemVO> onevolumeRankComics;
        @JsonProperty("onevolume_rent_comics")
        private ArrayList<ComicItemVO> onevolumeRentComics;
        @JsonProperty("onevolume_onecoin_comics")
        private ArrayList<ComicItemVO> onevolumeOnecoinComics;
        @JsonProperty("onevolume_sinbak_comics")
        private ArrayList<ComicItemVO> onevolumeSinbakComics;
        /**
         * Read from the payload as sent; it is not derived from the size of onevolumeSinbakComics
         * and can differ from it.
         */
        @JsonProperty("onevolume_sinbak_comics_count")
        private int onevolumeSinbakComicsCount;

        public ArrayList<BannerItemVO> getPublishTopBannerItem() {
            return publishTopBannerItem;
        }

        public ArrayList<ColoredSectionVO> getPublishThemeItem() {
            return publishThemeItem;
        }

        public ArrayList<ComicItemVO> getPublishComicItem() {
            return publishComicItem;
        }

        public ArrayList<BannerItemVO> getOnevolumeEventBanner() {
            return onevolumeEventBanner;
        }

        /**
         * Counts every theme, not just the four or fewer that getOnevolumeMainThemes returns, so 6
         * themes give 6 here.
         */
        public int getMainThemesCount() {

            if ( this.onevolumeMainThemes == null || this.onevolumeMainThemes.size() == 0) {
                return 0;
            }

            return this.onevolumeMainThemes.size();
        }

        /**
         * Caps the result at four themes. For four or fewer it returns the field's own list, so a
         * caller's changes reach this object. For more it returns a new list: 6 themes give a
         * fresh list of themes 0 to 3.
         */
        public ArrayList<ComicSectionVO> getOnevolumeMainThemes() {

            ArrayList<ComicSectionVO> alResult = new ArrayList<ComicSectionVO>();

            if ( this.onevolumeMainThemes == null || this.onevolumeMainThemes.size() == 0) {
                return alResult;
            }


            int maxRow = 4;

            if ( this.onevolumeMainThemes.size() > maxRow ) {
                alResult.addAll(0,this.onevolumeMainThemes.subList(0, maxRow));
            } else {
                return this.onevolumeMainThemes;
            }

            return alResult;
        }

        public ArrayList<ComicItemVO> getOnevolumeRankComics() {
            return onevolumeRankComics;
        }

        public ArrayList<ComicItemVO> getOnevolumeRentComics() {
            return onevolumeRentComics;
        }

        public ArrayList<ComicItemVO> getOnevolumeOnecoinComics() {
            return onevolumeOnecoinComics;
        }

        /**
         * One to four comics form one row, and five to eight give a row of four plus the rest.
         * Nine or more give two rows of four and a third holding everything left, so 14 comics
         * give rows of 4, 4 and 6.
         */
        public ArrayList<ArrayList<ComicItemVO>> getOnevolumeSinbakComics() {
            ArrayList<ArrayList<ComicItemVO>> alResult = new ArrayList<ArrayList<ComicItemVO>>();

            if ( this.onevolumeSinbakComics == null || this.onevolumeSinbakComics.size() == 0) {
                return alResult;
            }

            // rows of four: up to three rows, the last one takes the rest
            ArrayList<ComicItemVO> alSub = new ArrayList<>();

            if (this.onevolumeSinbakComics.size() <= 4) {
                alSub.addAll(0,this.onevolumeSinbakComics);
                alResult.add(alSub);
            }
            else {
                if (this.onevolumeSinbakComics.size()<= 8) {
                    // addAll copies the elements out of the subList view, so each row is its own
                    // list and stays valid if the source list later changes size.
                    alSub.addAll(0,this.onevolumeSinbakComics.subList(0,4));
                    alResult.add(alSub);

                    ArrayList<ComicItemVO> alSub2 = new ArrayList<>();
                    alSub2.addAll(0, this.onevolumeSinbakComics.subList(4,this.onevolumeSinbakComics.size()) );
                    alResult.add(alSub2);
                }
                else {
                    alSub.addAll(0,this.onevolumeSinbakComics.subList(0,4));
                    alResult.add(alSub);
                    ArrayList<ComicItemVO> alSub2 = new ArrayList<>();
                    alSub2.addAll(0, this.onevolumeSinbakComics.subList(4,8) );
                    alResult.add(alSub2);
                    ArrayList<ComicItemVO> alSub3 = new ArrayList<>();
                    alSub3.addAll(0, this.onevolumeSinbakComics.subList(8,this.onevolumeSinbakComics.size()));
                    alResult.add(alSub3);
                }
            }
            return alResult;
        }

        public int getOnevolumeSinbakComicsCount() {
            return onevolumeSinbakComicsCount;
        }


        /**
         * Builds full rows of four, except that fewer than four themes form one short row. Themes
         * after the last full row are dropped: 7 themes give one row of 0 to 3, 10 give rows 0 to
         * 3 and 4 to 7, and themes past the 16th are left out.
         */
        public ArrayList<ArrayList<ComicSectionVO>> getPdsPickComics() {
            ArrayList<ArrayList<ComicSectionVO>> alResult = new ArrayList<ArrayList<ComicSectionVO>>();

            if ( this.onevolumeMainThemes == null || this.onevolumeMainThemes.size() == 0) {
                return alResult;
            }

            int columnCount = 4;
            int displayCount = this.onevolumeMainThemes.size();

            // rows of four, at most four rows
            ArrayList<ComicSectionVO> alSub = new ArrayList<>();

            // Below 8 themes there is a single row, holding every theme when there are fewer than
            // four and otherwise the first four.
            if (displayCount < 8) {
                if ( displayCount < columnCount ) {
                    alSub.addAll(0, this.onevolumeMainThemes.subList(0,displayCount) );
                    alResult.add(alSub);
                } else {
                    alSub.addAll(0, this.onevolumeMainThemes.subList(0,4) );
                    alResult.add(alSub);
                }
            } else if ( displayCount < 12 ) {
                alSub.addAll(0, this.onevolumeMainThemes.subList(0,4) );
                alResult.add(alSub);
                ArrayList<ComicSectionVO> alSub2 = new ArrayList<>();
                alSub2.addAll(0, this.onevolumeMainThemes.subList(4,8) );
                alResult.add(alSub2);
            } else if ( displayCount < 16 ) {
                alSub.addAll(0, this.onevolumeMainThemes.subList(0,4) );
                alResult.add(alSub);
                ArrayList<ComicSectionVO> alSub2 = new ArrayList<>();
                alSub2.addAll(0, this.onevolumeMainThemes.subList(4,8) );
                alResult.add(alSub2);
                ArrayList<ComicSectionVO> alSub3 = new ArrayList<>();
                alSub3.addAll(0, this.onevolumeMainThemes.subList(8,12) );
                alResult.add(alSub3);
            } else {
                alSub.addAll(0, this.onevolumeMainThemes.subList(0,4) );
                alResult.add(alSub);
                ArrayList<ComicSectionVO> alSub2 = new ArrayList<>();
                alSub2.addAll(0, this.onevolumeMainThemes.subList(4,8) );
                alResult.add(alSub2);
                ArrayList<ComicSectionVO> alSub3 = new ArrayList<>();
                alSub3.addAll(0, this.onevolumeMainThemes.subList(8,12) );
                alResult.add(alSub3);
                ArrayList<ComicSectionVO> alSub4 = new ArrayList<>();
                alSub4.addAll(0, this.onevolumeMainThemes.subList(12,16) );
                alResult.add(alSub4);
            }


            return alResult;
        }

        /**
         * Read from the payload, not computed from the comics list.
         */
        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }

}
