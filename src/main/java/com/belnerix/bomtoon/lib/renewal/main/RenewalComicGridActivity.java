/*
 * Opens a titled comic list in a two-column grid, chosen by the integer list type passed through
 * the launching intent. start packs the title, type and index into intent extras, or for type 105
 * hands off to the main screen's quick menu. onCreate inflates the layout, and initViews reads the
 * extras and calls requestComicList. That method either shows recent updates from the response
 * AppController already holds, or fetches a URL picked by type. Its callback passes a successful
 * JSON reply to showComicResponse, which builds the adapter. For type 100 only, onResume also
 * loads an event lottery banner and places it at a random spot over the root layout.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.belnerix.bomtoon.lib.renewal.main.api.NewComicsRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventPopupView;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicGridAdapter2;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the comics of one list type in a two-column grid.
 */
public class RenewalComicGridActivity extends BaseActivity {
    private RecyclerView comicRecyclerView;
    private ComicListRequest comicListRequester;
    private ComicGridAdapter2 comicGridAdapter;
    private RelativeLayout tabBarLayout;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Banner for the event lottery; it is created in onResume's success callback for type 100 and
     * hidden and cleared at the start of the next resume.
     */
    private EventPopupView lotteryPopup;

    /**
     * Runs once per successful fetch. It dismisses the progress toast shown by requestComicList,
     * then builds a fresh adapter over the parsed comics. The intent title and type are passed
     * along so the rows can use them.
     */
    private void showComicResponse(WebtoonComicListResponseVO comicListResponse) {
        hideToastMessage();

        // The server title is only used when no title was passed in
        if (comicListResponse.getData().getTitle() != null && !comicListResponse.getData().getTitle().isEmpty()
                    && "".equals(getIntent().getExtras().getString("extra_title", ""))) {
            titleView.setText(comicListResponse.getData().getTitle());
        }
        // Made visible whether or not a title is set, so a blank intent title combined with a
        // blank server title shows an empty header.
        titleView.setVisibility(View.VISIBLE);

        comicGridAdapter = new ComicGridAdapter2(this, getSupportFragmentManager(), comicListResponse.getData().getComicListComicItem()
                , getIntent().getExtras().getString("extra_title", "")
                ,getIntent().getExtras().getInt("extra_type", 0));
        comicRecyclerView.setAdapter(comicGridAdapter);

        // The linear manager set here is replaced a few lines below by the grid manager, which is
        // the one in effect when the list lays out.
        comicRecyclerView.setLayoutManager(new LinearLayoutManager(comicRecyclerView.getContext()));
        comicRecyclerView.setNestedScrollingEnabled(false);

        // Each grid row holds two comics, so five comics fill three rows and leave the last row
        // half empty.
        int gridColumnCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(comicRecyclerView.getContext(), gridColumnCount);
        comicRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Used only for type 103. It takes the recent-update comics from AppController's cached main
     * response, so no request or progress toast is involved. Only a linear manager is set on this
     * path, so these comics show one per row rather than in the grid.
     */
    private void showRecentUpdates(ArrayList<ComicItemVO> recentUpdates) {
        comicRecyclerView.setLayoutManager(new LinearLayoutManager(comicRecyclerView.getContext()));
        comicRecyclerView.setNestedScrollingEnabled(false);

        comicGridAdapter = new ComicGridAdapter2(this, getSupportFragmentManager(), recentUpdates
                , getIntent().getExtras().getString("extra_title", ""), getIntent().getExtras().getInt("extra_type", 0));
        comicRecyclerView.setAdapter(comicGridAdapter);
    }

    /**
     * Entry point for other screens; title, type and extraIndex travel as intent extras that
     * initViews and the adapter read back.
     */
    public static void start(Activity a, String title, int type, String extraIndex) {
        // Type 105 is shown in the main screen's quick menu instead of its own page
        if(105 == type){
            // This branch starts no activity, so none of the extras below are set for type 105.
            AppController.getInstance().getRenewMainActivity().openQuickMenuAt(0);
        }else{
            Intent intent = new Intent(a, RenewalComicGridActivity.class);
            intent.putExtra("extra_title", title);
            intent.putExtra("extra_type", type);
            intent.putExtra("extra_idx", extraIndex);
            a.startActivity(intent);
        }
    }

    /**
     * Must run after setContentView, because each lookup here reads the inflated layout. It ends
     * by starting the list load, so the intent title shows until a server title can replace it.
     */
    private void initViews() {
        rootLayout = findViewById(IdResources.activity_main);
        comicRecyclerView = findViewById(IdResources.recyclerview_comic_list);

        titleView = findViewById(IdResources.textview_page_title);
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));
        backButton = findViewById(IdResources.tabbar_button_back);
        tabBarLayout = (RelativeLayout) findViewById(IdResources.layout_tab_bar);
        // A tap anywhere on the tab bar closes the screen; no listener is attached to the back
        // button itself here.
        tabBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type reads as 0, which makes requestComicList show a message and close the
        // screen.
        int type = getIntent().getExtras().getInt("extra_type", 0);
        requestComicList(type, getIntent().getExtras().getString("extra_idx", ""));
    }


    /* Loads the comic list for the given list type; recent updates come from the cached main response */
    private void requestComicList(int ListType, final String ListIndex) {
        // Type 0 means no usable type was passed; the screen shows a short message and finishes
        // before any view is filled.
        if(ListType==0) {
            Toast.makeText(this, "\uc11c\ubc84\ub85c\ubd80\ud130 \uc751\ub2f5\uc774\uc5c6\uc2b5\ub2c8\ub2e4."
                    , Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A type outside 100 to 106 matches no branch and reaches the request with this empty URL.
        String ListUrl = "";
        if(ListType==100){
            ListUrl = Globals.getInstance().mainNewComics();
        }else if(ListType==101){
            ListUrl = Globals.getInstance().millionComics();
        }else if(ListType==102){
            ListUrl = Globals.getInstance().themeComics();
        }else if(ListType==103){
            showRecentUpdates(AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem());
            return;
        } else if(ListType==104){
            ListUrl = Globals.getInstance().publishNewComics();
        }else if(ListType==106){
            ListUrl = Globals.getInstance().mnovelNewComics();
        }else if(ListType==105){
            ListUrl = Globals.getInstance().waitFreeComicsApi();
        }
        // The callback hides this progress toast on each of the four outcomes it handles: null
        // response, false result, parse error and success, the last through showComicResponse.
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
                    // getBoolean throws JSONException when the result key is missing or not
                    // boolean-like, and the catch below treats that like a false result.
                    if (response.getBoolean("result")) {
                        // The reply is turned back into a string so JsonMapper can bind it to
                        // WebtoonComicListResponseVO, whose getData() supplies the title and comic
                        // list.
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
        // ListIndex is the extra_idx string from the intent, empty when absent, and is sent with
        // the URL.
        comicListRequester.fetchByIndex(resultCallback, ListUrl, ListIndex);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_comic_list_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, not only after creation, so the lottery banner is
        // requested again each time, and only for type 100.
        super.onResume();

        if (100 != getIntent().getExtras().getInt("extra_type", 0)) {
            return;
        }

        // The banner from a previous resume is hidden and emptied before the next one is
        // requested.
        if (lotteryPopup != null) {
            lotteryPopup.setVisibility(View.GONE);
            lotteryPopup.removeAllViews();
            lotteryPopup = null;
        }

        // The lottery lookup uses NewComicsRequest's path, not the list URL chosen in
        // requestComicList.
        String callUrl = NewComicsRequest.newComicsPath;
        loadEventLottery(callUrl, new LotteryCallback() {
            @Override
            public void onSuccess(final EventLotteryVO eventLottery) {
                lotteryPopup = new EventPopupView(RenewalComicGridActivity.this, eventLottery.getImage(), new EventPopupView.EventBannerListener() {
                    @Override
                    public void onBannerClick() {
                        // A banner tap shows a progress toast and fetches the result from the URL
                        // carried in the lottery data; both callbacks below hide that toast.
                        showToastMessage(R.layout.progress_content, getResources().getString(R.string.msg_event), RenewalComicGridActivity.this);
                        loadEventLotteryResult(eventLottery.getUrl(), new LotteryResultCallback() {
                            @Override
                            public void onSuccess(EventLotteryResultVO data) {
                                hideToastMessage();
                                // Escaped backslash-n pairs in the server message become real line
                                // breaks before the text goes into the resource_default format
                                // string.
                                AppUtil.showConfirmDialog(RenewalComicGridActivity.this, String.format(getResources().getString(R.string.resource_default), data.getWinnerMessage().replace("\\n", "\n")),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The null check covers a resume that cleared
                                                // lotteryPopup while this dialog was open.
                                                if (lotteryPopup != null) lotteryPopup.setVisibility(View.GONE);
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO data) {
                                hideToastMessage();
                                // A failure without a message shows no dialog, so the banner stays
                                // visible.
                                if (data != null && data.getMessage() != null) {
                                    AppUtil.showConfirmDialog(RenewalComicGridActivity.this, String.format(getResources().getString(R.string.resource_default), data.getMessage().replace("\\n", "\n")),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (lotteryPopup != null) lotteryPopup.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            }
                        });
                    }
                });

                // The banner spans the parent's width; only its left and top margins move it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins come from AppUtil's random width and height, so the banner can land in a
                // different place on each resume.
                params.leftMargin = AppUtil.getRandomWidth(RenewalComicGridActivity.this);
                params.topMargin = AppUtil.getRandomHeight(RenewalComicGridActivity.this);
                lotteryPopup.setLayoutParams(params);
                rootLayout.addView(lotteryPopup);
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
