/*
 * Shows an author detail screen for one comic. onCreate reads the comic, its authors and related
 * comics from the launching Intent's extras, fills the header, adds one horizontal list per author
 * who has comics, sets up tag chips and fills a three-column grid of related comics. Tags are
 * first laid out in a hidden flexbox; once it has been measured, only the tags that fit in four
 * lines go into the visible flexbox, and visibleTagCount records that number for the
 * expand/collapse toggle to compare against. Each onResume drops any earlier event popup and
 * requests a new lottery, which may add a fresh popup at a random offset.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicTagVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.AuthorVO;
import com.belnerix.bomtoon.lib.renewal.episode.holder.ComicListAdapter;
import com.belnerix.bomtoon.lib.renewal.episode.holder.ComicTagView;
import com.belnerix.bomtoon.lib.renewal.main.api.NewComicsRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventPopupView;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAuthorActivity extends BaseActivity {
    private ImageView thumbnailView;
    private TextView comicNameView;
    private TextView authorView;
    private TextView descView;
    private TextView pdTalkView;
    private TextView pdTalkLabelView;

    private TextView tagMoreText;
    private ImageView tagMoreIcon;

    private RecyclerView recommendedRecycler;
    private FlexboxLayout tagFlexbox;
    private FlexboxLayout tagDummyFlexbox;
    private LinearLayout tagMoreLayout;
    private LinearLayout authorComicsLayout;
    private LinearLayout bannerLayout;
    private LinearLayout backLayout;
    private RelativeLayout rootLayout;

    private EventPopupView eventPopup;
    /**
     * Refers to this activity so the anonymous listeners below can pass it as a Context without
     * writing EpisodeAuthorActivity.this.
     */
    private Activity activity = this;
    private Toolbar toolbar;
    private ImageView backButton;

    private ComicItemVO comicItem;
    private List<AuthorVO> authorList;
    private ArrayList<ComicItemVO> relatedComics;

    /**
     * Set from the "isNewThumbnail" extra; when true, bindComicInfo resizes the banner and
     * center-crops the thumbnail before loading it.
     */
    private boolean newThumbnail = false;

    /**
     * Number of tags shown while collapsed. It stays 0 until the hidden flexbox has been laid out,
     * and it equals the full tag count when every tag fits in four lines.
     */
    private int visibleTagCount = 0;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toolbar, the back area and the back button all close the screen the same way,
            // through onBackPressed.
            if (v.getId() == IdResources.back_btn || v.getId() == IdResources.layout_back || v.getId() == IdResources.author_toolbar) {
                onBackPressed();
            }
        }
    };

    /**
     * Fills the header from comicItem, so it must run only after comicItem has been read from the
     * extras. The description and the PD talk are parsed as HTML, and the PD talk and its label
     * are shown or hidden together.
     */
    private void bindComicInfo() {
        String author = String.format(getResources().getString(R.string.author_label), this.comicItem.getComicAuthor());
        this.authorView.setText(author);
        this.descView.setText(Html.fromHtml(this.comicItem.getComicDesc()));
        // Both a null and an empty PD talk hide the talk text and its label.
        if (this.comicItem.getPdTalk() != null && !"".equals(this.comicItem.getPdTalk())) {
            this.pdTalkView.setText(Html.fromHtml(this.comicItem.getPdTalk()));
            this.pdTalkView.setVisibility(View.VISIBLE);
            this.pdTalkLabelView.setVisibility(View.VISIBLE);
        } else {
            this.pdTalkView.setVisibility(View.GONE);
            this.pdTalkLabelView.setVisibility(View.GONE);
        }
        this.comicNameView.setText(this.comicItem.getComicName());
        String imageURL = this.comicItem.getThumbnail();

        // Only the new-style thumbnail changes the layout: the banner gets a fixed height from
        // R.dimen.thumbnail_image_height, and the image fills it with no padding and is
        // center-cropped.
        if (newThumbnail) {
            LinearLayout.LayoutParams containParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.thumbnail_image_height));
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerLayout.setLayoutParams(containParams);
            thumbnailView.setLayoutParams(imageParams);
            thumbnailView.setPadding(0, 0, 0, 0);
        }

        // Glide is started with the application context, so the request is tied to the application
        // rather than to this activity. The source image is cached on disk, and no_image shows
        // until the load completes.
        DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(this.getApplicationContext()).load(imageURL);
        builder.dontAnimate();
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.placeholder(R.drawable.no_image);
        builder.into(this.thumbnailView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode_author_renewal);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        rootLayout = (RelativeLayout) findViewById(IdResources.layout_root);
        toolbar = (Toolbar) findViewById(IdResources.author_toolbar);

        backLayout = (LinearLayout) findViewById(IdResources.layout_back);
        backLayout.setOnClickListener(clickListener);
        backButton = (ImageView) findViewById(IdResources.back_btn);

        toolbar.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        authorComicsLayout = (LinearLayout) findViewById(IdResources.author_comics_layout);
        bannerLayout = (LinearLayout) findViewById(IdResources.banner_layout);
        recommendedRecycler = (RecyclerView) findViewById(IdResources.recycler_recommended_comics);
        authorView = (TextView) findViewById(IdResources.author);
        descView = (TextView) findViewById(IdResources.comic_desc);
        pdTalkView = (TextView) findViewById(IdResources.pd_talk);
        pdTalkLabelView = (TextView) findViewById(IdResources.pd_talk_label);

        thumbnailView = (ImageView) findViewById(IdResources.comic_thumbnail);

        tagFlexbox = (FlexboxLayout) findViewById(IdResources.flexbox_tag_layout);
        tagDummyFlexbox = (FlexboxLayout) findViewById(IdResources.flexbox_tag_layout_dummy);
        comicNameView = (TextView) findViewById(IdResources.comic_name);

        tagMoreLayout = (LinearLayout) findViewById(IdResources.layout_tag_more);
        tagMoreIcon = (ImageView) findViewById(IdResources.iv_tag_more);
        tagMoreText = (TextView) findViewById(IdResources.tv_tag_more);

        // The comic, authors and related comics arrive as Serializable extras under "comic",
        // "authors" and "relatedComics". The header is bound only when extras are present.
        if (extras != null) {
            this.comicItem = (ComicItemVO) extras.getSerializable("comic");
            this.authorList = (List<AuthorVO>) extras.getSerializable("authors");
            this.relatedComics = (ArrayList<ComicItemVO>) extras.getSerializable("relatedComics");
            this.newThumbnail = extras.getBoolean("isNewThumbnail");
            bindComicInfo();
        }

        // Each author with at least one comic gets its own inflated block holding a horizontal
        // list of that author's comics. Authors with an empty list are skipped, so three authors
        // where one has no comics yield two blocks, in author order.
        for (int order = 0; order < authorList.size(); order++) {
            final ArrayList<ComicItemVO> comicList = authorList.get(order).getComics();
            if (authorList.get(order).getComics().size() == 0) {
                continue;
            }

            final String author = authorList.get(order).getNickName();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The block is inflated without a parent, so its root's layout attributes are not
            // applied; addView below gives it the container's default layout params.
            LinearLayout authorComicsItemLayout = (LinearLayout) inflater.inflate(R.layout.view_author_comics, null);

            RecyclerView authorComicsRecyclerView = (RecyclerView) authorComicsItemLayout.findViewById(IdResources.recycler_another_comics);
            authorComicsRecyclerView.setHasFixedSize(false);
            authorComicsRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            ComicListAdapter comicListAdapter = new ComicListAdapter(this, comicList, R.layout.renewal_episode_author_item);
            comicListAdapter.setItemClickListener(new ComicListAdapter.ComicItemClickListener() {
                @Override
                public void onItemClick(View view, ComicItemVO comicItem) {
                    // The clicked comic's id opens its episode list, while the analytics bundle
                    // carries the id of the comic this screen is about, not the clicked one.
                    RenewalEpisodeListActivity.startEpisodeList(EpisodeAuthorActivity.this, comicItem.getComicId(), "작품 홈",
                            AnalyticsLogger.createPageViewBundle("author_detail", EpisodeAuthorActivity.this.comicItem.getComicId()));
                }
            });

            authorComicsRecyclerView.setAdapter(comicListAdapter);

            TextView comicListLabel = (TextView) authorComicsItemLayout.findViewById(IdResources.author_another_comics_text);
            // The nickname is formatted into the another_episode string to label this author's
            // list.
            comicListLabel.setText(String.format(getResources().getString(R.string.another_episode), author));
            authorComicsLayout.addView(authorComicsItemLayout);
        }
        // tag
        tagMoreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is nothing to toggle when the comic has no tags or when the collapsed view
                // already shows every tag.
                if (comicItem.getComicTags() == null || comicItem.getComicTags().size() == 0 || comicItem.getComicTags().size() == visibleTagCount) {
                    return;
                }
                // If the visible flexbox holds exactly visibleTagCount chips, it is collapsed and
                // a tap expands it to all tags; otherwise a tap collapses it back to the first
                // visibleTagCount tags. Either way the chips are rebuilt from scratch rather than
                // hidden.
                if (tagFlexbox.getFlexItemCount() == visibleTagCount) {
                    tagFlexbox.removeAllViews();
                    for (ComicTagVO comicTag : comicItem.getComicTags()) {
                        ComicTagView comicTagView = new ComicTagView(activity, comicTag, false);
                        final ComicTagVO vo = comicTag;
                        comicTagView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only tags flagged as searchable start a search, using the tag
                                // text prefixed with "#" as the query.
                                if (vo.isSearchPossible()) {
                                    SearchActivity.launch(activity, "#" + vo.getTagText());
                                }
                            }
                        });
                        tagFlexbox.addView(comicTagView);
                    }
                    // The label and the up arrow switch to the expanded state.
                    tagMoreText.setText("닫기");
                    tagMoreIcon.setImageResource(R.drawable.tag_up_arrow);
                } else {
                    tagFlexbox.removeAllViews();
                    for (int i = 0; i < visibleTagCount; i++) {
                        final ComicTagVO vo = comicItem.getComicTags().get(i);
                        ComicTagView comicTagView = new ComicTagView(activity, comicItem.getComicTags().get(i), false);
                        comicTagView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (vo.isSearchPossible()) {
                                    SearchActivity.launch(activity, "#" + vo.getTagText());
                                }
                            }
                        });
                        tagFlexbox.addView(comicTagView);
                    }
                    // The label and the down arrow switch back to the collapsed state.
                    tagMoreText.setText("더 펼쳐보기");
                    tagMoreIcon.setImageResource(R.drawable.tag_down_arrow);
                }
            }
        });

        // Every tag also goes into the hidden flexbox, without click listeners, only so that its
        // line breaks can be measured.
        if (comicItem.getComicTags() != null && comicItem.getComicTags().size() > 0) {
            for (ComicTagVO comicTag : comicItem.getComicTags()) {
                ComicTagView comicTagView = new ComicTagView(activity, comicTag, false);
                tagDummyFlexbox.addView(comicTagView);
            }
        }

        // The hidden layout is measured to show only the tags that fit in the first four lines
        tagDummyFlexbox.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the visible tags are built
                // once and not again on later layout passes.
                tagDummyFlexbox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (comicItem.getComicTags() == null || comicItem.getComicTags().size() == 0) {
                    return;
                }

                // When the hidden layout wraps to more than four lines, only the items in the
                // first four lines are shown. For example, lines of 3, 3, 4, 2 and 2 tags give
                // 3+3+4+2 = 12 visible tags out of 14.
                if (tagDummyFlexbox.getFlexLines().size() > 4) {
                    List<FlexLine> flexLines = tagDummyFlexbox.getFlexLines();
                    int tagVisibleCount = 0;
                    for (FlexLine flexLine : flexLines.subList(0, 4)) {
                        tagVisibleCount += flexLine.getItemCount();
                    }
                    // Both branches end with visibleTagCount equal to tagVisibleCount.
                    if (tagVisibleCount == comicItem.getComicTags().size()) {
                        visibleTagCount = comicItem.getComicTags().size();
                    } else {
                        visibleTagCount = tagVisibleCount;

                    }
                    for (int i = 0; i < tagVisibleCount; i++) {
                        ComicTagView comicTagView = new ComicTagView(activity, comicItem.getComicTags().get(i), false);
                        // The tag's text and searchable flag are copied into finals so the click
                        // listener can use them.
                        final String tagText = comicItem.getComicTags().get(i).getTagText();
                        final boolean searchPossible = comicItem.getComicTags().get(i).isSearchPossible();
                        comicTagView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (searchPossible) {
                                    SearchActivity.launch(activity, "#" + tagText);
                                }
                            }
                        });
                        tagFlexbox.addView(comicTagView);
                    }
                } else {
                    // With four lines or fewer, all tags are shown. visibleTagCount is set to the
                    // total, so the toggle's early return applies, and the toggle row is hidden.
                    for (ComicTagVO comicTag : comicItem.getComicTags()) {
                        ComicTagView comicTagView = new ComicTagView(activity, comicTag, false);
                        final ComicTagVO vo = comicTag;
                        comicTagView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (vo.isSearchPossible()) {
                                    SearchActivity.launch(activity, "#" + vo.getTagText());
                                }
                            }
                        });
                        tagFlexbox.addView(comicTagView);
                    }
                    visibleTagCount = comicItem.getComicTags().size();
                    tagMoreLayout.setVisibility(View.GONE);
                }
            }
        });

        // 추천 작품
        ComicListAdapter comicListAdapter = new ComicListAdapter(this, relatedComics, R.layout.renewal_episode_author_item);
        // Related comics fill a three-column grid. Nested scrolling is turned off, so the grid
        // does not take part in nested scrolling with its parent.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenSize = (int) (size.x * 0.9528f);
        LinearLayout.LayoutParams containParams = new LinearLayout.LayoutParams(screenSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        recommendedRecycler.setLayoutManager(manager);
        recommendedRecycler.setNestedScrollingEnabled(false);
        recommendedRecycler.setHasFixedSize(false);
        recommendedRecycler.setAdapter(comicListAdapter);
        // Opens the tapped comic's episode list, logging the current comic's id as the
        // author-detail tap does above.
        comicListAdapter.setItemClickListener(new ComicListAdapter.ComicItemClickListener() {
            @Override
            public void onItemClick(View view, ComicItemVO comicItem) {
                RenewalEpisodeListActivity.startEpisodeList(EpisodeAuthorActivity.this, comicItem.getComicId(), "작품 홈",
                        AnalyticsLogger.createPageViewBundle("author_detail", EpisodeAuthorActivity.this.comicItem.getComicId()));
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume. Any popup from an earlier resume is hidden, emptied and dropped
        // before a new lottery request is made.
        super.onResume();
        if (eventPopup != null) {
            eventPopup.setVisibility(View.GONE);
            eventPopup.removeAllViews();
            eventPopup = null;
        }
        // The lottery is requested with NewComicsRequest.episodeKind; on success a popup is built
        // from the lottery image.
        loadEventLottery(NewComicsRequest.episodeKind, new LotteryCallback() {
            @Override
            public void onSuccess(final EventLotteryVO lottery) {
                eventPopup = new EventPopupView(EpisodeAuthorActivity.this, lottery.getImage(), new EventPopupView.EventBannerListener() {
                    @Override
                    public void onBannerClick() {
                        // Tapping the banner shows a progress toast and then requests the result
                        // from the lottery's URL. Both outcomes hide the toast first.
                        showToastMessage(R.layout.progress_content, getResources().getString(R.string.msg_event), EpisodeAuthorActivity.this);
                        loadEventLotteryResult(lottery.getUrl(), new LotteryResultCallback() {

                            @Override
                            public void onSuccess(EventLotteryResultVO result) {
                                hideToastMessage();
                                // Literal backslash-n sequences in the winner message become real
                                // line breaks before the message is formatted into the dialog.
                                // Confirming the dialog hides the popup.
                                AppUtil.showConfirmDialog(EpisodeAuthorActivity.this, String.format(getResources().getString(R.string.resource_default), result.getWinnerMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (eventPopup != null) eventPopup.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO result) {
                                hideToastMessage();
                                // A failure with no result or no message only closes the toast and
                                // shows no dialog.
                                if (result == null || result.getMessage() == null) {
                                    return;
                                }
                                AppUtil.showConfirmDialog(EpisodeAuthorActivity.this, String.format(getResources().getString(R.string.resource_default), result.getMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (eventPopup != null) eventPopup.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                });
                // The popup spans the width of the root layout with random left and top margins
                // from AppUtil. It is added last, so it draws over the root layout's earlier
                // children.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = AppUtil.getRandomWidth(EpisodeAuthorActivity.this);
                params.topMargin = AppUtil.getRandomHeight(EpisodeAuthorActivity.this);
                eventPopup.setLayoutParams(params);
                rootLayout.addView(eventPopup);
            }

            @Override
            public void onFailure() {
                Globals.getInstance();
            }
        });
    }
}
