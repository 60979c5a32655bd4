/*
 * Runs a search screen that combines a debounced tag and comic search with a panel of up to ten
 * ranked tags whose highlight steps forward by itself. On create, the screen wires its views and
 * calls loadRecommendations. That reply goes to buildRealtimeItems, whose row callbacks measure
 * row heights, size the highlight border, collapse the panel to five rows and start
 * autoScrollTimer. Text typed in the field reaches scheduleSearch, then requestSearch and then
 * showResults, which builds the adapter and an endless scroll listener that pages through
 * loadMoreResults and loadSearchResults. selectTag and the rank click handler share selectedIndex,
 * scrollOffset and smallLayoutHeight to place the border.
 */
package com.belnerix.bomtoon.lib.renewal.search;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.TagRankVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.search.model.SearchWithTagRankResponse;
import com.belnerix.bomtoon.lib.renewal.search.request.TagSearchRequest;
import com.belnerix.bomtoon.lib.renewal.search.ui.ComicSearchAdapter;
import com.belnerix.bomtoon.lib.renewal.search.ui.RealtimeSearchRow;
import com.belnerix.bomtoon.lib.webtoon.view.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private String initialQuery;


    private RecyclerView recyclerView;
    private EditText searchEditText;
    private TextView searchTextView;
    private TextView tagNameTextView;
    private LinearLayout tagLayout;
    private LinearLayout searchListLayout;
    private RelativeLayout noDataLayout;
    private TextView noDataText;
    private RelativeLayout googleSearchLayout;
    private RelativeLayout adultSearchLayout;
    private TextView adultSearchText;
    private ComicSearchAdapter resultAdapter;
    private ImageView backButton;
    private ImageView fabButton;
    private ImageView fabNoDataButton;
    private LinearLayout realtimeMoreButton;
    private ImageView deleteButton;

    private LinearLayout realtimeLayout;
    private LinearLayout borderLayout;
    private ArrayList<RealtimeSearchRow> realtimeItems;

    private TagSearchRequest searchApi;
    private ArrayList<TagRankVO> tagRanks;

    private int searchOffset = 49;
    private EndlessRecyclerViewScrollListener scrollListener;

    private SearchWithTagRankResponse recommendResponse = new SearchWithTagRankResponse();
    private SearchWithTagRankResponse searchResponse = new SearchWithTagRankResponse();

    private boolean realtimeExpanded = false;

    /**
     * Both floating buttons share this listener, and it always opens TagTasteSearchActivity with
     * an empty string.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TagTasteSearchActivity.launch(SearchActivity.this, "");
        }
    };

    /**
     * Starts this screen with request code 1106 and puts the query in the "search_text" extra,
     * which onCreate reads without a null check, so callers must come through here.
     */
    public static void launch(Activity activity, String searchText) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("search_text", searchText);
        activity.startActivityForResult(intent, 1106);
    }

    /**
     * 검색어 연관 텍스트 입력시 자동으로 검색해주기 위한 Handler.
     */
    private Timer debounceTimer;
    /**
     * Holds the latest pending search task, and scheduleSearch replaces it each time. The timer
     * that runs it is cancelled in beforeTextChanged, so a quick edit drops the search that was
     * waiting.
     */
    private TimerTask debounceTask;

    /**
     * Appends one more page of results to the adapter that showResults created. The start index is
     * offset times 50, so page 2 asks for items from index 100.
     */
    private void loadSearchResults(int offset) {
        showToastMessage(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), this);
        searchApi = new TagSearchRequest();
        searchApi.searchTags(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int resCode, JSONObject result) {
                hideToastMessage();
                if (result == null) return;
                String jsonStr = result.toString();
                Log.d("jsonstring", jsonStr);
                // This local searchResponse hides the field of the same name, so paging never
                // replaces the response that showResults used.
                SearchWithTagRankResponse searchResponse = JsonMapper.parseObject(jsonStr, SearchWithTagRankResponse.class);
                // Items are appended only when the server reports success and the page holds at
                // least one comic. An empty or failed page leaves the list as it was.
                if (searchResponse.getResult() && searchResponse.getComics() != null && searchResponse.getComics().size() > 0) {
                    resultAdapter.addItems(searchResponse.getComics());
                }

            }
        }, searchEditText.getText().toString(), offset * 50);
    }

    /**
     * The page number from the scroll listener goes straight through to loadSearchResults. The
     * loading flag is cleared before the request is sent.
     */
    private void loadMoreResults(int offset) {
        scrollListener.setLoading(false);
        searchOffset += 50;
        loadSearchResults(offset);
    }

    /**
     * Fetches the ranked tag list and hands it to buildRealtimeItems. This runs once from onCreate
     * and again after a login or adult-auth success in showResults.
     */
    private void loadRecommendations() {
        showToastMessage(R.layout.progress_content, getString(R.string.renewal_data_loading_message), this);
        searchApi = new TagSearchRequest();
        searchApi.requestTagList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int resCode, JSONObject result) {
                hideToastMessage();
                if (result == null) return;
                String jsonStr = result.toString();
                Log.d("jsonstring", jsonStr);
                recommendResponse = JsonMapper.parseObject(jsonStr, SearchWithTagRankResponse.class);
                // tagRanks is only updated on success, yet buildRealtimeItems still runs and reads
                // recommendResponse directly, whatever the result flag says.
                if (recommendResponse.getResult()) {
                    tagRanks = recommendResponse.getTagRank();
                }
                buildRealtimeItems();
                Log.d("##recommended :: size ", String.valueOf(recommendResponse.getComics().size()));
            }
        });
    }

    /**
     * Runs a fresh search from offset 0 and rebuilds the whole result list through showResults. A
     * reply of null only resets the offset and leaves the list on screen unchanged.
     */
    private void requestSearch(String query) {
        searchApi = new TagSearchRequest();
        searchApi.searchTags(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int resCode, JSONObject result) {
                resetOffset();
                if (result == null) return;
                String jsonStr = result.toString();
                Log.d("jsonstring", jsonStr);
                searchResponse = JsonMapper.parseObject(jsonStr, SearchWithTagRankResponse.class);
                showResults(searchResponse);
            }
        }, query, 0);
    }

    private void resetOffset() {
        searchOffset = 49;
    }


    //CountDownTimer ms : 실제 시간 count, 2nd : interval 값 (interval 후에 onTick() 호출)
    private CountDownTimer autoScrollTimer = new CountDownTimer(2000, 2000) {

        // The first tick ever only sets tickSkipped, and each later tick moves the highlight one
        // row down. The flag is never reset, so only that first tick is skipped.
        @Override
        public void onTick(long millisUnitFinished) {
            if(!tickSkipped){
                tickSkipped = true;
            } else {
                Log.d("", "millisUntilFinished : " + millisUnitFinished);
            selectTag(selectedIndex + 1);
            }
        }

        @Override
        public void onFinish() {
            // Restarting on finish turns the two-second countdown into an endless loop. Only
            // stopAutoScroll, through cancel, ends it.
            this.start();
        }
    };



    /**
     * Height of a collapsed row, measured in onRankReady. Every border offset is a multiple of
     * this value, so it stays 0, and the border stays put, until a row has been laid out.
     */
    private int smallLayoutHeight = 0;
    /**
     * Running translationY of borderLayout. Each move adds or subtracts the row distance from the
     * current position, so it stays in step with selectedIndex.
     */
    private int scrollOffset = 0;
    /**
     * Index of the row that is currently big and under the border. Both selectTag and the rank
     * click handler update it.
     */
    private int selectedIndex = 0;

    private boolean tickSkipped = false;

    /**
     * Moves the highlight to a row: it shrinks every row, enlarges the target and slides the
     * border by the row difference times smallLayoutHeight. It is called from the auto-scroll tick
     * with selectedIndex + 1.
     */
    private void selectTag(int index) {
        if(realtimeItems == null || realtimeItems.size() == 0) {
            return;
        }
        if(!realtimeExpanded ? 5 == index : 10 == index){ //전체보기 여부에 따라 마지막 항목 다음은 처음으로.
            index = 0;
        }
        for (int i = 0, len = realtimeItems.size() ; i < len ; i++) {
            realtimeItems.get(i).showSmallLayout();
        }
        // If fewer rows exist than the wrap point, an index past the end throws here and
        // auto-scroll stops. For example, with three rows, step 3 stops the cycle.
        try{
            realtimeItems.get(index).showBigLayout();
        }catch(Exception e){
            stopAutoScroll();
            return;
        }

        // Example: with smallLayoutHeight 60, scrollOffset 240 and a move from row 4 back to row
        // 0, the offset becomes 240 - 4*60 = 0.
        int offset;
        if (selectedIndex > index) {
            offset = scrollOffset - ((selectedIndex - index) * smallLayoutHeight);
        } else {
            offset = scrollOffset + ((index - selectedIndex) * smallLayoutHeight);
        }
        scrollOffset = offset;
        selectedIndex = index;

        RealtimeSearchRow target = realtimeItems.get(index);
        // The 100 ms slide runs on a hardware layer. The target row is marked clickable only once
        // the animation ends.
        borderLayout.animate()
                .setDuration(100)
                .translationY(offset)
                .withLayer()
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.setClick(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * The flag is stored before the empty check, so selectTag wraps at the right row even while
     * the panel has no rows. When collapsed, only rows 0 to 4 stay visible.
     */
    private void setRealtimeVisible(boolean realtimeVisible) {
        realtimeExpanded = realtimeVisible;
        if(realtimeItems == null || realtimeItems.size() == 0) {
            return;
        }
        if (realtimeVisible) {
            for (int i = 0, len = realtimeItems.size(); i < len; i++) {
                realtimeItems.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0, len = realtimeItems.size(); i < len; i++) {
                if (i < 5) continue;
                realtimeItems.get(i).setVisibility(View.GONE);
            }
        }
    }

    //search text 에 입력한 텍스트나 # 값의 text 정리
    private void updateSearchHint(TextView searchTextView, TextView tagNameTextView, CharSequence s){
        // Empty text hides both the plain hint and the tag hint. onTextChanged only calls this
        // with non-empty text, so this branch is for other callers.
        if (s == null || s.length() == 0) {
            searchTextView.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        } else {
            if(s.toString().startsWith("#")){
                tagLayout.setVisibility(View.VISIBLE);
                // replace removes every '#', not just the leading one, so "#a#b" is shown as "ab".
                tagNameTextView.setText(s.toString().replace("#", ""));
                searchTextView.setText(Html.fromHtml(getResources().getString(R.string.new_search_tag)));
            }else{
                String strHint = String.format(getResources().getString(R.string.new_search_text), s);
                tagLayout.setVisibility(View.GONE);
                searchTextView.setText(Html.fromHtml(strHint));
            }
        }
    }
    /**
     * The task cancels itself after its first run, so the 300 ms period never fires a second
     * search. A later keystroke cancels the whole timer through beforeTextChanged before the 300
     * ms pass, which means only the last text within that window is searched.
     */
    private void scheduleSearch(String query) {
        debounceTask = new TimerTask() {
            @Override
            public void run() {
                requestSearch(query);
                cancel();
            }
        };
        debounceTimer = new Timer();
        debounceTimer.schedule(debounceTask, 300, 300);
    }


    /**
     * Each loop pass overwrites this field. When a ready callback later runs, it refers to the row
     * created last, not to the row at the callback's position.
     */
    private RealtimeSearchRow lastItem;
    /**
     * Rebuilds the ranked rows from scratch: it keeps at most the first ten tags, clears the
     * container and adds one RealtimeSearchRow per tag, each with its own click, more, ready and
     * episode listeners.
     */
    private void buildRealtimeItems() {
        ArrayList<TagRankVO> items = new ArrayList<>();
        // Example: with 14 tags, rows are built for indexes 0 to 9, and with 6 tags all six are
        // used.
        if(recommendResponse.getTagRank().size() > 10){
            items.addAll(recommendResponse.getTagRank().subList(0, 10));
        }else{
            items.addAll(recommendResponse.getTagRank().subList(0, recommendResponse.getTagRank().size()));
        }
        realtimeLayout.removeAllViews();
        realtimeItems = new ArrayList<>();
        for (int i = 0, len = items.size(); i < len; i++) {
            TagRankVO item = items.get(i);
            lastItem = new RealtimeSearchRow(this, i, true,
                    item, recommendResponse.getTagRank().get(i).getComics(), new RealtimeSearchRow.RankClickListener() {
                @Override
                public void onRankClick(int position, String text) {
                    // A tap stops auto-scroll and moves the highlight with the same offset
                    // arithmetic as selectTag. There is no wrap step here and the slide takes 200
                    // ms instead of 100 ms.
                    stopAutoScroll();
                    for (int i = 0; i < realtimeItems.size(); i++) {
                        realtimeItems.get(i).showSmallLayout();
                    }
                    realtimeItems.get(position).showBigLayout();

                    int offset;
                    if (selectedIndex > position) {
                        offset = scrollOffset - ((selectedIndex - position) * smallLayoutHeight);
                    } else {
                        offset = scrollOffset + ((position - selectedIndex) * smallLayoutHeight);
                    }
                    scrollOffset = offset;
                    selectedIndex = position;

                    final RealtimeSearchRow target = realtimeItems.get(position);
                    borderLayout.animate()
                            .setDuration(200)
                            .translationY(offset)
                            .withLayer()
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    target.setClick(true);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                }
            }, new RealtimeSearchRow.MoreClickListener() {
                @Override
                public void onMoreClick(String text) {

                    // Writing "#" plus the tag into the field fires the TextWatcher, so this
                    // starts a tag search through the usual debounced path.
                    searchEditText.setText("#"+text);
                    stopAutoScroll();
                }
            }, new RealtimeSearchRow.RankReadyListener() {
                @Override
                public void onRankReady(final int position) {
                    // The layout listener removes itself on its first call. Row sizes are only
                    // read after a layout pass, because width and height are 0 before that.
                    lastItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            lastItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            //scroll 값 계산시 필요한 smallLayoutHeight 값을 초기화 하는 곳
                            if(realtimeItems == null || realtimeItems.size() == 0) {
                                return;
                            }
                            if(position == 0){
                                realtimeItems.get(position).showBigLayout();
                                realtimeItems.get(position).getTitleTextView().setVisibility(View.VISIBLE);
                            }
                            else{
                                realtimeItems.get(position).showSmallLayout();
                            }
                            smallLayoutHeight = lastItem.getSmallLayoutHeight();
                            //borderLayout width, height 값을 첫 항목의 큰 레이아웃 크기로 지정
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(lastItem.getWidth(), realtimeItems.get(0).getBigLayoutHeight());
                            borderLayout.setLayoutParams(param);
                            // Only the ready callback for the last index collapses the panel to
                            // five rows and starts auto-scroll. If that callback never comes, the
                            // cycle never starts.
                            if (position == realtimeItems.size() - 1) {
                                setRealtimeVisible(false);
                                startAutoScroll();
                            }


                        }
                    });
                }
            }, new RealtimeSearchRow.EpisodeClickListener() {
                @Override
                public void onEpisodeClick() {
                    stopAutoScroll();
                }
            });
            realtimeItems.add(lastItem);
            realtimeLayout.addView(lastItem);
        }

    }

    /**
     * Replaces the layout manager, adapter and endless scroll listener on every new search, so
     * paging always continues from the newest result set. The no-data panel is shown only when the
     * query is not empty.
     */
    private void showResults(SearchWithTagRankResponse searchResponse) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMoreResults(page);
            }
        };
        //SEARCH LAYOUT
        int listItemType = R.layout.list_items_library_comics;
        resultAdapter = new ComicSearchAdapter(this, searchResponse.getComics(), listItemType);
        recyclerView.setAdapter(resultAdapter);
        //검색결과가 없을때
        if (searchResponse.getComics().size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            String msg;
            // In the Google package type, only the web-search footer appears. In other builds, the
            // adult-search footer appears unless the user is logged in without adult
            // authorization.
            if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                //Google flavor에서 no data footer view setting
                msg = String.format(getResources().getString(R.string.new_search_no_data_google), searchEditText.getText().toString());
                adultSearchLayout.setVisibility(View.GONE);
                googleSearchLayout.setVisibility(View.VISIBLE);
            } else {
                msg = String.format(getResources().getString(R.string.new_search_no_data), searchEditText.getText().toString());
                //adultAuth 값 세팅
                if(AppController.getUserData().isLogin() && !AppController.getUserData().isAdultAuth()) {
                    adultSearchLayout.setVisibility(View.GONE);
                } else {
                    adultSearchLayout.setVisibility(View.VISIBLE);
                }

                // A logged-in adult-authorized user is sent to adult auth, and a logged-in user
                // without adult authorization gets no reaction. A logged-out user sees the login
                // dialog first. Each success path reloads the ranked tags and repeats the current
                // search.
                adultSearchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AppController.getUserData().isLogin()) {
                            if(AppController.getUserData().isAdultAuth()) {
                                openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                    @Override
                                    public void succesAuth() {
                                        loadRecommendations();
                                        requestSearch(searchEditText.getText().toString());
                                    }

                                    @Override
                                    public void failAuth() {

                                    }
                                });
                            }
                        } else {
                            showLoginDialog(new LoginCallback() {
                                @Override
                                public void onSuccess(String message) {
                                    if(AppController.getUserData().isAdultAuth()) { //login이 되어있을때
                                        openAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                            @Override
                                            public void succesAuth() {
                                                loadRecommendations();
                                                requestSearch(searchEditText.getText().toString());
                                            }

                                            @Override
                                            public void failAuth() {

                                            }
                                        });
                                    } else {
                                        //성인인증 없이 API 날리기
                                        loadRecommendations();
                                        requestSearch(searchEditText.getText().toString());
                                    }

                                }

                                @Override
                                public void onFailure(String debugMessage) {

                                }
                            });
                        }
                    }
                });
            }
            noDataText.setText(Html.fromHtml(msg));
        } else {
            //검색시 결과가 있을때
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        //검색어가 없을 때
        if (searchEditText.getText().toString().isEmpty()) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Cancelling before starting stops two countdowns from running side by side when this is
     * called more than once.
     */
    public void startAutoScroll() {
        autoScrollTimer.cancel();
        autoScrollTimer.start();

    }

    @Override
    public void finish() {
        // Cancelling here and in onDestroy stops the looping countdown, which would otherwise keep
        // restarting and calling selectTag on a closing screen.
        stopAutoScroll();
        super.finish();
    }

    public void stopAutoScroll() {
        autoScrollTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        stopAutoScroll();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_activity);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        initialQuery = extras.getString("search_text");

        recyclerView = (RecyclerView) findViewById(IdResources.search_recycler_view);
        searchEditText = (EditText) findViewById(IdResources.et_search_text);
        searchTextView = (TextView) findViewById(IdResources.textview_searchtext);
        tagNameTextView = (TextView) findViewById(IdResources.tv_tag_name);
        tagLayout = (LinearLayout) findViewById(IdResources.ll_tag_layout);
        searchListLayout = (LinearLayout)findViewById(IdResources.layout_search_list);
        noDataLayout = (RelativeLayout) findViewById(IdResources.ll_no_data);
        // The empty listener makes the layout clickable, so taps on it are consumed instead of
        // reaching views underneath.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        noDataText = (TextView) findViewById(IdResources.tv_no_data);
        googleSearchLayout = (RelativeLayout)findViewById(IdResources.layout_search_google);
        adultSearchText = (TextView) findViewById(IdResources.tv_search_adult);
        adultSearchLayout = (RelativeLayout) findViewById(IdResources.layout_search_adult);
        backButton = (ImageView) findViewById(IdResources.back_btn);
        //연관 검색어
        fabButton = (ImageView) findViewById(IdResources.iv_search_fabor);
        fabNoDataButton = (ImageView) findViewById(IdResources.iv_search_fabor_no_data);
        fabButton.setOnClickListener(fabClickListener);
        fabNoDataButton.setOnClickListener(fabClickListener);
        realtimeMoreButton = (LinearLayout) findViewById(IdResources.layout_button_realtime_more);
        deleteButton = (ImageView) findViewById(IdResources.iv_search_delete);

        realtimeLayout = (LinearLayout) findViewById(IdResources.layout_realtime);
        borderLayout = (LinearLayout) findViewById(IdResources.layout_border);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        realtimeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realtimeMoreButton.setVisibility(View.GONE);
                stopAutoScroll();
                setRealtimeVisible(true);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                deleteButton.setVisibility(View.GONE);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("addTextChangedListener:", "beforeTextChanged");
                // Cancelling here, before each change, is what debounces the search. For example,
                // typing "ab" quickly cancels the timer for "a", and only "ab" is searched, 300 ms
                // after the last key.
                if(debounceTimer != null)
                    debounceTimer.cancel();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("addTextChangedListener:", "onTextChanged");
                if(s != null && !"".equals(s.toString())){
                    stopAutoScroll();
                    searchListLayout.setVisibility(View.VISIBLE);
                    searchTextView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    updateSearchHint(searchTextView, tagNameTextView, searchEditText.getText().toString());
                }
                else{
                    searchListLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("addTextChangedListener:", "afterTextChanged");
                // An empty field hides results and the delete button without searching. Any other
                // text stops auto-scroll and queues a debounced search.
                if (searchEditText.getText().toString().isEmpty()) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
                else {
                    stopAutoScroll();
                    scheduleSearch(searchEditText.getText().toString());
                    deleteButton.setVisibility(View.VISIBLE);
                }


            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyEvent) {

                if(textview.getId() == IdResources.et_search_text) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                }
                // Returning false lets the editor's default action handling go on after the
                // keyboard is hidden.
                return false;
            }
        });


        // This finds the same view as fabButton again, so the resize below also applies to that
        // button.
        fabIcon = (ImageView)findViewById(IdResources.iv_search_fabor);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The height scales with screen width, so a 1080-pixel-wide display gives (int)(1080 *
        // 0.26687) = 288 pixels.
        int height = (int) (size.x * 0.26687f);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        fabIcon.setLayoutParams(param);

        //추천 태그 set.
        loadRecommendations();
        //초기 검색어 입력
        if(!initialQuery.isEmpty())
            searchEditText.setText(initialQuery);


    }

    /**
     * Same view as fabButton. It is only used to set the height computed in onCreate.
     */
    private ImageView fabIcon;

}
