/*
 * Shows a grid of wait-free comics with a header banner, a total count and a sort spinner, loading
 * each list from the server. onCreate inflates the layout, and initViews looks up the views and
 * requests the unsorted list with Globals.filterAll. loadComics shows a progress toast and queues
 * a ComicListRequest. A successful response is parsed into a ComicListSortVO and handed to
 * showComics, which rebuilds the banner, the count text and the grid adapter. The spinner is built
 * only from a response whose sort is filterAll, and choosing another entry maps its position to a
 * sort key through sortKeyFor and calls loadComics again.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SortArrayIds;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.ComicListSortVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicItemAdapter;
import com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalWaitBomComicGridActivity extends BaseActivity {

    private ThemeGridView gridView;
    private TextView totalCountText;
    private ImageView bannerView;
    private RelativeLayout sortLayout;
    private Spinner sortSpinner;
    private ComicItemAdapter gridAdapter;
    private ComicListRequest listRequest;
    private RelativeLayout tabBar;
    /**
     * Index of the spinner entry whose list was last requested. It starts at 0, the filterAll
     * entry that initViews loads first, and the spinner listener compares against it so the same
     * sort is not fetched twice.
     */
    private int sortPosition = 0;

    /**
     * Runs on each successful response and hides the progress toast first, so the success path
     * also clears the toast that loadComics showed.
     */
    private void showComics(final ComicListSortVO sortVo) {
        hideToastMessage();

        // Only the filterAll response sets up the spinner, so the sortVo captured by its listener,
        // and the getWaitFreeViewCount it tests, come from the unsorted list even after later
        // sorted loads.
        if (Globals.filterAll.equals(sortVo.getSort())) {
            setupSortSpinner(sortVo);
        }

        bannerView = (ImageView) findViewById(IdResources.iv_free_bom);
        // The comic count is formatted into the string resource as text and then rendered as HTML,
        // so the resource may carry markup around the number.
        String totalString = String.format(getResources().getString(R.string.wait_free_total_count),
                sortVo.getComics().size() + "");
        totalCountText.setText(Html.fromHtml(totalString));

        Display display = this.getWindowManager().getDefaultDisplay();
        int width;
        // Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older devices fall back to
        // getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        // The banner fills the width, and its height is derived from the screen width: a
        // 1080-pixel-wide screen gives 1080 * 0.87638 = 946.49, which the cast cuts to 946 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (width * 0.87638f)
        );

        bannerView.setLayoutParams(layoutParams);
        bannerView.setImageResource(R.drawable.wait_free_banner);
        bannerView.setVisibility(View.VISIBLE);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalWebViewActivity.start(RenewalWaitBomComicGridActivity.this, "이벤트", Globals.howtoEventUrl());
            }
        });

        // A new adapter is created for every response, so the grid shows only the latest list and
        // does not append to the previous one.
        gridAdapter = new ComicItemAdapter(this, sortVo.getComics(), R.layout.renewal_wait_bom_grid_row);
        gridView.setExpanded(true);
        gridView.setAdapter(gridAdapter);
    }

    // The list without a recent sort has one entry less, so positions map to other keys.
    private String sortKeyFor(final ComicListSortVO data, int position) {
        // Positions not listed below fall through to filterAll; for example, position 5 with no
        // recent sort yields filterAll.
        String key = Globals.filterAll;
        // With a recent sort (getWaitFreeViewCount() > 0), position 3 maps to reType. Without it, positions 3
        // and 4 map to blType and romanceType instead.
        if (data.getWaitFreeViewCount() > 0) {
            if (position == 0) {
                key = Globals.filterAll;
            } else if (position == 1) {
                key = Globals.flagOn;
            } else if (position == 2) {
                key = Globals.codeTwoAlt;
            } else if (position == 3) {
                key = Globals.reType;
            } else if (position == 4) {
                key = Globals.blType;
            } else if (position == 5) {
                key = Globals.romanceType;
            }

        } else {
            if (position == 0) {
                key = Globals.filterAll;
            } else if (position == 1) {
                key = Globals.flagOn;
            } else if (position == 2) {
                key = Globals.codeTwoAlt;
            } else if (position == 3) {
                key = Globals.blType;
            } else if (position == 4) {
                key = Globals.romanceType;
            }
        }
        return key;
    }

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout. It
     * ends by starting the first load.
     */
    private void initViews() {
        sortSpinner = (Spinner) findViewById(IdResources.sort_spinner);
        totalCountText = (TextView) findViewById(IdResources.tv_wait_free_total);
        sortLayout = (RelativeLayout) findViewById(IdResources.layout_spinner);
        tabBar = (RelativeLayout) findViewById(IdResources.layout_tab_bar);
        tabBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = (ThemeGridView) findViewById(IdResources.free_bom_gridview);
        loadComics(Globals.filterAll);
    }

    private void setupSortSpinner(final ComicListSortVO sortVo) {
        String[] stringArray;
        // The same getWaitFreeViewCount() > 0 test is used in sortKeyFor, so the shown labels and the mapped
        // keys stay aligned.
        if (sortVo.getWaitFreeViewCount() > 0) {
            stringArray = getResources().getStringArray(SortArrayIds.wait_free_sort);
        } else {
            stringArray = getResources().getStringArray(SortArrayIds.wait_free_no_recent_sort);
        }

        sortSpinner = (Spinner) findViewById(IdResources.sort_spinner);
        sortLayout.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.sort_rank_spinner_item,
                IdResources.textview_spinner_item);
        adapter.addAll(stringArray);

        sortSpinner.setAdapter(adapter);
        // Restores the entry the user last picked, so the label matches the list being shown.
        sortSpinner.setSelection(sortPosition);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android reports the initial selection to this listener after setAdapter and
                // setSelection. Because that position equals sortPosition, this guard stops it
                // from starting another load.
                if (position == sortPosition) {
                    return;
                }

                // sortPosition is updated before the request, so picking the same entry again does
                // not fetch again.
                sortPosition = position;
                String sortKey = sortKeyFor(sortVo, position);
                loadComics(sortKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each call creates a fresh ComicListRequest whose callback belongs to this load only.
     * sortString is sent as the sort parameter.
     */
    private void loadComics(String sortString) {
        String page = Globals.getInstance().waitFreeComicsList();
        // The progress toast stays up until the callback hides it on each handled outcome: a null
        // response, a false result, a JSON error, or showComics on success.
        showToastMessage(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), this);

        listRequest = new ComicListRequest();
        listRequest.fetchSorted(new JsonResponseHandler.ResultCallback() {

            @Override
            public void onResult(int requestId, JSONObject jObj) {
                if (jObj == null) {
                    hideToastMessage();

                } else {
                    try {
                        // getBoolean throws JSONException when the result key is missing or is not
                        // a boolean; the catch below then hides the toast.
                        if (jObj.getBoolean("result")) {
                            ComicListSortVO data = JsonMapper.parseObject(jObj.toString(), ComicListSortVO.class);
                            showComics(data);
                        } else {
                            hideToastMessage();
                        }

                    } catch (JSONException err) {
                        System.out.println(err.getLocalizedMessage());
                        hideToastMessage();
                    }
                }
            }

        }, page, sortString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_free_bom_list_activity);
        initViews();
    }

}
