/*
 * Holds one quick-menu entry (name, link url, background image path) parsed from JSON, ignoring
 * unknown keys.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainQuickMenuVO implements Serializable{

	@JsonProperty("name")
	private String name;

	@JsonProperty("url")
	private String url;

	@JsonProperty("bg_img")
	private String bgImg;

	/**
	 * Prefixes the stored path with Globals.webRoot() on every call rather than storing a full
	 * URL.
	 */
	public String getBgImg() {
		return Globals.webRoot()+bgImg;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
