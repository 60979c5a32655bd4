/*
 * Feeds a RecyclerView with a genre screen made of a row of genre tabs, a looping banner pager, a
 * two-column grid of comic cards and a company footer. getItemViewType maps each position to one
 * of four view types, onCreateViewHolder inflates a matching holder, and onBindViewHolder fills it
 * from the WebtoonGenreResponseVO given to the constructor and from the comicItems list, which
 * updateComicItems replaces or extends. A tab tap calls the GenreClickListener, recolors the tabs
 * through highlightGenre and stores the choice in selectedGenre so later binds show the same tab.
 * Touch listeners on the banner and tab strip switch the SwipeRefreshFragment's refresh off during
 * a drag and back on at release.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.genre;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonGenreResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonGenreModel;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Row order is fixed: position 0 is the tab row, 1 the banner, then one card per comic, then the
 * footer, so card code subtracts bannerCount + sectionCount (2) from a position to reach an index
 * in comicItems.
 */
public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies resources, the display size, the Glide context and the context that starts the
     * episode list screen.
     */
    private BaseActivity activity;
    /**
     * Banner items are always read from this response, and getItemId and getGenreItemCount size
     * themselves from its comic list rather than from comicItems.
     */
    private WebtoonGenreResponseVO genreResponse;

    /**
     * Backs the grid cards; it starts as a copy of the response's comic list and is afterwards
     * changed only by updateComicItems.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();

    /**
     * Replaced with a new adapter each time the banner row is bound, so it holds the most recent
     * one.
     */
    private BannerPagerAdapter bannerAdapter;

    /**
     * Each of the three counts stands for one fixed row (banner, tab row, footer) and none is ever
     * reassigned, so getItemCount is always comicItems.size() + 3.
     */
    private int bannerCount = 1;
    private int footerCount = 1;
    private int sectionCount = 1;
    /**
     * Genre key of the highlighted tab; the constructor overwrites this default, and each tab tap
     * replaces it so a later rebind of row 0 highlights the tab that was tapped.
     */
    private String selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Romance.getType();

    /**
     * Set to true when a finger lifts from the banner pager.
     */
    private boolean touchReleased;

    /**
     * Every tab handler calls this listener directly, so setClickListener has to run before the
     * user can tap a tab.
     */
    private GenreClickListener clickListener;

    /**
     * Receives setRefreshEnabled(false) while the banner or tab strip is being dragged and
     * setRefreshEnabled(true) on release, so a sideways swipe does not turn into a
     * pull-to-refresh.
     */
    private SwipeRefreshFragment scrollListener;

    /**
     * One callback per tab in the genre row; the adapter itself only recolors tabs on a tap, so
     * any new comic list has to come back in through updateComicItems.
     */
    public interface GenreClickListener {
        void onRomanceClick();

        void onBlClick();

        void onFantasyClick();

        void onDramaClick();

        void onGagClick();

        void onOmnibusClick();

        void onActionSportClick();

        void onHorrorClick();

        void onBackClick();
    }

    public void setClickListener(GenreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the response's comic list into comicItems when it is non-null; getData() must return
     * non-null here. With a null list the grid starts empty and only the tab row, banner and
     * footer appear until updateComicItems runs.
     */
    public GenreAdapter(BaseActivity activity, SwipeRefreshFragment scrollListener, FragmentManager fm, WebtoonGenreResponseVO genreResponse, String selectedGenre) {
        AppController.getInstance().getImageLoader();

        this.activity = activity;
        this.scrollListener = scrollListener;
        this.genreResponse = genreResponse;
        this.selectedGenre = selectedGenre;

        if(genreResponse.getData().getGenreComicItem() != null) {
            comicItems.addAll(genreResponse.getData().getGenreComicItem());
            notifyDataSetChanged();
        }
    }

    /**
     * Holds nine tabs, each as a layout, a label and an underline bar, plus the horizontal
     * scroller and a shared line row; highlightGenre resets and recolors these views field by
     * field.
     */
    private static class GenreTypeViewHolder extends RecyclerView.ViewHolder {
        private HorizontalScrollView genreScroll;

        private RelativeLayout romanceLayout;
        private TextView romanceText;
        private LinearLayout romanceLine;

        private RelativeLayout blLayout;
        private TextView blText;
        private LinearLayout blLine;

        private RelativeLayout fantasyLayout;
        private TextView fantasyText;
        private LinearLayout fantasyLine;

        private RelativeLayout dramaLayout;
        private TextView dramaText;
        private LinearLayout dramaLine;

        private RelativeLayout gagLayout;
        private TextView gagText;
        private LinearLayout gagLine;

        private RelativeLayout omnibusLayout;
        private TextView omnibusText;
        private LinearLayout omnibusLine;

        private RelativeLayout actionSportLayout;
        private TextView actionSportText;
        private LinearLayout actionSportLine;

        private RelativeLayout horrorLayout;
        private TextView horrorText;
        private LinearLayout horrorLine;

        private RelativeLayout backLayout;
        private TextView backText;
        private LinearLayout backLine;

        private LinearLayout lineLayout;

        public GenreTypeViewHolder(View view) {
            super(view);

            // All view ids come from IdResources, so the inflated tab layout must contain every
            // one of them.
            genreScroll = (HorizontalScrollView) view.findViewById(IdResources.scroll_week_sort);
            lineLayout = (LinearLayout) view.findViewById(IdResources.layout_line);

            romanceLayout = (RelativeLayout) view.findViewById(IdResources.layout_romance);
            romanceText = (TextView) view.findViewById(IdResources.text_romance);
            romanceLine = (LinearLayout) view.findViewById(IdResources.line_romance);

            blLayout = (RelativeLayout) view.findViewById(IdResources.layout_bl);
            blText = (TextView) view.findViewById(IdResources.text_bl);
            blLine = (LinearLayout) view.findViewById(IdResources.line_bl);

            fantasyLayout = (RelativeLayout) view.findViewById(IdResources.layout_fantasy);
            fantasyText = (TextView) view.findViewById(IdResources.text_fantasy);
            fantasyLine = (LinearLayout) view.findViewById(IdResources.line_fantasy);

            dramaLayout = (RelativeLayout) view.findViewById(IdResources.layout_drama);
            dramaText = (TextView) view.findViewById(IdResources.text_drama);
            dramaLine = (LinearLayout) view.findViewById(IdResources.line_drama);

            gagLayout = (RelativeLayout) view.findViewById(IdResources.layout_gag);
            gagText = (TextView) view.findViewById(IdResources.text_gag);
            gagLine = (LinearLayout) view.findViewById(IdResources.line_gag);

            omnibusLayout = (RelativeLayout) view.findViewById(IdResources.layout_omnibus);
            omnibusText = (TextView) view.findViewById(IdResources.text_omnibus);
            omnibusLine = (LinearLayout) view.findViewById(IdResources.line_omnibus);

            actionSportLayout = (RelativeLayout) view.findViewById(IdResources.layout_action_sport);
            actionSportText = (TextView) view.findViewById(IdResources.text_action_sport);
            actionSportLine = (LinearLayout) view.findViewById(IdResources.line_action_sport);

            horrorLayout = (RelativeLayout) view.findViewById(IdResources.layout_horror);
            horrorText = (TextView) view.findViewById(IdResources.text_horror);
            horrorLine = (LinearLayout) view.findViewById(IdResources.line_horror);

            backLayout = (RelativeLayout) view.findViewById(IdResources.layout_back);
            backText = (TextView) view.findViewById(IdResources.text_back);
            backLine = (LinearLayout) view.findViewById(IdResources.line_back);
        }
    }

    /**
     * Views of one grid card: the thumbnail, three text lines and a set of badges whose visibility
     * onBindViewHolder recomputes on every bind.
     */
    private static class RentGridViewHolder extends RecyclerView.ViewHolder {
        public View root;

        public ImageView thumbnail;
        public TextView titleText;
        public TextView viewCountText;
        public TextView authorText;

        public TextView freeCountBadge;
        public LinearLayout freeCountBadgeBack;

        public TextView adultBadge;
        public TextView upBadge;
        public TextView recommendBadge;
        public TextView newBadge;

        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView freeBadge;

        public RelativeLayout freeClockLayout;

        public RentGridViewHolder(View root) {
            super(root);

            this.root = root;

            thumbnail = (ImageView) root.findViewById(IdResources.thumbnail_top);
            titleText = (TextView) root.findViewById(IdResources.title_top);
            viewCountText = (TextView) root.findViewById(IdResources.textview_rent_view_count);
            authorText = (TextView) root.findViewById(IdResources.tv_genre);

            freeCountBadge = (TextView) root.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeBack = (LinearLayout) root.findViewById(IdResources.layout_free_count_badge_back);

            adultBadge = (TextView) root.findViewById(IdResources.textview_adult_badge);
            upBadge = (TextView) root.findViewById(IdResources.textview_up_badge);
            recommendBadge = (TextView) root.findViewById(IdResources.textview_recommend);
            newBadge = (TextView) root.findViewById(IdResources.textview_new_badge);

            shortBadge = (TextView) root.findViewById(IdResources.textview_badge_short);
            novelBadge = (TextView) root.findViewById(IdResources.textview_badge_novel);
            weekBadge = (TextView) root.findViewById(IdResources.textview_week_badge);
            freeBadge = (TextView) root.findViewById(IdResources.textview_free_badge);

            freeClockLayout = (RelativeLayout) root.findViewById(IdResources.rl_image_free_clock);
        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        // 배너
        public LoopingViewPager bannerPager;
        public CircleAnimIndicator bannerIndicator;

        public BannerViewHolder(View view) {
            super(view);

            // The pager is a LoopingViewPager, so the indicator is driven by its
            // getIndicatorPosition rather than by the raw page index.
            bannerPager = (LoopingViewPager) view.findViewById(IdResources.banner_pager_webtoon_genre);
            bannerIndicator = (CircleAnimIndicator) view.findViewById(IdResources.banner_indicator_webtoon_genre);
        }
    }

    /**
     * Builds a MainCompanyFooterView in code and places it in the footer_parent container; the
     * container is cleared first so this view is its only child, which leaves nothing for
     * onBindViewHolder to do for this holder.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public FooterViewHolder(View view) {
            super(view);
            footerView = new MainCompanyFooterView(view.getContext(),null);
            footerParent = (LinearLayout) view.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 comics give 13 rows, with the tabs at 0, the banner at 1, cards at 2 to 11
        // and the footer at 12.
        return comicItems.size() + bannerCount + sectionCount + footerCount;
    }

    @Override
    public long getItemId(int position) {
        // Returns one value for every position, the response's original comic count plus 3;
        // neither the position nor later updateComicItems calls change it.
        return genreResponse.getData().getGenreComicItem().size() + bannerCount + sectionCount +footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the tab row and 1 the banner; the footer (type 3) sits at comicItems.size() +
        // 2, the index just after the last card, and every other position is a card (type 2). With
        // 10 comics, position 12 gives 3 and positions 2 to 11 give 2.
        if(position == 0) return 0;
        else if (position == 1) return 1;
        else if (comicItems.size()+bannerCount+sectionCount == position) return 3;
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Branches on holder class, which onCreateViewHolder ties to the view type, so each branch
        // touches only the views its own holder has.
        if (baseHolder instanceof BannerViewHolder) {
            final BannerViewHolder holder = (BannerViewHolder) baseHolder;
            // Banner height is 62.5% of the screen width, so a 1080 px wide display gives a 675 px
            // banner; the params are applied only when the reported width is non-zero.
            final Display display = activity.getWindowManager().getDefaultDisplay();

            Point p = new Point();
            display.getSize(p);
            int screenWidth = p.x;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth*0.625f));
            if (screenWidth != 0) holder.bannerPager.setLayoutParams(params);

            // A fresh banner adapter is built on each bind from the response's top banner items,
            // labelled with the genre tab string.
            bannerAdapter = new BannerPagerAdapter(activity, genreResponse.getData().getGenreTopBannerItem(), activity.getResources().getString(R.string.tab_genre));
            holder.bannerPager.setAdapter(bannerAdapter);
            holder.bannerPager.setOffscreenPageLimit(3);

            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) holder.bannerIndicator.getLayoutParams();
            holder.bannerIndicator.setLayoutParams(indicatorParams);
            holder.bannerIndicator.setItemMargin(10);
            holder.bannerIndicator.setAnimDuration(150);
            // Clearing the indicator before setup drops dots from an earlier bind, so a rebound
            // holder shows one dot per banner item instead of a doubled set.
            holder.bannerIndicator.removeAllViews();
            holder.bannerIndicator.setup(genreResponse.getData().getGenreTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

            // Asks the parent not to intercept, so the RecyclerView does not take over a sideways
            // drag on the pager; a move turns pull-to-refresh off and a release turns it back on.
            // Returning false leaves the event to the pager's own scrolling.
            holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                    if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                        scrollListener.setRefreshEnabled(true);
                        touchReleased = true;
                    }else if(event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        scrollListener.setRefreshEnabled(false);
                    }
                    return false;
                }
            });

            // Each change in scroll state blocks parent interception again, and each newly
            // selected page moves the indicator dot to the pager's indicator position.
            holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    holder.bannerIndicator.selectItem(holder.bannerPager.getIndicatorPosition());
                }
            });
        } else if (baseHolder instanceof GenreTypeViewHolder){
            final GenreTypeViewHolder holder = (GenreTypeViewHolder) baseHolder;
            // A null view makes highlightGenre match on the stored selectedGenre string, which
            // restores the right tab each time this row is rebound.
            highlightGenre(holder,null,selectedGenre);
            holder.lineLayout.setVisibility(View.VISIBLE);
            // Same drag handling as the banner: the tab strip keeps its sideways scroll from the
            // RecyclerView and pauses pull-to-refresh while it moves.
            holder.genreScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    holder.genreScroll.getParent().requestDisallowInterceptTouchEvent(true);
                    if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                        scrollListener.setRefreshEnabled(true);
                    }else if(event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        scrollListener.setRefreshEnabled(false);
                    }
                    return false;
                }
            });

            // Every tab handler runs the same three steps in order: notify the listener, highlight
            // by the tapped view's id, then store the genre key so the next bind of row 0 shows
            // the same tab.
            holder.romanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onRomanceClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.Romance.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Romance.getType();
                }
            });

            holder.blLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onBlClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.BL.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.BL.getType();
                }
            });

            holder.fantasyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onFantasyClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.Fantasy.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Fantasy.getType();
                }
            });

            holder.dramaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onDramaClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.Drama.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Drama.getType();
                }
            });

            holder.gagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onGagClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.Gag.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Gag.getType();
                }
            });

            holder.omnibusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onOmnibusClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.Omnibus.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Omnibus.getType();
                }
            });

            holder.actionSportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onActionSportClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.ActSpo.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.ActSpo.getType();
                }
            });

            holder.horrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onHorrorClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.Horror.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Horror.getType();
                }
            });

            holder.backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onBackClick();
                    highlightGenre(holder, v, WebtoonGenreModel.EnumWebtoonGenreType.Back.getType());
                    selectedGenre = WebtoonGenreModel.EnumWebtoonGenreType.Back.getType();
                }
            });
        } else if (baseHolder instanceof FooterViewHolder) {
            // the footer is filled in when its holder is created
        } else {
            // Remaining holders are grid cards, since the tab, banner and footer holders were
            // handled above.
            RentGridViewHolder holder = (RentGridViewHolder) baseHolder;
            // Cells read the comicItems field that updateComicItems changes.
            final ArrayList<ComicItemVO> comicItems = this.comicItems;

            // Position parity picks the column: the first card sits at position 2, so even
            // positions form the left column and get 10 dp of left padding, and odd positions get
            // 10 dp on the right. At a density of 3.0, 10 dp becomes 30 px.
            if (position % 2 == 0) {
                int leftMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.root.setPadding(leftMarginPx,0,0,0);
            } else {
                int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.root.setPadding(0,0,rightMarginPx,0);
            }

            // With an empty list no card is filled. Otherwise position minus 2 gives the list
            // index, so position 5 reads comicItems.get(3).
            if (comicItems != null && comicItems.size() != 0) {
                final ComicItemVO comicItem = comicItems.get(position- (bannerCount + sectionCount));
                String url = comicItem.getThumbnail10();

                final Display display = activity.getWindowManager().getDefaultDisplay();
                Point p = new Point();
                display.getSize(p);
                int screenWidth = p.x;
                // The thumbnail is square at 45% of the screen width, so a 1080 px screen gives
                // 486 px per side, and two columns take 972 px before the 10 dp side paddings.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.45f), (int) (screenWidth * 0.45f));
                holder.thumbnail.setLayoutParams(params);

                // setClipToOutline exists only from API 21, so older devices skip it and show the
                // thumbnail unclipped.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.thumbnail.setClipToOutline(true);
                }

                // no_image shows while the thumbnail loads, dontAnimate drops Glide's fade-in, and
                // the SOURCE strategy keeps the downloaded original on disk rather than resized
                // copies.
                DrawableTypeRequest<String> builder = Glide.with(activity).load(url);
                builder.placeholder(R.drawable.no_image);
                builder.dontAnimate();
                builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builder.into(holder.thumbnail);

                holder.titleText.setText(comicItem.getComicName());
                holder.viewCountText.setText(comicItem.getViewCount());
                holder.authorText.setText(comicItem.getComicAuthor());

                // The free count badge and its background are hidden for every card in this grid.
                holder.freeCountBadge.setVisibility(View.GONE);

                holder.freeCountBadgeBack.setVisibility(View.GONE);

                if (comicItem.isAdultComic()) holder.adultBadge.setVisibility(View.VISIBLE);
                else holder.adultBadge.setVisibility(View.GONE);

                // A wait-free comic shows the clock layout and blocks the recommend badge, so the
                // two never appear together.
                if (comicItem.isWaitFreeComic()) holder.freeClockLayout.setVisibility(View.VISIBLE);
                else holder.freeClockLayout.setVisibility(View.GONE);

                if(comicItem.isRecommendComic() && !comicItem.isWaitFreeComic()) holder.recommendBadge.setVisibility(View.VISIBLE);
                else holder.recommendBadge.setVisibility(View.GONE);

                if(comicItem.isUpComic()) holder.upBadge.setVisibility(View.VISIBLE);
                else holder.upBadge.setVisibility(View.GONE);

                if(comicItem.isNewComic()) holder.newBadge.setVisibility(View.VISIBLE);
                else holder.newBadge.setVisibility(View.GONE);

                // All four bottom badges are hidden first so a recycled holder drops the badges of
                // its previous comic. After that, novel wins over rest (free badge); only when
                // neither applies are the short and weekly badges each shown on their own flag, so
                // both can appear together.
                holder.novelBadge.setVisibility(View.GONE);
                holder.shortBadge.setVisibility(View.GONE);
                holder.weekBadge.setVisibility(View.GONE);
                holder.freeBadge.setVisibility(View.GONE);

                if (comicItem.isNovelComic()) holder.novelBadge.setVisibility(View.VISIBLE);
                else if (comicItem.isRestComic()) {
                    holder.freeBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.shortBadge.setVisibility(comicItem.isShorttoonComic() ? View.VISIBLE : View.GONE);
                    holder.weekBadge.setVisibility(comicItem.isWeeklyComic() ? View.VISIBLE : View.GONE);
                }

                // Opens the episode list for this comic with the genre tab label and a page-view
                // analytics bundle tagged webtoon_genre plus the comic id; comicItem is captured
                // final, so the click opens the comic bound at that moment.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RenewalEpisodeListActivity.startNewTask(activity, comicItem.getComicId(),activity.getResources().getString(R.string.tab_genre), AnalyticsLogger.createPageViewBundle("webtoon_genre",comicItem.getComicId()));
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 0 is the tab row, 1 the banner, 3 the footer, and any
        // other value a grid card.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_genre_type_layout, parent, false);
            return new GenreTypeViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_banner_genre, parent, false);
            return new BannerViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            return new RentGridViewHolder(v);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder baseHolder) {
        // Adds nothing to the default recycling behaviour.
        super.onViewRecycled(baseHolder);
    }

    /**
     * With isNewUpdate true the list is replaced, otherwise the items are appended; a null list is
     * ignored and causes no refresh. Example: 20 cards plus 20 appended gives 40 cards and
     * getItemCount 43. notifyDataSetChanged rebinds every row, including the tab row and the
     * banner.
     */
    public void updateComicItems(ArrayList<ComicItemVO> items, boolean isNewUpdate) {
        if (items != null) {
            if (isNewUpdate) {
                comicItems.clear();
                comicItems.addAll(items);
            } else {
                comicItems.addAll(items);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Resets all nine tabs to black text, gray underline and normal weight, then marks at most one
     * in hot pink and bold. When v is non-null the match is by its view id; when v is null it
     * compares genre with each enum type key, so genre must then be non-null. If nothing matches,
     * every tab stays plain. Example: v null and the Drama key highlight only the drama tab.
     */
    private void highlightGenre(GenreTypeViewHolder holder, View v, String genre) {
        holder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.fantasyText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.fantasyLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.dramaText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.dramaLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.gagText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.gagLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.omnibusText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.omnibusLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.actionSportText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.actionSportLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.horrorText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.horrorLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        holder.backText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.backLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        // Weight is reset for all tabs so a tab highlighted earlier on this holder does not stay
        // bold.
        holder.romanceText.setTypeface(null, Typeface.NORMAL);
        holder.blText.setTypeface(null, Typeface.NORMAL);
        holder.fantasyText.setTypeface(null, Typeface.NORMAL);
        holder.dramaText.setTypeface(null, Typeface.NORMAL);
        holder.gagText.setTypeface(null, Typeface.NORMAL);
        holder.omnibusText.setTypeface(null, Typeface.NORMAL);
        holder.actionSportText.setTypeface(null, Typeface.NORMAL);
        holder.horrorText.setTypeface(null, Typeface.NORMAL);
        holder.backText.setTypeface(null, Typeface.NORMAL);

        // The first matching branch wins, so only one tab can be highlighted per call.
        if(v != null ? IdResources.layout_romance == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.Romance.getType())){
            holder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.romanceText.setTypeface(null,Typeface.BOLD);
            holder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_bl == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.BL.getType())){
            holder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.blText.setTypeface(null,Typeface.BOLD);
            holder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_fantasy == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.Fantasy.getType())){
            holder.fantasyText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.fantasyText.setTypeface(null,Typeface.BOLD);
            holder.fantasyLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_drama == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.Drama.getType())){
            holder.dramaText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.dramaText.setTypeface(null,Typeface.BOLD);
            holder.dramaLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_gag == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.Gag.getType())){
            holder.gagText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.gagText.setTypeface(null,Typeface.BOLD);
            holder.gagLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_omnibus == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.Omnibus.getType())){
            holder.omnibusText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.omnibusText.setTypeface(null,Typeface.BOLD);
            holder.omnibusLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_action_sport == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.ActSpo.getType())){
            holder.actionSportText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.actionSportText.setTypeface(null,Typeface.BOLD);
            holder.actionSportLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_horror == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.Horror.getType())){
            holder.horrorText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.horrorText.setTypeface(null,Typeface.BOLD);
            holder.horrorLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }else if(v != null ? IdResources.layout_back == v.getId() : genre.equals(WebtoonGenreModel.EnumWebtoonGenreType.Back.getType())){
            holder.backText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.backText.setTypeface(null,Typeface.BOLD);
            holder.backLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Counts the tab row, the banner and the response's original comics but not the footer;
     * because it reads the response's list, items appended through updateComicItems are not
     * included.
     */
    public int getGenreItemCount() {
        return genreResponse.getData().getGenreComicItem().size() + bannerCount + sectionCount;
    }
}
