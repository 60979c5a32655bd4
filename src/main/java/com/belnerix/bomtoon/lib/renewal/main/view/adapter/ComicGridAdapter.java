/*
 * Binds a list of comics into RecyclerView cells, each showing a circular thumbnail, a title and a
 * type badge. The constructor copies the given items into its own list, so later changes to the
 * caller's list are not shown. Each bind resizes the thumbnail from the screen width and resets
 * every badge, because cells are recycled. Clicks go from the view holder to an optional listener,
 * along with the adapter position.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;

import java.util.ArrayList;

public class ComicGridAdapter extends RecyclerView.Adapter<ComicGridAdapter.ComicGridViewHolder> {
	private ArrayList<ComicItemVO> comics = new ArrayList<ComicItemVO>();
	/**
	 * Layout inflated for every cell; it must contain the ids that ComicGridViewHolder looks up.
	 */
	private int layoutResId = 0;

	private Activity activity;
	private ComicGridItemClickListener itemClickListener;

	/**
	 * A null list leaves the adapter empty rather than failing.
	 */
	public ComicGridAdapter(Activity activity, ArrayList<ComicItemVO> comics, int layoutResId) {
		AppController.getInstance().getImageLoader();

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
	public void onBindViewHolder(final ComicGridViewHolder holder, int position) {
		ComicItemVO comicItemVO = comics.get(position);

		// Only the first cell gets a 10 dp left inset, 30 px at density 3. Every other cell has
		// its padding reset to zero so a recycled first cell does not keep the inset.
		if(position == 0) {
			int leftSpace = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
			holder.itemView.setPadding(leftSpace, 0, 0, 0);
		} else {
			holder.itemView.setPadding(0, 0, 0, 0);
		}


		String imgSrc = comicItemVO.getThumbnail();

		// 썸네일 비율 설정
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The thumbnail is a square whose side is 30.55% of the screen width, for example
		// (int)(1080*0.3055)=329 px.
		int cellThumbSize = (int)(width*0.3055f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellThumbSize, cellThumbSize);
		holder.thumbnail.setLayoutParams(layoutParams);

		com.bumptech.glide.BitmapTypeRequest<String> b = com.bumptech.glide.Glide
			.with(activity)
			.load(imgSrc)
			.asBitmap();
		b.centerCrop();
		// A custom target swaps the centre-cropped bitmap for a circular RoundedBitmapDrawable
		// instead of setting it directly.
		b.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.thumbnail) {
			@Override
			protected void setResource(Bitmap resource) {
				androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
				circularBitmapDrawable.setCircular(true);
				holder.thumbnail.setImageDrawable(circularBitmapDrawable);
			}
		});

		holder.titleView.setText(comicItemVO.getComicName());

		// All four badges start hidden, then at most one branch shows some again. Novel takes
		// priority over rest (freeBadge), and only a comic that is neither can show the short and
		// weekly badges together.
		holder.novelBadge.setVisibility(View.GONE);
		holder.shortBadge.setVisibility(View.GONE);
		holder.weekBadge.setVisibility(View.GONE);
		holder.freeBadge.setVisibility(View.GONE);

		if (comicItemVO.isNovelComic()) {
			holder.novelBadge.setVisibility(View.VISIBLE);
		} else if (comicItemVO.isRestComic()) {
			holder.freeBadge.setVisibility(View.VISIBLE);
		} else {
			holder.shortBadge.setVisibility(comicItemVO.isShorttoonComic() ? View.VISIBLE : View.GONE);
			holder.weekBadge.setVisibility(comicItemVO.isWeeklyComic() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public ComicGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			layoutResId, viewGroup, false);
		return new ComicGridViewHolder(view);
	}

	public void setOnItemClickListener(ComicGridItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Lookups run once per created view. Binding reuses these references for every position the
	 * holder later shows.
	 */
	public class ComicGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View itemView;

		public ImageView thumbnail;
		public TextView titleView;

		public TextView newBadge;
		public TextView adultBadge;

		public TextView shortBadge;
		public TextView novelBadge;
		public TextView weekBadge;
		public TextView freeBadge;

		public ComicGridViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);

			this.itemView = view;
			thumbnail = (ImageView) view.findViewById(IdResources.thumbnail);
			titleView = (TextView) view.findViewById(IdResources.title_top);

			newBadge = (TextView) view.findViewById(IdResources.textview_new_badge);
			adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);

			shortBadge = (TextView) view.findViewById(IdResources.textview_badge_short);
			novelBadge = (TextView) view.findViewById(IdResources.textview_badge_novel);
			weekBadge = (TextView) view.findViewById(IdResources.textview_week_badge);
			freeBadge = (TextView) view.findViewById(IdResources.textview_free_badge);
		}

		@Override
		public void onClick(View view) {
			if (itemClickListener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
				// removed or laid out, so listeners should check for it.
				itemClickListener.onItemClick(view, getAdapterPosition());
			}
		}
	}

	public interface ComicGridItemClickListener {
		void onItemClick(View v, int pos);
	}
}
