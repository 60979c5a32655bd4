/*
 * Drives a RecyclerView over a user's library comics. It copies the given items into its own list
 * and shows one row per item, or a single message row carrying headerTitle and headerSubtitle when
 * the list is empty. The library type chosen at construction decides whether comic rows use the
 * recent layout or the favorite layout, and only favorite rows carry a push-alarm button. Row taps
 * go to an OnItemClickListener when one is set, and otherwise to built-in handling that opens the
 * comic's episode list. A separate selection list is joined into an index string for bulk
 * requests, and the alarm button sends a push-setting request through EpisodeRequest.
 */
package com.belnerix.bomtoon.lib.renewal.library.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity. It is the Glide and Toast context, shows the login dialog, supplies resource
     * strings and launches the episode list.
     */
    private RenewalMyLibraryActivity activity;

    /**
     * The adapter's own copy of the rows. Adapter positions index it directly, so position n binds
     * items.get(n).
     */
    private ArrayList<ComicItemVO> items;
    /**
     * Comics picked for bulk actions, kept apart from items. It changes only through addSelected,
     * removeSelected and clearSelectedItems, and getSelectedItems turns it into the comma-joined
     * idx string.
     */
    private ArrayList<ComicItemVO> selectedItems;
    private OnItemClickListener listener;
    private String headerTitle;
    private String headerSubtitle;

    /**
     * View type codes matched in onCreateViewHolder. getItemViewType hands out typeMessage for the
     * empty placeholder and typeItem for comic rows.
     */
    private int typeHeader = 0;
    private int typeItem = 1;
    private int typeMessage = 2;

    /**
     * Last emptiness result, rewritten by isListEmpty on every getItemCount call.
     */
    private boolean empty = false;

    /**
     * RECENT selects the recent-row layout and holder. Any other value selects the favorite layout
     * with the alarm button.
     */
    private Globals.LIBRARY_TYPE libraryType;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Copies the contents of itemList, so additions or removals in the caller's list do not show
     * until setItems is called. A null itemList leaves the list empty, and the adapter then shows
     * the message row.
     */
    public LibraryListAdapter(RenewalMyLibraryActivity activity, ArrayList<ComicItemVO> itemList, Globals.LIBRARY_TYPE library_type) {
        AppController.getInstance().getImageLoader();
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        this.activity = activity;
        items = new ArrayList<>();
        this.libraryType = library_type;
        if (itemList != null) {
            items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    private boolean isListEmpty() {
        empty = items.size() == 0;
        return empty;
    }

    /**
     * ArrayList.remove drops the first entry equal to item by ComicItemVO.equals and does nothing
     * when none matches.
     */
    public void removeSelected(ComicItemVO item) {
        selectedItems.remove(item);
    }

    public void clearListener() {
        this.listener = null;
    }

    public void clearSelectedItems() {
        selectedItems.clear();
    }

    /**
     * Writes the push flag on the cached item so a later rebind shows the same alarm state. Only
     * the empty case is guarded, so position must be below items.size().
     */
    public void updatePushState(boolean state, int position) {
        if (items != null && items.size() > 0) {
            ComicItemVO selectedItem = items.get(position);
            selectedItem.setPushComic(state);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields one row at position 0, which becomes the message row. Every other
        // position is a comic row.
        if (items.size() == 0 && position == 0) {
            return typeMessage;
        } else {
            return typeItem;
        }
    }

    /**
     * Title text for the message row. notifyDataSetChanged rebinds so a visible message row picks
     * it up.
     */
    public void setHeaderTitle(String title) {
        this.headerTitle = title;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setHeaderSubtitle(String title) {
        this.headerSubtitle = title;
        notifyDataSetChanged();
    }

    /**
     * Reports one row when empty so the message row exists. For example, 0 items give 1 row and 3
     * items give 3 rows.
     */
    @Override
    public int getItemCount() {
        if (isListEmpty()) {
            return 1;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class, and a HeaderViewHolder has nothing to bind.
        if (holder instanceof HeaderViewHolder) {
        } else if (holder instanceof FavoriteViewHolder) {
            final ComicItemVO item = items.get(position);
            FavoriteViewHolder vHolder = (FavoriteViewHolder) holder;
            // Holders are recycled, so the background selection is reset on each bind.
            vHolder.itemBg.setSelected(false);
            // Glide request for the thumbnail. SOURCE keeps the original download in the disk
            // cache, and no_image shows while it loads.
            com.bumptech.glide.DrawableTypeRequest<String> gHolder = Glide.with(activity).load(item.getThumbnail());
            gHolder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            gHolder.placeholder(R.drawable.no_image);
            gHolder.into(vHolder.thumbnail);
            vHolder.titleView.setText(item.getComicName());
            vHolder.authorView.setText(item.getComicAuthor());
            // Favorite rows show the author and getUpdateString. Recent rows below reuse
            // authorView for the episode title and show getUpdateDate.
            vHolder.updateDateView.setText(item.getUpdateString());
            // Each badge is set both ways because a recycled holder may still show the previous
            // item's badge.
            if (item.isAdultComic()) {
                vHolder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                vHolder.adultBadge.setVisibility(View.GONE);
            }
            if (item.isNewComic()) {
                vHolder.newBadge.setVisibility(View.VISIBLE);
            } else {
                vHolder.newBadge.setVisibility(View.GONE);
            }
            if (item.isUpComic()) {
                vHolder.upBadge.setVisibility(View.VISIBLE);
            } else {
                vHolder.upBadge.setVisibility(View.GONE);
            }
            // The button's selected state mirrors the item's push flag, and the click handler
            // reads it back to choose "on" or "off".
            if (item.isPushComic()) {
                vHolder.alarmButton.setSelected(true);
            } else {
                vHolder.alarmButton.setSelected(false);
            }
            // The lambda keeps the position from this bind, which toggleAlarm later passes to
            // updatePushState.
            vHolder.alarmButton.setOnClickListener(v -> {
                // Logged-out users only get the login dialog. Both callbacks are empty, so no
                // toggle happens after logging in and the button must be tapped again.
                if (!AppController.getUserData().isLogin()) {
                    activity.showLoginDialog(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String member_info) {

                        }

                        @Override
                        public void onFailure(String result_code) {

                        }
                    });
                } else {
                    // An unselected button means the alarm is off, so this asks for "on" with a
                    // shake. The item's flag changes at once, while the button's selected state
                    // changes only when the server reply reports success.
                    if (!v.isSelected()) {
                        vHolder.alarmButton.startAnimation(AppUtil.createShakeAnimation(vHolder.alarmButton, 21));
                        toggleAlarm(vHolder.alarmButton, "on", item, position);
                        item.setPushComic(true);
                    } else {
                        toggleAlarm(vHolder.alarmButton, "off", item, position);
                        item.setPushComic(false);
                    }
                }
            });
        } else if (holder instanceof RecentViewHolder) {
            final ComicItemVO item = items.get(position);
            RecentViewHolder vHolder = (RecentViewHolder) holder;
            vHolder.itemBg.setSelected(false);
            com.bumptech.glide.DrawableTypeRequest<String> gHolder = Glide.with(activity).load(item.getThumbnail());
            gHolder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            gHolder.placeholder(R.drawable.no_image);
            gHolder.into(vHolder.thumbnail);
            vHolder.titleView.setText(item.getComicName());
            vHolder.authorView.setText(item.getEpisodeTitle());
            vHolder.updateDateView.setText(item.getUpdateDate());
            if (item.isAdultComic()) {
                vHolder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                vHolder.adultBadge.setVisibility(View.GONE);
            }
            if (item.isNewComic()) {
                vHolder.newBadge.setVisibility(View.VISIBLE);
            } else {
                vHolder.newBadge.setVisibility(View.GONE);
            }
            if (item.isUpComic()) {
                vHolder.upBadge.setVisibility(View.VISIBLE);
            } else {
                vHolder.upBadge.setVisibility(View.GONE);
            }
        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder vHolder = (MessageViewHolder) holder;
            // TextView.setText(null) leaves the view empty when no title or subtitle was set.
            vHolder.titleView.setText(headerTitle);
            vHolder.subtitleView.setText(headerSubtitle);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is picked by view type, and for comic rows also by libraryType. An unknown
        // view type throws a RuntimeException naming it.
        if (viewType == typeHeader) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_library_list_renewal, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == typeItem) {
            if (Globals.LIBRARY_TYPE.RECENT == libraryType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_library_recent_comics, parent, false);
                return new RecentViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_library_favorite_comics, parent, false);
                return new FavoriteViewHolder(view);
            }
        } else if (viewType == typeMessage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_one_message, parent, false);
            return new MessageViewHolder(view);
        }
        throw new RuntimeException("No match for " + viewType + ".");
    }

    /**
     * Clears the current rows first. A non-null list then replaces them with a fresh copy and
     * triggers a full rebind, while a null list leaves the rows cleared with no notify call.
     */
    public void setItems(ArrayList<ComicItemVO> list) {
        items.clear();
        if (list != null) {
            items = new ArrayList<>();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds without a duplicate check, so adding the same comic twice puts its idx twice in
     * getSelectedItems.
     */
    public void addSelected(ComicItemVO item) {
        this.selectedItems.add(item);
    }

    /**
     * Joins the idx of each selected comic in selection order. For example, idx 12 then 40 gives
     * "12,40", and no selection gives an empty string.
     */
    public String getSelectedItems() {
        ArrayList<Object> result = new ArrayList<>();
        for (ComicItemVO item : selectedItems) {
            result.add(item.getIdx());
        }
        return TextUtils.join(",", result);
    }

    /**
     * Sends the push-setting request for the item's comic id with mode "on" or "off". Nothing is
     * sent when the item or its comic id is null.
     */
    private void toggleAlarm(ImageView alarmBtn, String mode, ComicItemVO item, int position) {
        if (item != null && item.getComicId() != null) {
            EpisodeRequest request = new EpisodeRequest();
            request.requestPushSetting(new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int result_code, JSONObject result) {
                    if (result == null) {
                        Toast.makeText(activity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            String jsonString = result.toString();

                            // status is compared with the string "200", and other statuses show
                            // nothing. A missing status key throws JSONException, which is only
                            // logged.
                            if (result.get("status").equals("200")) {
                                Map<String, String> resultMap = JsonMapper.parseStringMap(jsonString);
                                // A missing or null "result" entry gets the retry toast.
                                if (resultMap != null && resultMap.get("result") != null) {
                                    // Boolean.valueOf is true only for "true" in any letter case,
                                    // so any other text counts as failure and shows nothing.
                                    boolean isOK = Boolean.valueOf(resultMap.containsKey("result") ? resultMap.get("result") : "false");
                                    if (isOK) {
                                        // On success the button flips from its current state and
                                        // the new state is stored at position. For example, an
                                        // unselected button with mode "on" becomes selected,
                                        // stores true and shows update_comic_on.
                                        alarmBtn.setSelected(!alarmBtn.isSelected());
                                        updatePushState(alarmBtn.isSelected(), position);
                                        String toast_message = (alarmBtn.isSelected()) ? activity.getResources().getString(R.string.update_comic_on) : activity.getResources().getString(R.string.update_comic_off);
                                        Toast.makeText(activity, toast_message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                        }
                    }
                }
            }, item.getComicId(), mode);
        }
    }

    /**
     * onClick forwards to the listener with the current adapter position when one is set.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Favorite row. The whole row view is its own click target, and the alarm button gets a
     * separate handler at bind time.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout itemBg;
        public ImageView thumbnail;
        public TextView titleView, authorView, updateDateView;
        public TextView upBadge, adultBadge, newBadge;
        public ImageView alarmButton;

        public FavoriteViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            // Views are looked up once per holder by IdResources ids, and the casts assume these
            // view classes in the layout.
            itemBg = (LinearLayout) view.findViewById(IdResources.list_item_bg);
            thumbnail = (ImageView) view.findViewById(IdResources.thumbnail);
            titleView = (TextView) view.findViewById(IdResources.title);
            authorView = (TextView) view.findViewById(IdResources.author);
            updateDateView = (TextView) view.findViewById(IdResources.update_date);
            alarmButton = (ImageView) view.findViewById(IdResources.btn_alarm);
            upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            newBadge = (TextView) view.findViewById(IdResources.textview_new_badge);
        }

        @Override
        public void onClick(View v) {
            // A set listener takes over the click entirely, so the default handling below runs
            // only without one.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            } else {
                //process default click
                if (v.getId() == IdResources.list_item_bg) {
                    // In Google package builds, adult comics open as a web episode list. Every
                    // other case starts RenewalEpisodeListActivity with the comic id, a fixed
                    // label and a "my_lib_recent" page-view bundle.
                    if (Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType()) && items.get(getAdapterPosition()).isAdultComic()) {
                        AppUtil.openUrl(activity, Globals.getInstance().episodeList(items.get(getAdapterPosition()).getComicId()));
                    } else {
                        RenewalEpisodeListActivity.startNewTask(activity, items.get(getAdapterPosition()).getComicId(), "내 서재", AnalyticsLogger.createPageViewBundle("my_lib_recent", items.get(getAdapterPosition()).getComicId()));
                    }
                }
            }
        }
    }

    /**
     * Recent row with the same fields and click handling as FavoriteViewHolder, minus the alarm
     * button.
     */
    public class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout itemBg;
        public ImageView thumbnail;
        public TextView titleView, authorView, updateDateView;
        public TextView upBadge, adultBadge, newBadge;

        public RecentViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            itemBg = (LinearLayout) view.findViewById(IdResources.list_item_bg);
            thumbnail = (ImageView) view.findViewById(IdResources.thumbnail);
            titleView = (TextView) view.findViewById(IdResources.title);
            authorView = (TextView) view.findViewById(IdResources.author);
            updateDateView = (TextView) view.findViewById(IdResources.update_date);
            upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            newBadge = (TextView) view.findViewById(IdResources.textview_new_badge);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            } else {
                //process default click
                if (v.getId() == IdResources.list_item_bg) {
                    if (Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType()) && items.get(getAdapterPosition()).isAdultComic()) {
                        AppUtil.openUrl(activity, Globals.getInstance().episodeList(items.get(getAdapterPosition()).getComicId()));
                    } else {
                        RenewalEpisodeListActivity.startNewTask(activity, items.get(getAdapterPosition()).getComicId(), "내 서재", AnalyticsLogger.createPageViewBundle("my_lib_recent", items.get(getAdapterPosition()).getComicId()));
                    }
                }
            }
        }
    }

    /**
     * Placeholder row for an empty list that shows headerTitle and headerSubtitle.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(IdResources.textview_message);
            subtitleView = (TextView) itemView.findViewById(IdResources.textview_sub_message);
        }
    }
}
