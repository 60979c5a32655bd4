/*
 * Binds payment records, each a map of string fields, to rows of list_item_charge. Each row shows
 * the "p_dt", "p_m" and "p_t" values as plain text. The adapter copies incoming lists into its
 * own, and updateData either appends a page or replaces the contents.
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

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {

    private Activity activity;
    private List<Map<String, String>> items = new ArrayList<>();

    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText;
        public TextView typeText;
        public TextView dateText;


        public PaymentViewHolder(View view) {
            super(view);
            amountText = (TextView) view.findViewById(IdResources.text_m);
            typeText = (TextView) view.findViewById(IdResources.text_t);
            dateText = (TextView) view.findViewById(IdResources.text_dt);
        }
    }

    /**
     * A null list leaves the adapter empty; otherwise the maps are copied in.
     */
    public PaymentAdapter(Activity activity, List<Map<String, String>> items) {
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
     * Clears first only when refresh is true, so refresh with null empties the list. Otherwise new
     * maps are appended and every row is redrawn.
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

    /**
     * Values are shown exactly as received; a missing key gives setText a null value.
     */
    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        Map<String, String> item = items.get(position);
        holder.dateText.setText(item.get("p_dt"));
        holder.amountText.setText(item.get("p_m"));
        holder.typeText.setText(item.get("p_t"));
    }


    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_charge, parent, false);
        return new PaymentViewHolder(view);
    }
}
