/*
 * Feeds a RecyclerView with a rent list. Position 0 is a header with seven sort tabs, the last
 * position is a company footer, and every position between shows one comic from the comics list as
 * a grid cell. The constructor fills comics from the response, and updateItems replaces or extends
 * it; getItemCount adds one header slot and one footer slot to its size. getItemViewType returns
 * 0, 2 or 3, and onCreateViewHolder inflates the matching layout. A tab click calls the
 * RentActionListener given to setListener, restyles the tabs through updateTabStyles and stores
 * the chosen type in selectedType, which the next header bind reads back.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.genre;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickRentFragment;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRentResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonRentModel.EnumQuickRentType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class QuickRentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Backing list for the grid rows. Adapter position p maps to comics.get(p - headerCount), so
	 * with one header the first comic sits at position 1.
	 */
	private ArrayList<ComicItemVO> comics = new ArrayList<ComicItemVO>();
	private Activity activity;
	/**
	 * Header and footer each take one slot, added around the comics in getItemCount and used to
	 * offset positions into comics.
	 */
	private int headerCount = 1;
	private int footerCount = 1;
	private RentActionListener listener;
	/**
	 * Pull-to-refresh host, switched off while the tab strip is being dragged and switched back on
	 * when the finger lifts.
	 */
	private SwipeRefreshFragment rentCallback;
	/**
	 * Holds a getType() string from EnumQuickRentType; updateTabStyles compares it with each tab's
	 * type when the header is bound.
	 */
	private String selectedType;	//선택된 탭 정보
	/**
	 * Read by getItemId and getRentItemCount, which count its item list rather than comics, so
	 * their results don't change after updateItems.
	 */
	private WebtoonRentResponseVO rentResponse;

	/**
	 * The selectedSort argument overwrites the Popular default assigned just before it, so the tab
	 * highlighted on first bind is whatever the caller passes. response and its getData() are
	 * dereferenced directly; a null item list is tolerated and leaves comics empty.
	 */
	public QuickRentAdapter(Activity context, QuickRentFragment callback, FragmentManager fm, WebtoonRentResponseVO response, String selectedSort) {
		AppController.getInstance().getImageLoader();
		selectedType = EnumQuickRentType.Popular.getType();
		activity = context;
		this.rentCallback = callback;
		this.rentResponse = response;
		this.selectedType = selectedSort;
		if(response.getData().getRentComicItem() != null){
			comics.addAll(response.getData().getRentComicItem());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		// Example: 10 comics give 12 positions, with the header at 0, comics at 1 to 10 and the
		// footer at 11; with no comics there are 2 positions, header at 0 and footer at 1.
		return comics.size() + headerCount + footerCount;
	}

	@Override
	public long getItemId(int position) {
		// Returns one value for every position: the response's item count plus the header and
		// footer slots.
		return rentResponse.getData().getRentComicItem().size() + headerCount + footerCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the tab header, 3 the footer at comics.size() + headerCount, and 2 every grid
		// cell between. Example: with 10 comics, position 11 gets 3 and positions 1 to 10 get 2.
		if (0 == position) {
			return 0;
		} else if (comics.size() + headerCount == position) {
			return 3;
		}

		return 2;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TabViewHolder) {

			TabViewHolder viewHolder = (TabViewHolder) holder;
			// Passing a null view makes updateTabStyles match by the stored type string, so a
			// rebound header shows the same tab as selected.
			updateTabStyles(viewHolder, null, selectedType);
			viewHolder.tabLineLayout.setVisibility(View.VISIBLE);

			// Keeps the parent from intercepting touches so horizontal drags stay in the tab
			// strip, turns refresh off during a move and back on at ACTION_UP; returning false
			// still lets the scroll view handle the event itself.
			viewHolder.sortScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					viewHolder.sortScrollView.getParent().requestDisallowInterceptTouchEvent(true);

					if (event.getActionMasked() == MotionEvent.ACTION_UP)
						rentCallback.setRefreshEnabled(true);
					else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
						rentCallback.setRefreshEnabled(false);

					return false;
				}
			});

			// Each tab click notifies the listener first, then highlights by the clicked view's
			// id, then records the type so a later rebind keeps the highlight.
			viewHolder.popularTabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onPopularClick();
					updateTabStyles(viewHolder, v, EnumQuickRentType.Popular.getType());
					selectedType = EnumQuickRentType.Popular.getType();
				}
			});

			viewHolder.recentTabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onRecentClick();
					updateTabStyles(viewHolder, v, EnumQuickRentType.Recent.getType());
					selectedType = EnumQuickRentType.Recent.getType();
				}
			});

			viewHolder.weekTabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onWeekClick();
					updateTabStyles(viewHolder, v, EnumQuickRentType.Week.getType());
					selectedType = EnumQuickRentType.Week.getType();
				}
			});

			viewHolder.completeTabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCompleteClick();
					updateTabStyles(viewHolder, v, EnumQuickRentType.Complete.getType());
					selectedType = EnumQuickRentType.Complete.getType();
				}
			});

			viewHolder.blTabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBlClick();
					updateTabStyles(viewHolder, v, EnumQuickRentType.Bl.getType());
					selectedType = EnumQuickRentType.Bl.getType();
				}
			});

			viewHolder.romanceTabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onRomanceClick();
					updateTabStyles(viewHolder, v, EnumQuickRentType.Rommance.getType());
					selectedType = EnumQuickRentType.Rommance.getType();
				}
			});

            viewHolder.publishTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPublishClick();
                    updateTabStyles(viewHolder, v, EnumQuickRentType.Publish.getType());
                    selectedType = EnumQuickRentType.Publish.getType();
                }
            });
		} else if (!(holder instanceof FooterViewHolder)) {
			// Any holder that is neither the header nor the footer is a grid cell, since
			// onCreateViewHolder creates only these three holder types.
			GridItemViewHolder viewHolder = (GridItemViewHolder) holder;
			ArrayList<ComicItemVO> list = comics;

    		// Cells alternate padding by position parity: the first comic (position 1) gets 10dp
    		// on the left, the second (position 2) gets 10dp on the right, and so on. At a density
    		// of 3.0, 10dp converts to 30 px.
    		if(position % 2 != 0){
				int m_10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
				viewHolder.rootView.setPadding(m_10dp, 0, 0, 0);
			} else {
				int m_10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
				viewHolder.rootView.setPadding(0, 0, m_10dp, 0);
			}

			// comics is never null; this only skips filling the cell when the list is empty.
			if (null != list && list.size() != 0) {

				// Removes the header offset: position 1 reads index 0.
				final ComicItemVO item = list.get(position - headerCount);
				String thumbnailUrl = item.getThumbnail10();
				Display display = activity.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);

				// Makes the thumbnail a square 45% of the display width; on a 1080 px wide display
				// that is 486 by 486 px.
				int width = (int) (size.x * .45f);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				viewHolder.thumbnailView.setLayoutParams(params);
				// setClipToOutline exists only from API 21 (Lollipop), so older devices skip
				// outline clipping.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					viewHolder.thumbnailView.setClipToOutline(true);
				}

				// Each builder call below acts on this same Glide request before into() starts the
				// load: a no_image placeholder while loading, no fade animation, and the source
				// data cached on disk.
				com.bumptech.glide.DrawableTypeRequest<String> thumbnail = Glide.with(activity).load(thumbnailUrl);
				thumbnail.placeholder(R.drawable.no_image);
				thumbnail.dontAnimate();
				thumbnail.diskCacheStrategy(DiskCacheStrategy.SOURCE);
				thumbnail.into(viewHolder.thumbnailView);
				viewHolder.titleText.setText(item.getComicName());
				viewHolder.viewCountText.setText(item.getViewCount());
				viewHolder.genreText.setText(item.getComicAuthor());

				// The free-count badge is always hidden in this list.
				viewHolder.freeCountBadgeText.setVisibility(View.GONE);
				viewHolder.freeCountBadgeLayout.setVisibility(View.GONE);

				int visible = View.GONE;
				if (item.isAdultComic()) {
					visible = View.VISIBLE;
				}
				// Every badge gets an explicit visibility on each bind because holders are reused;
				// a badge left visible from an earlier comic would otherwise carry over.
				viewHolder.adultBadgeText.setVisibility(visible);

				if(item.isWaitFreeComic()){
					viewHolder.freeClockLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.freeClockLayout.setVisibility(View.GONE);
				}

				visible = View.GONE;
				// The recommend badge is shown only for comics that are not wait-free, so it never
				// appears together with the free-clock layout.
				if (item.isRecommendComic() && !item.isWaitFreeComic()) {
					visible = View.VISIBLE;
				}
				viewHolder.recommendBadgeText.setVisibility(visible);
				visible = View.GONE;
				if (item.isUpComic()) {
					visible = View.VISIBLE;
				}
				viewHolder.upBadgeText.setVisibility(visible);

				visible = View.GONE;
				if (item.isNewComic()) {
					visible = View.VISIBLE;
				}
				viewHolder.newBadgeText.setVisibility(visible);

				// These four badges are reset first so that the chain below only has to turn one
				// on.
				viewHolder.novelBadgeText.setVisibility(View.GONE);
				viewHolder.shortBadgeText.setVisibility(View.GONE);
				viewHolder.weekBadgeText.setVisibility(View.GONE);
				viewHolder.freeBadgeText.setVisibility(View.GONE);

				// Priority: novel wins, then rest (which shows freeBadgeText), and only otherwise
				// are the short and weekly badges set, each on its own. Example: a comic that is
				// both novel and weekly shows only the novel badge.
				visible = View.GONE;
				if (item.isNovelComic()) {
					viewHolder.novelBadgeText.setVisibility(View.VISIBLE);
				} else if (item.isRestComic()) {
					viewHolder.freeBadgeText.setVisibility(View.VISIBLE);
				} else {
					visible = item.isShorttoonComic() ? View.VISIBLE : View.GONE;
					viewHolder.shortBadgeText.setVisibility(visible);

					visible = item.isWeeklyComic() ? View.VISIBLE : View.GONE;
					viewHolder.weekBadgeText.setVisibility(visible);
				}

				// The click listener is set again on every bind and captures this position's item,
				// so a reused row opens the comic it currently shows, passing its id, the rent tab
				// label and a page-view bundle tagged webtoon_genre.
				viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RenewalEpisodeListActivity.startNewTask(activity, item.getComicId(), activity.getResources().getString(R.string.tab_rent), AnalyticsLogger.createPageViewBundle("webtoon_genre", item.getComicId()));
					}
				});
			}
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder viewHolder = null;
		View root = null;

		if (viewType == 0) {
			// attachToRoot is false because RecyclerView attaches the holder's view itself.
			root = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_onecoin_rent_type_layout, parent, false);
			viewHolder = new TabViewHolder(root);
		} else if (viewType == 3) {
			root = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);
			viewHolder = new FooterViewHolder(root);
		} else {
			root = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_webtoon_rent_grid_row, parent, false);
			viewHolder = new GridItemViewHolder(root);
		}

		return viewHolder;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	/**
	 * A null list is ignored. With initialize true the contents are replaced; otherwise the items
	 * are appended, e.g. 20 comics plus 20 more give 42 positions. The full notifyDataSetChanged
	 * also rebinds the header, which reapplies selectedType.
	 */
	public void updateItems(ArrayList<ComicItemVO> items, boolean initialize) {
		if (null != items) {
			if (initialize) {
				comics.clear();
				comics.addAll(items);
			} else {
				comics.addAll(items);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Counts from the constructor's response, not from comics. Example: 20 response items return
	 * 21, which is the footer position while comics still matches the response.
	 */
	public int getRentItemCount(){
		return rentResponse.getData().getRentComicItem().size() + headerCount;
	}

    //Tab Styles
    private void updateTabStyles (final TabViewHolder holder, View v, String type) {
        // Publish is the last tab, so the strip is scrolled fully right. post() runs the scroll
        // later from the view's message queue rather than during the bind.
        if (type.equals(EnumQuickRentType.Publish.getType())) {
            holder.sortScrollView.post(new Runnable() {

                @Override
                public void run() {
                    holder.sortScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

            //Init style
        holder.popularTabText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        // The reset covers all seven tabs, so exactly one highlight can follow, and none if
        // nothing matches.
        holder.popularTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        holder.recentTabText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.recentTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        holder.weekTabText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.weekTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        holder.completeTabText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.completeTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        holder.blTabText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.blTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        holder.romanceTabText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.romanceTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));
        holder.publishTabText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.publishTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        // Weights are reset too, so at most one tab ends up bold.
        holder.popularTabText.setTypeface(null, Typeface.NORMAL);
        holder.recentTabText.setTypeface(null, Typeface.NORMAL);
        holder.weekTabText.setTypeface(null, Typeface.NORMAL);
        holder.completeTabText.setTypeface(null, Typeface.NORMAL);
        holder.blTabText.setTypeface(null, Typeface.NORMAL);
        holder.romanceTabText.setTypeface(null, Typeface.NORMAL);
        holder.publishTabText.setTypeface(null, Typeface.NORMAL);

        // With a clicked view the match is by its layout id; with a null view (a bind) it is by
        // the type string. Only the first matching branch applies. Example: binding with the Week
        // type and no view reaches the third branch.
        if (v != null ? IdResources.layout_popular == v.getId() : type.equals(EnumQuickRentType.Popular.getType())) {
            holder.popularTabText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.popularTabText.setTypeface(null, Typeface.BOLD);
            holder.popularTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_recent == v.getId() : type.equals(EnumQuickRentType.Recent.getType())) {
            holder.recentTabText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.recentTabText.setTypeface(null, Typeface.BOLD);
            holder.recentTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_week == v.getId() : type.equals(EnumQuickRentType.Week.getType())) {
            holder.weekTabText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.weekTabText.setTypeface(null, Typeface.BOLD);
            holder.weekTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_complete == v.getId() : type.equals(EnumQuickRentType.Complete.getType())) {
            holder.completeTabText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.completeTabText.setTypeface(null, Typeface.BOLD);
            holder.completeTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_bl == v.getId() : type.equals(EnumQuickRentType.Bl.getType())) {
            holder.blTabText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.blTabText.setTypeface(null, Typeface.BOLD);
            holder.blTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_romance == v.getId() : type.equals(EnumQuickRentType.Rommance.getType())) {
            holder.romanceTabText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.romanceTabText.setTypeface(null, Typeface.BOLD);
            holder.romanceTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else if (v != null ? IdResources.layout_publish == v.getId() : type.equals(EnumQuickRentType.Publish.getType())) {
            holder.publishTabText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.publishTabText.setTypeface(null, Typeface.BOLD);
            holder.publishTabLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        }
    }

	/**
	 * Looks up each tab's touch layout, label and underline once, when the holder is created, so
	 * binds and restyles reuse the cached references.
	 */
	private static class TabViewHolder extends RecyclerView.ViewHolder {
		private HorizontalScrollView sortScrollView;
		private LinearLayout tabLineLayout;
		private RelativeLayout popularTabLayout;
		private TextView popularTabText;
		private LinearLayout popularTabLine;
		private RelativeLayout recentTabLayout;
		private TextView recentTabText;
		private LinearLayout recentTabLine;
		private RelativeLayout weekTabLayout;
		private TextView weekTabText;
		private LinearLayout weekTabLine;
		private RelativeLayout completeTabLayout;
		private TextView completeTabText;
		private LinearLayout completeTabLine;
		private RelativeLayout blTabLayout;
		private TextView blTabText;
		private LinearLayout blTabLine;
		private RelativeLayout romanceTabLayout;
		private TextView romanceTabText;
		private LinearLayout romanceTabLine;
        private RelativeLayout publishTabLayout;
        private TextView publishTabText;
        private LinearLayout publishTabLine;

		public TabViewHolder(View v) {
			super(v);
			// The horizontally scrollable strip that holds all seven tabs.
			sortScrollView = (HorizontalScrollView) v.findViewById(IdResources.scroll_week_sort);
			tabLineLayout = (LinearLayout)v.findViewById(IdResources.layout_line);
			popularTabLayout = (RelativeLayout)v.findViewById(IdResources.layout_popular);
			popularTabText = (TextView)v.findViewById(IdResources.text_popular);
			popularTabLine = (LinearLayout) v.findViewById(IdResources.line_popular);
			recentTabLayout = (RelativeLayout)v.findViewById(IdResources.layout_recent);
			recentTabText = (TextView)v.findViewById(IdResources.text_recent);
			recentTabLine = (LinearLayout) v.findViewById(IdResources.line_recent);
			weekTabLayout = (RelativeLayout)v.findViewById(IdResources.layout_week);
			weekTabText = (TextView)v.findViewById(IdResources.text_week);
			weekTabLine = (LinearLayout) v.findViewById(IdResources.line_week);
			completeTabLayout = (RelativeLayout)v.findViewById(IdResources.layout_complete);
			completeTabText = (TextView)v.findViewById(IdResources.text_complete);
			completeTabLine = (LinearLayout) v.findViewById(IdResources.line_complete);
			blTabLayout = (RelativeLayout)v.findViewById(IdResources.layout_bl);
			blTabText = (TextView)v.findViewById(IdResources.text_bl);
			blTabLine = (LinearLayout) v.findViewById(IdResources.line_bl);
			romanceTabLayout = (RelativeLayout)v.findViewById(IdResources.layout_romance);
			romanceTabText = (TextView)v.findViewById(IdResources.text_romance);
			romanceTabLine = (LinearLayout) v.findViewById(IdResources.line_romance);
            publishTabLayout = (RelativeLayout)v.findViewById(IdResources.layout_publish);
            publishTabText = (TextView)v.findViewById(IdResources.text_publish);
            publishTabLine = (LinearLayout) v.findViewById(IdResources.line_publish);
		}
	}
	/**
	 * rootView is the whole row; it receives the parity padding and the click listener.
	 */
	private static class GridItemViewHolder extends RecyclerView.ViewHolder {

		public View rootView;
		public ImageView thumbnailView;
		public TextView titleText;
		public TextView viewCountText;
		public TextView genreText;
		public TextView freeCountBadgeText;
		public LinearLayout freeCountBadgeLayout;
		public TextView adultBadgeText;
		public TextView upBadgeText;
		public TextView recommendBadgeText;
		public TextView newBadgeText;
		public TextView shortBadgeText;
		public TextView novelBadgeText;
		public TextView weekBadgeText;
		public TextView freeBadgeText;
		public RelativeLayout freeClockLayout;

		public GridItemViewHolder(View item) {
			super(item);
			rootView = item;
			thumbnailView = (ImageView) item.findViewById(IdResources.thumbnail_top);
			titleText = (TextView) item.findViewById(IdResources.title_top);
			viewCountText = (TextView) item.findViewById(IdResources.textview_rent_view_count);
			genreText = (TextView) item.findViewById(IdResources.tv_genre);
			freeCountBadgeText = (TextView) item.findViewById(IdResources.textview_free_count_badge);
			freeCountBadgeLayout = (LinearLayout) item.findViewById(IdResources.layout_free_count_badge_back);
			adultBadgeText = (TextView) item.findViewById(IdResources.textview_adult_badge);
			upBadgeText = (TextView) item.findViewById(IdResources.textview_up_badge);
			recommendBadgeText = (TextView) item.findViewById(IdResources.textview_recommend);
			newBadgeText = (TextView) item.findViewById(IdResources.textview_new_badge);
			shortBadgeText = (TextView)item.findViewById(IdResources.textview_badge_short);
			novelBadgeText = (TextView)item.findViewById(IdResources.textview_badge_novel);
			weekBadgeText = (TextView) item.findViewById(IdResources.textview_week_badge);
			freeBadgeText = (TextView) item.findViewById(IdResources.textview_free_badge);
			freeClockLayout = (RelativeLayout) item.findViewById(IdResources.rl_image_free_clock);
		}
	}

	/**
	 * Builds a MainCompanyFooterView in code and makes it the only child of footer_parent,
	 * clearing whatever the layout placed there. onBindViewHolder skips footer holders, so this
	 * runs once per holder creation.
	 */
	private static class FooterViewHolder extends RecyclerView.ViewHolder {

		public MainCompanyFooterView footerView;
		public LinearLayout footerParent;

		public FooterViewHolder(View item) {
			super(item);
			footerView = new MainCompanyFooterView(item.getContext(), null);
			footerParent = (LinearLayout) item.findViewById(IdResources.footer_parent);
			footerParent.removeAllViews();
			footerParent.addView(footerView);
		}
	}

	/**
	 * One callback per tab. Each is called before the tabs are restyled and before selectedType
	 * changes.
	 */
	public interface RentActionListener {
		public void onPopularClick();
		public void onRecentClick();
		public void onCompleteClick();
		public void onBlClick();
		public void onRomanceClick();
        public void onPublishClick();
		public void onWeekClick();
	}

    /**
     * The tab click handlers call listener directly, so this must be set before the user can tap a
     * tab.
     */
    public void setListener(RentActionListener listener) {
        this.listener = listener;
    }
}
