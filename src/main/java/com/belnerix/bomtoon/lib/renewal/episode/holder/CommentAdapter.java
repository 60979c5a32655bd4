/*
 * Shows episode comments in a RecyclerView and turns each row's like, report and delete buttons
 * into calls to one action listener, passing the clicked view and the row's position. Comments are
 * kept in an adapter-owned list: replaceComments resets it and addComments appends to it. Each
 * bind resets every view it touches, because holders are reused. Images load through one Glide
 * RequestManager chosen in the constructor: emoticons as bitmaps, GIF profiles scaled inside a
 * card, other profiles as circles. AppController's login state decides whether the viewer owns a
 * comment, and whether an action runs or the hosting EpisodeCommentActivity shows its login
 * dialog.
 */
package com.belnerix.bomtoon.lib.renewal.episode.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.episode.data.CommentResponseVO;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Activity activity;
    /**
     * Chosen once in the constructor and reused for every image load in every row.
     */
    private RequestManager requestManager;

    public String getEpisodeLabel() {
        return episodeLabel;
    }

    public void setEpisodeLabel(String episodeLabel) {
        this.episodeLabel = episodeLabel;
    }

    /**
     * Prefix joined to episode titles; a row shows its episode title only when this label is
     * non-empty.
     */
    private String episodeLabel;

    private ArrayList<CommentResponseVO.CommentVO> comments = new ArrayList<CommentResponseVO.CommentVO>();

    /**
     * Maps a comment's episode id to a title. The setter stores the given map itself, and a null
     * map is allowed because bind checks for it.
     */
    private Map<String, String> episodeTitles = new HashMap<>();

    public void setEpisodeTitles(Map<String, String> episodeTitles) {
        this.episodeTitles = episodeTitles;
    }

    public interface CommentActionListener {
        /**
         * The position is the one captured when the row was bound. Listeners tell the action apart
         * by the view passed in: the like, report or delete button.
         */
        void onCommentAction(View v, int position);
    }

    /**
     * Clears first, then adds, so the list holds exactly the given comments before the full
     * refresh.
     */
    public void replaceComments(ArrayList<CommentResponseVO.CommentVO> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    private CommentAdapter.CommentActionListener actionListener;

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public CommentAdapter(Activity activity, ArrayList<CommentResponseVO.CommentVO> comments) {
        this.activity = activity;
        // With no activity, Glide is bound to the activity AppController returns instead. Binding
        // still uses the activity field for resources and dialogs, though.
        if (activity == null) {
            this.requestManager = Glide.with(AppController.getInstance().getRenewMainActivity());
        } else {
            this.requestManager = Glide.with(activity);
        }
        if (comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing comments and refreshes the whole list rather than only the new
     * range.
     */
    public void addComments(ArrayList<CommentResponseVO.CommentVO> newComments) {
        this.comments.addAll(newComments);
        notifyDataSetChanged();
    }

    public void onEpisodeLoaded(String s) {}

    @Override
    public void onBindViewHolder(CommentAdapter.CommentViewHolder viewHolder, final int position) {

        if (comments.size() > 0) {
            // The background is reset to white on every bind, because the blocked and approval
            // branches below turn it gray and a recycled row would keep that gray.
            viewHolder.commentLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));

            // These visibilities are reset to the normal state before the per-comment branches.
            // mineGoodButton is hidden on every bind.
            viewHolder.blockMessageView.setVisibility(View.GONE);
            viewHolder.mineGoodButton.setVisibility(View.GONE);
            viewHolder.goodCountView.setVisibility(View.VISIBLE);

            viewHolder.contentView.setVisibility(View.VISIBLE);

            // Clears any emoticon ImageView left in this reused row by an earlier comment.
            viewHolder.emoticonLayout.removeAllViews();
            final CommentResponseVO.CommentVO comment = comments.get(position);

            String commentStr = comment.getContent();
            // Turns <br> markers into real newlines, so "hi<br>there" shows on two lines.
            commentStr = commentStr.replaceAll("<br>", "\n");

            viewHolder.contentView.setText(commentStr);

            // Both null and empty emoticon URLs skip the emoticon entirely.
            if (comment.getEmoticonImageFullUrl() != null && !("").equalsIgnoreCase(comment.getEmoticonImageFullUrl())) {
                ImageView emoticonView = new ImageView(activity);
                // Square emoticon view whose side comes from a dimension resource, converted to
                // pixels and truncated.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.renewal_emoticon_list_height), (int) activity.getResources().getDimension(R.dimen.renewal_emoticon_list_height));
                params.leftMargin = (int) activity.getResources().getDimension(R.dimen.renewal_emoticon_left_margin);
                params.topMargin = (int) activity.getResources().getDimension(R.dimen.renewal_emoticon_top_margin);
                emoticonView.setLayoutParams(params);
                viewHolder.emoticonLayout.addView(emoticonView);


                com.bumptech.glide.BitmapRequestBuilder bm = requestManager.load(comment.getEmoticonImageFullUrl())
                        .asBitmap();
                bm.placeholder(R.drawable.bomtoon_logo);
                bm.into(emoticonView);
            }

            viewHolder.dateView.setText(comment.getDate());

            viewHolder.userIdView.setText(comment.getUserId());

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            // Profile side in pixels; a 1080 px wide screen gives (int)(0.102 * 1080) = 110.
            final int profileSize = (int) (0.102f * screenSize.x);

            // GIF detection is a case-insensitive substring test on the URL, so "a.GIF?x=1" also
            // takes the GIF path.
            if (comment.getUserProfile().toLowerCase().contains(".gif")) {
                viewHolder.circleImageCard.setVisibility(View.VISIBLE);
                viewHolder.profileThumbnail.setVisibility(View.GONE);

                // The target wraps profileThumbnail, but setResource draws into profileGifView
                // inside the card, and profileThumbnail stays hidden.
                GifTypeRequest<String> gm = requestManager.load(comment.getUserProfile())
                        .asGif()
                        ;
                gm.dontAnimate();
                gm.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                gm.placeholder(R.drawable.no_image);
                gm.into(new com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable>(viewHolder.profileThumbnail) {
                    @Override
                    protected void setResource(com.bumptech.glide.load.resource.gif.GifDrawable resource) {
                        // Scale the GIF so its shorter side matches the profile size
                        if (resource.getFirstFrame().getWidth() > resource.getFirstFrame().getHeight()) {
                            // Landscape example: with a 200x100 first frame and profileSize 110,
                            // width = 110*200/100 = 220 and height = 110, so the shorter side
                            // matches profileSize. Multiplying before dividing keeps the integer
                            // result exact.
                            int width = profileSize * resource.getFirstFrame().getWidth() / resource.getFirstFrame().getHeight();
                            int height = profileSize;
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                            viewHolder.profileGifView.setLayoutParams(params);
                            viewHolder.profileGifView.setScaleType(ImageView.ScaleType.FIT_XY);
                            viewHolder.profileGifView.setImageDrawable(resource);

                            // Because setResource is overridden, the drawable is set by hand, so
                            // playback is started here explicitly.
                            resource.start();
                        } else if (resource.getFirstFrame().getWidth() < resource.getFirstFrame().getHeight()) {
                            int width = profileSize;
                            // Portrait example: a 100x300 frame gives width 110 and height
                            // 110*300/100 = 330.
                            int height = profileSize * resource.getFirstFrame().getHeight() / resource.getFirstFrame().getWidth();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                            viewHolder.profileGifView.setLayoutParams(params);
                            viewHolder.profileGifView.setScaleType(ImageView.ScaleType.FIT_XY);
                            viewHolder.profileGifView.setImageDrawable(resource);

                            resource.start();
                        } else {
                            // A square frame gets exactly profileSize by profileSize.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(profileSize, profileSize);
                            viewHolder.profileGifView.setLayoutParams(params);
                            viewHolder.profileGifView.setScaleType(ImageView.ScaleType.FIT_XY);
                            viewHolder.profileGifView.setImageDrawable(resource);
                            resource.start();
                        }
                    }
                });
            } else {
                // Non-GIF profiles show in profileThumbnail, and the GIF card is hidden.
                viewHolder.circleImageCard.setVisibility(View.GONE);

                viewHolder.profileThumbnail.setVisibility(View.VISIBLE);

               com.bumptech.glide.BitmapTypeRequest<String> bb = requestManager.load(comment.getUserProfile())
                .asBitmap();
                bb.centerCrop();
                bb.placeholder(R.drawable.no_image);

                bb.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(viewHolder.profileThumbnail) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the cropped bitmap in a circular drawable. The LinearLayout params
                        // mean profileThumbnail's parent must be a LinearLayout.
                        androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(profileSize, profileSize);
                        viewHolder.profileThumbnail.setLayoutParams(params);
                        viewHolder.profileThumbnail.setScaleType(ImageView.ScaleType.CENTER);
                        viewHolder.profileThumbnail.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }

            if (comment.isBest()) {
                viewHolder.bestBadgeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bestBadgeView.setVisibility(View.GONE);
            }

            // The like count arrives as a string. A value above zero is shown as the number; zero
            // or less shows a fixed label instead, so "12" shows 12 and "0" shows the label.
            if (Integer.parseInt(comment.getGood()) > 0) {
                viewHolder.goodCountView.setText(comment.getGood());
            } else {
                viewHolder.goodCountView.setText("좋아요");
            }

            // isGood can be null, and null is treated as not liked.
            if (comment.isGood() != null && comment.isGood()) {
                viewHolder.goodButton.setSelected(true);
            } else {
                viewHolder.goodButton.setSelected(false);
            }

            // A logged-out viewer is compared as "0", so only comments whose user index is "0"
            // would count as theirs.
            final String userIndexCompare;
            if (AppController.getUserData().isLogin()) {
                userIndexCompare = Integer.toString(AppController.getUserData().getIndex());
            } else {
                userIndexCompare = "0";
            }
            // The viewer's own comments show delete instead of report; the like button shows for
            // everyone.
            if (comment.getUserIdx().equals(userIndexCompare)) {
                viewHolder.blockButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.goodButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.blockButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.goodButton.setVisibility(View.VISIBLE);
            }


            // Blocked is checked before approval, so a comment that is both gets the block
            // message. Either state hides the content, like and report controls and shades the
            // row. It runs after the ownership check, so it overrides the report-button visibility
            // chosen there.
            if (comment.isBlock()) {
                viewHolder.blockButton.setVisibility(View.GONE);
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.goodButton.setVisibility(View.GONE);
                viewHolder.goodCountView.setVisibility(View.GONE);

                viewHolder.blockMessageView.setVisibility(View.VISIBLE);


                viewHolder.blockMessageView.setText(activity.getString(R.string.renewal_comment_blind_check_info_message));
                viewHolder.commentLayout.setBackgroundColor(activity.getResources().getColor(R.color.renewal_episode_owned_bg));
            } else if (comment.isApproval()) {
                viewHolder.blockButton.setVisibility(View.GONE);
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.goodButton.setVisibility(View.GONE);
                viewHolder.goodCountView.setVisibility(View.GONE);

                viewHolder.blockMessageView.setVisibility(View.VISIBLE);
                viewHolder.blockMessageView.setText(activity.getString(R.string.renewal_comment_blind_info_message));

                viewHolder.commentLayout.setBackgroundColor(activity.getResources().getColor(R.color.renewal_episode_owned_bg));
            }

            // Listeners are set again on every bind, replacing the previous item's listener and
            // capturing this bind's position.
            viewHolder.goodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out taps open the activity's login dialog with no callback; the cast
                    // requires the host to be an EpisodeCommentActivity.
                    if (AppController.getUserData().isLogin()) {
                        // The selected state flips before the listener runs, so the listener can
                        // read the new like state from v.isSelected().
                        if (v.isSelected()) {
                            v.setSelected(false);
                            actionListener.onCommentAction(v, position);
                        } else {
                            v.setSelected(true);
                            actionListener.onCommentAction(v, position);
                        }
                    } else {
                        ((EpisodeCommentActivity) activity).showLoginDialog(null);
                    }
                }
            });

            viewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Logged-in users confirm the report in a dialog they must close with a
                    // button. Logged-out users get a login dialog; on success it reloads comments
                    // in the activity's current sort order, and on failure it does nothing.
                    if (AppController.getUserData().isLogin()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.renewal_comment_block_title);
                        builder.setMessage(R.string.renewal_comment_block_message);

                        builder.setPositiveButton("신고", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener receives the report button view, captured as v, not
                                // the dialog.
                                actionListener.onCommentAction(v, position);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    } else {
                        ((EpisodeCommentActivity) activity).showLoginDialog(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String token) {
                                ((EpisodeCommentActivity) activity).reloadComments(((EpisodeCommentActivity) activity).getSortOrder());
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        });
                    }
                }
            });

            // The title starts hidden. It is shown only when the map has a title for this
            // comment's episode and the label is non-empty; label "Ep" and title "Start" give
            // "Ep-Start".
            viewHolder.episodeTitleView.setVisibility(View.GONE);
            if (episodeTitles != null && episodeTitles.get(comment.getEpisodeId()) != null) {
                String titleStr = getEpisodeLabel() + "-" + episodeTitles.get(comment.getEpisodeId());
                viewHolder.episodeTitleView.setText(titleStr);

                if (!getEpisodeLabel().equals("")) {
                    viewHolder.episodeTitleView.setVisibility(View.VISIBLE);
                }
            }

            // Deleting needs no login check here, since the button is visible only on the viewer's
            // own comments.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.renewal_comment_delete_title);
                    builder.setMessage(R.string.renewal_comment_delete_message);

                    builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms, passing the delete button view
                            // and the bound position.
                            actionListener.onCommentAction(v, position);
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            });
        }
    }

    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same fixed layout, whatever viewType is.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comments_renewal, parent, false);
        CommentAdapter.CommentViewHolder holder = new CommentAdapter.CommentViewHolder(v);
        return holder;
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout commentLayout;

        public LinearLayout emoticonLayout;

        public ImageView profileThumbnail;

        public TextView userIdView;
        public TextView dateView;
        public TextView contentView;
        public TextView blockMessageView;
        public TextView goodCountView;

        public TextView bestBadgeView;

        public ImageView goodButton;
        public ImageView mineGoodButton;
        public ImageView blockButton;
        public ImageView deleteButton;

        public TextView episodeTitleView;
        public ImageView profileGifView;
        public CardView circleImageCard;

        public CommentViewHolder(View itemView) {
            super(itemView);

            commentLayout = (RelativeLayout) itemView.findViewById(IdResources.comment_layout);
            emoticonLayout = (LinearLayout) itemView.findViewById(IdResources.comment_emoticon_layout);
            profileThumbnail = (ImageView) itemView.findViewById(IdResources.profile_thumbnail);
            userIdView = (TextView) itemView.findViewById(IdResources.user_id);
            dateView = (TextView) itemView.findViewById(IdResources.rgst_dt);
            contentView = (TextView) itemView.findViewById(IdResources.comment);
            blockMessageView = (TextView) itemView.findViewById(IdResources.block_message);

            goodCountView = (TextView) itemView.findViewById(IdResources.good_count);

            bestBadgeView = (TextView) itemView.findViewById(IdResources.best_button);

            goodButton = (ImageView) itemView.findViewById(IdResources.good_button);
            mineGoodButton = (ImageView) itemView.findViewById(IdResources.mine_good_button);
            blockButton = (ImageView) itemView.findViewById(IdResources.block_button);
            deleteButton = (ImageView) itemView.findViewById(IdResources.delete_button);
            episodeTitleView = (TextView) itemView.findViewById(IdResources.episode_title);
            // GIF profiles are drawn here, inside circleImageCard, rather than in
            // profileThumbnail.
            profileGifView = (ImageView) itemView.findViewById(IdResources.profile_thumbnail_gif);

            circleImageCard = (CardView) itemView.findViewById(IdResources.layout_circle_image);
        }
    }

    /**
     * Reads the adapter's own list; an out-of-range position throws IndexOutOfBoundsException.
     */
    public CommentResponseVO.CommentVO getComment(int position) {
        return comments.get(position);
    }

}
