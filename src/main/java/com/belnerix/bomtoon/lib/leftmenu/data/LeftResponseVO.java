/*
 * Jackson model of the user info reply, of which only user_info is read.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the user info request: the user summary under "user_info".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeftResponseVO {

    @JsonProperty("user_info")
    private UserInfoVO userInfo;

    public UserInfoVO getUserInfo() {
        return userInfo;
    }
}
