/*
 * Holds a deserialized response: Jackson maps each snake_case JSON key onto a field through
 * @JsonProperty and skips unknown keys, and callers read the values through getters. When a key is
 * absent, its list and the nested UserInfo stay null, while int counts stay zero. UserInfo turns
 * raw user values into display text: a coin string formatted with a pattern from string resources,
 * a fallback name, and a status label chosen by the auto-charge type code.
 */
package com.belnerix.bomtoon.lib.renewal.my.data;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DecimalFormat;
import java.util.ArrayList;

/*마이 API 응답 VO*/
@JsonIgnoreProperties(ignoreUnknown=true)
public class MyResponseVO extends CommonResponseVO {

    /**코인 */
    @JsonProperty("bonuscoin_popup_banner")
    private ArrayList<BonusCoinVO> bonusCoinVOS; // 코인 팝업에 보여줄 배너 데이터 리스트

    @JsonProperty("fav_com_auh_list")
    private ArrayList<ComicItemVO> favComicAuthList;

    @JsonProperty("for_u_comic_list")
    private ArrayList<ComicItemVO> forUComicList; // 이용자님을 위한 추천 웹툰 데이터 리스트

    @JsonProperty("my_alarm_cnt")
    private int myAlarmCnt;

    /**
     * Stored as sent and not derived from myFavorList, so the two can disagree.
     */
    @JsonProperty("my_fav_list_cnt")
    private int myFavListCnt;
    @JsonProperty("my_fav_list")
    private ArrayList<ComicItemVO> myFavorList;

    /**내 정보 */
    @JsonProperty("my_info")
    private UserInfo myInfo;

    @JsonProperty("my_lib_list")
    private ArrayList<ComicItemVO> myLibraryList;

    /**
     * Read by isMyNewPresent; myPresentCnt below is a separate server count.
     */
    @JsonProperty("my_new_present_cnt")
    private int myNewPresentCnt;
    @JsonProperty("my_present_cnt")
    private int myPresentCnt;


    @JsonProperty("my_recent_list")
    private ArrayList<ComicItemVO> myRecentList; // 열람했던 웹툰
    @JsonProperty("recent_com_auth_list")
    private ArrayList<ComicItemVO> recentComicAuthList; // 최근 작가 조회 내역 > 작가의 웹툰 리스트

    /*getter*/
    public ArrayList<BonusCoinVO> getBonusCoinVOS() {
        return bonusCoinVOS;
    }



    public ArrayList<ComicItemVO> getFavComicAuthList() {
        return favComicAuthList;
    }



    public ArrayList<ComicItemVO> getForUComicList() {
        return forUComicList;
    }

    public int getMyAlarmCnt() {
        return myAlarmCnt;
    }

    public int getMyFavListCnt() {
        return myFavListCnt;
    }

    public ArrayList<ComicItemVO> getMyFavorList() {
        return myFavorList;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }

    public ArrayList<ComicItemVO> getMyLibraryList() {
        return myLibraryList;
    }

    public int getMyNewPresentCnt() {
        return myNewPresentCnt;
    }

    public int getMyPresentCnt() {
        return myPresentCnt;
    }

    public ArrayList<ComicItemVO> getMyRecentList() {
        return myRecentList;
    }

    public ArrayList<ComicItemVO> getRecentComicAuthList() {
        return recentComicAuthList;
    }



    /**
     * Only a strictly positive count gives true, so 0, a negative value or a missing key (left at
     * 0) all give false.
     */
    public boolean isMyNewPresent() {
        return myNewPresentCnt > 0;
    }

    /*보유 코인, 자동충전 정보*/
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class UserInfo {

        /**보유 코인 */
        @JsonProperty("all_coin")
        private String allCoin;


        /** 자동충전 여부 */
        @JsonProperty("a_c")
        private int autoCharge;
        /** 자동충전 타입 */
        @JsonProperty("a_c_v_s")
        private String autoChargeType;

        /** 사용자 ID */
        @JsonProperty("u_id")
        private String userId;

        /** 사용자 이미지 경로 */
        @JsonProperty("u_img")
        private String  userImg;

        /** 사용자 이름 */
        @JsonProperty("u_nm")
        private String userName;

        @JsonProperty("tp")
        private String userType;

        /**getter*/
        public String getAllCoin() {
            return allCoin;
        }

        public String getAutoChargeType() {
            return autoChargeType;
        }

        /**보유 코인 표시 문자열*/
        public String getUserCoinString() {
            // The pattern is looked up from string resources on every call, not cached.
            final String COIN_DECIMAL =  AppController.getInstance().getApplicationContext()
                    .getResources().getString(R.string.format_decimal_coin);

            DecimalFormat df = new DecimalFormat(COIN_DECIMAL);
            // allCoin arrives as text and is parsed as an int first. Null, empty, non-numeric or
            // out-of-int-range text makes Integer.valueOf throw NumberFormatException, and this
            // method does not catch it.
            return df.format(Integer.valueOf(allCoin));
        }

        public String getUserId() {
            return userId;
        }

        public String getUserImg() {
            return userImg;
        }

        public String  getUserName() {

            // Null and empty names both get the fixed fallback text, but a name made only of
            // spaces is returned unchanged.
            if( (userName == null) || "".equals(userName) ) {
                return "이름없는 당신";
            }

            return this.userName;
        }

        public String getUserType() {
            return userType;
        }

        public String getViewStatusText() {

            String statusText;
            // 자동충전 설정
            if( ("5").equals(autoChargeType) || ("7").equals(autoChargeType) ) {
                // Code "5" gives the monthly label and "7" gives the same label with the
                // first-charge prefix. Equals is called on the literals, so a null code never
                // throws here.
                if(("5").equals(autoChargeType)) {
                    statusText = "월 정기 자동";
                } else {
                    statusText = "[첫 충전] 월 정기 자동";
                }
            } else {
                // Code "6" gives the smart label. Every other value, null included, falls to the
                // smart label with the first-charge prefix.
                if(("6").equals(autoChargeType)) {
                    statusText = "스마트 자동";
                } else {
                    statusText = "[첫 충전] 스마트 자동";
                }
            }

            return statusText;
        }

        /**
         * Only exactly 1 counts as enabled, so a missing a_c key, which leaves 0, gives false.
         */
        public boolean isAutoCharge() {
            return autoCharge == 1;
        }


    }
}
