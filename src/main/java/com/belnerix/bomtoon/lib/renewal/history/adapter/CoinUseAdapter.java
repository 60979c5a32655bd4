/*
 * Binds coin-usage records, each a map of string fields, to rows of list_item_coin. Every row
 * shows the "dt" date. The coin column shows either the "c_p" amount or a fixed label chosen by
 * the "c_p_t" code. The title joins "c_nm" and "e_tt", prefixed with a tag chosen by "p_t". The
 * adapter holds its own list, which callers fill through the constructor and updateData.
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

public class CoinUseAdapter extends RecyclerView.Adapter<CoinUseAdapter.CoinUseViewHolder> {

    private Activity activity;
    /**
     * The adapter's own list. Incoming lists are copied into it, so later changes to the caller's
     * list are not seen until updateData is called.
     */
    private List<Map<String, String>> items = new ArrayList<>();

    public class CoinUseViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView titleText;
        public TextView coinText;

        public CoinUseViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(IdResources.text_date);
            titleText = (TextView) view.findViewById(IdResources.text_title);
            coinText = (TextView) view.findViewById(IdResources.text_coin);
        }
    }

    /**
     * A null list leaves the adapter empty. Otherwise every map is copied in.
     */
    public CoinUseAdapter(Activity activity, List<Map<String, String>> items) {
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
     * With refresh true the list is cleared first, so refresh with null empties the adapter.
     * Otherwise the maps are appended. Either way, all rows are redrawn.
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
    public void onBindViewHolder(final CoinUseViewHolder holder, int position) {

        Map<String, String> item = items.get(position);

        // A "c_p_t" of "6" or "7" replaces the numeric "c_p" amount with a fixed label. Any other
        // code, including a missing one, shows "c_p" as is.
        if ("6".equals(item.get("c_p_t"))) {
            holder.dateText.setText(item.get("dt"));
            holder.coinText.setText("소장권");
        } else if ("7".equals(item.get("c_p_t"))) {
            holder.dateText.setText(item.get("dt"));
            holder.coinText.setText("대여권");
        } else {
            holder.dateText.setText(item.get("dt"));
            holder.coinText.setText(item.get("c_p"));
        }

        // A "p_t" of "rent" or "purchase" adds a bracketed tag. For example, "rent" with c_nm "A"
        // and e_tt "B" gives "[대여] A - B". Other values give just "A - B".
        if ("rent".equals(item.get("p_t"))) {
            holder.titleText.setText("[대여] " + item.get("c_nm") + " - " + item.get("e_tt"));
        } else if ("purchase".equals(item.get("p_t"))) {
            holder.titleText.setText("[소장] " + item.get("c_nm") + " - " + item.get("e_tt"));
        } else {
            holder.titleText.setText(item.get("c_nm") + " - " + item.get("e_tt"));
        }
    }


    @Override
    public CoinUseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coin, parent, false);
        return new CoinUseViewHolder(view);
    }
}
