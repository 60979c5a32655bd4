/*
 * Shows one tab's comics in a GridView and opens a comic's episode list when an item is tapped.
 * create stores the list, host and tab name in fields, and onCreateView finds the grid.
 * onActivityCreated runs after that, builds a ComicArrayAdapter over the same list and attaches
 * it.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicArrayAdapter;

import java.util.ArrayList;

/**
 * Grid page listing one tab's comics. Build it through create(); the empty constructor leaves
 * comics, activity and tabName null, so onActivityCreated then builds no adapter.
 */
public class NewWebtoonGridFragment extends Fragment {

    private ArrayList<ComicItemVO> comics;
    private Activity activity;
    private String tabName;
    /**
     * True only when tabName equals the tab_comics string exactly. It is passed to the adapter as
     * its last argument.
     */
    private boolean isComicsTab = false;

    public NewWebtoonGridFragment() {
    }

    public static final NewWebtoonGridFragment create(ArrayList<ComicItemVO> comics,
                                                      Activity activity, String tabName) {
        NewWebtoonGridFragment fragment = new NewWebtoonGridFragment();
        fragment.init(comics, activity, tabName);
        return fragment;
    }

    private void init(ArrayList<ComicItemVO> comics, Activity activity, String tabName) {
        this.comics = comics;
        this.activity = activity;
        this.tabName = tabName;
        // equals is called on the resource string, so a null tabName gives false rather than an
        // exception.
        isComicsTab = activity.getResources().getString(R.string.tab_comics).equals(tabName);
    }

    public Activity getHostActivity() {
        return activity;
    }

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }

    public String getTabName() {
        return tabName;
    }

    private GridView gridView;
    private ComicArrayAdapter adapter;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            adapter = new ComicArrayAdapter(activity, comics,
                    R.layout.fragment_renewal_new_webtoon_grid, isComicsTab);
            // position indexes the same comics list given to the adapter, so the adapter's item
            // order must match that list.
            adapter.setItemClickListener(new ComicArrayAdapter.OnComicClickListener() {
                @Override
                public void onItemClick(View v, int position, String analyticsPage) {

                    // Opens the tapped comic's episode list with its id and this tab's name, plus
                    // a page-view bundle built with page name main and the comic id.
                    RenewalEpisodeListActivity.startNewTask(activity,
                            comics.get(position).getComicId(),
                            tabName,
                            AnalyticsLogger.createPageViewBundle("main",
                                    comics.get(position).getComicId()));
                }
            });

            // gridView is set only once onCreateView has run. If it is still null, the adapter is built but
            // never attached.
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.renewal_main_new_webtoon_gridview, container, false);
        this.gridView = (GridView) rootView.findViewById(IdResources.gridview_common);
        return rootView;
    }


}
