/*
 * Shows one episode as horizontally swiped pages of text lines and images. onCreate reads the
 * intent extras and the stored reader settings, then loadViewerData fetches the episode and
 * updateTextLayout waits for a layout pass. TextPaginator then splits each text block, and
 * buildPages packs the resulting lines and images into page layouts for the ViewPager. Each
 * reader-setting change (font size, font, line spacing, background, night mode, volume-key paging,
 * brightness) is stored in ConfigStore, and most of them re-run pagination or page building.
 * Settling past the first or last page calls loadPrevEpisode or loadNextEpisode, which reopen this
 * activity for another episode, and finish stores the current page per comic and episode so
 * onCreate can restore it.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.FontIds;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.dialog.RenewalSequenceInfoDialog;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.findpassword.LoginDialog;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.viewer.adapter.HorizontalViewerPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NovelInfoVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.paging.TextPaginator;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.PurchasePopups;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.ViewerPopup;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequester;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Viewer activity for paged text episodes; purchase, login and payment helpers such as
 * handlePaymentResult, showLoginDialog and checkSmartAutoPayment come from EpisodePurchaseActivity
 * and BaseActivity.
 */
public class RenewalHorizontalTextViewerActivity extends EpisodePurchaseActivity {

    private TextView contentTextView;
    private HorizontalViewerPagerAdapter pageAdapter;
    private ViewPager viewPager;
    private RelativeLayout toolbarLayout;
    private RelativeLayout listPopLayout;
    private TextPaginator textPager;
    /**
     * Set to true on the failure paths of episode navigation and coin purchase.
     */
    private boolean episodeChanged;
    /**
     * Starts true so that the toggleControls call in onCreate flips it to false, which means the
     * toolbar and controls start hidden and slide out.
     */
    private boolean toolbarVisible = true;
    /**
     * Number of pages built by buildPages; stays 0 until the first build finishes, so isLastPage
     * compares against -1 before then.
     */
    private int pageCount = 0;
    /**
     * Parsed viewer payload for the current episode; null until loadViewerData succeeds, and the
     * page-move buttons and pagination check for that.
     */
    private ViewerResponseVO.ViewerVO viewerVo;
    private ImageView commentButton;
    private TextView commentCountText;
    private ImageView prevImage;
    private TextView prevText;
    private TextView episodeNameText;
    private TextView comicNameText;
    private ImageView settingButton;
    private LinearLayout controlLayout;
    private RelativeLayout scrollInfoLayout;
    private RelativeLayout blackCircle;
    private RelativeLayout darkCircle;
    private RelativeLayout whiteCircle;
    private RelativeLayout grayCircle;
    private RelativeLayout greenCircle;
    private ImageView whiteBorder;
    private ImageView grayBorder;
    private ImageView greenBorder;
    private ImageView darkBorder;
    private ImageView blackBorder;
    private ImageView resetButton;
    private TextView favoriteButton;
    private TextView likeButton;
    private RadioButton nightModeOnButton;
    private RadioButton nightModeOffButton;
    private RadioGroup nightModeGroup;
    private TextView bonGodicText;
    private TextView freeGodicText;
    private TextView freeMyoungjoText;
    private SeekBar brightnessSeekBar;
    private LinearLayout volumeLayout;
    private LinearLayout nightModeLayout;
    private ImageView volumeButton;
    private TextView purchaseButton;
    private ImageView verticalViewerButton;
    private ImageView sequenceButton;
    private RelativeLayout verticalModeLayout;
    private ImageView listButton;
    private ImageView textSizeDownButton;
    private ImageView textSizeUpButton;
    private ImageView spacingUpButton;
    private ImageView spacingDownButton;
    private TextView seekBarNumText;
    private TextView changeViewerText;
    private LinearLayout controllerLayout;
    /**
     * Created during activity construction on the main thread, so postDelayed runnables such as
     * hideScrollInfoRunnable run on the UI thread.
     */
    private Handler handler = new Handler();
    private Animation toolbarMoveDown;
    private Animation toolbarMoveUp;
    private Animation controlMoveDown;
    private Animation controlMoveUp;
    /**
     * Counts how many times scrolling settled while on the last page; the next episode loads only
     * on the second settle. Example: onPageSelected reaches the last page and resets this to 0,
     * the settle then finds 0 and raises it to 1, and a further swipe that settles again finds 1
     * and calls loadNextEpisode.
     */
    private int pageEndCount = 0;
    /**
     * Last ViewPager scroll state (0 idle, 1 dragging, 2 settling). It starts at 1 so that a
     * settle on page 0 right after a drag opens the previous episode, while a settle coming from
     * an animated page change (state 2) does not.
     */
    private int previousState = 1;
    private LinearLayout prevLayout;
    private LinearLayout nextLayout;
    private ViewerRequester viewerRequest;
    /**
     * Whether the episode is viewed as a rental; taken from the intent and then recomputed from
     * the server response in loadViewerData.
     */
    private boolean rent = false;
    private BackGroundColor backgroundColor = BackGroundColor.WHITE;
    /**
     * Alias of this for the anonymous listeners and runnables below.
     */
    private RenewalHorizontalTextViewerActivity self = this;
    /**
     * Extra vertical gap between text lines in pixels; it is compared with dpToPx results and
     * changed in 6dp steps from the settings panel.
     */
    private int lineSpacing = 20;
    private FontType fontType = FontType.BON_GODIC;
    private Boolean nightMode = Boolean.FALSE;
    private boolean volumeMode = false;
    private ArrayList<NoveViewerVO> viewerItems;
    /**
     * Zero-based index of the visible page; it is restored in onCreate and saved in finish.
     */
    private int currentPage = 0;
    /**
     * When true the free flag sent with previous/next episode requests is "F" whatever the
     * auto-connect setting is; set from the rental info in loadViewerData.
     */
    private boolean rentUsable = false;
    private RequestManager glideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_horizontal_text_viewer_renewal);

        glideManager = Glide.with(this);

        setActivity(this);

        // These extras are the ones written by startViewerActivity; comic_id and episode_id also
        // build the ConfigStore key for the saved page.
        episodeListActivity = AppController.getInstance().getEpisodeListActivity();
        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeId = getIntent().getStringExtra("episode_id");
        hasChanged = getIntent().getBooleanExtra("list_refresh", false);
        pushEnabled = getIntent().getBooleanExtra("comic_push", false);
        rent = getIntent().getBooleanExtra("is_rent", false);

        // The page index extra is 1-based, and 0 means none was given. Example: an extra of 5
        // opens at currentPage 4.
        if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
            currentPage = getIntent().getIntExtra("textviewer_page_index", 0) - 1;
        } else {
            // The stored index is already zero-based because finish writes currentPage directly.
            // It is then reset to 0, so the saved position is consumed once and finish writes a
            // fresh one later.
            if (ConfigStore.getInstance().getIntOrDefault("textviewer_last_index" + comicId + episodeId, 0) != 0) {
                currentPage = ConfigStore.getInstance().getIntOrDefault("textviewer_last_index" + comicId + episodeId, 0);
            }
            ConfigStore.getInstance().putInt("textviewer_last_index" + comicId + episodeId, 0);
        }


        toolbarLayout = findViewById(IdResources.toolbar_layout);
        listPopLayout = findViewById(IdResources.list_pop_layout);
        scrollInfoLayout = findViewById(IdResources.show_scroll_info_layout);
        scrollInfoLayout.setVisibility(View.GONE);

        commentButton = findViewById(IdResources.viewer_comment_button);
        commentButton.setOnClickListener(toolbarClickListener);
        sequenceButton = findViewById(IdResources.comic_connected_view);
        sequenceButton.setOnClickListener(controlClickListener);
        settingButton = findViewById(IdResources.iv_setting_button);
        settingButton.setOnClickListener(controlClickListener);
        listButton = findViewById(IdResources.toolbar_list_button);
        listButton.setOnClickListener(toolbarButtonClickListener);
        commentCountText = findViewById(IdResources.comment_count_badge);
        prevImage = findViewById(IdResources.prev_image);
        prevText = findViewById(IdResources.prev_text);
        episodeNameText = findViewById(IdResources.episode_name);
        comicNameText = findViewById(IdResources.comic_name);

        controlLayout = findViewById(IdResources.control_layout);
        controlLayout.setOnClickListener(controlClickListener);
        controllerLayout = findViewById(IdResources.layout_controller);
        controllerLayout.setOnClickListener(controlClickListener);


        textSizeDownButton = findViewById(IdResources.iv_text_size_down);
        textSizeUpButton = findViewById(IdResources.iv_text_size_up);
        textSizeDownButton.setOnClickListener(controlClickListener);
        textSizeUpButton.setOnClickListener(controlClickListener);
        spacingUpButton = findViewById(IdResources.iv_text_span_up);
        spacingDownButton = findViewById(IdResources.iv_text_span_down);
        spacingUpButton.setOnClickListener(controlClickListener);
        spacingDownButton.setOnClickListener(controlClickListener);

        nightModeLayout = findViewById(IdResources.layout_night_mode);
        whiteCircle = findViewById(IdResources.rl_white_circle);
        greenCircle = findViewById(IdResources.rl_green_circle);
        grayCircle = findViewById(IdResources.rl_gray_circle);
        darkCircle = findViewById(IdResources.rl_dark_circle);
        blackCircle = findViewById(IdResources.rl_black_circle);
        whiteBorder = findViewById(IdResources.iv_back_border_white);
        grayBorder = findViewById(IdResources.iv_back_border_gray);
        greenBorder = findViewById(IdResources.iv_back_border_green);
        darkBorder = findViewById(IdResources.iv_back_border_dark);
        blackBorder = findViewById(IdResources.iv_back_border_black);

        resetButton = findViewById(IdResources.iv_reset_setting);
        nightModeGroup = findViewById(IdResources.radio_night_mode);
        nightModeOnButton = findViewById(IdResources.night_mode_on);
        nightModeOffButton = findViewById(IdResources.night_mode_off);
        bonGodicText = findViewById(IdResources.textview_bon_godic);
        freeGodicText = findViewById(IdResources.textview_free_godic);
        freeMyoungjoText = findViewById(IdResources.textview_free_myoungjo);
        brightnessSeekBar = findViewById(IdResources.bright_seekbar);
        volumeLayout = findViewById(IdResources.layout_volume);
        volumeButton = findViewById(IdResources.iv_volume_horiz_button);
        volumeLayout.setOnClickListener(controlClickListener);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Brightness setup runs before the change listener is attached, so these initial
        // setProgress calls neither store a value nor touch the window.
        brightnessSeekBar.setProgress((int) params.screenBrightness);
        // 디폴트 값을 80을 집어넣을것.
        brightnessSeekBar.setProgress(80);
        // -1 marks that no brightness was ever saved; otherwise the saved value is applied to both
        // the window and the seek bar.
        if (-1 != ConfigStore.getInstance().getIntOrDefault("textviewer_bright_index", -1)) {
            setScreenBrightness(ConfigStore.getInstance().getIntOrDefault("textviewer_bright_index", 80));
            brightnessSeekBar.setProgress(ConfigStore.getInstance().getIntOrDefault("textviewer_bright_index", 80));
        }
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move of the seek bar is stored and applied at once through
                // setScreenBrightness, which clamps the value.
                ConfigStore.getInstance().putInt("textviewer_bright_index", progress);
                setScreenBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bonGodicText.setOnClickListener(controlClickListener);
        freeGodicText.setOnClickListener(controlClickListener);
        freeMyoungjoText.setOnClickListener(controlClickListener);
        nightModeOnButton.setOnClickListener(controlClickListener);
        nightModeOffButton.setOnClickListener(controlClickListener);
        whiteCircle.setOnClickListener(controlClickListener);
        greenCircle.setOnClickListener(controlClickListener);
        grayCircle.setOnClickListener(controlClickListener);
        darkCircle.setOnClickListener(controlClickListener);
        blackCircle.setOnClickListener(controlClickListener);
        resetButton.setOnClickListener(controlClickListener);

        prevLayout = findViewById(IdResources.prev_layout);
        nextLayout = findViewById(IdResources.next_layout);

        // The animations must exist before toggleControls starts them; because toolbarVisible
        // starts true, this first toggle slides the toolbar and control bar out.
        initAnimations();
        toggleControls();

        loadingLayout = findViewById(IdResources.progress_layout);

        verticalViewerButton = findViewById(IdResources.change_vertical_viewer);
        changeViewerText = findViewById(IdResources.textview_change_viewer);
        verticalModeLayout = findViewById(IdResources.change_publication_viewer_layout);
        verticalModeLayout.setOnClickListener(toolbarClickListener);

        purchaseButton = findViewById(IdResources.textview_purchase_button);
        favoriteButton = findViewById(IdResources.textview_favorite_button);
        likeButton = findViewById(IdResources.textview_like_episode_button);
        purchaseButton.setOnClickListener(toolbarButtonClickListener);
        favoriteButton.setOnClickListener(toolbarButtonClickListener);
        likeButton.setOnClickListener(toolbarButtonClickListener);
        contentTextView = (TextView) findViewById(IdResources.tv_textview);
        Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
        contentTextView.setTypeface(typeface);
        viewPager = (ViewPager) findViewById(IdResources.viwepager_text_viewer);

        // The adapter gets its page layouts later from buildPages through setItems.
        pageAdapter = new HorizontalViewerPagerAdapter(this, getLayoutInflater());

        viewPager.setAdapter(pageAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Uses only idle transitions (state 0) to decide about leaving the episode; the logged
            // values help trace the three-state sequence.
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("state", String.valueOf(state));
                Log.d("currentPage", String.valueOf(currentPage));
                Log.d("preState", String.valueOf(previousState));
                // Settling on the first page straight after a drag means the reader swiped back
                // past page 0.
                if (state == 0 && isFirstPage() && previousState == 1) {
                    loadPrevEpisode();
                }
                // Checked before the increment below, so the first settle on the last page only
                // arms the counter and the second one loads the next episode.
                if (state == 0 && isLastPage() && pageEndCount > 0) {
                    loadNextEpisode();
                }
                if (state == 0 && isLastPage()) {
                    pageEndCount++;
                }
                previousState = state;
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the page seek bar in step with swipes; its listener also updates
                // currentPage and the page label.
                seekBar.setProgress(viewPager.getCurrentItem());
                currentPage = position;
                // Reaching the last page reports the episode as completed.
                if (currentPage == pageCount - 1) {
                    requestEpisodeComplete();
                }
                // Entering the last page by selection clears the counter so that another settle is
                // needed before the next episode loads.
                if (isLastPage()) {
                    pageEndCount = 0;
                }
            }
        });

        // Needs the views found above, such as volumeButton, nightModeLayout, the theme circles
        // and contentTextView, because it paints their state from stored settings.
        applyViewerSettings();
        seekBar = (SeekBar) findViewById(IdResources.page_seekbar);
        seekBarNumText = (TextView) findViewById(IdResources.textview_num_seekbar);

        checkSmartAutoPayment(self, getSupportFragmentManager());


        // The back area acts only while the toolbar is shown; taps while it is hidden are ignored.
        LinearLayout controlClick = findViewById(IdResources.back_touch_layout);
        controlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!toolbarVisible) {
                    return;
                }
                onBackPressed();
            }
        });

        // Fetches the episode asynchronously; pages appear only after the response and a layout
        // pass.
        loadViewerData();


        // Progress changes, including those set from onPageSelected and buildPages, only update
        // currentPage and the 1-based label. The pager itself jumps only when a touch on the bar
        // starts or stops.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                currentPage = i;
                updatePageNumber(i + 1, pageCount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                try {
                    viewPager.setCurrentItem(currentPage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    viewPager.setCurrentItem(currentPage);
                } catch (Exception e) {

                }
            }
        });
        showGuideIfNeeded();
    }

    /**
     * Applies stored settings at startup. The font size falls back to the text view's current size
     * in pixels, line spacing to 20 and background to white, and each flag falls back to false.
     */
    private void applyViewerSettings() {
        float size = ConfigStore.getInstance().getFloat("textviewer_font_size", contentTextView.getTextSize());
        int fontType = ConfigStore.getInstance().getIntOrDefault("textviewer_font_type", FontType.BON_GODIC.value);
        int lineSpacing = ConfigStore.getInstance().getIntOrDefault("textviewer_font_spacing", 20);
        int backGroundColor = ConfigStore.getInstance().getIntOrDefault("textviewer_back_color", BackGroundColor.WHITE.value);
        boolean volumeMode = ConfigStore.getInstance().getFlag("textviewer_volume_mode", false);
        nightMode = ConfigStore.getInstance().getFlag("textviewer_night_mode", false);
        this.volumeMode = volumeMode;
        volumeButton.setBackgroundResource(this.volumeMode ? R.drawable.volume_horiz_on
                : R.drawable.volume_horiz_off);
        // fromValue returns null for an unknown stored number; applyBackgroundColor then matches
        // no branch and leaves every border gray.
        this.backgroundColor = BackGroundColor.fromValue(backGroundColor);
        applyBackgroundColor(self, this.backgroundColor);
        this.lineSpacing = lineSpacing;
        // The size is stored in pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        nightModeLayout.setVisibility(nightMode ? View.VISIBLE : View.GONE);
        updateThemeSelection(self, nightMode ? nightModeOnButton : nightModeOffButton);
        updateTextSizeButtons();

        // Any stored number other than 0 or 1 falls into the else branch and uses the third font.
        if (FontType.BON_GODIC == FontType.fromValue(fontType)) {
            this.fontType = FontType.BON_GODIC;
            Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
            contentTextView.setTypeface(typeface);
        } else if (FontType.FREE_GODIC == FontType.fromValue(fontType)) {
            this.fontType = FontType.FREE_GODIC;
            Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_gothic);
            contentTextView.setTypeface(typeface);
        } else {
            this.fontType = FontType.FREE_MYOUNGJO;
            Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_myeongjo);
            contentTextView.setTypeface(typeface);
        }

        applyFontType(self, FontType.fromValue(fontType));
    }

    /**
     * Re-paginates the episode text for the current font, size and spacing; it does nothing until
     * a text-viewer payload is loaded.
     */
    private void updateTextLayout(RenewalHorizontalTextViewerActivity activity) {
        if (viewerVo == null || !viewerVo.getEpisode().isTextViewer()) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentTextView.getLayoutParams();

        int topMargin = 0;

        // With the first font, 2dp is taken off both margins.
        if (FontType.BON_GODIC == fontType) {
            topMargin = AppUtil.dpToPx(activity, 2);
        }

        // Half the line spacing goes above and half below the measuring text view. Example:
        // lineSpacing 20 and 2dp at density 3 (6px) give margins of 4px each.
        layoutParams.bottomMargin = (lineSpacing / 2) - topMargin;
        layoutParams.topMargin = (lineSpacing / 2) - topMargin;
        contentTextView.setLayoutParams(layoutParams);

        // Pagination needs the text view's measured width and height after the margin change, so
        // it waits for the next global layout pass.
        contentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so each updateTextLayout call paginates once.
                contentTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Rebuilt from scratch each time, so earlier pages from a previous font or size
                // are discarded.
                viewerItems = new ArrayList<>();
                NoveViewerVO noveViewerVO;
                for (int i = 0; i < viewerVo.getEpisode().getNovelInfoVO().size(); i++) {
                    if (((NovelInfoVO) viewerVo.getEpisode().getNovelInfoVO().get(i)).isTextType()) {
                        //텍스트 타입
                        String replaceText = ((NovelInfoVO) viewerVo.getEpisode().getNovelInfoVO().get(i)).getContentText();
                        // Spaces become no-break spaces and hyphens become minus signs so that
                        // line breaking does not split at them; a no-break space is also put after
                        // every CRLF.
                        replaceText = replaceText.replace(" ", "\u00A0");
                        replaceText = replaceText.replace("-", "\u2212");
                        replaceText = replaceText.replace("\r\n", "\r\n" + "\u00A0");
                        // TextPaginator measures with the text view's own paint, size,
                        // line-spacing settings and font padding; each result it returns is added
                        // in order to viewerItems.
                        textPager = new TextPaginator(replaceText, contentTextView.getWidth(), contentTextView.getHeight(), contentTextView.getPaint(), contentTextView.getLineSpacingMultiplier(), contentTextView.getLineSpacingExtra(), contentTextView.getIncludeFontPadding());
                        viewerItems.addAll(textPager.getPages());
                    } else {
                        //이미지 타입
                        noveViewerVO = new NoveViewerVO();
                        noveViewerVO.setTextType(false);
                        noveViewerVO.setImageUrl(((NovelInfoVO) viewerVo.getEpisode().getNovelInfoVO().get(i)).getImageUrl());
                        noveViewerVO.setImageHeight(((NovelInfoVO) viewerVo.getEpisode().getNovelInfoVO().get(i)).getImageHeight());
                        noveViewerVO.setImageWidth(((NovelInfoVO) viewerVo.getEpisode().getNovelInfoVO().get(i)).getImageWidth());
                        viewerItems.add(noveViewerVO);
                    }
                }
                // An empty result builds nothing, and the pager keeps whatever pages it had.
                if (viewerItems != null && viewerItems.size() != 0) {
                    if ("".equals(viewerItems.get(0))) {
                        viewerItems.remove(0);
                    }
                    buildPages(viewerItems);
                }
            }
        });
    }

    /**
     * True while page index 0 is shown.
     */
    private boolean isFirstPage() {
        return currentPage == 0;
    }

    /**
     * Compares with pageCount - 1, so it is false for any page index while pageCount is 0.
     */
    private boolean isLastPage() {
        return currentPage == pageCount - 1;
    }

    /**
     * Asks the server for the following episode and, on success, reopens the viewer for it. The
     * loading flag makes overlapping triggers (swipe, volume key, next button) send one request.
     */
    private void loadNextEpisode() {
        if (loading) return;
        // Logged-out users always send "F"; logged-in users send the per-comic auto-connect flag
        // that the sequence button saves.
        String autoConnectedFlag = "F";
        if (AppController.getUserData().isLogin()) {
            autoConnectedFlag = PurchasePopups.getAutoConnectedFlag(comicId);
        }
        loading = true;
        // e_free is "F" whenever rentUsable is true, otherwise the auto-connect flag;
        // e_autoConnected keeps the plain flag for the payment path.
        String e_free = rentUsable ? "F" : autoConnectedFlag;
        String e_autoConnected = autoConnectedFlag;
        PurchasePopups.requestNextEpisode(comicId, episodeId, e_free, rent, new PurchasePopups.PurchaseResultCallback() {
            @Override
            public void onSuccess(String newEpisodeId, String message, String response) {
                hideToastMessage();
                setChanged(true);
                // startViewerActivity finishes this activity, and finish stores the page for the
                // current episode before the new one opens at its saved position (page argument
                // 0).
                startViewerActivity(getActivity(), comicId, newEpisodeId, comicName, hasChanged, pushEnabled, 0);
                loading = false;
                ViewerResponseVO viewerResponseVO = JsonMapper.parseObject(response, ViewerResponseVO.class);

                // The response is parsed again to tell the user when a gift item was used to open
                // the episode.
                if (viewerResponseVO.isUsePresent()) {
                    AppUtil.showBottomToast(getActivity(), viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                hideToastMessage();
                // Every failure clears loading so the reader can try again.
                episodeChanged = true;
                loading = false;
                // Both "login" and "401" mean the session is missing; the login dialog callbacks
                // do nothing, so the user has to navigate again after logging in.
                if (code.equals("login") || code.equals("401")) {
                    showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailure(String s) {

                        }
                    });
                } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                    // Smart auto-payment activation errors get their own popup with the server
                    // message.
                    episodeChanged = true;
                    PurchasePopups.showSmartAutoFailPopup(getActivity(), getSupportFragmentManager(), code, message);
                } else if (PurchasePopups.isPurchaseErrorCode(code))
                    handlePaymentResult(message, paymentListener, rent, e_autoConnected, true);
                else {
                    // Any other code shows a toast whose text is looked up from the code.
                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(code), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Called by handlePaymentResult after a successful payment; it reopens the viewer for the paid
     * episode at its saved position.
     */
    private PurchaseCallback paymentListener = new PurchaseCallback() {
        @Override
        public void onPurchase(Activity activity, String comicId, String episodeId, String comicName, boolean changeData, boolean pushEnabled) {
            startViewerActivity(activity, comicId, episodeId, comicName, hasChanged, pushEnabled, 0);
        }
    };

    /**
     * Asks the server for the earlier episode and reopens the viewer for it on success; uses the
     * same loading guard as loadNextEpisode.
     */
    private void loadPrevEpisode() {
        if (loading) return;
        String autoConnectedFlag = "F";
        if (AppController.getUserData().isLogin()) {
            autoConnectedFlag = PurchasePopups.getAutoConnectedFlag(comicId);
        }

        loading = true;

        String e_free = rentUsable ? "F" : autoConnectedFlag;
        String e_autoConnected = autoConnectedFlag;
        // Same flags and failure handling as loadNextEpisode, but through
        // requestPrevEpisode.
        PurchasePopups.requestPrevEpisode(comicId, episodeId, e_free, rent, new PurchasePopups.PurchaseResultCallback() {
            @Override
            public void onSuccess(String newEpisodeId, String message, String response) {
                setChanged(true);
                hideToastMessage();
                startViewerActivity(getActivity(), comicId, newEpisodeId, comicName, hasChanged, pushEnabled, 0);
                loading = false;
                ViewerResponseVO viewerResponseVO = JsonMapper.parseObject(response, ViewerResponseVO.class);

                if (viewerResponseVO.isUsePresent()) {
                    AppUtil.showBottomToast(getActivity(), viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                hideToastMessage();
                episodeChanged = true;
                loading = false;
                if (code.equals("login") || code.equals("401")) {
                    showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailure(String s) {

                        }
                    });
                } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                    episodeChanged = true;
                    PurchasePopups.showSmartAutoFailPopup(getActivity(), getSupportFragmentManager(), code, message);
                } else if (PurchasePopups.isPurchaseErrorCode(code))
                    handlePaymentResult(message, paymentListener, rent, e_autoConnected, true);
                else {
                    // The first-episode code is dropped without any toast.
                    if ("error_first_episode".equals(code)) {
                        return;
                    }
                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(code), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Opens the viewer for the given episode and finishes the calling activity, with no
     * transition. pageNumber is 1-based, and 0 means use the saved position. The third argument is
     * stored as episode_id and the fourth as comic_name.
     */
    public static void startViewerActivity(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush, int pageNumber) {
        Intent intent = new Intent(activity, RenewalHorizontalTextViewerActivity.class);
        // This viewer always marks the episode as non-publication content.
        intent.putExtra("is_publication_comic", false);

        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", listRefresh);
        intent.putExtra("comic_push", comicPush);
        // Carries an analytics page bundle that loadViewerData later logs together with the comic
        // and episode ids.
        intent.putExtra("fba_bundle", AnalyticsLogger.createPageBundle("viewer"));
        intent.putExtra("textviewer_page_index", pageNumber);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's result target on to the new viewer, so
        // finishing the caller below does not cut off result delivery.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);

        // Zero animations make the episode switch look like an in-place reload.
        activity.overridePendingTransition(0, 0);

        // When the caller is this viewer, its overridden finish stores the reading position for
        // the old episode.
        activity.finish();
    }

    /**
     * Spends an ownership coupon on the episode through the purchase request and reports the
     * outcome as a toast or a message dialog.
     */
    private void useCoupon(String comicId, String episodeId) {
        EpisodeRequest episodeRequest = new EpisodeRequest();
        episodeRequest.requestPurchaseEpisode(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                // A null response means the request failed; only the progress toast is hidden.
                if (response == null) {
                    hideToastMessage();
                    return;
                }

                // parse result

                String jsonString;
                PaymentResultVO resultVo;
                try {
                    jsonString = response.toString();
                    resultVo = JsonMapper.parseObject(jsonString, PaymentResultVO.class);

                    Log.d("jsonString :: ", jsonString);

                    // On success the episode list is flagged for refresh through setChanged; on a
                    // refusal the server's message is shown.
                    if (resultVo.isResult()) {
                        AppUtil.showBottomToast(getActivity(), "소장권 1개를 사용하였습니다.");
                        setChanged(true);
                    } else {
                        AppUtil.showMessage(self, resultVo.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicId, episodeId);
    }


    /**
     * Removes every stored reader setting so applyViewerSettings falls back to its defaults; the
     * saved page index and the vertical-mode flag are left alone.
     */
    private void clearViewerPreferences() {
        ConfigStore.getInstance().remove("textviewer_font_size");
        ConfigStore.getInstance().remove("textviewer_font_type");
        ConfigStore.getInstance().remove("textviewer_font_spacing");
        ConfigStore.getInstance().remove("textviewer_back_color");
        ConfigStore.getInstance().remove("textviewer_volume_mode");
        ConfigStore.getInstance().remove("textviewer_night_mode");

        // 이게 밝기조절
        ConfigStore.getInstance().remove("textviewer_bright_index");
    }

    /**
     * All five theme borders are first reset to gray so that only the chosen one ends up pink.
     */
    private void applyBackgroundColor(Activity activity, BackGroundColor backGroundColor) {

        whiteBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        grayBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        greenBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        darkBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));
        blackBorder.setBackground(activity.getResources().getDrawable(R.drawable.circle_viewer_theme_round_gray));

        // Each theme sets the pager background, the text color and the tint of the night-mode
        // overlay. The text color matters later because buildPages copies it into every page's
        // text views.
        if (BackGroundColor.WHITE == backGroundColor) {
            viewPager.setBackgroundColor(ContextCompat.getColor(self, R.color.white));
            whiteBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            contentTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_white));

        } else if (BackGroundColor.GRAY == backGroundColor) {
            viewPager.setBackgroundColor(ContextCompat.getColor(self, R.color.renewal_viewer_back_gray));
            grayBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            contentTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_gray));
        } else if (BackGroundColor.GREEN == backGroundColor) {
            viewPager.setBackgroundColor(ContextCompat.getColor(self, R.color.renewal_viewer_back_green));
            greenBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            contentTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_grren));
        } else if (BackGroundColor.DARK == backGroundColor) {
            viewPager.setBackgroundColor(ContextCompat.getColor(self, R.color.renewal_viewer_back_dark));
            darkBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            contentTextView.setTextColor(self.getResources().getColor(R.color.white));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_dark));
        } else if (BackGroundColor.BLACK == backGroundColor) {
            viewPager.setBackgroundColor(ContextCompat.getColor(self, R.color.renewal_viewer_back_black));
            blackBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));
            contentTextView.setTextColor(self.getResources().getColor(R.color.white));
            nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_black));
        }
    }

    /**
     * Maps a 0 to 100 seek value onto the window's 0.0 to 1.0 brightness. Values under 10 become 0
     * and values over 100 become 100. Example: 80 gives 0.8, 5 gives 0.0 and 150 gives 1.0.
     */
    private void setScreenBrightness(int brightnessValue) {

        if (brightnessValue < 10) {
            brightnessValue = 0;
        } else if (brightnessValue > 100) {
            brightnessValue = 100;
        }
        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        layoutParam.screenBrightness = brightnessValue / (float) 100;

        getWindow().setAttributes(layoutParam);
    }

    /**
     * Turns all three font labels white and then turns the selected one pink; a null type leaves
     * all three white.
     */
    private void applyFontType(Activity activity, FontType fontType) {
        bonGodicText.setTextColor(activity.getResources().getColor(R.color.white));
        freeGodicText.setTextColor(activity.getResources().getColor(R.color.white));
        freeMyoungjoText.setTextColor(activity.getResources().getColor(R.color.white));
        if (FontType.BON_GODIC == fontType) {
            bonGodicText.setTextColor(self.getResources().getColor(R.color.renewal_hot_pink));
        } else if (FontType.FREE_GODIC == fontType) {
            freeGodicText.setTextColor(self.getResources().getColor(R.color.renewal_hot_pink));
        } else if (FontType.FREE_MYOUNGJO == fontType) {
            freeMyoungjoText.setTextColor(self.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Shows the purchase button as owned, the same state bindEpisodeInfo shows for an already
     * purchased episode.
     */
    private void markPurchased() {
        purchaseButton.setSelected(true);
        purchaseButton.setText("소장중");
    }

    /**
     * Styles the night-mode on/off pair with a pink or gray fill and group stroke; any other view
     * passed in leaves them unchanged.
     */
    private void updateThemeSelection(Activity activity, View view) {
        Drawable onBackgroundDrawable = getApplication().getResources().getDrawable(R.drawable.renewal_button_hotpink);
        Drawable offBackgroundDrawable = getApplication().getResources().getDrawable(R.drawable.renewal_button_gray);
        Drawable strokeOnDrawable = getApplication().getResources().getDrawable(R.drawable.renewal_radio_group_stroke_pink);
        Drawable strokeOffDrawable = getApplication().getResources().getDrawable(R.drawable.renewal_radio_group_stroke_gray);

        if (view == nightModeOnButton) {
            nightModeOnButton.setBackground(onBackgroundDrawable);
            nightModeOnButton.setTextColor(activity.getResources().getColor(R.color.white));
            nightModeOffButton.setBackground(null);
            nightModeOffButton.setTextColor(activity.getResources().getColor(R.color.renewal_off_button_gray));
            nightModeGroup.setBackground(strokeOnDrawable);
        } else if (view == nightModeOffButton) {
            nightModeOffButton.setBackground(offBackgroundDrawable);
            nightModeOffButton.setTextColor(activity.getResources().getColor(R.color.white));
            nightModeOnButton.setBackground(null);
            nightModeOnButton.setTextColor(activity.getResources().getColor(R.color.renewal_off_button_gray));
            nightModeGroup.setBackground(strokeOffDrawable);
        }
    }

    /**
     * Stores the reading position under a key made of the comic and episode ids. Finishing on the
     * last page stores 0 so the next open starts at the beginning. Example: pageCount 10 and
     * currentPage 9 store 0, while currentPage 4 stores 4, which onCreate restores as page index
     * 4.
     */
    @Override
    public void finish() {
        if (pageCount - 1 == currentPage) {
            ConfigStore.getInstance().putInt("textviewer_last_index" + comicId + episodeId, 0);
        } else {
            ConfigStore.getInstance().putInt("textviewer_last_index" + comicId + episodeId, currentPage);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1108 re-checks smart auto-payment, and a successful 1111 acts as a tap on
        // the next-episode button.
        if (requestCode == 1108) {
            checkSmartAutoPayment(self, getSupportFragmentManager());
        }
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            nextLayout.callOnClick();
        }

    }

    /**
     * Background themes persisted by number under textviewer_back_color; the numbers must stay
     * stable or stored choices change meaning.
     */
    public enum BackGroundColor {
        WHITE(0),
        GRAY(1),
        GREEN(2),
        DARK(3),
        BLACK(4);

        public final int value;

        BackGroundColor(int value) {
            this.value = value;

        }

        /**
         * Linear search over the constants; returns null for a number with no match.
         */
        public static BackGroundColor fromValue(int value) {

            for (BackGroundColor e : values()) {

                if (e.value == value) {

                    return e;

                }

            }

            return null;

        }

    }

    /**
     * Font choices persisted by number under textviewer_font_type; the numbers must stay stable
     * for the same reason.
     */
    public enum FontType {
        BON_GODIC(0),
        FREE_GODIC(1),
        FREE_MYOUNGJO(2);

        public final int value;

        FontType(int value) {
            this.value = value;

        }

        /**
         * Returns null for an unknown number, which callers treat as matching no font branch.
         */
        public static FontType fromValue(int value) {

            for (FontType e : values()) {

                if (e.value == value) {

                    return e;

                }

            }

            return null;

        }
    }


    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The comment screen opens only when the button was selected in bindEpisodeInfo, that
            // is when the payload allows comments.
            if (v == commentButton && commentButton.isSelected()) {
                EpisodeCommentActivity.start(getActivity(), comicId, episodeId, comicName);
            }
            // Switching to the vertical viewer stores the preference, closes this viewer (its
            // finish saves the page) and passes currentPage + 1 because the other viewer takes a
            // 1-based page.
            if (v == verticalModeLayout) {
                ConfigStore.getInstance().putBoolean("textviewer_vertical_mode", true);
                Activity activity = getActivity();
                activity.finish();

                RenewalVerticalTextViewerActivity.startViewer(getActivity(), comicId, episodeId, comicName, hasChanged, pushEnabled, currentPage + 1);
            }
        }
    };


    /**
     * Shared guard for loadNextEpisode and loadPrevEpisode; set before a request and cleared in
     * both callbacks.
     */
    private boolean loading = false;


    /**
     * Handles the previous and next episode buttons wired in bindEpisodeInfo.
     */
    private View.OnClickListener pageMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps before the episode payload arrives are ignored.
            if (viewerVo == null) return;
            PurchasePopups.showNetworkStatusDialog(self);
            showToastMessage(R.layout.progress_content, self.getString(R.string.renewal_data_loading_message), self);

            if (v == prevLayout) {
                loadPrevEpisode();
            } else if (v == nextLayout) {
                loadNextEpisode();
            }
        }
    };

    /**
     * Requests the episode payload. On success it binds the toolbar and starts pagination;
     * otherwise it shows login or error dialogs.
     */
    public void loadViewerData() {
        showToastMessage(R.layout.progress_content, getString(R.string.renewal_viewer_text_message), this);

        // The scroll hint is shown for 2000 ms and then hidden by hideScrollInfoRunnable.
        scrollInfoLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(hideScrollInfoRunnable, 2000);

        viewerRequest = new ViewerRequester();
        viewerRequest.requestEpisodeInfo(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                hideToastMessage();

                // A null response only hides the progress toast, and the viewer stays empty.
                if (response == null) {
                    return;
                }

                String jsonString = response.toString();
                ViewerResponseVO viewerResponseVO = JsonMapper.parseObject(jsonString, ViewerResponseVO.class);

                // check response code
                if (viewerResponseVO.getViewerVO() != null) {
                    setComicItem(viewerResponseVO.getViewerVO().getComic());
                }
                viewerVo = viewerResponseVO.getViewerVO();

                // An empty or missing code means success. Rental state: a non-rental comic sets
                // both flags false; a rented episode sets both true; a rental comic whose episode
                // is not rented sets rent false and rentUsable true.
                if (viewerResponseVO.getCode() == null || "".equals(viewerResponseVO.getCode())) {
                    if (!viewerVo.getComic().isRentComic()) {
                        rent = false;
                        rentUsable = false;

                    } else if (viewerVo.getEpisode().getRentInfoVO().isRent()) {
                        rent = true;
                        rentUsable = true;
                    } else {
                        rent = false;
                        rentUsable = true;
                    }

                    // An episode that is already purchased is never treated as a rental.
                    if (viewerVo.getComic().isPurchaseComicEpisode()) {
                        rent = false;
                    }
                } else {
                    // A login code opens the login dialog; logging in reloads this data, while
                    // dismissing the dialog closes the viewer.
                    if ("login".equals(viewerResponseVO.getCode())) {
                        showLoginDialog(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String s) {
                                loadViewerData();
                            }

                            @Override
                            public void onFailure(String s) {

                            }
                        }, new LoginDialog.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                //일단 무조건 닫아버린다.
                                self.finish();
                            }
                        }, AnalyticsLogger.createLoginBundle(
                                "viewer_page",
                                AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")),
                                comicId,
                                episodeId));
                    }

                    // A non-empty server message is shown in a dialog that closes the viewer when
                    // confirmed.
                    if (!"".equals(viewerResponseVO.getMessage())) {
                        AppUtil.showCloseDialog(RenewalHorizontalTextViewerActivity.this, viewerResponseVO.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                finish();
                            }
                        });
                    }
                    // Error responses stop here, so no pages are built.
                    return;
                }

                // Falls back to an empty bundle when the intent carried no analytics bundle.
                Bundle bundle = getIntent().getBundleExtra("fba_bundle");
                if (bundle == null) {
                    bundle = new Bundle();
                }
                AnalyticsLogger.addComicEpisodeParams(bundle, comicId, episodeId);
                AnalyticsLogger.logEvent(RenewalHorizontalTextViewerActivity.this, "ViewerPage", bundle);
                bindEpisodeInfo();

                // Starts pagination only after the payload and toolbar state are in place.
                updateTextLayout(RenewalHorizontalTextViewerActivity.this);
            }
        }, String.valueOf(comicId), String.valueOf(episodeId));
    }


    /**
     * Packs the paginated items into page layouts: text lines are stacked until the next line
     * would exceed the usable height, and images are scaled to fit one page. Calls with a null
     * list (for example a background change before data loads) return at once.
     */
    private void buildPages(ArrayList<NoveViewerVO> textArrays) {
        if (textArrays == null) {
            return;
        }
        showToastMessage(R.layout.progress_content, self.getString(R.string.renewal_ui_loading_message), self);

        // The worker thread only posts back to the UI thread, so the whole build, including view
        // creation, runs on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Display display = self.getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);
                        // These are raw pixels. The screen height is used only
                        // when the pager has no measured height yet.
                        float heightPx = outMetrics.heightPixels;
                        float widthPx = outMetrics.widthPixels;

                        // Without a measured pager height the full screen height is used instead.
                        int viewPagerHeight = (int) heightPx;
                        if (viewPager.getHeight() > 0) {
                            viewPagerHeight = viewPager.getHeight();
                        }
                        int imageWidthCalculateSize = 0;
                        int imageHeightCalculateSize = 0;
                        // The 15dp margin is used around images and as the padding of pages that
                        // start with an image.
                        int margin = AppUtil.dpToPx(self, 15);

                        int viewerNewHeight = 0;

                        // 레이아웃 만든다.
                        ArrayList<TextViewerControls> viwers = new ArrayList<>();
                        TextViewerControls textViewerLayout = new TextViewerControls(self);
                        LinearLayout horizontalViewerLayout = new LinearLayout(self);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        horizontalViewerLayout.setLayoutParams(layoutParams);

                        horizontalViewerLayout.setPadding(0, AppUtil.dpToPx(self, 30), 0, 0);

                        horizontalViewerLayout.setOrientation(LinearLayout.VERTICAL);

                        int contentCount = 0;


                        // The first font gets 4dp taken off each line's step, matching the smaller
                        // top margin set in updateTextLayout.
                        int linearSpacing = 0;
                        if (FontType.BON_GODIC == fontType) {
                            linearSpacing = AppUtil.dpToPx(self, 4);
                        }
                        // 뷰페이저 높이를 넘으면 새 페이지를 시작한다.
                        for (int i = 0; i < textArrays.size(); i++) {
                            if (textArrays.get(i).isTextType()) {
                                // Every text line is treated as having the height of the measuring
                                // text view, and each is shown as a one-line TextView with the
                                // same layout params, size, font and color.
                                int contentHeight = contentTextView.getHeight();
                                TextView mediaTextView = new TextView(self);
                                mediaTextView.setLayoutParams(contentTextView.getLayoutParams());
                                mediaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextView.getTextSize());
                                mediaTextView.setText(textArrays.get(i).getText());
                                mediaTextView.setIncludeFontPadding(false);
                                mediaTextView.setMaxLines(1);
                                if (fontType == FontType.FREE_MYOUNGJO) {
                                    mediaTextView.setTypeface(ResourcesCompat.getFont(self, FontIds.nanum_myeongjo));
                                } else if (fontType == FontType.FREE_GODIC) {
                                    mediaTextView.setTypeface(ResourcesCompat.getFont(self, FontIds.nanum_gothic));
                                } else {
                                    mediaTextView.setTypeface(ResourcesCompat.getFont(self, FontIds.notosan_regular));
                                }
                                mediaTextView.setTextColor(contentTextView.getCurrentTextColor());
                                // Usable height is the pager height minus 60dp. Example at density
                                // 3 with a 2000px pager: 1820px usable; with 60px lines,
                                // lineSpacing 20 and linearSpacing 12, each line adds 68px, so a
                                // page holds 26 lines (26 * 68 = 1768 fits, 27 * 68 = 1836 does
                                // not).
                                int availableHeight = viewPagerHeight - AppUtil.dpToPx(self, 60);
                                viewerNewHeight = contentCount + contentHeight;
                                if (availableHeight > viewerNewHeight + lineSpacing - linearSpacing) {
                                    horizontalViewerLayout.addView(mediaTextView);
                                    // The final item closes the page it was added to, so the last
                                    // partial page is not lost.
                                    if (i == textArrays.size() - 1) {
                                        horizontalViewerLayout.setPadding(0, AppUtil.dpToPx(self, 30), 0, 0);
                                        textViewerLayout.setRootLayout(horizontalViewerLayout);
                                        viwers.add(textViewerLayout);
                                    }
                                    // contentCount is the height used so far, including the
                                    // spacing after this line.
                                    contentCount = viewerNewHeight + lineSpacing - linearSpacing;
                                } else {
                                    // When a line does not fit, the current page is closed, and
                                    // the line starts a fresh page with a 30dp top padding and a
                                    // used height of one line plus spacing.
                                    textViewerLayout.setRootLayout(horizontalViewerLayout);
                                    viwers.add(textViewerLayout);
                                    textViewerLayout = new TextViewerControls(self);
                                    horizontalViewerLayout = new LinearLayout(self);
                                    horizontalViewerLayout.setLayoutParams(layoutParams);
                                    horizontalViewerLayout.setOrientation(LinearLayout.VERTICAL);
                                    horizontalViewerLayout.setPadding(0, AppUtil.dpToPx(self, 30), 0, 0);
                                    horizontalViewerLayout.addView(mediaTextView);
                                    if (i == textArrays.size() - 1) {
                                        textViewerLayout.setRootLayout(horizontalViewerLayout);
                                        viwers.add(textViewerLayout);
                                    }
                                    contentCount = contentHeight + lineSpacing - linearSpacing;
                                }
                            } else {
                                // Images at least 500px wide are scaled to the screen width minus
                                // both margins, keeping their aspect ratio. If the result is
                                // taller than the usable height, both sides shrink to fit it.
                                // Example: screen 1080 and margin 45 give width 990; a 1000x3000
                                // image gives height 2970, which with 1820 usable becomes
                                // 606x1820. Narrower images keep their own pixel size.
                                if (500 <= textArrays.get(i).getImageWidth()) {
                                    imageWidthCalculateSize = (int) widthPx - margin * 2;
                                    imageHeightCalculateSize = (textArrays.get(i).getImageHeight() * imageWidthCalculateSize / textArrays.get(i).getImageWidth());
                                    if (imageHeightCalculateSize > (viewPagerHeight - AppUtil.dpToPx(self, 60))) {
                                        imageWidthCalculateSize = (imageWidthCalculateSize * (viewPagerHeight - AppUtil.dpToPx(self, 60)) / imageHeightCalculateSize);

                                        imageHeightCalculateSize = (viewPagerHeight - AppUtil.dpToPx(self, 60));
                                    }
                                } else {
                                    imageWidthCalculateSize = textArrays.get(i).getImageWidth();
                                    imageHeightCalculateSize = textArrays.get(i).getImageHeight();
                                }
                                LinearLayout.LayoutParams mediaImageParams = new LinearLayout.LayoutParams(imageWidthCalculateSize, imageHeightCalculateSize);
                                mediaImageParams.topMargin = margin;
                                mediaImageParams.bottomMargin = margin;
                                mediaImageParams.leftMargin = margin;
                                mediaImageParams.rightMargin = margin;
                                mediaImageParams.gravity = Gravity.CENTER_HORIZONTAL;
                                final ImageView mediaImageView = new ImageView(self);
                                mediaImageView.setLayoutParams(mediaImageParams);


                                // Glide loads the image straight into its view without a fade,
                                // caches the source data on disk and shows the no_image
                                // placeholder until it loads.
                                DrawableTypeRequest glideRequest = glideManager.load(textArrays.get(i).getImageUrl());
                                glideRequest.dontAnimate();
                                glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                glideRequest.placeholder(R.drawable.no_image);
                                glideRequest.into(mediaImageView);

                                int availableHeight = viewPagerHeight - AppUtil.dpToPx(self, 60);
                                viewerNewHeight = contentCount + imageHeightCalculateSize;
                                // Unlike text, an image may fill the usable height exactly.
                                if (availableHeight >= viewerNewHeight) {
                                    horizontalViewerLayout.addView(mediaImageView);
                                    // The first item on a page counts one margin after the image;
                                    // later items count margins on both sides.
                                    contentCount = (contentCount == 0) ? viewerNewHeight + margin : viewerNewHeight + margin * 2;
                                    if (i == textArrays.size() - 1) {
                                        horizontalViewerLayout.setPadding(0, margin, 0, 0);
                                        textViewerLayout.setRootLayout(horizontalViewerLayout);
                                        viwers.add(textViewerLayout);
                                        textViewerLayout = new TextViewerControls(self);
                                    }


                                } else {
                                    // An image that does not fit starts a new page padded by the
                                    // margin on top and bottom, and the used height restarts at
                                    // the image height.
                                    textViewerLayout.setRootLayout(horizontalViewerLayout);
                                    viwers.add(textViewerLayout);
                                    textViewerLayout = new TextViewerControls(self);
                                    horizontalViewerLayout = new LinearLayout(self);
                                    horizontalViewerLayout.setLayoutParams(layoutParams);
                                    horizontalViewerLayout.setOrientation(LinearLayout.VERTICAL);
                                    horizontalViewerLayout.setPadding(0, margin, 0, margin);
                                    horizontalViewerLayout.addView(mediaImageView);
                                    if (i == textArrays.size() - 1) {
                                        textViewerLayout.setRootLayout(horizontalViewerLayout);
                                        viwers.add(textViewerLayout);
                                    }
                                    contentCount = imageHeightCalculateSize;
                                }
                            }
                        }
                        // Replaces every page at once, then returns to the saved or current page
                        // without animation before the page count and seek bar are updated.
                        pageAdapter.setItems(viwers);
                        try {
                            viewPager.setCurrentItem(currentPage, false);
                        } catch (Exception e) {

                        }
                        pageCount = viwers.size();
                        // The seek bar range is zero-based, so 12 pages give a maximum of 11,
                        // while the label shows 1-based numbers.
                        seekBar.setMax(pageCount - 1);
                        seekBar.setProgress(viewPager.getCurrentItem());
                        updatePageNumber(viewPager.getCurrentItem() + 1, pageCount);
                        hideToastMessage();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Switches the clickable state of the toolbar, controls, episode buttons and seek bar; the
     * toolbar animations call it.
     */
    private void setControlsClickable(boolean clickable) {
        toolbarLayout.setClickable(clickable);
        controlLayout.setClickable(clickable);
        toolbarLayout.setClickable(clickable);
        prevLayout.setClickable(clickable);
        nextLayout.setClickable(clickable);
        seekBar.setClickable(clickable);
    }

    /**
     * Fills the page-number string resource with the 1-based current page and the total.
     */
    private void updatePageNumber(int current, int total) {
        String pageNumber = String.format(getActivity().getResources().getString(R.string.renewal_viewer_seekbar_number_text), String.valueOf(current), String.valueOf(total));
        seekBarNumText.setText(pageNumber);
    }

    /**
     * Sets the enabled look of the size and spacing buttons to match the limits that
     * controlClickListener enforces. The text size in pixels is passed as the sp argument of
     * spToPx on both sides; at or below 25 only increasing is allowed, and at or above 90 only
     * decreasing.
     */
    private void updateTextSizeButtons() {
        if (AppUtil.spToPx(self, 25) >= AppUtil.spToPx(self, (int) contentTextView.getTextSize())) {
            textSizeDownButton.setImageResource(R.drawable.m_btn_on);
            textSizeUpButton.setImageResource(R.drawable.plus_btn_off);
            textSizeDownButton.setClickable(false);
            textSizeUpButton.setClickable(true);
        } else if (AppUtil.spToPx(self, 90) <= AppUtil.spToPx(self, (int) contentTextView.getTextSize())) {
            textSizeDownButton.setImageResource(R.drawable.m_btn_off);
            textSizeUpButton.setImageResource(R.drawable.plus_btn_on);
            textSizeDownButton.setClickable(true);
            textSizeUpButton.setClickable(false);
        } else {
            textSizeDownButton.setImageResource(R.drawable.m_btn_off);
            textSizeUpButton.setImageResource(R.drawable.plus_btn_off);
            textSizeDownButton.setClickable(true);
            textSizeUpButton.setClickable(true);
        }

        // Spacing is at its lower limit when taking one more 6dp step would reach zero or less,
        // and at its upper limit from 50dp up.
        if (lineSpacing > 0 && lineSpacing - AppUtil.dpToPx(self, 6) > 0) {
            if (lineSpacing >= AppUtil.dpToPx(self, 50)) {
                spacingDownButton.setImageResource(R.drawable.m_btn_off);
                spacingUpButton.setImageResource(R.drawable.plus_btn_on);
                spacingDownButton.setClickable(true);
                spacingUpButton.setClickable(false);
            } else {
                spacingDownButton.setImageResource(R.drawable.m_btn_off);
                spacingUpButton.setImageResource(R.drawable.plus_btn_off);
                spacingDownButton.setClickable(true);
                spacingUpButton.setClickable(true);
            }
        } else {
            spacingDownButton.setImageResource(R.drawable.m_btn_on);
            spacingUpButton.setImageResource(R.drawable.plus_btn_off);
            spacingDownButton.setClickable(false);
            spacingUpButton.setClickable(true);
        }
    }

    /**
     * Paints the toolbar from the loaded payload: auto-connect state, titles, owned, favorite and
     * like labels, comment badge and episode buttons.
     */
    private void bindEpisodeInfo() {
        if (AppController.getUserData().isLogin()) {
            // The sequence button shows the per-comic auto-connect flag only for logged-in users.
            if (PurchasePopups.getAutoConnectedFlag(comicId).equals("T")) sequenceButton.setSelected(true);
            else sequenceButton.setSelected(false);
        } else sequenceButton.setSelected(false);

        episodeNameText.setText(viewerVo.getEpisode().getEpisodeTitle());
        comicNameText.setText(viewerVo.getEpisode().getEpisodeSubtitle());

        if (viewerVo.getEpisode().isPurchase()) {
            purchaseButton.setSelected(true);
            purchaseButton.setText("소장중");
        } else {
            purchaseButton.setSelected(false);
            purchaseButton.setText("영구소장하기");
        }

        if (viewerVo.getComic().isFavoriteComic()) {
            favoriteButton.setSelected(true);
            favoriteButton.setText("관심작품해제");
        } else {
            favoriteButton.setSelected(false);
            favoriteButton.setText("관심작품등록");
        }

        if (viewerVo.getEpisode().isLikeComicEpisode()) {
            likeButton.setSelected(true);
            likeButton.setText("즐겨찾기해제");
        } else {
            likeButton.setSelected(false);
            likeButton.setText("즐겨찾기추가");
        }

        // The comment button is selected only when comments are enabled, which is what
        // toolbarClickListener checks before opening them.
        if (viewerVo.isComment()) {
            commentButton.setSelected(true);
            commentCountText.setText(String.valueOf(viewerVo.getCommentCount()));
            commentCountText.setVisibility(View.VISIBLE);
        } else {
            commentButton.setSelected(false);
            commentCountText.setVisibility(View.GONE);
        }

        // The previous-episode button is styled and wired only when an earlier episode exists; the
        // next button is always wired.
        if (viewerVo.isHasPrevEpisode()) {
            prevImage.setBackground(self.getResources().getDrawable(R.drawable.back_web));
            prevText.setTextColor(self.getResources().getColor(R.color.white));
            prevLayout.setOnClickListener(pageMoveListener);
        }
        nextLayout.setOnClickListener(pageMoveListener);
    }

    /**
     * Shows the viewer guide until guide_view_01 is stored as true.
     */
    private void showGuideIfNeeded() {
        if (!ConfigStore.getInstance().getBool("guide_view_01")) {
            showViewerGuide(this);
        }
    }

    /**
     * Loads the slide animations. The toolbar becomes clickable when it starts sliding in and
     * unclickable after it slides out; the control bar is made visible when it starts sliding in
     * and gone after it slides out.
     */
    private void initAnimations() {
        toolbarMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_down);
        toolbarMoveUp = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.toolbar_move_up);
        controlMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_down);
        controlMoveUp = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.control_move_up);
        toolbarMoveDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
                setControlsClickable(true);
            }

            public void onAnimationRepeat(Animation a) {

            }

            public void onAnimationEnd(Animation a) {
            }
        });

        toolbarMoveUp.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {


            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                setControlsClickable(false);
            }
        });

        controlMoveDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {

            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                controlLayout.setClickable(false);
                controlLayout.setVisibility(View.GONE);
            }
        });

        controlMoveUp.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
                controlLayout.setVisibility(View.VISIBLE);
                controlLayout.setClickable(true);
            }

            public void onAnimationRepeat(Animation a) {

            }

            public void onAnimationEnd(Animation a) {

            }
        });
    }

    /**
     * Steps back one page, or asks for the previous episode when already on page 0; does nothing
     * before an adapter is set.
     */
    public void moveToPreviousPage() {
        if (viewPager.getAdapter() == null) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            loadPrevEpisode();
        } else {
            try {
                viewPager.setCurrentItem(currentItem - 1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Steps forward one page, or asks for the next episode when the next index equals pageCount.
     */
    public void moveToNextPage() {
        if (viewPager.getAdapter() == null) {
            return;
        }

        int currentItem = viewPager.getCurrentItem() + 1;

        if (currentItem == pageCount) {
            loadNextEpisode();
        } else {
            try {
                viewPager.setCurrentItem(currentItem);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows or hides the toolbar and control bar with the slide animations. Hiding also closes the
     * list popup and the settings panel, and the control bar's enabled state follows
     * toolbarVisible.
     */
    public void toggleControls() {
        if (!toolbarVisible) {
            toolbarVisible = true;
            // Clearing any running animation first lets a fast second toggle start cleanly from
            // the current state.
            toolbarLayout.clearAnimation();
            controlLayout.clearAnimation();
            toolbarLayout.startAnimation(toolbarMoveDown);
            controlLayout.startAnimation(controlMoveUp);
        } else if (toolbarVisible) {
            toolbarVisible = false;
            toolbarLayout.clearAnimation();
            controlLayout.clearAnimation();
            listPopLayout.setVisibility(View.GONE);
            toolbarLayout.startAnimation(toolbarMoveUp);
            controlLayout.startAnimation(controlMoveDown);
            controllerLayout.setVisibility(View.GONE);
        }

        controlLayout.setEnabled(toolbarVisible);
    }

    private View.OnClickListener toolbarButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while the toolbar is hidden, because the toolbar stays on screen
            // while it is unclickable.
            if (!toolbarVisible) {
                return;
            }
            if (v == listButton) {
                // The list popup toggles only while the toolbar is visible.
                if (listPopLayout.getVisibility() == View.GONE && toolbarLayout.getVisibility() == View.VISIBLE) {
                    listPopLayout.setVisibility(View.VISIBLE);
                } else if (listPopLayout.getVisibility() == View.VISIBLE && toolbarLayout.getVisibility() == View.VISIBLE) {
                    listPopLayout.setVisibility(View.GONE);
                }
            } else if (v == purchaseButton) {
                Log.d("textviewPurchaseButton", "소장");
                // A selected purchase button means the episode is already owned.
                if (v.isSelected()) {
                    return;
                }
                // Logged-out users log in first; a successful login reloads the payload and flags
                // the episode list for refresh.
                if (!AppController.getUserData().isLogin()) {
                    showLoginDialog(new LoginCallback() {
                        public void onSuccess(String forwardUrl) {
                            loadViewerData();
                            setChanged(true);
                        }

                        public void onFailure(String reason) {

                        }
                    }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), comicId, episodeId));
                } else {
                    FragmentManager mfragmentManager = getSupportFragmentManager();

                    // An available ownership coupon is spent directly; otherwise the coin purchase
                    // popup opens.
                    if (viewerVo.getEpisode().isUsablePresent()) {
                        useCoupon(viewerVo.getComic().getComicId(), viewerVo.getEpisode().getEpisodeId());
                    } else {
                        // The fragment tag keeps a second popup from opening while one is already
                        // shown.
                        if (mfragmentManager.findFragmentByTag("viwer_episode_purchase") != null) {
                            return;
                        }
                        purchaseDialog = ViewerPopup.newInstance(getActivity(), R.layout.viewer_popup_layout);
                        purchaseDialog.show(mfragmentManager, "viwer_episode_purchase");
                        purchaseDialog.setListener(new ViewerPopup.ViewerPopupListener() {
                            @Override
                            public void onViewInflated(View view) {
                                LinearLayout purchaseLayout = view.findViewById(IdResources.popup_content);
                                TextView contentTitle = view.findViewById(IdResources.content_title);
                                TextView confirmButton = view.findViewById(IdResources.textview_popup_button);

                                ImageView closeButton = view.findViewById(IdResources.popup_close);

                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        purchaseDialog.dismiss();
                                    }
                                });

                                confirmButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PurchasePopups.showNetworkStatusDialog(self);
                                        // Buys the episode with coins; on success the popup
                                        // closes, the button shows as owned, the purchase is
                                        // logged and the list is flagged for refresh.
                                        PurchasePopups.purchaseEpisodeCoin(self, comicId, episodeId, new PurchasePopups.PurchaseResultCallback() {
                                            @Override
                                            public void onSuccess(String imageUrl, String episodeId, String responseString) {
                                                purchaseDialog.dismiss();
                                                markPurchased();
                                                logPurchaseEvent("1.1 영구소장");
                                                setChanged(true);
                                                AppUtil.showBottomToast(getActivity(), "소장 완료");
                                            }

                                            @Override
                                            public void onFailure(String code, String message) {
                                                if (code.equals("login") || code.equals("401")) {
                                                    showLoginDialog(new BaseActivity.LoginCallback() {
                                                        @Override
                                                        public void onSuccess(String s) {

                                                        }

                                                        @Override
                                                        public void onFailure(String s) {

                                                        }
                                                    });
                                                } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                                                    episodeChanged = true;
                                                    purchaseDialog.dismiss();
                                                    PurchasePopups.showSmartAutoFailPopup(getActivity(), mfragmentManager, code, message);
                                                } else if ((message.equals("") && code.equals(""))) {

                                                } else if (PurchasePopups.isPurchaseErrorCode(code))
                                                    handlePaymentResult(message, paymentListener, rent, "F", true);
                                                else if ("error_first_episode".equals(code)) {
                                                    return;
                                                } else {
                                                    Toast.makeText(getActivity(), PurchasePopups.errorMessageResId(code), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                                    }
                                });
                                // Fills the popup with the comic and episode titles and one
                                // purchase row showing the episode title and its coin price.
                                String episodeTitle = String.format(getActivity().getResources().getString(R.string.renewal_viewer_purchase_text), comicName, viewerVo.getEpisode().getEpisodeTitle());
                                contentTitle.setText(episodeTitle);

                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View rowView = inflater.inflate(R.layout.renewal_purchase_row, null);

                                String purchaseTitle = String.format(getActivity().getResources().getString(R.string.renewal_viewer_episode_purchase_text), viewerVo.getEpisode().getEpisodeTitle());
                                String purchaseCoin = viewerVo.getEpisode().getFreeCoin() + "코인";

                                TextView titleView = (TextView) rowView.findViewById(IdResources.purchase_title);
                                TextView coinView = (TextView) rowView.findViewById(IdResources.purchase_coin);
                                titleView.setText(purchaseTitle);
                                coinView.setText(purchaseCoin);

                                purchaseLayout.addView(rowView);
                            }
                        });
                    }
                }
            } else if (v == favoriteButton) {
                PurchasePopups.showNetworkStatusDialog(self);
                Log.d("textviewFavoriteButton", "관심");
                // The favourite state is toggled through requestFavoriteToggle with "on" or
                // "off". The button changes only after a successful response; failures leave it as
                // it was.
                if (!v.isSelected()) {
                    PurchasePopups.requestFavoriteToggle("on", comicId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onSuccess(String imageUrl, String episodeId, String s) {
                            v.setSelected(true);
                            ((TextView) v).setText("관심작품해제");
                            setChanged(true);
                            Toast.makeText(self, getResources().getString(R.string.favorite_comic_on), Toast.LENGTH_SHORT).show();
                            // Adding a favorite is also recorded as an add-to-cart analytics
                            // event, and removing one as a remove-from-cart event.
                            AnalyticsLogger.logAddToCart(self, comicName, comicId);
                        }

                        @Override
                        public void onFailure(String code, String message) {

                        }
                    });
                } else {
                    PurchasePopups.requestFavoriteToggle("off", comicId, new PurchasePopups.PurchaseResultCallback() {
                        @Override
                        public void onSuccess(String imageUrl, String episodeId, String s) {
                            v.setSelected(false);
                            ((TextView) v).setText("관심작품등록");
                            setChanged(true);
                            Toast.makeText(self, getResources().getString(R.string.favorite_comic_off), Toast.LENGTH_SHORT).show();
                            AnalyticsLogger.logRemoveFromCart(self, comicName, comicId);
                        }

                        @Override
                        public void onFailure(String code, String message) {

                        }
                    });
                }
            } else if (v == likeButton) {
                // The like state is toggled through requestLikeToggle with "on" or "off". The
                // button changes only on success.
                if (!v.isSelected()) {
                    PurchasePopups.requestLikeToggle("on", comicId, episodeId, new PurchasePopups.PurchaseResultCallback() {
                        public void onSuccess(String imageUrl, String episodeId, String responseString) {
                            v.setSelected(true);
                            ((TextView) v).setText(self.getText(R.string.episode_jjim_off));
                            Toast.makeText(self, self.getText(R.string.episode_jjim_on_string), Toast.LENGTH_SHORT).show();
                            setChanged(true);
                        }

                        @Override
                        public void onFailure(String code, String message) {
                        }
                    });
                } else {
                    PurchasePopups.requestLikeToggle("off", comicId, episodeId, new PurchasePopups.PurchaseResultCallback() {
                        public void onSuccess(String imageUrl, String episodeId, String responseString) {
                            v.setSelected(false);
                            ((TextView) v).setText(self.getText(R.string.episode_jjim_on));
                            Toast.makeText(self, self.getText(R.string.episode_jjim_off_string), Toast.LENGTH_SHORT).show();
                            setChanged(true);
                        }

                        @Override
                        public void onFailure(String code, String message) {
                        }
                    });
                }
            }
        }
    };


    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on the episode buttons are ignored here while the toolbar is shown.
            if ((prevLayout.equals(v) && toolbarVisible) || (nextLayout.equals(v) && toolbarVisible)) {
                return;
            } else if (v == sequenceButton) {
                // The sequence button reacts only while the toolbar is visible, and logged-out
                // users are sent to login with no follow-up action.
                if (!toolbarVisible) {
                    return;
                }
                if (!AppController.getUserData().isLogin()) {
                    showLoginDialog(new LoginCallback() {
                        public void onSuccess(String forwardUrl) {

                        }

                        public void onFailure(String reason) {

                        }
                    }, AnalyticsLogger.createLoginBundle("viewer_page", AnalyticsLogger.getPageRoot(getIntent().getBundleExtra("fba_bundle")), comicId, episodeId));
                } else {
                    // Turning auto-connect off is saved at once as "F"; turning it on first shows
                    // the info dialog, and only its confirm button saves "T".
                    if (sequenceButton.isSelected()) {
                        sequenceButton.setSelected(false);

                        PurchasePopups.saveAutoConnectedView(comicId, sequenceButton.isSelected() ? "T" : "F");
                    } else {
                        FragmentManager mfragmentManager = getSupportFragmentManager();

                        RenewalSequenceInfoDialog dialog = new RenewalSequenceInfoDialog();
                        dialog.setShowInfo(true);
                        dialog.setClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sequenceButton.setSelected(true);
                                PurchasePopups.saveAutoConnectedView(comicId, sequenceButton.isSelected() ? "T" : "F");
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(true);
                        FragmentTransaction ft = mfragmentManager.beginTransaction();
                        ft.add(dialog, "SequenceInfo");
                        // commitAllowingStateLoss lets the dialog be added without an exception
                        // even after the activity state has been saved.
                        ft.commitAllowingStateLoss();
                    }
                }
            } else if (v == settingButton) {
                // Toggles the settings panel.
                controllerLayout.setVisibility(controllerLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (v == controllerLayout) {
                //어디서 이거 누르면 안되게 막아버린다.
            } else if (v == textSizeDownButton) {
                if (AppUtil.spToPx(self, 25) >= AppUtil.spToPx(self, (int) contentTextView.getTextSize())) {
                    return;
                }
                // Each step changes the size by 5px. Example: 57px becomes 52px, stored as 52, and
                // then the text is paginated again.
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextView.getTextSize() - 5);

                // The stored size is truncated to a whole pixel value.
                ConfigStore.getInstance().putFloat("textviewer_font_size", (int) contentTextView.getTextSize());
                updateTextSizeButtons();
                updateTextLayout(self);

            } else if (v == textSizeUpButton) {
                if (AppUtil.spToPx(self, 90) <= AppUtil.spToPx(self, (int) contentTextView.getTextSize())) {
                    return;
                }
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextView.getTextSize() + 5);

                ConfigStore.getInstance().putFloat("textviewer_font_size", (int) contentTextView.getTextSize());
                updateTextSizeButtons();
                updateTextLayout(self);

            } else if (v == spacingUpButton) {
                if (lineSpacing >= AppUtil.dpToPx(self, 50)) {
                    return;
                }
                // Each step adds 6dp. Example at density 3: 20 becomes 38, and increases stop once
                // the value is at least 150 (50dp).
                lineSpacing += AppUtil.dpToPx(self, 6);

                ConfigStore.getInstance().putInt("textviewer_font_spacing", lineSpacing);
                updateTextSizeButtons();
                updateTextLayout(self);

            } else if (v == spacingDownButton) {
                // A value that would drop to zero or below is set to 0. Example at density 3: 20
                // becomes 2, and the next step gives 0.
                if (lineSpacing <= 0 || lineSpacing - AppUtil.dpToPx(self, 6) <= 0) {
                    lineSpacing = 0;
                } else {
                    lineSpacing -= AppUtil.dpToPx(self, 6);
                }

                ConfigStore.getInstance().putInt("textviewer_font_spacing", lineSpacing);
                updateTextSizeButtons();
                updateTextLayout(self);

            } else if (v == whiteCircle) {
                // Picking the current theme does nothing; any other pick is applied, stored and
                // followed by a page rebuild, because page text views keep the text color they
                // were built with.
                if (backgroundColor == BackGroundColor.WHITE) {
                    return;
                }
                backgroundColor = BackGroundColor.WHITE;
                applyBackgroundColor(self, backgroundColor);

                ConfigStore.getInstance().putInt("textviewer_back_color", backgroundColor.value);
                buildPages(viewerItems);

            } else if (v == grayCircle) {
                if (backgroundColor == BackGroundColor.GRAY) {
                    return;
                }
                backgroundColor = BackGroundColor.GRAY;
                applyBackgroundColor(self, backgroundColor);

                ConfigStore.getInstance().putInt("textviewer_back_color", backgroundColor.value);
                buildPages(viewerItems);

            } else if (v == greenCircle) {
                if (backgroundColor == BackGroundColor.GREEN) {
                    return;
                }

                backgroundColor = BackGroundColor.GREEN;
                applyBackgroundColor(self, backgroundColor);

                ConfigStore.getInstance().putInt("textviewer_back_color", backgroundColor.value);
                buildPages(viewerItems);

            } else if (v == darkCircle) {
                if (backgroundColor == BackGroundColor.DARK) {
                    return;
                }
                backgroundColor = BackGroundColor.DARK;
                applyBackgroundColor(self, backgroundColor);
                ConfigStore.getInstance().putInt("textviewer_back_color", backgroundColor.value);
                buildPages(viewerItems);

            } else if (v == blackCircle) {
                if (backgroundColor == BackGroundColor.BLACK) {
                    return;
                }
                backgroundColor = BackGroundColor.BLACK;
                applyBackgroundColor(self, backgroundColor);

                ConfigStore.getInstance().putInt("textviewer_back_color", backgroundColor.value);
                buildPages(viewerItems);

            } else if (v == resetButton) {
                // Reset restores the default look and removes stored settings. Setting the bar to
                // 80 runs its listener, which stores 80 and sets 0.8, but only if the bar was
                // elsewhere; the -1 below then hands brightness back to the system, and
                // clearViewerPreferences removes the stored value.
                backgroundColor = BackGroundColor.WHITE;
                applyBackgroundColor(self, backgroundColor);
                // 이건 밝기

                brightnessSeekBar.setProgress(80);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.screenBrightness = -1;
                getWindow().setAttributes(params);
                fontType = FontType.BON_GODIC;
                applyFontType(self, fontType);

                Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
                contentTextView.setTypeface(typeface);
                updateThemeSelection(self, nightModeOffButton);
                clearViewerPreferences();
                lineSpacing = 20;
                // This call uses the default sp unit, unlike the pixel sizes used everywhere else.
                contentTextView.setTextSize(19);
                viewPager.setBackgroundColor(ContextCompat.getColor(self, R.color.white));
                whiteBorder.setBackground(self.getResources().getDrawable(R.drawable.circle_viewer_theme_round_pink));

                contentTextView.setTextColor(self.getResources().getColor(R.color.renewal_viewer_back_black));
                backgroundColor = BackGroundColor.WHITE;
                nightModeLayout.setBackgroundColor(self.getResources().getColor(R.color.renewal_viewer_night_white));
                // The reset button is neither night-mode button, so this call leaves the radio
                // styling as set above.
                updateThemeSelection(self, v);
                updateTextSizeButtons();
                nightMode = false;
                nightModeLayout.setVisibility(View.GONE);
                // Re-paginates with the restored size, font and spacing.
                updateTextLayout(self);

            } else if (v == nightModeOnButton) {
                // Night mode shows the tinted overlay layout and stores the flag; choosing the
                // mode already active does nothing.
                if (nightMode) {
                    return;
                }
                nightModeLayout.setVisibility(View.VISIBLE);
                nightMode = true;
                ConfigStore.getInstance().putBoolean("textviewer_night_mode", nightMode);
                updateThemeSelection(self, v);
            } else if (v == nightModeOffButton) {
                if (!nightMode) {
                    return;
                }
                nightModeLayout.setVisibility(View.GONE);

                updateThemeSelection(self, v);
                nightMode = false;
                ConfigStore.getInstance().putBoolean("textviewer_night_mode", nightMode);
            } else if (v == bonGodicText) {
                // Each font choice does nothing if already active; otherwise it updates the label
                // colors, stores the choice, sets the typeface on the measuring view and
                // re-paginates.
                if (fontType == FontType.BON_GODIC) {
                    return;
                }
                fontType = FontType.BON_GODIC;
                applyFontType(self, fontType);

                ConfigStore.getInstance().putInt("textviewer_font_type", FontType.BON_GODIC.value);
                Typeface typeface = ResourcesCompat.getFont(self, FontIds.notosan_regular);
                contentTextView.setTypeface(typeface);
                updateTextLayout(self);
            } else if (v == freeGodicText) {
                if (fontType == FontType.FREE_GODIC) {
                    return;
                }
                fontType = FontType.FREE_GODIC;
                applyFontType(self, fontType);

                ConfigStore.getInstance().putInt("textviewer_font_type", FontType.FREE_GODIC.value);
                Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_gothic);
                contentTextView.setTypeface(typeface);
                updateTextLayout(self);

            } else if (v == freeMyoungjoText) {
                if (fontType == FontType.FREE_MYOUNGJO) {
                    return;
                }
                fontType = FontType.FREE_MYOUNGJO;
                applyFontType(self, fontType);

                ConfigStore.getInstance().putInt("textviewer_font_type", FontType.FREE_MYOUNGJO.value);
                Typeface typeface = ResourcesCompat.getFont(self, FontIds.nanum_myeongjo);
                contentTextView.setTypeface(typeface);
                updateTextLayout(self);

            } else if (v == volumeLayout) {
                // Toggles volume-key paging, which onKeyDown reads, and stores the choice for the
                // next start.
                if (volumeMode) {
                    volumeMode = false;
                    volumeButton.setBackgroundResource(R.drawable.volume_horiz_off);

                    ConfigStore.getInstance().putBoolean("textviewer_volume_mode", volumeMode);
                } else {
                    volumeMode = true;
                    volumeButton.setBackgroundResource(R.drawable.volume_horiz_on);

                    ConfigStore.getInstance().putBoolean("textviewer_volume_mode", volumeMode);
                }
            }
        }
    };


    /**
     * Hides the scroll hint shown by loadViewerData.
     */
    private Runnable hideScrollInfoRunnable = new Runnable() {
        @Override
        public void run() {
            scrollInfoLayout.setVisibility(View.GONE);
        }
    };


    /**
     * With volume paging on, volume down moves forward and volume up moves back, and both open the
     * adjoining episode at the ends. Returning true consumes the key so the volume does not
     * change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (volumeMode) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    // Uses the adapter's page count for the last-page check, unlike
                    // moveToNextPage, which uses pageCount.
                    if (pageAdapter.getCount() - 1 == viewPager.getCurrentItem()) {
                        loadNextEpisode();
                    } else {
                        try {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } catch (Exception e) {

                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    if (viewPager.getCurrentItem() == 0) {
                        loadPrevEpisode();
                    } else {
                        try {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        } catch (Exception e) {

                        }
                    }
                    return true;
                }
                default: {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
