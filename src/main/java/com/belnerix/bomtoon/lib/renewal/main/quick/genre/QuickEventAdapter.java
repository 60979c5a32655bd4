/*
 * Feeds a RecyclerView a single list of rows in a fixed order: one banner row, one sort row, one
 * row per comic and one footer row. The constructor copies the comics out of a ComicListSortVO.
 * getItemCount and getItemViewType turn a position into one of those row kinds, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. The sort row's spinner maps between
 * spinner indexes and sort keys through getSortIndex and getSortType, both of which depend on the
 * user's login state, and it reports a changed choice to the QuickEventListener. The width of the
 * activity's default display sizes both the banner and each thumbnail.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.genre;

import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SortArrayIds;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.ComicListSortVO;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickEventFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class QuickEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the footer row: with 5 comics it is 1 + 1 + 5 = 7, which is the last of the 8 rows
     * counted by getItemCount.
     */
    public int getFooterPosition() {
        return bannerCount + sortCount + comicItems.size();
    }

    /**
     * Holds the banner row; its image is sized, given its picture and made clickable in
     * onBindViewHolder.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImage;
        private View rootView;
        public BannerViewHolder(View view) {
            super(view);
            this.rootView = view;
            bannerImage = (ImageView)view.findViewById(IdResources.iv_free_bom);
        }
    }

    /**
     * Builds a MainCompanyFooterView in code and makes it the only child of footer_parent,
     * clearing whatever the inflated layout put there, so each footer holder owns one fresh footer
     * view.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;
        public FooterViewHolder(View view) {
            super(view);
            footerView = new MainCompanyFooterView(view.getContext(),null);
            footerParent = (LinearLayout)view.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    /**
     * The spinner, total-count text and spinner container of the sort row are looked up once here
     * and reused on every bind.
     */
    private static class SortViewHolder extends RecyclerView.ViewHolder {
        private Spinner sortSpinner;
        private TextView totalCountText;
        private RelativeLayout spinnerLayout;
        public SortViewHolder(View view) {
            super(view);
            sortSpinner = (Spinner) view.findViewById(IdResources.sort_spinner);
            totalCountText = (TextView)view.findViewById(IdResources.tv_wait_free_total);
            spinnerLayout = (RelativeLayout)view.findViewById(IdResources.layout_spinner);
        }
    }

    /**
     * Caches every view of one comic cell; onBindViewHolder only toggles the clock, adult and up
     * badges, so this adapter leaves the other badge views unchanged.
     */
    private static class ComicViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView authorText;
        public TextView titleText;
        public TextView waitTimeText;
        public TextView freeCountBadgeText;
        public LinearLayout freeCountBadgeLayout;

        public RelativeLayout freeClockLayout;
        public TextView adultBadge;
        public TextView upBadge;
        public TextView recommendBadge;
        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView freeBadge;

        public View rootView;

        public ComicViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.thumbnail = (ImageView) view.findViewById(IdResources.thumbnail_top);
            this.titleText = (TextView) view.findViewById(IdResources.title_top);
            this.authorText = (TextView) view.findViewById(IdResources.tv_genre);
            waitTimeText = (TextView)view.findViewById(IdResources.tvWaitBomTime);
            freeCountBadgeText = (TextView) view.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeLayout = (LinearLayout) view.findViewById(IdResources.layout_free_count_badge_back);
            adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            recommendBadge = (TextView) view.findViewById(IdResources.textview_recommend);
            newBadge = (TextView) view.findViewById(IdResources.textview_new_badge);
            shortBadge = (TextView) view.findViewById(IdResources.textview_badge_short);
            novelBadge = (TextView) view.findViewById(IdResources.textview_badge_novel);
            weekBadge = (TextView) view.findViewById(IdResources.textview_week_badge);
            freeBadge = (TextView) view.findViewById(IdResources.textview_free_badge);
            freeClockLayout = (RelativeLayout)view.findViewById(IdResources.rl_image_free_clock);
        }
    }

    /**
     * Comics copied from the sort VO at construction; its size drives the row count, the footer
     * position and the total shown in the sort row.
     */
    private ArrayList<ComicItemVO> comicItems = new ArrayList<>();

    /**
     * Each fixed section is one row; comic positions are offset by bannerCount + sortCount, and
     * footerCount adds the final row.
     */
    private int bannerCount = 1;
    private int sortCount = 1;
    private int footerCount = 1;

    private QuickMenuActivity activity;

    private ComicListSortVO comicListSort;
    /**
     * Current sort key. onItemSelected compares the spinner choice against this key's index, so
     * after a sort change it must be kept in step through setSortType, or a later pick of the old
     * index is treated as no change.
     */
    private String sortType = Globals.filterAll;

    /**
     * Last spinner index the user switched to, written in onItemSelected.
     */
    private int selectedPosition;
    private QuickEventListener listener;
    /**
     * Only replaces the key; the spinner shows it the next time the sort row is bound.
     */
    public void setSortType(String type) {
        this.sortType = type;
    }

    /**
     * Callback for the sort row that receives the new sort key produced by getSortType.
     */
    public interface QuickEventListener {
        public void onSortChanged(String sort);
    }

    /**
     * Page name passed to AnalyticsLogger.createPageViewBundle when a comic is opened.
     */
    private String pageRoot = "default";
    /**
     * Items are copied once here. If getComics() is null, comicItems stays empty.
     */
    public QuickEventAdapter(QuickMenuActivity activity, QuickEventFragment fragment, FragmentManager fm, ComicListSortVO sortVO,String sortType) {
        AppController.getInstance().getImageLoader();

        this.activity = activity;

        this.comicListSort = sortVO;
        this.sortType = sortType;
        // sortVO is dereferenced before its list is null-checked, so sortVO itself must not be
        // null.
        if(sortVO.getComics() != null) {
            comicItems.addAll(sortVO.getComics());
            notifyDataSetChanged();
        }
    }

    /**
     * onItemSelected calls the listener without a null check, so it has to be set before the user
     * can pick a different sort.
     */
    public void setListener(QuickEventListener l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        // Comics plus the three fixed rows; 0 comics still gives 3 rows, with the footer at
        // position 2.
        return comicItems.size()+bannerCount+sortCount+footerCount;
    }

    @Override
    public long getItemId(int position) {
        return bannerCount+sortCount+comicListSort.getComics().size()+footerCount;
    }

    // View types: 0 banner, 1 sort, 2 comic, 3 footer
    @Override
    public int getItemViewType(int position) {
        // Banner and sort rows are fixed at positions 0 and 1, and the footer is the position
        // right after the last comic (7 with 5 comics). Every position in between is a comic cell.
        if(position == 0) {
            return 0;
        } else if(position == 1)  {
            return 1;
        } else if( bannerCount+sortCount+comicItems.size() == position) {
            return 3;
        }
        else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 0) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_waitbom_page_banner_row, parent, false);

            // Banner height is 0.87638 of the display width, so a 1080 px wide screen gives
            // (int)946.49 = 946 px.
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            RelativeLayout.LayoutParams paramlayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(width * 0.87638f));

            int bannerWidth = width;

            // When the width reads 0, the item view keeps its inflated layout params.
            if(bannerWidth != 0) {
                itemView.setLayoutParams(paramlayout);
            }
            return new BannerViewHolder(itemView);
        } else  if(viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_waitbom_page_sort_row, parent, false);

            return new SortViewHolder(itemView);
        } else if(viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);

            return new FooterViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_wait_bom_grid_row, parent, false);

            return new ComicViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof BannerViewHolder)
        {
            // The banner image gets the same width-derived height as the row created in
            // onCreateViewHolder; below Honeycomb the width comes from Display.getWidth instead of
            // getSize.
            Display display = activity.getWindowManager().getDefaultDisplay();

            int width = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            } else {
                width = display.getWidth(); // deprecated
            }

            int bannerWidth = width;


            final BannerViewHolder holder = (BannerViewHolder)viewHolder;

            RelativeLayout.LayoutParams paramlayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(bannerWidth * 0.87638f));

            holder.bannerImage.setLayoutParams(paramlayout);

            holder.bannerImage.setImageResource(R.drawable.wait_free_banner);
            holder.bannerImage.setVisibility(View.VISIBLE);

            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the in-app web view on Globals.howtoEventUrl with a fixed title.
                    RenewalWebViewActivity.start(activity,"기다봄",Globals.howtoEventUrl());
                }
            });

        }else  if(viewHolder instanceof SortViewHolder) {
            SortViewHolder holder = (SortViewHolder)viewHolder;

            String[] sortArray = null;

            // Logged-in users get an array with one extra option, and getSortIndex and getSortType
            // must follow the same two arrays index by index.
            if(AppController.getUserData().isLogin()) {
                sortArray = activity.getResources().getStringArray(SortArrayIds.quick_wait_free_sort);
            } else {
                sortArray = activity.getResources().getStringArray(SortArrayIds.quick_wait_free_no_recent_sort);
            }

            // The comic count is formatted into the string resource and rendered with
            // Html.fromHtml, so the resource may carry markup; it counts comicItems, not rows.
            String total = activity.getResources().getString(R.string.wait_free_total_count);
            total = String.format(total,comicItems.size()+"");

            holder.totalCountText.setText(Html.fromHtml(total));

            holder.spinnerLayout.setVisibility(View.VISIBLE);

            // A new ArrayAdapter is built on each bind and filled from the array chosen above.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.sort_rank_spinner_item, IdResources.textview_spinner_item);
            adapter.addAll(sortArray);
            holder.sortSpinner.setAdapter(adapter);
            // The spinner is set to the index of the sort already in effect, and the guard in
            // onItemSelected keeps this programmatic selection from being reported as a change.
            holder.sortSpinner.setSelection(getSortIndex(comicListSort,sortType));
            holder.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    int selectedItem = i;
                    // Picking the index of the sort already in effect does nothing; for example,
                    // logged out with sortType equal to Globals.blType, index 4 returns here.
                    if(selectedItem == getSortIndex(comicListSort,sortType)) return;
                    selectedPosition = i;

                    // A different index is turned back into a key and passed up; the adapter
                    // itself does not reload or re-sort its comics.
                    String sort = getSortType(comicListSort,selectedItem);
                    listener.onSortChanged(sort);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else if(viewHolder instanceof FooterViewHolder){
            // The footer needs no binding.
        } else {
            ComicViewHolder holder = (ComicViewHolder)viewHolder;

            // Comic cells alternate padding by position parity: even positions get 10dp on the
            // left and odd ones 10dp on the right, converted to pixels with the display density
            // (30 px at density 3.0).
            if(position %2 == 0) {
                int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,activity.getResources().getDisplayMetrics());
                holder.rootView.setPadding(leftMargin,0,0,0);
            }else {
                int rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,activity.getResources().getDisplayMetrics());
                holder.rootView.setPadding(0,0,rightMargin,0);
            }

            ArrayList<ComicItemVO> bomList = comicListSort.getComics();
            // When the VO holds no comics, the cell keeps only its padding and is otherwise left
            // unbound.
            if(bomList == null || bomList.size() == 0) {
                return;
            }

            // Positions are shifted past the banner and sort rows, so position 2 reads comic 0 and
            // position 6 reads comic 4.
            final ComicItemVO item = bomList.get(position-(sortCount+bannerCount));

            String imgUrl = item.getThumbnail10();

            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Thumbnails are square at 45% of the display width, for example 486 × 486 px on a
            // 1080 px wide screen.
            int h = (int)(width*0.45f);

            RelativeLayout.LayoutParams paramlayout = new RelativeLayout.LayoutParams(h, h);
            holder.thumbnail.setLayoutParams(paramlayout);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and up the image is clipped to the view's outline.
                holder.thumbnail.setClipToOutline(true);
            }

            // Glide loads the thumbnail URL with a placeholder and no fade-in animation, and
            // caches the original source data on disk.
            com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(activity).load(imgUrl);
            builder.placeholder(R.drawable.no_image);
            builder.dontAnimate();
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.into(holder.thumbnail);

            holder.titleText.setText(item.getComicName());
            holder.authorText.setText(item.getComicAuthor());

            String waitFreeTime = activity.getResources().getString(R.string.wait_free_time);
            // The wait period in hours is formatted as a string into the wait_free_time resource.
            waitFreeTime = String.format(waitFreeTime,""+item.getWaitBomPeriodHour());
            holder.waitTimeText.setText(waitFreeTime);

            // Each flag sets both VISIBLE and GONE because holders are recycled; without the else
            // branch, a badge from a previous comic would stay visible.
            if(item.isWaitFreeComic()) {
                holder.freeClockLayout.setVisibility(View.VISIBLE);
            }else {
                holder.freeClockLayout.setVisibility(View.GONE);
            }

            if(item.isAdultComic()) {
                holder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                holder.adultBadge.setVisibility(View.GONE);
            }

            if(item.isUpComic()) {
                holder.upBadge.setVisibility(View.VISIBLE);
            } else {
                holder.upBadge.setVisibility(View.GONE);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is captured as final, so each click opens the episode list for the
                    // comic bound at that time, with an analytics bundle built from pageRoot and
                    // the comic id.
                    RenewalEpisodeListActivity.startNewTask(activity, item.getComicId(),"기다봄", AnalyticsLogger.createPageViewBundle(pageRoot,item.getComicId()));
                }
            });
        }
    }

    /**
     * Maps a sort key to its spinner index. Both branches share indexes 0 to 3, but only the
     * logged-in list has Globals.reType at 4, so Globals.blType and Globals.romanceType sit one
     * index lower when logged out. An unknown or null key falls through to 0.
     */
    private int getSortIndex(ComicListSortVO comicListSort, String sortType) {
        if(AppController.getUserData().isLogin()) {
            if(Globals.filterAll.equals(sortType)) {
                return 0;
            } else if(Globals.flagOn.equals(sortType)) {
                return 1;
            } else if(Globals.timeSort.equals(sortType)) {
                return 2;
            } else if(Globals.codeTwoAlt.equals(sortType)) {
                return 3;
            } else if(Globals.reType.equals(sortType)) {
                return 4;
            } else if(Globals.blType.equals(sortType)) {
                return 5;
            } else if(Globals.romanceType.equals(sortType)) {
                return 6;
            }
        }else {
            if(Globals.filterAll.equals(sortType)) {
                return 0;
            } else if(Globals.flagOn.equals(sortType)) {
                return 1;
            } else if(Globals.timeSort.equals(sortType)) {
                return 2;
            } else if(Globals.codeTwoAlt.equals(sortType)) {
                return 3;
            } else if(Globals.blType.equals(sortType)) {
                return 4;
            } else if(Globals.romanceType.equals(sortType)) {
                return 5;
            }
        }
        return 0;
    }

    /**
     * Inverse of getSortIndex for the same login state: logged out, index 5 gives
     * Globals.romanceType, while logged in, index 5 gives Globals.blType. An index outside the
     * list keeps the default Globals.filterAll.
     */
    private String getSortType(ComicListSortVO comicListSort, int sort) {
        String sortType = Globals.filterAll;
        if(AppController.getUserData().isLogin()) {

            if (sort == 0) {
                sortType = Globals.filterAll;
            } else if (sort == 1) {
                sortType = Globals.flagOn;
            } else if (sort == 2) {
                sortType = Globals.timeSort;
            } else if (sort == 3) {
                sortType = Globals.codeTwoAlt;
            } else if (sort == 4) {
                sortType = Globals.reType;
            } else if (sort == 5) {
                sortType = Globals.blType;
            } else if (sort == 6) {
                sortType = Globals.romanceType;
            }

        } else {

            if (sort == 0) {
                sortType = Globals.filterAll;
            } else if (sort== 1) {
                sortType = Globals.flagOn;
            } else if (sort == 2) {
                sortType = Globals.timeSort;
            } else if (sort == 3) {
                sortType = Globals.codeTwoAlt;
            } else if (sort == 4) {
                sortType = Globals.blType;
            } else if (sort == 5) {
                sortType = Globals.romanceType;
            }
        }

        return sortType;
    }

    @Override
    public void onViewRecycled (RecyclerView.ViewHolder holder) {
        // Only delegates to the base class; no per-holder state is cleared here.
        super.onViewRecycled(holder);
    }

}
