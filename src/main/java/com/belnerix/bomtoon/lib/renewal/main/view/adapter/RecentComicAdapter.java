/*
 * Shows the user's recently viewed comics as list rows, optionally preceded by a single
 * placeholder row, and lets each row toggle update notifications for its comic. headerOffset, set
 * through setHeaderVisible, is the state shared by getItemCount, getItemViewType and the
 * position-to-index mapping in onBindViewHolder. When it is 1, position 0 is the empty layout and
 * every comic moves down one slot. Binding fills a RecentComicViewHolder much as the list adapter
 * does and wires two listeners: one opens the episode list, and the other calls
 * requestPushSetting, whose server callback updates the comic's push flag and shows a toast.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.main.RenewalBottomRecentActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ComicItemVO> comics;
    private RenewalBottomRecentActivity activity;
    /**
     * Holds only 0 or 1, set by setHeaderVisible; it is the number of placeholder rows placed
     * before the comics.
     */
    private int headerOffset = 0;

    public RecentComicAdapter(RenewalBottomRecentActivity activity, androidx.fragment.app.FragmentManager fm, ArrayList<ComicItemVO> comics) {
        this.activity = activity;
        this.comics = comics;
    }

    @Override
    public int getItemCount() {
        // Adds one row when the placeholder is on. For example, 5 comics with headerOffset 1 give
        // 6 rows, and an empty list with headerOffset 1 still gives 1 row.
        return comics.size() + headerOffset;
    }

    @Override
    public long getItemId(int position) {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 makes onCreateViewHolder build an EmptyViewHolder; every comic row is type 1.
        if(headerOffset == 1 && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // The placeholder row's holder is an EmptyViewHolder, so it skips this block and gets no
        // binding.
        if (vh instanceof RecentComicAdapter.RecentComicViewHolder) {
            final RecentComicViewHolder viewHolder = (RecentComicViewHolder) vh;

            if (comics != null && comics.size() > 0) {
                // Shifts the adapter position back past the placeholder. With headerOffset 1,
                // position 1 reads comics[0] and position 3 reads comics[2]; with 0 the two match.
                final ComicItemVO comic = comics.get(position - headerOffset);
                viewHolder.layoutTop.setVisibility(View.VISIBLE);

                String photo = comic.getThumbnail();

                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Uses the same square sizing as the list adapter, about 21% of the display width
                // in pixels, recomputed on each bind.
                int thumbnailWidth = (int) (size.x * 0.210388f);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
                viewHolder.thumbnail.setLayoutParams(lp);

                // The placeholder shows while loading, with no fade animation, and the original
                // download is cached on disk.
                com.bumptech.glide.DrawableTypeRequest<String> load = Glide.with(activity)
                        .load(photo);
                load.placeholder(R.drawable.no_image);
                load.dontAnimate();
                load.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                load.into(viewHolder.thumbnail);

                viewHolder.titleText.setText(comic.getComicName());
                viewHolder.authorText.setText(comic.getComicAuthor());
                viewHolder.viewCountText.setText(comic.getViewCount());
                viewHolder.genreText.setText(comic.getGenres());

                // Each flag gets an explicit VISIBLE or GONE so a reused row doesn't keep the
                // prior comic's badges. Here the new and recommend badges are shown independently
                // of each other.
                viewHolder.upBadge.setVisibility((comic.isUpComic()) ? View.VISIBLE : View.GONE);
                viewHolder.adultBadge.setVisibility((comic.isAdultComic()) ? View.VISIBLE : View.GONE);
                viewHolder.recommendBadge.setVisibility((comic.isRecommendComic()) ? View.VISIBLE : View.GONE);
                viewHolder.newBadge.setVisibility((comic.isNewComic()) ? View.VISIBLE : View.GONE);

                // The category badges are cleared, then novel takes precedence over rest, and only
                // when neither applies can short and weekly both show.
                viewHolder.novelBadge.setVisibility(View.GONE);
                viewHolder.shortBadge.setVisibility(View.GONE);
                viewHolder.weekBadge.setVisibility(View.GONE);
                viewHolder.restBadge.setVisibility(View.GONE);

                if(comic.isNovelComic()){
                    viewHolder.novelBadge.setVisibility(View.VISIBLE);
                } else if (comic.isRestComic()) {
                    viewHolder.restBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shortBadge.setVisibility((comic.isShorttoonComic()) ? View.VISIBLE : View.GONE);
                    viewHolder.weekBadge.setVisibility((comic.isWeeklyComic()) ? View.VISIBLE : View.GONE);
                }

                // Opens the episode list under a fixed section label and the my_lib_recent
                // analytics page name.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        RenewalEpisodeListActivity.startNewTask(activity, comic.getComicId(), "최근 본 작품", AnalyticsLogger.createPageViewBundle("my_lib_recent",comic.getComicId()));
                    }
                });

                // The bell image follows the comic's current push flag each time the row is bound.
                if (comic.isPushComic()) {
                    viewHolder.alarmButton.setImageResource(R.drawable.alarm_on_btn);
                } else {
                    viewHolder.alarmButton.setImageResource(R.drawable.alarm_btn);
                }
                viewHolder.alarmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // The flag is read at tap time. The icon flips at once, but the comic's
                        // push flag changes only inside requestPushSetting, once the server's
                        // reply confirms.
                        if (comic.isPushComic()) {
                            viewHolder.alarmButton.setImageResource(R.drawable.alarm_btn);
                            requestPushSetting(comic,"off",false);

                        } else {
                            viewHolder.alarmButton.setImageResource(R.drawable.alarm_on_btn);
                            // Only turning notifications on plays the shake animation before the
                            // request is sent with pushMode true.
                            viewHolder.alarmButton.startAnimation(AppUtil.createShakeAnimation(viewHolder.alarmButton,21));
                            requestPushSetting(comic,"on",true);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // view type 0 is the empty placeholder row
        if(viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_no_rerecent_layout, parent, false);
            return new EmptyViewHolder(itemView);
        }
        // Any view type other than 0 gets a comic row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_bottom_recent_row, parent, false);
        return new RecentComicViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Looks up the row's child views once per inflated row, including the bell button used for
     * push toggling.
     */
    private static class RecentComicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public RecentComicViewHolder(View view) {
            super(view);
            rootView = view;
            layoutTop = (RelativeLayout) view.findViewById(IdResources.layout_top);
            thumbnail = (ImageView) view.findViewById(IdResources.thumbnail_top);
            alarmButton = (ImageView) view.findViewById(IdResources.iv_button_bell_like);
            titleText = (TextView) view.findViewById(IdResources.title_top);
            authorText = (TextView) view.findViewById(IdResources.author_top);
            viewCountText = (TextView) view.findViewById(IdResources.textview_rank_view_count);
            genreText = (TextView) view.findViewById(IdResources.textview_comic_genre);
            upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            recommendBadge = (TextView) view.findViewById(IdResources.textview_recommend);
            newBadge = (TextView) view.findViewById(IdResources.textview_week_comic_new);

            shortBadge = (TextView) view.findViewById(IdResources.textview_week_comic_short);
            novelBadge = (TextView) view.findViewById(IdResources.textview_week_comic_novel);
            weekBadge = (TextView) view.findViewById(IdResources.textview_week_comic_week);
            restBadge = (TextView) view.findViewById(IdResources.textview_week_comic_rest);
        }

        public RelativeLayout layoutTop;
        public ImageView thumbnail;
        public ImageView alarmButton;
        public TextView titleText;
        public TextView authorText;
        public TextView viewCountText;
        public TextView genreText;
        public TextView upBadge;
        public TextView adultBadge;
        public TextView recommendBadge;
        public TextView newBadge;
        public TextView shortBadge;
        public TextView novelBadge;
        public TextView weekBadge;
        public TextView restBadge;
    }


    /**
     * Holds the placeholder layout. It carries no data, and onBindViewHolder leaves it untouched.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Sends act (on or off) for the comic's id. When the reply arrives, pushMode is applied to the
     * comic only if the response is non-null, its status equals the string 200 and its result
     * field parses as true. Otherwise the comic's flag is left as it was and no toast appears.
     */
    private void requestPushSetting(final ComicItemVO comic, String act, final boolean pushMode){
        EpisodeRequest request = new EpisodeRequest();
        request.requestPushSetting(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObject) {
                if(jsonObject == null){
                    return;
                }

                try {
                    String jsonString = jsonObject.toString();
                    // get throws JSONException when status is absent; the catch below only logs
                    // it.
                    Object status = jsonObject.get("status");
                    if(status.equals("200")){
                        Map<?, ?> resultMap = JsonMapper.parseStringMap(jsonString);
                        String result = (String) resultMap.get("result");

                        // Boolean.valueOf gives true only for the text true in any letter case;
                        // null or any other string gives false.
                        boolean boolResult = Boolean.valueOf(result);

                        if(boolResult){
                            // Updating the model here lets the next bind and the next tap see the
                            // confirmed state.
                            comic.setPushComic(pushMode);
                            String msg;
                            if(pushMode){
                                // The toast text comes from string resources chosen by the
                                // requested mode.
                                msg = activity.getResources().getString(R.string.update_comic_on);
                            } else {
                                msg = activity.getResources().getString(R.string.update_comic_off);
                            }
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                }catch(JSONException e){
                    Log.d("JSONException :: ", e.getMessage());
                }
            }
        }, comic.getComicId(), act);
    }


    // when false, an empty placeholder row takes position 0
    public void setHeaderVisible(boolean flag) {
        // Changing headerOffset alters getItemCount and every position mapping. No notify call is
        // made here, so the RecyclerView picks up the change only after the caller notifies the
        // adapter.
        if(flag) {
            headerOffset = 0;
        } else {
            headerOffset = 1;
        }
    }

}
