/*
 * Builds one row of a realtime search ranking for a single ranked tag, with a compact layout and
 * an expanded layout that the owner switches between using showSmallLayout and showBigLayout. The
 * constructor stores the tag, the comics and four callbacks, then inflates and binds everything in
 * initViews. Taps go out through the callbacks: the compact row reports its position and tag
 * index, the more area reports the tag text, and each thumbnail reports a click and then opens
 * that comic's episode list. After the first layout pass the thumbnails are resized and the owner
 * is told the row is ready.
 */
package com.belnerix.bomtoon.lib.renewal.search.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AnimResources;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.TagRankVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class RealtimeSearchRow extends LinearLayout {

    private LinearLayout smallLayout;
    private TextView smallTitle;
    private TextView smallRank;
    private ImageView smallArrow;

    private LinearLayout bigLayout;
    private TextView title;
    private TextView titleBold;
    private TextView rank;
    private ImageView arrow;

    private LinearLayout moreLayout;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    /**
     * Loaded fresh on each animated setClick call and played on the bold title.
     */
    private Animation animation;
    private boolean animating;

    private TagRankVO tagRank;
    private List<ComicItemVO> comics;
    private BaseActivity activity;

    private RankClickListener rankClickListener;
    private MoreClickListener moreClickListener;
    private EpisodeClickListener episodeClickListener;
    private RankReadyListener layoutReadyListener;

    private RequestManager requestManager;
    /**
     * Zero-based slot in the ranking, shown to the user as position + 1.
     */
    private int position = 0;

    public RealtimeSearchRow(BaseActivity context, int position, boolean isOpen, TagRankVO tagRank, List<ComicItemVO> comics
        ,RankClickListener rankClickListener, MoreClickListener moreClickListener
        ,RankReadyListener layoutReadyListener, EpisodeClickListener episodeClickListener
    ) {
        super(context);
        this.activity = context;
        this.tagRank = tagRank;
        this.comics = comics;
        this.rankClickListener = rankClickListener;
        this.moreClickListener = moreClickListener;
        this.layoutReadyListener = layoutReadyListener;
        this.episodeClickListener = episodeClickListener;
        this.position = position;

        // If Glide cannot bind to the activity, the constructor returns before initViews, so every
        // view field stays null and no listeners or ready callback are set up.
        try {
            requestManager = Glide.with(context);
        } catch(Exception e) {
            return;
        }

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_realtime_row, this);

        smallLayout = (LinearLayout) findViewById(IdResources.layout_small);
        smallTitle = (TextView) findViewById(IdResources.title_small);
        smallRank = (TextView) findViewById(IdResources.recommended_rank_small);
        smallArrow = (ImageView) findViewById(IdResources.iv_arrow_small);

        bigLayout = (LinearLayout) findViewById(IdResources.layout_big);
        title = (TextView) findViewById(IdResources.title);
        titleBold = (TextView) findViewById(IdResources.title_bold);
        rank = (TextView) findViewById(IdResources.recommended_rank);
        arrow = (ImageView) findViewById(IdResources.iv_arrow);

        moreLayout = (LinearLayout) findViewById(IdResources.layout_more_data);
        image1 = (ImageView) findViewById(IdResources.image1);
        image2 = (ImageView) findViewById(IdResources.image2);
        image3 = (ImageView) findViewById(IdResources.image3);

        // Reports the zero-based position and the tag index, so the owner can decide which row to
        // expand.
        smallLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rankClickListener.onRankClick(position, tagRank.getTagIdx());
            }
        });

        // A listener, even an empty one, makes the big layout clickable, so taps on it are handled
        // here and do nothing.
        bigLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Position 0 is displayed as rank "1" in both layouts.
        smallRank.setText(String.valueOf(position + 1));
        smallTitle.setText(tagRank.getText());
        smallArrow.setImageResource(tagRank.getImageArrow());

        rank.setText(String.valueOf(position + 1));
        title.setText(tagRank.getText());
        titleBold.setText(tagRank.getText());
        arrow.setImageResource(tagRank.getImageArrow());

        // Only the first three comics are shown, and further entries are skipped. Each branch
        // makes its own slot visible and hides the later slots with INVISIBLE, which keeps their
        // space. With two comics, image1 and image2 end up visible and image3 stays invisible.
        // With an empty list the loop never runs and the images keep their inflated state.
        for(int i = 0; i < comics.size(); i++) {
            if(i == 0) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);

                // Loads the thumbnail URL as a center-cropped bitmap and sets it directly on this
                // slot when it arrives.
                com.bumptech.glide.BitmapTypeRequest<String> builder =
                    requestManager.load(comics.get(i).getThumbnail()).asBitmap();
                builder.centerCrop();
                builder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(image1) {
                    @Override
                    protected void setResource(Bitmap Bitmap) {
                        image1.setImageBitmap(Bitmap);
                    }
                });

                // Copies the loop index into a final local so the click handler opens this slot's
                // comic.
                final int itemIndex = i;
                image1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The owner is notified before the episode list activity starts. The
                        // activity gets the comic id, a source label and a page-view analytics
                        // bundle.
                        episodeClickListener.onEpisodeClick();
                        RenewalEpisodeListActivity.startWithoutFlags(activity,
                            comics.get(itemIndex).getComicId(), "실시간검색", AnalyticsLogger.createPageViewBundle("search_page", comics.get(itemIndex).getComicId()));
                    } });
            } else if(i == 1) {
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.INVISIBLE);

                com.bumptech.glide.BitmapTypeRequest<String> builder =
                    requestManager.load(comics.get(i).getThumbnail()).asBitmap();
                builder.centerCrop();
                builder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(image2) {
                    @Override
                    protected void setResource(Bitmap Bitmap) {
                        image2.setImageBitmap(Bitmap);
                    }
                });

                final int itemIndex = i;
                image2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        episodeClickListener.onEpisodeClick();
                        RenewalEpisodeListActivity.startWithoutFlags(activity,
                            comics.get(itemIndex).getComicId(), "실시간검색", AnalyticsLogger.createPageViewBundle("search_page", comics.get(itemIndex).getComicId()));
                    }
                });
            }
            else if(i == 2) {
                image3.setVisibility(View.VISIBLE);

                com.bumptech.glide.BitmapTypeRequest<String> builder =
                    requestManager.load(comics.get(i).getThumbnail()).asBitmap();
                builder.centerCrop();
                builder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(image3) {
                    @Override
                    protected void setResource(Bitmap Bitmap) {
                        image3.setImageBitmap(Bitmap);
                    }
                });

                final int itemIndex = i;
                image3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        episodeClickListener.onEpisodeClick();
                        RenewalEpisodeListActivity.startWithoutFlags(activity,
                            comics.get(itemIndex).getComicId(), "실시간검색", AnalyticsLogger.createPageViewBundle("search_page", comics.get(itemIndex).getComicId()));
                    }
                });
            }
        }

        // Passes the tag's display text, not its index, to the owner.
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moreClickListener.onMoreClick(tagRank.getText());
            }
        });

        // Once the first thumbnail is laid out, size all thumbnails to a 1:1.32 ratio
        image1.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    // Removed first so the resizing and the ready callback run once, not on every
                    // later layout pass.
                    image1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Height is width times 1.32, truncated: a 100-pixel-wide thumbnail gets a
                    // height of 132. All three slots share the same params object, so they stay
                    // equal in size.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image1.getWidth(),
                         (int) ((double)image1.getWidth() * 1.32));
                    image1.setLayoutParams(params);
                    image2.setLayoutParams(params);
                    image3.setLayoutParams(params);

                    // The owner uses the position to know which row has finished its first layout.
                    layoutReadyListener.onRankReady(position);
                }
            });
    }

    /**
     * Returns 0 until the row has been laid out.
     */
    public int getBigLayoutHeight() {
        return bigLayout.getHeight();
    }

    public int getSmallLayoutHeight() {
        return smallLayout.getHeight();
    }

    /**
     * Exposes the bold title that setClick animates.
     */
    public TextView getTitleTextView() {
        return titleBold;
    }

    /**
     * The null check makes this a no-op when the constructor returned before initViews. Hiding the
     * bold title and clearing its animation removes any effect left by setClick.
     */
    public void showSmallLayout() {
        if(bigLayout != null && smallLayout != null) {
            smallLayout.setVisibility(View.VISIBLE);
            bigLayout.setVisibility(View.GONE);
            titleBold.setVisibility(View.GONE);
            titleBold.clearAnimation();
        }
    }

    /**
     * Switches to the expanded layout and hides the bold title, stopping its animation, so that
     * setClick can replay it from a clean state.
     */
    public void showBigLayout() {
        smallLayout.setVisibility(View.GONE);
        bigLayout.setVisibility(View.VISIBLE);
        titleBold.setVisibility(View.GONE);
        titleBold.clearAnimation();
    }

    /**
     * With false this does nothing. With true it loads the move-down animation and shows the bold
     * title both at once and again when the animation starts. The animating flag is cleared when
     * the animation ends.
     */
    public void setClick(boolean isAnimation) {
        if(isAnimation) {
            animation = AnimationUtils.loadAnimation(activity, AnimResources.textview_move_down);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    titleBold.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            titleBold.startAnimation(animation);
            titleBold.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sent when the compact layout is tapped.
     */
    public interface RankClickListener {
        void onRankClick(int position, String tagIdx);
    }

    /**
     * Sent when the more area is tapped, with the tag text.
     */
    public interface MoreClickListener {
        void onMoreClick(String tagName);
    }

    /**
     * Sent once per row after the thumbnails are sized.
     */
    public interface RankReadyListener {
        void onRankReady(int position);
    }

    /**
     * Sent before a thumbnail opens the episode list.
     */
    public interface EpisodeClickListener {
        void onEpisodeClick();
    }
}
