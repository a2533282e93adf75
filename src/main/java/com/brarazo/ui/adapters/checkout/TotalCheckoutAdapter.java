/*
 * Renders the checkout screen's summary lines, one row per Total, with a divider under each line.
 * A total line is drawn bold, has its divider hidden and shows its amount in the accent colour.
 * Other lines return to the typeface captured when their holder was built and keep the divider. A
 * second colour pass then lets discount-type lines take the price colour over the earlier choice.
 */
package com.brarazo.ui.adapters.checkout;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Total;

import java.util.ArrayList;

public class TotalCheckoutAdapter extends RecyclerView.Adapter<TotalCheckoutAdapter.ViewHolder> {

    private Activity mActivity;
    private ArrayList<Total> totals;
    /**
     * Shared by every holder and overwritten in each ViewHolder constructor with the title's
     * typeface as inflated. Non-total rows use it to drop the bold style a recycled holder may
     * carry from a total row.
     */
    private Typeface normal;

    public TotalCheckoutAdapter(Activity mActivity, ArrayList<Total> totals) {
        this.totals = totals;
        this.mActivity = mActivity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the checkout row layout, which unlike the plain summary row also contains the
        // divider view looked up as line.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total_checkout, parent, false));
    }

    private Total getItem(int position) {
        return totals.get(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.text.setText(getItem(position).getTextCurrency());
        holder.title.setText(getItem(position).getTitle());

        // Style and divider visibility are reset on both branches, because a holder that once
        // showed the total would otherwise stay bold and divider-less.
        if (getItem(position).isTotal()) {

            // Passing the current typeface with BOLD keeps the font family and only adds the bold
            // style.
            holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
            holder.text.setTypeface(holder.text.getTypeface(), Typeface.BOLD);
            holder.text.setTextColor(holder.text.getResources().getColor(R.color.back_color));

            holder.line.setVisibility(View.GONE);
        } else {

            holder.title.setTypeface(normal);
            holder.text.setTypeface(normal);
            // These text colours are provisional: the colour pass below sets the final colour for
            // every row.
            holder.text.setTextColor(holder.text.getResources().getColor(R.color.colorBlack));


            holder.line.setVisibility(View.VISIBLE);
        }
        // A discount line that is also the total ends up in the price colour on both views,
        // because this check comes first.
        if (getItem(position).isCouponOrRewardOrBuy2FreeOrBundle()) {
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.price));
            holder.text.setTextColor(holder.text.getResources().getColor(R.color.price));
        } else if (getItem(position).isTotal()) {
            holder.text.setTextColor(holder.text.getResources().getColor(R.color.back_color));
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.colorBlack));
        } else {
            // Resets both views to black so recycled rows lose any price or accent colour.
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
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            // line is the divider that the bind step hides only for the total row.
            line = itemView.findViewById(R.id.line);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            normal = title.getTypeface();
        }

    }

}
