/*
 * Binds a list of comic items to rows of a list-style adapter. Each row shows a square thumbnail
 * loaded through Glide, the title and author, the wait-free period text, and the wait-free clock,
 * adult and up badges when they apply. getView inflates a row once, caches its child views in a
 * ComicViewHolder stored as the view's tag, and on reuse reads that holder back instead of looking
 * the views up again. Tapping a row opens that comic's episode list, passing a source label read
 * from resources and an analytics page-view bundle.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicItemAdapter extends ArrayAdapter<ComicItemVO> {

	/**
	 * The adapter's own copy of the items, filled in the constructor; getItem and getCount read
	 * this list, not the one passed to the superclass.
	 */
	private ArrayList<ComicItemVO> comics = new ArrayList<ComicItemVO>();
	private Activity activity;
	private int layoutResId = 0;
	/**
	 * Glide request manager bound to the activity, created once and reused for every thumbnail
	 * load.
	 */
	private com.bumptech.glide.RequestManager requestManager;
	/**
	 * Passed as the source argument when a tapped row opens the episode list; the constructor
	 * overwrites it with a string resource.
	 */
	private String source = "";
	private String logCategory = "default";

	public ComicItemAdapter(Activity activity, ArrayList<ComicItemVO> comics, int layoutResId) {
		super(activity, layoutResId, comics);
		this.activity = activity;
		this.layoutResId = layoutResId;
		this.requestManager = com.bumptech.glide.Glide.with(activity);
		this.comics.addAll(comics);
		source = activity.getResources().getString(R.string.renewal_wait_bom_webtoon);
	}

	@Override
	public ComicItemVO getItem(int position) {
		return comics.get(position);
	}

	@Override
	public int getCount() {
		return comics.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComicViewHolder comicViewHolder = null;

		// A null convertView means there is no recycled row, so the layout is inflated and the
		// holder is built once here; recycled rows take the else branch.
		if (convertView == null) {
			try {
				convertView = activity.getLayoutInflater().inflate(layoutResId, null, true);
			} catch (Exception e) {
				Log.d("SW", e.getLocalizedMessage());
				return null;
			}

			comicViewHolder = new ComicViewHolder();
			comicViewHolder.thumbnail = (ImageView) convertView.findViewById(IdResources.thumbnail_top);
			// Square thumbnail sized from the screen width
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// Width is 45% of the display width in pixels, and height equals width; a
			// 1080-pixel-wide display gives 486 by 486.
			int thumbnailWidth_h = (int)(0.45f * size.x);
			int thumbnailHeight_v = thumbnailWidth_h;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbnailWidth_h, thumbnailHeight_v);
			Resources resources = activity.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			comicViewHolder.thumbnail.setLayoutParams(params);
			comicViewHolder.title = (TextView) convertView.findViewById(IdResources.title_top);
			comicViewHolder.author = (TextView) convertView.findViewById(IdResources.tv_genre);
			comicViewHolder.waitTime = (TextView) convertView.findViewById(IdResources.tvWaitBomTime);
			comicViewHolder.freeCountBadge = (TextView) convertView.findViewById(IdResources.textview_free_count_badge);
			comicViewHolder.freeCountBadgeBack = (LinearLayout) convertView.findViewById(IdResources.layout_free_count_badge_back);
			comicViewHolder.adultBadge = (TextView) convertView.findViewById(IdResources.textview_adult_badge);
			comicViewHolder.upBadge = (TextView) convertView.findViewById(IdResources.textview_up_badge);
			comicViewHolder.recommendBadge = (TextView) convertView.findViewById(IdResources.textview_recommend);
			comicViewHolder.newBadge = (TextView) convertView.findViewById(IdResources.textview_new_badge);
			comicViewHolder.shortBadge = (TextView) convertView.findViewById(IdResources.textview_badge_short);
			comicViewHolder.novelBadge = (TextView) convertView.findViewById(IdResources.textview_badge_novel);
			comicViewHolder.weekBadge = (TextView) convertView.findViewById(IdResources.textview_week_badge);
			comicViewHolder.freeBadge = (TextView) convertView.findViewById(IdResources.textview_free_badge);
			comicViewHolder.freeClockLayout = (RelativeLayout) convertView.findViewById(IdResources.rl_image_free_clock);
			// Storing the holder as the tag lets later calls with this recycled view skip every
			// findViewById lookup.
			convertView.setTag(comicViewHolder);
			ComicItemVO comicItemVO = comics.get(position);

			String imgAddress;
			// Outline clipping exists only from API 21, so older devices draw the thumbnail
			// unclipped.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				comicViewHolder.thumbnail.setClipToOutline(true);
			imgAddress = comicItemVO.getThumbnail10();
			// Recording the URL on the holder lets the check below recognise that this row's load
			// was already requested.
			comicViewHolder.thumbnailUrl = imgAddress;
			com.bumptech.glide.DrawableTypeRequest<String> glideRequest = requestManager.load(imgAddress);
			// SOURCE makes Glide keep the downloaded original data in its disk cache.
			glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			glideRequest.placeholder(R.drawable.no_image);
			glideRequest.into(comicViewHolder.thumbnail);
		} else {
			comicViewHolder = (ComicViewHolder) convertView.getTag();
		}

		final ComicItemVO comicItemVO = comics.get(position);
		String imgAddress = comicItemVO.getThumbnail10();

		// Compares the two String references, so a new Glide load into the reused ImageView starts
		// whenever this item's URL is not the same object recorded on the holder.
		if (comicViewHolder != null && imgAddress != comicViewHolder.thumbnailUrl) {
			comicViewHolder.thumbnailUrl = imgAddress;
			com.bumptech.glide.DrawableTypeRequest<String> glideRequest = requestManager.load(imgAddress);
			glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			glideRequest.placeholder(R.drawable.no_image);
			glideRequest.into(comicViewHolder.thumbnail);
		}

		comicViewHolder.title.setText(comicItemVO.getComicName());
		comicViewHolder.author.setText(comicItemVO.getComicAuthor());
		// The wait-free period in hours is turned into text and placed into the wait_free_time
		// format string.
		comicViewHolder.waitTime.setText(String.format(activity.getResources().getString(R.string.wait_free_time), "" + comicItemVO.getWaitBomPeriodHour()));

		// Each visibility is set in both directions because a recycled row may still show the
		// state of the item it displayed before.
		if (comicItemVO.isWaitFreeComic()) {
			comicViewHolder.freeClockLayout.setVisibility(View.VISIBLE);
		} else {
			comicViewHolder.freeClockLayout.setVisibility(View.GONE);
		}

		if (comicItemVO.isAdultComic()) {
			comicViewHolder.adultBadge.setVisibility(View.VISIBLE);
		} else {
			comicViewHolder.adultBadge.setVisibility(View.GONE);
		}

		if (comicItemVO.isUpComic()) {
			comicViewHolder.upBadge.setVisibility(View.VISIBLE);
		} else {
			comicViewHolder.upBadge.setVisibility(View.GONE);
		}
		// A new listener replaces the one from any earlier binding, so a tap opens the comic now
		// bound to this row; comicItemVO is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RenewalEpisodeListActivity.startNewTask(activity, comicItemVO.getComicId(), source, AnalyticsLogger.createPageViewBundle(logCategory, comicItemVO.getComicId()));
			}
		});
		return convertView;
	}

	/**
	 * Child views of one row, plus the URL last requested for its thumbnail, which the reuse check
	 * in getView compares against.
	 */
	private class ComicViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView author;
		public TextView waitTime;
		public TextView freeCountBadge;
		public LinearLayout freeCountBadgeBack;
		public String thumbnailUrl;
		public TextView adultBadge;
		public TextView recommendBadge;
		public TextView upBadge;
		public RelativeLayout freeClockLayout;
		public TextView newBadge;
		public TextView shortBadge;
		public TextView novelBadge;
		public TextView weekBadge;
		public TextView freeBadge;
	}
}
