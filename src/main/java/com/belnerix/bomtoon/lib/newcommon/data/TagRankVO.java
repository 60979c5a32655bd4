/*
 * Holds one ranked search tag parsed from JSON: its text, index, rank text, arrow status and the
 * comics carrying the tag. getImageArrow turns the status into an arrow drawable, and a local
 * isCheck flag, changed only through setCheck, marks selection.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.R;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagRankVO implements Serializable{

	/**
	 * 태그 text
	 */
	@JsonProperty("text")
	private String text;

	/**
	 * 태그 인덱스
	 */
	@JsonProperty("tag_idx")
	private String tagIdx;

	/**
	 * 상승, 하락 여부(1, 0, -1)
	 */
	@JsonProperty("arrow_status")
	private String arrowStatus;

	/**
	 * 해당 태그 작품 list
	 */
	@JsonProperty("comics")
	private ArrayList<ComicItemVO> comics;

	/**
	 * 순위 텍스트
	 */
	@JsonProperty("order_no")
	private String orderNo;

	/**
	 * Selection state kept per tag, not read from JSON; starts false.
	 */
	private boolean isCheck = false;

	public String getArrowStatus() {
		return arrowStatus;
	}

	/**
	 * 태그에 포함된 코믹 리스트
	 */
	public ArrayList<ComicItemVO> getComics() {
		return comics;
	}

	/**
	 * 상승, 하락, 변동 없음 화살표 아이콘
	 */
	public int getImageArrow() {
		// Status "1" gives the up arrow and "-1" the down arrow; "0", null or anything else
		// returns 0, so no arrow resource is chosen.
		if ("1".equals(arrowStatus)){
			return R.drawable.search_realtime_up_arrow;
		}else if ("-1".equals(arrowStatus)){
			return R.drawable.search_realtime_down_arrow;
		}
		return 0;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getTagIdx() {
		return tagIdx;
	}

	public String getText() {
		return text;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}
}
