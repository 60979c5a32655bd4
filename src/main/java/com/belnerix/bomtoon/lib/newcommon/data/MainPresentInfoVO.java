/*
 * Holds the present summary from the server, ignoring unknown JSON keys, and returns the
 * background image path prefixed with Globals.webRoot().
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainPresentInfoVO implements Serializable {
	@JsonProperty("bg_img")
	private String bgImg;

	@JsonProperty("my_present_cnt")
	private int myPresentCnt;

	@JsonProperty("my_new_present_cnt")
	private int myNewPresentCnt;

	@JsonProperty("url")
	private String url;

	@JsonProperty("name")
	private String name;

	/**
	 * True only when the new-present count is above zero, so both 0 and a negative count give
	 * false.
	 */
	public boolean isNewPresentCnt() {
		return myNewPresentCnt > 0;
	}

	public String getBgImg() {
		return Globals.webRoot() + bgImg;
	}

	public int getMyPresentCnt() {
		return myPresentCnt;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
