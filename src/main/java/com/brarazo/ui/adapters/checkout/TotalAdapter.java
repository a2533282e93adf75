/*
 * Lists order-summary lines in a RecyclerView, one row per Total, showing each line's title and
 * currency text. Rows are coloured by their type: discount-style lines in the price colour, the
 * grand total with its amount in the accent colour, and all other lines in black.
 */
package com.brarazo.ui.adapters.checkout;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Total;

import java.util.ArrayList;

public class TotalAdapter extends RecyclerView.Adapter<TotalAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, so rows always read its current contents; it must
     * not be null, since getItemCount calls size() on it directly.
     */
    private ArrayList<Total> totals;
    private Typeface normal;

    public TotalAdapter(ArrayList<Total> totals) {
        this.totals = totals;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView, while parent
        // still supplies the layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total, parent, false));
    }

    private Total getItem(int position) {
        return totals.get(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // getTextCurrency supplies the formatted amount shown on the right, and getTitle the
        // line's label.
        holder.text.setText(getItem(position).getTextCurrency());
        holder.title.setText(getItem(position).getTitle());

        // The discount check runs before the total check, so a line that is both gets the price
        // colour on title and amount.
        if (getItem(position).isCouponOrRewardOrBuy2FreeOrBundle()) {
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.price));
            holder.text.setTextColor(holder.text.getResources().getColor(R.color.price));
        } else if (getItem(position).isTotal()) {
            holder.text.setTextColor(holder.text.getResources().getColor(R.color.back_color));
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.colorBlack));
        } else {
            // Black is set explicitly because holders are recycled; without it a reused row would
            // keep the price or accent colour from the line it showed before.
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.colorBlack));
            holder.text.setTextColor(holder.text.getResources().getColor(R.color.colorBlack));
        }

    }

    @Override
    public int getItemCount() {
        return totals.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView text;
        private View total_lay;

        public ViewHolder(View itemView) {
            super(itemView);
            total_lay = itemView.findViewById(R.id.total_lay);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            normal = title.getTypeface();
        }

    }

}
