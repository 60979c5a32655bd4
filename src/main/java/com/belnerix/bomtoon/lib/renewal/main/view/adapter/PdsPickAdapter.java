/*
 * Binds pick sections to rows of a list or grid, and reuses inflated rows through a view holder
 * kept as the row's tag. Each bind sets a rounded background, loads the section's display
 * thumbnail with Glide and shows the title and description. A click opens the pick list screen for
 * this adapter's category and pick id at the clicked section's index.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.ComicSectionVO;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PdsPickAdapter extends ArrayAdapter<ComicSectionVO> {

    private Activity activity ;
    /**
     * A copy of the constructor's list; later changes to the caller's list are not seen here.
     */
    private ArrayList<ComicSectionVO> items = new ArrayList<>();
    private int layoutResId = 0;
    private String categoryName;
    private int pickId;


    public PdsPickAdapter(Activity activity, ArrayList<ComicSectionVO> items, int layoutResourceId, String categoryName, int pickId, int pageType) {
        super(activity, layoutResourceId, items);

        this.activity = activity;
        this.layoutResId = layoutResourceId;
        this.categoryName = categoryName;
        this.pickId = pickId;

        this.items.addAll(items);

    }

    public ComicSectionVO getItem(int pos) {
        return items.get(pos);
    }

    public int getCount() {
        return items.size();
    }

    // get a view that displays the data at the specified position in the data set.
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Grab the view or inflate it
        PdsPickViewHolder holder = null;

        // Inflation and thumbnail sizing run only for a fresh row; a recycled row returns its
        // holder from the tag.
        if (convertView == null) {
            try {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(layoutResId, null, true);
            }
            catch (Exception e) {
                // If inflation fails, the error is logged and null is returned instead of a row.
                Log.d("SW", e.getLocalizedMessage());
                return null;
            }

            holder = new PdsPickViewHolder();

            holder.thumbnail = (ImageView) convertView.findViewById(IdResources.thumbnail);

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // The thumbnail is 45 percent of the display width and 1.31 times as tall; a 1080 px
            // display gives 486 by 636 after truncation.
            int width = (int)(size.x * 0.45f);
            int height = (int)(width * 1.31f);

            // These fresh LinearLayout params replace the ones from the layout file, so the
            // thumbnail has no margins or weight.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);

            holder.thumbnail.setLayoutParams(param);

            holder.tagText = (TextView) convertView.findViewById(IdResources.textview_tag);
            holder.descriptionText = (TextView) convertView.findViewById(IdResources.textview_description);
            holder.badgeText = (TextView) convertView.findViewById(IdResources.tv_pds_pick_grid_badge);

            convertView.setTag(holder);
        } else {
            holder = (PdsPickViewHolder) convertView.getTag();
        }

        // grab the data and bind it to the view
        final ComicSectionVO item = items.get(position);
        final String thumbnail = item.getDisplayThumbnail();

        // The drawable is cast to GradientDrawable, so bg_rounded_thumb must inflate as a shape
        // drawable. From Lollipop on, clipping makes the image follow that background's outline.
        GradientDrawable drawable = (GradientDrawable)activity.getResources().getDrawable(R.drawable.bg_rounded_thumb);
        holder.thumbnail.setBackground(drawable);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.thumbnail.setClipToOutline(true);

        // Glide loads with no animation, source disk caching and the no_image placeholder; into()
        // replaces any pending load on a reused row.
        com.bumptech.glide.DrawableTypeRequest<String> builder = Glide.with(activity).load(thumbnail);
        builder.dontAnimate();
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.placeholder(R.drawable.no_image);

        builder.into(holder.thumbnail);

        holder.tagText.setText(item.getTitle());

        holder.descriptionText.setText(item.getDescription());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click passes the section's own index from getIndex, not the row position.
                RenewalMainPdsPickListActivity.start(activity, categoryName, pickId, item.getIndex());
            }
        });

        return convertView;

    }

    // class for caching the views in a row
    private class PdsPickViewHolder {
        public ImageView thumbnail;
        public TextView tagText;
        public TextView descriptionText;
        public TextView badgeText;

    }
}
