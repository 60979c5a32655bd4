/*
 * Adapts a single list into a header row of seven sort tabs, one row per comic, and a company
 * footer in last place, picking the row kind by position. Comics come from the response given to
 * the constructor and can later be replaced or extended through updateComicItems. A tab click
 * reports the choice through SortTabListener, restyles the tabs and stores the choice in
 * selectedTab, so a later rebind of the header highlights the same tab. The header also turns the
 * parent fragment's swipe refresh off while its tab strip is dragged sideways. setSortListener has
 * to be called before any tab can be clicked, since each click handler calls sortListener
 * directly.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.genre;

import android.app.Activity;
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

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.quick.OnecoinTab;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonOnecoinResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonOnecoinModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class OnecoinListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Rows between the header and the footer are read from this list; the position is shifted by
     * headerCount when indexing it.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();

    /**
     * Always one header (the sort tabs at position 0) and one footer; both counts feed
     * getItemCount, getItemViewType and the row index shift.
     */
    private int headerCount = 1;
    private int footerCount = 1;
    private WebtoonOnecoinResponseVO response;
    private SwipeRefreshFragment parentCallback;
    /**
     * Overwritten by the constructor's tab argument and then by every tab click; updateSortTabs
     * calls equals on it, so it must not be null when the header is bound.
     */
    private String selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Popular.getType();
    private OnecoinListAdapter.SortTabListener sortListener;

    public interface SortTabListener {
        void onPopularClick();
        void onRecentClick();
        void onCompleteClick();
        void onBlClick();
        void onRomanceClick();
        void onPublishClick();
        void onWeekClick();
    }

    /**
     * Copies the response's comic list into comicItems when that list is non-null; with a null
     * list the adapter starts with only the header and footer (item count 2).
     */
    public OnecoinListAdapter(Activity activity, OnecoinTab fragment, FragmentManager fragmentManager, WebtoonOnecoinResponseVO response, String tab) {
        AppController.getInstance().getImageLoader();
        this.activity = activity;
        this.parentCallback = fragment;
        this.response = response;
        this.selectedTab = tab;

        if (response.getData().getOnecoinComicItem() != null) {
            this.comicItems.addAll(response.getData().getOnecoinComicItem());
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Computed from the constructor's response list, not from comicItems, plus header and
        // footer, with no use of position; for example a response of 10 comics gives 12 for every
        // row.
        return response.getData().getOnecoinComicItem().size() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 3 the footer and 2 a comic row; for example with 4 comics,
        // position 0 is the header, positions 1 to 4 are comics and position 5 (4 + 1) is the
        // footer.
        if (position == 0) return 0;
        else if (comicItems.size() + headerCount == position) return 3;
        else return 2;
    }

    @Override
    public int getItemCount() {
        // Header and footer are always counted, so an empty comic list still yields 2 rows.
        return comicItems.size() + headerCount + footerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 3 falls through to the comic row layout.
        if (viewType == 0) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_onecoin_rent_type_layout, parent, false);
            return new SortTabViewHolder(root);
        } else if (viewType == 3) { // footer
            final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new FooterViewHolder(root);
        } else {
            final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
            return new ComicViewHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // 장르, 분류 탭 선택
        if (holder instanceof SortTabViewHolder) {
            final SortTabViewHolder sortHolder = (SortTabViewHolder) holder;

            // A null view makes updateSortTabs match the highlighted tab by the stored selectedTab
            // string instead of by a clicked view's id.
            updateSortTabs(sortHolder, null, selectedTab);

            sortHolder.lineLayout.setVisibility(View.VISIBLE);

            // The tab strip scrolls sideways inside a vertically refreshable parent.
            sortHolder.sortScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent views from taking over the gesture, so a sideways drag
                    // stays with the tab strip.
                    sortHolder.sortScroll.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Swipe refresh is turned off during a move and back on when the finger
                        // lifts, so a sideways drag of the strip does not start a pull-to-refresh.
                        parentCallback.setRefreshEnabled(true);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        parentCallback.setRefreshEnabled(false);
                    }
                    // Returning false leaves the event unconsumed, so the scroll view still
                    // scrolls and the tabs still get their clicks.
                    return false;
                }
            });

            // Each tab handler follows the same order: notify the listener, restyle the tabs by
            // the clicked view's id, then remember the tab so the next bind of this header shows
            // the same highlight.
            sortHolder.popularLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onPopularClick();
                    updateSortTabs(sortHolder, v, WebtoonOnecoinModel.EnumQuickOnecoinType.Popular.getType());
                    selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Popular.getType();
                }
            });

            sortHolder.recentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onRecentClick();
                    updateSortTabs(sortHolder, v, WebtoonOnecoinModel.EnumQuickOnecoinType.Recent.getType());
                    selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Recent.getType();
                }
            });

            sortHolder.weekLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onWeekClick();
                    updateSortTabs(sortHolder, v, WebtoonOnecoinModel.EnumQuickOnecoinType.Week.getType());
                    selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Week.getType();
                }
            });

            sortHolder.completeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onCompleteClick();
                    updateSortTabs(sortHolder, v, WebtoonOnecoinModel.EnumQuickOnecoinType.Complete.getType());
                    selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Complete.getType();
                }
            });

            sortHolder.blLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onBlClick();
                    updateSortTabs(sortHolder, v, WebtoonOnecoinModel.EnumQuickOnecoinType.Bl.getType());
                    selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Bl.getType();
                }
            });

            sortHolder.romanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onRomanceClick();
                    // The enum constant is spelled Rommance; the romance tab uses it in both the
                    // restyle and the stored value.
                    updateSortTabs(sortHolder, v, WebtoonOnecoinModel.EnumQuickOnecoinType.Rommance.getType());
                    selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Rommance.getType();
                }
            });

            sortHolder.publishLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onPublishClick();
                    updateSortTabs(sortHolder, v, WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType());
                    selectedTab = WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType();
                }
            });

        } else if (holder instanceof FooterViewHolder) {

        } else {
            final ComicViewHolder comicHolder = (ComicViewHolder) holder;
            ArrayList<ComicItemVO> rentItems = comicItems;
            // Comic rows alternate a 10dp gap by parity: odd positions get it on the left and even
            // positions on the right. Because the header takes position 0, the first comic
            // (position 1) gets left padding and the second (position 2) right padding.
            if (position % 2 != 0) {
                // Converts 10dp to pixels with the screen density; at a density of 2.0 this gives
                // 20px, and the cast truncates any fraction.
                int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.activity.getResources().getDisplayMetrics());
                comicHolder.rootView.setPadding(px, 0, 0, 0);
            } else {
                int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.activity.getResources().getDisplayMetrics());
                comicHolder.rootView.setPadding(0, 0, px, 0);
            }

            // Padding is applied before this check, so a row bound with no comics still gets its
            // side gap but keeps whatever content it had.
            if (rentItems == null || rentItems.size() == 0) {
                return;
            }

            // Rows are bound from comicItems. The index is shifted
            // by the header, so position 1 reads element 0.
            final ComicItemVO item = rentItems.get(position - headerCount);

            // thumbnail image
            String thumbImageUrl = item.getThumbnail10();
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The thumbnail is a square 45% of the display width; on a 1080px wide screen that is
            // (int)(1080 * 0.45) = 486px on each side.
            int imageLength = (int)(size.x * 0.45f);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageLength, imageLength);
            comicHolder.thumbnail.setLayoutParams(param);
            // Clipping to the outline exists only from API 21, so older devices draw the thumbnail
            // without clipping to the view's outline.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                comicHolder.thumbnail.setClipToOutline(true);
            }
            // Glide request with a no_image placeholder while loading, no fade-in, and the
            // downloaded source kept in the disk cache.
            com.bumptech.glide.DrawableTypeRequest<String> options = com.bumptech.glide.Glide.with(this.activity).load(thumbImageUrl);
            options.placeholder(R.drawable.no_image);
            options.dontAnimate();
            options.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            options.into(comicHolder.thumbnail);

            // title text
            String titleText = item.getComicName();
            comicHolder.titleText.setText(titleText);

            // 조회수 text
            String viewText = item.getViewCount();
            comicHolder.viewCountText.setText(viewText);

            // The text view held as genreText is filled with the comic's author value.
            String genreName = item.getComicAuthor();
            comicHolder.genreText.setText(genreName);

            // 이미지 하단 무료회차 정보 배지
            comicHolder.freeCountBadge.setVisibility(View.GONE);
            comicHolder.freeCountBadgeBack.setVisibility(View.GONE);

            // set badge
            if (item.isAdultComic()) {
                comicHolder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.adultBadge.setVisibility(View.GONE);
            }

            // 기다무 뱃지 표시
            if (item.isWaitFreeComic()) {
                comicHolder.freeClockLayout.setVisibility(View.VISIBLE);
            } else {
                comicHolder.freeClockLayout.setVisibility(View.GONE);
            }

            // The recommend badge shows only when the wait-free clock does not, so the two never
            // appear together.
            if (item.isRecommendComic() && !item.isWaitFreeComic()) {
                comicHolder.recommendBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.recommendBadge.setVisibility(View.GONE);
            }

            // 인기 뱃지
            if (item.isUpComic()) {
                comicHolder.upBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.upBadge.setVisibility(View.GONE);
            }

            // 신작 뱃지
            if (item.isNewComic()) {
                comicHolder.newBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.newBadge.setVisibility(View.GONE);
            }

            // All four kind badges are reset first because holders are reused; without this, a
            // badge from a previously bound comic could stay visible.
            comicHolder.novelBadge.setVisibility(View.GONE);
            comicHolder.shortBadge.setVisibility(View.GONE);
            comicHolder.weekBadge.setVisibility(View.GONE);
            comicHolder.freeBadge.setVisibility(View.GONE);

            // Novel takes precedence over rest, and rest over the shorttoon and weekly flags; only
            // in the last case can two badges (short and week) show at once.
            if (item.isNovelComic()) {
                comicHolder.novelBadge.setVisibility(View.VISIBLE);
            } else if (item.isRestComic()) {
                comicHolder.freeBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.shortBadge.setVisibility(item.isShorttoonComic() ? View.VISIBLE : View.GONE);
                comicHolder.weekBadge.setVisibility(item.isWeeklyComic() ? View.VISIBLE : View.GONE);
            }

            // recyclerview item click listener
            comicHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comic's episode list, tagging it with the onecoin tab's label and
                    // a page-view bundle named "webtoon_genre" carrying the comic id.
                    String currentState = activity.getResources().getString(R.string.tab_onecoin);
                    RenewalEpisodeListActivity.startNewTask(activity, item.getComicId(), currentState,
                            AnalyticsLogger.createPageViewBundle("webtoon_genre", item.getComicId()));
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * A null list is ignored; a refresh replaces the current comics and otherwise the items are
     * appended. For example 20 comics followed by an append of 20 leaves 40 comics and an item
     * count of 42. The whole list is then redrawn.
     */
    public void updateComicItems(ArrayList<ComicItemVO> items, boolean isRefresh) {
        if (items == null) {
            return;
        }

        if (isRefresh) {
            comicItems.clear();
            comicItems.addAll(items);
        } else {
            comicItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public int getDataCount() {
        // Counts the response list given to the constructor plus the header, so comics added later
        // through updateComicItems do not change it; 10 response comics give 11.
        return response.getData().getOnecoinComicItem().size() + headerCount;
    }

    public void setSortListener(SortTabListener listener) {
        this.sortListener = listener;
    }

    /**
     * Holds the footer row, whose container is filled in code rather than by the layout.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public FooterViewHolder(View view) {
            super(view);
            this.footerView = new MainCompanyFooterView(view.getContext(), null);
            this.footerParent = (LinearLayout) view.findViewById(IdResources.footer_parent);
            // Clearing the container before adding keeps a single footer view in it for each
            // holder.
            this.footerParent.removeAllViews();
            this.footerParent.addView(footerView);
        }
    }

    /**
     * Each of the seven tabs has three views: the clickable layout, its label, and an underline
     * bar that updateSortTabs recolors.
     */
    private static class SortTabViewHolder extends RecyclerView.ViewHolder {
        private HorizontalScrollView sortScroll;
        private LinearLayout lineLayout;
        private RelativeLayout popularLayout;
        private TextView popularText;
        private LinearLayout popularLine;
        private RelativeLayout recentLayout;
        private TextView recentText;
        private LinearLayout recentLine;
        private RelativeLayout weekLayout;
        private TextView weekText;
        private LinearLayout weekLine;
        private RelativeLayout completeLayout;
        private TextView completeText;
        private LinearLayout completeLine;
        private RelativeLayout blLayout;
        private TextView blText;
        private LinearLayout blLine;
        private RelativeLayout romanceLayout;
        private TextView romanceText;
        private LinearLayout romanceLine;
        private RelativeLayout publishLayout;
        private TextView publishText;
        private LinearLayout publishLine;

        public SortTabViewHolder(View view) {
            super(view);
            this.sortScroll = (HorizontalScrollView) view.findViewById(IdResources.scroll_week_sort);
            this.lineLayout = (LinearLayout) view.findViewById(IdResources.layout_line);
            this.popularLayout = (RelativeLayout) view.findViewById(IdResources.layout_popular);
            this.popularText = (TextView) view.findViewById(IdResources.text_popular);
            this.popularLine = (LinearLayout) view.findViewById(IdResources.line_popular);
            this.recentLayout = (RelativeLayout) view.findViewById(IdResources.layout_recent);
            this.recentText = (TextView) view.findViewById(IdResources.text_recent);
            this.recentLine = (LinearLayout) view.findViewById(IdResources.line_recent);
            this.weekLayout = (RelativeLayout) view.findViewById(IdResources.layout_week);
            this.weekText = (TextView) view.findViewById(IdResources.text_week);
            this.weekLine = (LinearLayout) view.findViewById(IdResources.line_week);
            this.completeLayout = (RelativeLayout) view.findViewById(IdResources.layout_complete);
            this.completeText = (TextView) view.findViewById(IdResources.text_complete);
            this.completeLine = (LinearLayout) view.findViewById(IdResources.line_complete);
            this.blLayout = (RelativeLayout) view.findViewById(IdResources.layout_bl);
            this.blText = (TextView) view.findViewById(IdResources.text_bl);
            this.blLine = (LinearLayout) view.findViewById(IdResources.line_bl);
            this.romanceLayout = (RelativeLayout) view.findViewById(IdResources.layout_romance);
            this.romanceText = (TextView) view.findViewById(IdResources.text_romance);
            this.romanceLine = (LinearLayout) view.findViewById(IdResources.line_romance);
            this.publishLayout = (RelativeLayout) view.findViewById(IdResources.layout_publish);
            this.publishText = (TextView) view.findViewById(IdResources.text_publish);
            this.publishLine = (LinearLayout) view.findViewById(IdResources.line_publish);
        }
    }

    /**
     * Resets all seven tabs to black text, gray underline and normal weight, then highlights at
     * most one in hot pink and bold. When v is given the tab is chosen by the clicked view's id,
     * otherwise by comparing tabStr with each tab type; only the first match is styled, and a
     * tabStr matching no type leaves every tab plain.
     */
    private void updateSortTabs(SortTabViewHolder sortHolder, View v, String tabStr) {
        if (tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType())) {
            // The publish tab scrolls the strip to its right end; posting defers the scroll to the
            // view's message queue so it runs after the pending layout rather than during the
            // bind.
            sortHolder.sortScroll.post(new Runnable() {
                @Override
                public void run() {
                    sortHolder.sortScroll.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

        sortHolder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        sortHolder.recentText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.recentLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        sortHolder.weekText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.weekLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        sortHolder.completeText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.completeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        sortHolder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        sortHolder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        sortHolder.publishText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        sortHolder.publishLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        // Weights are reset separately from colors because the winning branch below sets bold only
        // on its own label.
        sortHolder.popularText.setTypeface(null, Typeface.NORMAL);
        sortHolder.recentText.setTypeface(null, Typeface.NORMAL);
        sortHolder.weekText.setTypeface(null, Typeface.NORMAL);
        sortHolder.completeText.setTypeface(null, Typeface.NORMAL);

        sortHolder.blText.setTypeface(null, Typeface.NORMAL);
        sortHolder.romanceText.setTypeface(null, Typeface.NORMAL);
        sortHolder.publishText.setTypeface(null, Typeface.NORMAL);

        // Matching by view id on a click and by string on a bind gives the same result as long as
        // each tab's layout id and type string name the same tab.
        if (v != null ? IdResources.layout_popular == v.getId() : tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Popular.getType())) {
            sortHolder.popularText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.popularText.setTypeface(null, Typeface.BOLD);
            sortHolder.popularLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_recent == v.getId() : tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Recent.getType())) {
            sortHolder.recentText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.recentText.setTypeface(null, Typeface.BOLD);
            sortHolder.recentLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));

        } else if (v != null ? IdResources.layout_week == v.getId() : tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Week.getType())) {
            sortHolder.weekText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.weekText.setTypeface(null, Typeface.BOLD);
            sortHolder.weekLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));

        } else if (v != null ? IdResources.layout_complete == v.getId() : tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Complete.getType())) {
            sortHolder.completeText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.completeText.setTypeface(null, Typeface.BOLD);
            sortHolder.completeLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_bl == v.getId() : tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Bl.getType())) {
            sortHolder.blText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.blText.setTypeface(null, Typeface.BOLD);
            sortHolder.blLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_romance == v.getId() : tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Rommance.getType())) {
            sortHolder.romanceText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.romanceText.setTypeface(null, Typeface.BOLD);
            sortHolder.romanceLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_publish == v.getId() : tabStr.equals(WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType())) {
            sortHolder.publishText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            sortHolder.publishText.setTypeface(null, Typeface.BOLD);
            sortHolder.publishLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Holds one comic row; every badge view is looked up once here and only shown or hidden in
     * onBindViewHolder.
     */
    private static class ComicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView titleText;
        public TextView viewCountText;
        public TextView genreText;
        public TextView adultBadge;
        public TextView upBadge;
        public TextView recommendBadge;
        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView freeBadge;
        public TextView freeCountBadge;
        public LinearLayout freeCountBadgeBack;
        public RelativeLayout freeClockLayout;

        public ComicViewHolder(final View view) {
            super(view);
            this.rootView = view;
            this.thumbnail = (ImageView) view.findViewById(IdResources.thumbnail_top);
            this.titleText = (TextView) view.findViewById(IdResources.title_top);
            this.viewCountText = (TextView) view.findViewById(IdResources.textview_rent_view_count);
            this.genreText = (TextView) view.findViewById(IdResources.tv_genre);
            // The free-count badge and its background are found here but are only ever hidden when
            // bound.
            this.freeCountBadge = (TextView) view.findViewById(IdResources.textview_free_count_badge);
            this.freeCountBadgeBack = (LinearLayout) view.findViewById(IdResources.layout_free_count_badge_back);

            this.adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            this.upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            this.recommendBadge = (TextView) view.findViewById(IdResources.textview_recommend);
            this.newBadge = (TextView) view.findViewById(IdResources.textview_new_badge);
            this.shortBadge = (TextView) view.findViewById(IdResources.textview_badge_short);
            this.novelBadge = (TextView) view.findViewById(IdResources.textview_badge_novel);
            this.weekBadge = (TextView) view.findViewById(IdResources.textview_week_badge);
            this.freeBadge = (TextView) view.findViewById(IdResources.textview_free_badge);
            this.freeClockLayout = (RelativeLayout) view.findViewById(IdResources.rl_image_free_clock);
        }
    }
}
