/*
 * Binds a RecyclerView whose position 0 is a comic detail header and whose later positions each
 * show one entry of the `episodes` list, shifted by one. setEpisodeData takes a server response,
 * keeps only purchased episodes when the comic is expired, builds two orderings from the
 * response's sort id lists, and hands the chosen list both to this adapter and back to the
 * activity through replaceEpisodeItems. Binding the header stores its holder in headerHolder. The
 * click listeners, the tab methods and hideActionButtons/showActionButtons then dereference that
 * field, so they need the header bound first. The flags selectionMode, rentTabChecked, tabTouched
 * and selectedPosition are changed by clicks and by callers, and are read again when
 * notifyDataSetChanged rebinds. Purchases, viewer launches and row clicks are passed to the
 * activity, PurchaseListener or ItemClickListener.
 */
package com.belnerix.bomtoon.lib.renewal.episode.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.dialog.RentOwnSelectDialog;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicTagVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.BannerNavigator;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.data.CoinInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodeResponseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.NoticeVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.RentInfoVO;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * View type 0 is the header (ComicDetailHolder) and type 1 an episode row (EpisodeItemHolder);
 * list index i of `episodes` appears at adapter position i + 1.
 */
public class EpisodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of resources, inflaters and dialogs, and the target of callbacks such as
     * isPurchaseViewOpen, replaceEpisodeItems and openViewer.
     */
    private RenewalEpisodeListActivity activity;

    /**
     * Written when a row is clicked or a rent/own choice is made in the continue-reading dialog.
     */
    private EpisodeItemVO selectedEpisode;
    /**
     * List currently displayed; stays null until setEpisodeData receives a non-empty filtered
     * list, and while null the header content is not bound at all.
     */
    private List<EpisodeItemVO> episodes = null;
    /**
     * Filtered episodes in the order of the response's sortLast id list; shown after sortAscButton
     * is clicked, and its first entry is what the default quick-view button opens.
     */
    private List<EpisodeItemVO> sortLastEpisodes = new ArrayList<>();
    /**
     * Filtered episodes in the order of the response's sortFirst id list; shown after
     * sortDescButton is clicked.
     */
    private List<EpisodeItemVO> sortFirstEpisodes = new ArrayList<>();

    /**
     * Last non-null response passed to setEpisodeData; almost every bind path and listener
     * dereferences it, so it must be set before binding.
     */
    private EpisodeResponseVO response = null;

    /**
     * Reloaded from response at the start of every bind, so listeners created during a bind read
     * the comic that was current then or later.
     */
    private ComicItemVO comicItem = null;

    /**
     * Set to 2 when the response marks a recent-view episode and to 7 otherwise; within this
     * adapter only the value 2 changes behaviour, choosing sortLastEpisodes as the displayed
     * order.
     */
    private int displayLimit;

    /**
     * Holder from the most recent header bind; null until that first bind, which is why setSortTab
     * checks it and the row click guards it.
     */
    public ComicDetailHolder headerHolder;
    /**
     * Attached to the header's itemView; when it is null and rentTabChecked is true, every row
     * gets the highlight background.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Index in `episodes` of the episode whose idx equals the response's recent episode idx, found
     * during header binding and read later by the continue-reading click and its dialog callbacks.
     */
    private int currentIndex = 0;
    private RequestManager glideRequestManager;

    private View.OnClickListener bannerClickListener;
    private View.OnClickListener packageClickListener;

    /**
     * Adapter position (list index + 1) of the last clicked row, or -1 for none; the row at that
     * position is drawn with the highlight color.
     */
    private int selectedPosition = -1;
    private View.OnClickListener headerClickListener;
    private PurchaseListener purchaseListener;
    private ItemClickListener episodeClickListener;

    /**
     * Mirrors totalCheckBox: set from it in checkClickListener and cleared whenever a row is
     * clicked.
     */
    private boolean rentTabChecked = false;
    /**
     * Becomes true on the first click of the checkbox or a sort button and never resets here;
     * after that, header binds stop overwriting the sort button colors the user chose.
     */
    private boolean tabTouched = false;
    /**
     * While true, the buy-type tabs, notice items and quick-view button ignore clicks, and rows
     * take their highlight from the episodes' total flags.
     */
    private boolean selectionMode = false;

    /**
     * Glide is bound to the application context, so header image loads follow the application's
     * lifecycle rather than the activity's.
     */
    public EpisodeListAdapter(RenewalEpisodeListActivity activity, View.OnClickListener listener) {
        AppController.getInstance().getImageLoader();
        glideRequestManager = com.bumptech.glide.Glide.with(activity.getApplicationContext());

        this.activity = activity;
        this.headerClickListener = listener;
    }

    /**
     * One listener shared by totalCheckBox and both sort buttons; it tells them apart by comparing
     * the clicked view with the header's fields, so headerHolder must already be bound.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the purchase view is open the click is cancelled by flipping the checkbox back
            // to its previous state; nothing else changes and no rebind happens.
            if (activity.isPurchaseViewOpen()) {
                headerHolder.totalCheckBox.setChecked(!headerHolder.totalCheckBox.isChecked());
                return;
            }

            tabTouched = true;

            // Clearing and refilling `episodes` in place keeps the same list object, so the
            // reference later passed to replaceEpisodeItems is the one this adapter displays.
            if(headerHolder.sortAscButton.equals(v)) {
                headerHolder.sortDescButton.setTextColor(Color.parseColor("#a4a4a4"));
                headerHolder.sortAscButton.setTextColor(Color.parseColor("#363636"));
                episodes.clear();
                episodes.addAll(sortLastEpisodes);
            } else if(headerHolder.sortDescButton.equals(v)) {
                headerHolder.sortAscButton.setTextColor(Color.parseColor("#a4a4a4"));
                headerHolder.sortDescButton.setTextColor(Color.parseColor("#363636"));
                episodes.clear();
                episodes.addAll(sortFirstEpisodes);
            } else if(headerHolder.totalCheckBox.equals(v)) {
               rentTabChecked = headerHolder.totalCheckBox.isChecked();
               selectionMode = true;
               if (!rentTabChecked) {
                   selectionMode = false;
               } else {
                   activity.showAllPurchasePopup();
                   activity.updatePurchaseUi();
               }
            }


            // Runs after every branch, including the checkbox one where the list is unchanged, so
            // the activity always receives the current list after these controls are clicked.
            notifyDataSetChanged();
            activity.replaceEpisodeItems(episodes);
        }
    };

    /**
     * Switches the rent/own tab; a click on the view whose id is btn_type_rent selects rent, and a
     * click on any other view it is attached to (the own button) selects own.
     */
    private View.OnClickListener buyTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored during selection mode or while the purchase view is open, so the tab cannot
            // change under a pending selection or purchase.
            if (selectionMode) return;

            if(activity.isPurchaseViewOpen()) return;

            if(v.getId() == IdResources.btn_type_rent) {
                setRentTab(true);
                notifyDataSetChanged();
            } else {
                setRentTab(false);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Applies the same styling as setRentTab but does not call updateAllPurchaseButton; header
     * binding uses it so that rebinding only restores the stored tab without notifying the
     * activity again.
     */
    private void applyBuyTypeTab(boolean isRent) {
        response.getData().setCurrentTabRent(isRent);
        if(isRent) {
            headerHolder.ownButton.setTextColor(activity.getResources().getColor(R.color.renewal_episode_own_gray));
            headerHolder.rentButton.setTextColor(activity.getResources().getColor(R.color.white));
            headerHolder.ownButton.setBackground(null);
            headerHolder.rentButton.setBackground(activity.getResources().getDrawable(R.drawable.renewal_episode_buy_type_rent_black_rect));
        } else {
            headerHolder.ownButton.setTextColor(activity.getResources().getColor(R.color.white));
            headerHolder.rentButton.setTextColor(activity.getResources().getColor(R.color.renewal_episode_own_gray));
            headerHolder.ownButton.setBackground(activity.getResources().getDrawable(R.drawable.renewal_episode_buy_type_rent_black_rect));
            headerHolder.rentButton.setBackground(null);
        }
    }

    /**
     * Stores the tab in the response, lets the activity update its all-purchase button, then
     * restyles both buttons; the caller must call notifyDataSetChanged so rows are rebound for the
     * new tab.
     */
    private void setRentTab(boolean isRent) {
        response.getData().setCurrentTabRent(isRent);

        activity.updateAllPurchaseButton(isRent);

        if(isRent) {
            headerHolder.ownButton.setTextColor(activity.getResources().getColor(R.color.renewal_episode_own_gray));
            headerHolder.rentButton.setTextColor(activity.getResources().getColor(R.color.white));
            headerHolder.ownButton.setBackground(null);
            headerHolder.rentButton.setBackground(activity.getResources().getDrawable(R.drawable.renewal_episode_buy_type_rent_black_rect));
        } else {
            headerHolder.ownButton.setTextColor(activity.getResources().getColor(R.color.white));
            headerHolder.rentButton.setTextColor(activity.getResources().getColor(R.color.renewal_episode_own_gray));
            headerHolder.ownButton.setBackground(activity.getResources().getDrawable(R.drawable.renewal_episode_buy_type_rent_black_rect));
            headerHolder.rentButton.setBackground(null);
        }
    }

    /**
     * Called during header binding when the total coin for the current tab is 0, hiding the
     * checkbox and the action area together.
     */
    public void hideActionButtons() {
        headerHolder.totalCheckBox.setVisibility(View.GONE);
        headerHolder.mainLayout.setVisibility(View.GONE);
        headerHolder.totalCheckLayout.setVisibility(View.GONE);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void showActionButtons() {
        headerHolder.totalCheckBox.setVisibility(View.VISIBLE);
        headerHolder.mainLayout.setVisibility(View.VISIBLE);
        headerHolder.totalCheckLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the argument only when it is not null, then builds the filtered list from the
     * argument's data.
     */
    public void setEpisodeData(EpisodeResponseVO response) {
        if (response != null) {
            this.response = response;
        }

        List<EpisodeItemVO> itemList = response.getData().getEpisodeItemList();
        List<EpisodeItemVO> tempItemList = new ArrayList<>();

        // Expired comics keep only purchased episodes; for example, 10 episodes with 3 purchased
        // leave 3 in tempItemList.
        if(response.getData().isExpired()) {
            for (EpisodeItemVO item : itemList) {
                if(item.getCoinInfo().isPurchase()) tempItemList.add(item);
            }
        } else {
            tempItemList.addAll(itemList);
        }

        if(response.getData().isRecentViewEpisode()) {
            displayLimit = 2;
        } else {
            displayLimit = 7;
        }

        // When the filtered list is empty, `episodes` and both sort lists keep their earlier
        // contents, but the activity still receives the empty list below.
        if(tempItemList.size() != 0) {
            sortLastEpisodes = new ArrayList<>();

            sortFirstEpisodes.clear();
            sortLastEpisodes.clear();

            // Builds sortLastEpisodes by walking the sortLast ids in order and appending every
            // filtered item whose episode id matches; for ids ["12","11","10"] over items 10, 11,
            // 12 the result is 12, 11, 10. An id with no match adds nothing.
            for (int i = 0; i < this.response.getData().getSortList().getSortLast().size(); i++) {
                // When the sort id list is longer than the filtered list, the whole method returns
                // once i reaches the filtered size. For example, with 10 sort ids and 3 purchased
                // episodes, only the first 3 ids are matched, and `episodes`, the activity and
                // notifyDataSetChanged are not touched.
                if(i > tempItemList.size()-1) return;

                String seqnum = this.response.getData().getSortList().getSortLast().get(i);

                for (int j = 0; j < tempItemList.size(); j++) {
                    if (seqnum.equals(tempItemList.get(j).getEpisodeId())) sortLastEpisodes.add(tempItemList.get(j));
                }
            }

            // Same matching as above for the sortFirst ids, with the same early return when that
            // list is longer than the filtered items.
            for (int i = 0; i < this.response.getData().getSortList().getSortFirst().size(); i++) {
                if(i > tempItemList.size()-1) return;

                String seqnum = this.response.getData().getSortList().getSortFirst().get(i);

                for (int j = 0; j < tempItemList.size(); j++) {
                    if (seqnum.equals(tempItemList.get(j).getEpisodeId())) sortFirstEpisodes.add(tempItemList.get(j));
                }
            }

            // With a recent-view episode, the displayed list takes the sortLast order instead of
            // the server's item order.
            if (displayLimit == 2) {
                tempItemList.clear();
                tempItemList.addAll(sortLastEpisodes);
            }

            // A fresh list object is assigned here; from then on checkClickListener clears and
            // refills this object.
            episodes = new ArrayList();
            episodes.addAll(tempItemList);
        }

        // The activity receives tempItemList, which is a separate object from `episodes` even
        // though it has the same contents.
        activity.replaceEpisodeItems(tempItemList);
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setBannerClickListener(View.OnClickListener listener) {
        this.bannerClickListener = listener;
    }

    /**
     * Colors the sort buttons without changing the list; asc = true gives sortDescButton the color
     * that checkClickListener gives to the clicked button, and asc = false gives it to
     * sortAscButton. Before the first header bind it does nothing.
     */
    public void setSortTab(boolean asc) {
        if(headerHolder == null) return;

        if(asc) {
            headerHolder.sortDescButton.setTextColor(Color.parseColor("#363636"));
            headerHolder.sortAscButton.setTextColor(Color.parseColor("#a4a4a4"));
        } else {
            headerHolder.sortDescButton.setTextColor(Color.parseColor("#a4a4a4"));
            headerHolder.sortAscButton.setTextColor(Color.parseColor("#363636"));
        }
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    /**
     * Expects an adapter position, header included, because binding compares it with the row's
     * position.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Changes only the stored tab flag; no restyling or rebind happens until the caller triggers
     * one.
     */
    public void setRentTabState(boolean isRent) {
        response.getData().setCurrentTabRent(isRent);
    }

    public void setEpisodeClickListener(ItemClickListener listener) {
        this.episodeClickListener = listener;
    }

    /**
     * Rebinds everything so the rows switch between the normal and the total-flag highlighting.
     */
    public void setSelectionMode(boolean isSelection) {
        this.selectionMode = isSelection;

        notifyDataSetChanged();
    }

    public void setPackageClickListener(View.OnClickListener listener) {
        this.packageClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so a null or empty list still yields the header alone.
        return episodes != null ? episodes.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; onCreateViewHolder maps 0 and 1 to the two layouts.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Refreshes comicItem before either branch, because the header and row code both read it.
        if (response != null) {
            comicItem = response.getData().getComicItem();
        }

        if (holder instanceof ComicDetailHolder) {
            // Header content is bound only once `episodes` exists; until then headerHolder stays
            // unassigned and the listeners depending on it are not attached.
            if (episodes != null) {
                // Comics with the new thumbnail type get a banner whose height is 0.4444 of the
                // screen width: on a 1080-pixel-wide display, 1080 × 0.4444 = 479.95, truncated to
                // 479 pixels.
                if (comicItem.isNewThumbnail()) {
                    WindowManager wm = activity.getWindowManager();
                    Display display = wm.getDefaultDisplay();

                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = (int) (width * 0.4444f);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    RelativeLayout.LayoutParams thumbNailParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

                    ComicDetailHolder header = ((ComicDetailHolder) holder);

                    header.bannerLayout.setLayoutParams(layoutParams);
                    header.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    header.bannerImage.setLayoutParams(thumbNailParam);
                    header.bannerImage.setPadding(0, 0, 0, 0);

                    // Badge container and badges are only made visible here, each badge according
                    // to its own flag.
                    if (response.getData().isAdultComic() || response.getData().isCompleteComic()) {
                        header.badgeLayout.setLayoutParams(layoutParams);
                        header.badgeContainer.setVisibility(View.VISIBLE);

                        if (response.getData().isAdultComic()) {
                            header.adultBadgeText.setVisibility(View.VISIBLE);
                        }

                        if (response.getData().isCompleteComic()) {
                            header.completeBadgeText.setVisibility(View.VISIBLE);
                        }
                    }

                    // The reward insignia is shown only when the reward object exists and reports
                    // a reward; its click opens the event URL formed by appending the relative
                    // event path to the API root.
                    if(response.getData().getReward() != null && response.getData().getReward().isReward()){
                        header.rewardBadgeImage.setVisibility(View.VISIBLE);

                        header.rewardBadgeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Blocked while the purchase view is open, matching the other
                                // header actions.
                                if(activity.isPurchaseViewOpen()) return;

                                String eventUrl = Globals.getInstance().apiRootUrl() + response.getData().getReward().getEventUrl();
                                activity.openWebViewHttps(eventUrl);


                            }
                        });

                        // Insignia loaded through the application-context Glide manager without
                        // animation, caching the source image and showing no_image until loaded.
                        com.bumptech.glide.DrawableTypeRequest<String> request = glideRequestManager.load(response.getData().getReward().getInsigniaUrl());

                        request.dontAnimate();
                        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        request.placeholder(R.drawable.no_image);
                        request.into(header.rewardBadgeImage);

                    }else{
                        header.rewardBadgeImage.setVisibility(View.GONE);
                    }


                    // Wait-free comics show the period value and either a rent text when rentable
                    // now or the remaining time followed by a fixed suffix.
                    if (response.getData().getComicItem().getWaitFreeInfo().isWaitFreeComic()) {
                        header.waitfreeLayout.setVisibility(View.VISIBLE);
                        header.waitfreeInfoIcon.setVisibility(View.VISIBLE);
                        header.freeClockLayout.setVisibility(View.VISIBLE);
                        // Concatenating with an empty string turns the period value into text
                        // before setText.
                        header.waitfreeLabel.setText("" + response.getData().getComicItem().getWaitFreeInfo().getPeriodHour());

                        if (response.getData().getComicItem().getWaitFreeInfo().isRentable()) {
                            header.waitfreeRemainTime.setVisibility(View.GONE);
                            header.waitfreeRentText.setVisibility(View.VISIBLE);
                        } else {
                            header.waitfreeRemainTime.setText(response.getData().getComicItem().getWaitFreeInfo().getRemainDatetime() + "남음");
                            header.waitfreeRemainTime.setVisibility(View.VISIBLE);
                            header.waitfreeRentText.setVisibility(View.GONE);
                        }
                    } else {
                        header.waitfreeLayout.setVisibility(View.GONE);
                    }

                    // Banner thumbnail loaded with the same Glide options as the insignia.
                    com.bumptech.glide.DrawableTypeRequest<String> request = glideRequestManager.load(comicItem.getThumbnail());
                    request.dontAnimate();
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.placeholder(R.drawable.no_image);
                    request.into(header.bannerImage);
                } else {
                    // Older thumbnails keep the same 0.4444 height but are shifted with a negative
                    // left padding of 200 dp; at a density of 3 that is -600 pixels.
                    WindowManager wm = activity.getWindowManager();
                    Display display = wm.getDefaultDisplay();

                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = (int) (width * 0.4444f);

                    RelativeLayout.LayoutParams thumbNailParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    // applyDimension converts 200 dp to pixels using the display metrics, so the
                    // shift scales with screen density.
                    int paddingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, activity.getResources().getDisplayMetrics());

                    ComicDetailHolder header = ((ComicDetailHolder) holder);

                    header.bannerImage.setLayoutParams(thumbNailParam);
                    header.bannerImage.setPadding(-paddingWidth, 0, 0, 0);

                    com.bumptech.glide.DrawableTypeRequest<String> request = glideRequestManager.load(comicItem.getThumbnail());
                    request.dontAnimate();
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.placeholder(R.drawable.no_image);
                    request.into(header.bannerImage);
                }

                // Force to show title.
                ((ComicDetailHolder) holder).comicTitle.setText(comicItem.getComicName() != null ? comicItem.getComicName() : "");


                // From here on the header's listeners and the public header methods use this
                // holder.
                headerHolder = (ComicDetailHolder) holder;

                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(itemClickListener);
                }

                // Both tab buttons share buyTypeClickListener, which distinguishes them by view
                // id.
                headerHolder.ownButton.setOnClickListener(buyTypeClickListener);
                headerHolder.rentButton.setOnClickListener(buyTypeClickListener);


                // Tag views are added only when tagLayout has no children, so rebinding the same
                // header does not duplicate tags; a header that already holds tags keeps them.
                if (comicItem.getComicTags() != null && comicItem.getComicTags().size() > 0 && ((ComicDetailHolder) holder).tagLayout.getChildCount() == 0) {
                    final ComicDetailHolder header = ((ComicDetailHolder) holder);
                    header.tagScroll.setVisibility(View.VISIBLE);
                    header.tagLayout.setVisibility(View.VISIBLE);

                    // With five or more tags, an extra tag of type "A" with a fixed label is
                    // placed first; clicking it forwards to the author text's click handler when
                    // that view exists.
                    if (comicItem.getComicTags().size() >= 5 ) {

                        final ComicTagVO comicTagVO = new ComicTagVO();
                        comicTagVO.setOrderNo("");
                        comicTagVO.setTagText("전체보기");
                        comicTagVO.setType("A");
                        LinearLayout tagLayout = new ComicTagView(activity,comicTagVO,true);
                        header.tagLayout.addView(tagLayout);
                        tagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView authorText = headerHolder.authorText;
                                if(authorText!=null){
                                    authorText.callOnClick();
                                }
                            }
                        });
                    }
                    // Each tag's click opens search for "#" followed by the tag text, but only
                    // when the tag reports that search is possible.
                    for ( final ComicTagVO comicTagVO : comicItem.getComicTags()) {
                        LinearLayout tagLayout = new ComicTagView(activity,comicTagVO,true);
                        tagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(comicTagVO.isSearchPossible()){
                                    SearchActivity.launch(activity, "#" + comicTagVO.getTagText());
                                }
                            }
                        });

                        header.tagLayout.addView(tagLayout);
                    }
                }

                // The rent/own tabs appear only for rent-own comics, and the stored tab styling is
                // reapplied only when the comic also reports purchaseComicEpisode.
                if (comicItem.isRentOwn()) {
                    // 노출할꺼면 0 or VISIBLE , 아니면 나머지
                    headerHolder.buyTypeLayout.setVisibility(View.VISIBLE);

                    if (comicItem.isPurchaseComicEpisode()) {
                        applyBuyTypeTab(response.getData().isCurrentTabRent());
                    }
                } else {
                    headerHolder.buyTypeLayout.setVisibility(View.GONE);
                }

                // The checkbox and both sort buttons share checkClickListener, which identifies
                // the clicked view by comparing it with headerHolder's fields.
                headerHolder.totalCheckBox.setOnClickListener(checkClickListener);
                headerHolder.sortAscButton.setOnClickListener(checkClickListener);
                headerHolder.sortDescButton.setOnClickListener(checkClickListener);

                // Everything from here to the end of the header branch depends on comicItem,
                // including notices, gifts, comments, package buttons and the quick-view button.
                if (comicItem != null) {

                    //Set Badge.
                    if(comicItem.isMixedComic() && !AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.google")) {
                        headerHolder.mixedInfoBadgeLayout.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.mixedInfoBadgeLayout.setVisibility(View.GONE);
                    }

                    if (bannerClickListener != null) {
                        headerHolder.mixedInfoBadgeLayout.setOnClickListener(bannerClickListener);
                    }

                    if (packageClickListener != null) {
                        headerHolder.waitfreeRentText.setOnClickListener(packageClickListener);
                        headerHolder.waitfreeInfoIcon.setOnClickListener(packageClickListener);
                    }

                    // The action buttons are hidden when the total coin for the currently selected
                    // tab is 0 and shown otherwise; for example, on the own tab with a total
                    // purchase coin of 0 they are hidden.
                    if (response.getData().isCurrentTabRent()) {
                        if(response.getData().getTotalRentVO().getCoin() == 0) {
                            hideActionButtons();
                        } else {
                            showActionButtons();
                        }
                    } else {
                        if(response.getData().getTotalPurchase().getCoin() == 0) {
                            hideActionButtons();
                        } else {
                            showActionButtons();
                        }
                    }

                    //Setup notice.
                    final ComicDetailHolder header = ((ComicDetailHolder) holder);

                    final LinearLayout noticeContainer = header.noticeLayout;

                    // Notices are rebuilt from scratch on every bind, removing the old views
                    // first, so they never accumulate, unlike the tags above.
                    noticeContainer.removeAllViews();
                    header.noticeLine.setVisibility(View.GONE);

                    if (response.getData().getNotices() != null) {
                        for (final NoticeVO notice : response.getData().getNotices()) {
                            LayoutInflater inflater = activity.getLayoutInflater();
                            View item = inflater.inflate(R.layout.notice_list_layout, null);

                            // The icon choice uses isEventNullSafe, while the click below branches
                            // on isEvent.
                            if (notice.isEventNullSafe()) {
                                ((ImageView)item.findViewById(IdResources.imageview_event)).setVisibility(View.VISIBLE);
                                ((ImageView)item.findViewById(IdResources.imageview_mileage)).setVisibility(View.GONE);
                            } else {
                                ((ImageView)item.findViewById(IdResources.imageview_event)).setVisibility(View.GONE);
                                ((ImageView)item.findViewById(IdResources.imageview_mileage)).setVisibility(View.VISIBLE);
                            }

                            ((TextView)item.findViewById(IdResources.event_label)).setText(notice.getTitle());

                            noticeContainer.addView(item);

                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Notice clicks are ignored during selection mode or while the
                                    // purchase view is open.
                                    if(selectionMode) return;

                                    if(activity.isPurchaseViewOpen()) return;


                                    // Event notices are routed through BannerNavigator; other
                                    // notices open a web view at the API base plus the notice
                                    // link, with request code 1010.
                                    if (notice.isEvent()) {
                                        BannerNavigator.openEpisodeBanner(activity, notice);
                                    } else {
                                        Intent intent = new Intent(activity, RenewalWebViewActivity.class);
                                        intent.putExtra("url", Globals.apiBase() + notice.getLink());
                                        intent.putExtra("title", activity.getText(R.string.event));
                                        activity.startActivityForResult(intent, 1010);
                                    }
                                }
                            });
                        }
                    }

                    // Gift area priority: pending presents show a receive label with the gift
                    // count, otherwise the user's own present comics show the received count,
                    // otherwise the gift views are hidden.
                    headerHolder.setAuthor(comicItem.getComicAuthor());
                        if(comicItem.getPresents() != null && comicItem.getPresents().size() > 0) {
                            headerHolder.showGiftReceive(comicItem.getGiftCount() + "개 선물받기");
                        } else if(comicItem.getMyPresentComics() != null && comicItem.getMyPresentComics().size() > 0) {
                            headerHolder.showGiftCount(comicItem.getReceiveGiftCount());
                        } else {
                            headerHolder.hideGiftViews();
                        }

                        // Expired comics always pass false for comments while still showing the
                        // comment count.
                        if (response.getData().isExpired()) {
                            headerHolder.setComments(false, response.getData().getCommentCount());
                        } else {
                            headerHolder.setComments(response.getData().isComment(), response.getData().getCommentCount());
                        }

                        // View count text is the server string followed by a resource suffix.
                        headerHolder.setViewerCount(comicItem.getViewCount().concat(activity.getResources().getString(R.string.tag_view_status)));
                        headerHolder.setEntries(response.getData().getNotices());

                        // Package buttons act only for logged-in users and only while no purchase
                        // view is open; logged-out users get the login-required dialog.
                        headerHolder.bindPackage(activity, response.getData().getPackageInfo(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(AppController.getUserData().isLogin()) {
                                    if(activity.isPurchaseViewOpen()) return;

                                    int id = v.getId();
                                    if (id == IdResources.package_buy_button) {
                                            // The dialog message depends on whether the package's
                                            // purchase coin exceeds its coin point. For example,
                                            // 100 against 80 shows the first message and 80
                                            // against 100 the second; both confirm buttons call
                                            // buyPackage with the package idx.
                                            if (response.getData().getPackageInfo().getPurchaseCoin() > response.getData().getPackageInfo().getCoinPoint()) {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                                alertDialog.setCancelable(false);
                                                alertDialog.setTitle(comicItem.getComicName());
                                                alertDialog.setMessage(activity.getString(R.string.renewal_purchase_confirm_title));
                                                alertDialog.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        activity.buyPackage(response.getData().getPackageInfo().getIdx());
                                                    }
                                                });

                                                alertDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                alertDialog.show();
                                            } else {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                                alertDialog.setCancelable(false);
                                                alertDialog.setTitle(comicItem.getComicName());
                                                alertDialog.setMessage(activity.getString(R.string.renewal_purchase_pakage_confirm).toString());
                                                alertDialog.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        activity.buyPackage(response.getData().getPackageInfo().getIdx());
                                                    }
                                                });

                                                alertDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                alertDialog.show();
                                            }
                                    } else if (id == IdResources.rent_package_buy_button) {
                                            // Rent package counterpart: rent purchase coin above
                                            // rent coin picks the first message, and either
                                            // confirmation calls rentPackage with the package idx.
                                            if (response.getData().getPackageInfo().getRentPurchaseCoin() > response.getData().getPackageInfo().getRentCoin()) {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                                alertDialog.setCancelable(false);
                                                alertDialog.setTitle(comicItem.getComicName());
                                                alertDialog.setMessage(activity.getString(R.string.renewal_rent_confirm_title));
                                                alertDialog.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        activity.rentPackage(response.getData().getPackageInfo().getIdx());
                                                    }
                                                });

                                                alertDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                alertDialog.show();
                                            } else {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                                alertDialog.setCancelable(false);
                                                alertDialog.setTitle(comicItem.getComicName());
                                                alertDialog.setMessage(activity.getString(R.string.renewal_purchase_rent_pakage_confirm).toString());
                                                alertDialog.setPositiveButton("구매", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        activity.rentPackage(response.getData().getPackageInfo().getIdx());
                                                    }
                                                });

                                                alertDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                alertDialog.show();
                                            }
                                    }
                                } else {
                                    activity.showLoginRequiredDialog();
                                }
                            }
                        });

                        // Until the user touches a sort control, each header bind resets the sort
                        // colors: non-recent responses call setSortTab(true) and recent-view
                        // responses setSortTab(false).
                        if (!response.getData().isRecentViewEpisode() && !tabTouched) {
                            setSortTab(true);
                        } else if (response.getData().isRecentViewEpisode() && !tabTouched) {
                            setSortTab(false);
                        }

                        // Default label and action for the quick-view button; the non-expired
                        // branch below replaces both when the response has a nonzero recent
                        // episode idx.
                        headerHolder.quickViewButton.setText(activity.getResources().getString(R.string.view_first));

                        headerHolder.quickViewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(selectionMode) return;

                                if(activity.isPurchaseViewOpen()) return;

                                // Returns when sortFirstEpisodes is empty; otherwise the episode
                                // opened is the first entry of sortLastEpisodes.
                                if (sortFirstEpisodes == null || sortFirstEpisodes.size() == 0) return;

                                EpisodeItemVO item = sortLastEpisodes.get(0);

                                // For "join" episodes, a logged-out user gets the login dialog,
                                // and a successful login restarts this activity for the same comic
                                // with request code 1001. In both the logged-in and logged-out
                                // cases the click ends here without opening the viewer.
                                if (item.getCoinInfo().getFreeCode().equals("join")) {
                                    if (!AppController.getUserData().isLogin()) {
                                        activity.showLoginDialog(new BaseActivity.LoginCallback() {
                                            @Override
                                            public void onSuccess(String encId) {
                                                Intent i = new Intent(activity, RenewalEpisodeListActivity.class);
                                                i.putExtra("comic_key", comicItem.getComicId());
                                                i.putExtra("category_name", "");
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                activity.startActivityForResult(i, 1001);
                                            }

                                            @Override
                                            public void onFailure(String resultMessage) {
                                            }
                                        }, AnalyticsLogger.createLoginBundle(
                                                "episode_list_page",
                                                AnalyticsLogger.getPageRoot(activity.getIntent().getBundleExtra("fba_bundle")),
                                                comicItem.getComicId(),
                                                ""
                                        ));
                                    }
                                    return;
                                }

                                // Episodes that are not purchased, cost a nonzero coin and are not
                                // marked "free" show an error message instead of opening; an
                                // episode with coin 0 passes this check.
                                if (!item.getCoinInfo().isPurchase() && item.getCoinInfo().getCoin() != 0 && !item.getCoinInfo().getFreeCode().equals("free")) {
                                    AppUtil.showResMessage(activity, R.string.renewal_purchase_error_text);
                                    return;
                                }

                                // Opens the first sortLast episode with the current tab's rent
                                // flag and an analytics page bundle derived from the launching
                                // intent's extras.
                                activity.openViewer(comicItem.getComicId(), sortLastEpisodes.get(0).getEpisodeId(), sortLastEpisodes.get(0).isPublishViewer(), false, response.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(activity.getIntent().getBundleExtra("fba_bundle"))), sortLastEpisodes.get(0).isTextViewer());
                            }
                        });

                    // Expired comics swap the connected view for the expired view and hide the
                    // comment and unfold controls.
                    if(response.getData().isExpired()) {
                        headerHolder.connectedViewLayout.setVisibility(View.GONE);

                        headerHolder.expiredViewLayout.setVisibility(View.VISIBLE);
                        headerHolder.commentButton.setVisibility(View.GONE);
                        headerHolder.unfoldLayout.setVisibility(View.GONE);
                    } else {
                        headerHolder.expiredViewLayout.setVisibility(View.GONE);

                        response.getData().getEpisodeItemList();
                        // A recent episode idx of "0" leaves the default quick-view setup in
                        // place.
                        String lastFreeEpisodeIndex = String.valueOf(response.getData().getRecentEpisodeIdx());

                        if(!"".equals(lastFreeEpisodeIndex) && !"0".equals(lastFreeEpisodeIndex)) {
                            String lastFreeEpisodeTitle = "이어보기";

                            // The button label uses the next-order episode title when it is
                            // non-empty and otherwise keeps a fixed default label.
                            if(response.getData().getNextOrderEpisodeTitle() != null && !response.getData().getNextOrderEpisodeTitle().isEmpty()) {
                                lastFreeEpisodeTitle = response.getData().getNextOrderEpisodeTitle();
                            }
                            headerHolder.quickViewButton.setText(lastFreeEpisodeTitle);
                            String recentIndex = lastFreeEpisodeIndex;
                            boolean publishViewer = false;
                            boolean isTextView = false;

                            // Scans the whole displayed list, so with several matches the last one
                            // wins. A match sets currentIndex and switches the target from the idx
                            // to that item's episode id; for example, idx "57" found at index 4
                            // sets currentIndex to 4. With no match, the idx string itself is
                            // passed to the viewer and currentIndex keeps its previous value.
                            for (int i = 0; i < episodes.size(); i++) {
                                if (episodes.get(i).getIdx().equals(lastFreeEpisodeIndex)) {
                                    headerHolder.quickViewButton.setText(lastFreeEpisodeTitle);
                                    recentIndex = episodes.get(i).getEpisodeId();

                                    EpisodeItemVO vo = episodes.get(i);

                                    publishViewer = episodes.get(i).isPublishViewer();

                                    isTextView = episodes.get(i).isTextViewer();

                                    currentIndex = i;

                                }
                            }

                            // Final copies are captured by the click listener, so the target is
                            // fixed at bind time even if `episodes` changes later.
                            final String recentLastFreeEpisodeIndex = recentIndex;
                            final boolean recentLastPub = publishViewer;
                            final boolean isTextViewer = isTextView;

                            //최신무료화 버튼 클릭
                            headerHolder.quickViewButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(selectionMode) return;

                                    if(activity.isPurchaseViewOpen()) return;

                                    // The rent/own dialog opens only when the next-order episode
                                    // is not usable and the episode at currentIndex in the
                                    // response's own item list is not purchased, not being rented,
                                    // costs a nonzero coin and is not "free"; otherwise the viewer
                                    // opens. currentIndex indexes that list here and `episodes` in
                                    // the callbacks, so the two lists need the same order.
                                    if (!response.getData().getNextOrderEpisodeInfo().isUsable() &&
                                            !response.getData().getEpisodeItemList().get(currentIndex).getCoinInfo().isPurchase() &&
                                            !response.getData().getEpisodeItemList().get(currentIndex).getRentInfoVO().isRenting() &&
                                            (response.getData().getEpisodeItemList().get(currentIndex).getCoinInfo().getCoin() != 0 &&
                                                    !("free").equals(response.getData().getEpisodeItemList().get(currentIndex).getCoinInfo().getFreeCode()))) {
                                        // The dialog preselects rent for rent-own comics. Its
                                        // first listener requests a rental and its second a
                                        // purchase, each for currentIndex, followed by a rebind.
                                        boolean isRent = response.getData().getComicItem().isRentOwn();
                                        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
                                        RentOwnSelectDialog dialog = new RentOwnSelectDialog();
                                        dialog.setRentSelected(isRent);
                                        dialog.setClickListeners(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                selectedEpisode = episodes.get(currentIndex);
                                                purchaseListener.onPurchaseRequested(true, currentIndex);

                                                notifyDataSetChanged();

                                                dialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                selectedEpisode = episodes.get(currentIndex);
                                                purchaseListener.onPurchaseRequested(false, currentIndex);

                                                notifyDataSetChanged();

                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.setCancelable(true);

                                        // commitAllowingStateLoss adds the dialog without throwing
                                        // even if the activity has already saved its state.
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.add(dialog, "SequenceInfo");
                                        transaction.commitAllowingStateLoss();
                                    } else {
                                        activity.openViewer(comicItem.getComicId(), recentLastFreeEpisodeIndex, recentLastPub, false, response.getData().isCurrentTabRent(), AnalyticsLogger.createPageBundle(AnalyticsLogger.getPageRoot(activity.getIntent().getBundleExtra("fba_bundle"))), isTextViewer);
                                        return;
                                    }
                                }
                            });
                        }
                    }
                }
            }

        } else if (holder instanceof EpisodeItemHolder) {
            // Each row maps to list index position - 1 because position 0 is the header.
            EpisodeItemHolder item = ((EpisodeItemHolder) holder);

            // reset visibility
            item.waitFreeKeyIcon.setVisibility(View.GONE);
            // Wait-free overlays and the up badge are reset first, so a recycled row does not keep
            // state from another episode; the branches below set them visible only when needed.
            item.waitFreeDayText.setVisibility(View.GONE);
            item.thumbnailGrayscale.setVisibility(View.GONE);
            item.upBadge.setVisibility(View.GONE);

            // Banner entries get their own layout and return early, so the background and
            // selection coloring below never applies to them.
            if (episodes.get(position - 1).isBanner()) {
                final EpisodeItemVO vo = (EpisodeItemVO) this.episodes.get(position - 1);
                item.bannerRow.setVisibility(View.VISIBLE);
                item.standardRow.setVisibility(View.GONE);

                item.bannerRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Banner links marked "join" open only after a successful login; otherwise
                        // the web view at API base plus link opens immediately.
                        if (vo.getCoinInfo().getFreeCode().equals("join")) {
                            activity.showLoginDialog(new BaseActivity.LoginCallback() {

                                @Override
                                public void onSuccess(String encid) {
                                    RenewalWebViewActivity.start(activity, vo.getEpisodeTitle(), Globals.apiBase() + vo.getLinkUrl());
                                }

                                @Override
                                public void onFailure(String errorCode) {

                                }
                            });
                        } else {
                            RenewalWebViewActivity.start(activity, vo.getEpisodeTitle(), Globals.apiBase() + vo.getLinkUrl());
                        }
                    }
                });

                // Banner and row thumbnails load through Glide.with(activity), unlike the header
                // images, which use the application-context manager.
                com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(activity).load(vo.getThumbnail());
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                request.placeholder(R.drawable.no_image);
                request.into(item.bannerThumb);
                item.bannerTitle.setText(vo.getEpisodeTitle());
                item.bannerSubtitle.setText(vo.getEpisodeSubtitle());

                return;
            } else {
                item.bannerRow.setVisibility(View.GONE);
                item.standardRow.setVisibility(View.VISIBLE);

                //임대 탭 눌럿을떄 임대리스트 세팅
                if (response.getData().isCurrentTabRent()) {
                    // Rent tab row: prices and status come from the episode's rent info, with
                    // purchase state taking priority.
                    EpisodeItemVO vo = this.episodes.get(position - 1);

                    com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(activity).load(vo.getThumbnail());
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.placeholder(R.drawable.no_image);
                    request.into(item.thumbnail);

                    item.episodeUpdate.setText(AppUtil.formatDotDate(vo.getPubDate()));
                    item.episodeTitle.setText(vo.getEpisodeTitle());
                    item.episodeSubtitle.setVisibility(View.GONE);

                    // The subtitle is shown for any value other than the empty string, null
                    // included.
                    if ("".equals(vo.getEpisodeSubtitle()) == false) {
                        item.episodeSubtitle.setVisibility(View.VISIBLE);
                        item.episodeSubtitle.setText(vo.getEpisodeSubtitle());
                    }

                    // The coin color is reset to pink on every bind before a branch may turn it
                    // gray, so a recycled purchased row does not stay gray.
                    item.coinText.setTextColor(activity.getResources().getColor(R.color.renewal_episode_hot_pink));
                    item.upBadge.setVisibility(vo.isUp() ? View.VISIBLE : View.GONE);
                    item.adultBadge.setVisibility(vo.isAdult() ? View.VISIBLE : View.GONE);

                    RentInfoVO rentInfoVO = vo.getRentInfoVO();

                    CoinInfoVO coinInfoVO = vo.getCoinInfo();

                    // 세일 공지
                    if (rentInfoVO.isSale()) {
                        // A sale shows the original rent coin next to the current price; the
                        // wait-free, present, renting and end-rent branches below hide it again.
                        item.orgCoinText.setText(rentInfoVO.getOriginalCoin() + activity.getResources().getString(R.string.coin));
                        item.orgCoinLayout.setVisibility(View.VISIBLE);
                    } else {
                        item.orgCoinLayout.setVisibility(View.GONE);
                    }

                    item.rentingText.setVisibility(View.GONE);
                    item.coinText.setVisibility(View.VISIBLE);

                    // Rent labels are checked in this order: purchased (gray label), not rented
                    // with a positive coin (wait-free, present or coin count), currently renting
                    // (server HTML), rental ended with a positive coin (end label), and a coin of
                    // 0 (free label).
                    if (coinInfoVO.isPurchase()) {
                        item.coinText.setText(activity.getResources().getString(R.string.tag_purchased));
                        item.coinText.setTextColor(activity.getResources().getColor(R.color.renewal_gray_color));
                    } else if (rentInfoVO.isNoRent() && !coinInfoVO.isPurchase() && rentInfoVO.getCoin() > 0) {
                        if (vo.getWaitFreeVO().isWaitComic()) {
                            item.coinText.setText(activity.getResources().getString(R.string.useable_waitfree));
                            item.orgCoinLayout.setVisibility(View.GONE);
                        } else if (comicItem.isCheckMyPresentComic() && vo.getPresentItemVO().isUseRentPresent()) {
                            item.coinText.setText(activity.getResources().getString(R.string.useable_present));
                            item.orgCoinLayout.setVisibility(View.GONE);
                        } else {
                            item.coinText.setText(rentInfoVO.getCoin() + activity.getResources().getString(R.string.coin));
                        }

                    } else if (rentInfoVO.isRenting() && !coinInfoVO.isPurchase()) {

                        // On Android N and later the compact HTML mode flag is passed; older
                        // versions use the single-argument fromHtml.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // 일반적으로 Html.FROM_HTML_MODE_COMPACT를 사용합니다.
                            item.coinText.setText(Html.fromHtml(rentInfoVO.getText(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            item.coinText.setText(Html.fromHtml(rentInfoVO.getText()));
                        }

                        item.orgCoinLayout.setVisibility(View.GONE);
                    } else if (rentInfoVO.isEndRent() && !coinInfoVO.isPurchase() && rentInfoVO.getCoin() > 0) {
                        item.coinText.setText(activity.getResources().getString(R.string.tag_end_rent));
                        item.orgCoinLayout.setVisibility(View.GONE);
                    } else if (!coinInfoVO.isPurchase() && rentInfoVO.getCoin() == 0) {
                        item.coinText.setText(activity.getResources().getString(R.string.tag_free));
                    }

                    // The wait-free overlay appears only when the comic and the episode are
                    // wait-free, the episode is not purchased and a transfer date exists. It shows
                    // for days > 0, or for days == -1 with hours >= 0; for example, days 2 shows
                    // it and days 0 does not.
                    if (response.getData().isWaitFree() && vo.isWaitFree() && !coinInfoVO.isPurchase()) {
                        if (vo.getFreeTransDate() != null) {
                            Long day = AppUtil.daysUntil(vo.getFreeTransDate());
                            Long hour = AppUtil.hoursUntil(vo.getFreeTransDate());
                            if (day > 0 || (hour >= 0 && day == -1)) {
                                item.thumbnailGrayscale.setVisibility(View.VISIBLE);
                                item.thumbnailGrayscale.setBackgroundColor(activity.getResources().getColor(R.color.renewal_episode_viewer_controller_bg));
                                item.waitFreeKeyIcon.setVisibility(View.VISIBLE);
                                item.waitFreeDayText.setVisibility(View.VISIBLE);
                                item.waitFreeDayText.setText(AppUtil.getRemainingTimeLabel(vo.getFreeTransDate()));
                                System.out.println(AppUtil.getRemainingTimeLabel(vo.getFreeTransDate()));
                            }
                        }
                    }

                    if (vo.isLikeComicEpisode()) {
                        item.likeIcon.setVisibility(View.VISIBLE);
                    } else {
                        item.likeIcon.setVisibility(View.GONE);
                    }

                    // Compares the parsed idx with the recent-view idx to place the bookmark icon;
                    // Integer.valueOf throws NumberFormatException for an idx that is not numeric.
                    if (Integer.valueOf(vo.getIdx()) == response.getData().getRecentViewEpisodeIdx()) {
                        item.bookmarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        item.bookmarkIcon.setVisibility(View.GONE);
                    }

                    // The listener captures the bind-time position. A click records the adapter
                    // position and its episode, clears the checkbox and rentTabChecked, reports
                    // list index position - 1, then rebinds so the highlight moves; without an
                    // episodeClickListener it does nothing.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (episodeClickListener != null) {
                                selectedPosition = position;

                                selectedEpisode = episodes.get(position - 1);

                                rentTabChecked = false;
                                if (headerHolder != null) headerHolder.totalCheckBox.setChecked(false);

                                episodeClickListener.onItemClicked(view, position - 1);
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    //구매 목록 세팅
                    if (episodes != null) {

                        // Purchase tab row: prices come from the episode's coin info, and an
                        // active rental is shown in place of the price.
                        EpisodeItemVO vo = episodes.get(position - 1);

                        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(activity).load(vo.getThumbnail());
                        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        request.placeholder(R.drawable.no_image);
                        request.into(item.thumbnail);

                        item.episodeUpdate.setText(AppUtil.formatDotDate(vo.getPubDate()));
                        item.episodeTitle.setText("" + vo.getEpisodeTitle());
                        item.episodeSubtitle.setVisibility(View.GONE);

                        if ("".equals(vo.getEpisodeSubtitle()) == false) {
                            item.episodeSubtitle.setVisibility(View.VISIBLE);
                            item.episodeSubtitle.setText(vo.getEpisodeSubtitle());
                        }

                        item.coinText.setTextColor(activity.getResources().getColor(R.color.renewal_episode_hot_pink));
                        item.upBadge.setVisibility(vo.isUp() ? View.VISIBLE : View.GONE);
                        item.adultBadge.setVisibility(vo.isAdult() ? View.VISIBLE : View.GONE);

                        RentInfoVO rentInfoVO = vo.getRentInfoVO();

                        CoinInfoVO coinInfoVO = vo.getCoinInfo();

                        //정상가 보여주기 코드
                        item.orgCoinLayout.setVisibility(View.GONE);
                        // The original price is shown whenever it is positive, then hidden again
                        // by the wait-free and present branches and by the renting case.
                        if (coinInfoVO.getOrgCoin() > 0) {
                            item.orgCoinLayout.setVisibility(View.VISIBLE);
                            item.orgCoinText.setText(coinInfoVO.getOrgCoin() + activity.getResources().getString(R.string.coin));
                        }

                        // Purchase labels are checked in this order: purchased, positive coin
                        // (wait-free, purchase present, rent present or coin count) and coin 0
                        // (free); one that is already purchased never reaches the price branches.
                        if (coinInfoVO.isPurchase()) {
                            item.coinText.setText(activity.getResources().getString(R.string.tag_purchased));
                            item.coinText.setTextColor(activity.getResources().getColor(R.color.renewal_gray_color));
                        } else if (!coinInfoVO.isPurchase() && coinInfoVO.getCoin() > 0) {
                            if (vo.getWaitFreeVO().isWaitComic()) {
                                item.coinText.setText(activity.getResources().getString(R.string.useable_waitfree));
                                item.orgCoinLayout.setVisibility(View.GONE);
                            } else if (comicItem.isCheckMyPresentComic() && vo.getPresentItemVO().isUsePurchasePresent()) {
                                item.coinText.setText(activity.getResources().getString(R.string.useable_present));
                                item.orgCoinLayout.setVisibility(View.GONE);
                            } else if (comicItem.isCheckMyPresentComic() && vo.getPresentItemVO().isUseRentPresent()) {
                                item.coinText.setText(activity.getResources().getString(R.string.useable_rent_present));
                                item.orgCoinLayout.setVisibility(View.GONE);
                            } else {
                                item.coinText.setText(coinInfoVO.getCoin() + activity.getResources().getString(R.string.coin));
                            }

                        } else if (!coinInfoVO.isPurchase() && coinInfoVO.getCoin() == 0) {
                            item.coinText.setText(activity.getResources().getString(R.string.tag_free));
                        }

                        // An active rental on an unpurchased episode swaps the coin text for the
                        // server's rental HTML; otherwise the coin text is restored, since a
                        // recycled view may have hidden it.
                        if (!coinInfoVO.isPurchase() && rentInfoVO != null && rentInfoVO.isRenting() == true) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // 일반적으로 Html.FROM_HTML_MODE_COMPACT를 사용합니다.
                                item.rentingText.setText(Html.fromHtml(rentInfoVO.getText(), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                item.rentingText.setText(Html.fromHtml(rentInfoVO.getText()));
                            }

                            item.rentingText.setVisibility(View.VISIBLE);
                            item.coinText.setVisibility(View.GONE);
                            item.orgCoinLayout.setVisibility(View.GONE);
                        } else {
                            item.rentingText.setVisibility(View.GONE);
                            item.coinText.setVisibility(View.VISIBLE);
                        }

                        // Same wait-free overlay rule as on the rent tab.
                        if (response.getData().isWaitFree() && vo.isWaitFree() && !coinInfoVO.isPurchase()) {
                            if (vo.getFreeTransDate() != null) {
                                Long day = AppUtil.daysUntil(vo.getFreeTransDate());
                                Long hour = AppUtil.hoursUntil(vo.getFreeTransDate());
                                if (day > 0 || (hour >= 0 && day == -1)) {
                                    item.thumbnailGrayscale.setVisibility(View.VISIBLE);
                                    item.thumbnailGrayscale.setBackgroundColor(activity.getResources().getColor(R.color.renewal_episode_viewer_controller_bg));
                                    item.waitFreeKeyIcon.setVisibility(View.VISIBLE);
                                    item.waitFreeDayText.setVisibility(View.VISIBLE);
                                    item.waitFreeDayText.setText(AppUtil.getRemainingTimeLabel(vo.getFreeTransDate()));
                                    System.out.println(AppUtil.getRemainingTimeLabel(vo.getFreeTransDate()));
                                }
                            }
                        }

                        if (vo.isLikeComicEpisode()) {
                            item.likeIcon.setVisibility(View.VISIBLE);
                        } else {
                            item.likeIcon.setVisibility(View.GONE);
                        }

                        if (Integer.valueOf(vo.getIdx()) == response.getData().getRecentViewEpisodeIdx()) {
                            item.bookmarkIcon.setVisibility(View.VISIBLE);
                        } else {
                            item.bookmarkIcon.setVisibility(View.GONE);
                        }

                        // Same click handling as the rent-tab row.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (episodeClickListener != null) {
                                    selectedPosition = position;

                                    selectedEpisode = episodes.get(position - 1);

                                    rentTabChecked = false;
                                    if (headerHolder != null) headerHolder.totalCheckBox.setChecked(false);
                                    episodeClickListener.onItemClicked(view, position - 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }

            // Highlight applies to the clicked row, or to every row while the checkbox is on and
            // the header has no item click listener. Otherwise logged-in users see owned or rented
            // episodes on the second background color and the rest on white, and logged-out users
            // always see white.
            if (selectedPosition == position || (rentTabChecked && itemClickListener == null)) {
                holder.itemView.setBackgroundColor(Color.parseColor("#fff3fa"));
            } else {
                if (AppController.getUserData().isLogin()) {
                    if (response.getData().isCurrentTabRent()) {
                        if (!episodes.get(position - 1).getRentInfoVO().isRenting() && episodes.get(position - 1).getCoinInfo().isPurchase() == false) {
                            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                        } else {
                            holder.itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                        }
                    } else {
                        if (episodes.get(position - 1).getCoinInfo().isPurchase() == false && (episodes.get(position - 1).getRentInfoVO() == null || !episodes.get(position - 1).getRentInfoVO().isRenting())) {
                            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                        } else {
                            holder.itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                        }
                    }
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            // Selection mode is applied after the normal coloring and overrides it: a row is
            // highlighted when the episode's total flag for the current tab is set. For example,
            // on the rent tab an episode whose rent info reports isRentTotal turns highlighted.
            if (isSelectionMode()) {
                boolean selected = false;
                if (response.getData().isCurrentTabRent()) {
                    selected = episodes.get(position - 1).getRentInfoVO().isRentTotal();
                } else {
                    selected = episodes.get(position - 1).isTotal();
                }

                if (selected) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#fff3fa"));
                } else {
                    if (AppController.getUserData().isLogin()) {
                        if (response.getData().isCurrentTabRent()) {
                            // Since && binds tighter than ||, this reads as (rent info present and
                            // renting) or purchased.
                            if (episodes.get(position - 1).getRentInfoVO() != null && episodes.get(position - 1).getRentInfoVO().isRenting() || episodes.get(position - 1).getCoinInfo().isPurchase()) {
                                holder.itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                            } else {
                                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        } else {
                            if (episodes.get(position - 1).getCoinInfo().isPurchase() == false && (episodes.get(position - 1).getRentInfoVO() == null || !episodes.get(position - 1).getRentInfoVO().isRenting())) {
                                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                            } else {
                                holder.itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                            }
                        }
                    } else {
                        holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        }
    }

    /**
     * Inflates the header layout for type 0 and the episode row layout for type 1; any other type
     * throws, since getItemViewType only returns these two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_episode_list_renewal, parent, false);
                // The header receives headerClickListener from the constructor.
                return new ComicDetailHolder(view, headerClickListener);
            }
            case 1: {
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_episode_thumbnail_renewal, parent, false);
                return new EpisodeItemHolder(view1);
            }
            default:
                throw new RuntimeException("No match for " + viewType + ".");
        }
    }

    /**
     * Only adapter position 0 is the header.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Receives a purchase request from the continue-reading dialog; isRent tells which choice was
     * made, and position is a list index without the header offset.
     */
    public interface PurchaseListener {
        void onPurchaseRequested(boolean isRent, int position);
    }

    /**
     * Receives row clicks with the list index (adapter position minus one) and the clicked row
     * view.
     */
    public interface ItemClickListener {
        void onItemClicked(View itemView, int position);
    }
}
