/*
 * Hosts six list fragments in a swipeable tab pager and decides, each time a tab is selected,
 * whether its list must be loaded or only scrolled to the top. onCreateView calls initialize,
 * which resolves the main activity, runs setupViews to create, wire and order the children, and
 * then lets the activity handle launch extras. The two parallel lists, fragments and tabTitles,
 * fix the tab order as free, weekly, complete, short story, publish and ranking, and every
 * position-based method relies on that order. Whether a child's cached response in AppController
 * is null decides between loading and scrolling. A pending navigation callback runs once, as soon
 * as the pager exists.
 */
package com.belnerix.bomtoon.lib.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.newcommon.view.CustomViewPager;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.view.SlidingTabLayout;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonWeeklyModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class WebtoonBaseFragment extends SwipeRefreshFragment {

    /**
     * Told the selected position after the pager's own load-or-scroll handling; if none is set, a
     * page selection restarts the app instead.
     */
    public interface PageSelectListener
    {
        void onPageSelected(int position);
    }

    /**
     * Index in this list is the tab position and matches the index of the title in tabTitles.
     */
    private List<SwipeRefreshFragment> fragments;
    private CustomViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private RenewMainActivity mainActivity;
    private WeeklyFragment weeklyFragment;
    private CompleteListFragment completeFragment;
    private ShortStoryFragment shortStoryFragment;
    private PublishListFragment publishFragment;
    private RankWebtoonFragment rankFragment;
    private FreeWebtoonFragment freeFragment;
    private Vector<String> tabTitles = new Vector<String>();
    private PageSelectListener pageListener;
    /**
     * Held only until setupViews has built the pager; it is cleared as soon as it runs.
     */
    private RenewMainActivity.TabNavigationCallback pendingCallback;

    private void setupViews(View view)
    {
        weeklyFragment = new WeeklyFragment();
        completeFragment = new CompleteListFragment();
        shortStoryFragment = new ShortStoryFragment();
        publishFragment = new PublishListFragment();
        rankFragment = new RankWebtoonFragment();
        freeFragment = new FreeWebtoonFragment();
        // Maps Calendar's day of week to the weekly enum so the weekly tab opens on today; Mon is
        // kept as the fallback if no branch matches.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType();
        if(Calendar.MONDAY == weekday) weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Mon.getType();
        else if(Calendar.TUESDAY == weekday) weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Tues.getType();
        else if(Calendar.WEDNESDAY == weekday) weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Wed.getType();
        else if(Calendar.THURSDAY == weekday) weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Thu.getType();
        else if(Calendar.FRIDAY == weekday) weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Fri.getType();
        else if(Calendar.SATURDAY == weekday) weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sat.getType();
        else if(Calendar.SUNDAY == weekday) weekType = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Sun.getType();
        weeklyFragment.setWeekday(weekType);
        weeklyFragment.setActivity(mainActivity);
        weeklyFragment.setPresenter(this);

        completeFragment.setMainActivity(mainActivity);
        completeFragment.setListener(this);
        shortStoryFragment.setMainActivity(mainActivity);
        shortStoryFragment.setPager(this);
        publishFragment.setMainActivity(mainActivity);
        publishFragment.setListener(this);
        rankFragment.setMainActivity(mainActivity);
        rankFragment.setListener(this);
        freeFragment.setMainActivity(mainActivity);
        freeFragment.setTabListener(this);

        // This add order sets the tab positions that onPageSelected, refreshTab,
        // notifyTabSelected, moveToRankingTab (5) and resetToWeekly (1) depend on.
        fragments = new ArrayList<SwipeRefreshFragment>();
        fragments.add(freeFragment);
        fragments.add(weeklyFragment);
        fragments.add(completeFragment);
        fragments.add(shortStoryFragment);
        fragments.add(publishFragment);
        fragments.add(rankFragment);


        tabTitles.add(getResources().getString(R.string.tab_free));
        tabTitles.add(getResources().getString(R.string.tab_webtoon));
        tabTitles.add(getResources().getString(R.string.tab_completion));
        tabTitles.add(getResources().getString(R.string.tab_short));
        tabTitles.add(getResources().getString(R.string.tab_comics));
        tabTitles.add(getResources().getString(R.string.tab_ranking));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager = (CustomViewPager)view.findViewById(IdResources.viewpager_base_webtoon);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps all six child pages attached while other tabs are
        // shown, so no child has to rebuild its view when its tab is reselected.
        viewPager.setOffscreenPageLimit(tabTitles.size());

        tabLayout = (SlidingTabLayout) view.findViewById(IdResources.sliding_tabs);
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("", "v.getWidth : " + view.getWidth());
            }
        });
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // For each position, a null cached response calls cancelRefresh to load the list,
                // which a child may skip while a load is already pending; a cached response only
                // scrolls that list to the top.
                if(position == 1){
                    if(AppController.getInstance().getWeeklyResponse() == null){
                        weeklyFragment.cancelRefresh();
                    }
                    else{
                        weeklyFragment.scrollToTop();
                    }
                }
                else if(position == 2)
                {
                    if(AppController.getInstance().getCompleteResponse() == null)
                    {
                        completeFragment.cancelRefresh();
                    }
                    else{
                        completeFragment.scrollToTop();
                    }
                }
                else if(position == 3)
                {
                    if(AppController.getInstance().getShortStoryResponse() == null)
                    {
                        shortStoryFragment.cancelRefresh();
                    }else{
                        shortStoryFragment.scrollToTop();
                    }
                }
                else if(position == 4)
                {
                    if(AppController.getInstance().getPublishResponse() == null)
                    {
                        publishFragment.cancelRefresh();
                    }
                    else{
                        publishFragment.scrollToTop();
                    }
                }
                else if(position == 5)
                {
                    if(AppController.getInstance().getRankResponse() == null)
                    {
                        rankFragment.cancelRefresh();
                    }else{
                        rankFragment.scrollToTop();
                    }
                }
                else if(position == 0)
                {
                    if(AppController.getInstance().getFreeResponse() == null)
                    {
                        freeFragment.cancelRefresh();
                    }
                    else{
                        freeFragment.scrollToTop();
                    }
                }
                // Runs after the per-tab handling, so the selected child has already started
                // loading or scrolled before the listener is told.
                if (pageListener == null) {
                    mainActivity.restartApp();
                    return;
                }
                pageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs a callback registered before the views existed; clearing it ensures it runs only
        // once.
        if (pendingCallback != null) {
            pendingCallback.onReady();
            pendingCallback = null;
        }
    }

    private void initialize(View view)
    {
        // Falls back to the activity held by AppController when setMainActivity was not called.
        if(mainActivity == null)
        {
            mainActivity = AppController.getInstance().getRenewMainActivity();
        }

        setupViews(view);
        // Called after setupViews so the pager and children exist when launch extras are handled.
        mainActivity.handleLaunchExtras();
    }

    public CustomViewPager getViewPager()
    {
        // Returns null until onCreateView has built the pager.
        if(viewPager != null)
        {
            return viewPager;
        }
        return null;
    }

    /**
     * Position 0 is the free tab; the call goes through cancelRefresh, so a child can skip it
     * while a load is pending.
     */
    public void refreshFirstTab()
    {
        if(fragments == null) return;
        if(fragments.size() == 0) return;
        SwipeRefreshFragment fragment = fragments.get(0);
        fragment.cancelRefresh();
    }

    /**
     * i must lie within the six tab positions, or List.get throws IndexOutOfBoundsException.
     */
    public void refreshTab(int i)
    {
        if(fragments == null) return;
        if(fragments.size() == 0) return;
        SwipeRefreshFragment fragment = fragments.get(i);
        fragment.cancelRefresh();
    }

    public void selectTab(int i)
    {
        if(viewPager == null) return;
        viewPager.setCurrentItem(i);
    }

    public void moveToRankingTab()
    {
        if(viewPager == null) return;
        // Clearing the cached ranking response makes the position-5 branch of onPageSelected
        // reload the list instead of scrolling; the default sort is set before the switch, and the
        // switch is not animated.
        AppController.getInstance().setRankResponse(null);
        if(rankFragment != null) rankFragment.setUseDefaultSort(Globals.codeTwo, true);
        viewPager.setCurrentItem(5, false);

    }

    /**
     * Goes through stopRefresh rather than cancelRefresh; for the short-story tab that resets
     * paging and reloads even if a load is already pending.
     */
    public void notifyTabSelected(int position)
    {
        if(fragments == null) return;
        if(fragments.size() == 0) return;
        SwipeRefreshFragment fragment = fragments.get(position);
        fragment.stopRefresh();
    }

    public void setPageListener(PageSelectListener listener)
    {
        this.pageListener = listener;
    }

    public void setMainActivity(RenewMainActivity activity)
    {
        this.mainActivity = activity;
    }

    /**
     * If the pager already exists the callback runs at once; otherwise it waits for the end of
     * setupViews.
     */
    public void setPendingCallback(RenewMainActivity.TabNavigationCallback cb) {
        this.pendingCallback = cb;
        if (viewPager != null && pendingCallback != null) {
            pendingCallback.onReady();
            pendingCallback = null;
        }
    }

    /**
     * Clears the weekly cache, sets the weekly fragment to the Ten weekday value and reloads it
     * directly, then switches to position 1 without animation.
     */
    public void resetToWeekly()
    {
        if(viewPager == null) return;
        AppController.getInstance().setWeeklyResponse(null);
        if(weeklyFragment != null){
            weeklyFragment.setWeekday(WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.Ten.getType());
            weeklyFragment.cancelRefresh();
        }
        viewPager.setCurrentItem(1, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.renewal_fragment_webtoon_base, container, false);
        initialize(view);
        return view;
    }

}
