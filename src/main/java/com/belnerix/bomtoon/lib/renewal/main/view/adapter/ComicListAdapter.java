/*
 * Binds comics into RecyclerView rows with a thumbnail, title, author, view count and several
 * status badges and clock markers. The constructor copies the given list. Each bind resizes the
 * thumbnail from the screen width and sets every optional view either visible or gone, since rows
 * are recycled. A recommend mode, switched on through enableRecommendMode, shows the today clock
 * and suppresses the recommend badge. Clicks reach an optional listener along with the adapter
 * position.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ComicListViewHolder> {
	private ArrayList<ComicItemVO> comics = new ArrayList<ComicItemVO>();
	private int layoutResId = 0;

	private Activity activity;
	private ComicListItemClickListener itemClickListener;

	/**
	 * Read on every bind. Rows already bound keep their old state until they are rebound, since
	 * enableRecommendMode does not notify the adapter.
	 */
	private boolean recommendMode = false;

	public ComicListAdapter(Activity activity, ArrayList<ComicItemVO> comics, int layoutResId) {
		this.activity = activity;
		this.layoutResId = layoutResId;
		if (comics != null) {
			this.comics.addAll(comics);
		}
	}

	@Override
	public int getItemCount() {
		return comics.size();
	}

	@Override
	public void onBindViewHolder(final ComicListViewHolder holder, int position) {
		ComicItemVO comicItemVO = comics.get(position);

		final String imgSrc = comicItemVO.getThumbnail();

		// Only the first row gets a 10 dp left inset. Others are reset to zero, which matters when
		// a recycled first row is rebound elsewhere.
		if(position == 0) {
			int leftSpace = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
			holder.itemView.setPadding(leftSpace, 0, 0, 0);
		} else {
			holder.itemView.setPadding(0, 0, 0, 0);
		}

		// 썸네일 비율 설정
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The width is 41.66% of the screen and the height 66.83% of that. For 1080 px:
		// (int)(1080*0.4166)=449 wide and (int)(449*0.6683)=300 high.
		int cellWeekThumbWidth = (int)(width*0.4166f);
		int cellWeekThumbHeight = (int)(cellWeekThumbWidth*0.6683f);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWeekThumbWidth, cellWeekThumbHeight);
		holder.thumbnail.setLayoutParams(layoutParams);
		// On API 21 and above the image is clipped to its view outline, for example a rounded
		// background. Older versions draw it unclipped.
		if(Build.VERSION.SDK_INT >= 21) {
			holder.thumbnail.setClipToOutline(true);
		}
		com.bumptech.glide.DrawableTypeRequest<String> b = com.bumptech.glide.Glide
			.with(activity)
			.load(imgSrc);
		b.dontAnimate();
		b.diskCacheStrategy(DiskCacheStrategy.SOURCE);
		b.placeholder(R.drawable.no_image);
		b.into(holder.thumbnail);

		holder.titleView.setText(comicItemVO.getComicName());
		holder.authorView.setText(comicItemVO.getComicAuthor());
		holder.viewCountView.setText(comicItemVO.getViewCount());

		if (recommendMode) {
			holder.todayClockLayout.setVisibility(View.VISIBLE);
		} else {
			holder.todayClockLayout.setVisibility(View.GONE);
		}

		if (comicItemVO.isAdultComic()) {
			holder.adultBadge.setVisibility(View.VISIBLE);
		} else {
			holder.adultBadge.setVisibility(View.GONE);
		}

		if(comicItemVO.isUpComic()) {
			holder.upBadge.setVisibility(View.VISIBLE);
		} else {
			holder.upBadge.setVisibility(View.GONE);
		}

		// The free clock shows for wait-free comics in both modes.
		if (comicItemVO.isWaitFreeComic()) {
			holder.freeClockLayout.setVisibility(View.VISIBLE);
		} else {
			holder.freeClockLayout.setVisibility(View.GONE);
		}

		// The recommend badge appears only outside recommend mode, for recommend comics that are
		// not wait-free. This keeps it from sharing the row with the free clock.
		if (recommendMode == false && comicItemVO.isRecommendComic() && !comicItemVO.isWaitFreeComic()) {
			holder.recommendBadge.setVisibility(View.VISIBLE);
		} else {
			holder.recommendBadge.setVisibility(View.GONE);
		}

		holder.newBadge.setVisibility(comicItemVO.isNewComic() ? View.VISIBLE : View.GONE);
	}

	@Override
	public ComicListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			layoutResId, viewGroup, false);
		return new ComicListViewHolder(view);
	}

	public void setOnItemClickListener(ComicListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * The views are found once per inflated row and reused across binds. The layout given to the
	 * adapter must contain these ids.
	 */
	public class ComicListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View itemView;

		public ImageView thumbnail;
		public TextView titleView;
		public TextView authorView;

		public TextView upBadge;
		public TextView adultBadge;

		public TextView shortBadge;
		public TextView novelBadge;
		public RelativeLayout todayClockLayout;
		public TextView recommendBadge;

		public RelativeLayout freeClockLayout;
		public TextView newBadge;
		public TextView weekBadge;
		public TextView restBadge;

		public TextView viewCountView;

		public ComicListViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);

			this.itemView = view;
			thumbnail = (ImageView) view.findViewById(IdResources.thumbnail);
			titleView = (TextView) view.findViewById(IdResources.title_top);
			authorView = (TextView) view.findViewById(IdResources.author_top);

			upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
			adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);

			shortBadge = (TextView) view.findViewById(IdResources.textview_badge_short);
			novelBadge = (TextView) view.findViewById(IdResources.textview_badge_novel);
			todayClockLayout = (RelativeLayout) view.findViewById(IdResources.rl_image_today_clock);
			recommendBadge = (TextView) view.findViewById(IdResources.textview_recommend);

			freeClockLayout = (RelativeLayout) view.findViewById(IdResources.rl_image_free_clock);
			newBadge = (TextView) view.findViewById(IdResources.textview_week_comic_new);
			weekBadge = (TextView) view.findViewById(IdResources.textview_week_comic_week);
			restBadge = (TextView) view.findViewById(IdResources.textview_week_comic_rest);

			viewCountView = (TextView) view.findViewById(IdResources.textview_rank_view_count);
		}

		@Override
		public void onClick(View view) {
			if (itemClickListener != null) {
				// The position can be RecyclerView.NO_POSITION (-1) during removal or layout, so
				// listeners should check before indexing.
				itemClickListener.onItemClick(view, getAdapterPosition());
			}
		}
	}

	public interface ComicListItemClickListener {
		void onItemClick(View v, int pos);
	}

	/**
	 * Call this before the list is shown, or call a notify method afterwards, so that rows pick up
	 * the mode.
	 */
	public void enableRecommendMode() {
		recommendMode = true;
	}
}
