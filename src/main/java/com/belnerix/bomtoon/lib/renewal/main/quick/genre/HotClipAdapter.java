/*
 * Adapts a hot-clip comic list to a RecyclerView laid out by a StaggeredGridLayoutManager:
 * position 0 is a sort header, each comic gets one thumbnail row, and the last position is a
 * company footer. The constructor copies the response's comics, and setComics later replaces or
 * appends to that same list before refreshing. Tapping the header's "Seen" or "Pick" tab calls the
 * SortListener, restyles both tabs and stores the choice in sortType. Later thumbnail binds use
 * sortType to size images, and thumbnail taps pass it to the popup. setSortListener must be called
 * before a tab is tapped, because the click handlers call the listener without a null check.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.genre;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.HotClipComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.HotClipComicListResponseVO.HotClipComics;
import com.belnerix.bomtoon.lib.renewal.main.quick.HotClipFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickHotClipPopupActivity;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Holds the current comic list and sort mode for the header, thumbnail and footer rows.
 */
public class HotClipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SORT = 0;
    private static final int TYPE_COMIC = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Comics in display order; adapter position p maps to index p - headerCount, so position 1
     * shows comics.get(0).
     */
    private ArrayList<HotClipComics> comics = new ArrayList<>();
    private HotClipComicListResponseVO response;
    private QuickMenuActivity activity;

    /**
     * Fixed at one sort header row and one footer row; getItemViewType, getItemCount and the index
     * offset all depend on these counts.
     */
    private int headerCount = 1;
    private int footerCount = 1;

    private SortListener sortListener;
    /**
     * Either "Seen" or "Pick"; it decides thumbnail sizing, which header tab is highlighted on
     * bind, and the mode sent to the popup.
     */
    private String sortType = "Seen";

    /**
     * Copies the response's comic list if present, so a null list leaves the adapter with only the
     * header and footer (item count 2).
     */
    public HotClipAdapter(QuickMenuActivity activity, HotClipFragment fragment,
                          FragmentManager fm, HotClipComicListResponseVO response,
                          String sortType) {
        AppController app = AppController.getInstance();
        app.getImageLoader();

        this.activity = activity;
        this.response = response;
        this.sortType = sortType;

        if (this.response.getHotClipComics() != null) {
            comics.addAll(this.response.getHotClipComics());
            notifyDataSetChanged();
        }
    }

    /**
     * With 3 comics, position 0 is the header, positions 1 to 3 are comics, position 4 (1 + 3) is
     * the footer, and getItemCount returns 5.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SORT;
        } else if (headerCount + comics.size() == position) {
            return TYPE_FOOTER;
        } else {
            return TYPE_COMIC;
        }
    }

    @Override
    public long getItemId(int i) {
        return comics.size() + headerCount + footerCount;
    }

    @Override
    public int getItemCount() {
        return comics.size() + headerCount + footerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SORT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_quick_hotclip_sort, parent, false);

            return new SortHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewal_company_footer_layout, parent, false);

            return new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hotclip_imageview, parent, false);

            return new ThumbHolder(view);
        }
    }

    /**
     * Dispatches on the holder class created by onCreateViewHolder, so view type and holder class
     * must stay paired.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HotClipAdapter.SortHolder) {
            final SortHolder holder = (SortHolder) viewHolder;
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).setFullSpan(true);
            updateSortState(holder, null, sortType);
            holder.lineLayout.setVisibility(View.VISIBLE);

            // The listener is notified first, then the tabs are restyled from the tapped view's
            // id; sortType is updated last so later binds use the new mode.
            holder.seenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onSeenSelected();
                    updateSortState(holder, v, "Seen");
                    sortType = "Seen";
                }
            });

            holder.pickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortListener.onPickSelected();
                    updateSortState(holder, v, "Pick");
                    sortType = "Pick";

                }
            });
        } else if (viewHolder instanceof HotClipAdapter.FooterHolder) {
            if ("Seen".equals(sortType)) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            // Converts the adapter position to a comics index by skipping the header row.
            int index = position - headerCount;
            final ThumbHolder holder = (ThumbHolder) viewHolder;
            ArrayList<HotClipComics> hotClipList = comics;

            // An empty list leaves the holder unbound, keeping any image and click handler from a
            // previous bind.
            if (hotClipList != null && hotClipList.size() != 0) {
                HotClipComics hotClipComics = hotClipList.get(index);

                String imageUrl = hotClipComics.getImgUrl();

                Display display = activity.getWindowManager().getDefaultDisplay();

                Point size = new Point();
                display.getSize(size);

                int _width = size.x;

                // "Seen" shows thumbnails at 48% of the screen width, otherwise full width
                int width = (int) ((float) _width * 0.48f);
                int height = 0;

                ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

                // The height keeps the image's aspect ratio. With a 1080-pixel screen and a
                // 600x900 comic, "Seen" gives width 518 (1080 * 0.48 = 518.4) and height 777.
                // Otherwise it gives width 1080 and height 1620 with CENTER_CROP.
                if ("Seen".equals(this.sortType)) {
                    float ratio = (float) hotClipComics.getHeight() / (float) hotClipComics.getWidth();

                    height = (int) (width * ratio);
                    scaleType = ImageView.ScaleType.FIT_XY;
                } else {
                    float ratio = (float) hotClipComics.getHeight() / (float) hotClipComics.getWidth();

                    width = _width;
                    height = (int) ((float) width * ratio);
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                }

                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
                holder.thumb.setLayoutParams(imageLayoutParams);
                holder.thumb.setScaleType(scaleType);

                // setClipToOutline exists only from API 21, so older devices skip the outline
                // clipping.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.thumb.setClipToOutline(true);
                }

                // Glide shows no_image until the load finishes, skips the fade-in and caches the
                // original downloaded data on disk.
                DrawableTypeRequest<String> iLoader = Glide.with(activity)
                        .load(imageUrl);

                iLoader.placeholder(R.drawable.no_image);
                iLoader.dontAnimate();
                iLoader.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                iLoader.into(holder.thumb);
                // The click opens the popup with the index captured at bind time and the sortType
                // value current when the tap happens.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuickHotClipPopupActivity.start(
                                activity,
                                sortType,
                                index);
                    }
                });
            }
        }
    }

    /**
     * Resets both tabs to black text, gray underline and normal weight, then highlights at most
     * one tab in pink bold. Either the tapped view's id or, when v is null, the sortType argument
     * picks the tab. If neither matches, both tabs stay plain.
     */
    private void updateSortState(SortHolder holder, View v, String sortType) {
        holder.seenText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.seenLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        holder.pickText.setTextColor(activity.getResources().getColor(R.color.renewal_default_black));
        holder.pickLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_default_gray));

        holder.seenText.setTypeface(null, Typeface.NORMAL);
        holder.pickText.setTypeface(null, Typeface.NORMAL);

        boolean seenState = false;

        if (v != null)
            seenState = IdResources.layout_seen == v.getId();
        else
            seenState = sortType.equals("Seen");

        if (seenState) {
            holder.seenText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            holder.seenText.setTypeface(null, Typeface.BOLD);
            holder.seenLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        } else {
            boolean pickState = false;

            if (v != null)
                pickState = IdResources.layout_pick == v.getId();
            else
                pickState = sortType.equals("Pick");

            if (pickState) {
                holder.pickText.setTextColor(activity.getResources().getColor(R.color.renewal_hot_pink));
                holder.pickText.setTypeface(null, Typeface.BOLD);
                holder.pickLine.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * When isClear is true, replaces the list; when false, appends after the existing comics. A
     * null data argument is ignored with no refresh. Either way the footer moves to the new end
     * position.
     */
    public void setComics(ArrayList<HotClipComics> data, boolean isClear) {
        if (data != null) {
            if (isClear) {
                comics.clear();
                comics.addAll(data);
            } else {
                comics.addAll(data);
            }

            notifyDataSetChanged();
        }
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Binds one comic thumbnail; root is the whole row view and receives the click handler.
     */
    private static class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public View root;
        public RelativeLayout rootLayout;

        public ThumbHolder(View itemView) {
            super(itemView);
            this.root = itemView;

            rootLayout = itemView.findViewById(IdResources.rl_root);
            thumb = itemView.findViewById(IdResources.iv_thumb);
        }
    }

    /**
     * Builds the footer content in code: it clears footer_parent and adds a fresh
     * MainCompanyFooterView once, when the holder is created.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerParent;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);

            footerView = new MainCompanyFooterView(itemView.getContext(), null);
            footerParent = itemView.findViewById(IdResources.footer_parent);

            footerParent.removeAllViews();
            footerParent.addView(footerView);
        }
    }

    /**
     * Looks up the two sort tabs, each a clickable layout with a label and an underline, plus the
     * divider layout shown on every bind.
     */
    private static class SortHolder extends RecyclerView.ViewHolder {
        private RelativeLayout seenLayout;
        private TextView seenText;
        private LinearLayout seenLine;

        private LinearLayout lineLayout;
        private RelativeLayout pickLayout;
        private TextView pickText;
        private LinearLayout pickLine;

        public SortHolder(@NonNull View itemView) {
            super(itemView);

            seenLayout = itemView.findViewById(IdResources.layout_seen);
            seenText = itemView.findViewById(IdResources.text_seen);
            seenLine = itemView.findViewById(IdResources.line_seen);

            lineLayout = itemView.findViewById(IdResources.layout_line);
            pickLayout = itemView.findViewById(IdResources.layout_pick);
            pickText = itemView.findViewById(IdResources.text_pick);
            pickLine = itemView.findViewById(IdResources.line_pick);
        }
    }

    /**
     * Implemented by the owner to reload data when the user switches between the "Seen" and "Pick"
     * tabs.
     */
    public interface SortListener {
        void onSeenSelected();

        void onPickSelected();
    }
}
