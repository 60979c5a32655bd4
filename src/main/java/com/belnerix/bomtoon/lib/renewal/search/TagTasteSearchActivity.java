/*
 * Drives a tag-based comic search screen: it loads ranked tags for the webtoon or novel type,
 * groups them into category rows, lets the user pick up to 50 tags, then requests matching comics
 * and shows them in a paged list. Tag rows are built one at a time, because each row is first laid
 * out in one shared hidden flexbox to decide how many tags fit in four lines. Selected tags live
 * in selectedTags and as chips in choiceTagContainer. The search button snapshots them into
 * submittedTags, and the result chips edit resultTags to re-run the search. The tabChanging flag
 * blocks tab clicks until a tag reload finishes or fails.
 */
package com.belnerix.bomtoon.lib.renewal.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.search.model.ComicSearchResponse;
import com.belnerix.bomtoon.lib.renewal.search.model.TagCategory;
import com.belnerix.bomtoon.lib.renewal.search.model.TagItem;
import com.belnerix.bomtoon.lib.renewal.search.model.TagListResponse;
import com.belnerix.bomtoon.lib.renewal.search.request.TagComicRequest;
import com.belnerix.bomtoon.lib.renewal.search.ui.ComicSearchAdapter;
import com.belnerix.bomtoon.lib.renewal.search.ui.TagGenreView;
import com.belnerix.bomtoon.lib.renewal.search.ui.TagTasteView;
import com.belnerix.bomtoon.lib.webtoon.view.EndlessRecyclerViewScrollListener;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class TagTasteSearchActivity extends BaseActivity {
    private LinearLayout choiceTagContainer, rowContainer, tagsScrollLayout;
    private FlexboxLayout measureLayout;
    private ImageView deleteTagButton, deleteChoiceTagButton, backButton;
    private RelativeLayout selectTagLayout, tagSearchButtonLayout, webtoonButton,
            novelButton, noDataLayout, tagComicListLayout;
    private LinearLayout webtoonLine, novelLine;
    private TextView webtoonText, novelText, tagCountText, titleText, researchText;
    private RecyclerView searchRecyclerView;
    /**
     * Replaced by a new instance before every request, so it only ever refers to the latest call.
     */
    private TagComicRequest searchRequest;
    private TagListResponse tagSearchResult;
    /**
     * Overwritten by each first-page or next-page response.
     */
    private ComicSearchResponse tagTasteResult = new ComicSearchResponse();
    private ComicSearchAdapter searchAdapter;
    /**
     * selectedTags is what the user is picking now; submittedTags is the copy taken when the
     * search button is pressed; resultTags tracks which result chips are still on.
     */
    private ArrayList<TagItem> selectedTags, submittedTags = new ArrayList<>(), resultTags = new ArrayList<>();
    /**
     * Rebuilt by buildTagRows on every successful tag load; each entry becomes one TagGenreView in
     * the same order.
     */
    private ArrayList<TagCategory> tagRows;
    /**
     * Indexed by a tag's position (row index) and then by its count (index within the row) to
     * reach that tag's view.
     */
    private ArrayList<TagGenreView> tagRowViews;
    private HorizontalScrollView searchTagScroll, resultTagScroll;
    private EndlessRecyclerViewScrollListener pagingListener;
    /**
     * Holds the wire code of the active tab, "c" or "n", and starts on webtoon.
     */
    private String searchType = SearchType.Webtoon.getType();
    /**
     * showingResults is true while the result list is shown, so back closes the list first.
     * tabChanging stays true from a tab click until the row build ends or the load fails.
     */
    private boolean showingResults = false, tabChanging = false;
    /**
     * Offset of the last page requested; it grows by 50 for each extra page and returns to 0
     * whenever the results reset or close.
     */
    private int pageOffset = 0;

    public enum SearchType {
        /**
         * Each constant carries the one-letter code sent to the server as the search type.
         */
        Webtoon("c"), Novel("n");

        public final String value;

        SearchType(String value) {
            this.value = value;
        }

        public String getType() {
            return this.value;
        }

        /**
         * Linear scan over the two constants; an unknown code such as "x" gives null, not an
         * exception.
         */
        public static SearchType fromValue(String value) {
            for (SearchType it : SearchType.values()) {
                if (it.value.equals(value)) {
                    return it;
                }
            }

            return null;
        }
    }

    /**
     * Called once the hidden flexbox has been laid out, with the tags that fit and whether any
     * were cut off.
     */
    private interface TagsTrimListener {
        void onTagsTrimmed(ArrayList<TagItem> trimmedTags, boolean reachedLimit);
    }

    /**
     * Builds a comma-separated id list with no trailing comma, e.g. ids 12, 7, 30 give "12,7,30";
     * an empty list gives an empty string.
     */
    private String joinTags(ArrayList<TagItem> tags) {
        StringBuilder joined = new StringBuilder();
        for (int position = 0; position < tags.size(); position++) {
            joined.append(tags.get(position).getTagIdx());
            if (position + 1 < tags.size()) {
                joined.append(",");
            }
        }
        return joined.toString();
    }

    // Lays the tags out in a hidden flexbox to find how many fit into the first four lines.
    private void renderTagLayout(ArrayList<TagItem> tags, TagsTrimListener listener) {
        // The flexbox is shared by all rows, so it is cleared before each measurement.
        measureLayout.removeAllViews();
        for (TagItem tag : tags) {
            // Display-only copies used for measuring; their selection callback does nothing.
            TagTasteView rowTag = new TagTasteView(this, tag, true, new TagTasteView.OnTagSelectedListener() {
                @Override
                public void onTagSelected(boolean select, String tag) {
                }
            });
            measureLayout.addView(rowTag);
        }

        // Flex lines are only known after a layout pass, so the count is read in a one-shot global
        // layout listener.
        measureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that later layouts of the flexbox do not call the listener
                // again.
                measureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ArrayList<TagItem> trimTags = new ArrayList<>();

                // With five or more lines, only the items in the first four are kept: lines of 5,
                // 4, 6, 5 and 3 tags give 20 tags with reachedLimit true.
                if (measureLayout.getFlexLines().size() > 4) {
                    int visibleTags = 0;
                    for (FlexLine line : measureLayout.getFlexLines().subList(0, 4)) {
                        visibleTags += line.getItemCount();
                    }

                    // Flexbox keeps child order, so the first visibleTags tags are the ones on the
                    // first four lines.
                    trimTags.addAll(tags.subList(0, visibleTags));
                    listener.onTagsTrimmed(trimTags, true);
                } else {
                    // Four lines or fewer: every tag fits, so the list is copied in full.
                    for (TagItem tag : tags) {
                        trimTags.add(tag);
                    }
                    listener.onTagsTrimmed(trimTags, false);
                }
            }
        });
    }

    /**
     * Returns the first tag whose id matches, or null when none does; tagIdx must not be null
     * since equals is called on it.
     */
    private TagItem findTag(ArrayList<TagItem> tags, String tagIdx) {
        for (TagItem tag : tags) {
            if (tagIdx.equals(tag.getTagIdx())) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Opens the screen with no transition animation; the caller gets the result under request code
     * 1106. The search text extra is not read in onCreate.
     */
    public static void launch(Activity activity, String searchText) {
        Intent intent = new Intent(activity, TagTasteSearchActivity.class);
        intent.putExtra("search_text", searchText);
        activity.startActivityForResult(intent, 1106);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Chips in choiceTagContainer were added in the same order as selectedTags, so index i removes
     * the matching chip.
     */
    private void removeSelectedTag(String tagIdx) {
        if (selectedTags != null && selectedTags.size() != 0) {

            for (int i = 0; i < selectedTags.size(); i++) {
                if (tagIdx.equals(selectedTags.get(i).getTagIdx())) {
                    selectedTags.remove(i);
                    choiceTagContainer.removeViewAt(i);

                    // Once the last tag is removed, the selection bar and search button are
                    // hidden.
                    if (selectedTags.size() == 0) {
                        selectTagLayout.setVisibility(View.GONE);
                        tagSearchButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The page number from the scroll listener is ignored; paging uses pageOffset instead, so the
     * second page asks for offset 50 and the third for 100.
     */
    private void loadMoreResults(int page, String searchType, String selectedTags) {
        // Clears the listener's loading flag at once, before the next page arrives.
        pagingListener.setLoading(false);
        pageOffset += 50;
        fetchNextPage(searchType, selectedTags, pageOffset);
    }

    /**
     * Fetches the tag ranking for one search type; on success the rows are rebuilt, and
     * tabChanging is cleared later by renderTagRows.
     */
    private void loadTagGroups(String searchType) {
        searchRequest = new TagComicRequest();
        searchRequest.requestTagRank(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int i, JSONObject jsonObject) {
                // A null response leaves the current rows untouched and clears tabChanging.
                if (jsonObject == null) {
                    tabChanging = false;
                    return;
                }

                String jsonStr = jsonObject.toString();
                tagSearchResult = JsonMapper.parseObject(jsonStr, TagListResponse.class);

                if (tagSearchResult.getResult()) {
                    buildTagRows(tagSearchResult);
                } else {
                    // A failed result leaves the old rows on screen and unlocks the tabs.
                    tabChanging = false;
                }
            }
        }, searchType);
    }

    /**
     * Requests the first page (offset 0). A progress toast is shown until any response comes back,
     * including a null one.
     */
    private void searchComics(final String searchType, final String selectedTags, final boolean stayTabActive) {
        showToastMessage(R.layout.progress_content, getString(R.string.msg_refresh_comic_items), this);

        searchRequest = new TagComicRequest();
        searchRequest.requestComicsByTag(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int i, JSONObject jsonObject) {
                hideToastMessage();

                // A null response only removes the progress toast; the result list keeps its
                // current state.
                if (jsonObject == null) return;

                String jsonStr = jsonObject.toString();
                tagTasteResult = JsonMapper.parseObject(jsonStr, ComicSearchResponse.class);
                // stayTabActive true means the call came from a result chip, so the chips are not
                // rebuilt.
                showSearchResults(tagTasteResult, searchType, selectedTags, stayTabActive);
            }
        }, selectedTags, searchType, 0);
    }

    /**
     * Appends the next page to the current adapter; a null or unsuccessful response adds nothing.
     */
    private void fetchNextPage(final String searchType, final String selectedTags, int offset) {
        searchRequest = new TagComicRequest();
        searchRequest.requestComicsByTag(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int i, JSONObject jsonObject) {
                if (jsonObject == null) return;

                String jsonStr = jsonObject.toString();
                tagTasteResult = JsonMapper.parseObject(jsonStr, ComicSearchResponse.class);

                if (tagTasteResult.getResult()) {
                    searchAdapter.addItems(tagTasteResult.getComics());
                }
            }
        }, selectedTags, searchType, offset);
    }

    private void resetPageOffset() {
        pageOffset = 0;
    }

    /**
     * Recursion runs through the layout callback: row N+1 is only measured after row N's flexbox
     * layout is done, since both use measureLayout. Reaching the end unlocks the tabs.
     */
    private void renderTagRows(ArrayList<TagCategory> tagGroups, int currentIndex) {
        if (tagGroups.size() <= currentIndex) {
            tabChanging = false;
            return;
        }

        TagCategory currentGroup = tagGroups.get(currentIndex);
        renderTagLayout(currentGroup.getTags(), new TagsTrimListener() {
            @Override
            public void onTagsTrimmed(ArrayList<TagItem> trimmedTags, boolean reachedLimit) {
                // The callback position indexes the full tag list of the row, not the trimmed one,
                // so hidden tags can still be found.
                final ArrayList<TagItem> originalTags = tagGroups.get(currentIndex).getTags();
                TagGenreView genreView = new TagGenreView(TagTasteSearchActivity.this, currentGroup, trimmedTags,
                        tagGroups.get(currentIndex).getTags(), reachedLimit, currentIndex,
                        new TagGenreView.TagSelectListener() {
                            @Override
                            public void onTagSelected(boolean select, int position) {
                                if (!select) {
                                    // Deselection goes by tag id, which removes both the list
                                    // entry and its chip.
                                    String tagIdToRemove = originalTags.get(position).getTagIdx();
                                    removeSelectedTag(tagIdToRemove);
                                    tagCountText.setText(selectedTags.size() + "");
                                } else {
                                    // The limit is 50 tags; at 50 a toast is shown and nothing is
                                    // added.
                                    if (50 == selectedTags.size()) {
                                        Toast.makeText(TagTasteSearchActivity.this, getResources()
                                                .getString(R.string.search_tag_max_text), Toast.LENGTH_SHORT).show();
                                    } else {
                                        TagItem tagItem = originalTags.get(position);
                                        selectedTags.add(tagItem);

                                        // Chip shown in the selection bar; its own callback does
                                        // nothing, so it is removed through the row views.
                                        TagTasteView selectedTagView =
                                                new TagTasteView(TagTasteSearchActivity.this, tagItem,
                                                        false, new TagTasteView.OnTagSelectedListener() {
                                                    @Override
                                                    public void onTagSelected(boolean select, String tag) {
                                                    }
                                                });

                                        choiceTagContainer.addView(selectedTagView);
                                        // The posted scroll runs after the new chip is laid out,
                                        // so the bar ends at the newest chip; the direct call only
                                        // scrolls over the width known at that moment.
                                        searchTagScroll.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                searchTagScroll.fullScroll(View.FOCUS_RIGHT);
                                            }
                                        });
                                        searchTagScroll.fullScroll(View.FOCUS_RIGHT);

                                        selectTagLayout.setVisibility(View.VISIBLE);
                                        tagSearchButtonLayout.setVisibility(View.VISIBLE);
                                        tagCountText.setText(selectedTags.size() + "");
                                    }
                                }
                            }
                        });

                // Views are added in row order, so tagRowViews index equals the row index stored
                // in each tag's position.
                rowContainer.addView(genreView);
                tagRowViews.add(genreView);
                renderTagRows(tagGroups, currentIndex + 1);
            }
        });
    }

    /**
     * Both tabs are first reset to normal style, then only the matching one is set to bold pink.
     */
    private void updateTabSelection(View selectedTab, String searchType) {
        webtoonText.setTextColor(getResources().getColor(R.color.renewal_default_black));
        webtoonLine.setBackgroundColor(getResources().getColor(R.color.renewal_gray));
        novelText.setTextColor(getResources().getColor(R.color.renewal_default_black));
        novelLine.setBackgroundColor(getResources().getColor(R.color.renewal_gray));
        webtoonText.setTypeface(null, Typeface.NORMAL);
        novelText.setTypeface(null, Typeface.NORMAL);

        // A clicked view decides by its id; with no view (first call from onCreate), the type code
        // decides.
        boolean isWebtoon = selectedTab != null
                ? IdResources.layout_webtoon == selectedTab.getId()
                : SearchType.Webtoon.getType().equals(searchType);

        boolean isNovel = selectedTab != null
                ? IdResources.layout_novel == selectedTab.getId()
                : SearchType.Novel.getType().equals(searchType);

        if (isWebtoon) {
            webtoonText.setTextColor(getResources().getColor(R.color.renewal_hot_pink));
            webtoonText.setTypeface(null, Typeface.BOLD);
            webtoonLine.setBackgroundColor(getResources().getColor(R.color.renewal_hot_pink));
        } else if (isNovel) {
            novelText.setTextColor(getResources().getColor(R.color.renewal_hot_pink));
            novelText.setTypeface(null, Typeface.BOLD);
            novelLine.setBackgroundColor(getResources().getColor(R.color.renewal_hot_pink));
        }
    }

    /**
     * Both tab buttons get their own listener instance, but they share the tabChanging field, so a
     * second click during a reload is ignored.
     */
    private View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locked until loadTagGroups or renderTagRows clears the flag.
                if (tabChanging) return;
                tabChanging = true;

                if (view == webtoonButton) {
                    searchType = SearchType.Webtoon.getType();
                    updateTabSelection(webtoonButton, searchType);
                    loadTagGroups(SearchType.Webtoon.getType());
                } else if (view == novelButton) {
                    searchType = SearchType.Novel.getType();
                    updateTabSelection(novelButton, searchType);
                    loadTagGroups(SearchType.Novel.getType());
                }
            }
        };
    }

    // Groups the flat tag list into rows; a row is complete once it holds as many tags as its tag count.
    private void buildTagRows(TagListResponse result) {
        // An empty or missing list keeps the current rows and unlocks the tabs.
        if (result.getTagList() == null || result.getTagList().size() == 0) {
            tabChanging = false;
            return;
        }

        tagRows = new ArrayList<>();
        // One category object per row; its name is taken from the sub-category text of the tags
        // placed in it.
        TagCategory category = new TagCategory();

        int rowIndex = 0, tagIndex = 0;
        ArrayList<TagItem> tagsInRow = new ArrayList<>();
        for (int i = 0; i < result.getTagList().size(); i++) {
            // Tags whose count is 0 are skipped and get no row or position.
            Integer count = Integer.valueOf(result.getTagList().get(i).getTagCnt());
            if (count.intValue() != 0) {
                TagItem tag = result.getTagList().get(i);
                // Stores the row index and the index inside the row; the result chips use them to
                // reach the same tag view, e.g. the third tag of the second row gets position 1,
                // count 2.
                tag.setPosition(rowIndex);
                tag.setCount(tagIndex);
                tagsInRow.add(tag);
                tagIndex++;
                category.setCategoryName(tag.getSubCatText());

                // For three tags that each carry a count of "3", the row closes after the third,
                // then rowIndex goes to 1 and tagIndex back to 0.
                if (tagsInRow.size() == Integer.valueOf(tag.getTagCnt()).intValue()) {
                    category.setTags(tagsInRow);
                    tagsInRow = new ArrayList<>();
                    tagRows.add(category);
                    category = new TagCategory();

                    rowIndex++;
                    tagIndex = 0;
                }
            }
        }

        showTagRows(tagRows);
    }

    private void showTagRows(ArrayList<TagCategory> tagGroups) {
        // Clearing the old rows first keeps new rows from being added below stale ones.
        rowContainer.removeAllViews();
        // Runs the clear-selection handler while tagRowViews still holds the old rows, so their
        // selection is reset and selectedTags is emptied.
        deleteTagButton.callOnClick();
        tagRowViews = new ArrayList<>();

        renderTagRows(tagGroups, 0);
    }

    /**
     * Shows the first page and sets up paging; when stayTabActive is false, it also rebuilds the
     * result chips from submittedTags.
     */
    private void showSearchResults(final ComicSearchResponse response, final String searchType, final String selectedTags, boolean stayTabActive) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(searchRecyclerView.getContext());
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setNestedScrollingEnabled(false);
        tagComicListLayout.setVisibility(View.VISIBLE);
        showingResults = true;
        titleText.setText(getResources().getString(R.string.result_tag_text));

        if (!stayTabActive) {
            // resultTags starts as a full copy of the submitted tags, as every chip is shown
            // selected.
            resultTags.clear();
            resultTags.addAll(submittedTags);

            // The loop is bounded by and reads submittedTags, the snapshot taken by the search
            // button.
            for (int i = 0; i < submittedTags.size(); i++) {
                final TagItem tagItem = submittedTags.get(i);

                TagTasteView resultTag = new TagTasteView(this, tagItem, true, new TagTasteView.OnTagSelectedListener() {
                    @Override
                    public void onTagSelected(boolean select, String tag) {
                        if (select) {
                            // Toggling a chip also clicks the same tag in its row through position
                            // and count, so the row selection and the chips stay in step.
                            tagRowViews.get(tagItem.getPosition()).getTagViews().get(tagItem.getCount()).clickTag();
                            resultTags.add(findTag(submittedTags, tag));
                        } else {
                            // Turning off the last chip closes the results rather than searching
                            // with no tags.
                            if (1 == resultTags.size()) {
                                tagComicListLayout.setVisibility(View.GONE);
                                resetPageOffset();
                                showingResults = false;
                                titleText.setText(getResources().getString(R.string.search_tag_text));
                                return;
                            }

                            tagRowViews.get(tagItem.getPosition()).getTagViews().get(tagItem.getCount()).clickTag();

                            // Removes every entry with that id; the loop does not step back after
                            // a removal.
                            for (int a = 0; a < resultTags.size(); a++) {
                                if (tag.equals(resultTags.get(a).getTagIdx())) {
                                    resultTags.remove(a);
                                }
                            }
                        }
                        // Searches again with the chips that are still on, keeping the chip bar as
                        // it is.
                        searchComics(TagTasteSearchActivity.this.searchType, joinTags(resultTags), true);
                    }
                });

                tagsScrollLayout.addView(resultTag);
            }
        }

        // The old listener is removed so it cannot page with the previous tag list and offset.
        if (pagingListener != null) {
            searchRecyclerView.removeOnScrollListener(pagingListener);
        }
        resetPageOffset();
        pagingListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Uses the type and tag string captured for this search, not the current field
                // values.
                loadMoreResults(page, searchType, selectedTags);
            }
        };

        searchAdapter = new ComicSearchAdapter(this, response.getComics(), R.layout.list_items_library_comics);
        searchRecyclerView.setAdapter(searchAdapter);

        // An empty first page shows the no-data layout in place of the list.
        if (response.getComics().size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.VISIBLE);
        }

        searchRecyclerView.addOnScrollListener(pagingListener);
    }

    /**
     * True while fewer than 50 tags are selected, the same limit the row selection handler uses.
     */
    public boolean canAddTag() {
        return 50 > selectedTags.size();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the result list and returns to tag picking; only a second back closes
        // the screen.
        if (showingResults) {
            tagComicListLayout.setVisibility(View.GONE);
            resetPageOffset();
            showingResults = false;
            titleText.setText(getResources().getString(R.string.search_tag_text));
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_taste_search_activity);

        choiceTagContainer = (LinearLayout) findViewById(IdResources.scroll_choice_tag);
        rowContainer = (LinearLayout) findViewById(IdResources.layout_tag);
        measureLayout = (FlexboxLayout) findViewById(IdResources.tag_dummy);
        deleteTagButton = (ImageView) findViewById(IdResources.iv_delete_tag);
        deleteChoiceTagButton = (ImageView) findViewById(IdResources.iv_delete_choice_tag);
        selectTagLayout = (RelativeLayout) findViewById(IdResources.layout_select_tag);

        webtoonButton = (RelativeLayout) findViewById(IdResources.layout_webtoon);
        novelButton = (RelativeLayout) findViewById(IdResources.layout_novel);
        webtoonText = (TextView) findViewById(IdResources.text_webtoon);
        novelText = (TextView) findViewById(IdResources.text_novel);
        novelLine = (LinearLayout) findViewById(IdResources.line_novel);
        webtoonLine = (LinearLayout) findViewById(IdResources.line_webtoon);

        tagSearchButtonLayout = (RelativeLayout) findViewById(IdResources.rl_btn_tag_search);
        tagCountText = (TextView) findViewById(IdResources.tv_tag_count);

        searchRecyclerView = (RecyclerView) findViewById(IdResources.search_recycler_view);
        noDataLayout = (RelativeLayout) findViewById(IdResources.ll_no_data);
        tagComicListLayout = (RelativeLayout) findViewById(IdResources.layout_tag_comic_list);
        tagsScrollLayout = (LinearLayout) findViewById(IdResources.layout_tags_scroll);

        researchText = (TextView) findViewById(IdResources.tv_re_search);
        titleText = (TextView) findViewById(IdResources.text_title);
        searchTagScroll = (HorizontalScrollView) findViewById(IdResources.scroll_search_tag);
        resultTagScroll = (HorizontalScrollView) findViewById(IdResources.scroll_result_tag);
        tagRowViews = new ArrayList<>();
        backButton = (ImageView) findViewById(IdResources.back_btn);

        webtoonButton.setOnClickListener(createTabClickListener());
        novelButton.setOnClickListener(createTabClickListener());
        // No view is passed, so the tab is chosen from the webtoon type code.
        updateTabSelection(null, searchType);
        titleText.setText(getResources().getString(R.string.search_tag_text));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showingResults) {
                    tagComicListLayout.setVisibility(View.GONE);
                    resetPageOffset();
                    showingResults = false;
                    titleText.setText(getResources().getString(R.string.search_tag_text));
                }else {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        deleteTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets each row's selection; selectedTags and the chip bar are only cleared
                // inside the loop, that is, when at least one row exists.
                for (TagGenreView tagRowView : tagRowViews) {
                    tagRowView.resetSelection();
                    choiceTagContainer.removeAllViews();
                    selectedTags = new ArrayList<>();
                }

                selectTagLayout.setVisibility(View.GONE);
                tagSearchButtonLayout.setVisibility(View.GONE);
            }
        });

        // Hides the results but keeps the current tag selection, so the user can adjust it and
        // search again.
        researchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagComicListLayout.setVisibility(View.GONE);
                resetPageOffset();
                titleText.setText(getResources().getString(R.string.search_tag_text));
                showingResults = false;
            }
        });

        // Clears the selection in the same way as the other delete button and also closes the
        // result list.
        deleteChoiceTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (TagGenreView tagRowView : tagRowViews) {
                    tagRowView.resetSelection();
                    choiceTagContainer.removeAllViews();
                    selectedTags = new ArrayList<>();
                }

                selectTagLayout.setVisibility(View.GONE);
                tagSearchButtonLayout.setVisibility(View.GONE);

                tagComicListLayout.setVisibility(View.GONE);
                resetPageOffset();
                showingResults = false;
                titleText.setText(getResources().getString(R.string.search_tag_text));
            }
        });

        tagSearchButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes a copy of the selection, which showSearchResults later uses to build the
                // result chips.
                submittedTags.clear();
                submittedTags.addAll(selectedTags);
                // Old result chips are removed before the new search adds fresh ones.
                tagsScrollLayout.removeAllViews();
                searchComics(searchType, joinTags(selectedTags), false);
            }
        });

        // Starts on the webtoon tags, matching the initial searchType.
        loadTagGroups(SearchType.Webtoon.getType());
        // Created here; the selection handlers, canAddTag and the search button need it to be
        // non-null.
        selectedTags = new ArrayList<>();
    }
}
