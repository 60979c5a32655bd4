/*
 * Drives the free novel tab's list. Row 0 is a looping banner of wait-free items, row 1 is a sort
 * spinner, then comes one grid row per entry in freeComics, and the last row is a company footer.
 * Data comes in through the constructor, setResponse and addFreeComics, and each of these ends
 * with notifyDataSetChanged. Binding the banner creates or refreshes one shared
 * NovelFreeInfinitePagerAdapter and starts an AutoScrollTask that ticks each second on the UI
 * thread. The spinner saves a new choice per user and passes it to the SortChangeListener, so
 * setSortListener must run before the user changes the sort.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SortArrayIds;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.novel.data.NovelFreeResponseVO;
import com.belnerix.bomtoon.lib.novelfragment.NovelBaseFragment;
import com.belnerix.bomtoon.lib.novelfragment.NovelFreeFragment;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class NovelFreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed row counts used in all index math. getItemViewType hard-codes positions 0 and 1, so
     * changing these values alone does not move the banner or sort rows.
     */
    private int headerCount = 1;
    private int sortCount = 1;
    private int footerCount = 1;

    // 리뉴얼 뷰 - 웹툰 무료 넣기
    ArrayList<ComicItemVO> freeComics = new ArrayList<>();
    /**
     * Current sort key. It picks the spinner selection and decides whether grid rows show the
     * clock badge. The constructor overwrites this default.
     */
    private String sortOrder = Globals.recent;
    private NovelBaseFragment pagingController;
    private RenewMainActivity activity;
    private NovelFreeResponseVO response;
    private NovelFreeFragment tabCallback;

    /**
     * Maps a sort key to a spinner position and must stay the inverse of indexToSort. For example,
     * popular gives 1. A null or unknown key falls back to 0, the free sort.
     */
    private int sortToIndex(String sort) {
        if (Globals.free.equals(sort))
            return 0;
        else if (Globals.popular.equals(sort))
            return 1;
        else if (Globals.recent.equals(sort))
            return 2;
        else if (Globals.waitFree.equals(sort))
            return 3;
        else
            return 0;
    }
    /**
     * Reverse of sortToIndex. Any index outside 0..3 keeps the initial recent sort, so
     * indexToSort(5) returns recent, whereas an unknown key in sortToIndex maps to 0.
     */
    private String indexToSort(int i) {
        String sort = Globals.recent;
        if (0 == i)
            sort = Globals.free;
        else if (1 == i)
            sort = Globals.popular;
        else if (2 == i)
            sort = Globals.recent;
        else if (3 == i)
            sort = Globals.waitFree;
        return sort;
    }

    /**
     * Leaves out the footer, so it is one less than getItemCount(), e.g. 10 comics give 12.
     */
    public int getPageCount() {
        return headerCount + freeComics.size() + sortCount;
    }

    /**
     * Stores all references first and calls setResponse last, so freeComics is filled from the
     * response. A null response leaves the list empty, which gives three rows: banner, sort and
     * footer.
     */
    public NovelFreeAdapter(RenewMainActivity activity,
                            NovelFreeFragment fragment,
                            NovelFreeResponseVO response,
                            String sortOrder,
                            NovelBaseFragment pagingController,
                            androidx.fragment.app.FragmentManager fragmentManager)
    {
        this.response = response;
        this.activity = activity;
        this.pagingController = pagingController;
        this.tabCallback = fragment;
        this.sortOrder = sortOrder;

        setResponse(response);
    }

    @Override
    public int getItemCount() {
        return headerCount + sortCount + freeComics.size() + footerCount;
    }

    /**
     * The result depends only on the response's free list size, not on i. For example, 10 comics
     * give 10+1+1+1 = 13. It reads response directly, so response and its data must be non-null
     * here.
     */
    @Override
    public long getItemId(int i) {
        return response.getData().getFreeComicItem().size() + headerCount + sortCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes must match onCreateViewHolder(): 0 banner, 1 sort, 3 footer, anything else grid (2). With 10
        // comics, rows 2..11 are grid and row 12 is the footer.
        if (position == 0)
            return 0;
        else if (1 == position)
            return 1;
        else if (freeComics.size() + headerCount + sortCount == position)  // 위 콤퍼넌트 개수(헤더+sort) + Freecomic 개수 = footer 인덱스
            return 3;
        else
            return 2;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class, which onCreateViewHolder chose from the view type.
        if (viewHolder instanceof BannerViewHolder)
        {
            // Banner
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
            // The banner reads the response's wait-free list, not freeComics. A null response or
            // null data yields null here.
            ArrayList<ComicItemVO> items = (null == response || null == response.getData()) ? null : response.getData().getWaitFreeComicsItem();
            // With no wait-free items the whole banner row is hidden, and the method returns
            // before any pager or auto-scroll setup.
            if (items == null || items.size() == 0){
                holder.rootLayout.setVisibility(View.GONE);
                return;
            }

            // The pager adapter is created once and kept in a field. Later binds only swap its
            // list, so looping is decided by the item count at first bind: one item turns looping
            // off.
            if (null == bannerAdapter) {
                if (1 == items.size()) {
                    bannerAdapter = new NovelFreeInfinitePagerAdapter(activity, items, false); // 무료 1개일 경우 무한 슬라이드 off
                } else {
                    bannerAdapter = new NovelFreeInfinitePagerAdapter(activity, items, true);
                }
                bannerAdapter.setCallback(tabCallback);
            }
            else {
                bannerAdapter.setItemList(items);
            }

            holder.bannerPager.setAdapter(bannerAdapter);
            // Every event asks the parent not to intercept, so drags reach the banner. MOVE pauses
            // auto-scroll and disables pull-to-refresh. UP re-enables outer paging and refresh and
            // resumes scrolling. The listener always returns false, so the pager still handles
            // each event itself.
            holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                        pagingController.getViewPager().setPagingEnabled(true);
                        tabCallback.setRefreshEnabled(true);
                        holder.bannerPager.resumeAutoScroll();
                    }
                    else if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
                        holder.bannerPager.pauseAutoScroll();
                        tabCallback.setRefreshEnabled(false);
                    }

                    return false;
                }
            });

            holder.bannerPager.setClipToPadding(false);
            // Puts 40dp on each side and turns off padding clipping so neighbouring pages show at
            // the edges. At density 3.0 that is 120px per side.
            holder.bannerPager.setPadding((int) (40 * activity.getResources().getDisplayMetrics().density), 0, (int)(40 * activity.getResources().getDisplayMetrics().density) , 0);

            // Kept so that AutoScrollTask can move this pager on each tick.
            bannerPager = holder.bannerPager;

            // Only the first banner bind starts the task. stopAutoScroll clears the field, so a
            // later bind starts it again.
            if (null == autoScrollTask) {
                startAutoScroll();
            }
        }
        else if (viewHolder instanceof SortViewHolder) {
            // Sort
            SortViewHolder holder = (SortViewHolder)viewHolder;

            // 스피너에 들어갈 데이터를 리소스에서 가져옴
            String[] mSpinnerOptions = tabCallback.getResources().getStringArray(SortArrayIds.novel_free_sort);
            //스피너 아답터 생성 및 bind
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(tabCallback.getContext(),
                    R.layout.sort_spinner_item,
                    IdResources.textview_spinner_item);
            spinnerArrayAdapter.addAll(mSpinnerOptions);
            holder.sortSpinner.setAdapter(spinnerArrayAdapter);
            // The selection is set before the listener is attached. If the Spinner reports the
            // current selection, that position equals sortToIndex(sortOrder), and the early return
            // in onItemSelected ignores it.
            holder.sortSpinner.setSelection(sortToIndex(sortOrder));
            holder.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(sortToIndex(sortOrder) == position)
                        return;

                    String order = indexToSort(position);
                    // The preference is keyed by the user's index, or by 0 when logged out. It is
                    // saved even when the change is not applied below.
                    String userNum = String.valueOf(AppController.getUserData().isLogin()?AppController.getUserData().getIndex():0);
                    ConfigStore.getInstance().putStringInPrefs(userNum, "pref_novel_free_sort" , order);

                    // The new order is applied only on tab 0 with home sub tab 2 and only when it
                    // differs. sortOrder is updated before the listener runs, so a rebind selects
                    // the new position.
                    if( activity.getCurrentTab() == 0){
                        NovelBaseFragment baseFragment = pagingController;
                            if (2 == activity.getHomeSubTab() && !sortOrder.equals(order)) {
                                sortOrder = order;
                                sortListener.onSortChanged(sortOrder);
                            }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else if (viewHolder instanceof FooterViewHolder)
        {
            FooterViewHolder holder = (FooterViewHolder)viewHolder;
        }
        else
        {
            // Item i sits at row i+2 because of the banner and sort rows, so even items get 10dp
            // left padding and odd items get 10dp right padding. Item 0 at row 2 gets left
            // padding.
            GridViewHolder holder = (GridViewHolder)viewHolder;

            if(position % 2 == 0) {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.root.setPadding(padding, 0, 0, 0);
            } else {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.root.setPadding(0, 0, padding, 0);
            }

            ArrayList<ComicItemVO> items = freeComics;
            // With an empty list the row keeps only its padding and binds no data.
            if (items == null || items.size() == 0){
                return;
            }
            // Skip the banner and sort rows, e.g. row 2 is item 0. Items come from freeComics,
            // the same list that getItemCount counts.
            final ComicItemVO data = items.get(position-(headerCount+sortCount)); // 인덱스 조절

            String thumbnail = data.getThumbnail10();

            {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                // The thumbnail is a square 45% of the screen width, so a 1080px-wide screen gives
                // 486x486.
                width = (int) ((float)width * 0.45F);
                RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(width, width);
                holder.thumbnail.setLayoutParams(lp5);

                // setClipToOutline exists only from API 21, so older devices skip the rounded
                // clip.
                if(Build.VERSION.SDK_INT>=21) {
                    holder.thumbnail.setClipToOutline(true);
                }
            }

            // Glide request that shows no_image while loading, skips the fade and caches the
            // source image on disk.
            com.bumptech.glide.DrawableTypeRequest<String> rq = com.bumptech.glide.Glide.with(activity).load(thumbnail);
            rq.placeholder(R.drawable.no_image);
            rq.dontAnimate();
            rq.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            rq.into(holder.thumbnail);

            holder.titleView.setText(data.getComicName());
            holder.authorView.setText(data.getComicAuthor());

            // Under the wait-free sort every row shows the clock and hides both count badges,
            // whatever the item. Otherwise isFreeType picks the pink free-count badge or the black
            // discount badge. In the discount badge "%" is appended, so 30 shows as "30%".
            if(Globals.waitFree.equals(sortOrder))
            {
                // 기다무 아이템 이미지 우측 상단 시계이미지처리
                holder.freeClockLayout.setVisibility(View.VISIBLE);
                holder.freeCountBadge.setVisibility(View.GONE);
                holder.freeCountBadgeBack.setVisibility(View.GONE);
            }
            else if (data.isFreeType()) {
                holder.freeClockLayout.setVisibility(View.GONE);
                // 썸네일 뱃지처리
                holder.freeCountBadge.setVisibility(View.VISIBLE);
                holder.freeCountBadgeBack.setVisibility(View.VISIBLE);
                String freeCounBadgeText = String.format(activity.getString(R.string.renewal_webtoon_free_freecount_badge), data.getFreeCount());
                holder.freeCountBadge.setText(freeCounBadgeText);
                holder.freeCountBadge.setBackground(activity.getResources().getDrawable(R.drawable.renewal_webtoon_free_circle_pink));
                holder.freeCountBadgeBack.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            }
            else {
                holder.freeClockLayout.setVisibility(View.GONE);

                // 썸네일 뱃지처리
                holder.freeCountBadge.setVisibility(View.VISIBLE);
                holder.freeCountBadgeBack.setVisibility(View.VISIBLE);
                String freeCounBadgeText = String.format(activity.getString(R.string.renewal_webtoon_free_discount_badge), data.getFreeCount()+"%");
                holder.freeCountBadge.setText(freeCounBadgeText);
                holder.freeCountBadge.setBackground(activity.getResources().getDrawable(R.drawable.renewal_webtoon_free_circle_black));
                holder.freeCountBadgeBack.setBackgroundColor(activity.getResources().getColor(R.color.renewal_right_black));
            }

            // Both branches set visibility because recycled holders keep the previous item's
            // state.
            if (data.isAdultComic()) {
                holder.adultBadge.setVisibility(View.VISIBLE);
            }
            else {
                holder.adultBadge.setVisibility(View.GONE);
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the episode list for the captured item's comic id, labelled with the
                    // free tab name.
                    RenewalEpisodeListActivity.startNewTask(activity,data.getComicId(), activity.getResources().getString(R.string.tab_free), AnalyticsLogger.createPageViewBundle("webtoon_free", data.getComicId()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 2 and any unknown type fall to the grid layout in the default branch.
        switch (viewType)
        {
            case 0:
            {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_novel_free_banner, viewGroup, false);
                return new NovelFreeAdapter.BannerViewHolder(view);
            }
            case 1:
            {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_novel_free_sort_spinner, viewGroup, false);
                return new NovelFreeAdapter.SortViewHolder(view);
            }
            case 3:
            {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_company_footer_layout, viewGroup, false);
                return new NovelFreeAdapter.FooterViewHolder(view);
            }
            default:
            {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_novel_free_grid_row, viewGroup, false);
                return new NovelFreeAdapter.GridViewHolder(view);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    // Grid
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;

        public TextView titleView;
        public TextView authorView;

        // 뱃지
        public TextView adultBadge;
        public TextView weekBadge; // 요일 표시 뱃지
        public TextView newBadge; // 뉴 표시 뱃지
        public TextView freeCountBadge; // 무료 회차 표시
        public TextView freeBadge; // webtoon is free
        public TextView upBadge;

        public TextView novelBadge;
        public TextView shortBadge;

        public LinearLayout freeCountBadgeBack;
        public RelativeLayout freeClockLayout;

        /**
         * Looks up the views once per holder. Several badge fields are looked up here but not set
         * in onBindViewHolder.
         */
        public GridViewHolder(View v) {
            super(v);
            root = v;

            titleView = (TextView) v.findViewById(IdResources.title_top);
            authorView = (TextView) v.findViewById(IdResources.author_top);
            freeCountBadge = (TextView) v.findViewById(IdResources.textview_free_count_badge);
            upBadge = (TextView)v.findViewById(IdResources.textview_up_badge);
            adultBadge = (TextView) v.findViewById(IdResources.textview_adult_badge);
            newBadge = (TextView) v.findViewById(IdResources.textview_week_comic_new); // 이건 뉴 표시
            shortBadge = (TextView) v.findViewById(IdResources.textview_week_comic_short); // 단편
            novelBadge = (TextView) v.findViewById(IdResources.textview_week_comic_novel);
            weekBadge = (TextView) v.findViewById(IdResources.textview_week_comic_week); // 요일
            freeBadge = (TextView) v.findViewById(IdResources.textview_free_badge);
            thumbnail = (ImageView) v.findViewById(IdResources.thumbnail_top);
            freeCountBadgeBack = (LinearLayout)v.findViewById(IdResources.layout_free_count_badge_back);
            freeClockLayout = (RelativeLayout) v.findViewById(IdResources.rl_image_free_clock);
        }
    }

    // sort spinner
    public class SortViewHolder extends RecyclerView.ViewHolder {
        private Spinner sortSpinner;
        private LinearLayout lineLayout;

        public SortViewHolder(View view) {
            super(view);
            sortSpinner = (Spinner)view.findViewById(IdResources.sort_spinner);
            lineLayout = (LinearLayout)view.findViewById(IdResources.layout_line);
        }
    }

    // Banner
    public class BannerViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout rootLayout;
        LoopingViewPager bannerPager;

        public BannerViewHolder(View view) {
            super(view);
            bannerPager = (LoopingViewPager)view.findViewById(IdResources.banner_pager_webtoon_free);
            rootLayout = (LinearLayout)view.findViewById(IdResources.layout_root);
        }
    }

    // Footer
    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout footerParent; // for footer view
        MainCompanyFooterView footerView;

        public FooterViewHolder(View view) {
            super(view);
            // Builds the footer view in code and replaces any children already in footer_parent
            // with it.
            footerView = new MainCompanyFooterView(view.getContext(), null);
            footerParent = (LinearLayout)view.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    /**
     * A null list does nothing and skips the notify. With isRefresh the list is replaced,
     * otherwise the items are appended. Duplicates are not filtered.
     */
    public void addFreeComics(ArrayList<ComicItemVO> items, boolean isRefresh)
    {
        if (items != null) {
            if (isRefresh)
            {
                freeComics.clear();
                this.freeComics.addAll(items);
            }
            else {
                this.freeComics.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The response is stored even when it or its lists are null, so the banner reads the new
     * value. A null free list keeps the current freeComics, but the adapter is still notified.
     */
    public void setResponse(NovelFreeResponseVO novelFreeResponse) {
        response = novelFreeResponse;

        if(null == novelFreeResponse || null == response.getData() || null == response.getData().getFreeComicItem())
        {}
        else
        {
            freeComics.clear();
            freeComics.addAll(response.getData().getFreeComicItem());
        }

        notifyDataSetChanged();
    }

    private NovelFreeInfinitePagerAdapter bannerAdapter;

    private LoopingViewPager bannerPager;

    /**
     * Cancels any running task before starting a new one, so only one ticker runs per adapter.
     * THREAD_POOL_EXECUTOR keeps the endless loop from blocking AsyncTask's serial executor.
     */
    public void startAutoScroll() {
        if (null != autoScrollTask)
            autoScrollTask.cancel(true);

        autoScrollTask = null;

        if (null == autoScrollTask) {
            autoScrollTask = new AutoScrollTask();
            autoScrollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * cancel(true) interrupts the sleep so the loop ends. Clearing the field lets the next banner
     * bind restart scrolling.
     */
    public void stopAutoScroll()
    {
        if (null != autoScrollTask)
        {
            autoScrollTask.cancel(true);
            autoScrollTask = null;
        }
    }

    private AutoScrollTask autoScrollTask;

    /**
     * The background loop publishes a tick and sleeps 1s until cancelled. An interrupt is
     * swallowed, and the loop condition then sees the cancellation.
     */
    class AutoScrollTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... integers) {

            while(!isCancelled()) {
                publishProgress();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Skips ticks while AppController's cached novel free response has no wait-free items.
            if (null == AppController.getInstance().getNovelFreeResponse()
                    || null == AppController.getInstance().getNovelFreeResponse().getData()
                    || null == AppController.getInstance().getNovelFreeResponse().getData().getWaitFreeComicsItem()
                    || AppController.getInstance().getNovelFreeResponse().getData().getWaitFreeComicsItem().size() == 0)
            {
                return;
            }

            if (null != bannerAdapter)
            {
                if (null != bannerPager) {
                    // At item 0 or item getCount()-1 the pager is moved without animation to getCount()-2 or 1.
                    // The position is checked before new items are pushed.
                    if (bannerPager.getCurrentItem() == 0) {
                        bannerPager.setCurrentItem(bannerAdapter.getCount()-2, false);
                    }
                    else if (bannerPager.getCurrentItem() == bannerAdapter.getCount()-1) {
                        bannerPager.setCurrentItem(1, false);
                    }
                }

                // Pushes the wait-free list from this adapter's own response on every tick.
                bannerAdapter.setItemList(response.getData().getWaitFreeComicsItem());
            }

            super.onProgressUpdate(values);
        }
    }

    public void setSortListener(SortChangeListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Called from the spinner listener without a null check.
     */
    private SortChangeListener sortListener;

    public interface SortChangeListener {
        void onSortChanged(String order);
    }
}
