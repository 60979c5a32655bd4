/*
 * Holds one episode as sent by the server: Jackson fills the private fields from the keys in their
 * @JsonProperty annotations. These include nested objects for the present, wait-free info, rent
 * info and coin info, plus a list of novel info entries. The getters hand those values back
 * unchanged, and isTextViewer is the only getter that derives a value. There are no setters, so an
 * instance stays as deserialized.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.renewal.episode.data.CoinInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.RentInfoVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NovelInfoVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class EpisodeItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	@JsonProperty("idx")
	private String idx;
	@JsonProperty("comic_idx")
	private String comicIdx;
	@JsonProperty("episode_id")
	private String episodeId;
	@JsonProperty("episode_name")
	private String episodeName;
	@JsonProperty("episode_title")
	private String episodeTitle;
	@JsonProperty("episode_subtitle")
	private String episodeSubtitle;
	@JsonProperty("thumbnail")
	private String thumbnail;
	@JsonProperty("pub_date")
	private String pubDate;
	/**
	 * pay_type, coin, pre_coin and discount_coin arrive and are returned as strings; only
	 * episode_coin maps to an int, so the caller must parse the others before any arithmetic.
	 */
	@JsonProperty("pay_type")
	private String payType;
	@JsonProperty("coin")
	private String coin;
	@JsonProperty("pre_coin")
	private String  preCoin;
	@JsonProperty("episode_coin")
	private int  episodeCoin;
	@JsonProperty("free_trans_date")
	private String freeTransDate;
	@JsonProperty("point")
	private String point;
	@JsonProperty("link_url")
	private String linkUrl;
	@JsonProperty("is_up")
	private boolean isUp;
	@JsonProperty("free_trans_date_end")
	private String freeTransDateEnd;
	@JsonProperty("discount_coin")
	private String discountCoin;
	@JsonProperty("is_total")
	private boolean isTotal;
	@JsonProperty("episode_type")
	private String episodeType;
	@JsonProperty("is_banner")
	private boolean isBanner;
	@JsonProperty("is_adult")
	private boolean isAdult;
	@JsonProperty("adult_status")
	private String adultStatus;
	@JsonProperty("copy_img")
	private String copyImg;
	@JsonProperty("add_html1")
	private String addHtml1;
	@JsonProperty("add_html2")
	private String addHtml2;
	@JsonProperty("check_login")
	private String checkLogin;
	@JsonProperty("check_adult")
	private String checkAdult;
	@JsonProperty("content_type")
	private String contentType;
	@JsonProperty("is_wait_free")
	private boolean isWaitFree;
	@JsonProperty("point_trans_date")
	private String pointTransDate;
	@JsonProperty("reserve_coin")
	private String reserveCoin;
	@JsonProperty("reserve_status")
	private String reserveStatus;
	@JsonProperty("dual_layer_status")
	private String dualLayerStatus;

	@JsonProperty("is_like_comic_episode")
	private boolean isLikeComicEpisode;
	@JsonProperty("is_purchase")
	private boolean isPurchase;
	@JsonProperty("is_publish_viewer")
	private boolean isPublishViewer;
	/**
	 * A single object under "present", unlike the list under the same key in ComicItemVO.
	 */
	@JsonProperty("present")
	private EpisodePresentItemVO presentItemVO;
	@JsonProperty("is_usable_present")
	private boolean isUsablePresent;

	/**
	 * Maps the key wait_free_info to EpisodeWaitFreeVO here, a different type from the
	 * WaitFreeInfo that ComicItemVO uses for the same key.
	 */
	@JsonProperty("wait_free_info")
	private EpisodeWaitFreeVO waitFreeVO;

	@JsonProperty("rent")
	private RentInfoVO rentInfoVO;

	/**
	 * The only collection field; it stays null when novel_info is absent from the JSON.
	 */
	@JsonProperty("novel_info")
	private ArrayList<NovelInfoVO> novelInfoVO;
	@JsonProperty("coin_info")
	private CoinInfoVO coinInfo;

	@JsonProperty("view_status")
	private int viewStatus;

	/**
	 * The Java field keeps the JSON key's underscore spelling, so its getter is getView_arrow.
	 */
	@JsonProperty("view_arrow")
	private String view_arrow;

	public String getView_arrow() {
		return view_arrow;
	}

	public String getAdultStatus() {
		return adultStatus;
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public boolean isBanner() {
		return isBanner;
	}

	public boolean isAdult() {
		return isAdult;
	}

	public boolean isUsablePresent() {
		return isUsablePresent;
	}

	public EpisodeWaitFreeVO getWaitFreeVO() {
		return waitFreeVO;
	}

	public CoinInfoVO getCoinInfo() {
		return coinInfo;
	}

	public ArrayList<NovelInfoVO> getNovelInfoVO() {
		return novelInfoVO;
	}

	public RentInfoVO getRentInfoVO() {
		return rentInfoVO;
	}

	public boolean isPurchase() {
		return isPurchase;
	}

	public boolean isPublishViewer() {
		return isPublishViewer;
	}

	public EpisodePresentItemVO getPresentItemVO() {
		return presentItemVO;
	}

	public String getPayType() {
		return payType;
	}

	public String getCoin() {
		return coin;
	}

	public String getPreCoin() {
		return preCoin;
	}

	public int getEpisodeCoin() {
		return episodeCoin;
	}
	public String getLinkUrl() {
		return linkUrl;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public String getFreeCoin() {
		return freeCoin;
	}

	public String getCheckLogin() {
		return checkLogin;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public String getEpisodeSubtitle() {
		return episodeSubtitle;
	}

	public String getIdx() {
		return idx;
	}

	public String getEpisodeId() {
		return episodeId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getAddHtml1() {
		return addHtml1;
	}

	public String getAddHtml2() {
		return addHtml2;
	}

	public String getCheckAdult() {
		return checkAdult;
	}

	public String getDiscountCoin() {
		return discountCoin;
	}

	public String getComicIdx() {
		return comicIdx;
	}

	public String getAuthorComment() {
		return authorComment;
	}

	public String getCopyImg() {
		return copyImg;
	}

	public boolean isLikeComicEpisode() {
		return isLikeComicEpisode;
	}

	public String getDualLayerStatus() {
		return dualLayerStatus;
	}

	/**
	 * True only when contentType is exactly "2"; calling equals on the literal makes a null
	 * contentType return false.
	 */
	public boolean isTextViewer() {
		if ("2".equals(contentType)) {
			return true;
		}
		return false;
	}

	public String getReserveStatus() {
		return reserveStatus;
	}

	public String getReserveCoin() {
		return reserveCoin;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getFreeTransDate() {
		return freeTransDate;
	}

	public String getFreeTransDateEnd() {
		return freeTransDateEnd;
	}

	public String getPoint() {
		return point;
	}

	public String getPointTransDate() {
		return pointTransDate;
	}

	public boolean isUp() {
		return isUp;
	}

	public boolean isTotal() {
		return isTotal;
	}

	public String getEpisodeType() {
		return episodeType;
	}

	public boolean isWaitFree() {
		return isWaitFree;
	}

	/**
	 * freeCoin and authorComment are declared after the methods but map and serialize like every
	 * other field; getFreeCoin and getAuthorComment above read them.
	 */
	@JsonProperty("free_coin")
	private String freeCoin;

	@JsonProperty("author_comment")
	private String authorComment;

}
