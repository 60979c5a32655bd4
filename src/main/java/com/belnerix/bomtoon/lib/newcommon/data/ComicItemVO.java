/*
 * Holds one comic entry as sent by the server: Jackson fills the private fields from their
 * @JsonProperty keys, and the getters either return a field or turn it into display text. The
 * timing helpers parse the "yyyy-MM-dd HH:mm:ss" strings in nextDatetime, openDatetime and
 * closeDatetime with SimpleDateFormat in the JVM's default time zone and compare them with the
 * current clock. getRemainLongTime feeds its milliseconds into the static getRenewRemainTime,
 * which getWaitFreeRemainTime wraps. On a parse failure these helpers swallow the caught exception
 * and fall back to zero values. setPushComic is the only setter, so every other field stays as
 * deserialized.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ComicItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@JsonProperty("total")
	private int total;
	@JsonProperty("idx")
	private String idx;
	@JsonProperty("comic_id")
	private String comicId;
	@JsonProperty("cp_idx")
	private int cpIdx;
	@JsonProperty("adult_status")
	private String adultStatus;
	@JsonProperty("view_status")
	private int viewStatus;
	@JsonProperty("sales_type")
	private int salesType;
	@JsonProperty("free_type")
	private int freeType;
	@JsonProperty("free_count")
	private int freeCount;
	@JsonProperty("wf_print_period")
	private String waitBomPeriodHour;
	@JsonProperty("rent_one_hour")
	private String rentOneHour;
	/**
	 * Whole hours as a decimal string; getRentTotalHour converts it to days.
	 */
	@JsonProperty("rent_total_hour")
	private String rentTotalHour;

	/**
	 * Compared with currentRank by isRankNew, isPlus and getRankCount.
	 */
	@JsonProperty("old_rank")
	private int oldRank;
	@JsonProperty("current_rank")
	private int currentRank;

	@JsonProperty("comic_name")
	private String comicName;
	@JsonProperty("comic_author")
	private String comicAuthor;

	@JsonProperty("genres")
	private ArrayList<String> genres;

	@JsonProperty("ep_last_upd_date")
	private String epLastUpdDate;
	@JsonProperty("upd_date")
	private String updateDate;

	@JsonProperty("pd_talk")
	private String pdTalk;

	@JsonProperty("thumbnail")
	private String thumbnail;

	/**
	 * First choice of getThumbnailPdsPick, which falls back to thumbnail10 and then thumbnail when
	 * this is null or empty.
	 */
	@JsonProperty("thumbnail_1")
	private String thumbnailPdsPick;

	@JsonProperty("thumbnail_9")
	private String thumbnail9;

	@JsonProperty("share_image")
	private String shareImage;

	@JsonProperty("mixed_image")
	private String mixedImage;

	@JsonProperty("thumbnail_10")
	private String thumbnail10;

	@JsonProperty("comic_desc")
	private String comicDesc;

	@JsonProperty("is_new_thumbnail")
	private boolean isNewThumbnail;
	@JsonProperty("is_new_comic")
	private boolean isNewComic;
	@JsonProperty("is_up_comic")
	private boolean isUpComic;
	@JsonProperty("is_recommend_comic")
	private boolean isRecommendComic;
	@JsonProperty("is_comment_comic")
	private boolean isCommentComic;
	@JsonProperty("is_rest_comic")
	private boolean isRestComic;
	@JsonProperty("is_complete_comic")
	private boolean isCompleteComic;
	@JsonProperty("is_adult_comic")
	private boolean isAdultComic;
	@JsonProperty("is_weekly_comic")
	private boolean isWeeklyComic;
	@JsonProperty("is_rent_comic")
	private boolean isRentComic;
	@JsonProperty("is_wait_free_comic")
	private boolean isWaitFreeComic;
	@JsonProperty("is_novel_comic")
	private boolean isNovelComic;
	@JsonProperty("is_mixed_comic")
	private boolean isMixedComic;
	@JsonProperty("is_shorttoon_comic")
	private boolean isShorttoonComic;
	@JsonProperty("is_favorite_comic")
	private boolean isFavoriteComic;
	@JsonProperty("is_purchase_comic_episode")
	private boolean isPurchaseComicEpisode;
	@JsonProperty("is_push_comic")
	private boolean isPushComic;
	@JsonProperty("check_my_present_comic")
	private boolean isCheckMyPresentComic;

	/**
	 * getOwnedPercent reads this as a fraction, so 0.456 shows as 45.
	 */
	@JsonProperty("ratio")
	private float ratio;

	@JsonProperty("view_count")
	private int viewCount;

	/**
	 * Target time for getRemainLongTime, getWaitFreeRemainTime and isWaitFreePosible.
	 */
	@JsonProperty("next_datetime")
	private String nextDatetime;

	@JsonProperty("wf_reg_date")
	private String waitFreeShowDate;

	@JsonProperty("wait_free_info")
	private WaitFreeInfo waitFreeInfo;
	@JsonProperty("present")
	private ArrayList<PresentItemVO> presents;

	@JsonProperty("my")
	private int my;
	@JsonProperty("my_present_comic")
	private ArrayList<MyPresentComic> myPresentComics;

	@JsonProperty("episode_title")
	private String episodeTitle;
	/**
	 * openDatetime and closeDatetime bound the window measured by getFreeTimeSec. getRemainHourDay
	 * uses only closeDatetime, and getRemainCurrentTimeSec uses only openDatetime.
	 */
	@JsonProperty("open_datetime")
	private String openDatetime;
	@JsonProperty("close_datetime")
	private String closeDatetime;

	@JsonProperty("tag_arr")
	private ArrayList<String> arrTag;

	@JsonProperty("comic_tag")
	private ArrayList<ComicTagVO> comicTags;

	/**
	 * Returns the time left until closeDatetime as "hours:minutes:seconds" without zero padding.
	 * For example, 2 h 30 min 15 s left gives finishtime 9,015,000 ms, dDay 2 and minutes 30.25,
	 * so the result is "2:30:15" up to float rounding. A past close time gives negative parts. An
	 * unparsable or missing close time leaves every part at 0 and gives "0:0:0".
	 */
	public String getRemainHourDay() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_now = new Date();
		Date date_close = new Date();
		long dDay = 0;
		int min = 0;
		int sec = 0;
		try {
			date_close = dateFormat.parse(getCloseDatetime());

			long finishtime = date_close.getTime() - date_now.getTime();
			dDay = (int) (finishtime / 3600000L);
			float finishdays = finishtime / 3600000.0f;

			// minutes and seconds come from the fractional part of the remaining hours
			float minutes = (finishdays - ((int) finishtime) / 3600000) * 60;
			min = (int) minutes;
			sec = (int) ((minutes - min) * 60);
		} catch (Exception e) {
		}

		return dDay + ":" + min + ":" + sec;
	}
	
	/**
	 * Length of the open-to-close window in whole seconds, independent of the current time. For
	 * example, 10:00:00 to 13:00:00 on the same day gives 10,800. Returns 0 if either string fails
	 * to parse.
	 */
	public long getFreeTimeSec() {
		
		long secondsForWaiting = 0;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_now = new Date();
		Date date_close = new Date();
		
		try {
			Date openTime = dateFormat.parse(getOpenDatetime());
			Date nextTime = dateFormat.parse(getCloseDatetime());
			
			long rtnMilli = nextTime.getTime() - openTime.getTime();
			long rtnSecond = rtnMilli / 1000;
			
			secondsForWaiting = rtnSecond;
			
		} catch (Exception e) {
		}
		
		return secondsForWaiting;
	}

	

	/**
	 * Milliseconds from now until nextDatetime. The value is negative once that time has passed
	 * and 0 when the string cannot be parsed.
	 */
	public long getRemainLongTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_now = new Date();
		Date date_next = new Date();

		long longTime = 0;
		try {
			date_next = dateFormat.parse(getNextDatetime());
			longTime = date_next.getTime() - date_now.getTime();
		} catch (Exception e) {

		}

		return longTime;
	}

	/**
	 * Does the same computation for a given string, but only ParseException is caught here, so any
	 * other exception from parse reaches the caller.
	 */
	public static long getRemainLongTime(String nextDatetime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_now = new Date();
		Date date_next = new Date();

		long longTime = 0;
		try {
			date_next = dateFormat.parse(nextDatetime);
			longTime = date_next.getTime() - date_now.getTime();
		} catch (ParseException e) {

		}

		return longTime;
	}

	/**
	 * Seconds elapsed since openDatetime, negative while that time is still ahead and 0 on a
	 * ParseException; any other exception is not caught.
	 */
	public long getRemainCurrentTimeSec() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_now = new Date();
		Date date_next = new Date();
		long finishtime = 0;
		try {
			date_next = dateFormat.parse(getOpenDatetime());
			finishtime = (date_now.getTime() - date_next.getTime()) / 1000;
		} catch (ParseException e) {
		}

		return finishtime;
	}

	public ArrayList<String> getArrTag() {
		return arrTag;
	}

	public ArrayList<ComicTagVO> getComicTags() {
		return comicTags;
	}

	//////////////////////////////////////////////////////////////////
	// 웹툰 구분
	//////////////////////////////////////////////////////////////////
	public boolean isWeeklyComic() {
		return isWeeklyComic;
	}

	public boolean isRentComic() {
		return isRentComic;
	}

	public boolean isAdultComic() {
		return isAdultComic;
	}

	public boolean isFavoriteComic() {
		return isFavoriteComic;
	}

	public boolean isPurchaseComicEpisode() {
		return isPurchaseComicEpisode;
	}

	//////////////////////////////////////////////////////////////////
	// 웹툰 구분
	//////////////////////////////////////////////////////////////////

	public boolean isCheckMyPresentComic() {
		return isCheckMyPresentComic;
	}

	public ArrayList<PresentItemVO> getPresents() {
		return presents;
	}

	public String getRentOneHour() {
		return rentOneHour;
	}

	/**
	 * Integer division by 24 truncates, so "72" gives "3" and "30" gives "1". A null or
	 * non-numeric value makes Integer.valueOf throw NumberFormatException.
	 */
	public String getRentTotalHour() {
		return Integer.valueOf(rentTotalHour) / 24 + "";
	}

	public boolean isRentOwn() {
		if (3 == salesType) {
			return true;
		}

		return false;
	}

	public boolean isFreeType() {
		if (freeType == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Sums getIntCount over every present and returns the total as text; a null or empty list
	 * gives "0".
	 */
	public String getGiftCount() {
		if (presents == null || presents.size() == 0) {
			return "0";
		}

		int totalCount = 0;
		for (PresentItemVO presentItemVO : presents) {
			totalCount += presentItemVO.getIntCount();
		}

		return totalCount + "";
	}

	/**
	 * Totals getIntWaitCount over myPresentComics and appends a fixed Korean suffix; a null or
	 * empty list gives 0 with the same suffix.
	 */
	public String getReceiveGiftCount() {
		if (myPresentComics == null || myPresentComics.size() == 0) {
			return "0개 보유중";
		}

		int totalCount = 0;
		for (MyPresentComic myPresentComic : myPresentComics) {
			totalCount += myPresentComic.getIntWaitCount();
		}

		return totalCount + "개 보유중";
	}

	public String getWaitBomPeriodHour() {
		return waitBomPeriodHour;
	}

	/**
	 * Below 10,000 the count is grouped with separators, so 9999 becomes "9,999". From 10,000 up
	 * it is divided by 10,000, shown with one decimal and followed by a Korean unit, so 15000
	 * becomes "1.5" plus that unit. Both formats follow the default locale.
	 */
	public String getViewCount() {
		if(viewCount < 10000) {
			return new DecimalFormat("###,###").format(viewCount);
		} else {
			return String.format("%.1f", viewCount / 10000d) +"만";
		}
	}

	/**
	 * Truncates rather than rounds, so a ratio of 0.456 gives "45".
	 */
	public String getOwnedPercent() {
		return String.valueOf((int) (ratio * 100));
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public void setPushComic(boolean isPushComic) {
		this.isPushComic = isPushComic;
	}

	public boolean isUpComic() {
		return isUpComic;
	}

	public boolean isRankNew() {
		if (oldRank == 9999) {
			return true;
		}
		return false;
	}

	/**
	 * True when currentRank is no larger than oldRank. For example, old 5 and current 3 give true
	 * with getRankCount 2, while old 3 and current 5 give false, also with 2. An unchanged rank
	 * counts as plus with a count of 0.
	 */
	public boolean isPlus() {
		if (oldRank - currentRank >= 0) {
			return true;
		}
		return false;
	}

	public int getRankCount() {
		return Math.abs(oldRank - currentRank);
	}

	public boolean isNovelComic() {
		return isNovelComic;
	}

	public boolean isPushComic() {
		return isPushComic;
	}

	public boolean isShorttoonComic() {
		return isShorttoonComic;
	}

	public boolean isMixedComic() {
		return isMixedComic;
	}

	public boolean isRecommendComic() {
		return isRecommendComic;
	}

	public boolean isCommentComic() {
		return isCommentComic;
	}

	public boolean isCompleteComic() {
		return isCompleteComic;
	}
	
	public boolean isRestComic() {
		return isRestComic;
	}

	public boolean isNewThumbnail() {
		return isNewThumbnail;
	}

	public boolean isNewComic() {
		return isNewComic;
	}

	/**
	 * equals is called on adultStatus, so it must not be null here; only the exact string "1"
	 * returns true.
	 */
	public boolean isAdultType() {
		if (adultStatus.equals("1")) {
			return true;
		}
		return false;
	}

	

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public String getOpenDatetime() {
		return openDatetime;
	}

	public String getCloseDatetime() {
		return closeDatetime;
	}

	public String getNextDatetime() {
		return nextDatetime;
	}

	public String getComicId() {
		return comicId;
	}

	public String getComicName() {
		return comicName;
	}

	public String getComicDesc() {
		return comicDesc;
	}

	public int getCpIdx() {
		return cpIdx;
	}

	public ArrayList<MyPresentComic> getMyPresentComics() {
		return myPresentComics;
	}

	/**
	 * Returns the date part of epLastUpdDate, taken as the text before the first space (the whole
	 * string if there is no space); null gives "".
	 */
	public String getUpdate() {

		if (epLastUpdDate == null) {
			return "";
		}

		String[] strings = epLastUpdDate.split(" ");

		return strings[0];
	}

	/**
	 * Unlike getUpdate, a null value returns null. Otherwise the first 10 characters get a Korean
	 * suffix, and a string shorter than 10 characters throws StringIndexOutOfBoundsException.
	 */
	public String getUpdateString() {
		if (epLastUpdDate == null)
			return epLastUpdDate;
			
		return epLastUpdDate.substring(0, 10) + " 업데이트";
	}

	public String getThumbnail10() {
		if (thumbnail10 == null || thumbnail10.isEmpty()) {
			return thumbnail;
		}
		return thumbnail10;
	}

	/**
	 * Tries thumbnailPdsPick, then thumbnail10, then thumbnail, skipping any value that is null or
	 * empty; getThumbnail10 applies only the last fallback step.
	 */
	public String getThumbnailPdsPick() {
		if (thumbnailPdsPick == null || thumbnailPdsPick.isEmpty()) {
			if (thumbnail10 == null || thumbnail10.isEmpty()) {
				return thumbnail;
			}
			return thumbnail10;
		}
		return thumbnailPdsPick;
	}

	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getThumbnail9() {
		return thumbnail9;
	}

	public String getMixedImage() {
		return mixedImage;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getIdx() {
		return idx;
	}

	public int getSalesType() {
		return salesType;
	}

	public int getFreeType() {
		return freeType;
	}

	public String getPdTalk() {
		return pdTalk;
	}

	/**
	 * Applies the same split-on-space date extraction as getUpdate to updateDate.
	 */
	public String getUpdateDate() {
		if (updateDate == null) {
			return "";
		}
		return updateDate.split(" ")[0];
	}

	public int getFreeCount() {
		return freeCount;
	}

	public boolean isWaitFreeComic() {
		return isWaitFreeComic;
	}

	public String getComicAuthor() {
		return comicAuthor;
	}

	/**
	 * Joins the genres with a middle dot, so ["A", "B", "C"] gives "A·B·C". An empty list gives
	 * "", and genres must not be null.
	 */
	public String getGenres() {
		if (genres.size() == 0) {
			return "";
		}
		String g_str = genres.get(0);
		for (int i = 1; i < genres.size(); i++) {
			g_str += "·" + genres.get(i);
		}
		return g_str;
	}

	public ArrayList<String> getArrayGenres() {
		return genres;
	}

	/**
	 * Formats milliseconds as zero-padded "HH:mm:ss" without wrapping hours into days. For
	 * example, 3,723,000 ms is 3,723 s, 62 min and 1 h, giving "01:02:03", while 100 hours stays
	 * "100". Also prints the minute string to standard output.
	 */
	public static String getRemainTime(long remainTime) {

		long sec = remainTime / 1000;
		long minute = sec / 60;
		long hour = minute / 60;
		sec = sec % 60;
		minute = minute % 60;
		String strSec = String.valueOf(sec);
		String strMinute = String.valueOf(minute);
		String strHour = String.valueOf(hour);
		System.out.println(strMinute);
		if (sec < 10)
			strSec = 0 + "" + sec;

		if (minute < 10)
			strMinute = 0 + "" + minute;

		if (hour < 10)
			strHour = 0 + "" + hour;

		return strHour + ":" + strMinute + ":" + strSec;
	}

	/**
	 * Splits the time the same way as getRemainTime, joins the parts with " : " and also prints
	 * the minutes.
	 */
	public static String getRenewRemainTime(long remainTime) {

		long sec = remainTime / 1000;
		long minute = sec / 60;
		long hour = minute / 60;
		sec = sec % 60;
		minute = minute % 60;
		String strSec = String.valueOf(sec);
		String strMinute = String.valueOf(minute);
		String strHour = String.valueOf(hour);
		System.out.println(strMinute);
		if (sec < 10)
			strSec = 0 + "" + sec;

		if (minute < 10)
			strMinute = 0 + "" + minute;

		if (hour < 10)
			strHour = 0 + "" + hour;

		// Hours of 25 or more switch to a days form without seconds: 90,000,000 ms is 25 h, giving
		// "D-1 : 01 : 00". Exactly 24 h still takes the other branch and gives "24 : 00 : 00".
		if (hour >= 25) {

			long hourD = (hour % 24);
			String strHourD = (hourD >= 10) ? (hourD + "") : ("0" + hourD + "");

			return "D-" + hour / 24 + " : " + strHourD + " : " + strMinute;
		} else {

			return strHour + " : " + strMinute + " : " + strSec;
		}
	}

	/**
	 * True only for a remaining time above 0 and at most 86,400,000 ms, which is 24 hours.
	 */
	public static boolean isTimeSquence(long waitFreeRemainTime) {
		if (waitFreeRemainTime <= ((long) 1000 * 60 * 60 * 24) && waitFreeRemainTime > 0)
			return true;

		return false;

	}


	/**
	 * Prefixes getRenewRemainTime applied to the time left until nextDatetime; an unparsable
	 * nextDatetime yields 0 ms and so "00 : 00 : 00".
	 */
	public String getWaitFreeRemainTime() {
		return "무료까지 " + getRenewRemainTime(getRemainLongTime());
	}
	public String getWaitFreeShowDate(){
		return waitFreeShowDate;
	}

	public WaitFreeInfo getWaitFreeInfo() {
		return waitFreeInfo;
	}

	/**
	 * True when at least one present exists; getGiftCount reports their summed count.
	 */
	public boolean isGiftReceivePossible() {

		if (presents == null || presents.size() == 0)
			return false;

		return true;
	}

	/**
	 * True once nextDatetime is now or past. It is also true when the string cannot be parsed,
	 * because longTime then stays 0.
	 */
	public boolean isWaitFreePosible() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_now = new Date();
		Date date_next = new Date();
		long longTime = 0;
		try {
			date_next = dateFormat.parse(getNextDatetime());
			longTime = date_next.getTime() - date_now.getTime();
		} catch (Exception e) {

		}

		if (longTime <= 0)
			return true;
		return false;
	}
}
