/*
 * Feeds a RecyclerView whose positions run in order: header views, then comics, then footer views.
 * These map to view types 0, 1 and 2. Header and footer slots are empty FrameLayouts, and at bind
 * time the stored view is moved into them. Comic rows show a 3:2 thumbnail with title, author,
 * view count, genre and adult badge. A tap opens the episode list.
 */
package com.belnerix.bomtoon.lib.renewal.my.comic.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;
	private int layoutResId;
	private ArrayList<ComicItemVO> comics = new ArrayList<ComicItemVO>();
	/**
	 * Bind looks up views by the sizes of these lists. Counts and position checks use headerCount
	 * and footerCount. The two must match, or positions shift and lookups run out of range.
	 */
	private ArrayList<View> headerViews = new ArrayList<>();;
	private ArrayList<View> footerViews = new ArrayList<>();;
	private int headerCount = 0;
	private int footerCount = 0;

	private String referrer;

	public ComicRecyclerAdapter(Activity activity, int layoutResId, ArrayList<ComicItemVO> comics, String referrer) {
		this.activity = activity;
		this.layoutResId = layoutResId;
		this.referrer = referrer;

		if (comics != null) {
			this.comics.addAll(comics);
		}
	}

	/**
	 * A view can have only one parent, so it is first detached from any earlier container. A
	 * reused container is then emptied so it holds only this view.
	 */
	private void attachFooter(FooterViewHolder viewHolder, View v) {
		if (v.getParent() != null) {
			((ViewGroup)v.getParent()).removeView(v);
		}
		viewHolder.container.removeAllViews();
		viewHolder.container.addView(v);
	}

	private void attachHeader(HeaderViewHolder viewHolder, View v) {
		if (v.getParent() != null) {
			((ViewGroup)v.getParent()).removeView(v);
		}
		viewHolder.container.removeAllViews();
		viewHolder.container.addView(v);
	}

	@Override
	public int getItemCount() {
		// For example, 2 headers, 10 comics and 1 footer give 13 positions.
		return comics.size() + headerCount + footerCount;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		// With 2 headers, 10 comics and 1 footer, positions 0–1 give type 0, positions 2–11 give
		// type 1, and position 12 gives type 2.
		if (isHeaderPosition(position)) {
			return 0;
		}

		if (isFooterPosition(position)) {
			return 2;
		}
		return 1;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof ComicRecyclerAdapter.HeaderViewHolder) {
			View v = headerViews.get(position);
			attachHeader((ComicRecyclerAdapter.HeaderViewHolder)viewHolder, v);
		} else if (viewHolder instanceof FooterViewHolder) {
			// The footer index is taken past the comics and headers. For example, 12 − 10 − 2 = 0.
			View v = footerViews.get(position - comics.size() - headerViews.size());
			attachFooter((FooterViewHolder)viewHolder, v);
		} else {
			// Header slots are skipped. With 2 headers, position 2 maps to comic 0.
			int currPosition = position - headerCount;
			final ComicItemVO comic = comics.get(currPosition);

			ComicViewHolder holder = (ComicViewHolder)viewHolder;

			holder.layoutTop.setVisibility(View.VISIBLE);

			String url = comic.getThumbnail();

			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// The width is 27.083% of the screen and the height is two thirds of that. For
			// example, 1080 px gives 292 × 194 after truncation.
			int width = (int)(size.x * 0.27083f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int)(width * 0.66666f));
			holder.thumbnail.setLayoutParams(params);

			// The listener is set on every bind, so a reused holder opens the comic it now shows,
			// not an earlier one.
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), referrer, AnalyticsLogger.createPageViewBundle("my_page", comic.getComicId()));
				}
			});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				holder.thumbnail.setClipToOutline(true);
			}

			DrawableTypeRequest requestBuilder = Glide.with(activity).load(url);
			requestBuilder.placeholder(R.drawable.no_image);
			requestBuilder.dontAnimate();
			requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			requestBuilder.into(holder.thumbnail);
	
			holder.title.setText(comic.getComicName());
			holder.author.setText(comic.getComicAuthor());
			holder.viewCount.setText(comic.getViewCount());
			holder.genre.setText(comic.getGenres());
	
			// Both branches are needed because the holder may be reused from an adult comic.
			if (comic.isAdultComic())
				holder.adultBadge.setVisibility(View.VISIBLE);
			else
				holder.adultBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Header and footer containers fill the parent. Their content is added later in
		// attachHeader or attachFooter.
		if (viewType == 0) {
			FrameLayout container = new FrameLayout(parent.getContext());
			container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return new HeaderViewHolder(container);
		} else if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
			return new ComicViewHolder(view);
		} else if (viewType == 2) {
			FrameLayout container = new FrameLayout(parent.getContext());
			container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return new ComicRecyclerAdapter.FooterViewHolder(container);
		}
		// Any view type other than 0, 1 or 2 yields null.
		return null;
	}

	public boolean isFooterPosition(int position) {
		if (footerCount == 0) {
			return false;
		}

		// Any position at or past the headers plus comics counts as a footer. With 2 headers and
		// 10 comics, that is position 12 and up.
		return (headerCount + comics.size()) <= position;
	}

	public boolean isHeaderPosition(int position) {
		if (headerCount == 0) {
			return false;
		}

		// Positions 0 through headerCount − 1 are headers. With headerCount 0 there are none.
		return (headerCount - 1) >= position;
	}

	/**
	 * Looks up every child view of a comic row once, when the holder is created.
	 */
	private static class ComicViewHolder extends RecyclerView.ViewHolder {

		public View root;
		public RelativeLayout layoutTop;
		public ImageView thumbnail;
		public TextView title;
		public TextView author;
		public TextView adultBadge;
		public TextView upBadge;
		public TextView viewCount;
		public TextView genre;

		public ComicViewHolder(View view) {
			super(view);
			root = view;

			layoutTop = (RelativeLayout)view.findViewById(IdResources.layout_top);
			thumbnail = (ImageView)view.findViewById(IdResources.thumbnail_top);
			title = (TextView)view.findViewById(IdResources.title_top);
			author = (TextView)view.findViewById(IdResources.author_top);
			adultBadge = (TextView)view.findViewById(IdResources.textview_adult_badge);
			upBadge = (TextView)view.findViewById(IdResources.textview_up_badge);
			viewCount = (TextView)view.findViewById(IdResources.textview_rank_view_count);
			genre = (TextView)view.findViewById(IdResources.textview_comic_genre);
		}
	}

	private static class FooterViewHolder extends RecyclerView.ViewHolder {
		FrameLayout container;

		public FooterViewHolder(View itemView) {
			super(itemView);
			// The cast requires the item view to be the FrameLayout made in onCreateViewHolder.
			container = (FrameLayout) itemView;
		}
	}

	private static class HeaderViewHolder extends RecyclerView.ViewHolder {
		FrameLayout container;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			// The cast requires the header item view to be a FrameLayout as well.
			container = (FrameLayout) itemView;
		}
	}
}
