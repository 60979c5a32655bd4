/*
 * A RecyclerView adapter for a webtoon ranking list with four row kinds. Position 0 is a header
 * with the ranking date and a sort spinner. Position 1 shows the top comic large, the positions
 * after it show the other ranked comics, and the last position is a company footer.
 * getItemViewType maps each position to types 0 to 3, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it from the shared rankResponse. A new sort choice is saved
 * to preferences, but it reaches the SortListener only on bookshelf sub-tab 5 of tab 2.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.home.WebtoonBaseFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRankResponseVO;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class WebtoonRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private RenewMainActivity activity;
	/**
	 * One header row, the date and spinner at position 0, sits before the comics; getItemCount and
	 * the footer position both add it.
	 */
	private int headerCount = 1;
	/**
	 * The top comic takes one row of its own, so the list rows are offset by headerCount plus this
	 * count.
	 */
	private int firstItemCount = 1;
	private int footerCount = 1;
	private WebtoonRankResponseVO rankResponse;
	private WebtoonBaseFragment pageCallback;
	/**
	 * Set in the constructor from the sort code and changed only inside the spinner listener. It
	 * also lets that listener ignore a selection that matches the current one.
	 */
	private int sortIndex = 0; // rank_sort 배열에서의 인덱스
	private ArrayAdapter<String> sortAdapter;
	private SortListener sortListener;

	@Override public void onViewRecycled(final RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	/**
	 * Turns a sort code into its spinner position. The branch order must match indexToSort, since
	 * the spinner works in positions and the listener turns them back into codes. For example,
	 * codeZero gives 3, and indexToSort(3) gives codeZero again. An unknown code falls to 0, the
	 * same as codeNinetyNine.
	 */
	private int sortToIndex(String sort) {
		int index = 0;
		if (sort.equals(Globals.codeNinetyNine)) {
			index = 0;
		} else if (sort.equals(Globals.codeFour)) {
			index = 1;
		} else if (sort.equals(Globals.codeThree)) {
			index = 2;
		} else if (sort.equals(Globals.codeZero)) {
			index = 3;
		} else if (sort.equals(Globals.codeOne)) {
			index = 4;
		} else if (sort.equals(Globals.codeNine)) {
			index = 5;
		} else if (sort.equals(Globals.codeTwo)) {
			index = 6;
		}

		return index;
	}

	/**
	 * Reverse of sortToIndex, from spinner position to sort code. A position outside 0 to 6 keeps
	 * the default codeNinetyNine.
	 */
	private String indexToSort(int index) {
		String stringIndex = Globals.codeNinetyNine;
		switch (index) {
			case 0:
				stringIndex = Globals.codeNinetyNine;
				break;
			case 1:
				stringIndex = Globals.codeFour;
				break;
			case 2:
				stringIndex = Globals.codeThree;
				break;
			case 3:
				stringIndex = Globals.codeZero;
				break;
			case 4:
				stringIndex = Globals.codeOne;
				break;
			case 5:
				stringIndex = Globals.codeNine;
				break;
			case 6:
				stringIndex = Globals.codeTwo;
				break;
		}
		return stringIndex;
	}

	/**
	 * Receives the chosen sort code; see the spinner listener for when it is called.
	 */
	public interface SortListener {
		public void onSortSelected(String sort);
	}

	/**
	 * Must be set before a sort can be chosen on bookshelf sub-tab 5, because the spinner listener
	 * calls it there without a null check.
	 */
	public void setSortListener(SortListener listener) {
		this.sortListener = listener;
	}

	/**
	 * Only swaps the data reference; the caller has to notify the adapter so the rows are laid out
	 * again.
	 */
	public void setRankResponse(WebtoonRankResponseVO rankResponse) {
		this.rankResponse = rankResponse;
	}

	/**
	 * @param sort 해당 주제의 정렬 값
	 */
	public WebtoonRankAdapter(RenewMainActivity activity, WebtoonBaseFragment pageCallback,
														androidx.fragment.app.FragmentManager manager, WebtoonRankResponseVO rankResponse,
														String sort) {
		this.activity = activity;

		this.rankResponse = rankResponse;
		// Converted once here, so the spinner opens on the position of the sort it was given.
		this.sortIndex = sortToIndex(sort);
		this.pageCallback = pageCallback;
	}

	@Override
	public int getItemCount() {
		// Header, list and footer rows together. For 10 comics this gives 12 rows: 0 is the
		// header, 1 shows list item 0, rows 2 to 10 show items 1 to 9, and 11 is the footer.
		return rankResponse.getData().getRankComicItem().size() + headerCount + footerCount;
	}

	@Override
	public long getItemId(int position) {
		return rankResponse.getData().getRankComicItem().size() + headerCount + footerCount;
	}

	/**
	 * header, first row가 다르게 행동하는 걸 읽어냄
	 */
	@Override
	public int getItemViewType(int _position) {
		// Positions 0 and 1 are checked first. With an empty list the count is 2, so position 1
		// becomes the first-rank row and no footer row is shown.
		int pos = _position;
		if (pos == 0) {
			return 0;
		} else if (pos == 1) {
			return 1;
		} else {
			// The footer sits at list size plus headerCount, which is the last position that
			// getItemCount allows.
			if (rankResponse.getData().getRankComicItem().size() + headerCount == pos) {
				return 3; // footer
			}
			return 2; // 그 외
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder _holder, final int _position) {
		int position = _position;
		if (_holder instanceof RankDateViewHolder) {
			final RankDateViewHolder holder = (RankDateViewHolder) _holder;
			String format = activity.getResources().getString(R.string.renewal_webtoon_rank_date);
			String dateString = String.format(format, rankResponse.getData().getDate());
			holder.dateText.setText(dateString);


			String[] sortlist = activity.getResources().getStringArray(R.array.rank_sort);
			// A new adapter is built from the rank_sort array on each bind, so its entries must
			// follow the order of the codes in sortToIndex and indexToSort.
			sortAdapter = new ArrayAdapter<String>(activity, R.layout.sort_rank_spinner_item, R.id.textview_spinner_item);
			sortAdapter.addAll(sortlist);
			holder.sortSpinner.setAdapter(sortAdapter);
			// The selection is set before the listener is attached. When the spinner reports this
			// first selection, the sortIndex check in onItemSelected makes it do nothing.
			holder.sortSpinner.setSelection(sortIndex);
			holder.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (sortIndex == position) {
						return;
					}
					String String_position = indexToSort(position);
					//저장하기 pref_rank_sort
					String userId = "0";
					if (AppController.getUserData().isLogin()) {
						userId = String.valueOf(AppController.getUserData().getIndex());
					}
					// The preference is written even when the branch below does not run, so a
					// later screen can read the new sort while this adapter keeps its old
					// sortIndex.
					ConfigStore.getInstance().putStringInPrefs(userId, "pref_rank_sort", String_position);

					int currentBookshelfTab = -1;
					// Only on tab 2 with bookshelf sub-tab 5 does the adapter take the new
					// position and tell the listener. On other tabs sortIndex stays the same, so
					// choosing the same item again is not skipped.
					if (activity.getCurrentTab() == 2) {
						currentBookshelfTab = activity.getBookshelfSubTab();
						if (currentBookshelfTab == 5) {
							sortIndex = position;
							sortListener.onSortSelected(String_position);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else if (_holder instanceof FirstRankViewHolder) {
			final FirstRankViewHolder holder = (FirstRankViewHolder) _holder;
			// With no data or an empty list the method returns early, and the holder's views are
			// left as they were.
			if (rankResponse == null) {
				return;
			}
			if (rankResponse.getData().getRankComicItem().size() <= 0) {
				return;
			}
			final ComicItemVO comic = rankResponse.getData().getRankComicItem().get(0);

			holder.viewCountText.setText(comic.getViewCount());
			holder.titleText.setText(comic.getComicName());
			holder.authorText.setText(comic.getComicAuthor());

			holder.rankUpCountText.setText(String.valueOf(comic.getRankCount()));
			// A new entry shows the NEW label. A zero change shows the equal indicator. Otherwise
			// the change count shows. INVISIBLE keeps each hidden view's space, unlike the GONE
			// used in the other rows.
			if (comic.isRankNew()) {
				holder.newLabel.setVisibility(View.VISIBLE);
				holder.rankCountLayout.setVisibility(View.INVISIBLE);
				holder.lineCountEqualLayout.setVisibility(View.INVISIBLE);
			} else if (comic.getRankCount() == 0 && !comic.isRankNew()) {
				holder.newLabel.setVisibility(View.INVISIBLE);
				holder.rankCountLayout.setVisibility(View.INVISIBLE);
				holder.lineCountEqualLayout.setVisibility(View.VISIBLE);
			} else {
				holder.newLabel.setVisibility(View.INVISIBLE);
				holder.rankCountLayout.setVisibility(View.VISIBLE);
				holder.lineCountEqualLayout.setVisibility(View.INVISIBLE);
			}
			// The color depends only on isPlus and is set even when the count layout is hidden.
			if (comic.isPlus()) {
				holder.rankUpCountText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
			} else {
				holder.rankUpCountText.setTextColor(activity.getResources().getColor(R.color.renewal_rank_green));
			}

			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			// The thumbnail is 46 percent of the screen width. On a 1080 px wide display that is
			// 1080 * 0.46 = 496.8, cast down to 496 px.
			int height = (int) (size.x * 0.46f) ;
			RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
			holder.firstThumb.setLayoutParams(thumbParams);

			com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(activity)
														 .load(comic.getThumbnail());
			requestBuilder.placeholder(R.drawable.no_image);
			requestBuilder.dontAnimate();
			// SOURCE keeps the original downloaded image in Glide's disk cache rather than resized
			// versions.
			requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			requestBuilder.into(holder.firstThumb);
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _v) {
					// Opens the comic's episode list, passing the ranking tab label and a
					// "webtoon_rank" page-view bundle for analytics.
					RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), activity.getResources().getString(R.string.tab_ranking), AnalyticsLogger.createPageViewBundle("webtoon_rank", comic.getComicId()));
				}
			});
		} else if (_holder instanceof FooterViewHolder) {

		} else {
			final ComingRankViewHolder holder = (ComingRankViewHolder) _holder;
			if (rankResponse == null) {
				return;
			}
			if (rankResponse.getData().getRankComicItem().size() <= 0) {
				return;
			}
			final ArrayList<ComicItemVO> list = rankResponse.getData().getRankComicItem();
			// total is 2, the header row plus the first-comic row.
			int total = headerCount + firstItemCount;
			if (list == null || list.size() == 0) {
				return;
			}

			// This works out to position minus 1. Position 2 gives list index 1, the second comic,
			// because index 0 is shown in the first-rank row.
			final ComicItemVO comic = list.get((position - total) + firstItemCount);

			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// Thumbnails are square, at 17.5 percent of the screen width; on a 1080 px display
			// that is 189 px.
			int value = (int) (size.x * 0.175);
			RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(value, value);
			holder.thumbnail.setLayoutParams(thumbParams);
			// setClipToOutline exists only from API 21, so older devices draw the thumbnail
			// without clipping to its outline.
			if (Build.VERSION.SDK_INT >= 21) {
				holder.thumbnail.setClipToOutline(true);
			}

			com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(activity)
														 .load(comic.getThumbnail());
			requestBuilder.placeholder(R.drawable.no_image);
			requestBuilder.dontAnimate();
			requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			requestBuilder.into(holder.thumbnail);


			if (comic.isAdultComic()) {
				holder.adultBadge.setVisibility(View.VISIBLE);
			} else {
				holder.adultBadge.setVisibility(View.GONE);
			}
			// The adapter position doubles as the rank number: position 2 holds list index 1 and
			// shows "2".
			holder.rankText.setText(String.valueOf(position));
			holder.titleText.setText(comic.getComicName());
			holder.viewCountText.setText(comic.getViewCount());
			holder.authorText.setText(comic.getComicAuthor());
			//신작 웹툰 표시를 우선으로 하나 신작이 아닐 때, 순위변화 표시
			holder.rankCountText.setText(String.valueOf(comic.getRankCount()));
			// Same rule as the first-rank row: NEW wins, a zero change shows the equal indicator,
			// and anything else shows the count. Here hidden views use GONE and give up their
			// space.
			if (comic.isRankNew()) {
				holder.newBadge.setVisibility(View.VISIBLE);
				holder.rankCountLayout.setVisibility(View.GONE);
				holder.lineCountEqualLayout.setVisibility(View.GONE);

			} else if (comic.getRankCount() == 0 && !comic.isRankNew()) {
				holder.newBadge.setVisibility(View.GONE);
				holder.rankCountLayout.setVisibility(View.GONE);
				holder.lineCountEqualLayout.setVisibility(View.VISIBLE);
			} else {
				holder.newBadge.setVisibility(View.GONE);
				holder.rankCountLayout.setVisibility(View.VISIBLE);
				holder.lineCountEqualLayout.setVisibility(View.GONE);
			}
			// Pink with an up arrow when isPlus is true, otherwise green with a down arrow. Both
			// are set even when the count layout is hidden.
			if (comic.isPlus()) {
				holder.rankCountText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
				holder.rankArrow.setImageResource(R.drawable.rank_pink_up);
			} else {
				holder.rankCountText.setTextColor(activity.getResources().getColor(R.color.renewal_rank_green));
				holder.rankArrow.setImageResource(R.drawable.rank_green_down);
			}

			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _v) {
					RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), activity.getResources().getString(R.string.tab_ranking), AnalyticsLogger.createPageViewBundle("webtoon_rank", comic.getComicId()));
				}
			});
		}


	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
		RecyclerView.ViewHolder holder;
		// The view types match getItemViewType: 0 is the header, 1 the top comic, 3 the footer,
		// and any other value a normal ranked row.
		if (_viewType == 0) {
			// 0 Date
			View convertView = android.view.LayoutInflater.from(_parent.getContext()).inflate(R.layout.renewal_webtoon_rank_date_layout, _parent, false);
			holder = new RankDateViewHolder(convertView);
		} else if (_viewType == 1) {
			//First Row
			View convertView = android.view.LayoutInflater.from(_parent.getContext()).inflate(R.layout.renewal_webtoon_rank_first_comic_layout, _parent, false);
			holder = new FirstRankViewHolder(convertView);
		} else if (_viewType == 3) {
			View convertView = LayoutInflater.from(_parent.getContext()).inflate(R.layout.renewal_company_footer_layout, _parent, false);
			holder = new FooterViewHolder(convertView);
		} else {
			//2~ Coming
			View convertView = android.view.LayoutInflater.from(_parent.getContext()).inflate(R.layout.renewal_webtoon_rank_comin_row, _parent, false);
			holder = new ComingRankViewHolder(convertView);
		}
		return holder;
	}

	/**
	 * Holds the date text and the sort spinner; these are filled and wired up on each bind.
	 */
	private static class RankDateViewHolder extends RecyclerView.ViewHolder {
		public TextView dateText;
		public Spinner sortSpinner;

		public RankDateViewHolder(View v) {
			super(v);
			dateText = (TextView) v.findViewById(R.id.textview_rank_date);
			sortSpinner = (Spinner) v.findViewById(R.id.rank_sort_spinner);
		}
	}

	/**
	 * Looks up the views of one ranked row; onBindViewHolder sets the thumbnail, adult badge,
	 * rank, title, view count, author and rank-change views.
	 */
	private static class ComingRankViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumbnail;
		public TextView adultBadge;
		public TextView weekNewBadge;
		public TextView weekWeekBadge;
		public TextView weekShortBadge;
		public TextView weekNovelBadge;
		public TextView newBadge;
		public TextView rankText;
		public TextView rankCountText;
		public TextView titleText;
		public TextView viewCountText;
		public TextView authorText;
		public TextView upBadge;
		public TextView recommendBadge;
		public TextView freeBadge;
		public LinearLayout rankCountLayout;
		public LinearLayout lineCountEqualLayout;
		public ImageView rankArrow;
		public View rootView;

		public ComingRankViewHolder(View v) {
			super(v);
			rootView = v;
			thumbnail = (ImageView) v.findViewById(R.id.thumbnail_top);
			rankArrow = (ImageView) v.findViewById(R.id.iv_rank_up_arrow);
			upBadge = (TextView) v.findViewById(R.id.textview_up_badge);
			adultBadge = (TextView) v.findViewById(R.id.textview_adult_badge);
			weekNewBadge = (TextView) v.findViewById(R.id.textview_week_comic_new);
			weekShortBadge = (TextView) v.findViewById(R.id.textview_week_comic_short);
			weekNovelBadge = (TextView) v.findViewById(R.id.textview_week_comic_novel);
			weekWeekBadge = (TextView) v.findViewById(R.id.textview_week_comic_week);
			recommendBadge = (TextView) v.findViewById(R.id.textview_recommend);
			freeBadge = (TextView) v.findViewById(R.id.textview_free_badge);
			newBadge = (TextView) v.findViewById(R.id.textview_new);
			rankCountText = (TextView) v.findViewById(R.id.textview_rank_count);
			rankText = (TextView) v.findViewById(R.id.textview_rank);
			titleText = (TextView) v.findViewById(R.id.title_top);
			viewCountText = (TextView) v.findViewById(R.id.textview_rank_view_count);
			authorText = (TextView) v.findViewById(R.id.author_top);
			rankCountLayout = (LinearLayout) v.findViewById(R.id.ll_rankcount_layout);
			lineCountEqualLayout = (LinearLayout) v.findViewById(R.id.line_count_equal);
		}
	}

	/**
	 * Holds the views of the large top-comic row; rootView is the whole row so that a tap anywhere
	 * opens the comic.
	 */
	private static class FirstRankViewHolder extends RecyclerView.ViewHolder {
		public ImageView firstThumb;
		public TextView newBadge;
		public TextView titleText;
		public TextView viewCountText;
		public TextView authorText;
		public TextView rankUpCountText;
		public TextView newLabel;
		public LinearLayout rankCountLayout;
		public LinearLayout lineCountEqualLayout;

		public View rootView;

		public FirstRankViewHolder(View v) {
			super(v);
			rootView = v;
			firstThumb = (ImageView) v.findViewById(R.id.image_first_thumb);
			newBadge = (TextView) v.findViewById(R.id.textview_new_badge);
			titleText = (TextView) v.findViewById(R.id.textview_comic_title);
			viewCountText = (TextView) v.findViewById(R.id.textview_rank_view_count);
			authorText = (TextView) v.findViewById(R.id.textview_author_top);
			rankUpCountText = (TextView) v.findViewById(R.id.textview_rank_up_count);
			newLabel = (TextView) v.findViewById(R.id.textview_new);
			rankCountLayout = (LinearLayout) v.findViewById(R.id.ll_rankcount_layout);
			lineCountEqualLayout = (LinearLayout) v.findViewById(R.id.line_count_equal);
		}
	}

	/**
	 * The footer is built in code once per holder and bound to no data, so the footer branch of
	 * onBindViewHolder has nothing to do.
	 */
	private static class FooterViewHolder extends RecyclerView.ViewHolder {
		public MainCompanyFooterView footerView;
		public LinearLayout footerParent;

		public FooterViewHolder(View v) {
			super(v);
			footerView = new MainCompanyFooterView(v.getContext(), null);
			footerParent = (LinearLayout) v.findViewById(R.id.footer_parent);
			// Clears anything already inside footer_parent so that this holder's footer view is
			// its only child.
			footerParent.removeAllViews();
			footerParent.addView(footerView);
		}
	}
}
