/*
 * Shows one paged episode in a ViewPager, with a seek bar, a page counter, and a toolbar and
 * bottom control bar that slide in and out when the page image is tapped. onCreate binds the views
 * and listeners. loadViewerData then fetches the episode, settles the rental state and hands the
 * page list to setupPages and bindEpisodeInfo. The pager index, the seek bar progress and the
 * 1-based currentPageNumber are kept in step through onPageSelected and the seek bar listener,
 * with the mapping reversed for right-to-left books. Moving to another episode never reuses this
 * screen: swiping past either end, the prev/next buttons and payment results all go through
 * restartViewer, which opens a fresh instance and finishes this one.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.adapter.TextFragmentPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.PurchasePopups;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.ViewerPopup;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequester;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Implements the page fragments' listener, so taps on the page image and the side buttons inside a
 * page reach this activity.
 */
public class RenewalPublicationViewerActivity extends EpisodePurchaseActivity
        implements PublicationPageFragment.PageActionListener {
    private Activity activityRef;
    private ViewPager viewPager;
    private RelativeLayout toolbarLayout;
    private LinearLayout controlLayout;
    private ImageButton backButton;
    private RelativeLayout listPopLayout;
    private TextView comicNameView, episodeNameView, seekbarNumberText, purchaseButton, favoriteButton, changeViewerTextView;
    private ImageView toolbarListButton, connectedViewButton, changeVerticalViewerButton;

    private int totalPageCount = 0;
    /**
     * Counts idle scroll states seen while resting on the last page. It is reset when the last
     * page is selected, so a second idle there loads the next episode.
     */
    private int lastPageRepeatCount;
    /**
     * controlsVisible mirrors whether the toolbar and control bar are shown. rightToLeft selects
     * the reversed page order; it is first read from the intent and then replaced by the server's
     * direction in setupPages.
     */
    private boolean controlsVisible, rightToLeft;
    /**
     * Scroll state from the previous onPageScrollStateChanged call, used to tell a drag that went
     * straight back to idle.
     */
    private int previousScrollState;
    /**
     * The 1-based reading page shown in the counter, recomputed from the seek bar progress. Page 1
     * is the first page read in either direction.
     */
    private int currentPageNumber;
    private boolean rentEpisode; // 렌탈 에피소드인지 판별
    private boolean rentComic; // 렌탈 작품인지 판별
    /**
     * Payload from the latest parsed response. It stays null until loadViewerData has one and is
     * read by setupPages, bindEpisodeInfo and the purchase popup.
     */
    private ViewerResponseVO.ViewerVO viewerInfo;

    private LinearLayout toolbarItemLayout;
    private LinearLayout nextLayout;

    private TextFragmentPagerAdapter pagerAdapter;

    /**
     * Shows the viewer guide only while the "guide_view_01" config flag reads false. The flag is
     * not changed here.
     */
    private void showGuideIfNeeded() {
        boolean published = ConfigStore.getInstance().getBool("guide_view_01");
        if (!published) {
            showViewerGuide(this);
        }
    }

    /**
     * Starts with the controls hidden and no pages. previousScrollState begins as dragging, so a
     * first reported idle state on page 1 is treated as following a drag.
     */
    public RenewalPublicationViewerActivity() {
        activityRef = this;
        totalPageCount = 0;
        controlsVisible = false;
        lastPageRepeatCount = 0;
        previousScrollState = ViewPager.SCROLL_STATE_DRAGGING;
        currentPageNumber = 0;
        rentEpisode=false;
    }

    /**
     * Slide animations loaded once in initAnimations and reused for every show/hide toggle.
     */
    private Animation toolbarMoveDownAnim, toolbarMoveUpAnim, controlMoveDownAnim, controlMoveUpAnim;

    /**
     * Ties clickability to the animations. The two showing animations make the controls clickable
     * as they start, and the two hiding ones make them unclickable only when they end.
     */
    private void initAnimations() {
        toolbarMoveDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_down);
        toolbarMoveUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_up);
        controlMoveDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_down);
        controlMoveUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_up);

        toolbarMoveDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setControlsClickable(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        toolbarMoveUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setControlsClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        controlMoveDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setControlsClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        controlMoveUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setControlsClickable(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Creates the adapter and the pager listeners. Seven pages are kept off screen on each side,
     * so neighbouring page fragments stay alive while paging.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(IdResources.publication_pager_renewal);
        pagerAdapter = new TextFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(7);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                Log.d("onPageSelected", String.valueOf(position));

                // setProgress runs first so that the seek bar listener recomputes
                // currentPageNumber from the new index before the checks below. Left to right,
                // index 4 gives progress 4 and page 5.
                seekBar.setProgress(viewPager.getCurrentItem());
                // requestEpisodeComplete is called every time the last reading page is selected,
                // not just the first time.
                if (currentPageNumber == totalPageCount) {
                    requestEpisodeComplete();
                }

                // Clearing the counter on arrival means the idle that ends this same scroll only
                // arms the next-episode load; it does not fire it.
                if (isLastPage()) {
                    lastPageRepeatCount = 0;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("state", String.valueOf(state));
                Log.d("currentPage", String.valueOf(currentPageNumber));
                Log.d("preState", String.valueOf(previousScrollState));
                // A drag that returns to idle on page 1 without settling means the reader pulled
                // against the start, and the previous episode is loaded.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && isFirstPage()
                        && previousScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    loadPreviousEpisode();
                }

                // This check comes before the increment below. With 10 pages, the idle after
                // reaching page 10 finds the count at 0 and raises it to 1. The next idle there
                // finds 1 and loads the next episode.
                if (state == ViewPager.SCROLL_STATE_IDLE && isLastPage() && lastPageRepeatCount > 0) {
                    loadNextEpisode();
                }

                if (state == ViewPager.SCROLL_STATE_IDLE && isLastPage()) {
                    lastPageRepeatCount++;
                }

                // Saved last, so the first-page check above compares against the state before this
                // one.
                previousScrollState = state;
            }
        });
    }

    /**
     * Both page checks use the reading page number rather than the pager index, so they hold in
     * either direction.
     */
    private boolean isFirstPage() {
        return currentPageNumber == 1;
    }

    private boolean isLastPage() {
        return currentPageNumber == totalPageCount;
    }

    /**
     * Moves one pager index forward. Because progress follows the pager index, this means higher
     * page numbers left to right and lower ones right to left.
     */
    private void goToNextPage() {
        int nextPosition = seekBar.getProgress() + 1;
        int t = seekBar.getProgress()-1;
        if (t == totalPageCount) {
            return;
        }
        viewPager.setCurrentItem(nextPosition);
    }

    /**
     * Moves one pager index back and stops at index 0. In right-to-left order index 0 holds the
     * last reading page, so this button then advances the reading.
     */
    private void goToPreviousPage() {
        int previousPosition = seekBar.getProgress() - 1;
        if ((seekBar.getProgress()-1) < 0) {
            return;
        }
        viewPager.setCurrentItem(previousPosition);
    }

    /**
     * Replaces this viewer with a new instance for another episode. FLAG_ACTIVITY_FORWARD_RESULT
     * hands this screen's result target on to the new one. The zero transitions plus finish make
     * the swap look like an in-place reload. No "is_rent" or "right_to_left" extra is sent, so
     * both start at their defaults until the server response resets them.
     */
    public static void restartViewer(Activity activity, String comicId, String episodeId, String comicName, boolean hasChanged, boolean pushEnabled) {
        Intent intent = new Intent(activity, RenewalPublicationViewerActivity.class);
        intent.putExtra(EXTRA_KEY_IS_PUBLICATION_COMIC, true);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", hasChanged);
        intent.putExtra("comic_push", pushEnabled);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Asks the server for the episode after the current one and, on success, restarts the viewer
     * with the id it returns. The progress toast covers the request and is hidden on both
     * outcomes.
     */
    private void loadNextEpisode() {
        showToastMessage(R.layout.progress_content, getActivity().getString(R.string.renewal_data_loading_message), this);
        // The stored auto-connect flag is read only for logged-in users; logged-out requests
        // always send "F".
        String nonActivateSmartAuto = (AppController.getUserData().isLogin()) ? PurchasePopups.getAutoConnectedFlag(comicId) : "F";
        PurchasePopups.requestNextEpisode(comicId, episodeId, nonActivateSmartAuto, rentEpisode, new PurchasePopups.PurchaseResultCallback() {
            @Override
            public void onSuccess(String episodeId, String code, String message) {
                hideToastMessage();
                setChanged(true);
                // episodeId here is the callback parameter, the episode to open, and it shadows
                // the current episode field.
                restartViewer(getActivity(), comicId, episodeId, comicName, hasChanged, pushEnabled);
            }

            @Override
            public void onFailure(String code, String message) {
                hideToastMessage();
                // Login failures open a login dialog whose callbacks do nothing, so after logging
                // in the reader has to trigger the move again.
                if ("login".equals(code)) {
                    showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String code) {
                        }

                        @Override
                        public void onFailure(String code) {

                        }
                    });
                } else if (code.equals("login") || code.equals("401")) {
                    showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String code) {
                        }

                        @Override
                        public void onFailure(String code) {

                        }
                    });
                }else if (PurchasePopups.isPurchaseErrorCode(code)) {
                    // Purchase-related codes go to the shared payment handling, with
                    // episodeMoveListener passed as the callback whose onPurchase restarts this
                    // viewer. Any other code shows a toast mapped from the code.
                    handlePaymentResult(message, episodeMoveListener, rentEpisode, "F", false);
                } else {
                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(code), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirrors loadNextEpisode for the preceding episode. The only difference is that
     * "error_first_episode" ends silently, so pulling past page 1 of the first episode shows
     * nothing.
     */
    private void loadPreviousEpisode() {
        showToastMessage(R.layout.progress_content, getActivity().getString(R.string.renewal_data_loading_message), this);
        String nonActivateSmartAuto = (AppController.getUserData().isLogin()) ? PurchasePopups.getAutoConnectedFlag(comicId) : "F";
        PurchasePopups.requestPrevEpisode(comicId, episodeId, nonActivateSmartAuto, rentEpisode, new PurchasePopups.PurchaseResultCallback() {
            @Override
            public void onSuccess(String episodeId, String code, String message) {
                hideToastMessage();
                setChanged(true);
                restartViewer(getActivity(), comicId, episodeId, comicName, hasChanged, pushEnabled);
            }

            @Override
            public void onFailure(String code, String message) {
                hideToastMessage();
                if ("login".equals(code)) {
                    showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String code) {
                        }

                        @Override
                        public void onFailure(String code) {

                        }
                    });
                }else if (code.equals("login") || code.equals("401")) {
                    showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String code) {
                        }

                        @Override
                        public void onFailure(String code) {

                        }
                    });
                }else if (PurchasePopups.isPurchaseErrorCode(code)) {
                    handlePaymentResult(message, episodeMoveListener, rentEpisode, "F", false);
                } else if("error_first_episode".equals(code)) {
                    return;
                } else {
                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(code), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shared by the prev and next buttons, and the network status dialog is shown before either
     * request. pageLayout gets this listener only when the episode has a previous one.
     */
    private View.OnClickListener prevNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PurchasePopups.showNetworkStatusDialog(getActivity());

            if (view == pageLayout) {
                loadPreviousEpisode();
            } else if (view == nextLayout) {
                loadNextEpisode();
            }
        }
    };

    /**
     * Switches visibility at once, without animation. animateControls calls this right after
     * starting the slide animations.
     */
    private void setControlsVisible(boolean visible) {
        toolbarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        controlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Covers the tappable controls of the toolbar and the bottom bar, and is driven by the
     * animation listeners.
     */
    private void setControlsClickable(boolean clickable) {

        toolbarLayout.setClickable(clickable);
        controlLayout.setClickable(clickable);
        toolbarLayout.setClickable(clickable);
        connectedViewButton.setClickable(clickable);
        toolbarListButton.setClickable(clickable);
        purchaseButton.setClickable(clickable);
        favoriteButton.setClickable(clickable);
        seekBar.setClickable(clickable);
        pageLayout.setClickable(clickable);
        nextLayout.setClickable(clickable);
        commentButton.setClickable(clickable);
        changePublicationViewerLayout.setClickable(clickable);
    }

    /**
     * Does nothing when the requested state already holds, so repeated calls do not restart a
     * running animation. Hiding also closes the episode list popup.
     */
    private void animateControls(boolean show) {
        if (show && !controlsVisible) {
            controlsVisible = true;
            toolbarLayout.clearAnimation();
            controlLayout.clearAnimation();
            toolbarLayout.startAnimation(toolbarMoveDownAnim);
            controlLayout.startAnimation(controlMoveUpAnim);
        } else if (!show && controlsVisible) {
            controlsVisible = false;
            toolbarLayout.clearAnimation();
            controlLayout.clearAnimation();
            listPopLayout.setVisibility(View.GONE);
            toolbarLayout.startAnimation(toolbarMoveUpAnim);
            controlLayout.startAnimation(controlMoveDownAnim);
        }
        setControlsVisible(controlsVisible);
    }

    /**
     * The format resource takes the current page and then the total, both as strings, for example
     * 3 and 12.
     */
    private void updatePageText(int current, int total) {
        String pageString = String.format(getActivity().getResources().getString(R.string.renewal_viewer_seekbar_number_text), String.valueOf(current), String.valueOf(total));
        seekbarNumberText.setText(pageString);
    }

    /**
     * Rebuilds the pages and the seek bar from a fresh payload. Right to left, the passed list is
     * reversed in place, so pager index 0 holds the last page, and the pager and seek bar start at
     * the far end. With 12 pages the progress is 11, which the seek bar listener maps to page 12 -
     * 11 = 1.
     */
    private void setupPages(ArrayList<String> images) {
        rightToLeft = viewerInfo.getPublishViewerDirection().equals("R");

        totalPageCount = viewerInfo.getImages().size() + (pagerAdapter.getCopyrightEnabled() ? 1 : 0);
        // The scroll direction hint is shown now, and its layout is hidden two seconds later.
        uiHandler.postDelayed(hideScrollInfoTask, 2000);
        // The hint image's selected state marks left-to-right reading.
        scrollInfoImage.setSelected(!rightToLeft);
        scrollInfoImage.setVisibility(View.VISIBLE);

        if (rightToLeft == false) {
            pagerAdapter.clear();
            pagerAdapter.setTexts(images, rightToLeft);
            viewPager.setCurrentItem(0, false);
            seekBar.setMax(totalPageCount - 1);
            seekBar.setProgress(0);
        } else {
            Collections.reverse(images);
            pagerAdapter.clear();
            pagerAdapter.setTexts(images, rightToLeft);
            viewPager.setCurrentItem(images.size(), false);
            seekBar.setMax(totalPageCount - 1);
            seekBar.setProgress(totalPageCount - 1);
        }

        // Both directions open on reading page 1, also when setProgress fired no change callback.
        currentPageNumber = 1;
        updatePageText(1, totalPageCount);
    }

    /**
     * Updates only the button after a coin purchase succeeds; the payload is not reloaded.
     */
    private void markPurchased() {
        purchaseButton.setSelected(true);
        purchaseButton.setText("소장중");
    }

    /**
     * Extra that marks the viewer as the publication type; both start methods set it to true.
     */
    private final static String EXTRA_KEY_IS_PUBLICATION_COMIC = "is_publication_comic";

    /**
     * Sends the same extras as restartViewer except "comic_push", and leaves the caller running.
     * This is the way in from other screens.
     */
    public static void startViewer(Activity activity, String comicId, String episodeId, String comicName, boolean hasChanged) {
        Intent intent = new Intent(activity, RenewalPublicationViewerActivity.class);
        intent.putExtra(EXTRA_KEY_IS_PUBLICATION_COMIC, true);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("list_refresh", hasChanged);
        intent.putExtra("comic_name", comicName);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private RelativeLayout scrollInfoLayout;
    private ImageView scrollInfoImage;
    /**
     * Built with the default constructor, so it posts to the thread that constructs the activity.
     */
    private Handler uiHandler = new Handler();
    /**
     * Hides the whole scroll info layout, while setupPages only shows the image inside it.
     */
    private Runnable hideScrollInfoTask = new Runnable() {
        @Override
        public void run() {
            scrollInfoLayout.setVisibility(View.GONE);
        }
    };

    public void loadViewerData() {
        new ViewerRequester().requestEpisodeInfo(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                // A null response returns without hiding the loading state or closing the screen.
                if (response == null) {
                    return;
                }
                ViewerResponseVO vo = JsonMapper.parseObject(response.toString(), ViewerResponseVO.class);
                viewerInfo = vo.getViewerVO();

                if (viewerInfo != null) {
                    pagerAdapter.setCopyrightEnabled(viewerInfo.isCopyright());
                    episodeNameView.setText(viewerInfo.getEpisode() != null ? viewerInfo.getEpisode().getEpisodeTitle() : "");
                }

                // Any non-empty code is an error. "login" offers a login that reloads on success
                // and closes the viewer when dismissed. Any other code shows its mapped message in
                // a dialog whose button closes the viewer.
                if (vo.getCode() != null && !"".equals(vo.getCode())) {
                    if ("login".equals(vo.getCode())) {
                        showLoginDialog(
                                new BaseActivity.LoginCallback() {
                                    @Override
                                    public void onSuccess(String code) {
                                        loadViewerData();
                                    }

                                    @Override
                                    public void onFailure(String code) {
                                    }
                                },
                                new LoginDialog.DismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                },
                                AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")),
                                        comicId, episodeId));
                        return;
                    }

                    AppUtil.showCloseDialog(RenewalPublicationViewerActivity.this, getActivity().getString(PurchasePopups.errorMessageResId(vo.getCode())), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    return;
                }

                // Three rental cases: a non-rental comic sets neither flag, a rental comic whose
                // episode rent info reports rented sets both, and otherwise only rentComic is set.
                if (viewerInfo.getComic().isRentComic() == false) {
                    rentEpisode = false;
                    rentComic = false;

                } else if (viewerInfo.getEpisode().getRentInfoVO().isRent()) {
                    rentEpisode = true;
                    rentComic = true;
                } else {
                    rentEpisode = false;
                    rentComic = true;

                }

                // Expired payloads hide the episode list button.
                if (viewerInfo.isExpired()) {
                    toolbarListButton.setVisibility(View.GONE);
                }

                toolbarItemLayout.setVisibility(View.VISIBLE);

                // When the comic reports a purchased episode, rentEpisode is cleared whatever the
                // case above chose.
                if(viewerInfo.getComic().isPurchaseComicEpisode()){
                    rentEpisode = false;
                }

                setupPages(vo.getViewerVO().getImages());

                bindEpisodeInfo();

                // Loading is hidden only when the payload's status is true; otherwise the loading
                // state stays up.
                if (vo.isStatus()) {
                    hideLoading();
                }


            }
        }, String.valueOf(comicId), String.valueOf(episodeId));
    }

    /**
     * Copies payload state onto the toolbar controls, and runs after setupPages on each load.
     */
    private void bindEpisodeInfo() {
        // Auto-connect shows as on only for a logged-in user whose stored flag for this comic is
        // "T".
        if(AppController.getUserData().isLogin() && PurchasePopups.getAutoConnectedFlag(comicId).equals("T")){
            connectedViewButton.setSelected(true);
        }else{
            connectedViewButton.setSelected(false);
        }

        // The comic name view receives the episode subtitle, and the episode title set in
        // loadViewerData is written again.
        episodeNameView.setText(viewerInfo.getEpisode().getEpisodeTitle());
        comicNameView.setText(viewerInfo.getEpisode().getEpisodeSubtitle());

        // A selected purchase button means the episode is owned, and the purchase click branch
        // does nothing while it is selected.
        if (viewerInfo.getEpisode().isPurchase()) {
            purchaseButton.setSelected(true);
            purchaseButton.setText("소장중");

        }else {
            purchaseButton.setSelected(false);
            purchaseButton.setText("영구소장하기");
        }

        // The favorite button's selected state is what the click handler reads to choose between
        // "on" and "off".
        if (viewerInfo.getComic().isFavoriteComic()) {
            favoriteButton.setSelected(true);
            favoriteButton.setText("관심작품해제");
        } else {
            favoriteButton.setSelected(false);
            favoriteButton.setText("관심작품등록");
        }

        // The comment button's selected state gates opening the comment screen. The badge shows
        // the count only when comments are enabled.
        if (viewerInfo.isComment()) {
            commentButton.setSelected(true);
            commentCountBadge.setText(String.valueOf(viewerInfo.getCommentCount()));
            commentCountBadge.setVisibility(View.VISIBLE);
        } else {
            commentButton.setSelected(false);
            commentCountBadge.setVisibility(View.GONE);
        }

        // Without a previous episode the prev button keeps its default look and gets no click
        // listener here.
        if (viewerInfo.isHasPrevEpisode()) {
            prevImageView.setBackground(getResources().getDrawable(R.drawable.back_web));
            prevTextView.setTextColor(getResources().getColor(R.color.white));
            pageLayout.setOnClickListener(prevNextClickListener);
        }

        // The viewer switch is styled as on for publication-mode payloads and dimmed otherwise.
        if(viewerInfo.isPublishViewer()) {
            changeVerticalViewerButton.setSelected(true);
            changeViewerTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
        }else{
            changeVerticalViewerButton.setSelected(false);
            changeViewerTextView.setTextColor(getActivity().getResources().getColor(R.color.renewal_off_button_gray));
        }
    }

    /**
     * The left and right buttons from the page fragments move by pager index, not by reading page.
     */
    @Override
    public void onLeftButtonClick() {
        goToPreviousPage();
    }

    @Override
    public void onRightButtonClick() {
        goToNextPage();
    }

    /**
     * A tap on the page image toggles the toolbar and control bar.
     */
    @Override
    public void onImageClick() {
        if (controlsVisible) {
            animateControls(false);
        } else {
            animateControls(true);

        }
    }

    /**
     * Toggles auto-connected viewing for this comic, and logged-out users only get the login
     * dialog. Turning it off saves "F" at once. Turning it on needs a confirmation that back and
     * outside taps cannot dismiss, and only its positive button selects the button and saves "T".
     */
    private View.OnClickListener connectedViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v == connectedViewButton){
                if(!AppController.getUserData().isLogin()){
                    showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String code) {

                        }
                        @Override
                        public void onFailure(String code) {

                        }
                    });
                }else {
                    if (connectedViewButton.isSelected()) {
                        connectedViewButton.setSelected(false);
                        PurchasePopups.saveAutoConnectedView(comicId, connectedViewButton.isSelected() ? "T" : "F");
                    }else{

                        AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPublicationViewerActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.renewal_connected_comic_view_auto_title);
                        builder.setMessage(R.string.renewal_connected_comic_view_auto_message);
                        builder.setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        connectedViewButton.setSelected(true);
                                        PurchasePopups.saveAutoConnectedView(comicId, connectedViewButton.isSelected() ? "T" : "F");

                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        dialog.dismiss();
                                    }
                                });
                        builder.show();

                    }
                }
            }
        }
    };

    /**
     * Opens the comment screen only when comments are enabled. Switching viewers clears the
     * "pref_reminded_force_publication" setting, opens the vertical viewer on the same episode and
     * state, and finishes this one.
     */
    private View.OnClickListener commentAndPublicationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == commentButton) {
                if (commentButton.isSelected()) {
                    EpisodeCommentActivity.start(getActivity(), comicId, episodeId, comicName);
                }

            } else if (v == changePublicationViewerLayout) {
                ConfigStore.getInstance().putBoolean("pref_reminded_force_publication", false);
                RenewalVerticalViewerActivity.startViewer(getActivity(), comicId, episodeId, comicName, hasChanged, pushEnabled);
                finish();
            }

        }
    };

    /**
     * Handles the list, purchase and favorite toolbar buttons. The purchase and favorite branches
     * use the view's selected state as the current on/off value.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (v == toolbarListButton) {

                // The episode list popup toggles between shown and hidden.
                if (listPopLayout.getVisibility() == View.GONE) {
                    listPopLayout.setVisibility(View.VISIBLE);

                } else if (listPopLayout.getVisibility() == View.VISIBLE) {
                    listPopLayout.setVisibility(View.GONE);

                }

            } else if (v == purchaseButton) {
                Log.d("textviewPurchaseButton", "소장");
                // Only unowned episodes open the purchase flow. A logged-out user is sent to login
                // first, and a successful login reloads the payload so ownership is rechecked
                // before another tap.
                if (!v.isSelected()) {
                    if(!AppController.getUserData().isLogin()){
                        showLoginDialog(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String code) {
                                loadViewerData();
                                setChanged(true);
                            }

                            @Override
                            public void onFailure(String code) {

                            }
                        });
                    }
                    else {
                        final FragmentManager fm = getSupportFragmentManager();
                        // The tag must match the one used in show below. A second tap while the
                        // popup is attached would otherwise stack another copy.
                        if (fm.findFragmentByTag("viwer_episode_purchase") != null) { // 프래그먼트가 중복되어 쌓이지 않도록 체크
                            return;
                        }

                        // The popup's content is wired in onViewInflated, which receives its
                        // inflated content view. fm is final because the failure handler reuses it
                        // for the smart-auto popup.
                        purchaseDialog = ViewerPopup.newInstance(getActivity(), R.layout.viewer_popup_layout);
                        purchaseDialog.show(fm, "viwer_episode_purchase");
                        purchaseDialog.setListener(new ViewerPopup.ViewerPopupListener() {
                            @Override
                            public void onViewInflated(View contentView) {

                                LinearLayout pcl = (LinearLayout) contentView.findViewById(IdResources.popup_content);
                                TextView title = (TextView) contentView.findViewById(IdResources.content_title);
                                TextView okButton = (TextView) contentView.findViewById(IdResources.textview_popup_button);

                                ImageView closeButton = (ImageView) contentView.findViewById(IdResources.popup_close);
                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        purchaseDialog.dismiss();
                                    }
                                });

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The network status dialog comes first, then the coin
                                        // purchase for this episode.
                                        PurchasePopups.showNetworkStatusDialog(getActivity());

                                        PurchasePopups.purchaseEpisodeCoin(getActivity(), comicId, episodeId, new PurchasePopups.PurchaseResultCallback() {
                                            @Override
                                            public void onSuccess(String episodeId, String code, String message) {
                                                // Success marks the button as owned locally, logs
                                                // the purchase and sets the changed flag.
                                                purchaseDialog.dismiss();
                                                markPurchased();
                                                logPurchaseEvent("1.1 영구소장");
                                                setChanged(true);
                                            }

                                            @Override
                                            public void onFailure(String code, String message) {
                                                // Login errors open a login dialog with no
                                                // follow-up. Smart-auto errors close this popup and
                                                // open the smart-auto failure popup. Purchase errors
                                                // go to the shared payment handling. An empty code
                                                // with an empty message, or "error_first_episode",
                                                // ends silently. Anything else shows a toast. On
                                                // every path except the smart-auto one the purchase
                                                // popup stays open.
                                                if (code.equals("login") || code.equals("401")) {
                                                    showLoginDialog(new BaseActivity.LoginCallback() {
                                                        @Override
                                                        public void onSuccess(String code) {
                                                        }

                                                        @Override
                                                        public void onFailure(String code) {

                                                        }
                                                    });
                                                } else if (code.equals("error_non_activate_smart_auto")
                                                        || code.equals("error_already_non_activate_smart_auto")) {
                                                    purchaseDialog.dismiss();
                                                    PurchasePopups.showSmartAutoFailPopup(getActivity(), fm, code, message);
                                                } else if (PurchasePopups.isPurchaseErrorCode(code)) {
                                                    handlePaymentResult(message, episodeMoveListener, rentEpisode, "F", false);
                                                } else if(code.equals("") && message.equals("")){
                                                    return;
                                                }else if("error_first_episode".equals(code)){
                                                    return;
                                                }else {
                                                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(code), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                    }
                                });

                                // The title is the purchase format filled with the comic name and
                                // the episode title.
                                String titleString = getActivity().getResources().getString(R.string.renewal_viewer_purchase_text);

                                title.setText(String.format(titleString, comicName, viewerInfo.getEpisode().getEpisodeTitle()));

                                LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
                                // One purchase row is inflated without a parent and appended to
                                // the popup content. It shows the episode title and the
                                // getFreeCoin value followed by a coin suffix.
                                View purchaseRow = inflater.inflate(R.layout.renewal_purchase_row, null);

                                String rowTitle = String.format(getActivity().getResources().getString(R.string.renewal_viewer_episode_purchase_text), viewerInfo.getEpisode().getEpisodeTitle());
                                String rowCoin = viewerInfo.getEpisode().getFreeCoin() + "코인";
                                TextView rowTitleView = (TextView) purchaseRow.findViewById(IdResources.purchase_title);
                                TextView rowCoinView = (TextView) purchaseRow.findViewById(IdResources.purchase_coin);

                                rowTitleView.setText(rowTitle);
                                rowCoinView.setText(rowCoin);

                                pcl.addView(purchaseRow);
                            }
                        });
                    }
                }
            } else if (v == favoriteButton) {
                Log.d("textviewFavoriteButton", "관심");
                // Favorite requests send "on" when the button is not selected and "off" when it
                // is. Text, selected state and the changed flag are updated only in onSuccess, so
                // a failure leaves everything as it was.
                PurchasePopups.showNetworkStatusDialog(getActivity());
                if (!v.isSelected()) {
                    PurchasePopups.requestFavoriteToggle("on", comicId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onSuccess(String episodeId, String code, String message) {
                            v.setSelected(true);
                            TextView tv = (TextView) v;
                            tv.setText("관심작품해제");

                            setChanged(true);

                            Toast.makeText(activityRef, getResources().getString(R.string.favorite_comic_on), Toast.LENGTH_SHORT).show();

                            // Analytics records adding a favorite as an add-to-cart event, and the
                            // removal below as a remove-from-cart event.
                            AnalyticsLogger.logAddToCart(activityRef, comicName, comicId);
                        }

                        @Override
                        public void onFailure(String code, String message) {

                        }
                    });
                } else if (v.isSelected()) {
                    PurchasePopups.requestFavoriteToggle("off", comicId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onSuccess(String episodeId, String code, String message) {
                            v.setSelected(false);
                            TextView tv = (TextView) v;
                            tv.setText("관심작품등록");

                            setChanged(true);
                            Toast.makeText(activityRef, getResources().getString(R.string.favorite_comic_off), Toast.LENGTH_SHORT).show();

                            AnalyticsLogger.logRemoveFromCart(activityRef, comicName, comicId);
                        }

                        @Override
                        public void onFailure(String code, String message) {

                        }
                    });
                }


            }
        }
    };

    /**
     * Restarts the viewer on the given episode, passing this activity's own hasChanged field
     * instead of the hasChanged argument.
     */
    private EpisodePurchaseActivity.PurchaseCallback episodeMoveListener = new EpisodePurchaseActivity.PurchaseCallback() {
        @Override
        public void onPurchase(Activity activity, String comicId, String episodeId, String comicName, boolean hasChanged, boolean pushEnabled) {
            restartViewer(activity, comicId, episodeId, comicName, RenewalPublicationViewerActivity.this.hasChanged, pushEnabled);
        }
    };

    /**
     * Request code 1108 rechecks smart-auto payment whatever the result. Code 1111 with RESULT_OK
     * replays a tap on the next button, which starts the next-episode request again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1108) {
            checkSmartAutoPayment(this, getSupportFragmentManager());
        }
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            nextLayout.callOnClick();
        }
    }

    /**
     * Tells the caller whether to refresh. The result is RESULT_OK when hasChanged is set, either
     * by the launching intent or by setChanged(true) after a purchase, a favorite toggle or an
     * episode move, and RESULT_FIRST_USER otherwise.
     */
    @Override
    public void onBackPressed() {
        setResult(hasChanged ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_publication_viewer_renewal);
        setActivity(this);

        episodeListActivity = AppController.getInstance().getEpisodeListActivity();

        // When the "is_rent" and "right_to_left" extras are absent they fall back to false and
        // left to right. loadViewerData later overwrites both from the server.
        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeId = getIntent().getStringExtra("episode_id");
        hasChanged = getIntent().getBooleanExtra("list_refresh", false);
        pushEnabled = getIntent().getBooleanExtra("comic_push", false);
        rentEpisode = getIntent().getBooleanExtra("is_rent", false);

        comicNameView = (TextView) findViewById(IdResources.comic_name);
        episodeNameView = (TextView) findViewById(IdResources.episode_name);
        rightToLeft = "R".equals(getIntent().getStringExtra("right_to_left"));

        listPopLayout = (RelativeLayout) findViewById(IdResources.list_pop_layout);
        purchaseButton = (TextView) findViewById(IdResources.textview_purchase_button);
        favoriteButton = (TextView) findViewById(IdResources.textview_favorite_button);
        toolbarItemLayout = (LinearLayout) findViewById(IdResources.toolbar_item_layout);

        purchaseButton.setOnClickListener(toolbarClickListener);
        favoriteButton.setOnClickListener(toolbarClickListener);

        changeViewerTextView = (TextView) findViewById(IdResources.textview_change_viewer);

        connectedViewButton = (ImageView) findViewById(IdResources.comic_connected_view);
        connectedViewButton.setOnClickListener(connectedViewClickListener);

        toolbarLayout = (RelativeLayout) findViewById(IdResources.toolbar_layout);
        controlLayout = (LinearLayout) findViewById(IdResources.control_layout);
        // The controls begin hidden, which matches the initial controlsVisible value of false.
        toolbarLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);

        scrollInfoLayout = (RelativeLayout) findViewById(IdResources.show_scroll_info_layout);

        commentButton = (ImageView) findViewById(IdResources.viewer_comment_button);
        commentButton.setOnClickListener(commentAndPublicationClickListener);
        commentCountBadge = (TextView) findViewById(IdResources.comment_count_badge);

        prevImageView = (ImageView) findViewById(IdResources.prev_image);
        prevTextView = (TextView) findViewById(IdResources.prev_text);

        scrollInfoLayout = (RelativeLayout) findViewById(IdResources.show_scroll_info_layout);
        scrollInfoImage = (ImageView) findViewById(IdResources.imageview_scroll_info);
        scrollInfoImage.setVisibility(View.GONE);

        toolbarListButton = (ImageView) findViewById(IdResources.toolbar_list_button);
        toolbarListButton.setOnClickListener(toolbarClickListener);

        backButton = (ImageButton) findViewById(IdResources.back_button);
        viewPager = (ViewPager) findViewById(IdResources.publication_pager_renewal);
        pageLayout = (LinearLayout) findViewById(IdResources.prev_layout);
        nextLayout = (LinearLayout) findViewById(IdResources.next_layout);
        // Only the next button is wired here. The prev button waits for bindEpisodeInfo to learn
        // whether a previous episode exists.
        nextLayout.setOnClickListener(prevNextClickListener);

        changeVerticalViewerButton = (ImageView) findViewById(IdResources.change_vertical_viewer);
        changePublicationViewerLayout = (RelativeLayout) findViewById(IdResources.change_publication_viewer_layout);
        changePublicationViewerLayout.setOnClickListener(commentAndPublicationClickListener);
        changeVerticalViewerButton.setSelected(true);

        seekBar = (SeekBar) findViewById(IdResources.page_seekbar);
        seekbarNumberText = (TextView) findViewById(IdResources.textview_num_seekbar);

        // The animations and the pager must exist before loadViewerData, because its response
        // handler uses the adapter and the pager.
        initAnimations();
        initViewPager();
        loadViewerData();

        // Maps progress to the 1-based reading page. Left to right, progress 0 is page 1. Right to
        // left with 12 pages, progress 0 is page 12 and progress 11 is page 1. It also runs for
        // code-driven changes, which is how onPageSelected and setupPages update the counter.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!rightToLeft) {
                    currentPageNumber = progress + 1;
                } else {
                    currentPageNumber = totalPageCount - progress;
                }
                updatePageText(currentPageNumber, totalPageCount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the thumb moves the pager; while dragging, just the counter
                // changes.
                viewPager.setCurrentItem(seekBar.getProgress());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button is ignored while the controls are hidden.
                if (controlsVisible == false) return;
                onBackPressed();
            }
        });

        showGuideIfNeeded();
    }

    /**
     * Views bound in onCreate and styled by bindEpisodeInfo.
     */
    private ImageView commentButton, prevImageView;
    private TextView commentCountBadge, prevTextView;
    private RelativeLayout changePublicationViewerLayout;

}
