/*
 * Shows an order's status log, one row per OrderHistory entry, with its status text and date
 * added. Rows have no listeners; binding reads the list directly by position, and getItem is used
 * only by the holder's toString.
 */
package com.brarazo.ui.adapters.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.OrderHistory;

import java.util.ArrayList;

public class OrderHistoryLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<OrderHistory> mValues;

    public OrderHistoryLogAdapter(ArrayList<OrderHistory> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder myHolder = (ViewHolder) holder;

        myHolder.status.setText(mValues.get(position).getStatus());
        // String.valueOf turns the date into text whatever type getDate_added returns.
        myHolder.dateAdded.setText(String.valueOf(mValues.get(position).getDate_added()));

    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the log is available.
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    private OrderHistory getItem(int position) {
        return mValues.get(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        private final TextView status;
        private final TextView dateAdded;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            status = view.findViewById(R.id.status);
            dateAdded = view.findViewById(R.id.date_added);


        }



        @Override
        public String toString() {
            // Adds the row's status in quotes after the default holder description, for example
            // "... 'Complete'".
            return super.toString() + " '" + getItem(getAdapterPosition()).getStatus() + "'";
        }
    }


}
