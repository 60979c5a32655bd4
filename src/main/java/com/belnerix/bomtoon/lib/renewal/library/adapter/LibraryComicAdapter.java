/*
 * Shows a library list of comics in a RecyclerView. Each comic gets one row with its thumbnail,
 * title, author, ownership percentage and progress, update text and badges. When the list is
 * empty, a single message row shows the header title and subtitle instead. getItemCount and
 * getItemViewType must agree on that case: an empty comics list gives a count of 1 and the message
 * view type at position 0. Row taps go to a listener set through setOnItemClickListener; with no
 * listener, a comic row opens that comic's episode list. A separate selection list, filled by
 * selectComic and deselectComic, is turned into a comma-joined id string by getSelectedIds.
 */
package com.belnerix.bomtoon.lib.renewal.library.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class LibraryComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * The adapter's own list of rows; the constructor and setComics copy the caller's list into
     * it. Positions in onBindViewHolder and in click handlers index this list directly, because no
     * other row comes before the comics.
     */
    private ArrayList<ComicItemVO> comics;
    /**
     * Comics added by selectComic, in the order added, read by getSelectedIds. add does not check
     * for duplicates, so a comic selected twice appears twice. deselectComic removes only the
     * first equal entry.
     */
    private ArrayList<ComicItemVO> selectedComics;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private int viewTypeHeader = 0;
    private int viewTypeItem = 1;
    private int viewTypeMessage = 2;
    /**
     * Text for the message row's two lines; each setter calls notifyDataSetChanged so a visible
     * message row is rebound with the new text.
     */
    private String headerTitle;
    private String headerSubtitle;

    /**
     * Result of the last isEmptyList call, which getItemCount recomputes on every call.
     */
    private boolean isEmpty = false;
    /**
     * When set, every comic row tap is handed to it instead of the built-in navigation in
     * ComicViewHolder.
     */
    private OnItemClickListener listener;

    public class HeaderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public HeaderViewHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the views of one comic row, each looked up once by id, and acts as the click listener
     * of the row's root view.
     */
    public class ComicViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public LinearLayout itemBackground;

        public ImageView thumbnail;
        public TextView titleText;
        public TextView authorText;
        public TextView ownedPercentText;
        public TextView pubDateText;
        public ProgressBar progressBar;
        public RelativeLayout perfectOwnedBadge;

        public TextView upBadge;
        public TextView adultBadge;
        public TextView newBadge;

        public ComicViewHolder(View view) {
            super(view);
            // Only the root view gets this listener, so onClick receives the root; the navigation
            // branch below runs only when the root's id is list_item_bg.
            view.setOnClickListener(this);

            itemBackground = (LinearLayout) view.findViewById(IdResources.list_item_bg);
            thumbnail = (ImageView) view.findViewById(IdResources.thumbnail);
            titleText = (TextView) view.findViewById(IdResources.title);
            authorText = (TextView) view.findViewById(IdResources.author);
            ownedPercentText = (TextView) view.findViewById(IdResources.owned_percent);
            pubDateText = (TextView) view.findViewById(IdResources.pub_date);
            progressBar =
                    (ProgressBar) view.findViewById(IdResources.circle_progress_bar);

            perfectOwnedBadge =
                    (RelativeLayout) view.findViewById(IdResources.perfect_owned_badge_layout);

            upBadge = (TextView) view.findViewById(IdResources.textview_up_badge);
            adultBadge = (TextView) view.findViewById(IdResources.textview_adult_badge);
            newBadge = (TextView) view.findViewById(IdResources.textview_new_badge);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            } else {
                if (v.getId() == IdResources.list_item_bg) {
                    // On the Google package build, adult comics are opened through AppUtil.openUrl
                    // with the episode-list address built by Globals. Other comics, and all comics
                    // on other builds, start RenewalEpisodeListActivity.
                    if (Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType())) {
                        if (comics.get(getAdapterPosition()).isAdultComic()) {
                            AppUtil.openUrl(activity, Globals.getInstance().episodeList(comics.get(getAdapterPosition()).getComicId()));
                        } else {
                            // Passes the comic id, a fixed title string, and a page-view analytics
                            // bundle tagged my_lib_recent for that comic id.
                            RenewalEpisodeListActivity.startNewTask(activity
                                    , comics.get(getAdapterPosition()).getComicId(), "내 서재", AnalyticsLogger.createPageViewBundle("my_lib_recent", comics.get(getAdapterPosition()).getComicId()));
                        }
                        // Returning here keeps the call below from starting the episode list a
                        // second time.
                        return;
                    }
                    RenewalEpisodeListActivity.startNewTask(activity
                            , comics.get(getAdapterPosition()).getComicId(), "내 서재", AnalyticsLogger.createPageViewBundle("my_lib_recent", comics.get(getAdapterPosition()).getComicId()));
                }
            }
        }
    }

    /**
     * Row used when the list is empty; onBindViewHolder fills its two text views from headerTitle
     * and headerSubtitle.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public TextView subMessageText;

        public MessageViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(IdResources.textview_message);
            subMessageText = (TextView) view.findViewById(IdResources.textview_sub_message);
        }
    }


    /**
     * A null comicArray leaves the list empty, so the adapter starts out showing only the message
     * row. The image loader returned by getImageLoader is not kept.
     */
    public LibraryComicAdapter(Activity activity, ArrayList<ComicItemVO> comicArray) {
        AppController.getInstance().getImageLoader();
        this.activity = activity;

        comics = new ArrayList<>();
        selectedComics = new ArrayList<>();

        comics = new ArrayList<>();
        if (comicArray != null) {
            comics.addAll(comicArray);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the layout for the view type with attachToRoot false, as RecyclerView requires, and
     * wraps it in the matching holder. An unknown viewType ends in the RuntimeException.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        View list_item;
        if (viewType == viewTypeHeader) {
            list_item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_library_list_renewal, parent, false);

            HeaderViewHolder vh = new HeaderViewHolder(list_item);
            return vh;
        } else if (viewType == viewTypeMessage) {
            list_item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_one_message, parent, false);

            MessageViewHolder vh = new MessageViewHolder(list_item);
            return vh;
        } else if (viewType == viewTypeItem) {
            list_item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_items_library, parent, false);

            ComicViewHolder vh = new ComicViewHolder(list_item);
            return vh;
        }

        throw new RuntimeException("No match for " + viewType + ".");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // the header has nothing to bind
        } else if (holder instanceof ComicViewHolder) {
            // Reached only when comics is non-empty, because an empty list produces only the
            // message row, so position is a valid index here.
            ComicItemVO comic = comics.get(position);
            ComicViewHolder comicHolder = (ComicViewHolder) holder;

            // Holders are recycled between positions, so each bind sets every visual state it
            // touches: selection, image, texts and all four badges. Otherwise a row could keep
            // another comic's state.
            comicHolder.itemBackground.setSelected(false);

            // Glide loads the thumbnail address, keeps the downloaded original on disk
            // (DiskCacheStrategy.SOURCE), and shows no_image until the load finishes. into() also
            // cancels any earlier load into the same recycled ImageView.
            DrawableTypeRequest glideRequest = Glide.with(this.activity)
                    .load(comic.getThumbnail());
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.no_image);
            glideRequest.into(comicHolder.thumbnail);

            comicHolder.titleText.setText(comic.getComicName());
            comicHolder.authorText.setText(comic.getComicAuthor());

            // The format pattern comes from resources and receives getOwnedPercent as a String
            // argument, for example "75".
            String ownedPercent = String.format(
                    this.activity.getResources().getString(R.string.renewal_library_owned_progress_text)
                    , comic.getOwnedPercent());
            comicHolder.ownedPercentText.setText(ownedPercent);
            // getOwnedPercent must be null or a decimal integer string here; null shows no
            // progress, and Integer.valueOf throws NumberFormatException for anything else.
            comicHolder.progressBar.setProgress(comic.getOwnedPercent() == null ? 0 : Integer.valueOf(comic.getOwnedPercent()));
            comicHolder.pubDateText.setText(comic.getUpdateString());

            // The full-ownership badge shows only when the percent parses to exactly 100: "100"
            // shows it, while "99" or null hides it.
            if (comic.getOwnedPercent() == null || 100 != Integer.valueOf(comic.getOwnedPercent())) {
                comicHolder.perfectOwnedBadge.setVisibility(View.GONE);
            } else {
                comicHolder.perfectOwnedBadge.setVisibility(View.VISIBLE);
            }

            if (comic.isAdultComic()) {
                comicHolder.adultBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.adultBadge.setVisibility(View.GONE);
            }

            if (comic.isNewComic()) {
                comicHolder.newBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.newBadge.setVisibility(View.GONE);
            }

            if (comic.isUpComic()) {
                comicHolder.upBadge.setVisibility(View.VISIBLE);
            } else {
                comicHolder.upBadge.setVisibility(View.GONE);
            }
        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            messageViewHolder.messageText.setText(headerTitle);
            messageViewHolder.subMessageText.setText(headerSubtitle);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // An empty comics list still reports one item so the message row can be shown; otherwise
        // the count equals comics.size(), so 3 comics give 3 rows.
        if (isEmptyList()) {
            return 1;
        }
        return comics.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: position 0 of an empty list is the message row, and every
        // other position is a comic row.
        if (comics.size() == 0
                && position == 0) {
            return viewTypeMessage;
        }
        return viewTypeItem;
    }

    private boolean isEmptyList() {
        if (comics.size() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    public void setHeaderTitle(String text) {
        this.headerTitle = text;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setHeaderSubtitle(String text) {
        this.headerSubtitle = text;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the rows with a copy of comicArray, or leaves them empty when comicArray is null,
     * then redraws every row. The list previously returned by getComics is cleared by this call
     * too.
     */
    public void setComics(ArrayList<ComicItemVO> comicArray) {
        this.comics.clear();

        if (comicArray != null) {
            comics = new ArrayList<>();
            comics.addAll(comicArray);
        }
        this.notifyDataSetChanged();
    }

    public void selectComic(ComicItemVO comicItem) {
        selectedComics.add(comicItem);
    }

    public void deselectComic(ComicItemVO comicItem) {
        selectedComics.remove(comicItem);
    }

    public void clearSelection() {
        if (selectedComics != null) {
            selectedComics.clear();
        }
    }

    /**
     * Returns the adapter's live list, not a copy; changes made through it reach the screen only
     * after a notify call.
     */
    public ArrayList<ComicItemVO> getComics() {
        if (comics != null) {
            return comics;
        }

        comics = new ArrayList<>();
        return comics;
    }

    /**
     * Joins the getIdx value of each selected comic with commas, in selection order: ids 12 and 40
     * give "12,40". An empty selection gives an empty string.
     */
    public String getSelectedIds() {
        ArrayList<String> idArray = new ArrayList<>();
        for (ComicItemVO comic : selectedComics) {
            idArray.add(comic.getIdx());
        }
        return TextUtils.join(",", idArray);
    }

    /**
     * position is the value of getAdapterPosition at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }
}
