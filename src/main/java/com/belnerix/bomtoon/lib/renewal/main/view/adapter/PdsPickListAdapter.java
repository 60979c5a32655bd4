/*
 * Feeds a RecyclerView with a mixed list of pick entries. Entries flagged as titles become header
 * rows, and every other entry becomes a comic cell. getItemViewType maps each entry to type 0 or
 * 1, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder from the entry at the same position. Comic cells size their thumbnail from the screen
 * width, load it through Glide, toggle badges from the comic's flags and open the episode list
 * when tapped. The list given to the constructor is stored by reference, not copied.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.PdsPickListVO;
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonPdsPickListResponseVO;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PdsPickListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Shared with the caller; adapter positions index straight into it.
	 */
	private ArrayList<PdsPickListVO> pdsPickList;
	/**
	 * Holds the constructor's logCategory and is passed as the source argument when a cell opens
	 * the episode list.
	 */
	private String source;
	/**
	 * Typed as the concrete activity; used for the window manager when sizing thumbnails and as
	 * the Glide and launch context.
	 */
	private RenewalMainPdsPickListActivity activity;

	public PdsPickListAdapter(RenewalMainPdsPickListActivity activity, androidx.fragment.app.FragmentManager fragmentManager,
							  WebtoonPdsPickListResponseVO pdsPickListResponse, String logCategory, ArrayList<PdsPickListVO> pdsPickList, ArrayList<Integer> comicIdList) {
		this.activity = activity;
		this.source = logCategory;
		this.pdsPickList = pdsPickList;
		ArrayList<Integer> displayedIdsAtTop = new ArrayList<>();

	}

	@Override
	public int getItemCount() {
		return pdsPickList.size();
	}

	@Override
	public long getItemId(int position) {
		return pdsPickList.size();
	}

	/**
	 * The returned number is what onCreateViewHolder switches on, so changing these values
	 * requires changing that method as well.
	 */
	@Override
	public int getItemViewType(int i) {
        // 0: title row, 1: comic grid cell
        if(pdsPickList.get(i).isTitleType()){
            return 0;
        } else {
            return 1;
        }
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class picks the branch, and that class follows from the view type chosen
        // for this position.
        if (holder instanceof ListViewHolder) {
            if (pdsPickList != null) {
                ListViewHolder viewHolder = (ListViewHolder) holder;
                // A null entry returns early, so the row keeps whatever text an earlier binding
                // set.
                if (pdsPickList == null || pdsPickList.get(position) == null) return ;
                PdsPickListVO pdsPickItemVO = pdsPickList.get(position);

                viewHolder.title.setText(pdsPickItemVO.getTitle());
                viewHolder.badge.setText(pdsPickItemVO.getThemeBadge());
                viewHolder.description.setText(pdsPickItemVO.getDescription());
                // Only position 0 hides the gray line; every later title row shows it.
                if (position == 0 ) {
                    viewHolder.grayLine.setVisibility(View.GONE);
                } else {
                    viewHolder.grayLine.setVisibility(View.VISIBLE);
                }
            }
        }else {
            GridViewHolder viewHolder = (GridViewHolder) holder;
            // Thumbnail size is derived from the screen width
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // On a 1080-pixel-wide display, width is (int)(0.28055 * 1080) = 302 and height is
            // (int)(302 * 1.3069) = 394, both truncated toward zero.
            int thumbnailWidth = (int)(0.28055f * size.x);
            int thumbnailHeight = (int)(thumbnailWidth * 1.3069f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
            viewHolder.thumbnail.setLayoutParams(params);

            // Entries that are not title type supply the comic shown in this cell.
            final ComicItemVO comic = pdsPickList.get(position).getComicItemVO();
            String imgAddress = comic.getThumbnailPdsPick();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                viewHolder.thumbnail.setClipToOutline(true);
            // A request manager is fetched from Glide on each bind instead of being held in a
            // field.
            com.bumptech.glide.DrawableTypeRequest<String> glideRequest = com.bumptech.glide.Glide.with(activity)
                    .load(imgAddress);
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            glideRequest.placeholder(R.drawable.no_image);
            glideRequest.into(viewHolder.thumbnail);

            viewHolder.title.setText(comic.getComicName());
            viewHolder.author.setText(comic.getComicAuthor());

            if (comic.isUpComic()) {
                viewHolder.upBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upBadge.setVisibility(View.GONE);
            }

            if (comic.isWaitFreeComic()) {
                viewHolder.freeClockLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.freeClockLayout.setVisibility(View.GONE);
            }

            if (comic.isAdultComic()) {
                viewHolder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adultBadge.setVisibility(View.GONE);
            }

            if (comic.isNewComic()){
                viewHolder.newBadge.setVisibility(View.VISIBLE);
            } else{
                viewHolder.newBadge.setVisibility(View.GONE);
            }

            // The four type badges are all reset first so a recycled cell never keeps a badge from
            // its previous comic; the branches below then show them by priority.
            viewHolder.novelBadge.setVisibility(View.GONE);
            viewHolder.shortBadge.setVisibility(View.GONE);
            viewHolder.weekBadge.setVisibility(View.GONE);
            viewHolder.freeBadge.setVisibility(View.GONE);

            // Novel wins over the rest flag, which shows the free badge; only when neither holds
            // can the short and weekly badges appear, and those two can be visible together.
            if (comic.isNovelComic()) {
                viewHolder.novelBadge.setVisibility(View.VISIBLE);
            } else if (comic.isRestComic()) {
                viewHolder.freeBadge.setVisibility(View.VISIBLE);
            } else {
                if (comic.isShorttoonComic()) {
                    viewHolder.shortBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shortBadge.setVisibility(View.GONE);
                }

                if(comic.isWeeklyComic()){
                    viewHolder.weekBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.weekBadge.setVisibility(View.GONE);
                }
            }

            // Set on each bind so a tap uses the comic now bound; the analytics bundle always uses
            // the category "main", while source carries the constructor's logCategory.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), source, AnalyticsLogger.createPageViewBundle("main", comic.getComicId()));
                }
            });
        }
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder holder;
		View view = null;

		// View type 0 gets the title row layout, and any other value gets the grid cell layout.
		if( i == 0){
		    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_pds_picks_list_row, viewGroup, false);
		    holder = new ListViewHolder(view);
        }else {
		    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renewal_pds_pick_list_grid_row, viewGroup, false);
	        holder = new GridViewHolder(view);
        }

		return holder;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	/**
	 * Child views of one comic cell, looked up once when the holder is created and reused on every
	 * bind.
	 */
	private static class GridViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView thumbnail;
		public TextView title;
		public TextView author;
		public TextView upBadge;
		public TextView adultBadge;
		public TextView newBadge;
		public TextView shortBadge;
		public TextView novelBadge;
		public TextView weekBadge;
		public TextView freeBadge;
		public RelativeLayout freeClockLayout;

		public GridViewHolder(View v) {
			super(v);
			rootView = v;
			thumbnail = (ImageView) rootView.findViewById(IdResources.thumbnail_top);
			title = (TextView) rootView.findViewById(IdResources.title_top);
			author = (TextView) rootView.findViewById(IdResources.author_top);
			upBadge = (TextView) rootView.findViewById(IdResources.textview_up_badge);
			adultBadge = (TextView) rootView.findViewById(IdResources.textview_adult_badge);
			newBadge = (TextView) rootView.findViewById(IdResources.textview_week_comic_new);
			shortBadge = (TextView) rootView.findViewById(IdResources.textview_week_comic_short);
			novelBadge = (TextView) rootView.findViewById(IdResources.textview_week_comic_novel);
			weekBadge = (TextView) rootView.findViewById(IdResources.textview_week_comic_week);
			freeBadge = (TextView) rootView.findViewById(IdResources.textview_free_badge);
			freeClockLayout = (RelativeLayout) rootView.findViewById(IdResources.rl_image_free_clock);
		}

	}


    /**
     * Child views of a title row: the theme badge, title, description and the gray divider line
     * that is toggled by position.
     */
    private static class ListViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView badge;
        public TextView title;
	    public TextView description;
	    public LinearLayout grayLine;

	    public ListViewHolder(View v) {
		    super(v);
		    rootView = v;
		    badge = (TextView) rootView.findViewById(IdResources.tv_pds_pick_list_badge);
		    title = (TextView) rootView.findViewById(IdResources.tv_pds_pick_list_title);
		    description = (TextView) rootView.findViewById(IdResources.textview_desc);
		    grayLine = (LinearLayout) rootView.findViewById(IdResources.layout_gray_line);
	    }

    }

}
