/*
 * Holds one main top banner parsed from JSON, ignoring unknown keys. Getters build the image URL
 * from the S3 domain, url_path and file_name parts, and derive a comic key, target code and theme
 * number from link_url and app_target.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainTopBannerVO implements Serializable{

	@JsonProperty("S3")
	private String domain;

	@JsonProperty("url_path")
	private String urlPath;

	@JsonProperty("file_name")
	private String fileName;

	@JsonProperty("link_url")
	private String linkUrl;

	@JsonProperty("app_target")
	private String target;

	@JsonProperty("webtoon_index")
	private String webtoonIndex;

	public int _target_type = 0;

	public String getAppTarget() {
		return target;
	}

	/**
	 * Returns the text after the last slash of link_url, e.g. "comic/detail/abc" gives "abc"; a
	 * trailing slash is dropped by split, so "a/b/" gives "b".
	 */
	public String getComicKey() {
		String[] arr = linkUrl.split("/");
		return arr[arr.length-1];
	}

	public String getFileName() {
		return fileName;
	}

	public String getImageUrl() {
		return domain+urlPath+fileName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getTargetType() {
		return AppUtil.parseTargetCode(target);
	}

	public String getUrlPath() {
		return urlPath;
	}

	public String getWebtoonIndex() {
		return webtoonIndex;
	}

	/**
	 * Reads link_url as a whole integer, e.g. "12" gives 12; null, blank or non-numeric text gives
	 * 0.
	 */
	public int themeIndex(){
		try {
			return Integer.valueOf(linkUrl);
		}catch (Exception e){
			return 0;
		}
	}

	
}
