package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * getTarget returns app_target as the raw string, while getTargetType converts it through
 * AppUtil.parseTargetCode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RenewBannerItemVO implements Serializable{

	/**
	 * 배너번호 (0:기본배너, 1~20 별도 설정 배너)
	 */
	@JsonProperty("idx")
	private int idx;

	/** 배너 타입(0-노출 없음, 3-매주일마다 한 번 노출, 4-계속 노출)*/
	@JsonProperty("banner_type")
	private int bannerType;

	/**
	 * 작품 썸네일
	 */
	@JsonProperty("thumbnail")
	private String thumbnail;

	/**
	 * 텍스트 없는 웹툰 썸네일
	 */
	@JsonProperty("text_thumbnail")
	private String textThumbnail;

	/**
	 * 해당 작품, 무료 연재 페이지 이동 링크
	 */
	@JsonProperty("link_url")
	private String linkUrl;

	/** 웹툰 썸네일 존재 여부(Y/N) */
	@JsonProperty("webtoon_index")
	private String webtoonIndex;

	@JsonProperty("sub_word_1")
	private String subWord1;

	@JsonProperty("sub_word_2")
	private String subWord2;

	/** 텍스트 바로 위 작은 문구 컬러 */
	@JsonProperty("sub_color_1")
	private String subColor1;

	@JsonProperty("main_word_1")
	private String mainWord1;

	@JsonProperty("main_word_2")
	private String mainWord2;

	/** 텍스트 중 일부 컬러 변경 */
	@JsonProperty("main_color_1")
	private String mainColor1;

	/** 텍스트 중 일부 컬러 변경 */
	@JsonProperty("main_color_2")
	private String mainColor2;

	@JsonProperty("button_word_1")
	private String buttonWord1;

	@JsonProperty("button_color_1")
	private String buttonColor1;

	/** 버튼 제외 배너 전체 이동 (0:앱, 1:웹) */
	@JsonProperty("app_target")
	private String target;

	/** 검색 태그 */
	@JsonProperty("banner_key")
	private String bannerKey;

	/**
	 * Public field with a default of 0; it is separate from the app_target value.
	 */
	public int _target_type = 0;

	public String getBannerKey() {
		return bannerKey;
	}

	/** 별도 지정 배너 여부 */
	public boolean isBannerKey(){
		// A null banner_key and an empty banner_key both count as having no separate banner key.
		return bannerKey!=null && !bannerKey.isEmpty();
	}

	public int getBannerType() {
		return bannerType;
	}

	public String getButtonColor1() {
		return buttonColor1;
	}

	public String getButtonWord1() {
		return buttonWord1;
	}

	/**
	 * 링크 중 작품 ID 값
	 */
	public String getComicKey() {
		// Last "/" segment of link_url, e.g. "free/99" gives "99". link_url must be non-null.
		String[] arr = linkUrl.split("/");
		return arr[arr.length-1];
	}

	/**
	 * 배너 순서 int
	 */
	public int getIdx() {
		return idx;
	}

	/**
	 * 배너 순서 String
	 */
	public String getIdxString() {
		try {
			return String.valueOf(idx);
		}catch (Exception e){
			return "0";
		}
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getMainColor1() {
		return mainColor1;
	}

	public String getMainColor2() {
		return mainColor2;
	}

	public String getMainWord1() {
		return mainWord1;
	}

	public String getMainWord2() {
		return mainWord2;
	}

	public String getSubColor1() {
		return subColor1;
	}

	public String getSubWord1() {
		return subWord1;
	}

	public String getSubWord2() {
		return subWord2;
	}

	/**
	 * 앱 타겟
	 */
	public String getTarget() {
		return target;
	}

	public int getTargetType() {
		return AppUtil.parseTargetCode(target);
	}

	public String getTextThumbnail() {
		return textThumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getWebtoonIndex() {
		return webtoonIndex;
	}

	/**
	 * Returns the public _target_type field, not the value parsed from app_target by
	 * getTargetType.
	 */
	public int get_target_type() {
		return _target_type;
	}

	public int themeIndex(){
		try {
			// A null or non-numeric link_url yields 0 instead of throwing.
			return Integer.valueOf(linkUrl);
		}catch (Exception e){
			return 0;
		}
	}
}
