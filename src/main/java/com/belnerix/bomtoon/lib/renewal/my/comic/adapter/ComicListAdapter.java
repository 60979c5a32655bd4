/*
 * Shows comics in a list whose rows are inflated from a given layout. Each row has a square
 * thumbnail, a title, an author, and "up" and adult badges. Rows are reused through a ViewHolder
 * stored in the view's tag. Tapping a row opens the comic's episode list.
 */
package com.belnerix.bomtoon.lib.renewal.my.comic.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ComicListAdapter extends ArrayAdapter<ComicItemVO> {

	private Activity activity;
	/**
	 * getItem and getCount read this private copy, not the list handed to the superclass. Changes
	 * the caller makes to its own list are not reflected here.
	 */
	private ArrayList<ComicItemVO> comics = new ArrayList<ComicItemVO>();
	private int itemLayout = 0;
	private String referrer;

	public ComicListAdapter(Activity activity, ArrayList<ComicItemVO> comics, int itemLayout, String referrer) {
		super(activity, itemLayout, comics);
		this.activity = activity;
		this.itemLayout = itemLayout;
		this.referrer = referrer;
		this.comics.addAll(comics);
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
		View view = convertView;
		ViewHolder holder;
		if (null == view) {
			try {
				// If inflating fails, the error is logged and null is returned in place of a row.
				view = activity.getLayoutInflater().inflate(this.itemLayout, null, true);
			} catch (Exception e) {
				Log.d("SW", e.getLocalizedMessage());
				return null;
			}

			holder = new ViewHolder();

			holder.thumbnail = (ImageView)view.findViewById(IdResources.thumbnail_top);
			
			// 이미지 가로 세로를 화면 가로 크기와 비율로 정한다.
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// The thumbnail side is 28.055% of the screen width. For example, 1080 px gives
			// 302.994, which is truncated to 302 × 302. It is set only when a row is first
			// created, so reused rows keep their size.
			int imgSize = (int)(size.x * 0.28055f);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
			holder.thumbnail.setLayoutParams(params);

			holder.title = (TextView)view.findViewById(IdResources.title_top);
			holder.author = (TextView)view.findViewById(IdResources.author_top);
			holder.upBadge = (TextView)view.findViewById(IdResources.textview_up_badge);
			holder.adultBadge = (TextView)view.findViewById(IdResources.textview_adult_badge);

			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}

		final ComicItemVO comic = comics.get(position);

		String url = comic.getThumbnail();

		// setClipToOutline exists only from API 21. On older versions the thumbnail is not clipped
		// to its outline.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			holder.thumbnail.setClipToOutline(true);
		}

		// The no_image drawable shows until the image loads. SOURCE caches the original downloaded
		// data on disk.
		DrawableTypeRequest requestBuilder = Glide.with(activity).load(url);
		requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
		requestBuilder.placeholder(R.drawable.no_image);
		requestBuilder.into(holder.thumbnail);

		holder.title.setText(comic.getComicName());
		holder.author.setText(comic.getComicAuthor());

		// Both branches set the visibility because a reused row may still show the badge state of
		// an earlier comic.
		if (comic.isUpComic())
			holder.upBadge.setVisibility(View.VISIBLE);
		else
			holder.upBadge.setVisibility(View.GONE);

		if (comic.isAdultComic())
			holder.adultBadge.setVisibility(View.VISIBLE);
		else
			holder.adultBadge.setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In the Google package, adult comics open the episode-list URL through
				// AppUtil.openUrl and return early. Every other case starts the in-app episode
				// list with the referrer and a "my_page" page-view bundle.
				if (Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType())) {
					if (comic.isAdultComic()) {
						AppUtil.openUrl(activity, Globals.getInstance().episodeList(comic.getComicId()));
						return;
					}
				}

				RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), referrer, AnalyticsLogger.createPageViewBundle("my_page", comic.getComicId()));
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView author;
		public TextView upBadge;
		public TextView adultBadge;
	}
}
