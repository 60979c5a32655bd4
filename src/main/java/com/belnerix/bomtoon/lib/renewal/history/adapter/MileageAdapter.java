/*
 * Binds mileage records, each a map of string fields, to rows of list_item_mileage. Every row
 * shows the "dt" date and the "p_nm" name. The "c_pt" value is parsed as a signed integer. Its
 * absolute value is formatted with renewal_mileage_format, and its sign chooses between the plus
 * and minus badges. HistoryFragment feeds this adapter through updateData as pages arrive.
 */
package com.belnerix.bomtoon.lib.renewal.history.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MileageAdapter extends RecyclerView.Adapter<MileageAdapter.MileageViewHolder> {

    private Activity activity;
    /**
     * The adapter's own list, filled by copying. HistoryFragment keeps a separate list with the
     * same contents.
     */
    private List<Map<String, String>> items = new ArrayList<>();

    public class MileageViewHolder extends RecyclerView.ViewHolder  {
        public TextView  dateText;
        public TextView  nameText;
        public TextView  minusBadge;
        public TextView  plusBadge;
        public TextView  mileageText;

        public MileageViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(IdResources.text_date);
            nameText = (TextView) view.findViewById(IdResources.text_name);
            minusBadge = (TextView) view.findViewById(IdResources.minus_badge);
            plusBadge = (TextView) view.findViewById(IdResources.plus_badge);
            mileageText = (TextView) view.findViewById(IdResources.text_mileage);
        }
    }

    public MileageAdapter(Activity activity, List<Map<String, String>> items) {
        this.activity = activity;
        if (items!=null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With refresh true the list is cleared first. Otherwise the maps are appended, so a second
     * 50-row page gives 100 rows. The whole list is redrawn after either path.
     */
    public void updateData(List<Map<String, String>> items, boolean refresh) {
        if (refresh) {
            this.items.clear();
        }
        if (items!=null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MileageViewHolder holder, int position) {

        // Returns early on an empty list, so nothing is bound.
        if (items == null || items.size() == 0) return;

        Map<String, String> item = items.get(position);
        // An empty string, null or the text "null" in "c_pt" becomes 0 before parsing.
        String c_pt = "".equals(item.get("c_pt")) ? "0" : item.get("c_pt");
        int c_pt_int = Integer.parseInt(c_pt == null || "".equals(c_pt) || "null".equals(c_pt) ? "0" : c_pt);
        int c_pt_abs = Math.abs(c_pt_int);
        // The sign is dropped for display. For example, "-300" gives c_pt_int -300 and formats
        // "300", while "+" or "-" is conveyed only by the badges below.
        String mileage = String.format(activity.getResources().getString(R.string.renewal_mileage_format), c_pt_abs + "");
        holder.dateText.setText(item.get("dt"));
        holder.nameText.setText(item.get("p_nm"));
        holder.mileageText.setText(mileage);

        // For 300 the plus badge is shown and the minus badge hidden; for -300 the reverse. For 0
        // neither branch runs.
        if (c_pt_int > 0) {
            holder.plusBadge.setVisibility(View.VISIBLE);
            holder.minusBadge.setVisibility(View.GONE);
        } else if (c_pt_int < 0) {
            holder.plusBadge.setVisibility(View.GONE);
            holder.minusBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MileageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mileage, parent, false);
        return new MileageViewHolder(view);
    }
}
