/*
 * Shows a titled comic list as a vertical list, one comic per row, for the list type passed
 * through the launching intent. start stores the title, type and index as extras. onCreate
 * inflates the same layout the grid screen uses, and initViews reads the extras and calls
 * requestComicList. Type 103 reuses the recent-update comics from AppController's main response.
 * Types 100 to 102 fetch a URL and hand a successful reply to showComicResponse, which builds a
 * ComicListAdapter2.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicListAdapter2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the comics of one list type as a vertical list.
 */
public class RenewalComicListActivity extends BaseActivity {
    private RelativeLayout tabBarLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    private ImageView backButton;
    private ComicListAdapter2 comicListAdapter;
    private ComicListRequest comicListRequester;

    /**
     * Unlike the grid screen, any non-empty server title replaces the intent title here. For
     * example, with intent title "A" and server title "B", the header shows "B".
     */
    private void showComicResponse(WebtoonComicListResponseVO comicListResponse) {
        hideToastMessage();

        if (comicListResponse.getData().getTitle() != null && !comicListResponse.getData().getTitle().isEmpty()) {
            titleView.setText(comicListResponse.getData().getTitle());
        }
        titleView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Each successful fetch builds a new adapter that replaces the earlier one; the intent
        // title and type go with it for the rows.
        comicListAdapter = new ComicListAdapter2(this, getSupportFragmentManager(), comicListResponse.getData().getComicListComicItem()
                , getIntent().getExtras().getString("extra_title", ""), getIntent().getExtras().getInt("extra_type", 0));
        recyclerView.setAdapter(comicListAdapter);
    }

    /**
     * Type 103 path: there is no request and no progress toast, so the header keeps the intent
     * title.
     */
    private void showRecentUpdates(ArrayList<ComicItemVO> recentUpdates) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        comicListAdapter = new ComicListAdapter2(this, getSupportFragmentManager(), recentUpdates
                , getIntent().getExtras().getString("extra_title", ""), getIntent().getExtras().getInt("extra_type", 0));
        recyclerView.setAdapter(comicListAdapter);
    }

    /**
     * Unlike the grid screen's start, every type, 105 included, opens this activity.
     */
    public static void start(Activity a, String title, int type, String extraIndex) {
        Intent intent = new Intent(a, RenewalComicListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_idx", extraIndex);
        a.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(IdResources.recyclerview_comic_list);
        titleView = findViewById(IdResources.textview_page_title);
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));
        backButton = findViewById(IdResources.tabbar_button_back);
        tabBarLayout = (RelativeLayout) findViewById(IdResources.layout_tab_bar);
        // A tap anywhere on the tab bar closes the screen.
        tabBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type reads as 0, which makes requestComicList show a message and finish.
        int type = getIntent().getExtras().getInt("extra_type", 0);
        requestComicList(type, getIntent().getExtras().getString("extra_idx", ""));
    }


    /* Loads the comic list for the given list type; recent updates come from the cached main response */
    private void requestComicList(int ListType, final String ListIndex) {
        // Type 0 shows a short message and finishes before any request is made.
        if (ListType == 0) {
            Toast.makeText(this, "\uc11c\ubc84\ub85c\ubd80\ud130 \uc751\ub2f5\uc774\uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Types other than 100 to 103, including 104 to 106 that the grid screen maps, match no
        // branch and go on with this empty URL.
        String ListUrl = "";
        if (ListType == 100) {
            ListUrl = Globals.getInstance().mainNewComics();
        } else if (ListType == 101) {
            ListUrl = Globals.getInstance().millionComics();
        } else if (ListType == 102) {
            ListUrl = Globals.getInstance().themeComics();
        } else if (ListType == 103) {
            showRecentUpdates(AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem());
            return;
        }
        // The callback hides this toast on a null response, a false result and a parse error; on
        // success, showComicResponse hides it.
        showToastMessage(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), this);

        comicListRequester = new ComicListRequest();
        JsonResponseHandler.ResultCallback resultCallback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestId, JSONObject response) {
                if (response == null) {
                    hideToastMessage();
                    return;
                }
                try {
                    // getBoolean throws when the result key is missing or not boolean-like, and
                    // the catch handles that like a false result.
                    if (response.getBoolean("result")) {
                        WebtoonComicListResponseVO realResponse = JsonMapper.parseObject(response.toString(), WebtoonComicListResponseVO.class);
                        showComicResponse(realResponse);
                    } else {
                        hideToastMessage();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideToastMessage();
                }
            }
        };
        // ListIndex is the intent's extra_idx, an empty string when absent.
        comicListRequester.fetchByIndex(resultCallback, ListUrl, ListIndex);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_comic_list_activity);
        initViews();
    }
}
