/*
 * Carries the signed-in user's profile, coin and point balances, auto-charge settings, history
 * lists and badge counts, filled by Jackson from short JSON keys. Most getters pass values
 * through; a few derive display values: a fallback name, an auto-charge label from a string code,
 * and booleans from counters and the numeric auto-charge code.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class UserInfoVO {

    @JsonProperty(value="u_id")
    private String uId;

    @JsonProperty(value="u_nm")
    private String uNm;

    @JsonProperty(value="u_img")
    private String uImg;

    @JsonProperty(value="all_coin")
    private int allCoin;

    @JsonProperty(value="coins")
    private int coins;

    @JsonProperty(value="point")
    private int point;

    /**
     * Numeric auto-charge code; isAutoCharge tests it for 1 and isSmartAuto for 6 or 8.
     */
    @JsonProperty(value="a_c")
    private int autoCharge;

    @JsonProperty(value="fav_cnt")
    private int favCnt;

    @JsonProperty(value="has_new_coupon")
    private boolean hasNewCoupon;

    /**
     * Each list entry is a string-to-string map whose keys are not checked here, so callers must
     * know the server's key names.
     */
    @JsonProperty(value="p_list")
    private List<Map<String,String>> pointList;

    @JsonProperty(value="u_list")
    private List<Map<String,String>> useList;

    @JsonProperty(value="m_list")
    private List<Map<String,String>> mileageList;

    @JsonProperty(value="bronze_date")
    private String bronzeDate;


    /**
     * Kept as a string, unlike the int coin and point fields.
     */
    @JsonProperty(value="b_coins")
    private String bronzeCoin;

    @JsonProperty(value="tp")
    private String loginType;

    @JsonProperty(value="recv_info")
    private ReceiveVO receiveVO;

    /**
     * String code, separate from autoCharge, that picks the label in getViewStatusText.
     */
    @JsonProperty(value="a_c_v_s")
    private String autoChargeType;

    @JsonProperty(value="my_alarm_cnt")
    private int myAlarmCnt;

    @JsonProperty(value="rec_cnt")
    private int recCnt;

    @JsonProperty(value="lib_cnt")
    private int libCnt;

    @JsonProperty(value="my_present_cnt")
    private int myPresentCnt;

    public int getAllCoin() {
        return allCoin;
    }

    public String getAutoChargeType() {
        return autoChargeType;
    }

    public String getBronzeCoin() {
        return bronzeCoin;
    }

    public String getBronzeDate() {
        return bronzeDate;
    }

    public int getCoins() {
        return coins;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public int getLibCnt() {
        return libCnt;
    }

    public List<Map<String, String>> getMileageList() {
        return mileageList;
    }

    public int getMyAlarmCnt() {
        return myAlarmCnt;
    }

    public int getMyPresentCnt() {
        return myPresentCnt;
    }

    public int getPoint() {
        return point;
    }

    public List<Map<String, String>> getPointList() {
        return pointList;
    }

    public int getRecCnt() {
        return recCnt;
    }

    public ReceiveVO getReceiveVO() {
        return receiveVO;
    }

    public String getLoginType() {
        return loginType;
    }

    public List<Map<String, String>> getUseList() {
        return useList;
    }

    public String getViewStatusText() {
        String result = "";
        // "5" gives the monthly label and "7" the monthly label prefixed with the first-charge
        // tag; of the rest, "6" gives the smart label and every other value, null included, gives
        // the smart label with the first-charge tag.
        if("5".equals(autoChargeType) || "7".equals(autoChargeType)){
            if("5".equals(autoChargeType)){
                result = "월 정기 자동";
            }else{
                result = "[첫 충전] 월 정기 자동";
            }
        }else{
            if("6".equals(autoChargeType)){
                result = "스마트 자동";
            }else{
                result = "[첫 충전] 스마트 자동";
            }
        }
        return result;
    }

    public String getuId() {
        return uId;
    }

    public String getuImg() {
        return uImg;
    }

    public String getuNm() {
        // A null, empty or literal "null" name is replaced by a fixed placeholder, so this never
        // returns null or empty.
        return ((uNm != null && !"".equals(uNm) && !"null".equals(uNm)) ? uNm : "이름없는 당신");
    }

    public boolean isAutoCharge() {
        // Only the exact code 1 counts; 6 or 8 make isSmartAuto true instead.
        return autoCharge == 1 ? true : false;
    }

    public boolean isGift() {
        // Any positive present count, such as 1, reports a gift; 0 or negative does not.
        return myPresentCnt > 0;
    }

    public boolean isNewCoupon() {
        return hasNewCoupon;
    }

    public boolean isSmartAuto(){
        return autoCharge == 6 || autoCharge == 8;
    }
}
