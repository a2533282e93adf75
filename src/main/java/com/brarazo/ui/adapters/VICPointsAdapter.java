/*
 * Shows each VICPoints record as a row from item_vic_points, with purchase date, total paid in the
 * stored currency, points earned and used, an order or transaction number, and whether the
 * purchase was online or direct. Each field is shown only when the record has a value for it and
 * is set GONE otherwise, so rows shrink to the data present. onBindViewHolder reads the record
 * through getItem, which indexes the list directly.
 */
package com.brarazo.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.VICPoints;
import com.brarazo.tools.Settings;

import java.util.ArrayList;

public class VICPointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Final reference to the caller's list; getItemCount treats null as empty, so no row is ever
     * bound against a null list.
     */
    private final ArrayList<VICPoints> mItems;
    private final Context mContext;
    Settings settings;

    public VICPointsAdapter(ArrayList<VICPoints> items, Context context) {
        mItems = items;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_vic_points, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_base, int position) {

        ViewHolder holder = (ViewHolder) holder_base;

        // The date is shown as stored, with no conversion.
        if (getItem(position).getDate_added() != null && !getItem(position).getDate_added().isEmpty()) {
            holder.PurchaseDate.setText(getItem(position).getDate_added());
            holder.PurchaseDate.setVisibility(View.VISIBLE);
        } else {
            holder.PurchaseDate.setVisibility(View.GONE);
        }

        // A new Settings is built on each bind to read the currency suffix.
        settings = new Settings(mContext);
        if (getItem(position).getTotal() != null && !getItem(position).getTotal().isEmpty()) {
            // Label and amount go on two lines; for example, a total of "25.00" gives the
            // TotalPaid string, a line break, then "25.00", a space and the currency.
            holder.AmountSpent.setText(mContext.getResources().getString(R.string.TotalPaid) + "\n" +
                    getItem(position).getTotal() + " " + settings.getCurrency());
            holder.AmountSpent.setVisibility(View.VISIBLE);
        } else {
            holder.AmountSpent.setVisibility(View.GONE);
        }

        if (getItem(position).getReward_points() != null && !getItem(position).getReward_points().isEmpty()) {
            holder.PointsEarned.setText(mContext.getResources().getString(R.string.PointsEarned) + " " + getItem(position).getReward_points());
            holder.PointsEarned.setVisibility(View.VISIBLE);
        } else {
            holder.PointsEarned.setVisibility(View.GONE);
        }

        if (getItem(position).getRedeem_points() != null && !getItem(position).getRedeem_points().isEmpty()) {
            holder.PointsUsed.setText(mContext.getResources().getString(R.string.PointsUsed) + " " + getItem(position).getRedeem_points());
            holder.PointsUsed.setVisibility(View.VISIBLE);
        } else {
            holder.PointsUsed.setVisibility(View.GONE);
        }


        // A nonzero order id wins. Only when it is 0 does the transaction number fill the same
        // order label, and with neither the line is hidden.
        if (getItem(position).getOrder_id() != 0) {
            holder.order_idTxt.setText(mContext.getResources().getString(R.string.order_ID2) + " " + getItem(position).getOrder_id());
            holder.order_idTxt.setVisibility(View.VISIBLE);
        } else if (getItem(position).getOrder_id() == 0 && !getItem(position).getTransaction_no().isEmpty()) {
            holder.order_idTxt.setText(mContext.getResources().getString(R.string.order_ID2) + " " + getItem(position).getTransaction_no());
            holder.order_idTxt.setVisibility(View.VISIBLE);
        } else {
            holder.order_idTxt.setVisibility(View.GONE);
        }


        if (getItem(position).getStore_no() != null && !getItem(position).getStore_no().isEmpty()) {
            // Only these three spellings count as online; any other non-empty value, such as
            // "oNline" or a store code, shows Direct.
            if (getItem(position).getStore_no().equals("ONLINE") || getItem(position).getStore_no().equals("online") || getItem(position).getStore_no().equals("Online")) {
                holder.PurchaseType.setText(mContext.getResources().getString(R.string.Online));
            } else {
                holder.PurchaseType.setText(mContext.getResources().getString(R.string.Direct));
            }
            holder.PurchaseType.setVisibility(View.VISIBLE);
        } else {
            holder.PurchaseType.setVisibility(View.GONE);
        }

    }

    /*
     * Get the item count
     * */
    @Override
    public int getItemCount() {
        if (mItems != null)
            return mItems.size();
        return 0;
    }


    /**
     * Indexes the list with no range check, so callers must pass a position below getItemCount.
     */
    private VICPoints getItem(int pos) {
        return mItems.get(pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * Each of these views is set to VISIBLE or GONE on every bind, so a reused holder never
         * keeps a field visible from an earlier row.
         */
        private final TextView order_idTxt;
        private final TextView PurchaseType;
        private final TextView PurchaseDate;
        private final TextView AmountSpent;
        private final TextView PointsEarned;
        private final TextView PointsUsed;

        public ViewHolder(View itemView) {
            super(itemView);

            order_idTxt = itemView.findViewById(R.id.order_idTxt);
            PurchaseDate = itemView.findViewById(R.id.PurchaseDate);
            PurchaseType = itemView.findViewById(R.id.PurchaseType);
            AmountSpent = itemView.findViewById(R.id.AmountSpent);
            PointsEarned = itemView.findViewById(R.id.PointsEarned);
            PointsUsed = itemView.findViewById(R.id.PointsUsed);
        }
    }
}
