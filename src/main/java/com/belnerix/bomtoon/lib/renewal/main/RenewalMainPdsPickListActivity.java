/*
 * Shows the sections of a pick list as a three-column grid, where each section's title spans a
 * full row and its comics fill the cells below it. start passes a title, a type and a target idx.
 * initViews reads the type, and requestPdsPickList fetches the URL chosen for types 100 to 102. A
 * successful reply is flattened by showPdsPickList into one item list plus the positions of its
 * title rows, and both are handed to PdsPickListAdapter. The grid then scrolls to the item whose
 * idx matches the intent's extra_index, located by findItemPosition.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.PdsPickListVO;
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonPdsPickListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.PdsPickListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalMainPdsPickListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ComicListRequest pdsRequester;
    private PdsPickListAdapter pdsAdapter;
    private RelativeLayout tabBarLayout;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Runs on each successful fetch. For example, sections with 2 and 3 comics give the items
     * title, c, c, title, c, c, c, and itemIndex becomes [0, 3].
     */
    private void showPdsPickList(WebtoonPdsPickListResponseVO pdspicklistResponse) {
        final ArrayList<PdsPickListVO> items = new ArrayList<>();
        ArrayList<Integer> itemIndex = new ArrayList<>();
        int index = 0;
        // Each section becomes a title row followed by its comics; itemIndex keeps the title rows' positions
        for (ComicSectionVO vo : pdspicklistResponse.getComicListData().getThemeItemVOS()) {

            PdsPickListVO titleItem = new PdsPickListVO();
            titleItem.setTitleType(true);
            titleItem.setTitle(vo.getTitle());
            titleItem.setDescription(vo.getDescription());
            titleItem.setIdx(vo.getIndex());
            titleItem.setNewThumbnail(vo.getRenewalThumbnail());
            titleItem.setPdpickThumbnail(vo.getDisplayThumbnail());
            titleItem.setThemeBadge(vo.getThemeBadgeText());
            titleItem.setThumbnail(vo.getThumbnail());

            items.add(titleItem);
            itemIndex.add(index);
            // The next title position skips this title and all its comics: a section of 2 comics
            // starting at 0 puts the next title at 0 + 2 + 1 = 3.
            index = index + vo.getComics().size() + 1;

            for (ComicItemVO vo2 : vo.getComics()) {
                PdsPickListVO item = new PdsPickListVO();
                item.setTitleType(false);
                item.setComicItemVO(vo2);
                items.add(item);
            }
        }
        hideToastMessage();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter gets both the raw response and the flattened list with title positions built
        // from it above.
        pdsAdapter = new PdsPickListAdapter(this, getSupportFragmentManager(), pdspicklistResponse, getIntent().getExtras().getString("extra_title", ""), items, itemIndex);
        recyclerView.setAdapter(pdsAdapter);

        // Title rows take all 3 spans and comics take 1 each, so a section of 4 comics fills one
        // full row of 3 and a second row holding 1.
        int gridColumnCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), gridColumnCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the same items list the adapter shows, so position numbers line
                // up.
                if (items.get(position).isTitleType()) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The extra is removed once used, so a later rebuild from the same intent reads 0 and
        // stays at the top instead of jumping again.
        recyclerView.scrollToPosition(findItemPosition(getIntent().getExtras().getInt("extra_index"), items));
        getIntent().removeExtra("extra_index");

    }

    /* Position of the first item with the given idx; the list size when none matches */
    private int findItemPosition(int idx, ArrayList<PdsPickListVO> items) {
        // An idx of 0 means no target and returns the top without a search; getInt also gives 0
        // when the extra is absent.
        if(idx == 0) {
            return 0;
        }
        int position = 0;
        for (PdsPickListVO vo : items) {
            // Only title rows have setIdx called in showPdsPickList, so the target idx is meant to
            // match a section's title row.
            if(idx == vo.getIdx()) {
                return position;
            }
            position++;
        }
        return position;
    }

    /**
     * index is the section idx to scroll to; 0 keeps the list at the top.
     */
    public static void start(Activity a, String title, int type, int index) {
        Intent intent = new Intent(a, RenewalMainPdsPickListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_index", index);
        a.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(IdResources.recyclerview_comic_list);

        titleView = findViewById(IdResources.textview_page_title);
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));

        backButton = findViewById(IdResources.tabbar_button_back);
        tabBarLayout = (RelativeLayout) findViewById(IdResources.layout_tab_bar);
        tabBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type reads as 0, and requestPdsPickList then returns without any request or
        // message, leaving the list empty.
        int type = getIntent().getExtras().getInt("extra_type", 0);

        requestPdsPickList(type);
    }

    private void requestPdsPickList(int listType) {
        if (listType == 0) {
            return;
        }
        // Types other than 100 to 102 match no branch and fetch with this empty URL.
        String url = "";
        if (listType == 100) {
            url = Globals.getInstance().mainPdPick();
        } else if (listType == 101) {
            url = Globals.getInstance().publishPdPick();
        } else if (listType == 102) {
            url = Globals.getInstance().mnovelPdPick();
        }
        // The callback hides this toast on a null response, a false result and a parse error; on
        // success, showPdsPickList hides it.
        showToastMessage(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), this);
        pdsRequester = new ComicListRequest();
        JsonResponseHandler.ResultCallback resultCallback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestId, JSONObject response) {
                if (response == null) {
                    hideToastMessage();
                    return;
                }
                try {
                    if (response.getBoolean("result")) {
                        WebtoonPdsPickListResponseVO realResponse = JsonMapper.parseObject(response.toString(), WebtoonPdsPickListResponseVO.class);
                        showPdsPickList(realResponse);
                    } else {
                        hideToastMessage();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideToastMessage();
                }
            }
        };
        // fetchFromUrl takes no index, unlike the fetchByIndex calls in the comic list screens;
        // the scroll target is applied locally after parsing.
        pdsRequester.fetchFromUrl(resultCallback, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_activity_main_pds_pick_list);
        initViews();
    }
}
