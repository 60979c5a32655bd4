/*
 * Gathers the app's shared string keys, enums and server endpoint URLs in one place. Every URL
 * getter builds its string at call time from host(), which returns the bomtoon.server system
 * property when it is set and a fixed root otherwise, so that one property moves every URL built
 * here. Most endpoints append a fixed path to apiBase(). A few pick their root by the package type
 * AppController reports. Instance getters are reached through the lazily created object from
 * getInstance(), while host, withPrefix, webRoot, apiBase and howtoEventUrl are static and need no
 * instance.
 */
package com.belnerix.bomtoon.lib;

public class Globals {
	/**
	 * Set on the first getInstance() call and reused afterward. The class declares no instance
	 * fields, so the object only serves as the receiver for the non-static URL getters.
	 */
	private static Globals instance;

	/**
	 * Computed once when the class loads, from the store name AppController reports at that
	 * moment. Being static final, it keeps that value even if the store name later changes. For a
	 * store name s the value is "bomtoon-android-s".
	 */
	public static final String appIdPrefix = "bomtoon-android-" + AppController.getInstance().getStoreName();

	/**
	 * Joins the prefix and the name with a hyphen, so for store name s, withPrefix("x") gives
	 * "bomtoon-android-s-x".
	 */
	public static String withPrefix(String name) {
		return appIdPrefix + "-" + name;
	}

	/**
	 * Creates the object on the first call and returns that same object on every later call.
	 */
	public static Globals getInstance() {
		if (instance == null) {
			instance = new Globals();
		}
		return instance;
	}

	/**
	 * These keys and the flag and filter strings below are public but not final, so any code can
	 * reassign them at run time.
	 */
	public static String historyType = "history_type";
	
	public static String chargeHistoryText = "charge_history_text";
	public static String coinHistoryText = "coin_history_text";	
	public static String mileageHistoryText = "mileage_history_text";
	
	public static String renewMainFlag = "renew_main_flag";
	public static String renewMainNovelFlag = "renew_main_novel_flag";
	public static String renewMovelRecent = "renew_movel_recent";
	
	/**
	 * PACKAGE_TYPE_COUNT is declared last, so its ordinal, 7, equals the number of constants
	 * before it. The host getters in this class test only for CHINA_PACKAGE.
	 */
	public static enum PackageType { GOOGLE_PACKAGE, TSTORE_PACKAGE, PLUS_PACKAGE, ONESOTRE_PACKAGE, CHINA_PACKAGE,TAIWAN_PACKAGE,JAPAN_PACKAGE,PACKAGE_TYPE_COUNT };
	public static enum LIBRARY_TYPE { MY, SECRET, RECENT, FAVORITE };
	public static enum EPISODE_OWN_TYPE { OWN_ALL, OWN_EPISODE, OWN_PACKAGE,
		RENT_ALL, RENT_EPISODE, RENT_PACKAGE, PAY_RENT_PACKAGE, PAY_OWN_PACKAGE }
	
	public static String free = "free";
	public static String waitFree = "wait_free";
	public static String popular = "popular";
	public static String recent = "recent";
	
	/**
	 * Numeric codes are held as strings. codeTwoAlt below holds the same "2" as codeTwo, and
	 * flagOn holds the same "1" as codeOne.
	 */
	public static String codeZero = "0";
	public static String codeOne = "1";
	public static String codeTwo = "2";
	public static String codeThree = "3";
	public static String codeFour = "4";
	public static String codeNine = "9";
	public static String codeNinetyNine = "99";
	
	public static String filterAll = "all";
	public static String flagOn = "1";
	public static String timeSort = "time";
	public static String codeTwoAlt = "2";
	public static String reType = "re";

	public static String blType = "bl";
	public static String romanceType = "romance";

	// API Main
	public String bomProposal() { return apiBase() + "/event/bom_proposal"; }
	/**
	 * Ends in a slash, so a caller appending an id gets .../comic/setFavoriteComic/<id> with no
	 * extra separator. setPushComic and episodeListBase end the same way.
	 */
	public String setFavoriteComicBase() { return apiBase() + "/comic/setFavoriteComic/"; }
	public String setPushComic() { return apiBase() + "/comic/setPushComic/"; }
	public String episodeList(String comic_id) { return webRootUrl() + "/comic/ep_list/" + comic_id; }
	public String episodeListBase() { return apiBase() + "/comic/ep_list/"; }

	/**
	 * The server root set in the system property "bomtoon.server" (for example
	 * http://127.0.0.1:8080), read once when the class loads; null when unset.
	 */
	private static final String server = System.getProperty("bomtoon.server");

	/**
	 * Returns the server setting when it is set, otherwise the given host root. Every host named
	 * below (and the image and billing-check hosts) goes through here.
	 */
	public static String host(String root) {
		// A set property replaces the whole root, scheme included, so one value serves the http
		// log host and the https hosts alike.
		return server != null ? server : root;
	}

	/**
	 * Only CHINA_PACKAGE gets the separate host. Every other constant, including
	 * PACKAGE_TYPE_COUNT, takes the default branch. When bomtoon.server is set, both branches
	 * return the same string.
	 */
	public String apiUrl() {
		if (AppController.getInstance().getPackageType() == PackageType.CHINA_PACKAGE)
			return host("https://api_cn.app.example");
		else
			return host("https://api.app.example");
	};

	/**
	 * Differs from apiUrl() only in its default host, which is the same root that webRootUrl()
	 * uses.
	 */
	public String bomtoonApiUrl(){
		if (AppController.getInstance().getPackageType() == PackageType.CHINA_PACKAGE)
			return host("https://api_cn.app.example");
		else
			return host("https://app.example");
	}

	public String logUrl() {
		return host("http://api_log.app.example") + "/log";
	};

	/**
	 * The static and instance root getters return identical strings, and apiRootUrl, apiBase and
	 * apiBaseUrl all return the same value. Each takes its host from host().
	 */
	public String webRootUrl() { return host("https://app.example"); }
	public static String webRoot() { return host("https://app.example"); }
	public String apiRootUrl() { return host("https://app.example") + "/api"; }
	public static String apiBase() { return host("https://app.example") + "/api"; }
	public String apiBaseUrl() { return host("https://app.example") + "/api"; }

	// 통합 API
	public String main() { return apiBase() + "/main"; }
	public String mainNewComics() { return apiBase() + "/main/new_comics"; }
	public String freeIndex() { return apiBase() + "/free/index"; }
	public String waitFreeComicsApi() { return apiBase() + "/main/wait_free_comics_api"; }
	public String waitFreeComicsList() { return apiBase() + "/main/wait_free_comics_list"; }
	public String showedPopupBanner() { return apiBase() + "/main/showed_popup_banner"; }
	public String millionComics() { return apiBase() + "/main/million_comics"; }
	public String scroll() { return apiBase() + "/scroll"; }
	public String scrollList() { return apiBase() + "/scroll/list"; }
	public String weekly() { return apiBase() + "/weekly"; }
	public String weeklyList() { return apiBase() + "/weekly/list"; }
	public String shorttoon() { return apiBase() + "/shorttoon"; }
	public String shorttoonList() { return apiBase() + "/shorttoon/list"; }
	public String rank() { return apiBase() + "/rank"; }
	public String complete() { return apiBase() + "/complete"; }
	public String completeList(){ return apiBase() + "/complete/list"; }
	public String genre() { return apiBase() + "/genre"; }
	public String genreList() { return apiBase() + "/genre/list"; }
	public String onecoin() { return apiBase() + "/onecoin"; }
	public String onecoinList() { return apiBase() + "/onecoin/list"; }
	public String freeList() { return apiBase() + "/free/list"; }
	public String blList() { return apiBase() + "/bl/list"; }
	public String bl() { return apiBase() + "/bl"; }
	public String hotclip() { return apiBase() + "/hotclip"; }
	public String hotclipList() { return apiBase() + "/hotclip/list"; }
	/**
	 * The argument is concatenated as is, with no URL encoding. A null argument becomes the text
	 * "null" in the path, and hotclipView and hotclipClick do the same.
	 */
	public String hotclipDetails(String tag_idx) { return apiBase() + "/hotclip/details/" + tag_idx; }
	public String hotclipView(String idx) { return apiBase() + "/hotclip/view/" + idx; }
	public String hotclipClick(String idx) { return apiBase() + "/hotclip/click/" + idx; }
	public String event() { return apiBase() + "/event"; }
	/**
	 * Built on main() rather than directly on apiBase(), which yields apiBase() + "/main/pd_pick".
	 */
	public String mainPdPick() { return main() + "/pd_pick"; }
	public String themeComics() { return apiBase() + "/theme/comics"; }

	// Adult

	public String adultIndex() { return apiBase() + "/adult/index_mobile"; }



	// NOVEL
	public String publish() { return apiBase() + "/publish"; }
	public String publishList() { return apiBase() + "/publish/list"; }
	public String publishPdPick() { return apiBase() + "/publish/pd_pick"; }
	public String publishNewComics() { return apiBase() + "/publish/new_comics"; }

	public String rent() { return apiBase() + "/rent"; }
	public String rentList() { return apiBase() + "/rent/list"; }



	public String mnovelHome() { return apiBase() + "/mnovel/home"; }
	public String mnovelPdPick() { return apiBase() + "/mnovel/pd_pick"; }
	public String mnovelNewComics() { return apiBase() + "/mnovel/new_comics"; }
	public String mnovelFree() { return apiBase() + "/mnovel/free"; }
	public String mnovelOnecoin() { return apiBase() + "/mnovel/onecoin"; }
	public String mnovelRank() { return apiBase() + "/mnovel/rank"; }
	/**
	 * The mnovel list endpoints use an underscore suffix such as free_list, while the comic
	 * sections above use a /list subpath.
	 */
	public String mnovelFreeList() { return apiBase() + "/mnovel/free_list"; }
	public String mnovelOnecoinList() { return apiBase() + "/mnovel/onecoin_list"; }
	public String mnovelGenre() { return apiBase() + "/mnovel/genre"; }
	public String mnovelGenreList() { return apiBase() + "/mnovel/genre_list"; }

	// Auth
	public String authMobileProc() { return apiBaseUrl() + "/join/auth_mobile_proc"; }
	public String authMobilePw() { return apiBaseUrl() + "/join/auth_mobile_pw"; }
	public String joinAuthProc() { return apiBaseUrl() + "/join/join_auth_proc"; }
	public String appLoginSns() { return apiBaseUrl() + "/login/app_login_sns_proc"; }
	public String appLoginProc() { return apiBaseUrl() + "/login/app_login_proc"; }
	public String changePwdView() { return apiBase() + "/my/change_pwd_view"; }
	public String changePwdProc() { return apiBaseUrl() + "/login/change_pwd_proc"; }
	public String userCoinProc() { return apiBase() + "/login/usercoin_proc"; }
	public String findPwdEmail() { return apiBaseUrl() + "/login/find_pwd_email_proc"; }
	/**
	 * Uses a www host and writes /api itself instead of calling apiBase(). With the property
	 * unset, it therefore differs from apiBase() + "/event/howto". With the property set, the two
	 * strings match.
	 */
	public static String howtoEventUrl() { return host("https://www.app.example") + "/api/event/howto"; }
	public String appLoginKakao() { return apiBase() + "/login/app_login_kakao"; }

	// App Controller
	public String registPush() { return apiRootUrl() + "/app/registPush"; }
	public String checkAppVersion() { return apiBase() + "/app/checkAppVersion"; }

	// My
	public String myIndex() { return apiBase() + "/my/index_mobile"; }
	public String library() { return apiBase() + "/my/library"; }
	public String myInfo() { return apiBase() + "/my/get_my_info"; }
	public String recvAllPresent() { return apiBase() + "/present/recv_present_comic_all"; }
	public String present() { return apiRootUrl() + "/present"; }
	public String recvPresentComic() { return apiRootUrl() + "/present/recvPresentComic"; }
	public String myUseInfo() { return apiBase() + "/my/my_use_info"; }
	public String removeMyFavorite() { return apiBase() + "/my/remove_my_favorite_proc"; }
	public String removeMyRecent() { return apiBase() + "/my/remove_my_recent_proc"; }
	public String myNotiProc() { return apiBase() + "/my/my_noti_proc"; }
	public String checkMileage() { return apiBase() + "/my/check_mileage"; }
	public String transMileage() { return apiBase() + "/my/trans_mileage"; }
	public String leaveMemberView() { return apiBase() + "/my/leave_member_view"; }
	/**
	 * Returns exactly the same URL as myUseInfo().
	 */
	public String myUseInfoPage() { return apiBase() + "/my/my_use_info"; }
	public String myUseInfoMore() { return apiBase() + "/my/get_my_use_info_more"; }
	public String checkSession() { return apiBase() + "/login/check_session"; }
	public String logout() { return apiBase() + "/login/logout"; }
	public String myAutoCharge() { return apiBase() + "/my/my_auto_charge"; }
	public String profileChangeView() { return apiBase() + "/my/profile_change_view"; }
	public String changeSmsView() { return apiBase() + "/my/change_sms_view"; }
	/**
	 * Listed with the My endpoints, but its path is under /payment.
	 */
	public String myMultiSmartAuto() { return apiBase() + "/payment/my_multi_smart_auto"; }
	public String changeShowStatus() { return apiBase() + "/my/change_show_status"; }
	public String secretLibrary() { return apiBase() + "/my/secret_library"; }
	public String checkSecretLibrary() { return apiBase() + "/my/check_secret_library"; }
	public String setMySecret() { return apiBase() + "/my/set_my_secret_proc"; }
	public String myPresentCount() { return apiBase() + "/my/get_my_present_cnt"; }
	public String myPresent() { return apiBase() + "/my/present"; }
	public String setSecretLibPwd() { return apiBase() + "/my/set_secret_lib_pwd_proc"; }

	// Payment
	public String freeBenefit() { return apiRootUrl() + "/payment/freebenefit"; }
	public String paymentCharge() { return apiBase() + "/payment/payment_charge"; }
	public String activateAutoPayment() { return apiBase() + "/payment/auto_payment/activate"; }
	public String checkMySmartAuto() { return apiBase() + "/payment/check_my_smart_auto"; }
	public String andPaymentProc() { return apiRootUrl() + "/payment/and_payment_proc"; }
	public String setLogPrePayment() { return apiRootUrl() + "/etc/set_log_pre_payment"; }

	// Coupon
	public String coupon() { return apiBase() + "/coupon"; }
	public String couponList() { return apiBaseUrl() + "/coupon/list"; }
	public String insertCoupon() { return apiBase() + "/coupon/insertCoupon"; }
	public String refreshCaptcha() { return apiBase() + "/coupon/refreshCaptcha"; }


	// Search
	public String search() { return apiBase() + "/search"; }
	public String searchGet() { return apiBase() + "/search/get"; }

	// Viewer
	public String viewer() { return apiBase() + "/viewer"; }
	public String viewerComplete() { return apiBase() + "/viewer/complete"; }
	public String purchaseEpisode() { return apiBase() + "/comic/purchaseEpisode"; }
	public String purchaseEpisodeAll() { return apiBase() + "/comic/purchaseEpisodeAll"; }
	public String purchasePackage() { return apiBase() + "/comic/purchasePackage"; }
	public String rentEpisodeAll() { return apiBase() + "/comic/rentEpisodeAll"; }
	public String rentEpisode() { return apiBase() + "/comic/rentEpisode"; }
	public String rentPackage() { return apiBase() + "/comic/rentPackage"; }

	// Event
	public String eventCheckLottery() { return apiBase() + "/event/checkLottery"; }
	/**
	 * The page argument sits between two fixed segments: eventLotteryDo("3") gives apiBase() +
	 * "/event/lottery/3/do".
	 */
	public String eventLotteryDo(String page) { return apiBase() + "/event/lottery/" + page + "/do"; }
	public String setCoinBannerCheck() { return apiBase() + "/event/setCoinBannerCheck"; }

	// Component
	public String leftBanners() { return apiBase() + "/etc/get_left_banners"; }
	public String emoticonList() { return apiBase() + "/emoticon/get_emoticon_list"; }
	public String templatePropose() { return apiBase() + "/template/propose"; }
	public String tasteTags() { return apiBase() + "/tag/get_taste_tags"; }
	public String tagList() { return apiBase() + "/tag/get_tag_list"; }
	public String termsTemplate() { return apiBase() + "/template/terms"; }
	public String privacyTemplate() { return apiBase() + "/template/privacy"; }

	// Comment
	public String commentList() { return apiBase() + "/comment/list"; }
	public String commentRegist() { return apiBase() + "/comment/regist"; }
	public String setLikeComicEpisode() { return apiBase() + "/comic/setLikeComicEpisode"; }
	public String setReportComment() { return apiBase() + "/comment/setReportComment"; }
	public String setGoodComment() { return apiBase() + "/comment/setGoodComment"; }
	public String commentRemove() { return apiBase() + "/comment/remove"; }

	// Comic
	public String goPrevEpisode() { return apiBase() + "/comic/goPrevEpisode"; }
	public String goNextEpisode() { return apiBase() + "/comic/goNextEpisode"; }
	public String setOpinion() { return apiBase() + "/comic/set_opinion_proc"; }

	// FAQ
	public String faq() { return apiBase() + "/faq"; }

	// Notice
	public String notice() { return apiBase() + "/Notice"; }

	// Alarm
	public String alarm() { return apiBase() + "/Alarm"; }
	/**
	 * Uses lowercase /alarm under apiRootUrl(), while alarm() above uses /Alarm with a capital
	 * letter.
	 */
	public String updateAlarmGo() { return apiRootUrl() + "/alarm/update_alarm_go"; }
}
