/*
 * Plain mutable holder with no synchronization. The field initializers and setLogout both define
 * the logged-out values and must be kept in step when a field is added. The coin and mileage
 * counts change only through updateUserInfo, setMileage and setLogout.
 */
package com.belnerix.bomtoon.lib.model;

import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;

import org.json.JSONObject;

/**
 * The signed-in user's state, held in memory by AppController.getUserData(). The login steps fill
 * it, the user-info and user-coin replies refresh it, and setLogout resets it to the logged-out
 * values. Requests read the index and view key (sent as user_idx and auth_key) and the adult flag.
 */
public class UserData {
    /**
     * Same defaults as setLogout writes, so a fresh object and a logged-out one look alike.
     */
    private boolean login = false;
    private int index = 0;
    private String viewKey = "";
    private String loginUserId = "";
    private String loginUserNickName = "";
    /**
     * SNS type of the login ("nv", "gg", "fb", "ka"), "" for an id and password login.
     */
    private String loginTypeKey = "";
    private String userType = "";
    private String paymentCount = "";
    private String paymentAmount = "";
    private boolean adultUser = false;
    private boolean adultAuth = false;
    private int coin = 0;
    private int mileage = 0;
    private boolean autoCharge = false;
    private boolean smartAuto = false;
    private boolean comicNotice = false;
    private boolean eventNotice = false;
    private boolean waitFreeNotice = false;
    private boolean nightNotice = false;
    private String phoneNumber = "";
    private boolean mySecretUse = false;
    /**
     * True until the app type bar has opened once.
     */
    private boolean firstOpen = true;
    /**
     * PERFECT is both the starting type and the one restored on logout.
     */
    private AppTypeAnimationBar.enumAppType appAgeType = AppTypeAnimationBar.enumAppType.PERFECT;

    public boolean isLogin() { return login; }
    /**
     * Sets only the flag; the other fields are filled by their own setters.
     */
    public void setLoginFlag(boolean login) { this.login = login; }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    public String getViewKey() { return viewKey; }
    public void setViewKey(String viewKey) { this.viewKey = viewKey; }

    public String getLoginUserId() { return loginUserId; }
    public void setLoginUserId(String loginUserId) { this.loginUserId = loginUserId; }

    public String getLoginUserNickName() { return loginUserNickName; }
    public void setUserNickname(String nickName) { this.loginUserNickName = nickName; }

    public String getLoginTypeKey() { return loginTypeKey; }
    public void setLoginTypeKey(String loginTypeKey) { this.loginTypeKey = loginTypeKey; }

    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }

    public String getPaymentCount() { return paymentCount; }
    public void setPaymentCount(String paymentCount) { this.paymentCount = paymentCount; }

    public String getPaymentAmount() { return paymentAmount; }
    public void setPaymentAmount(String paymentAmount) { this.paymentAmount = paymentAmount; }

    public boolean isAdultUser() { return adultUser; }
    /**
     * The adult flag as text ("true"/"false"), for analytics user properties.
     */
    public String getIsAdultUser() { return String.valueOf(adultUser); }
    public void setAdultState(boolean adultUser) { this.adultUser = adultUser; }

    public boolean isAdultAuth() { return adultAuth; }
    public void setAdultAuth(boolean adultAuth) { this.adultAuth = adultAuth; }

    /**
     * There is no setter; the coin count changes only in updateUserInfo or setLogout.
     */
    public int getCoin() { return coin; }

    public void setMileage(int mileage) { this.mileage = mileage; }

    public boolean isAutoCharge() { return autoCharge; }
    /**
     * Takes "true" or "false".
     */
    public void setAutoCharge(String autoCharge) { this.autoCharge = Boolean.parseBoolean(autoCharge); }

    public boolean isSmartAuto() { return smartAuto; }
    /**
     * Takes "true" or "false".
     */
    public void setSmartAuto(String smartAuto) { this.smartAuto = Boolean.parseBoolean(smartAuto); }

    public boolean isComicNotice() { return comicNotice; }
    public void setIsComicNotice(boolean comicNotice) { this.comicNotice = comicNotice; }

    public boolean isEventNotice() { return eventNotice; }
    public void setIsEventNotice(boolean eventNotice) { this.eventNotice = eventNotice; }

    public boolean isWaitFreeNotice() { return waitFreeNotice; }
    public void setWaitFreeNotice(boolean waitFreeNotice) { this.waitFreeNotice = waitFreeNotice; }

    public boolean isNightNotice() { return nightNotice; }
    public void setNightNotice(boolean nightNotice) { this.nightNotice = nightNotice; }

    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public boolean isMySecretUse() { return mySecretUse; }
    public void setMySecretUse(boolean mySecretUse) { this.mySecretUse = mySecretUse; }

    public boolean isFirstOpen() { return firstOpen; }
    public void setFirstOpen(boolean firstOpen) { this.firstOpen = firstOpen; }

    public AppTypeAnimationBar.enumAppType getAppAgeType() { return appAgeType; }
    public void setAppAgeType(AppTypeAnimationBar.enumAppType appAgeType) { this.appAgeType = appAgeType; }

    /**
     * Takes the reply of the user-coin request (code 104): "coins" and "point" replace the coin
     * and mileage counts; a field the reply lacks leaves its count as it was.
     */
    public void updateUserInfo(JSONObject json) {
        // optInt keeps the current count when the key is missing or not numeric; {"coins":"15"}
        // gives 15, {"coins":"abc"} leaves coin unchanged, and 15.9 becomes 15.
        coin = json.optInt("coins", coin);
        mileage = json.optInt("point", mileage);
    }

    /**
     * Resets every field to the logged-out values.
     */
    public void setLogout() {
        // firstOpen is not reset here, so the once-only state of the app type bar survives a
        // logout.
        login = false;
        index = 0;
        viewKey = "";
        loginUserId = "";
        loginUserNickName = "";
        loginTypeKey = "";
        userType = "";
        paymentCount = "";
        paymentAmount = "";
        adultUser = false;
        adultAuth = false;
        coin = 0;
        mileage = 0;
        autoCharge = false;
        smartAuto = false;
        comicNotice = false;
        eventNotice = false;
        waitFreeNotice = false;
        nightNotice = false;
        phoneNumber = "";
        mySecretUse = false;
        appAgeType = AppTypeAnimationBar.enumAppType.PERFECT;
    }
}
