/*
 * Shows one-coin comic cards in a RecyclerView and ends the list with a company footer. The
 * constructor copies the response's comic items into the adapter's own list, and updateComics
 * later replaces or extends that list. getItemCount, getItemViewType and onBindViewHolder all read
 * that list. onCreateViewHolder inflates a footer or a comic row by view type. onBindViewHolder
 * pads each row by position parity, sizes and loads its thumbnail, sets text and badges, and opens
 * the comic's episode list on a tap.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.novel.data.NovelOneCoinResponseVO;
import com.belnerix.bomtoon.lib.novelfragment.WeeklyNovelFragment;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonShortStoryModel;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Grid of one-coin comics followed by exactly one company footer row, placed at the index equal to
 * the adapter's comic-list size.
 */
public class OneCoinComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * The adapter's own copy of the comics; its size is both the number of comic rows and the
     * position of the footer.
     */
    private ArrayList<ComicItemVO> comics = new ArrayList<>();

    private Activity activity;
    /**
     * Added to the comic count in getItemCount, so with three comics getItemCount returns 4 and
     * position 3 holds the footer.
     */
    private int footerCount = 1;
    /**
     * Kept for getItemId, which counts the response's item list instead of comics.
     */
    private NovelOneCoinResponseVO response;

    /**
     * Keeps the activity for resources, the window's display and Glide. getOneCoinData is
     * dereferenced without a check, so the response and its one-coin data must be non-null. A null
     * item list only leaves comics empty, giving a single footer row.
     */
    public OneCoinComicAdapter(RenewMainActivity renewMainActivity, WeeklyNovelFragment
            weeklyNovelFragment, FragmentManager childFragmentManager, NovelOneCoinResponseVO response)
    {
        ArrayList<ComicItemVO> shortStoriesOne = new ArrayList<>();

        AppController.getInstance().getImageLoader();
        WebtoonShortStoryModel.EnumWebtoonShortStorySort popular = WebtoonShortStoryModel
                .EnumWebtoonShortStorySort.Popular;
        int sort = popular.getType();
        this.activity = renewMainActivity;
        this.response = response;

        if (response.getOneCoinData().getOnecoinComicItem() != null)
        {

            comics.addAll(response.getOneCoinData().getOnecoinComicItem());

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount()
    {
        return comics.size() + footerCount;
    }

    @Override
    public long getItemId(int position)
    {
        // Ignores position: every row gets the response's item count plus footerCount, e.g. 6 for
        // five items.
        return response.getOneCoinData().getOnecoinComicItem().size() + footerCount;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With three comics, positions 0 to 2 are TYPE_NORMAL and position 3 is TYPE_FOOTER; with
        // none, position 0 is the footer.
        if (comics.size() == position)
        {
            return TYPE_FOOTER;
        } else
        {
            return TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Footer rows need no binding because FooterViewHolder fills in the footer view when it is
        // created.
        if (!(holder instanceof FooterViewHolder))
        {

            final OneCoinComicAdapter.ComicViewHolder comicViewHolder =
                    (OneCoinComicAdapter.ComicViewHolder) holder;

            // Even positions get left padding and odd positions right padding, so positions 0 and
            // 2 pad left while 1 and 3 pad right.
            int index = position % 2;

            if (index == 0)
            {

                // applyDimension turns 10dp into pixels by screen density, e.g. 30 at density 3.0,
                // truncated by the int cast.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity
                        .getResources().getDisplayMetrics());
                comicViewHolder.rootView.setPadding(px, 0, 0, 0);

            } else
            {
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity
                        .getResources().getDisplayMetrics());
                comicViewHolder.rootView.setPadding(0, 0, px, 0);
            }


            ArrayList<ComicItemVO> oneDayComicArrayList = comics;

            // Returns after padding is set but before any content is bound.
            if (oneDayComicArrayList == null || oneDayComicArrayList.size() == 0)
            {
                return;
            }

            // The item is read from comics, the same list that getItemCount counts, so position
            // indexes that list.
            final ComicItemVO comic = oneDayComicArrayList.get(position);

            final String imageUrl = comic.getThumbnail10();


            // The thumbnail is made square at 45% of the display width, e.g. 486 by 486 pixels on
            // a 1080-pixel-wide display, with any fraction truncated.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = (int) (size.x * 0.45f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            comicViewHolder.thumbnail.setLayoutParams(params);

            // setClipToOutline exists only from API 21, so older devices skip clipping the image
            // to the view's outline.
            if (Build.VERSION.SDK_INT >= 21)
            {
                comicViewHolder.thumbnail.setClipToOutline(true);

            }

            // Glide shows the no_image drawable until the URL loads, skips the fade-in, and caches
            // the downloaded source data on disk rather than the resized result.
            DrawableTypeRequest<String> requestBuilder = Glide.with(activity)
                    .load(imageUrl);

            requestBuilder.placeholder(R.drawable.no_image);
            requestBuilder.dontAnimate();
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);

            requestBuilder.into(comicViewHolder.thumbnail);

            comicViewHolder.title.setText(comic.getComicName());
            comicViewHolder.viewCount.setText(comic.getViewCount());
            // The genre view is filled with the author name.
            comicViewHolder.genre.setText(comic.getComicAuthor());

            // The free-count badge and its background are hidden for every row of this adapter.
            comicViewHolder.freeCountBadge.setVisibility(View.GONE);
            comicViewHolder.freeCountBadgeBack.setVisibility(View.GONE);

            // Each badge is set visible or gone on every bind because recycled holders keep the
            // previous comic's visibility.
            if (comic.isAdultComic())
            {
                comicViewHolder.adultBadge.setVisibility(View.VISIBLE);
            } else
            {
                comicViewHolder.adultBadge.setVisibility(View.GONE);
            }

            //대기무료배지
            if (comic.isWaitFreeComic())
            {
                comicViewHolder.freeClockLayout.setVisibility(View.VISIBLE);
            } else
            {
                comicViewHolder.freeClockLayout.setVisibility(View.GONE);
            }

            //추천배지
            if (comic.isRecommendComic() && !comic.isWaitFreeComic())
            {
                comicViewHolder.recommendBadge.setVisibility(View.VISIBLE);
            } else
            {
                comicViewHolder.recommendBadge.setVisibility(View.GONE);
            }


            if (comic.isUpComic())
            {
                comicViewHolder.upBadge.setVisibility(View.VISIBLE);
            } else
            {
                comicViewHolder.upBadge.setVisibility(View.GONE);
            }

            if (comic.isNewComic())
            {
                comicViewHolder.newBadge.setVisibility(View.VISIBLE);
            } else
            {
                comicViewHolder.newBadge.setVisibility(View.GONE);
            }

            // All three are reset first so that at most one is turned on below. Novel takes
            // priority over rest (the free badge), and rest takes priority over weekly, so a comic
            // that is both rest and weekly shows only the free badge.
            comicViewHolder.novelBadge.setVisibility(View.GONE);
            comicViewHolder.weekBadge.setVisibility(View.GONE);
            comicViewHolder.freeBadge.setVisibility(View.GONE);

            //소설
            if (comic.isNovelComic())
            {
                comicViewHolder.novelBadge.setVisibility(View.VISIBLE);
            } else
            {
                if (comic.isRestComic())
                {
                    //무료
                    comicViewHolder.freeBadge.setVisibility(View.VISIBLE);
                } else if (comic.isWeeklyComic())
                {
                    comicViewHolder.weekBadge.setVisibility(View.VISIBLE);
                } else
                {
                    comicViewHolder.weekBadge.setVisibility(View.GONE);
                }

            }


            // Each bind replaces the listener and captures this row's comic. A tap builds an
            // analytics bundle tagged novel_onecoin with the comic id and passes it, with the
            // tab_onecoin string, to startNewTask.
            comicViewHolder.rootView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle bundle = AnalyticsLogger.createPageViewBundle("novel_onecoin",
                                comic.getComicId());
                        RenewalEpisodeListActivity.startNewTask(activity,
                                comic.getComicId(), activity.getResources().getString(R.string.tab_onecoin), bundle);
                    }
                }

            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType)
    {
        // Views are inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        if (viewType == TYPE_FOOTER)
        {

            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .renewal_company_footer_layout, parent, false);
            return new FooterViewHolder(footer);

        } else
        {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .renewal_webtoon_rent_grid_row,
                    parent, false);

            return new ComicViewHolder(v);

        }


    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);
    }

    /**
     * The two codes only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder compares against them.
     */
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_NORMAL = 2;

    private static class FooterViewHolder extends RecyclerView.ViewHolder
    {

        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        /**
         * Builds a MainCompanyFooterView in code and makes it the only child of footer_parent,
         * removing whatever the layout placed there, once per holder.
         */
        public FooterViewHolder(View footer)
        {
            super(footer);
            footerView = new MainCompanyFooterView(footer.getContext(), null);
            footerParent = (LinearLayout) footer.findViewById(com.belnerix.bomtoon.lib.IdResources
                    .footer_parent);

            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    private static class ComicViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title;
        public TextView viewCount;
        public ImageView thumbnail;
        public TextView genre;
        public TextView novelBadge;
        public TextView recommendBadge;
        public TextView weekBadge;
        public TextView newBadge;
        public TextView freeBadge;
        public TextView freeCountBadge;
        public LinearLayout freeCountBadgeBack;
        public TextView adultBadge;
        public TextView upBadge;
        public TextView shortBadge;
        public View rootView;
        public RelativeLayout freeClockLayout;

        public ComicViewHolder(View itemView)
        {
            // Every row view is looked up once here so binding does no findViewById calls. The
            // casts must match the view types in renewal_webtoon_rent_grid_row, or a
            // ClassCastException is thrown.
            super(itemView);
            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(IdResources.thumbnail_top);
            title = (TextView) itemView.findViewById(IdResources.title_top);
            viewCount = (TextView) itemView.findViewById(IdResources.textview_rent_view_count);
            genre = (TextView) itemView.findViewById(IdResources.tv_genre);
            freeCountBadge = (TextView) itemView.findViewById(IdResources.textview_free_count_badge);
            freeCountBadgeBack = (LinearLayout) itemView.findViewById(IdResources.layout_free_count_badge_back);
            adultBadge = (TextView) itemView.findViewById(IdResources.textview_adult_badge);
            upBadge = (TextView) itemView.findViewById(IdResources.textview_up_badge);
            recommendBadge = (TextView) itemView.findViewById(IdResources.textview_recommend);
            newBadge = (TextView) itemView.findViewById(IdResources.textview_new_badge);
            shortBadge = (TextView) itemView.findViewById(IdResources.textview_badge_short);
            novelBadge = (TextView) itemView.findViewById(IdResources.textview_badge_novel);
            weekBadge = (TextView) itemView.findViewById(IdResources.textview_week_badge);
            freeBadge = (TextView) itemView.findViewById(IdResources.textview_free_badge);
            freeClockLayout = (RelativeLayout) itemView.findViewById(IdResources
                    .rl_image_free_clock);

        }


    }


    /**
     * A null argument changes nothing and triggers no refresh. Passing replace as true clears the
     * list first; false appends and keeps duplicates. getItemCount, view types and bound items
     * all read this list.
     */
    public void updateComics(ArrayList<ComicItemVO> comics, boolean replace)
    {

        if (comics != null)
        {

            if (replace)
            {
                // Clearing then adding copies the caller's items, so later changes to the caller's
                // list do not alter the adapter.
                this.comics.clear();
                this.comics.addAll(comics);
            } else
            {
                this.comics.addAll(comics);
            }
            // One full refresh follows either branch, since any row after the change and the
            // footer's position may move.
            notifyDataSetChanged();
        }

    }


    public void setOnComicSelectListener(OnComicSelectListener listener)
    {
    }

    /**
     * An interface for comic selection events.
     */
    public interface OnComicSelectListener
    {

    }


    /**
     * Counts comics, the same list that getItemCount counts.
     */
    public int getOneCoinComicCount()
    {

        // Excludes the footer, so it equals getItemCount minus footerCount, e.g. 3 when
        // getItemCount is 4.
        return comics.size();

    }


}
