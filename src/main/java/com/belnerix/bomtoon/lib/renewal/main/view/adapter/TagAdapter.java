/*
 * Shows recommended tags in a RecyclerView as chips inflated from one layout. Tapping a tag opens
 * search with the tag text prefixed by "#". Margins depend on position, so the first and last
 * chips get wider outer spacing than the gaps between chips.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.RecommendTagVO;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RenewMainActivity activity = null;
    /**
     * Kept as given rather than copied; it must be non-null because getItemCount reads its size
     * directly.
     */
    ArrayList<RecommendTagVO> tags = null;
    public TagAdapter (RenewMainActivity activity, ArrayList<RecommendTagVO> tags){
        this.activity = activity;
        this.tags = tags;
    }
    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only makes TagViewHolder, so this check passes for every holder this
        // adapter creates.
        if (viewHolder instanceof TagViewHolder){
            final RecommendTagVO tag = tags.get(position);
            TagViewHolder holder = ((TagViewHolder)viewHolder);
            holder.tagName.setText(tag.getText());

            holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchActivity.launch(activity, "#"+tag.getText());
                }
            });

            int tagLocation = tags.size() - 1;

            RecyclerView.LayoutParams params  = (RecyclerView.LayoutParams)holder.tagRootLayout.getLayoutParams();
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // The first chip gets a 17 dp left margin and the last a 17 dp right margin; every
            // other chip gets a 2 dp right margin. At density 3 that is 51 px and 6 px. A single
            // tag is both first and last, so it gets both 17 dp margins.
            if(position == 0) {
                int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
                params.leftMargin = defaultPadding;
                holder.tagRootLayout.setLayoutParams(params);
            }

            if (tagLocation == position) {
                int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
                params.rightMargin = defaultPadding;
                holder.tagRootLayout.setLayoutParams(params);
            }else{
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
                params.rightMargin = margin;
            }

        }
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder uses layout_main_comic_tag_view, whatever viewType is passed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_comic_tag_view, parent, false);
        return new TagViewHolder(view);
    }
    public class TagViewHolder extends RecyclerView.ViewHolder{
        /**
         * The root layout, whose RecyclerView layout params carry the margins that depend on
         * position; tagLayout receives the click.
         */
        private LinearLayout tagRootLayout = null;
        private LinearLayout tagLayout = null;
        private TextView tagName = null;
        private ImageView tagImage = null;

        public TagViewHolder(View itemView){
            super(itemView);
            tagRootLayout = (LinearLayout) itemView.findViewById(IdResources.ll_tag_root_layout);
            tagLayout = (LinearLayout) itemView.findViewById(IdResources.ll_tag_layout);
            tagName = (TextView) itemView.findViewById(IdResources.tv_tag_name);
            tagImage = (ImageView) itemView.findViewById(IdResources.iv_tag_image);
        }
    }
}
