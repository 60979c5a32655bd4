/*
 * Binds gift entries into RecyclerView rows from the adapter's own copy of the list, which the
 * constructor and setItems fill. Each bind writes the comic details and a rent-or-own label. It
 * shows either a receive button or a go-to-comic button, depending on whether the gift was
 * received, and loads the thumbnail through Glide. The receive button hands the present and comic
 * indexes back to the hosting GiftListActivity, and a row tap opens the comic's episode list in
 * rent-gift mode.
 */
package com.belnerix.bomtoon.lib.leftmenu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.GiftListActivity;
import com.belnerix.bomtoon.lib.leftmenu.data.GiftItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 선물함 리스트가 보여지게 하기 위한 어댑터.
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {

    private ArrayList<GiftItemVO> gifts = new ArrayList<>();
    /**
     * Typed as GiftListActivity so that receiveGift can be called without a cast.
     */
    private GiftListActivity activity;

    public GiftListAdapter(GiftListActivity activity, FragmentManager fm, ArrayList<GiftItemVO> gifts) {

        this.activity = activity;

        // A null list leaves the adapter empty instead of failing.
        if(gifts != null)
            this.gifts.addAll(gifts);

        notifyDataSetChanged();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public TextView comicName;


        public TextView comicAuthor;

        public TextView comicGenre;

        public TextView giftType;

        public TextView countText;

        public TextView goComicButton;

        public TextView receiveButton;

        public TextView giftDate;

        public ImageView thumbnail;

        public TextView adultBadge;

        public GiftViewHolder(View giftView) {
            super(giftView);
            comicName = (TextView) giftView.findViewById(IdResources.textview_gift_comic_title);
            comicAuthor = (TextView) giftView.findViewById(IdResources.textview_gift_comic_author);
            comicGenre = (TextView) giftView.findViewById(IdResources.textivew_comic_genre);
            giftType = (TextView) giftView.findViewById(IdResources.textview_gift_type);
            countText = (TextView) giftView.findViewById(IdResources.textview_count);
            giftDate = (TextView) giftView.findViewById(IdResources.textview_gift_date);

            goComicButton = (TextView) giftView.findViewById(IdResources.btn_go_comic);
            receiveButton = (TextView) giftView.findViewById(IdResources.btn_receive_gift);

            thumbnail = (ImageView) giftView.findViewById(IdResources.iv_gift_thumb);
            adultBadge = (TextView) giftView.findViewById(IdResources.textview_adult_badge);
        }
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {

        // Declared final so that the click listeners below can capture the entry for this
        // position.
        final GiftItemVO gift = gifts.get(position);

        holder.comicName.setText(gift.getComicName());
        holder.comicAuthor.setText(gift.getComicAuthor());
        holder.comicGenre.setText(gift.comicType());

        if(gift.isRent()) {
            holder.giftType.setText(activity.getResources().getText(R.string.renewal_gift_type_rent));
        }
        else {
            holder.giftType.setText(activity.getResources().getText(R.string.renewal_gift_type_own));
        }

        // The count is substituted into the renewal_gift_count string resource by String.format,
        // so that resource must carry a placeholder that matches the value getCount returns.
        holder.countText.setText(String.format(activity.getResources().getString(R.string.renewal_gift_count), gift.getCount()));

        holder.giftDate.setText(gift.getEndDateDay());

        // Exactly one of the two buttons is visible: received gifts show the go-to-comic button
        // and unreceived ones show the receive button.
        if(gift.isReceive()) {
            holder.receiveButton.setVisibility(View.GONE);
            holder.goComicButton.setVisibility(View.VISIBLE);
        } else {
            holder.receiveButton.setVisibility(View.VISIBLE);
            holder.goComicButton.setVisibility(View.GONE);
        }

        holder.adultBadge.setVisibility(gift.isAdultType() ? View.VISIBLE : View.GONE);

        // The listener is set even when the button is gone; a view that is GONE gets no taps, so
        // receiveGift is reached only for unreceived gifts.
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.receiveGift(gift.getPresentIdx(), gift.getComicIdx());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the same screen and differ only in the flag they pass: "Y"
                // for a rental gift and "N" for an owned one.
                if(gift.isRent()) {
                    RenewalEpisodeListActivity.startRentGift(activity
                            , gift.getComicId()
                            , gift.getComicName()
                            , "Y"
                            , AnalyticsLogger.createPageViewBundle("gift_page", gift.getComicId()));
                } else {
                    RenewalEpisodeListActivity.startRentGift(activity
                            , gift.getComicId()
                            , gift.getComicName()
                            , "N"
                            , AnalyticsLogger.createPageViewBundle("gift_page", gift.getComicId()));
                }
            }
        });

        com.bumptech.glide.DrawableTypeRequest<String> glideRequest = com.bumptech.glide.Glide
                .with(activity)
                .load(gift.getThumbnail());

        // The image does not fade in, the original download is kept in the disk cache (SOURCE
        // strategy), and no_image shows until the load finishes; a new load into the same
        // ImageView replaces any earlier request for it.
        glideRequest.dontAnimate();
        glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glideRequest.placeholder(R.drawable.no_image);
        glideRequest.into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_items_gift, parent, false);
        return new GiftViewHolder(view);
    }


    /**
     * Replaces the whole list and has no append mode, unlike the alarm adapter's setItems. A null
     * argument throws NullPointerException from addAll.
     */
    public void setItems(ArrayList<GiftItemVO> giftItemVOList){
        gifts.clear();
        gifts.addAll( giftItemVOList);
        notifyDataSetChanged();
    }
}
