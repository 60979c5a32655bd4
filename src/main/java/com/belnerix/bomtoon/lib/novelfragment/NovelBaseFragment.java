/*
 * Builds the novel section's five-tab pager. It creates the home, genre, free, one-coin and
 * ranking child fragments, wires each to the main activity and to this fragment, and hands them
 * with padded titles to a ComicPagerAdapter and a SlidingTabLayout. On each page change it checks
 * the page's response cached in AppController: when that is null it calls cancelRefresh on the
 * page's fragment, otherwise it returns the page to its top. It then clears the loading flag and
 * forwards the position to the PageChangeListener. The activity can queue a TabNavigationCallback
 * that fires once the pager exists.
 */
package com.belnerix.bomtoon.lib.novelfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.newcommon.view.CustomViewPager;
import com.belnerix.bomtoon.lib.novel.model.NovelGenreModel.EnumNovelGenreType;
import com.belnerix.bomtoon.lib.novel.view.adapter.ComicPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.view.SlidingTabLayout;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonWeeklyModel.EnumWebtoonWeeklyWeek;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class NovelBaseFragment extends SwipeRefreshFragment {
    /**
     * Taken from AppController in initView when no setter supplied it first, then passed to every
     * child fragment.
     */
    private RenewMainActivity mainActivity;

    private PageChangeListener pageListener; // 페이지 변경 콜백

    private CustomViewPager viewPager;
    private ComicPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;

    private NovelHomeFragment homeFragment;
    private NovelFreeFragment freeFragment;
    private WeeklyNovelFragment oneCoinFragment;
    private NovelGenreFragment genreFragment;
    private NovelRankFragment rankingFragment;
    /**
     * Pager order is index 0 home, 1 genre, 2 free, 3 one-coin and 4 ranking. loadFragment,
     * refreshFragment and onPageSelected all index by this order.
     */
    private List<SwipeRefreshFragment> fragments;

    /**
     * Titles line up with fragments by index, and each is padded with two spaces on both sides.
     */
    private Vector<String> tabTitles = new Vector<>();

    /**
     * Set only from outside through setLoading, and cleared on every page selection.
     */
    private boolean loading = false;
    /**
     * Queued by setPendingCallback while the pager does not exist yet; run and cleared at the end
     * of setupTabs.
     */
    private RenewMainActivity.TabNavigationCallback pendingCallback;

    // 페이지 변경 콜백 인터페이스
    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.renewal_fragment_novel_base, container, false);
        initView(rootView);
        return rootView;
    }

    public void onReady() {
        // 별도 설정 없음
    }

    /**
     * Runs on every onCreateView. handleLaunchExtras is called only after setupTabs, so the pager,
     * tab strip and any queued callback are already in place.
     */
    private void initView(View rootView) {
        if (mainActivity == null) {
            mainActivity = AppController.getInstance().getRenewMainActivity();
        }
        setupTabs(rootView);
        mainActivity.handleLaunchExtras();

    }

    private void setupTabs(View rootView) {
        homeFragment = new NovelHomeFragment();
        freeFragment = new NovelFreeFragment();
        genreFragment = new NovelGenreFragment();
        oneCoinFragment = new WeeklyNovelFragment();
        rankingFragment = new NovelRankFragment();
        Calendar cal = Calendar.getInstance();
        int week = cal.get(Calendar.DAY_OF_WEEK);
        EnumWebtoonWeeklyWeek.Mon.getType();
        if (2 == week) {
            EnumWebtoonWeeklyWeek.Mon.getType();
        } else if (3 == week) {
            EnumWebtoonWeeklyWeek.Tues.getType();
        } else if (4 == week) {
            EnumWebtoonWeeklyWeek.Wed.getType();
        } else if (5 == week) {
            EnumWebtoonWeeklyWeek.Thu.getType();
        } else if (6 == week) {
            EnumWebtoonWeeklyWeek.Fri.getType();
        } else if (7 == week) {
            EnumWebtoonWeeklyWeek.Sat.getType();
        } else if (1 == week) {
            EnumWebtoonWeeklyWeek.Sun.getType();
        }

        // Home and free receive the activity through setMainActivity, the others through
        // setActivity. Free gets this fragment as its parent instead of a listener.
        homeFragment.setMainActivity(mainActivity);
        homeFragment.setListener(this);
        genreFragment.setActivity(mainActivity);
        genreFragment.setListener(this);
        oneCoinFragment.setActivity(mainActivity);
        oneCoinFragment.setListener(this);
        rankingFragment.setActivity(mainActivity);
        rankingFragment.setListener(this);
        freeFragment.setMainActivity(mainActivity);
        freeFragment.setParentFragment(this);
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(genreFragment);
        fragments.add(freeFragment);
        fragments.add(oneCoinFragment);
        fragments.add(rankingFragment);

        tabTitles.add("  " + getResources().getString(R.string.tab_home) + "  ");
        tabTitles.add("  " + getResources().getString(R.string.tab_genre) + "  ");
        tabTitles.add("  " + getResources().getString(R.string.tab_free) + "  ");
        tabTitles.add("  " + getResources().getString(R.string.tab_onecoin) + "  ");
        tabTitles.add("  " + getResources().getString(R.string.tab_ranking) + "  ");

        pagerAdapter = new ComicPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager = (CustomViewPager) rootView.findViewById(IdResources.viewpager_base_novel);
        viewPager.setAdapter(pagerAdapter);
        // With five titles the limit is five, which keeps every page alive once created, so
        // switching tabs does not rebuild the child fragments.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        tabLayout = (SlidingTabLayout) rootView.findViewById(IdResources.novel_sliding_tabs);
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("", "v.getWidth : " + view.getWidth());
            }
        });
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A null cached response means the page has no data, so cancelRefresh is called on
                // it. With data present, pages 1 to 4 go back to the top, while home gets no
                // action.
                if (position == 0) {
                    if (AppController.getInstance().getNovelHomeResponse() == null) {
                        homeFragment.cancelRefresh();
                    }

                } else if (position == 1) {
                    if (AppController.getInstance().getNovelGenreResponse() == null) {
                        genreFragment.cancelRefresh();
                    } else {
                        genreFragment.scrollToTop();
                    }

                } else if (position == 2) {
                    if (AppController.getInstance().getNovelFreeResponse() == null) {
                        freeFragment.cancelRefresh();
                    } else {
                        freeFragment.scrollToTop();
                    }

                } else if (position == 3) {
                    if (AppController.getInstance().getNovelOneCoinResponse() == null) {
                        oneCoinFragment.cancelRefresh();
                    } else {
                        oneCoinFragment.resetToTop();
                    }
                } else if (position == 4) {
                    if (AppController.getInstance().getNovelRankResponse() == null) {
                        rankingFragment.cancelRefresh();
                    } else {
                        rankingFragment.resetToTop();
                    }
                }
                // Runs for every selected position, after the per-page handling.
                clearLoading();

                if (mainActivity.getCurrentTab() == 0 && position == 0) {
                    NovelHomeFragment currentHome = homeFragment;
                }

                // Without a listener the activity is restarted and the selection is not forwarded.
                if (pageListener == null) {
                    mainActivity.restartApp();
                    return;
                }
                pageListener.onPageSelected(position);
            }
        });
        // Fires a callback queued before the pager existed, then clears it so it runs only once.
        if (pendingCallback != null) {
            pendingCallback.onReady();
            pendingCallback = null;
        }
    }

    public CustomViewPager getViewPager() {
        return (viewPager != null) ? viewPager : null;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Calls cancelRefresh on the home page at index 0. Does nothing before setupTabs has built the
     * list.
     */
    public void loadFirstFragment() {
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        fragments.get(0).cancelRefresh();
    }

    /**
     * position must be 0..4 in pager order; an index outside that range throws
     * IndexOutOfBoundsException from the list.
     */
    public void loadFragment(int position) {
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        fragments.get(position).cancelRefresh();
    }

    public void setCurrentPage(int position) {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * Clears the cached genre response before switching, so onPageSelected, if it fires for tab 1,
     * also finds it null. It then sets the Recommend type, calls cancelRefresh on the genre page
     * and jumps to tab 1 without animation.
     */
    public void showRecommendGenre() {
        if (viewPager == null) {
            return;
        }
        AppController.getInstance().setNovelGenreResponse(null);
        if (genreFragment != null) {
            genreFragment.setGenreType(EnumNovelGenreType.Recommend.getType());

            genreFragment.cancelRefresh();
        }
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Calls stopRefresh on the page at position. For the free page at index 2, that resets paging
     * and reloads with the current sort order.
     */
    public void refreshFragment(int position) {
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        fragments.get(position).stopRefresh();
    }

    public void clearLoading() {
        loading = false;
    }

    public void setPageListener(PageChangeListener listener) {
        this.pageListener = listener;
    }


    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setMainActivity(RenewMainActivity activity) {
        mainActivity = activity;
    }

    /**
     * Runs the callback at once when the pager already exists, otherwise keeps it for setupTabs. A
     * second call before setupTabs replaces the earlier queued callback.
     */
    public void setPendingCallback(RenewMainActivity.TabNavigationCallback callback) {
        pendingCallback = callback;
        if (viewPager != null && pendingCallback != null) {
            pendingCallback.onReady();
            pendingCallback = null;
        }
    }
}
