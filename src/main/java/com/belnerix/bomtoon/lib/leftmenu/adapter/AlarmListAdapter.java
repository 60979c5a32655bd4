/*
 * Binds alarm messages into RecyclerView rows, one row per MessageVO, from a list that the adapter
 * owns and that the constructor and setItems fill. onBindViewHolder first resets each row's
 * thumbnail, click listener and optional sections. It then switches on the message's alarm type to
 * set an icon or a circular Glide thumbnail, and to choose a tap action. A tap opens an in-app web
 * page, an episode list or an external browser. Every tap that navigates first reports the message
 * index through the hosting activity's requestAlarmDetail. Message-type rows also get a fold
 * toggle that expands the body text and reveals a detail button.
 */
package com.belnerix.bomtoon.lib.leftmenu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity;
import com.belnerix.bomtoon.lib.leftmenu.data.MessageVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per MessageVO. The alarm type "1" to "5" decides the icon and what a tap does.
 * Every tap path casts the activity to BoxListActivity and calls requestAlarmDetail, so this
 * adapter must be given a BoxListActivity.
 */
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder>{

    /**
     * The hosting activity supplies resources and starts the follow-up screens, and it is cast to
     * BoxListActivity when a row is tapped.
     */
    private Activity activity;
    /**
     * The adapter's own copy of the rows: the constructor and setItems copy elements in, so later
     * changes to the caller's list are not seen unless setItems is called again.
     */
    private List<MessageVO> messages = new ArrayList<>();

    public AlarmListAdapter(Activity activity, List<MessageVO> messages){
        this.activity = activity;

        // A null list leaves the adapter empty instead of failing.
        if(messages != null)
            this.messages.addAll(messages);

        notifyDataSetChanged();
    }

    private boolean isEmpty(String data){
        // The empty-string test comes first and "".equals(null) is false, so a null argument
        // reaches the null check without throwing; both null and "" count as empty.
        return "".equals(data) || data == null ? true : false;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_items_alram, parent, false);

        return new AlarmViewHolder(view);
    }

    /**
     * With clear false the new rows are appended after the current ones, e.g. 20 shown plus 10
     * passed gives 30; with clear true the list is replaced. messageVOList must not be null, since
     * addAll would throw NullPointerException.
     */
    public void setItems(List<MessageVO> messageVOList, boolean clear){
        if(clear){
            messages.clear();
        }
        messages.addAll(messageVOList);
        notifyDataSetChanged();
    }

    /**
     * Counts newline-separated segments: "a\nb\nc" splits into 3 and returns true, "a\nb" into 2
     * and returns false. String.split drops trailing empty strings, so "a\nb\n\n" also gives 2 and
     * returns false. Null and empty text return false.
     */
    public boolean hasMoreThanTwoLines(String text){
        boolean result = false;

        if(text != null) {
            if(!"".equals(text)) {
                if (text.split("\n").length > 2) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public void onBindViewHolder(final AlarmViewHolder holder, final int position) {
        // The type 1, 2 and 4 listeners capture this link as read at bind time, while the type 3
        // and 5 listeners call message.getLinkUrl() again when tapped.
        final MessageVO message = messages.get(position);
        final String linkUrl = message.getLinkUrl();

        // With recycling turned off, this holder is not put back into the shared pool, so per-row
        // state changed by taps, such as the arrow's selected flag and subText's line limit, does
        // not show up on a different message.
        holder.setIsRecyclable(false);

        holder.title.setText(message.getTitle());

        // The body is parsed as HTML, so tags render as styled text; a null body leaves the text
        // view untouched.
        if(message.getContents() != null) {
            holder.subText.setText(Html.fromHtml(message.getContents()));
        }

        // The row is reset to a blank state before the switch so that each alarm type turns on
        // only the pieces it uses; an alarm type outside "1" to "5" ends with no icon, no tap
        // action and hidden body text.
        holder.thumbnail.setBackground(null);
        holder.thumbnail.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
        holder.subText.setVisibility(View.GONE);
        holder.detailArrowLayout.setVisibility(View.GONE);
        holder.detailButtonLayout.setVisibility(View.GONE);
        holder.registerTime.setText(message.getPostingTime());

        // Switching on a String calls hashCode and equals on it, so a null alarm type throws
        // NullPointerException here.
        switch (message.getAlarmType()){
            case "1" : // notice
                holder.thumbnail.setBackground(activity.getResources().getDrawable(R.drawable.alarm_notice_icon));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null or empty link makes the tap do nothing, and requestAlarmDetail is
                        // not called either.
                        if (!isEmpty(linkUrl)) {
                            ((BoxListActivity) activity).requestAlarmDetail(message.getIdx());
                            // The link is relative: it is appended to Globals.apiBase() to form
                            // the page URL, and request code 1010 identifies this launch in the
                            // activity's onActivityResult.
                            Intent intent = new Intent(activity, RenewalWebViewActivity.class);
                            intent.putExtra("url", Globals.apiBase() + linkUrl);
                            if (message.getAlarmType().equals("1")) {
                                intent.putExtra("title", "공지사항");
                            } else {
                                intent.putExtra("title", "");
                            }
                            activity.startActivityForResult(intent, 1010);
                        }
                    }
                });
                break;
                
            case "2" :  // event
                holder.thumbnail.setBackground(activity.getResources().getDrawable(R.drawable.alarm_event_icon));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isEmpty(linkUrl)) {
                            ((BoxListActivity) activity).requestAlarmDetail(message.getIdx());
                            Intent intent = new Intent(activity, RenewalWebViewActivity.class);
                            intent.putExtra("url", Globals.apiBase() + linkUrl);
                            if(message.getAlarmType().equals("2")){
                                intent.putExtra("title", "이벤트");
                            }
                            else{
                                intent.putExtra("title", "");
                            }
                            activity.startActivityForResult(intent, 1010);
                        }
                    }
                });
                break;
                
            case "3" : // comic with thumbnail
                // Glide loads the thumbnail URL as a Bitmap and center-crops it before handing it
                // to the custom target below; the background stays null for this type, so only the
                // loaded image shows.
                com.bumptech.glide.BitmapTypeRequest<String> requestbuilder = 
                Glide.with(activity).load(message.getThumbnail()).asBitmap();
                requestbuilder.centerCrop();
                requestbuilder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.thumbnail) {

                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // show the thumbnail as a circle
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                                activity.getResources(), bitmap);
                        // setCircular clips the drawable to a circle, and the view receives this
                        // drawable in place of the raw bitmap that the default target would set.
                        drawable.setCircular(true);
                        holder.thumbnail.setImageDrawable(drawable);

                    }

                });
                
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BoxListActivity) activity).requestAlarmDetail(message.getIdx());
                        // The link is passed as startNewTask's first argument and also as the id
                        // in the analytics page-view bundle tagged "alarm_page".
                        RenewalEpisodeListActivity.startNewTask(activity
                                , message.getLinkUrl()
                                , "알림"
                                , AnalyticsLogger.createPageViewBundle("alarm_page", message.getLinkUrl()));
                    }
                });

                break;
            case "4" :  // message
                // Only message-type rows show the body text; the reset above hides it for every
                // other type.
                holder.subText.setVisibility(View.VISIBLE);
                holder.thumbnail.setBackground(activity.getResources().getDrawable(R.drawable.alarm_message_icon));

                if (message.isDetailLinkBtnShow()) {
                    holder.detailButton.setVisibility(View.VISIBLE);
                    holder.detailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((BoxListActivity) activity).requestAlarmDetail(message.getIdx());
                                String newUrl = linkUrl;
                                if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://"))
                                    newUrl = "http://" + newUrl;

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                                activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.detailButton.setVisibility(View.GONE);
                    holder.detailButton.setOnClickListener(null);
                }

                // The arrow is hidden only when all three hold: the message does not ask for it,
                // the text view reports at most 3 lines, and the text has at most 2
                // newline-separated segments. If any one fails the arrow shows, and setUnfold
                // records the outcome on the message itself.
                if (!message.isArrowBtnShow() && holder.subText.getLineCount() <= 3 && !hasMoreThanTwoLines(holder.subText.getText().toString())) {
                    message.setUnfold(false);
                    holder.detailArrowImage.setVisibility(View.GONE);
                    holder.detailArrowLayout.setVisibility(View.GONE);
                } else {
                    message.setUnfold(true);
                    // Unselected means collapsed, so the first tap expands the row.
                    holder.detailArrowImage.setSelected(false);
                    holder.detailArrowImage.setVisibility(View.VISIBLE);
                    holder.detailArrowLayout.setVisibility(View.VISIBLE);
                }

                // The fold toggle is attached only when the arrow is shown; otherwise the row
                // keeps the null listener from the reset. This row tap does not call
                // requestAlarmDetail, and only the detail button does.
                if (holder.detailArrowLayout.getVisibility() == View.VISIBLE) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Expanding raises the line limit to 100 and reveals the layout that
                            // holds the detail button; collapsing restores 2 lines and hides that
                            // layout again.
                            if (!holder.detailArrowImage.isSelected()) {
                                holder.detailArrowImage.setSelected(true);
                                holder.subText.setMaxLines(100);
                                holder.detailButtonLayout.setVisibility(View.VISIBLE);

                            } else {
                                holder.detailArrowImage.setSelected(false);
                                holder.subText.setMaxLines(2);
                                holder.detailButtonLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                break;
                
            case "5" : // gidamu

                holder.thumbnail.setBackground(activity.getResources().getDrawable(R.drawable.alarm_gidamu_icon));

                // Type 5 has a fixed icon, but its tap works like type 3 and opens the episode
                // list from the link.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BoxListActivity) activity).requestAlarmDetail(message.getIdx());
                        RenewalEpisodeListActivity.startNewTask(activity
                                , message.getLinkUrl()
                                , "알림"
                                , AnalyticsLogger.createPageViewBundle("alarm_page", message.getLinkUrl()));
                    }
                });

                break;
        }
        
    }

    /**
     * The inner holder looks up its views through IdResources ids; list_items_alram must contain
     * all eight, or a field stays null and binding throws.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subText;
        public TextView registerTime;
        public ImageView thumbnail;
        
        public LinearLayout detailArrowLayout;
        public ImageView detailArrowImage;
        public TextView detailButton;
        public LinearLayout detailButtonLayout;
        
        public AlarmViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(IdResources.alarm_text);
            subText = (TextView) view.findViewById(IdResources.alarm_sub_text);
            registerTime = (TextView) view.findViewById(IdResources.register_time);
            thumbnail = (ImageView) view.findViewById(IdResources.alarm_thumbnail);

            detailArrowLayout = (LinearLayout) view.findViewById(IdResources.detail_arrow_layout);
            detailArrowImage = (ImageView) view.findViewById(IdResources.detail_arrow_imageview);

            detailButton = (TextView) view.findViewById(IdResources.detail_button);
            detailButtonLayout = (LinearLayout) view.findViewById(IdResources.detail_button_layout);
        }
        
    }
}
