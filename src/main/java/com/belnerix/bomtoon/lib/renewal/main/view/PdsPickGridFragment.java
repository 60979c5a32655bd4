/*
 * Shows one list of pick sections in a GridView backed by PdsPickAdapter, with a title chosen from
 * pickType. The argument-taking constructor stores the items, the host and the pick type, and
 * onCreateView finds the grid. onActivityCreated runs after that. It chooses the title string,
 * builds the adapter and routes item taps to onGridItemClick.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.PdsPickAdapter;

import java.util.ArrayList;

/**
 * The suppression covers the argument-taking constructor; the no-argument constructor is used
 * by the system when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class PdsPickGridFragment extends Fragment {

    private ArrayList<ComicSectionVO> items;
    private Activity activity;
    /**
     * The argument-taking constructor overwrites this initial value.
     */
    private int pickType = 101;

    public PdsPickGridFragment() {
    }

    public PdsPickGridFragment(ArrayList<ComicSectionVO> items, Activity activity, int pickType) {
        this.items = items;
        this.activity = activity;
        this.pickType = pickType;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public ArrayList<ComicSectionVO> getItems() {
        return items;
    }

    private GridView gridView;
    private PdsPickAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            // With pickType 101 the title is renewal_public_pds_pick. Any other value, for example
            // 102, gives renewal_novel_public_pds_pick.
            String title = activity.getResources().getString(101 == pickType ? R.string.renewal_public_pds_pick : R.string.renewal_novel_public_pds_pick);
            // The adapter receives the same pickType, so the title and the adapter's own use of
            // the type always agree.
            adapter = new PdsPickAdapter(activity, items,
                    R.layout.fragment_renewal_main_pds_pick_grid, title, pickType, 0);

            // The adapter is attached only if onCreateView has already set gridView.
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The cast holds because this listener is only set on gridView, which is a
                    // GridView.
                    onGridItemClick((GridView)parent, v, position, id);
                }
            });

        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.renewal_main_pds_pick_gridview, container, false);
        // The grid is looked up by the shared gridview_common id. onActivityCreated attaches the
        // adapter to it later.
        this.gridView = (GridView) rootView.findViewById(IdResources.gridview_common);
        return rootView;
    }
    /**
     * Hook for item taps. Its body is empty here, so taps do nothing unless a subclass overrides
     * it.
     */
    public void onGridItemClick(GridView parent, View view, int position, long id){
    }
}
