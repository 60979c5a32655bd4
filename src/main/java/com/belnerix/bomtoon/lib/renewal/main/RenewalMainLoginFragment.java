/*
 * Builds and refreshes the home screen shown to a logged-in user from one server response that is
 * stored on the shared AppController. requestMainData fetches and parses that response. On success
 * it calls renderMainContent, which runs about two dozen setup methods in a fixed order; each
 * reads its own slice of the stored data and shows or hides its section of the inflated layout.
 * The fragment also keeps shared state that several callbacks read and write. This includes the
 * top-banner CountDownTimer, the last scroll offset, the per-list horizontal scroll counters and
 * the isAnimating flag for the bottom recent/recommend bar. The stored response is only replaced
 * on a successful load, so sections always render from the last good data.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainPresentInfoVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.NoticePopupItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.BannerKeyRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.BannerLoginRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.RecommendTagVO;
import com.belnerix.bomtoon.lib.renewal.main.data.ResultResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.BonusCoinDialogFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.FullPopupDialogFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.LoopFragmentViewPager;
import com.belnerix.bomtoon.lib.renewal.main.view.NewWebtoonGridFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.NoticePopupDialogFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.RenewPopupFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.BannerPagerAdapter2;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicGridAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicListAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicRecyclerAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.PdsPickAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankGridAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankListAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankMixedAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.TagAdapter;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;
import com.belnerix.bomtoon.lib.adult.AdultUserRequest;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerNavigator;
import com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalMainLoginFragment extends SwipeRefreshFragment {

	/**
	 * Host activity that every section uses for resources, navigation and fragment transactions.
	 * It is set through setMainActivity, or fetched from AppController in requestMainData if still
	 * null.
	 */
	private RenewMainActivity mainActivity;
	/**
	 * Inflated layout from onCreateView. renderMainContent and requestPresentIfAllowed do nothing
	 * while it is null.
	 */
	private View                          rootView;
	private LoopingViewPager              bannerPager;

	/**
	 * Adapter for the looping top banner pager; a new one is built on every setupTopBanner call.
	 */
	private BannerPagerAdapter            bannerAdapter;
	private LinearLayout                  bannerLayout;
	/**
	 * The four slide animations are created in loadRecentAnimations and started by
	 * animateRecentBanners; each bar owns its own up/down pair so their listeners can set the
	 * right layout's visibility.
	 */
	private Animation                     recentUpAnim;
	private Animation                     recentDownAnim;
	private Animation                     recommendUpAnim;
	private Animation                     recommendDownAnim;
	private LinearLayout                  quickTabLayout;
	/**
	 * Read and cleared by the timer's onTick. Only construction and a finger-up on the top banner
	 * set it back to true, so the skipped tick follows those two moments.
	 */
	private boolean                       isFirstTick = true;
	/**
	 * Pull-to-refresh handler: it hides the spinner at once and relies on the full-screen overlay
	 * shown by requestMainData as the loading indicator.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Stopping the spinner before cancelRefresh keeps the swipe indicator and the progress
			// overlay from showing together.
			swipeRefresh.setRefreshing(false);
			cancelRefresh();
		}
	};

	private LinearLayout hotButton;
	private LinearLayout blButton;
	private LinearLayout panButton;
	private LinearLayout oneCoinButton;
	private LinearLayout rentButton;
	private LinearLayout eventButton;
	private LinearLayout genreButton;
	private LinearLayout rankMoreButton;
	private LinearLayout giftButton;
	private LinearLayout starButton;
	private LinearLayout waitFreeButton;

	private LinearLayout            rankLayout;
	private LinearLayout            rankMoreLayout;
	private TextView                rankMoreText;
	private ImageView               rankMoreIcon;
	private RecyclerView            rankRecycler;
	/**
	 * Ranking list used by the expand/collapse toggle in setupRank; it is replaced each render by
	 * the server list.
	 */
	private ArrayList<ComicItemVO> rankComics = new ArrayList<>();
	/**
	 * Holds either the first three ranked comics or the whole list, swapped by the rank "more"
	 * toggle.
	 */
	private com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankMixedAdapter        rankAdapter;

	private RecyclerView            tenDaysRecycler;
	private LinearLayout            tenDaysMore;
	private RelativeLayout          tenDaysLayout;
	/**
	 * Items for the horizontal ten-days row; setupTenDays reassigns this from the stored response.
	 */
	private ArrayList<ComicItemVO> tenDaysComics = new ArrayList<>();

	private LinearLayout newPdsPickLayout;
	private TextView     newPdsPickIndicator;
	private ThemeGridView pdsPickGrid;
	private PdsPickAdapter pdsPickAdapter;

	private LinearLayout bomtoonTodayLayout;
	private RecyclerView bomtoonTodayRecycler;
	private LinearLayout bomtoonTodayMore;

	private LinearLayout recentUpdateLayout;
	private RecyclerView recentUpdateRecycler;
	private LinearLayout recentUpdateMore;
	private ArrayList<ComicItemVO> recentUpdateComics = new ArrayList<>();

	private LinearLayout forULayout;
	private RecyclerView forURecycler;
	private TextView forUName;
	private ArrayList<ComicItemVO> forUComics = new ArrayList<>();

	private LinearLayout sinbakLayout;
	private TextView     sinbakIndicator;
	/**
	 * Each inner list becomes one page of the sinbak pager, so the outer size is the page count
	 * and the indicator dot count.
	 */
	private ArrayList<ArrayList<ComicItemVO>> sinbakComics = new ArrayList<>();
	private BannerPagerAdapter2               sinbakAdapter;
	private LoopFragmentViewPager             sinbakPager;

	private LinearLayout                tagSearchLayout;
	private RecyclerView                tagSearchRecycler;
	private LinearLayout                tasteSearchLayout;
	private TextView                    tagSearchTitle;
	private TagAdapter                  tasteTagAdapter;

	/**
	 * Comics of the first million-page section (index 0 of getMillionComics); the novel section
	 * below uses index 1.
	 */
	private ArrayList<ComicItemVO> millionComics = new ArrayList<>();
	private LinearLayout             millionComicLayout;
	private TextView                 millionComicTitle;
	private TextView                 millionComicMore;
	private RecyclerView             millionComicRecycler;
	private com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicRecyclerAdapter        millionComicAdapter;

	private ArrayList<ComicItemVO> millionNovels = new ArrayList<>();
	private LinearLayout             millionNovelLayout;
	private TextView                 millionNovelTitle;
	private TextView                 millionNovelMore;
	private RecyclerView             millionNovelRecycler;
	private com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicRecyclerAdapter        millionNovelAdapter;

	/**
	 * PD pick sections shown in the grid; the "+N" label next to them counts main themes, not
	 * these sections.
	 */
	private ArrayList<ComicSectionVO> newPdsPicks = new ArrayList<>();
	private ArrayList<ComicItemVO>    recentComics = new ArrayList<>();
	private ArrayList<ComicItemVO>    recommendComics = new ArrayList<>();

	private RelativeLayout recentComicLayout;
	private RelativeLayout recentNoComicLayout;
	private RelativeLayout floatingLayout;

	private ImageView recentListButton;
	private ImageView recentThumbnail;
	private ImageView floatingClose;
	private TextView  recentTitle;
	private TextView  recentDesc;
	private TextView  comicTypeText;
	private TextView  giftCountText;

	private ImageView floatingBanner;

	/**
	 * Running horizontal offsets of four horizontal lists, summed from onScrolled dx values. Each
	 * is reset to 0 when its adapter is rebuilt, because 0 is the only signal that a list has
	 * reached its left end.
	 */
	private int forUScrollX = 0;
	private int tenDaysScrollX = 0;
	private int waitFreeScrollX = 0;
	private int recentUpdateScrollX = 0;


	private LinearLayout waitFreeLayout;

	private RecyclerView waitFreeRecycler;
	private LinearLayout waitFreeMore;

	/**
	 * Filled by setupBomtoonToday from getWaitFreeComicItem, not by setupWaitFree, which uses
	 * waitBelneRix.
	 */
	private ArrayList<ComicItemVO> waitFreeComics = new ArrayList<>();

	private TextView     waitBomTitle;

	/**
	 * Data for the wait-free row built in setupWaitFree; its item clicks index into this field at
	 * click time.
	 */
	private ArrayList<ComicItemVO> waitBelneRix = new ArrayList<>();
	private TextView recentUpdateTitle;

	/**
	 * Tag search block inflated anew on every render and placed in whichever host container
	 * setupTagSearchView picks.
	 */
	private View tagSearchView = null;
	/**
	 * Cancelling before starting keeps only one countdown running, so repeated renders never stack
	 * timers that tick in parallel.
	 */
	public void restartAutoScroll(){
		autoScrollTimer.cancel();
		autoScrollTimer.start();
	}

	// The first tick after a (re)start is skipped
	private CountDownTimer autoScrollTimer = new CountDownTimer(30000, 5000) {
		// Android's CountDownTimer delivers a tick right after start(), so skipping it puts the
		// first effective tick about 5 seconds (the 5000 ms interval) after a restart.
		@Override
		public void onTick(long millisUntilFinished) {
			if(!isFirstTick){
				onAutoScrollTick();
			}
			isFirstTick = false;
		}
		@Override
		public void onFinish() {
			// Restarting from onFinish turns the 30-second countdown into an endless 5-second
			// ticker that only cancel() stops, as stopAutoScroll does.
			autoScrollTimer.start();
		}
	};

	private void onAutoScrollTick(){
	}

	public RenewalMainLoginFragment() {
		// The returned instance is discarded; the call only reaches the Globals singleton before
		// any view work.
		Globals.getInstance();
	}

	/**
	 * Request objects are kept as fields and replaced on each call; their callbacks write back
	 * into this fragment's views and state.
	 */
	private BannerLoginRequest       mainRequest;
	private BannerKeyRequest bannerRequest;
	private AdultUserRequest presentRequest;
	private AppTypeAnimationBar      appTypeBar;
	/**
	 * One-shot callback run after the next successful main load and then cleared, so a gate
	 * waiting on fresh data fires exactly once.
	 */
	private RenewMainActivity.LoginGateCallback pendingCallback;
	private com.bumptech.glide.RequestManager glideManager;
	private NestedScrollView scrollView;
	/**
	 * True while a finger is on the scroll view; it keeps onScrollChange from animating the top
	 * banner mid-drag and leaves that to the ACTION_UP branch.
	 */
	private boolean isTouching = false;
	/**
	 * Last vertical offset reported by the NestedScrollView, exposed through getScrollY for the
	 * touch handler.
	 */
	private int scrollY = 0;
	/**
	 * Shared by the four bottom-bar animations, so only one slide can run at a time and scroll
	 * events during a slide are ignored.
	 */
	private boolean isAnimating = false;

	@Override
	public void cancelRefresh(){
		// The inherited loading flag stops a pull from starting a second request while one is in
		// flight.
		if(loading) return;
		stopAutoScroll();
		// false means popup banners may be shown again after this reload, unlike refreshMain which
		// passes true.
		requestMainData(false);
		super.cancelRefresh();
	}

	private void addBottomBanners(View view) {
		// Bottom banners are rebuilt from scratch each render, so old image views are removed
		// first.
		LinearLayout layout = (LinearLayout) view.findViewById(IdResources.layout_bottom_banner);
		layout.removeAllViews();

		ArrayList<BottomBannerItemVO> botBnnerList = AppController.getInstance().getMainResponse().getData().getBottomBanner();
		// A null list returns before the layout is touched, so it keeps its previous visibility.
		// Only an empty list hides it.
		if (botBnnerList == null) {
			return;
		}
		if (botBnnerList.size() == 0) {
			layout.setVisibility(View.GONE);
			return;
		}

		for (final BottomBannerItemVO banner : botBnnerList) {

			// The banner height comes from the screen width. At a width of 1080 px the height is
			// 1080 × 0.375 = 405 px, and MATCH_PARENT fills the width.
			Display display = mainActivity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = size.x;
			int height = (int) (width * 0.375f);


			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					height
			);

			ImageView imageView = new ImageView(mainActivity);
			// Glide's SOURCE disk strategy caches the original download rather than resized
			// copies; the placeholder shows until the image arrives.
			com.bumptech.glide.DrawableTypeRequest<String> request = glideManager.load(banner.getImageUrl());
			request.dontAnimate();
			request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			request.placeholder(R.drawable.no_image);
			request.into(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.BLACK);

			imageView.setLayoutParams(layoutParams);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own banner from the loop, so every image opens
					// its own link.
					BannerNavigator.handleBottomBanner(mainActivity,banner);
				}
			});
			layout.addView(imageView);
		}

	}

	private void showFooter(View view)
	{
		((LinearLayout)view.findViewById(IdResources.layout_footer)).setVisibility(View.VISIBLE);
	}

	private void addMiddleBanner(View view) {
		// The middle banner area is cleared first and rebuilt from getMiddleBanner's link count:
		// zero adds nothing, one adds a full-width image, and any other count adds a two-image
		// row.
		LinearLayout layout = (LinearLayout) view.findViewById(IdResources.layout_mid_banner);
		layout.removeAllViews();

		final MiddleBannerItemVO banner = AppController.getInstance().getMainResponse().getData().getMiddleBanner();
		if (banner == null) return;

		if (banner.getLinkCount() == 0) {
			return;
		}

		if (banner.getLinkCount() == 1) {

			Display display = mainActivity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = size.x;
			// For a 1000 px wide screen the height is (int)(1000 × 0.41666666) = 416 px; the
			// two-image branch uses the same height.
			int height = (int) (width * 0.41666666f);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					height
			);

			ImageView midBanner = new ImageView(mainActivity);
			midBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			midBanner.setBackgroundColor(Color.BLACK);
			midBanner.setLayoutParams(layoutParams);

			midBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The boolean passed to handleMiddleBanner picks the side: true for the left
					// or single image, false for the right image.
					BannerNavigator.handleMiddleBanner(mainActivity,banner,true, mainActivity.getResources().getString(R.string.tab_home));
				}
			});

			// The single-image case shows the left image URL; getRightImageUrl is only used in the
			// two-image row.
			com.bumptech.glide.BitmapRequestBuilder aRequest = glideManager.load(banner.getLeftImageUrl()).asBitmap();
			aRequest.dontAnimate();
			aRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			// PREFER_ARGB_8888 asks Glide for full-colour bitmaps instead of its lower-memory
			// default format.
			aRequest.format(DecodeFormat.PREFER_ARGB_8888);
			aRequest.placeholder(R.drawable.no_image);
			aRequest.into(midBanner);

			layout.addView(midBanner);

		} else {
			LinearLayout midBannerLayout = new LinearLayout(mainActivity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
			midBannerLayout.setLayoutParams(layoutParams);
			midBannerLayout.setBackgroundColor(Color.BLACK);
			midBannerLayout.setOrientation(LinearLayout.HORIZONTAL);

			Display display = mainActivity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = size.x;
			int height = (int) (width * 0.41666666f);

			// Width 0 with weight 1 makes each of the two images take half the row. Both views
			// share this same params object.
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
					0,
					height,
					1
			);

			ImageView midBannerLeft = new ImageView(mainActivity);
			midBannerLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
			midBannerLeft.setBackgroundColor(Color.WHITE);
			midBannerLeft.setLayoutParams(imgParams);
			midBannerLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BannerNavigator.handleMiddleBanner(mainActivity,banner,true,  mainActivity.getResources().getString(R.string.tab_home));
				}
			});
			midBannerLayout.addView(midBannerLeft);

			com.bumptech.glide.BitmapRequestBuilder aRequest = glideManager.load(banner.getLeftImageUrl()).asBitmap();
			aRequest.dontAnimate();
			aRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			aRequest.format(DecodeFormat.PREFER_ARGB_8888);
			aRequest.placeholder(R.drawable.no_image);
			aRequest.into(midBannerLeft);

			ImageView midBannerRight = new ImageView(mainActivity);
			midBannerRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
			midBannerRight.setBackgroundColor(Color.WHITE);
			midBannerRight.setLayoutParams(imgParams);
			midBannerRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BannerNavigator.handleMiddleBanner(mainActivity,banner,false, mainActivity.getResources().getString(R.string.tab_home));
				}
			});
			midBannerLayout.addView(midBannerRight);

			com.bumptech.glide.BitmapRequestBuilder bRequest = glideManager.load(banner.getRightImageUrl()).asBitmap();
			bRequest.dontAnimate();
			bRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			bRequest.format(DecodeFormat.PREFER_ARGB_8888);
			bRequest.placeholder(R.drawable.no_image);
			bRequest.into(midBannerRight);

			layout.addView(midBannerLayout);
		}
	}

	private void setupRecentComic(View view) {
		// Binds the bottom bar views and fills them. Either the first recently viewed comic is
		// shown, or, when there are none, a recommendation bar that opens a recommendation list.
		recentThumbnail = (ImageView) view.findViewById(IdResources.imageview_recent_bottom_thumbnail);
		recentTitle = (TextView) view.findViewById(IdResources.textview_recentcomic_title);
		recentDesc = (TextView) view.findViewById(IdResources.textview_recentcomic_desc);
		recentComicLayout = (RelativeLayout) view.findViewById(IdResources.layout_bottom_recent_comic);
		recentNoComicLayout = (RelativeLayout) view.findViewById(IdResources.layout_bottom_recent_no_comic);
		comicTypeText = (TextView) view.findViewById(IdResources.textview_comic_type);

		recentComics = AppController.getInstance().getMainResponse().getData().getRecentComics();
		recommendComics = AppController.getInstance().getMainResponse().getData().getRecommendComics();

		// Animations must exist before animateRecentBanners runs from scroll events, and they are
		// rebuilt each render so their listeners point at the current layouts.
		loadRecentAnimations();

		if (recentComics == null || recentComics.size() == 0) {
			recentComicLayout.setVisibility(View.GONE);

			// With no recents and no recommendations the method returns without touching
			// recentNoComicLayout, which keeps whatever visibility it already had.
			if (recommendComics == null || recommendComics.size() == 0) {
				return;
			}

			recentNoComicLayout.setVisibility(View.VISIBLE);
			recentNoComicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The final false selects the recommendation mode of
					// RenewalBottomRecentActivity; the recents list button below passes true.
					RenewalBottomRecentActivity.start(mainActivity,"추천 작품",false);
				}
			});
		} else {
			recentComicLayout.setVisibility(View.VISIBLE);
			// Any running slide on the recommendation bar is cleared before hiding it, so an
			// animation end callback cannot change it again later.
			recentNoComicLayout.clearAnimation();
			recentNoComicLayout.setVisibility(View.GONE);
			// Only the first recent comic (index 0) is shown on the bar; the full list opens from
			// recentListButton.
			final ComicItemVO comic = recentComics.get(0);
			recentComicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RenewalEpisodeListActivity.startNewTask(
							mainActivity,
							comic.getComicId(),
							mainActivity.getResources().getString(R.string.tab_home),
							AnalyticsLogger.createPageViewBundle("my_lib_recent", comic.getComicId())
					);
				}
			});
			recentListButton = (ImageView) view.findViewById(IdResources.iv_list_button);
			recentListButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RenewalBottomRecentActivity.start(mainActivity,"최근 본 작품",true);
				}
			});
			com.bumptech.glide.BitmapTypeRequest<String> bRequest = glideManager.load(comic.getThumbnail()).asBitmap();
			bRequest.centerCrop();
			// A custom target replaces Glide's default drawing so the bitmap is wrapped in a
			// RoundedBitmapDrawable made circular before display.
			bRequest.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(recentThumbnail) {
				@Override
				protected void setResource(Bitmap resource) {
					androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable=
							androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(mainActivity.getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					recentThumbnail.setImageDrawable(circularBitmapDrawable);
				}
			});
			recentTitle.setText(comic.getComicName());
			recentDesc.setText(comic.getEpisodeTitle());
			// The type label is chosen by isNovelComic, with one fixed label for novels and
			// another for webtoons.
			comicTypeText.setText((comic.isNovelComic()) ? "소설" : "웹툰");
		}
	}

	private void setupAppTypeBar(View view) {
		// The age-type bar is hidden for the GOOGLE_PACKAGE build type. Otherwise it starts
		// collapsed on the user's saved type, and each selection asks the server to switch before
		// anything is saved locally.
		appTypeBar = (AppTypeAnimationBar) view.findViewById(IdResources.app_type_bar);
		if(Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
			appTypeBar.setVisibility( View.GONE);

			return;
		}else {
			appTypeBar.setVisibility(View.VISIBLE);
		}
		// The bar starts on the stored app age type so the highlighted option matches the user
		// data.
		appTypeBar.setAppType(AppController.getUserData().getAppAgeType());
		appTypeBar.collapse();
		appTypeBar.setAppTypeClickListner(new AppTypeAnimationBar.AppTypeListener() {
			@Override
			public void onFullVersionSelected() {
				// Choosing the type that is already active only collapses the bar; no request is
				// sent.
				if (appTypeBar.getAppType() == AppTypeAnimationBar.enumAppType.PERFECT) {
					appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.PERFECT);
					appTypeBar.collapse();
					return;
				}
				if (AppController.getUserData().isAdultUser()) {
					// The isSuccess flag is ignored; only the returned ResultResponseVO decides
					// the outcome.
					mainActivity.requestUserData(new RenewMainActivity.UserDataCallback() {
						@Override
						public void onResult(boolean isSuccess, ResultResponseVO result) {
							if (result == null) {
								Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
								return;
							}
							// isResult() true means the new type is applied, saved and the main
							// data reloaded. Otherwise, non-null text from getMessage() is shown, or
							// adult auth is opened when isNeedAdult() is true. A null result or
							// null text gives the generic retry toast.
							if (result.isResult()) {
								appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.PERFECT);
								appTypeBar.collapse();
								// The new type is set on the bar, stored in user data and
								// persisted before refreshMainFragmentData reloads content for the
								// new type.
								AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.PERFECT);
								AppController.getInstance().saveAppAgeType();
								mainActivity.refreshMainFragmentData();
							} else {
								if (result.getMessage() != null) {
									if (result.isNeedAdult()) {
										// show adult auth
										appTypeBar.collapse();
										mainActivity.openAdultAuth();
										return;
									}
									appTypeBar.collapse();
									Toast.makeText(mainActivity, result.getMessage(), Toast.LENGTH_SHORT).show();

								} else {
									appTypeBar.collapse();
									Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, AppTypeAnimationBar.enumAppType.PERFECT.getType());
				} else {
					// A user who is not yet an adult user must pass adult authentication first.
					// The same server request then runs from succesAuth, and failAuth leaves
					// everything unchanged.
					appTypeBar.collapse();
					mainActivity.openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
						@Override
						public void succesAuth() {
							mainActivity.requestUserData(new RenewMainActivity.UserDataCallback() {
								@Override
								public void onResult(boolean isSuccess, ResultResponseVO result) {
									if (result == null) {
										Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
										return;
									}
									if (result.isResult()) {
										appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.PERFECT);
										appTypeBar.collapse();
										AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.PERFECT);
										AppController.getInstance().saveAppAgeType();
										mainActivity.refreshMainFragmentData();
									} else {
										if (result.getMessage() != null) {
											if (result.isNeedAdult()) {
												// show adult auth
												appTypeBar.collapse();
												mainActivity.openAdultAuth();
												return;
											}
											appTypeBar.collapse();
											Toast.makeText(mainActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
										} else {
											appTypeBar.collapse();
											Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}, AppTypeAnimationBar.enumAppType.PERFECT.getType());

						}

						@Override
						public void failAuth() {

						}
					});
				}
			}

			@Override
			public void onAllGenerationSelected() {
				if (appTypeBar.getAppType() == AppTypeAnimationBar.enumAppType.ALLAGE) {
					appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ALLAGE);
					appTypeBar.collapse();
					return;
				}
				// The all-ages switch needs no adult check, so it always goes straight to the
				// server, and its failure branch never opens adult authentication.
				mainActivity.requestUserData(new RenewMainActivity.UserDataCallback() {
					@Override
					public void onResult(boolean isSuccess, ResultResponseVO result) {
						if (result == null) {
							Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
							return;
						}
						if (result.isResult()) {
							appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ALLAGE);
							appTypeBar.collapse();
							AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.ALLAGE);
							AppController.getInstance().saveAppAgeType();
							mainActivity.refreshMainFragmentData();
						} else {
							if (result.getMessage() != null) {
								appTypeBar.collapse();
								Toast.makeText(mainActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
							} else {
								appTypeBar.collapse();
								Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
							}
						}

					}
				}, AppTypeAnimationBar.enumAppType.ALLAGE.getType());
			}

			@Override
			public void onOnlyAdultSelected() {
				// Same flow as the PERFECT option but with ADULT as the requested and saved type;
				// the adult-user check and auth fallback are identical.
				if (appTypeBar.getAppType() == AppTypeAnimationBar.enumAppType.ADULT) {
					appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ADULT);
					appTypeBar.collapse();
					return;
				}
				if (AppController.getUserData().isAdultUser()) {
					mainActivity.requestUserData(new RenewMainActivity.UserDataCallback() {
						@Override
						public void onResult(boolean isSuccess, ResultResponseVO result) {
							if (result == null) {
								Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
								return;
							}
							if (result.isResult()) {
								appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ADULT);
								appTypeBar.collapse();
								AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.ADULT);
								AppController.getInstance().saveAppAgeType();
								mainActivity.refreshMainFragmentData();
							} else {
								if (result.getMessage() != null) {
									if (result.isNeedAdult()) {
										// show adult auth
										appTypeBar.collapse();
										mainActivity.openAdultAuth();
										return;
									}
									appTypeBar.collapse();
									Toast.makeText(mainActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
								} else {
									appTypeBar.collapse();
									Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, AppTypeAnimationBar.enumAppType.ADULT.getType());
				} else {
					appTypeBar.collapse();
					mainActivity.openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
						@Override
						public void succesAuth() {
							mainActivity.requestUserData(new RenewMainActivity.UserDataCallback() {
								@Override
								public void onResult(boolean isSuccess, ResultResponseVO result) {
									if (result == null) {
										Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
										return;
									}
									if (result.isResult()) {
										appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ADULT);
										appTypeBar.collapse();
										AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.ADULT);
										AppController.getInstance().saveAppAgeType();
										mainActivity.refreshMainFragmentData();
									} else {
										if (result.getMessage() != null) {
											if (result.isNeedAdult()) {
												// show adult auth
												appTypeBar.collapse();
												mainActivity.openAdultAuth();
												return;
											}
											appTypeBar.collapse();
											Toast.makeText(mainActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
										} else {
											appTypeBar.collapse();
											Toast.makeText(mainActivity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}, AppTypeAnimationBar.enumAppType.ADULT.getType());

						}

						@Override
						public void failAuth() {

						}
					});
				}
			}
		});
	}

	private void dismissPopupBanners(){
		// Dialogs are found through the activity's fragment manager, so the host activity must be
		// known.
		if(mainActivity == null){
			return;
		}
		FragmentManager fm = mainActivity.getSupportFragmentManager();
		// Both tags match the ones used in showPopupBanners; renaming one side breaks the lookup.
		if (fm.findFragmentByTag("renewFullPopupBanner") != null) {
			if ((DialogFragment) fm.findFragmentByTag("renewFullPopupBanner") != null) {
				// Any exception thrown by dismiss is swallowed, so a popup that cannot be closed
				// does not stop view creation.
				try {
					((DialogFragment) fm.findFragmentByTag("renewFullPopupBanner")).dismiss();
				}catch (Exception e){

				}
			}
		}
		if (fm.findFragmentByTag("renewPopupBanner") != null) {
			if ((DialogFragment) fm.findFragmentByTag("renewPopupBanner") != null) {
				try {
					((DialogFragment) fm.findFragmentByTag("renewPopupBanner")).dismiss();
				}catch (Exception e){

				}
			}
		}
	}

	private void setupTopBanner(final View view) {
		// Rebuilds the top banner carousel inside its container on every render and restarts the
		// auto-scroll timer.
		bannerLayout = (LinearLayout) view.findViewById(IdResources.layout_renewal_banner);
		bannerLayout.removeAllViews();

		// The header is inflated without a parent, so its root layout params are dropped and only
		// the pager's params set below apply.
		View content = mainActivity.getLayoutInflater().inflate(R.layout.renewal_header_home_list, null);

		Display display = mainActivity.getWindowManager().getDefaultDisplay();

		int displayWidth;
		// Display.getSize needs API 13; older devices read the deprecated getWidth instead.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
		} else {
			displayWidth = display.getWidth();
		}

		bannerPager = (LoopingViewPager) content.findViewById(IdResources.banner_pager);
		// Pager height is 62.5% of the screen width; a 1080 px wide screen gives (int)(1080 ×
		// 0.625) = 675 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (displayWidth * 0.625f)
		);
		bannerPager.setLayoutParams(params);

		bannerAdapter = new BannerPagerAdapter(mainActivity,
				AppController.getInstance().getMainResponse().getData().getTopBanners(),mainActivity.getResources().getString(R.string.tab_home));
		bannerPager.setAdapter(bannerAdapter);

		// Keeping three pages on each side alive avoids rebuilding banner pages during looping
		// swipes.
		bannerPager.setOffscreenPageLimit(3);
		final CircleAnimIndicator indicator = (CircleAnimIndicator) content.findViewById(IdResources.banner_indicator);
		indicator.setItemMargin(10);
		indicator.setAnimDuration(150);
		// The indicator gets one dot per top banner, matching the adapter's real item count rather
		// than the looping pager's page count.
		indicator.setup(AppController.getInstance().getMainResponse().getData().getTopBanners().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

		restartAutoScroll();
		bannerPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent scroll and refresh views from taking over horizontal swipes on
				// the carousel.
				bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
				// Masked action 1 is MotionEvent.ACTION_UP. After each finger lift the timer is
				// restarted and its next immediate tick is skipped, giving a full interval before
				// the next tick.
				if (event.getActionMasked() == 1) {
					isFirstTick = true;
					autoScrollTimer.cancel();
					autoScrollTimer.start();
				}
				// Returning false leaves the event to the pager so swiping still works.
				return false;
			}
		});
		bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
				bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageSelected(int position) {
				// The indicator uses the pager's getIndicatorPosition instead of the raw position
				// argument, so the highlighted dot follows the looping pager's own mapping.
				indicator.selectItem(bannerPager.getIndicatorPosition());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		bannerLayout.addView(content);
	}

	private void setupBomtoonToday(View view)
	{
		// Shows the list from getWaitFreeComicItem as a horizontal row, or hides the section when
		// that list is null or empty.
		bomtoonTodayRecycler = (RecyclerView) view.findViewById(IdResources.recycler_bomtoon_today);
		waitFreeComics = AppController.getInstance().getMainResponse().getData().getWaitFreeComicItem();
		bomtoonTodayLayout = (LinearLayout) view.findViewById(IdResources.layout_bomtoon_today);
		if (waitFreeComics == null || waitFreeComics.size() == 0) {
			bomtoonTodayLayout.setVisibility(View.GONE);
			return;
		} else {
			bomtoonTodayLayout.setVisibility(View.VISIBLE);
		}

		bomtoonTodayRecycler.setHasFixedSize(false);
		// Each row gets a new horizontal LinearLayoutManager, because a RecyclerView's layout
		// manager cannot be shared.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		bomtoonTodayRecycler.setLayoutManager(linearLayoutManager);
		bomtoonTodayRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

		ComicListAdapter adapter = new ComicListAdapter(mainActivity, waitFreeComics, R.layout.renewal_main_bomtoon_today);
		adapter.setOnItemClickListener(new ComicListAdapter.ComicListItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The click reads waitFreeComics when tapped, so it always uses the list set by
				// the latest render.
				RenewalEpisodeListActivity.startNewTask(
						mainActivity,
						waitFreeComics.get(position).getComicId(),
						mainActivity.getResources().getString(R.string.tab_home),
						AnalyticsLogger.createPageViewBundle("main", waitFreeComics.get(position).getComicId())
				);
			}
		});
		// enableRecommendMode is set before the adapter is attached to the RecyclerView.
		adapter.enableRecommendMode();
		bomtoonTodayRecycler.setAdapter(adapter);
		bomtoonTodayMore = (LinearLayout) view.findViewById(IdResources.button_main_bomtoon_today_more);
		bomtoonTodayMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sub-tab index 0 of the activity's bookshelf; the other "more" buttons pass 1 and
				// 5.
				mainActivity.showBookshelfSubTab(0);
			}
		});
	}

	private void setupFloatingBanner(View view)
	{
		// The floating banner is shown only when an item with a non-empty thumbnail exists and it
		// has not been closed. Otherwise the method returns without changing the layout.
		floatingLayout = (RelativeLayout) view.findViewById(IdResources.layout_main_floating);
		floatingBanner = (ImageView) view.findViewById(IdResources.iv_floating_banner);
		floatingClose = (ImageView) view.findViewById(IdResources.iv_floating_close);
		final BannerItemVO floatingItem = AppController.getInstance().getMainResponse().getData().getFloatingBanner();
		if (floatingItem == null) return;
		if (floatingItem.getThumbnail() == null || "".equals(floatingItem.getThumbnail())) return;
		// The closed flag lives on AppController, so once the user closes the banner, later
		// renders skip it too.
		if (AppController.getInstance().isFloatingBannerClosed()) return;

		floatingLayout.setVisibility(View.VISIBLE);

		floatingClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatingLayout.setVisibility(View.GONE);
				AppController.getInstance().setFloatingBannerClosed(true);
			}
		});
		com.bumptech.glide.BitmapTypeRequest<String> bRequest = glideManager.load(floatingItem.getThumbnail()).asBitmap();
		bRequest.centerCrop();
		// As with the recent comic thumbnail, the bitmap is drawn as a circle through
		// RoundedBitmapDrawable.
		bRequest.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(floatingBanner) {
			@Override
			protected void setResource(Bitmap resource) {
				androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable=
						androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(mainActivity.getResources(), resource);
				circularBitmapDrawable.setCircular(true);
				floatingBanner.setImageDrawable(circularBitmapDrawable);
			}
		});
		floatingBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BannerNavigator.handleBanner(mainActivity, floatingItem);
			}
		});
	}

	private void setupForU(View view)
	{
		forURecycler = (RecyclerView) view.findViewById(IdResources.recycler_for_u);
		forUName = (TextView) view.findViewById(IdResources.textview_main_for_u_name);
		// The greeting is the login nickname followed by a fixed suffix, set before the empty
		// check so it is written even when the section is hidden.
		forUName.setText(AppController.getUserData().getLoginUserNickName() + "님,");
		forUComics = AppController.getInstance().getMainResponse().getData().getForUComics();
		forULayout = (LinearLayout) view.findViewById(IdResources.layout_renewal_main_for_u);
		if (forUComics == null || forUComics.size() == 0) {
			forULayout.setVisibility(View.GONE);
			return;
		}else{
			forULayout.setVisibility(View.VISIBLE);
		}

		forURecycler.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		forURecycler.setLayoutManager(linearLayoutManager);
		forURecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		// The counter restarts at zero because a new adapter starts at the left end.
		forUScrollX = 0;
		ComicGridAdapter gridAdapter
				= new ComicGridAdapter(mainActivity, forUComics, R.layout.renewal_main_for_u);
		gridAdapter.setOnItemClickListener(new ComicGridAdapter.ComicGridItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				RenewalEpisodeListActivity.startNewTask(
						mainActivity,
						forUComics.get(position).getComicId(),
						mainActivity.getResources().getString(R.string.tab_home),
						AnalyticsLogger.createPageViewBundle("main", forUComics.get(position).getComicId())
				);
			}
		});
		forURecycler.setAdapter(gridAdapter);
		forURecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The counter sums dx, including the 1 px nudges below, since scrollBy fires
				// onScrolled again. Example: dragging back to 0 triggers scrollBy(1,0), the
				// counter becomes 1, and the list rests one pixel from the start.
				forUScrollX += dx;
				// keep the list one pixel away from either end
				if(!recyclerView.canScrollHorizontally(1)){
					forURecycler.scrollBy(-1,0);
				}
				if(forUScrollX == 0) {
					forURecycler.scrollBy(1, 0);
				}
			}
		});
	}

	private void setupMillionComic(View view)
	{
		// The first million-page group (index 0) fills this section; its title, "more" button and
		// rows all come from that group.
		millionComicLayout = (LinearLayout) view.findViewById(IdResources.layout_million_page_comic);
		if (AppController.getInstance().getMainResponse().getData().getMillionComics() == null || AppController.getInstance().getMainResponse().getData().getMillionComics().size() == 0) {
			millionComicLayout.setVisibility(View.GONE);
			return;
		} else {
			millionComicLayout.setVisibility(View.VISIBLE);
		}

		millionComicTitle = (TextView) view.findViewById(IdResources.textview_million_page_comic);
		millionComicMore = (TextView) view.findViewById(IdResources.button_million_comic_more);
		millionComicMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// List type 101 plus the group's index tells the list screen which million-page
				// group to load.
				RenewalComicListActivity.start(
						mainActivity,
						AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle(),
						101,
						AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getIndex()
				);
			}
		});

		millionComics = AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getComicItem();

		millionComicRecycler = (RecyclerView) view.findViewById(IdResources.recycler_main_million_page_comic);
		millionComicRecycler.setLayoutManager(new LinearLayoutManager(millionComicRecycler.getContext()));
		millionComicRecycler.setNestedScrollingEnabled(false);

		// Only lists longer than four are cut to three rows: 5 items show items 0 to 2, while
		// exactly 4 items show all four.
		if(millionComics.size() > 4) {
			millionComicAdapter
					= new ComicRecyclerAdapter(getActivity()
					, R.layout.renewal_main_million_page_list_row
					, new ArrayList<>(millionComics.subList(0, 3))
					, mainActivity.getResources().getString(R.string.tab_home));
		}else {
			millionComicAdapter
					= new ComicRecyclerAdapter(getActivity()
					, R.layout.renewal_main_million_page_list_row
					, millionComics
					, mainActivity.getResources().getString(R.string.tab_home));

		}
		millionComicTitle.setText(AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle());
		millionComicRecycler.setAdapter(millionComicAdapter);
	}

	private void setupMillionNovel(View view)
	{
		millionNovelLayout = (LinearLayout) view.findViewById(IdResources.layout_million_page_novel);
		// The novel section needs a second group, so a list with fewer than two groups hides it.
		if (AppController.getInstance().getMainResponse().getData().getMillionComics() == null
				|| AppController.getInstance().getMainResponse().getData().getMillionComics().size() < 2) {
			millionNovelLayout.setVisibility(View.GONE);
			return;
		} else {
			millionNovelLayout.setVisibility(View.VISIBLE);
		}

		millionNovelTitle = (TextView) view.findViewById(IdResources.textview_million_page_novel);
		millionNovelMore = (TextView) view.findViewById(IdResources.button_million_novel_more);
		millionNovelMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenewalComicListActivity.start(
						mainActivity,
						AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getTitle(),
						101,
						AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getIndex()
				);
			}
		});

		millionNovels = AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getComicItem();

		millionNovelRecycler = (RecyclerView) view.findViewById(IdResources.recycler_main_million_page_novel);
		millionNovelRecycler.setLayoutManager(new LinearLayoutManager(millionNovelRecycler.getContext()));
		millionNovelRecycler.setNestedScrollingEnabled(false);

		// Same three-row cut as the comic section: more than four novels show the first three.
		if(millionNovels.size() > 4) {
			millionNovelAdapter
					= new ComicRecyclerAdapter(getActivity()
					, R.layout.renewal_main_million_page_list_row
					, new ArrayList<>(millionNovels.subList(0, 3))
					, mainActivity.getResources().getString(R.string.tab_home));
		}else {
			millionNovelAdapter
					= new ComicRecyclerAdapter(getActivity()
					, R.layout.renewal_main_million_page_list_row
					, millionNovels
					, mainActivity.getResources().getString(R.string.tab_home));
		}

		millionNovelTitle.setText(AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getTitle());
		millionNovelRecycler.setAdapter(millionNovelAdapter);
	}

	private void showNoticePopup(View view) {


		// The dialog is not handed the item; this method only checks that an item with a URL
		// exists before adding the popup.
		NoticePopupItemVO noticeBannerItem = AppController.getInstance().getMainResponse().getData().getNoticePopupItemVO();

		if (noticeBannerItem == null) return;
		if (noticeBannerItem.getUrl() == null) return;

		FragmentManager fm = mainActivity.getSupportFragmentManager();

		// The tag check keeps a second notice dialog from being added while one is still attached
		// to the activity.
		if (fm.findFragmentByTag("noticebanner") != null)
			return;


		NoticePopupDialogFragment dialog = new NoticePopupDialogFragment();
		dialog.setMainActivity(mainActivity);
		dialog.setCancelable(true);

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(dialog, "noticebanner");
		// commitAllowingStateLoss adds the dialog even if the activity has already saved its
		// state, instead of throwing.
		ft.commitAllowingStateLoss();

	}

	/**
	 * Loads the main response and, on success, stores it on AppController and renders every
	 * section. requestAgain is passed through so a refresh can skip popup banners.
	 */
	private void requestMainData(final boolean requestAgain) {

		if(mainActivity == null){
			// Callers that run before setMainActivity still get a host activity from
			// AppController.
			mainActivity = AppController.getInstance().getRenewMainActivity();
		}

		// The progress overlay stays up until hideOverlay, which runs at the end of
		// renderMainContent or on any failure path.
		showOverlay(R.layout.progress_content, mainActivity.getResources().getString(R.string.msg_refresh_comic_items),mainActivity);
		mainRequest = new BannerLoginRequest();

		mainRequest.requestMain(new JsonResponseHandler.ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject response) {
				// A null response means the request failed; the previous data and screen are kept
				// and only the overlay is removed.
				if (response == null) {
					hideOverlay();
					return;
				}
				try {
					if (response.getBoolean("result")) {
						MainResponseVO resVo = JsonMapper.parseObject(response.toString(), MainResponseVO.class);
						// The parsed response replaces the global one before rendering, because
						// every setup method reads from AppController rather than from this
						// object.
						AppController.getInstance().setMainResponse(resVo);

						renderMainContent(requestAgain);

						// The gate callback runs only after rendering succeeded and is cleared so
						// it never fires twice.
						if (pendingCallback != null) {
							pendingCallback.onGateCleared();
							pendingCallback = null;
						}

					} else {
						hideOverlay();
					}
				} catch (JSONException e) {
					// JSON errors, such as a missing result key, only print and remove the
					// overlay; the screen keeps its previous content.
					System.out.println(e.getLocalizedMessage());
					hideOverlay();
				}
			}
		});
	}

	private void setupNewPdsPick(View view)
	{
		// Fills the PD pick grid from getNewPdsPicks; the section is hidden when that list is null
		// or empty.
		newPdsPicks = AppController.getInstance().getMainResponse().getData().getNewPdsPicks();

		newPdsPickLayout = (LinearLayout) view.findViewById(IdResources.layout_new_pdspick_grid);
		if (newPdsPicks == null || newPdsPicks.size() == 0) {
			newPdsPickLayout.setVisibility(View.GONE);
			return;
		} else {
			newPdsPickLayout.setVisibility(View.VISIBLE);
		}

		newPdsPickIndicator =
				(TextView) view.findViewById(IdResources.indicator_new_pdspick);
		// The "+N" label uses the size of getMainThemes; the list screen it opens gets type 100
		// and index 0.
		newPdsPickIndicator.setText("+"+
				String.valueOf(AppController.getInstance()
						.getMainResponse().getData().getMainThemes().size()));
		newPdsPickIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenewalMainPdsPickListActivity.start(mainActivity
						, mainActivity.getResources().getString(R.string.renewal_main_bomtoon_pd_pick)
						, 100, 0);
			}
		});
		pdsPickGrid = (ThemeGridView) view.findViewById(IdResources.gridview_new_pdspick_login);

		pdsPickAdapter
				= new PdsPickAdapter(mainActivity,
				newPdsPicks,
				R.layout.fragment_renewal_main_pds_pick_grid, mainActivity.getResources().getString(R.string.renewal_main_bomtoon_pd_pick),
				100, 0);

		// The grid may be missing from the layout, so the adapter is only attached when the view
		// exists. setExpanded lets the grid show all its rows inside the scroll view.
		if(pdsPickGrid != null) {
			pdsPickGrid.setExpanded(true);
			pdsPickGrid.setAdapter(pdsPickAdapter);
		}
	}

	private void setupQuickTab(View view)
	{
		// Binds the quick menu buttons. Most open the activity's quick menu at a fixed index or at
		// an index read from QuickMenuActivity.
		quickTabLayout = (LinearLayout) view.findViewById(IdResources.layout_quick_tab);

		giftButton = (LinearLayout) view.findViewById(IdResources.iv_gift_btn);
		starButton = (LinearLayout) view.findViewById(IdResources.iv_star_btn);
		waitFreeButton = (LinearLayout) view.findViewById(IdResources.iv_waitfree_btn);
		hotButton = (LinearLayout) view.findViewById(IdResources.iv_hot_btn);
		hotClipNewLayout = (RelativeLayout) view.findViewById(IdResources.layout_hotclip_new);
		blButton = (LinearLayout) view.findViewById(IdResources.iv_bl_btn);
		panButton = (LinearLayout) view.findViewById(IdResources.iv_pan_btn);
		genreButton = (LinearLayout) view.findViewById(IdResources.iv_genre_btn);
		oneCoinButton = (LinearLayout) view.findViewById(IdResources.iv_onecoin_btn);
		eventButton = (LinearLayout) view.findViewById(IdResources.iv_event_btn);
		rentButton = (LinearLayout) view.findViewById(IdResources.iv_rent_btn);
		giftCountText = (TextView) view.findViewById(IdResources.tv_main_gift_count);
		// The hot button shows only for an adult user who is not adult-authenticated and not on
		// the GOOGLE_PACKAGE build; otherwise it is hidden.
		if (!AppController.getUserData().isAdultUser()
				|| AppController.getUserData().isAdultAuth()
				|| (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType())) {
			hotButton.setVisibility(View.GONE);
		} else {
			hotButton.setVisibility(View.VISIBLE);
			// The "new" badge on the hot button follows isNewHotClip and is only updated when the
			// button is shown.
			hotClipNewLayout.setVisibility((AppController.getInstance().getMainResponse().getData().isNewHotClip()) ? View.VISIBLE : View.GONE);
		}

		quickTabLayout.setVisibility(View.VISIBLE);

		MainPresentInfoVO mainPresentInfoVO = AppController.getInstance().getMainResponse().getData().getMainPresentInfoVO();
		// A zero or negative count leaves the badge text as it was; requestPresentCount updates
		// the same view under the same rule.
		if (mainPresentInfoVO.getMyPresentCnt() > 0) {
			giftCountText.setText(String.valueOf(mainPresentInfoVO.getMyPresentCnt()));
		}

		giftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openGiftListOrLogin(mainActivity);
			}
		});


		starButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The free-charge web page opens with a fixed title and a URL from
				// Globals.freeBenefit.
				RenewalWebViewActivity.start(mainActivity
						, "무료충전"
						, Globals.getInstance().freeBenefit());
			}
		});
		waitFreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fixed quick menu indices: 0 wait-free, 1 event, 2 bl, 3 pan, 4 hot. Genre,
				// one-coin and rent ask QuickMenuActivity for their index.
				mainActivity.openQuickMenuAt(0);
			}
		});
		hotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openQuickMenuAt(4);
			}
		});
		blButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openQuickMenuAt(2);
			}
		});
		panButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openQuickMenuAt(3);
			}
		});
		genreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openQuickMenuAt(QuickMenuActivity.getGenreIndex());
			}
		});
		oneCoinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openQuickMenuAt(QuickMenuActivity.getOnecoinIndex());
			}
		});
		eventButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openQuickMenuAt(1);
			}
		});
		rentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.openQuickMenuAt(QuickMenuActivity.getRentIndex());
			}
		});
	}

	private RelativeLayout hotClipNewLayout;

	private void setupRank(View view)
	{
		// Shows the ranking as a vertical list. Long lists start collapsed to three rows, and a
		// toggle switches between three rows and the full list.
		rankComics = AppController.getInstance().getMainResponse().getData().getRankComicItem();

		rankLayout = (LinearLayout) view.findViewById(IdResources.layout_main_rank);
		if (rankComics == null || rankComics.size() == 0) {
			rankLayout.setVisibility(View.GONE);
			return;
		} else {
			rankLayout.setVisibility(View.VISIBLE);
		}
		rankMoreButton = (LinearLayout) view.findViewById(IdResources.button_main_rank_more);
		rankMoreLayout = (LinearLayout) view.findViewById(IdResources.layout_button_main_rank_more);
		rankMoreText = (TextView) view.findViewById(IdResources.textview_rank_more);
		rankMoreIcon = (ImageView) view.findViewById(IdResources.imageview_rank_more);

		rankRecycler = (RecyclerView) view.findViewById(IdResources.recycler_main_rank);
		rankRecycler.setLayoutManager(new LinearLayoutManager(rankRecycler.getContext()));
		// Nested scrolling is off so the vertical list scrolls with the outer NestedScrollView
		// instead of on its own.
		rankRecycler.setNestedScrollingEnabled(false);

		// With more than four comics the list starts cut to three and the expand row appears; with
		// four or fewer all rows show and the expand row is hidden.
		if(rankComics.size() > 4) 	{
			rankAdapter = new com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankMixedAdapter(mainActivity, R.layout.renewal_main_rank_comin_row, new ArrayList<>(rankComics.subList(0,3)), mainActivity.getResources().getString(R.string.tab_home));
			rankMoreLayout.setVisibility(View.VISIBLE);
		}else{
			rankAdapter = new com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankMixedAdapter(mainActivity, R.layout.renewal_main_rank_comin_row, rankComics, mainActivity.getResources().getString(R.string.tab_home));
			rankMoreLayout.setVisibility(View.GONE);
		}
		rankRecycler.setAdapter(rankAdapter);

		rankMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The toggle swaps the adapter's items and calls notifyDataSetChanged instead of
				// building a new adapter, then flips isRankExpanded after updating the label and
				// icon.
				if(isRankExpanded){
					rankAdapter.setItems(new ArrayList<>(rankComics.subList(0,3)));
					rankAdapter.notifyDataSetChanged();


					rankMoreText.setText("더 펼쳐보기");
					rankMoreIcon.setImageResource(R.drawable.renewal_main_rank_down_btn);

				}else{
					rankAdapter.setItems(rankComics);
					rankAdapter.notifyDataSetChanged();

					rankMoreText.setText("접기");
					rankMoreIcon.setImageResource(R.drawable.renewal_main_rank_up_btn);

				}
				isRankExpanded = !isRankExpanded;
			}
		});
		rankMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sub-tab index 5 of the bookshelf opens the full ranking.
				mainActivity.showBookshelfSubTab(5);
			}
		});



	}

	/**
	 * Tracks whether the rank list shows every comic; it is read and flipped only by the expand
	 * toggle.
	 */
	private boolean isRankExpanded = false;
	private void loadRecentAnimations() {
		// The same two animation resources are loaded twice, giving separate instances so each bar
		// gets its own listener.
		recentDownAnim = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), AnimResources.recent_move_down);
		recentUpAnim = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), AnimResources.recent_move_up);
		recommendDownAnim = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), AnimResources.recent_move_down);
		recommendUpAnim = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), AnimResources.recent_move_up);

		recentDownAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bar is only set to GONE when the slide-down ends; otherwise it would
				// disappear before the animation ran.
				recentComicLayout.setVisibility(View.GONE);
				isAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		recentUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The up animations make their layout VISIBLE when they start, so the bar is
				// visible during the slide.
				recentComicLayout.setVisibility(View.VISIBLE);
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		recommendDownAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				recentNoComicLayout.setVisibility(View.GONE);
				isAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		recommendUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				recentNoComicLayout.setVisibility(View.VISIBLE);
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void setupRecentUpdate(View view)
	{
		// Builds the horizontal recent-update row with a weekday title; it is hidden when the list
		// is null or empty.
		recentUpdateComics = AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem();
		recentUpdateLayout = (LinearLayout) view.findViewById(IdResources.layout_recent_update);
		if (recentUpdateComics == null || recentUpdateComics.size() == 0) {
			recentUpdateLayout.setVisibility(View.GONE);
			return;
		} else {
			recentUpdateLayout.setVisibility(View.VISIBLE);
		}
		recentUpdateTitle = (TextView) view.findViewById(IdResources.textview_recent_update_title);
		// The string resource gets the current weekday from AppUtil.getKoreanWeekday and is parsed
		// as HTML, so markup in the resource is kept.
		recentUpdateTitle.setText(Html.fromHtml(mainActivity.getResources().getString(R.string.renewal_recent_update_webtoon, AppUtil.getKoreanWeekday())));
		recentUpdateRecycler = (RecyclerView) view.findViewById(IdResources.recycler_recent_update);

		recentUpdateRecycler.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		recentUpdateRecycler.setLayoutManager(linearLayoutManager);
		recentUpdateRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		recentUpdateScrollX = 0;
		ComicListAdapter adapter = new ComicListAdapter(mainActivity, recentUpdateComics, R.layout.renewal_main_bomtoon_today);
		adapter.setOnItemClickListener(new ComicListAdapter.ComicListItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				RenewalEpisodeListActivity.startNewTask(
						mainActivity,
						recentUpdateComics.get(position).getComicId(),
						mainActivity.getResources().getString(R.string.tab_home),
						AnalyticsLogger.createPageViewBundle("main", recentUpdateComics.get(position).getComicId())
				);
			}
		});
		recentUpdateRecycler.setAdapter(adapter);
		recentUpdateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Same edge rule as the other horizontal lists: the offset sum triggers a 1 px
				// nudge away from the start, and a 1 px step back applies when the list can no
				// longer scroll right.
				recentUpdateScrollX += dx;
				if(!recyclerView.canScrollHorizontally(1)){
					recentUpdateRecycler.scrollBy(-1,0);
				}
				if(recentUpdateScrollX == 0) {
					recentUpdateRecycler.scrollBy(1, 0);
				}
			}
		});
		recentUpdateMore = (LinearLayout) view.findViewById(IdResources.button_main_recent_update_more);
		recentUpdateMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sub-tab index 1 of the bookshelf opens the full list of recent updates.
				mainActivity.showBookshelfSubTab(1);
			}
		});
	}

	public void setPendingCallback(RenewMainActivity.LoginGateCallback callback) {
		// The callback runs after the next successful requestMainData load, not at once.
		this.pendingCallback = callback;
	}

	public void setMainActivity(RenewMainActivity mainActivity) {
		// Must be called before any section is set up or clicked, since almost every method here
		// goes through mainActivity.
		this.mainActivity = mainActivity;
	}

	private void showPopupBanners(final boolean requestAgain) {
		// Reloads started by refreshMain pass true, so popup banners appear only on the first load
		// and on pull or cancel refreshes.
		if (requestAgain) {
			return;
		}

		final ArrayList<RenewBannerItemVO> bannerList = AppController.getInstance().getMainResponse().getData().getRenewBannerItemVOS();

		FragmentManager fm = mainActivity.getSupportFragmentManager();

		if (bannerList != null && bannerList.size() != 0) {

			// Shows at most one popup per render: the first banner that ConfigStore allows for
			// today's date and the banner idx is shown, then the loop breaks.
			for (final RenewBannerItemVO banner : bannerList) {

				if (ConfigStore.getInstance().shouldShowBanner(AppUtil.getCompactToday(), String.valueOf(banner.getIdx()))) {
					// Banner types 1 and 3 use the full-screen dialog; any other type uses
					// RenewPopupFragment. Each kind has its own tag.
					if (banner.getBannerType() == 1 || banner.getBannerType() == 3) {
						// If a dialog of the chosen kind is already attached, the method returns;
						// it does not try the next banner.
						if (fm.findFragmentByTag("renewFullPopupBanner") != null)
							return;

						FullPopupDialogFragment dialog = new FullPopupDialogFragment();
						dialog.setMainActivity(mainActivity);
						dialog.setCloseListener(new FullPopupDialogFragment.PopupCloseListener() {
							@Override
							public void onPopupClosed() {
								// Only banners flagged with a banner key report closing to the
								// server, and the reply is ignored.
								if (!banner.isBannerKey()) return;
								bannerRequest = new BannerKeyRequest();
								bannerRequest.requestBannerKey(new JsonResponseHandler.ResultCallback() {
									@Override
									public void onResult(int statusCode, JSONObject response) {

									}
								}, banner.getBannerKey());
							}
						});
						dialog.setBanner(banner);
						FragmentTransaction ft = fm.beginTransaction();
						ft.add(dialog, "renewFullPopupBanner");
						ft.commitAllowingStateLoss();
					} else {
						if (fm.findFragmentByTag("renewPopupBanner") != null)
							return;

						RenewPopupFragment dialog = new RenewPopupFragment();
						dialog.setMainActivity(mainActivity);
						dialog.setDismissListener(new RenewPopupFragment.PopupDismissListener() {
							@Override
							public void onDismiss() {
								if (!banner.isBannerKey()) return;
								bannerRequest = new BannerKeyRequest();
								bannerRequest.requestBannerKey(new JsonResponseHandler.ResultCallback() {
									@Override
									public void onResult(int statusCode, JSONObject response) {

									}
								}, banner.getBannerKey());
							}
						});
						dialog.setBannerItem(banner);

						FragmentTransaction ft = fm.beginTransaction();
						ft.add(dialog, "renewPopupBanner");
						ft.commitAllowingStateLoss();
					}
					break;
				}

			}

		}

	}

	private void showCoinPopups() {
		// Adds one bonus coin dialog per entry, each tagged with its idx, so the same coin is
		// never shown twice at once.
		final ArrayList<BonusCoinVO> coinVos = AppController.getInstance().getMainResponse().getData().getBonusCoinVOS();
		if (coinVos == null || coinVos.size() == 0) {
			return;
		}

		FragmentManager fm = mainActivity.getSupportFragmentManager();

		for (final BonusCoinVO vo : coinVos) {
			// An existing dialog ends the whole loop. With coins idx 5 and 7 and a dialog for 5
			// already attached, 7 is not added on this render.
			if (fm.findFragmentByTag("renewCoinReceive" + vo.getIdx()) != null)
				return;

			BonusCoinDialogFragment dialog = new BonusCoinDialogFragment();
			dialog.setMainActivity(mainActivity);
			dialog.setCoin(vo);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(dialog, "renewCoinReceive" + vo.getIdx());
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Returns the offset last stored by onScrollChange; it is 0 until the view first scrolls.
	 */
	public int getScrollY(){
		return scrollY;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The gift count is refreshed on every resume, subject to the checks in
		// requestPresentIfAllowed.
		requestPresentIfAllowed();
	}

	public void requestPresentIfAllowed() {
		// The count is requested only when the view exists, the activity is known and its current
		// tab is 1.
		if (rootView != null && mainActivity != null) {
			if(1 == mainActivity.getCurrentTab()) {
				requestPresentCount(rootView);
			}
		}
	}

	private void requestPresentCount(final View view) {
		presentRequest = new AdultUserRequest();
		// my_present_cnt becomes the badge number; a missing key raises JSONException, which is
		// printed and leaves the badge unchanged.
		presentRequest.request(new JsonResponseHandler.ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject response) {
				if (response == null) return;
				if (view==null) return;
				try {
					int count = response.getInt("my_present_cnt");
					boolean isNewPresent = response.getInt("my_new_present_cnt") > 0;
					updatePresentBadge(view,count, isNewPresent);
				} catch (JSONException e) {
					System.out.println(e.getLocalizedMessage());
				}
			}
		});
	}

	private void updatePresentBadge(View view, int count, boolean isNewPresent){
		if (view == null) {
			return;
		}
		// Views are found again from the given view rather than through the fields, so the badge
		// updates even if the fields were not set yet.
		quickTabLayout = (LinearLayout) view.findViewById(IdResources.layout_quick_tab);
		giftCountText = (TextView) view.findViewById(IdResources.tv_main_gift_count);
		if (count > 0) {
			giftCountText.setText(String.valueOf(count));
		}
	}

	private void setupScrollListener(View view)
	{
		// Links the main scroll view to the activity's top banner and bottom line, and to the
		// bottom recent/recommend bar.
		scrollView = (NestedScrollView) view.findViewById(IdResources.nestscroll_layout);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift the top banner is set from the stored offset: shown at the very
				// top, collapsed anywhere else. Any other action marks the view as being touched.
				if(event.getAction() == MotionEvent.ACTION_UP) {

					isTouching = false;
					if (getScrollY() == 0) {
						mainActivity.animateTopBanner(true);
					}else{
						mainActivity.animateTopBanner(false);
					}

				}else {
					isTouching = true;
				}
				// Returning false keeps normal scrolling of the NestedScrollView.
				return false;
			}
		});

		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The offset is stored so the ACTION_UP branch can read it through getScrollY.
				RenewalMainLoginFragment.this.scrollY = scrollY;
				if(scrollY != 0){
					mainActivity.setBottomLineVisibility(View.VISIBLE);
					if(!isTouching) {
						mainActivity.animateTopBanner(false);
					}
				}else{
					mainActivity.setBottomLineVisibility(View.GONE);
					if(!isTouching) {
						mainActivity.animateTopBanner(true);
					}
				}
				// A change of more than 2 px is needed to move the bar, so small jitters do
				// nothing. Old 100 and new 103 hides it, old 103 and new 100 shows it, and old 100
				// and new 101 leaves it alone.
				if(oldScrollY+2 < scrollY){
					RenewalMainLoginFragment.this.animateRecentBanners(false);
				}else if(oldScrollY > scrollY+2){
					RenewalMainLoginFragment.this.animateRecentBanners(true);
				}
				Log.d("", "oldScrollY : " + oldScrollY + "      scrollY : " + scrollY);
			}
		});
	}

	private void setupSaleFree(View view)
	{
		// Shows the sale/free banners in a looping pager with a dot indicator and a "+N" count;
		// the section is hidden when the list is null or empty.
		ArrayList<BannerItemVO> saleBnnerItem = AppController.getInstance().getMainResponse().getData().getSaleBnnerItem();
		saleFreeLayout = (LinearLayout) view.findViewById(IdResources.layout_sale_free_rank);
		if (saleBnnerItem == null || saleBnnerItem.size() == 0) {
			saleFreeLayout.setVisibility(View.GONE);
			return;
		} else {
			saleFreeLayout.setVisibility(View.VISIBLE);
		}
		saleViewPager = (LoopingViewPager) view.findViewById(IdResources.viewpager_main_sale);
		Display display = mainActivity.getWindowManager().getDefaultDisplay();

		int displayWidth;
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
		} else {
			displayWidth = display.getWidth();
		}

		// Pager height is 38% of the screen width; 1080 px gives (int)(1080 × 0.38) = 410 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (displayWidth * 0.38f)
		);
		saleViewPager.setLayoutParams(params);

		// This BannerPagerAdapter is the one in renewal.main.view.adapter, not the top banner's
		// class from newcommon.view.
		saleAdapter = new com.belnerix.bomtoon.lib.renewal.main.view.adapter.BannerPagerAdapter(mainActivity, saleBnnerItem, true);
		saleViewPager.setAdapter(saleAdapter);
		// The starting page is set to the banner count, and the indicator is attached only after
		// that.
		saleViewPager.setCurrentItem(saleBnnerItem.size());
		final IndefinitePagerIndicator indicator = (IndefinitePagerIndicator) view.findViewById(IdResources.sale_indicator);
		indicator.attachToViewPager(saleViewPager);
		saleFreeIndicator = (TextView) view.findViewById(IdResources.indicator_sale_free_comic);
		saleFreeIndicator.setText("+"+String.valueOf(AppController.getInstance().getMainResponse().getData().getSaleBnnerItem().size()));
		saleFreeIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenewalSaleFreeListActivity.start(mainActivity
						, mainActivity.getResources().getString(R.string.renewal_sale_free)
						, "");
			}
		});
	}

	private void setupWaitFree(View view)
	{
		waitFreeRecycler = (RecyclerView) view.findViewById(IdResources.recycler_wait_free);
		waitBomTitle = (TextView) view.findViewById(IdResources.textview_wait_bom_title);

		// The wait-free section reads getWaitFreeBelneRix and keeps it in waitBelneRix, separate
		// from the list used by setupBomtoonToday.
		waitBelneRix = AppController.getInstance().getMainResponse().getData().getWaitFreeBelneRix();

		waitFreeLayout = (LinearLayout) view.findViewById(IdResources.layout_wait_free);
		// Unlike the other sections, the empty case hides the layout without an else branch, and
		// the title and visibility are set only when there is data.
		if (waitBelneRix == null || waitBelneRix.size() == 0) {
			waitFreeLayout.setVisibility(View.GONE);
			return;
		}

		waitBomTitle.setText(Html.fromHtml(mainActivity.getResources().getString(R.string.renewal_your_wait_bom_webtoon)));
		waitFreeLayout.setVisibility(View.VISIBLE);

		waitFreeRecycler.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		waitFreeRecycler.setLayoutManager(linearLayoutManager);
		waitFreeRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		waitFreeScrollX = 0;
		RankListAdapter adapter = new RankListAdapter(mainActivity, waitBelneRix, R.layout.renewal_main_wait_free_bom);
		adapter.setOnItemClickListener(new RankListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				RenewalEpisodeListActivity.startNewTask(
						mainActivity,
						waitBelneRix.get(position).getComicId(),
						mainActivity.getResources().getString(R.string.tab_home),
						AnalyticsLogger.createPageViewBundle("wait_bom", waitBelneRix.get(position).getComicId())
				);
			}
		});

		waitFreeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				waitFreeScrollX += dx;
				if(!recyclerView.canScrollHorizontally(1)){
					waitFreeRecycler.scrollBy(-1,0);
				}
				if(waitFreeScrollX == 0) {
					waitFreeRecycler.scrollBy(1, 0);
				}
			}
		});
		// The scroll listener is added before the adapter is set; both are in place before the
		// first layout pass.
		waitFreeRecycler.setAdapter(adapter);
		waitFreeMore = (LinearLayout) view.findViewById(IdResources.button_main_wait_free_more);
		waitFreeMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grid type 105 selects the wait-free list on the grid screen, with the starred
				// title resource.
				RenewalComicGridActivity.start(mainActivity
						, mainActivity.getResources().getString(R.string.renewal_your_wait_bom_webtoon_star)
						, 105
						, "");
			}
		});
	}

	private void setupTagSearch(View view)
	{
		// view is the freshly inflated tag search block from setupTagSearchView, so every lookup
		// here searches that block only.
		ArrayList<RecommendTagVO> tasteTagItems = AppController.getInstance().getMainResponse().getData().getTasteTagItemVO();
		tagSearchLayout = (LinearLayout) view.findViewById(IdResources.layout_tag_search);
		tasteSearchLayout = (LinearLayout) view.findViewById(IdResources.ll_taste_search);
		tagSearchTitle = (TextView) view.findViewById(IdResources.tv_tag_search_title);
		tagSearchRecycler = (RecyclerView) view.findViewById(IdResources.tag_search_recycler_view);

		tagSearchLayout.setVisibility(View.VISIBLE);
		tasteSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The taste search screen is launched with null as its second argument.
				TagTasteSearchActivity.launch(mainActivity, null);
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(tagSearchRecycler.getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tagSearchRecycler.setLayoutManager(linearLayoutManager);
		// Nested scrolling is off so the horizontal tag row does not pass scroll events to the
		// outer NestedScrollView.
		tagSearchRecycler.setNestedScrollingEnabled(false);

		tasteTagAdapter = new TagAdapter(mainActivity, tasteTagItems);
		tagSearchRecycler.setAdapter(tasteTagAdapter);

		String tagSearchTitleStr = mainActivity.getResources().getString(R.string.renewal_main_tag_search);
		tagSearchTitle.setText(Html.fromHtml(tagSearchTitleStr));

		tagSearchRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
				// Any touch on the tag row asks the parents not to intercept, so horizontal drags
				// are not taken by the vertical scroll or refresh views. Returning false keeps the
				// RecyclerView's own handling.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
			@Override
			public void onTouchEvent(RecyclerView view, MotionEvent event) {
			}
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean flag) {}
		});
	}

	private void setupTagSearchView(View view)
	{
		// Reads the visibility set by setupTenDays, so it must run after that method.
		// renderMainContent keeps that order and places the tag search in the ten-days container
		// when that section is shown.
		if (tenDaysLayout.getVisibility() == View.VISIBLE) {
			tagSearchLayout = (LinearLayout) view.findViewById(IdResources.layout_ten_day_tag_search);

		}else{
			tagSearchLayout = (LinearLayout) view.findViewById(IdResources.default_layout_tag_search);
		}
		tagSearchLayout.setVisibility(View.VISIBLE);
		// A new block is inflated and the host is emptied first, so repeated renders never stack
		// tag search views.
		tagSearchView = mainActivity.getLayoutInflater().inflate(R.layout.layout_tag_search_view, null);
		tagSearchLayout.removeAllViews();
		tagSearchLayout.addView(tagSearchView);
		setupTagSearch(tagSearchView);

	}

	private void setupTenDays(View view) {

		tenDaysComics = AppController.getInstance().getMainResponse().getData().getTenDaysComics();
		tenDaysLayout = (RelativeLayout) view.findViewById(IdResources.layout_tenday_webtoon_grid);
		tenDaysMore = (LinearLayout) view.findViewById(IdResources.ten_day_more);
		// The server flag isShowTenDays hides the section even when comics are present; an empty
		// list also hides it.
		if (!AppController.getInstance().getMainResponse().getData().isShowTenDays()) {
			tenDaysLayout.setVisibility(View.GONE);
			return;
		}
		if (tenDaysComics == null || tenDaysComics.size() == 0) {
			tenDaysLayout.setVisibility(View.GONE);
			return;
		} else {
			tenDaysLayout.setVisibility(View.VISIBLE);
		}

		tenDaysRecycler = (RecyclerView) view.findViewById(IdResources.recycler_ten_day);

		tenDaysRecycler.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		tenDaysRecycler.setLayoutManager(linearLayoutManager);
		tenDaysRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

		tenDaysMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "more" button opens the activity's alternate bookshelf tab instead of a
				// numbered sub-tab.
				mainActivity.showBookshelfTabAlt();
			}
		});
		tenDaysScrollX = 0;
		RankGridAdapter adapter = new RankGridAdapter(mainActivity, tenDaysComics, R.layout.renewal_main_tenday);
		adapter.setOnItemClickListener(new RankGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				RenewalEpisodeListActivity.startNewTask(
						mainActivity,
						tenDaysComics.get(position).getComicId(),
						mainActivity.getResources().getString(R.string.tab_home),
						AnalyticsLogger.createPageViewBundle("main", tenDaysComics.get(position).getComicId())
				);
			}
		});
		tenDaysRecycler.setAdapter(adapter);
		tenDaysRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Same offset and 1 px edge handling as the other horizontal rows; tenDaysScrollX
				// was reset just before the adapter was built.
				tenDaysScrollX += dx;
				if(!recyclerView.canScrollHorizontally(1)){
					tenDaysRecycler.scrollBy(-1,0);
				}
				if(tenDaysScrollX == 0) {
					tenDaysRecycler.scrollBy(1, 0);
				}
			}
		});
	}

	/**
	 * Sale/free section views and adapter, rebuilt by setupSaleFree on each render.
	 */
	private LinearLayout   saleFreeLayout;
	private LoopingViewPager saleViewPager;
	private com.belnerix.bomtoon.lib.renewal.main.view.adapter.BannerPagerAdapter        saleAdapter;
	private TextView saleFreeIndicator;

	// Shows the bottom recent/recommend bar when scrolling up and hides it when scrolling down
	private void animateRecentBanners(boolean show) {
		// A slide already running wins; events during it are dropped, not queued.
		if (isAnimating) return;
		if (AppController.getInstance() == null) return;
		// Scroll events can arrive before the first load, when no response is stored yet.
		if (AppController.getInstance().getMainResponse() == null) return;

		ArrayList<ComicItemVO> recents = AppController.getInstance().getMainResponse().getData().getRecentComics();
		ArrayList<ComicItemVO> recommends = AppController.getInstance().getMainResponse().getData().getRecommendComics();

		if (recents != null && recents.size() != 0) {
			// Each animation starts only from the opposite resting state, so repeated scroll
			// events do not restart a slide that has already finished.
			if (show && recentComicLayout.getVisibility() == View.GONE) {
				recentComicLayout.clearAnimation();
				recentComicLayout.startAnimation(recentUpAnim);
				return;
			}
			if (!show && recentComicLayout.getVisibility() == View.VISIBLE) {
				recentComicLayout.clearAnimation();
				recentComicLayout.startAnimation(recentDownAnim);
				return;
			}
		} else {
			// Without recents the recent bar is forced hidden and not animated.
			recentComicLayout.clearAnimation();
			recentComicLayout.setVisibility(View.GONE);
		}

		// When recents exist the recommendation bar is never animated; the two bars are mutually
		// exclusive.
		if (recents != null && recents.size() > 0) return;

		if (recommends != null && recommends.size() != 0) {
			if (show && recentNoComicLayout.getVisibility() == View.GONE) {
				recentNoComicLayout.clearAnimation();
				recentNoComicLayout.startAnimation(recommendUpAnim);
				return;
			}
			// This last branch has no return because nothing follows it.
			if (!show && recentNoComicLayout.getVisibility() == View.VISIBLE) {
				recentNoComicLayout.clearAnimation();
				recentNoComicLayout.startAnimation(recommendDownAnim);
			}
		} else {
			recentNoComicLayout.clearAnimation();
			recentNoComicLayout.setVisibility(View.GONE);
		}
	}

	public void applyFreeCoin() {
		if (AppController.getInstance().getMainResponse() == null) {
			return;
		}
		// Only a positive free coin amount is passed to AppController, first as a visibility
		// change to true and then as an index change carrying the amount.
		int freeCoin = AppController.getInstance().getMainResponse().getData().getFreeCoin();
		if (freeCoin > 0) {
			AppController.getInstance().onVisibilityChanged(true);
			AppController.getInstance().onIndexChanged(freeCoin);
		}
	}

	public void refreshMain(){
		// Same guard and timer stop as cancelRefresh, but true suppresses popup banners and the
		// base class cancelRefresh is not called.
		if(loading) return;
		stopAutoScroll();
		requestMainData(true);
	}



	public void stopAutoScroll(){
		// Cancelling also ends the endless restart from onFinish, since a cancelled countdown
		// never reaches onFinish.
		autoScrollTimer.cancel();
	}

	@Override
	public void onDestroy() {
		// The timer must be stopped here; otherwise it keeps posting ticks after the fragment is
		// destroyed.
		stopAutoScroll();
		super.onDestroy();
	}

	private void showMainTopBanner(){
		// The top banner is handed to the activity only when it exists and has a non-empty image
		// URL.
		final MainTopBannerVO mainTopBannerVO = AppController.getInstance().getMainResponse().getData().getMainTopBannerVO();
		if(mainTopBannerVO == null){
			return;
		}
		if(mainTopBannerVO.getImageUrl().isEmpty()){
			return;
		}
			mainActivity.showTopBanner(mainTopBannerVO);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in rootView before any request starts, since the async render bails out
		// while it is null.
		rootView = inflater.inflate(R.layout.fragment_renewal_main_login, container, false);
		initSwipeRefresh(rootView,refreshListener);

		// Binding Glide to this fragment's context lets its requests follow the fragment
		// lifecycle.
		glideManager = com.bumptech.glide.Glide.with(getContext());
		// Popups left on the activity's fragment manager are dismissed before new data may add
		// popups under the same tags.
		dismissPopupBanners();

		// The first render happens later, in the request callback; until then the overlay from
		// requestMainData covers the empty layout.
		requestMainData(false);

		Globals.getInstance().getClass();
		return rootView;

	}

	public void renderMainContent(final boolean requestAgain){

		// Called from the network callback, possibly after the view was never created; without a
		// root view nothing is built and the overlay is not hidden here.
		if (rootView == null) {
			return;
		}
		// Order matters: setupTenDays must precede setupTagSearchView, which reads ten-days
		// visibility, and hideOverlay runs last so the overlay covers the whole rebuild.
		setupScrollListener(rootView);
		setupTopBanner(rootView);
		setupAppTypeBar(rootView);
		setupRank(rootView);
		showMainTopBanner();
		setupWaitFree(rootView);
		setupSaleFree(rootView);
		setupQuickTab(rootView);
		setupSinbak(rootView);
		setupTenDays(rootView);
		setupBomtoonToday(rootView);
		setupRecentUpdate(rootView);
		setupForU(rootView);
		addMiddleBanner(rootView);
		setupMillionComic(rootView);
		setupMillionNovel(rootView);
		setupNewPdsPick(rootView);
		addBottomBanners(rootView);
		showFooter(rootView);
		// setupRecentComic creates the bottom bar animations that the scroll listener, installed
		// first, uses once scrolling starts.
		setupRecentComic(rootView);
		showCoinPopups();
		showNoticePopup(rootView);
		setupFloatingBanner(rootView);
		// Popups follow the notice and coin dialogs, and requestAgain decides whether popups are
		// shown at all.
		showPopupBanners(requestAgain);
		applyFreeCoin();
		setupTagSearchView(rootView);
		hideOverlay();
	}



	private void setupSinbak(View view) {
		// Builds a paged grid of new comics, one NewWebtoonGridFragment per inner list, with a dot
		// indicator and a "+N" count from getNewComicItemCount.
		sinbakComics = AppController.getInstance().getMainResponse().getData().getSinbakComics();
		sinbakLayout = (LinearLayout) view.findViewById(IdResources.layout_sinbak_webtoon_grid);
		if (sinbakComics == null || sinbakComics.size() == 0) {
			sinbakLayout.setVisibility(View.GONE);
			return;
		} else {
			sinbakLayout.setVisibility(View.VISIBLE);
		}

		sinbakIndicator = (TextView) view.findViewById(IdResources.indicator_sinbak_webtoon);
		sinbakIndicator.setText("+" + AppController.getInstance().getMainResponse().getData().getNewComicItemCount());
		sinbakIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenewalComicGridActivity.start(
						mainActivity,
						mainActivity.getResources().getString(R.string.renewal_main_new_webtoon),
						100,
						""
				);
			}
		});

		sinbakPager = (LoopFragmentViewPager) view.findViewById(IdResources.sinbak_pager);
		sinbakPager.setOffscreenPageLimit(3);
		List<NewWebtoonGridFragment> fragments1 = new ArrayList<>();
		for (ArrayList<ComicItemVO> comicItems : sinbakComics) {
			NewWebtoonGridFragment fragment = NewWebtoonGridFragment.create(comicItems, mainActivity, mainActivity.getResources().getString(R.string.tab_home));
			// Every page fragment gets the host activity's intent extras as its arguments.
			Bundle args = mainActivity.getIntent().getExtras();
			fragment.setArguments(args);
			fragments1.add(fragment);
		}
		// The adapter uses the activity's fragment manager, not this fragment's child manager, for
		// the page fragments.
		sinbakAdapter = new BannerPagerAdapter2(mainActivity.getSupportFragmentManager(), fragments1);
		try {
			sinbakPager.setAdapter(sinbakAdapter);
		}catch (Exception e){
			// If attaching the adapter throws, the app is restarted through the activity instead
			// of showing a broken pager.
			mainActivity.restartApp();
		}
			final CircleAnimIndicator circleIndicator1 = (CircleAnimIndicator) view.findViewById(IdResources.sinbak_indicator);
			circleIndicator1.removeAllViews();
			circleIndicator1.setItemMargin(6);
			circleIndicator1.setCircleSize(1);
			circleIndicator1.setAnimDuration(150);
			// One dot per page, using the gray background and pink fill drawables; removeAllViews
			// first clears dots left from an earlier render.
			circleIndicator1.setup(sinbakComics.size(), R.drawable.indicator_gray_back_circle, R.drawable.indicator_pink_fill_circle);
			sinbakPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int position) {
					// As with the top banner, horizontal paging stops the parents from
					// intercepting the gesture.
					sinbakPager.getParent().requestDisallowInterceptTouchEvent(true);
				}

				@Override
				public void onPageSelected(int position) {
					// The selected dot comes from getIndicatorPosition rather than the raw
					// position argument, matching the looping pager's page mapping.
					circleIndicator1.selectItem(sinbakPager.getIndicatorPosition());
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}
			});

	}

}
