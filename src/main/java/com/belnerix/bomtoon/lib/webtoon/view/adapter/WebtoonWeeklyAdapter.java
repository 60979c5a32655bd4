/*
 * Builds one scrolling list from a weekly webtoon response: a looping banner pager at position 0,
 * a horizontally scrolling row of nine week tabs at position 1, one grid cell per comic, and a
 * company footer as the last row. getItemViewType maps each position to type 0, 1, 2 or 3.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Banner data is
 * read from the response on every bind, while comics come from the adapter's own comicItems list,
 * which setComicItems can replace or extend. The chosen tab is kept in selectedWeek. A tap on a
 * tab calls the WeekSelectionListener given to setWeekListener, repaints the tabs through
 * highlightWeek, and stores the new week so a later rebind shows the same tab. Touches on the
 * banner and on the tab row stop the parent from intercepting them, call setRefreshEnabled(false)
 * on the WeeklyFragment while dragging, and turn refresh back on at release.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.home.WeeklyFragment;
import com.belnerix.bomtoon.lib.home.WebtoonBaseFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.BannerPagerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonWeeklyResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonWeeklyModel;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Row order is fixed: one banner row, one tab row, the comics in list order, then one footer row.
 * All position arithmetic in this class assumes that order.
 */
public class WebtoonWeeklyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the display size and resources, is the context for Glide requests, and is passed
     * when opening the episode list.
     */
    private RenewMainActivity activity;
    /**
     * Response given to the constructor; the banner branch reads getWeeklyTopBannerItem from it on
     * every bind, while comic cells read comicItems instead.
     */
    private WebtoonWeeklyResponseVO weeklyResponse;
    private boolean touchReleased;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Comics shown in the grid, filled by the constructor and by setComicItems and indexed by
     * adapter position minus the two header rows; addAll copies the element references into this
     * list, so later changes to the source list do not reach it.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();
    /**
     * Each of these row counts is 1 and none is changed in this class; getItemCount,
     * getItemViewType, the comic index and getContentCount all depend on them.
     */
    private int bannerRowCount = 1;
    private int weekSortRowCount = 1;
    private int footerRowCount = 1;
    /**
     * Fragment whose setRefreshEnabled is switched by the banner and tab-row touch listeners.
     */
    private WeeklyFragment scrollListener;

    /**
     * Type string of the highlighted tab; it starts as Mon's type, but the constructor overwrites
     * it with its week argument.
     */
    private String selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType();
    /**
     * Null until setWeekListener is called; the tab click handlers call it without a null check,
     * so it must be set before the tab row can be tapped.
     */
    private WeekSelectionListener weekListener;

    /**
     * Comics are copied from the response only when its weekly comic list is not null; with a null
     * list the grid starts empty and only the banner, tab and footer rows are counted.
     */
    public WebtoonWeeklyAdapter(RenewMainActivity activity, WeeklyFragment weekScrollListener, androidx.fragment.app.FragmentManager fm, WebtoonWeeklyResponseVO weeklyResponse, String week, WebtoonBaseFragment bookmarkListener) {

        AppController.getInstance().getImageLoader();
        this.activity = activity;

        this.scrollListener = weekScrollListener;
        this.weeklyResponse = weeklyResponse;
        // week should be one of the EnumWebtoonWeeklyWeek type strings, because highlightWeek
        // compares against those on bind; any other value leaves every tab unhighlighted.
        this.selectedWeek = week;

        if (this.weeklyResponse.getData().getWeeklyComicItem() != null) {
            this.comicItems.addAll(this.weeklyResponse.getData().getWeeklyComicItem());
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        // Comic count plus the three fixed rows: 10 comics give 13 rows, and an empty list still
        // gives 3 (banner, tabs, footer).
        return ((this.comicItems.size()) + ((this.bannerRowCount) + (this.weekSortRowCount) + (this.footerRowCount)));
    }

    @Override
    public long getItemId(int position) {

        return (this.weeklyResponse.getData().getWeeklyComicItem().size() + (this.bannerRowCount) + (this.weekSortRowCount) + this.footerRowCount);
    }

    // 0: banner, 1: week tabs, 3: company footer, 2: comic grid cell
    @Override
    public int getItemViewType(int position) {

        // Positions 0 and 1 are the banner and the tab row whatever the comic count is.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if ((this.bannerRowCount + this.weekSortRowCount) + this.comicItems.size() == position) {
            return  3;
        } else {
            return 2;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The branch is picked by the holder's class, which onCreateViewHolder chose from the view
        // type, not by the position itself.
        if (holder instanceof BannerHolder) {
            final BannerHolder bannerHolder = (BannerHolder) holder;

            // Banner height is 0.625 of the display width in pixels, so a display 1080 px wide
            // gives a banner 675 px high.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = (int) (width * 0.625f);


            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            // The layout params are replaced only when a nonzero width was read; with width 0 the
            // pager keeps its inflated size.
            if(width != 0)
                bannerHolder.bannerPager.setLayoutParams(lay);

            // A new BannerPagerAdapter is built on each bind from the response's top banner list
            // and labelled with the webtoon tab string.
            bannerAdapter = new BannerPagerAdapter(this.activity, this.weeklyResponse.getData().getWeeklyTopBannerItem(), activity.getResources().getString(R.string.tab_webtoon));
            bannerHolder.bannerPager.setAdapter(bannerAdapter);
            // ViewPager keeps up to three pages on each side of the current one alive instead of
            // the default one.
            bannerHolder.bannerPager.setOffscreenPageLimit(3);

            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) bannerHolder.bannerIndicator.getLayoutParams();
            bannerHolder.bannerIndicator.setLayoutParams(l);
            bannerHolder.bannerIndicator.setItemMargin(10);
            bannerHolder.bannerIndicator.setAnimDuration(150);
            // Old dots are removed before setup so a rebound holder does not gain a second set;
            // setup then creates one dot per banner item, using the filled and the bordered circle
            // drawables.
            bannerHolder.bannerIndicator.removeAllViews();
            bannerHolder.bannerIndicator.setup(this.weeklyResponse.getData().getWeeklyTopBannerItem().size(), R.drawable.indicator_white_fill_circle, R.drawable.indicator_white_border_circle);

            bannerHolder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Asking the parent not to intercept keeps horizontal drags on the banner from
                    // being taken by the enclosing list. Refresh is switched off on each move and
                    // back on at ACTION_UP. Returning false leaves the event for the pager to
                    // handle as usual.
                    bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        scrollListener.setRefreshEnabled(true);
                        touchReleased = true;
                    } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        scrollListener.setRefreshEnabled(false);
                    }
                    return false;
                }
            });

            bannerHolder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Repeated on every scroll state change so the parent keeps out of the gesture
                    // while the pager settles.
                    bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageSelected(int position) {
                    // The indicator follows the pager's getIndicatorPosition, not the position
                    // argument of this callback.
                    bannerHolder.bannerIndicator.selectItem(bannerHolder.bannerPager.getIndicatorPosition());
                }


            });
        } else if (holder instanceof WeekSortHolder) {
            final WeekSortHolder weekSortHolder = (WeekSortHolder) holder;
            // v is null here, so highlightWeek picks the tab by comparing the stored selectedWeek
            // string.
            highlightWeek(weekSortHolder, null, selectedWeek);

            weekSortHolder.weekScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same handling as the banner: the tab row keeps horizontal drags away from
                    // the parent, refresh is off during a move, and it is turned on again at
                    // release.
                    weekSortHolder.weekScrollView.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        scrollListener.setRefreshEnabled(true);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        scrollListener.setRefreshEnabled(false);
                    }
                    return false;
                }
            });

            weekSortHolder.mondayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab handler runs the same order: notify the listener, repaint with the
                    // clicked view so matching is by view id, then store the week type so later
                    // binds highlight the same tab. The other eight handlers differ only in the
                    // callback and the week type.
                    weekListener.onMondaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType();
                }
            });

            weekSortHolder.tuesdayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onTuesdaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Tues.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Tues.getType();
                }
            });

            weekSortHolder.wednesdayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onWednesdaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Wed.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Wed.getType();
                }
            });

            weekSortHolder.thursdayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onThursdaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Thu.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Thu.getType();
                }
            });

            weekSortHolder.fridayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onFridaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Fri.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Fri.getType();
                }
            });

            weekSortHolder.saturdayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onSaturdaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sat.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sat.getType();
                }
            });

            weekSortHolder.sundayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onSundaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sun.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sun.getType();
                }
            });

            weekSortHolder.tenDayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onTenDaySelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Ten.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Ten.getType();
                }
            });

            weekSortHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekListener.onAllSelected();
                    highlightWeek(weekSortHolder, v, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.All.getType());
                    selectedWeek = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.All.getType();
                }
            });

        } else {
            // The footer holder needs no binding, because its content is built once in its
            // constructor.
            if(holder instanceof CompanyFooterHolder){

            }else {
                // Any holder that is not a banner, tab or footer holder is a grid cell.
                RentGridHolder rentHolder = (RentGridHolder) holder;

                // Even positions get 10dp of left padding and odd positions get 10dp of right
                // padding. Comics start at position 2, so comic indices 0, 2, 4 get left padding
                // and 1, 3, 5 get right padding.
                int columnNum = position % 2;
                if (columnNum == 0) {
                    // applyDimension converts 10dp to pixels with the display density: at density
                    // 3.0 this gives 30 px.
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    rentHolder.rootView.setPadding(px, 0, 0, 0);
                } else {
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    rentHolder.rootView.setPadding(0, 0, px, 0);
                }

                final ArrayList<ComicItemVO> items = comicItems;
                // If the list is empty, nothing in the cell is set: no image, no text and no click
                // listener.
                if (items != null && items.size() != 0) {

                    // Subtracting the two header rows turns the adapter position into the list
                    // index, so position 2 maps to comicItems index 0.
                    final ComicItemVO recentItem = items.get((position - (bannerRowCount + weekSortRowCount)));
                    String url = recentItem.getThumbnail10();

                    Display display = activity.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    // The thumbnail is a square 45% of the display width: a display 1080 px wide
                    // gives 486 x 486 px.
                    int w = (int) (point.x * 0.45f);
                    ViewGroup.LayoutParams param = new RelativeLayout.LayoutParams(w, w);
                    rentHolder.thumbnail.setLayoutParams(param);
                    // setClipToOutline exists only from API 21, so older devices skip it and draw
                    // the thumbnail without clipping to its outline.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rentHolder.thumbnail.setClipToOutline(true);
                    }

                    // Glide loads thumbnail10 with the no_image placeholder and without the
                    // default fade. The disk cache keeps the downloaded source data, and the
                    // result is shown in the thumbnail view.
                    DrawableTypeRequest<String> glideUrl = Glide.with(activity).load(url);
                    glideUrl.placeholder(R.drawable.no_image);
                    glideUrl.dontAnimate();
                    glideUrl.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    glideUrl.into(rentHolder.thumbnail);
                    rentHolder.title.setText(recentItem.getComicName());
                    rentHolder.viewCount.setText(recentItem.getViewCount());
                    rentHolder.author.setText(recentItem.getComicAuthor());
                    // The free-count badge and its background are hidden for every comic in this
                    // list.
                    rentHolder.freeCountBadge.setVisibility(View.GONE);
                    rentHolder.freeCountBadgeBack.setVisibility(View.GONE);

                    // Each badge below is set to visible or gone on every bind, because a recycled
                    // holder can still show the badges of the comic it showed before.
                    if (recentItem.isAdultComic()) {
                        rentHolder.adultBadge.setVisibility(View.VISIBLE);
                    } else {
                        rentHolder.adultBadge.setVisibility(View.GONE);
                    }

                    if (recentItem.isWaitFreeComic()) {
                        rentHolder.freeClockLayout.setVisibility(View.VISIBLE);
                    } else {
                        rentHolder.freeClockLayout.setVisibility(View.GONE);
                    }

                    // The recommend badge shows only when the comic is recommended and not
                    // wait-free, so it never appears together with the free clock.
                    if (recentItem.isRecommendComic() && !recentItem.isWaitFreeComic()) {
                        rentHolder.recommendBadge.setVisibility(View.VISIBLE);
                    } else {
                        rentHolder.recommendBadge.setVisibility(View.GONE);
                    }

                    if (recentItem.isUpComic()) {
                        rentHolder.upBadge.setVisibility(View.VISIBLE);
                    } else {
                        rentHolder.upBadge.setVisibility(View.GONE);
                    }

                    if (recentItem.isNewComic()) {
                        rentHolder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        rentHolder.newBadge.setVisibility(View.GONE);
                    }

                    // These three badges are hidden first so that at most one of them shows. The
                    // order of choice is novel, then rest (shown as the free badge), then
                    // shorttoon.
                    rentHolder.novelBadge.setVisibility(View.GONE);
                    rentHolder.shortBadge.setVisibility(View.GONE);
                    rentHolder.freeBadge.setVisibility(View.GONE);
                    if (recentItem.isNovelComic()) {
                        rentHolder.novelBadge.setVisibility(View.VISIBLE);
                    } else if (recentItem.isRestComic()) {
                        rentHolder.freeBadge.setVisibility(View.VISIBLE);
                    } else {
                        rentHolder.shortBadge.setVisibility((recentItem.isShorttoonComic())? View.VISIBLE : View.GONE);
                    }

                    // A tap opens the episode list for this comic's id, with the webtoon tab
                    // string and a page-view bundle tagged webtoon_week. The listener captures
                    // recentItem, so it opens the comic that was bound when the listener was set.
                    rentHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RenewalEpisodeListActivity.startNewTask(activity, recentItem.getComicId(), activity.getResources().getString(R.string.tab_webtoon), AnalyticsLogger.createPageViewBundle("webtoon_week", recentItem.getComicId()));
                        }
                    });
                }
            }
        }
    }


    /**
     * Resets all nine tabs to black text, a gray underline and normal weight, then highlights at
     * most one tab with hot pink text and underline and bold type. With a clicked view v, the tab
     * is picked by v's id; with v null it is picked by comparing week with each type string.
     * Checks run Monday through Sunday, then Ten, then All, and stop at the first match; if
     * nothing matches, no tab is highlighted.
     */
    private void highlightWeek(WeekSortHolder weekSortHolder, View v, String week) {
        weekSortHolder.mondayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.mondayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.tuesdayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.tuesdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.wednesdayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.wednesdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.thursdayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.thursdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.fridayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.fridayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.saturdayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.saturdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.sundayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.sundayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.tenDayText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.tenDayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));
        weekSortHolder.allText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        weekSortHolder.allLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_gray));

        weekSortHolder.mondayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.tuesdayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.wednesdayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.thursdayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.fridayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.saturdayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.sundayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.tenDayText.setTypeface(null, Typeface.NORMAL);
        weekSortHolder.allText.setTypeface(null, Typeface.NORMAL);

        // Example: a rebind with selectedWeek equal to Wed's type fails the Mon and Tues checks
        // and stops at Wed. A click on the tuesday layout matches by id at the second check, and
        // week is then ignored.
        boolean isMon = ((v != null) ? IdResources.layout_monday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType()));
        if (isMon) {
            weekSortHolder.mondayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.mondayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.mondayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }

        boolean isTues = ((v != null) ? IdResources.layout_tuesday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Tues.getType()));
        if (isTues) {
            weekSortHolder.tuesdayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.tuesdayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.tuesdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }

        boolean isWed = ((v != null) ? IdResources.layout_wednesday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Wed.getType()));
        if (isWed) {
            weekSortHolder.wednesdayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.wednesdayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.wednesdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }
        boolean isThu = ((v != null) ? IdResources.layout_thusday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Thu.getType()));
        if (isThu) {
            weekSortHolder.thursdayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.thursdayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.thursdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }

        boolean isFri = ((v != null) ? IdResources.layout_friday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Fri.getType()));
        if (isFri) {
            weekSortHolder.fridayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.fridayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.fridayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }
        boolean isSat = ((v != null) ? IdResources.layout_saturday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sat.getType()));
        if (isSat) {
            weekSortHolder.saturdayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.saturdayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.saturdayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }
        boolean isSun = ((v != null) ? IdResources.layout_sunday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sun.getType()));
        if (isSun) {
            weekSortHolder.sundayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.sundayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.sundayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }

        boolean isTen = ((v != null) ? IdResources.layout_tenday == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Ten.getType()));
        if (isTen) {
            weekSortHolder.tenDayText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.tenDayText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.tenDayLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            return;
        }

        boolean isAll = ((v != null) ? IdResources.layout_all == v.getId() : week.equals(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.All.getType()));
        if (isAll) {
            weekSortHolder.allText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            weekSortHolder.allText.setTypeface(null, Typeface.BOLD);
            weekSortHolder.allLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Inflates the layout for each type returned by getItemViewType: 0 is the banner, 1 the tab
     * row, 3 the footer, and any other value a grid cell. attachToRoot is false because the
     * RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            View viewBanner = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_banner, parent, false);
            holder = new BannerHolder(viewBanner);
        } else if (viewType == 1) {
            View weekLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_weekly_week_layout, parent, false);
            holder = new WeekSortHolder(weekLayout);
        } else if(viewType == 3){
            View viewRecentComic = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            holder = new CompanyFooterHolder(viewRecentComic);
        }else {
            View viewRecentComic = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            holder = new RentGridHolder(viewRecentComic);
        }

        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }


    /**
     * With refresh true the comic list is replaced; otherwise the items are appended after the
     * current comics, and in both cases the whole list is redrawn. A null argument changes nothing
     * and sends no notification. Example: 10 comics followed by 5 more without refresh give 15
     * comics and 18 rows.
     */
    public void setComicItems(ArrayList<ComicItemVO> items, boolean refresh){
        if(items != null) {
            if (refresh) {
                comicItems.clear();
                comicItems.addAll(items);
            } else {
                comicItems.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public int getContentCount() {
        // This is the number of rows before the footer: the comics in comicItems plus the
        // banner and tab rows. For example, 10 comics give 12.
        return this.comicItems.size() + bannerRowCount + weekSortRowCount;
    }

    /**
     * Holds the looping banner pager and its dot indicator, both found in the banner layout.
     */
    private static class BannerHolder extends RecyclerView.ViewHolder {
        public LoopingViewPager bannerPager;
        public CircleAnimIndicator bannerIndicator;

        public BannerHolder(View view) {
            super(view);

            bannerPager = (LoopingViewPager) view.findViewById(IdResources.banner_pager_webtoon_weekly);
            bannerIndicator = (CircleAnimIndicator) view.findViewById(IdResources.banner_indicator_webtoon_weekly);
        }
    }

    /**
     * Nine tabs, each made of a clickable layout, a label and an underline, plus the horizontal
     * scroll view that contains them; highlightWeek recolours the labels and underlines.
     */
    private static class WeekSortHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mondayLayout;
        private RelativeLayout tuesdayLayout;
        private RelativeLayout wednesdayLayout;
        private RelativeLayout thursdayLayout;
        private RelativeLayout fridayLayout;
        private RelativeLayout saturdayLayout;
        private RelativeLayout sundayLayout;
        private RelativeLayout tenDayLayout;
        private RelativeLayout allLayout;

        private TextView mondayText;
        private TextView tuesdayText;
        private TextView wednesdayText;
        private TextView thursdayText;
        private TextView fridayText;
        private TextView saturdayText;
        private TextView sundayText;
        private TextView tenDayText;
        private TextView allText;

        private LinearLayout mondayLine;
        private LinearLayout tuesdayLine;
        private LinearLayout wednesdayLine;
        private LinearLayout thursdayLine;
        private LinearLayout fridayLine;
        private LinearLayout saturdayLine;
        private LinearLayout sundayLine;
        private LinearLayout tenDayLine;
        private LinearLayout allLine;
        private HorizontalScrollView weekScrollView;

        public WeekSortHolder(View view) {
            super(view);

            weekScrollView = (HorizontalScrollView) view.findViewById(IdResources.scroll_week_sort);

            mondayLayout = (RelativeLayout) view.findViewById(IdResources.layout_monday);
            mondayText = (TextView) view.findViewById(IdResources.text_monday);
            mondayLine = (LinearLayout) view.findViewById(IdResources.line_monday);

            tuesdayLayout = (RelativeLayout) view.findViewById(IdResources.layout_tuesday);
            tuesdayText = (TextView) view.findViewById(IdResources.text_tuesday);
            tuesdayLine = (LinearLayout) view.findViewById(IdResources.line_tuesday);

            wednesdayLayout = (RelativeLayout) view.findViewById(IdResources.layout_wednesday);
            wednesdayText = (TextView) view.findViewById(IdResources.text_wednesday);
            wednesdayLine = (LinearLayout) view.findViewById(IdResources.line_wednesday);

            thursdayLayout = (RelativeLayout) view.findViewById(IdResources.layout_thusday);
            thursdayText = (TextView) view.findViewById(IdResources.text_thusday);
            thursdayLine = (LinearLayout) view.findViewById(IdResources.line_thusday);

            fridayLayout = (RelativeLayout) view.findViewById(IdResources.layout_friday);
            fridayText = (TextView) view.findViewById(IdResources.text_friday);
            fridayLine = (LinearLayout) view.findViewById(IdResources.line_friday);

            saturdayLayout = (RelativeLayout) view.findViewById(IdResources.layout_saturday);
            saturdayText = (TextView) view.findViewById(IdResources.text_saturday);
            saturdayLine = (LinearLayout) view.findViewById(IdResources.line_saturday);

            sundayLayout = (RelativeLayout) view.findViewById(IdResources.layout_sunday);
            sundayText = (TextView) view.findViewById(IdResources.text_sunday);
            sundayLine = (LinearLayout) view.findViewById(IdResources.line_sunday);

            tenDayLayout = (RelativeLayout) view.findViewById(IdResources.layout_tenday);
            tenDayText = (TextView) view.findViewById(IdResources.text_tenday);
            tenDayLine = (LinearLayout) view.findViewById(IdResources.line_tenday);

            allLayout = (RelativeLayout) view.findViewById(IdResources.layout_all);
            allText = (TextView) view.findViewById(IdResources.text_all);
            allLine = (LinearLayout) view.findViewById(IdResources.line_all);
        }
    }

    /**
     * Views of one comic grid cell: the thumbnail, the title, the view count, the text that
     * receives the author, and the badges set in onBindViewHolder.
     */
    private static class RentGridHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public ImageView thumbnail;
        public TextView title;
        public TextView viewCount;
        public TextView author;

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

        public RentGridHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.thumbnail = (ImageView) itemView.findViewById(IdResources.thumbnail_top);
            this.title = (TextView) itemView.findViewById(IdResources.title_top);
            this.viewCount = (TextView) itemView.findViewById(IdResources.textview_rent_view_count);
            this.author = (TextView) itemView.findViewById(IdResources.tv_genre);
            this.freeCountBadge = (TextView) itemView.findViewById(IdResources.textview_free_count_badge);
            this.freeCountBadgeBack = (LinearLayout) itemView.findViewById(IdResources.layout_free_count_badge_back);
            this.adultBadge = (TextView) itemView.findViewById(IdResources.textview_adult_badge);
            this.upBadge = (TextView) itemView.findViewById(IdResources.textview_up_badge);
            this.recommendBadge = (TextView) itemView.findViewById(IdResources.textview_recommend);
            this.newBadge = (TextView) itemView.findViewById(IdResources.textview_new_badge);
            this.shortBadge = (TextView) itemView.findViewById(IdResources.textview_badge_short);
            this.novelBadge = (TextView) itemView.findViewById(IdResources.textview_badge_novel);
            this.weekBadge = (TextView) itemView.findViewById(IdResources.textview_week_badge);
            this.freeBadge = (TextView) itemView.findViewById(IdResources.textview_free_badge);

            this.freeClockLayout = (RelativeLayout) itemView.findViewById(IdResources.rl_image_free_clock);
        }
    }

    /**
     * Replaces any earlier listener; the tab click handlers read this field when the click
     * happens, so a later call affects taps on holders that are already bound.
     */
    public void setWeekListener(WeekSelectionListener callback) {
        this.weekListener = callback;
    }

    /**
     * One callback per tab, each called when its tab is tapped and before the tabs are repainted.
     */
    public interface WeekSelectionListener {
        void onMondaySelected();
        void onTuesdaySelected();
        void onWednesdaySelected();
        void onThursdaySelected();
        void onFridaySelected();
        void onSaturdaySelected();
        void onSundaySelected();
        void onTenDaySelected();
        void onAllSelected();
    }

    /**
     * Footer row whose content is created in code: a MainCompanyFooterView is built with the item
     * view's context.
     */
    private static class CompanyFooterHolder extends RecyclerView.ViewHolder {

        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public CompanyFooterHolder(View itemView) {
            super(itemView);

            footerView = new MainCompanyFooterView(itemView.getContext(), null);
            footerParent = (LinearLayout) itemView.findViewById(IdResources.footer_parent);
            // Existing children of footer_parent are removed first, so the footer view becomes its
            // only child.
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }
}
