/*
 * Feeds a RecyclerView with a novel ranking screen built from a NovelRankResponseVO: a
 * date-and-sort header at position 0, the top-ranked comic as a large card at position 1, the
 * remaining ranked comics as compact rows, and a company footer at the last position.
 * getItemViewType picks one of four view types from the position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the holder, reading comics from the response's rank
 * list by position. The header's spinner converts between spinner positions and sort codes through
 * sortTypeToIndex and indexToSortType, saves the chosen code in preferences and reports it to the
 * SortChangeListener. selectedSortIndex is the state shared by the constructor, header binding and
 * the spinner callback.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SortArrayIds;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.novel.data.NovelRankResponseVO;
import com.belnerix.bomtoon.lib.novelfragment.NovelBaseFragment;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class NovelRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows before the rank list: only the date header. Together with footerCount it makes the item
     * count the list size plus two.
     */
    private int headerCount     = 1;
    /**
     * Used in the compact-row index arithmetic together with headerCount, so that adapter position
     * 2 reads list element 1.
     */
    private int firstComicOffset = 1;
    private int footerCount     = 1;
    private RenewMainActivity activity;
    private NovelRankResponseVO rankResponse;
    private NovelBaseFragment baseFragment;
    private ArrayAdapter<String> sortAdapter;
    private SortChangeListener sortChangeListener;
    /**
     * Spinner position of the current sort, 0 to 3. It is set from the constructor's sort code,
     * applied on each header bind, and changed only when a new sort is reported to the listener.
     */
    private int selectedSortIndex = 0;

    /**
     * Receives the sort code chosen in the header spinner. onSortChanged is called only after the
     * code has been saved to preferences.
     */
    public interface SortChangeListener {
        public void onSortChanged(String sortType);
    }

    /**
     * Compares against four Globals codes in order to get a spinner position; any other code falls
     * back to position 0. sortType must be non-null, since equals is called on it.
     */
    private int sortTypeToIndex(String sortType) {
        if (sortType.equals(Globals.codeNinetyNine)) return 0;
        if (sortType.equals(Globals.codeFour)) return 1;
        if (sortType.equals(Globals.codeThree)) return 2;
        if (sortType.equals(Globals.codeOne)) return 3;
        return 0;
    }

    /**
     * Inverse of sortTypeToIndex for positions 0 to 3. Any other position yields the same code as
     * position 0, so every listed code round-trips through both methods.
     */
    private String indexToSortType(int index) {
        switch (index) {
            case 0: return Globals.codeNinetyNine;
            case 1: return Globals.codeFour;
            case 2: return Globals.codeThree;
            case 3: return Globals.codeOne;
            default: return Globals.codeNinetyNine;
        }
    }

    public void setSortChangeListener(SortChangeListener listener) {
        this.sortChangeListener = listener;
    }

    /**
     * The sort code passes through sortTypeToIndex, so an unknown code starts the spinner at
     * position 0.
     */
    public NovelRankAdapter(RenewMainActivity act, NovelBaseFragment fragment, FragmentManager fragmentManager, NovelRankResponseVO vo, String sortType) {
        activity = act;
        rankResponse = vo;
        selectedSortIndex = sortTypeToIndex(sortType);
        baseFragment = fragment;
    }

    /**
     * Replaces the data that the counts and binds read. It does not notify the RecyclerView, so
     * rows change only after the caller issues a notify call.
     */
    public void setRankResponse(NovelRankResponseVO vo) {
        this.rankResponse = vo;
    }

    @Override
    public int getItemCount() {
        // One header and one footer surround the rank list, so 10 comics give a count of 12.
        // rankResponse and its data are dereferenced without checks, so they must be non-null
        // here.
        return rankResponse.getData().getRankComicItem().size() + headerCount + footerCount;
    }

    @Override
    public long getItemId(int position) {
        return rankResponse.getData().getRankComicItem().size() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // For 10 comics the positions are: 0 header, 1 first card, 2 to 10 compact rows, 11
        // footer. With an empty list the count is 2, and position 1 matches the first-item check
        // before the footer check. It therefore gets a first-comic holder whose bind sets nothing.
        if(position == 0){
            return TYPE_FAV_DATE;
        }else if (position == 1 ) {
            return TYPE_FIRST_ITEM;
        } else if ((rankResponse.getData().getRankComicItem().size() + headerCount) == position) {
            return TYPE_COMPANY_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder class created in onCreateViewHolder, not the view type. The
        // final else treats every other holder as a RankComicViewHolder.
        if(holder instanceof RankDateViewHolder) {
            RankDateViewHolder rankDateViewHolder = (RankDateViewHolder) holder;

            // The response's rank date is substituted into a format string resource.
            String rankDate = String.format(activity.getResources().getString(R.string.renewal_webtoon_rank_date), this.rankResponse.getData().getDate());
            rankDateViewHolder.dateText.setText(rankDate);

            String[] sortArray = activity.getResources().getStringArray(SortArrayIds.novel_rank_sort);
            // A new spinner adapter is built on every header bind from the sort-name string array.
            // That array's order must match the positions used by indexToSortType.
            sortAdapter = new ArrayAdapter<>(activity, R.layout.sort_rank_spinner_item, IdResources.textview_spinner_item);
            sortAdapter.addAll(sortArray);
            rankDateViewHolder.sortSpinner.setAdapter(sortAdapter);
            // The selection is applied before the listener is attached. When the spinner later
            // reports this initial position, the equality check in onItemSelected stops it from
            // being handled as a user change.
            rankDateViewHolder.sortSpinner.setSelection(selectedSortIndex);
            rankDateViewHolder.sortSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                    if(selectedSortIndex == position) return;
                    String sortType = indexToSortType(position);
                    // The preference key uses the logged-in user's index, or 0 when nobody is
                    // logged in, so each user keeps a separate saved sort.
                    String index = String.valueOf(AppController.getUserData().isLogin() ? AppController.getUserData().getIndex() : 0);
                    ConfigStore.getInstance().putStringInPrefs(index, "pref_novel_rank_sort", sortType);
                    // The code is saved whatever the tab. selectedSortIndex and the listener
                    // change only when the activity is on tab 0 with home sub tab 4.
                    if(activity.getCurrentTab() == 0) {
                        if(activity.getHomeSubTab() == 4) {
                            selectedSortIndex = position;
                            // This call has no null check, so setSortChangeListener must have run
                            // before the user changes the sort on that sub tab.
                            sortChangeListener.onSortChanged(sortType);
                        }
                    }
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        } else if (holder instanceof FirstComicViewHolder) {
            FirstComicViewHolder firstComicViewHolder = (FirstComicViewHolder) holder;
            // Binds list element 0. Nothing is set when the list is empty.
            if(this.rankResponse != null && this.rankResponse.getData().getRankComicItem().size() > 0 ) {
                
                final ComicItemVO comic = this.rankResponse.getData().getRankComicItem().get(0);

                firstComicViewHolder.viewCountText.setText(comic.getViewCount());
                firstComicViewHolder.comicTitleText.setText(comic.getComicName());
                firstComicViewHolder.authorText.setText(comic.getComicAuthor());

                firstComicViewHolder.rankUpCountText.setText(String.valueOf(comic.getRankCount()));


                // Exactly one of three indicators is shown: the newText view for a comic flagged
                // isRankNew, the equal-line layout when the rank count is 0, and otherwise the
                // rank-change layout. INVISIBLE keeps the space of the hidden views in the card.
                if(comic.isRankNew()){
                    firstComicViewHolder.newText.setVisibility(View.VISIBLE);
                    firstComicViewHolder.rankCountLayout.setVisibility(View.INVISIBLE);
                    firstComicViewHolder.lineCountEqualLayout.setVisibility(View.INVISIBLE);
                }else if(comic.getRankCount()==0){
                    firstComicViewHolder.newText.setVisibility(View.INVISIBLE);
                    firstComicViewHolder.rankCountLayout.setVisibility(View.INVISIBLE);
                    firstComicViewHolder.lineCountEqualLayout.setVisibility(View.VISIBLE);
                }else{
                    firstComicViewHolder.newText.setVisibility(View.INVISIBLE);
                    firstComicViewHolder.rankCountLayout.setVisibility(View.VISIBLE);
                    firstComicViewHolder.lineCountEqualLayout.setVisibility(View.INVISIBLE);
                }


                // Only the text color changes with isPlus: pink when it is true, green otherwise.
                if(comic.isPlus()){
                    firstComicViewHolder.rankUpCountText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
                }else{
                    firstComicViewHolder.rankUpCountText.setTextColor(activity.getResources().getColor(R.color.renewal_rank_green));
                }
                
                // 사이즈 변경
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);

                // The card height is 46% of the display width, truncated. A 1080-pixel-wide
                // display gives 496.
                int height = (int) (point.x * 0.46F);
                // New RelativeLayout params replace the image's own params. The image is therefore
                // expected to sit in a RelativeLayout, and any layout rules from the XML are
                // dropped.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                firstComicViewHolder.firstThumbImage.setLayoutParams(layoutParams);
                
                // Glide loads the thumbnail with the no_image placeholder, no animation and disk
                // caching of the source data. Calling into starts the load and replaces any
                // earlier request on the same view.
                com.bumptech.glide.DrawableTypeRequest<String> glide = com.bumptech.glide.Glide.with(activity).load(comic.getThumbnail());
                glide.placeholder(R.drawable.no_image);
                glide.dontAnimate();
                glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                glide.into(firstComicViewHolder.firstThumbImage);

                // The listener captures this bind's comic, so a tap opens the episode list for the
                // comic shown at that moment.
                firstComicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RenewalEpisodeListActivity.startNewTask(
                                activity,
                                comic.getComicId(),
                                activity.getResources().getString(R.string.tab_ranking),
                                AnalyticsLogger.createPageViewBundle("webtoon_rank", comic.getComicId())
                        );
                    }
                });
            }
        } else if (holder instanceof CompanyFooterViewHolder) {
            // the footer has nothing to bind
        } else {
            // This cast is unchecked: any holder not matched above is taken to be a compact rank
            // row.
            RankComicViewHolder rankComicViewHolder = (RankComicViewHolder) holder;

            if(this.rankResponse != null && this.rankResponse.getData().getRankComicItem().size() > 0 ) {
                ArrayList<ComicItemVO> comicArray = this.rankResponse.getData().getRankComicItem();

                // This gives 2, the first adapter position that holds a compact row.
                int targetPosition = headerCount + firstComicOffset;

                if(comicArray == null || comicArray.size() == 0) return;
                
                // The index works out to position - 1. Position 2 reads element 1, and the last
                // compact row, at position equal to the list size, reads the last element.
                final ComicItemVO comic = comicArray.get(position - targetPosition + firstComicOffset);
                
                // 사이즈 변경
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                // The square thumbnail side is 17.5% of the display width, truncated. 1080 pixels
                // gives 189.
                int width = (int)(point.x * 0.175);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                rankComicViewHolder.thumbnailImage.setLayoutParams(layoutParams);
                // Outline clipping exists only from API 21, so older devices show the thumbnail
                // unclipped.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    rankComicViewHolder.thumbnailImage.setClipToOutline(true);
                }
                
                com.bumptech.glide.DrawableTypeRequest<String> glide = com.bumptech.glide.Glide.with(activity).load(comic.getThumbnail());
                glide.placeholder(R.drawable.no_image);
                glide.dontAnimate();
                glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                glide.into(rankComicViewHolder.thumbnailImage);

                // GONE removes the badge's space when the comic is not flagged adult.
                rankComicViewHolder.adultBadgeText.setVisibility(comic.isAdultComic() ? View.VISIBLE : View.GONE);

                // The displayed rank is the adapter position itself. Because the header occupies
                // position 0, position 2 shows 2 for list element 1.
                rankComicViewHolder.rankText.setText(String.valueOf(position));
                rankComicViewHolder.titleText.setText(comic.getComicName());
                rankComicViewHolder.viewCountText.setText(comic.getViewCount());
                rankComicViewHolder.authorText.setText(comic.getComicAuthor());

                rankComicViewHolder.rankCountText.setText(String.valueOf(comic.getRankCount()));


                // This is the same three-way choice as on the top card. Here GONE is used, so the
                // hidden views collapse and the row reflows.
                if (comic.isRankNew()) {
                    rankComicViewHolder.newBadgeText.setVisibility(View.VISIBLE);
                    rankComicViewHolder.rankCountLayout.setVisibility(View.GONE);
                    rankComicViewHolder.lineCountEqualLayout.setVisibility(View.GONE);
                } else if(comic.getRankCount()==0){
                    rankComicViewHolder.newBadgeText.setVisibility(View.GONE);
                    rankComicViewHolder.rankCountLayout.setVisibility(View.GONE);
                    rankComicViewHolder.lineCountEqualLayout.setVisibility(View.VISIBLE);
                }else{
                    rankComicViewHolder.newBadgeText.setVisibility(View.GONE);
                    rankComicViewHolder.rankCountLayout.setVisibility(View.VISIBLE);
                    rankComicViewHolder.lineCountEqualLayout.setVisibility(View.GONE);
                }


                // Both the count color and the arrow drawable follow isPlus: a pink up arrow when
                // it is true, a green down arrow otherwise.
                if (comic.isPlus()) {
                    rankComicViewHolder.rankCountText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
                    rankComicViewHolder.rankArrowImage.setImageResource(R.drawable.rank_pink_up);
                } else {
                    rankComicViewHolder.rankCountText.setTextColor(activity.getResources().getColor(R.color.renewal_rank_green));
                    rankComicViewHolder.rankArrowImage.setImageResource(R.drawable.rank_green_down);
                }

                // Reassigned on every bind for the same reason as the top comic: the captured
                // comic must match the row currently shown.
                rankComicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RenewalEpisodeListActivity.startNewTask(
                                activity,
                                comic.getComicId(),
                                activity.getResources().getString(R.string.tab_ranking),
                                AnalyticsLogger.createPageViewBundle("webtoon_rank", comic.getComicId())
                        );
                    }
                });
            }
        }
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. They only need
     * to be distinct.
     */
    private static final int TYPE_COMPANY_FOOTER = 3;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FIRST_ITEM = 1;
    private static final int TYPE_FAV_DATE = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot false, because the RecyclerView attaches item
        // views itself.
        if(viewType == TYPE_FAV_DATE) {
            android.view.View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rank_date_layout, parent, false);
            return new RankDateViewHolder(view);

        } else if (viewType == TYPE_FIRST_ITEM) {
            android.view.View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rank_first_comic_layout, parent, false);
            return new FirstComicViewHolder(view);

        }  else if (viewType == TYPE_COMPANY_FOOTER) {

            android.view.View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
            return new CompanyFooterViewHolder(view);
        } else {

            android.view.View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rank_comin_row, parent, false);
            return new RankComicViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holds the compact row's views, looked up once per holder so that each bind avoids
     * findViewById. onBindViewHolder writes only some of these fields.
     */
    private static class RankComicViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView thumbnailImage;
        public ImageView rankArrowImage;
        public android.widget.TextView upBadgeText;
        public android.widget.TextView adultBadgeText;
        public android.widget.TextView weekNewText;
        public android.widget.TextView weekShortText;
        public android.widget.TextView weekNovelText;
        public android.widget.TextView weekWeekText;
        public android.widget.TextView recommendText;
        public android.widget.TextView freeBadgeText;
        public android.widget.TextView newBadgeText;
        public android.widget.TextView rankCountText;
        public android.widget.TextView rankText;
        public android.widget.TextView titleText;
        public android.widget.TextView viewCountText;
        public android.widget.TextView authorText;
        public LinearLayout rankCountLayout;
        public LinearLayout lineCountEqualLayout;
        
        
        // 생성자
        public RankComicViewHolder(View view) {
            super(view);
            this.itemView = view;
            
            // Each lookup uses an id from IdResources, so the renewal_webtoon_rank_comin_row
            // layout must contain these ids.
            thumbnailImage = (ImageView) view.findViewById(IdResources.thumbnail_top);
            rankArrowImage = (ImageView) view.findViewById(IdResources.iv_rank_up_arrow);
            
            upBadgeText    = (android.widget.TextView) view.findViewById(IdResources.textview_up_badge);
            adultBadgeText = (android.widget.TextView) view.findViewById(IdResources.textview_adult_badge);
            weekNewText =  (android.widget.TextView) view.findViewById(IdResources.textview_week_comic_new) ;
            weekShortText =  (android.widget.TextView) view.findViewById(IdResources.textview_week_comic_short) ;
            weekNovelText =  (android.widget.TextView) view.findViewById(IdResources.textview_week_comic_novel) ;
            weekWeekText =  (android.widget.TextView) view.findViewById(IdResources.textview_week_comic_week) ;
            recommendText  = (android.widget.TextView) view.findViewById(IdResources.textview_recommend);
            freeBadgeText  = (android.widget.TextView) view.findViewById(IdResources.textview_free_badge);
            newBadgeText   = (android.widget.TextView) view.findViewById(IdResources.textview_new);

            rankCountText     = (android.widget.TextView) view.findViewById(IdResources.textview_rank_count);
            
            rankText = (TextView) view.findViewById(IdResources.textview_rank);
            
            titleText     = (android.widget.TextView) view.findViewById(IdResources.title_top);
            viewCountText = (android.widget.TextView) view.findViewById(IdResources.textview_rank_view_count);
            authorText    = (android.widget.TextView) view.findViewById(IdResources.author_top);
            rankCountLayout=(LinearLayout)view.findViewById(IdResources.ll_rankcount_layout);
            lineCountEqualLayout=(LinearLayout)view.findViewById(IdResources.line_count_equal);


        }
    }

    private static class CompanyFooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public android.widget.LinearLayout footerParent;


        public CompanyFooterViewHolder(View itemView) {
            super(itemView);

            // The footer view is built in code and becomes the only child of footer_parent, since
            // removeAllViews first clears whatever the layout put there. Binding does nothing
            // later, so the footer content is fixed once the holder is created.
            this.footerView = new MainCompanyFooterView(itemView.getContext(), null);
            footerParent = (android.widget.LinearLayout) itemView.findViewById(IdResources.footer_parent);
            footerParent.removeAllViews();
            footerParent.addView(this.footerView);
        }
    }

    /**
     * Views of the large top card, found once per holder. The bind writes the thumbnail, title,
     * view count, author, rank count and the three indicator views.
     */
    private static class FirstComicViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView firstThumbImage;
        public android.widget.TextView newBadgeText;
        public android.widget.TextView comicTitleText;
        public android.widget.TextView viewCountText;
        public android.widget.TextView authorText;
        public android.widget.TextView rankUpCountText;
        public android.widget.TextView newText;
        public LinearLayout rankCountLayout;
        public LinearLayout lineCountEqualLayout;


        /**
         * The view ids come from the renewal_webtoon_rank_first_comic_layout layout inflated in
         * onCreateViewHolder.
         */
        public FirstComicViewHolder(View view) {
            super(view);
            this.itemView = view;

            firstThumbImage = (ImageView)view.findViewById(IdResources.image_first_thumb);

            newBadgeText    = (android.widget.TextView)view.findViewById(IdResources.textview_new_badge);
            comicTitleText  = (android.widget.TextView)view.findViewById(IdResources.textview_comic_title);
            viewCountText   = (android.widget.TextView)view.findViewById(IdResources.textview_rank_view_count);
            authorText      = (android.widget.TextView)view.findViewById(IdResources.textview_author_top);
            rankUpCountText = (android.widget.TextView)view.findViewById(IdResources.textview_rank_up_count);
            newText   = (android.widget.TextView)view.findViewById(IdResources.textview_new);
            rankCountLayout= (LinearLayout)view.findViewById(IdResources.ll_rankcount_layout);
            lineCountEqualLayout=(LinearLayout)view.findViewById(IdResources.line_count_equal);


        }
    }

    /**
     * Holds the header's date text and sort spinner. The spinner's adapter and listener are set on
     * every bind, not here.
     */
    private static class RankDateViewHolder extends RecyclerView.ViewHolder {
        public android.widget.TextView dateText;
        public android.widget.Spinner sortSpinner;


        public RankDateViewHolder(View itemView) {
            super(itemView);

            dateText = (android.widget.TextView)itemView.findViewById(IdResources.textview_rank_date);
            sortSpinner = (android.widget.Spinner)itemView.findViewById(IdResources.rank_sort_spinner);
        }
    }
    
    
}
