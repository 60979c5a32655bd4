package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Two side-by-side banners: every JSON key ending in _1 belongs to the left side and every key
 * ending in _2 to the right.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MiddleBannerItemVO implements Serializable{

	/**
	 * 바로가기 버튼 여부 (0:미사용, 1:사용)
	 */
	@JsonProperty("link_count")
	private int linkCount;

	/**
	 * 왼쪽 이미지 경로
	 */
	@JsonProperty("thumbnail_1")
	private String leftImageUrl;

	/**
	 * 오른쪽 이미지 경로
	 */
	@JsonProperty("thumbnail_2")
	private String rightImageUrl;

	/**
	 * 왼쪽 배너 링크 값
	 */
	@JsonProperty("link_url_1")
	private String linkUrlLeft;

	/**
	 * 오른쪽 배너 링크 값
	 */
	@JsonProperty("link_url_2")
	private String linkUrlRight;

	/**
	 * 왼쪽 배너 타겟(0~4)
	 */
	@JsonProperty("app_target_1")
	private String appTargetLeft;

	/**
	 * 오른쪽 링크 배너 타겟(0~4)
	 */
	@JsonProperty("app_target_2")
	private String appTargetRight;

	/**
	 * 왼쪽 배너 성인 여부(Y/N)
	 */
	@JsonProperty("adult_status_1")
	private String adultStatusLeft;

	/**
	 * 오른쪽 배너 성인 여부(Y/N)
	 */
	@JsonProperty("adult_status_2")
	private String adultStatusRight;

	/** 왼쪽 배너 작품 아이콘 */
	@JsonProperty("webtoon_index_1")
	private String webtoonIndexLeft;

	/** 오른쪽 배너 작품 아이콘 */
	@JsonProperty("webtoon_index_2")
	private String webtoonIndexRight;

	/**
	 * 왼쪽 배너 성인 여부
	 */
	public String getAdultStatusLeft() {
		return adultStatusLeft;
	}

	/**
	 * 오른쪽 배너 성인 여부
	 */
	public String getAdultStatusRight() {
		return adultStatusRight;
	}

	/**
	 * 왼쪽 배너 target
	 */
	public int getAppTargetLeft() {
		// app_target_1 arrives as a string and goes through AppUtil.parseTargetCode on every call;
		// the result is not cached.
		return AppUtil.parseTargetCode(appTargetLeft);
	}

	/**
	 * 오른쪽 배너 target
	 */
	public int getAppTargetRight() {
		return AppUtil.parseTargetCode(appTargetRight);
	}

	/**
	 * 왼쪽 배너 작품 id 값
	 */
	public String getLeftBannerComicKey() {
		// Last "/" segment of link_url_1, e.g. "detail/42" gives "42". Trailing slashes are
		// ignored by split. link_url_1 must be non-null.
		String[] arr = linkUrlLeft.split("/");
		return arr[arr.length-1];
	}

	/**
	 * 왼쪽 배너 이미지 경로
	 */
	public String getLeftImageUrl() {
		return leftImageUrl;
	}

	/**
	 * 1배열 2줄, 2배열 1줄
	 * @return 바로가기 줄 수
	 */
	public int getLinkCount() {
		return linkCount;
	}

	/**
	 * 왼쪽 배너 링크 경로
	 */
	public String getLinkUrlLeft() {
		return linkUrlLeft;
	}

	/**
	 * 오른쪽 배너 링크 경로
	 */
	public String getLinkUrlRight() {
		return linkUrlRight;
	}

	/**
	 * 오른쪽 배너 작품 id 값
	 */
	public String getRightBannerComicKey() {
		// Same rule as the left key, applied to link_url_2.
		String[] arr = linkUrlRight.split("/");
		return arr[arr.length-1];
	}

	/**
	 * 오른쪽 배너 이미지 경로
	 */
	public String getRightImageUrl() {
		return rightImageUrl;
	}

	/**
	 * 왼쪽 배너 작품 아이콘
	 */
	public String getWebtoonIndexLeft() {
		return webtoonIndexLeft;
	}

	/**
	 * 오른쪽 배너 작품 아이콘
	 */
	public String getWebtoonIndexRight() {
		return webtoonIndexRight;
	}

	public int themeLeftIndex(){
		try {
			// Parses link_url_1 as an integer; null or non-numeric values give 0.
			return Integer.valueOf(linkUrlLeft);
		}catch (Exception e){
			return 0;
		}
	}

	public int themeRightIndex(){
		try {
			// Parses link_url_2 as an integer; null or non-numeric values give 0.
			return Integer.valueOf(linkUrlRight);
		}catch (Exception e){
			return 0;
		}
	}
}
