/*
 * Drives the free-webtoon screen as a single RecyclerView with a fixed row order: a banner pager
 * at position 0, a sort spinner at 1, one grid cell per free comic, and a company footer last.
 * setResponse and addComics fill the comic list and redraw. The banner row wraps a looping pager
 * whose position is nudged every second by a background task started from binding, and stopped
 * through stopBannerScroll. Picking a sort order saves it to per-user preferences and, on the
 * matching tab, reports it through SortChangeListener so the owner can reload data.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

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

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SortArrayIds;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.home.FreeWebtoonFragment;
import com.belnerix.bomtoon.lib.home.WebtoonBaseFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class WebtoonFreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Current sort key; it picks the spinner's initial selection and decides whether grid cells
     * show the clock or the count badge.
     */
    private String sortType = Globals.recent;
    private LoopingViewPager bannerPager;
    /**
     * Created on the first banner bind and reused afterwards; the scroll task also reads it to
     * wrap the pager position.
     */
    private WebtoonFreeInfinitePagerAdapter bannerAdapter;
    /**
     * Source of banner items; it can differ from freeComics after addComics appends more pages.
     */
    private WebtoonFreeResponseVO response;
    private RenewMainActivity activity;
    private BannerScrollTask scrollTask;
    /**
     * Its view pager has paging switched back on when a banner drag ends.
     */
    private WebtoonBaseFragment pagingController;
    private FreeWebtoonFragment mainScreen;

    /**
     * Each of these counts one fixed row around the comic list; the position arithmetic in
     * getItemViewType and the grid binding depends on these offsets.
     */
    private int spinnerCount = 1;
    private int bannerCount = 1;
    private int footerCount = 1;

    ArrayList<ComicItemVO> freeComics = new ArrayList<>();

    private SortChangeListener sortListener;
    /**
     * Implemented by the owner to reload the list when the user picks a different order on the
     * free tab.
     */
    public interface  SortChangeListener {
        void onSortChanged(String sortType);
    }

    public WebtoonFreeAdapter(RenewMainActivity activity, FreeWebtoonFragment mainScreen, WebtoonFreeResponseVO response, String sortType, WebtoonBaseFragment pagingController, FragmentManager fManager) {
        this.response = response;
        this.activity = activity;
        this.pagingController = pagingController;
        this.mainScreen = mainScreen;
        this.sortType = sortType;

        setResponse(response);
    }

    /**
     * A null response, or one with no free comic list, leaves the current list untouched but still
     * redraws. Banner binding reads response.getData() directly, so a response with data
     * must be set before that row binds.
     */
    public void setResponse(WebtoonFreeResponseVO response) {
        this.response = response;
        if (response == null || response.getData() == null || response.getData().getFreeComicItem() == null) {
        } else {
            freeComics.clear();
            freeComics.addAll(response.getData().getFreeComicItem());
        }
        notifyDataSetChanged();
    }

    public void setSortListener(SortChangeListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Maps a sort key to its spinner index: free 0, popular 1, recent 2, wait-free 3; an unknown
     * key maps to 0.
     */
    private int sortTypeToIndex(String sortType) {
        if (Globals.free.equals(sortType)) {
            return 0;
        } else if (Globals.popular.equals(sortType)) {
            return 1;
        } else if (Globals.recent.equals(sortType)) {
            return 2;
        } else if (Globals.waitFree.equals(sortType)) {
            return 3;
        }
        return 0;
    }

    /**
     * Inverse of sortTypeToIndex; an index outside 0..3 yields the recent key.
     */
    private String indexToSortType(int index) {
        String type = Globals.recent;
        if (index == 0) {
            type = Globals.free;
        } else if (1 == index) {
            type = Globals.popular;
        } else if (2 == index) {
            type = Globals.recent;
        } else if (3 == index) {
            type = Globals.waitFree;
        }

        return type;
    }

    /**
     * Counts the banner, the spinner and the comics but not the footer, so it is one less than
     * getItemCount.
     */
    public int getVisibleItemCount() {
        return spinnerCount + freeComics.size() + bannerCount;
    }

    /**
     * Cancels any running task before starting a new one on the shared thread pool, so this
     * adapter drives at most one banner ticker at a time.
     */
    public void startBannerScroll() {
        if (scrollTask != null) {
            scrollTask.cancel(true);
        }
        scrollTask = null;
        if (scrollTask == null) {
            scrollTask = new BannerScrollTask();
            scrollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
        }
    }

    public void stopBannerScroll() {
        if (scrollTask != null) {
            scrollTask.cancel(true);
            scrollTask = null;
        }
    }

    /**
     * Example: 5 comics give 1 + 1 + 5 + 1 = 8 rows; with no comics there are 3 rows and the
     * footer sits at position 2.
     */
    @Override
    public int getItemCount() {
        return bannerCount + spinnerCount + freeComics.size() + footerCount;
    }

    @Override
    public long getItemId(int position) {
        return spinnerCount + bannerCount +  response.getData().getFreeComicItem().size() + footerCount;
    }

    /**
     * View types: 0 banner, 1 spinner, 3 footer at position spinner + banner + comics (7 for 5
     * comics), 2 grid for every other position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (1 == position) {
            return 1;
        } else if ((spinnerCount + bannerCount + freeComics.size()) == position) {
            return 3;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericholder, int position) {
        if (genericholder instanceof BannerHolder) {
            final BannerHolder holder = (BannerHolder)genericholder;

            //webtoonFree 페이지의 배너 관련 응답을 받는다.
            ArrayList<ComicItemVO> banners = response.getData().getWaitFreeComicsItem();

            // With no wait-free banners the pager is hidden and no scroll task is started.
            if (banners == null || 0 == banners.size()) {
                holder.bannerPager.setVisibility(View.GONE);
            } else {
                if (null == bannerAdapter) {
                    // Passes false when there is exactly one banner and true when there are
                    // several.
                    if (1 == banners.size()) {
                        bannerAdapter = new WebtoonFreeInfinitePagerAdapter(activity, banners, false);
                    } else {
                        bannerAdapter = new WebtoonFreeInfinitePagerAdapter(activity, banners, true);
                    }

                    // 클릭 리스너 설정
                    bannerAdapter.setFreeListener(mainScreen);
                } else {
                    bannerAdapter.setItemList(banners);
                }

                holder.bannerPager.setAdapter(bannerAdapter);

                //페이저 집어서 옆으로 넘길 때는 리프레시 방지
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        holder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);

                        //다운 됬을 때는 아무 조작 하지 않음.
                        if(event.getAction()== MotionEvent.ACTION_DOWN) {
                            return false;
                        }
                        //손떼면 리프레시 복구 후 자동스크롤 다시 실행
                        else if(MotionEvent.ACTION_UP == event.getAction()) {
                            // On release, re-enables the outer pager's paging and pull-to-refresh,
                            // then resumes auto-scroll.
                            pagingController.getViewPager().setPagingEnabled(true);
                            mainScreen.setRefreshEnabled(true);
                            holder.bannerPager.resumeAutoScroll();
                            return false;
                        }//스크롤 할때는 리프레시를 막는다. 배너 자동 스크롤을 멈춤.
                        else if(MotionEvent.ACTION_MOVE == event.getAction()) {
                            holder.bannerPager.pauseAutoScroll();
                            mainScreen.setRefreshEnabled(false);
                        }
                        return false;
                    }
                });

                // Padding with clipping off leaves neighbouring banners partly visible; at density
                // 3.0 each side gets 40 × 3 = 120 px.
                holder.bannerPager.setClipToPadding(false);
                float density = activity.getResources().getDisplayMetrics().density;
                int horizontalPadding = (int)(40*density);
                holder.bannerPager.setPadding(horizontalPadding, 0, horizontalPadding, 0);

                // Kept so the scroll task can reposition the pager currently on screen.
                bannerPager = holder.bannerPager;

                if (scrollTask == null) {
                    startBannerScroll();
                }
            }

        } else if (genericholder instanceof SortSpinnerHolder) {
            final SortSpinnerHolder holder = (SortSpinnerHolder)genericholder;
            // The spinner is rebuilt on every bind; the selection is set before the listener is
            // attached.
            String[] sortNames = mainScreen.getResources().getStringArray(SortArrayIds.free_sort);
            ArrayAdapter<String> sortAdapter =
                    new ArrayAdapter<String>(mainScreen.getContext(), R.layout.sort_spinner_item, IdResources.textview_spinner_item);
            sortAdapter.addAll(sortNames);
            holder.sortSpinner.setAdapter(sortAdapter);
            holder.sortSpinner.setSelection(sortTypeToIndex(sortType));

            holder.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The spinner also reports its initial selection; comparing it with the
                    // current key skips that report and any repeat of the same choice.
                    if (sortTypeToIndex(sortType) != position) {

                        String newSortType = indexToSortType(position);//선택이 바뀌면 소트 타입을 변경해준다.
                        //로그인 정보 있으면 유저 인덱스 , 없으면 default 값 0
                        String userString = String.valueOf(AppController.getUserData().isLogin() ? AppController.getUserData().getIndex() :0);

                        ConfigStore.getInstance().putStringInPrefs(userString, "pref_free_sort", newSortType);

                        // The new key is always saved, but the in-memory key changes and the
                        // listener fires only while the activity is on tab 2 with bookshelf
                        // sub-tab 0; sortListener must be set by then because it is called without
                        // a null check.
                        if (2 == activity.getCurrentTab()) {
                            WebtoonBaseFragment currentPaging = pagingController;
                            if (0 == activity.getBookshelfSubTab()) {
                                if (!sortType.equals(newSortType)) {
                                    sortType = newSortType;
                                    sortListener.onSortChanged(sortType);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else if (genericholder instanceof FooterHolder) {
            FooterHolder holder = (FooterHolder)genericholder;
        } else {
            FreeGridHolder holder = (FreeGridHolder) genericholder;

            // Even positions get 10 dp of left padding and odd ones 10 dp of right padding; the
            // first comic is at position 2, so it gets the left padding.
            if (position % 2 == 0) {
                int spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.rootView.setPadding(spacing, 0, 0, 0);
            } else {
                int spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                holder.rootView.setPadding(0, 0, spacing, 0);
            }

            //각 그리드에 아이템들을 넣어준다.
            ArrayList<ComicItemVO> comicItems = freeComics;

            if (null == comicItems || 0 == comicItems.size()) {
            } else {
                // Comic index is the position minus the two header rows, so position 2 shows comic
                // 0.
                final ComicItemVO comicItem = comicItems.get(position - (spinnerCount + bannerCount));

                String largeImageURL;
                largeImageURL = comicItem.getThumbnail10();

                //디바이스 스크린의 크기를 가져온다.
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                //그리드 썸네일 사각형으로 만들기
                int imageWidth = (int)(size.x * 0.45F);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                activity.getResources().getDisplayMetrics();

                holder.thumbnail.setLayoutParams(params);

                // Outline clipping is applied only from Lollipop on.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    holder.thumbnail.setClipToOutline(true);
                }

                DrawableTypeRequest<String> bitmapBuilder = Glide.with(activity).load(largeImageURL);
                bitmapBuilder.placeholder(R.drawable.no_image);
                bitmapBuilder.dontAnimate();
                // SOURCE caches the downloaded original rather than resized copies; the
                // placeholder shows until the image loads.
                bitmapBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                bitmapBuilder.into(holder.thumbnail);

                holder.titleText.setText(comicItem.getComicName());

                holder.authorText.setText(comicItem.getComicAuthor());

                // 대기 or 무료처리 tag background 설정
                 if (Globals.waitFree.equals(sortType)) {
                    holder.clockLayout.setVisibility(View.VISIBLE);
                    holder.freeCountBadge.setVisibility(View.GONE);
                    holder.freeCountBack.setVisibility(View.GONE);

                } else if(comicItem.isFreeType()) {   // 전차 무료 badge background 설정
                    holder.clockLayout.setVisibility(View.GONE);
                    holder.freeCountBadge.setVisibility(View.VISIBLE);
                    holder.freeCountBack.setVisibility(View.VISIBLE);
                    // Free-type comics show the free count on a pink badge.
                    String str = String.format(activity.getString(R.string.renewal_webtoon_free_freecount_badge), comicItem.getFreeCount());
                    holder.freeCountBadge.setText(str);
                    holder.freeCountBadge.setBackground(activity.getResources().getDrawable(R.drawable.renewal_webtoon_free_circle_pink));
                    holder.freeCountBack.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
                } else {
                    holder.clockLayout.setVisibility(View.GONE);
                    holder.freeCountBadge.setVisibility(View.VISIBLE);
                    holder.freeCountBack.setVisibility(View.VISIBLE);
                    // Otherwise the count is shown as a percentage on a black badge, e.g. a count
                    // of 30 fills the format with "30%".
                    String str = String.format(activity.getString(R.string.renewal_webtoon_free_discount_badge), comicItem.getFreeCount()+"%");
                    holder.freeCountBadge.setText(str);
                    holder.freeCountBadge.setBackground(activity.getResources().getDrawable(R.drawable.renewal_webtoon_free_circle_black));
                    holder.freeCountBack.setBackgroundColor(activity.getResources().getColor(R.color.renewal_right_black));
                }

                if (comicItem.isAdultComic()) {
                    holder.adultBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.adultBadge.setVisibility(View.GONE);
                }

                // Opens the episode list for this comic with the free tab title and a page-view
                // analytics bundle tagged "webtoon_free".
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RenewalEpisodeListActivity.startNewTask(activity, comicItem.getComicId(),
                                activity.getResources().getString(R.string.tab_free),
                                AnalyticsLogger.createPageViewBundle("webtoon_free", comicItem.getComicId()));
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View-type numbers must match getItemViewType: 0 banner, 1 spinner, 3 footer, anything
        // else a grid cell.
        if (0 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_free_banner, parent, false);
            BannerHolder holder = new BannerHolder(v);
            return holder;
        } else if (1 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_free_sort_spinner, parent, false);
            SortSpinnerHolder holder = new SortSpinnerHolder(v);
            return holder;
        } else if (3 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            FooterHolder holder = new FooterHolder(v);
            return holder;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_free_grid_row, parent, false);
        FreeGridHolder holder = new FreeGridHolder(v);
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        LoopingViewPager bannerPager;
        public BannerHolder(View v) {
            super(v);
            // Holds only the looping pager; binding configures it and records it in the adapter
            // field.
            bannerPager = (LoopingViewPager)v.findViewById(IdResources.banner_pager_webtoon_free);
        }
    }

    public class SortSpinnerHolder extends RecyclerView.ViewHolder {
        private Spinner sortSpinner;

        public SortSpinnerHolder(View v) {
            super(v);
            sortSpinner = (Spinner)v.findViewById(IdResources.sort_spinner);
        }
    }

    public class FreeGridHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView authorText;

        public TextView freeCountBadge;
        public TextView upBadge;
        public TextView adultBadge;
        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView freeBadge;
        public ImageView thumbnail;
        public LinearLayout freeCountBack;
        public View rootView;
        public RelativeLayout clockLayout;


        /**
         * Caches the cell views once per holder so binding can set text, visibility and
         * backgrounds without searching the layout again.
         */
        public FreeGridHolder(View v) {
            super(v);
            rootView = v;
            titleText = (TextView) v.findViewById(IdResources.title_top);
            authorText = (TextView) v.findViewById(IdResources.author_top);

            freeCountBadge = (TextView) v.findViewById(IdResources.textview_free_count_badge);
            upBadge = (TextView) v.findViewById(IdResources.textview_up_badge);
            adultBadge = (TextView) v.findViewById(IdResources.textview_adult_badge);
            newBadge = (TextView) v.findViewById(IdResources.textview_week_comic_new);
            shortBadge = (TextView) v.findViewById(IdResources.textview_week_comic_short);
            novelBadge = (TextView) v.findViewById(IdResources.textview_week_comic_novel);
            weekBadge = (TextView) v.findViewById(IdResources.textview_week_comic_week);
            freeBadge = (TextView) v.findViewById(IdResources.textview_free_badge);
            thumbnail = (ImageView) v.findViewById(IdResources.thumbnail_top);
            freeCountBack = (LinearLayout) v.findViewById(IdResources.layout_free_count_badge_back);
            clockLayout = (RelativeLayout) v.findViewById(IdResources.rl_image_free_clock);
        }
    }

    /**
     * On a first load the list is replaced, otherwise the page is appended; a null list is ignored
     * and does not redraw.
     */
    public void addComics(ArrayList<ComicItemVO> comics, boolean isFirstLoad) {
        if (null != comics) {
            if (isFirstLoad) {
                freeComics.clear();
                freeComics.addAll(comics);
            } else {
                freeComics.addAll(comics);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Ticks once per second in the background and applies each tick on the main thread through
     * onProgressUpdate.
     */
    class BannerScrollTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... arg0) {
            // cancel(true) interrupts the sleep; the exception is swallowed and the loop ends on
            // the next isCancelled check.
            while(!(isCancelled())) {
                //화면 갱신 해주기 위해
                this.publishProgress();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... a) {
            //저장된 응답에 대기무료 배너가 없으면 갱신하지 않는다.
            if (AppController.getInstance().getFreeResponse() != null && AppController.getInstance().getFreeResponse().getData() != null && AppController.getInstance().getFreeResponse().getData().getWaitFreeComicsItem() != null && AppController.getInstance().getFreeResponse().getData().getWaitFreeComicsItem().size() != 0) {

            } else {
                return;
            }

            //배너 업데이트 & 배너 포지션 조절(0과 맨 마지막에는 더미가 들어가기 때문에 1과 카운트 - 2 위치 값을 가질 수 있게)
            if (bannerAdapter != null) {
                if (bannerPager != null) {
                    // Jumps without animation off the end slots, e.g. with 5 pages at position 0
                    // it moves to 3, and at 4 it moves to 1.
                    if(0 == bannerPager.getCurrentItem()) {
                        bannerPager.setCurrentItem(bannerAdapter.getCount() - 2, false);
                    } else if (bannerPager.getCurrentItem() == bannerAdapter.getCount() - 1) {
                        bannerPager.setCurrentItem(1, false);
                    }
                }
                // Banner items are reloaded from this adapter's response on every tick.
                bannerAdapter.setItemList(response.getData().getWaitFreeComicsItem());
            }

            super.onProgressUpdate(a);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        MainCompanyFooterView footerView;
        LinearLayout footerParent;
        public FooterHolder(View v) {
            super(v);

            // The footer view is built in code and replaces whatever the layout's footer_parent
            // held.
            footerView = new MainCompanyFooterView(v.getContext(), null);

            footerParent = (LinearLayout)v.findViewById(IdResources.footer_parent);

            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }
}
