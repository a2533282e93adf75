/*
 * Lists past orders with number, date, product count, total and a status badge, and opens a
 * details screen when a row is clicked. onBindViewHolder maps each order's status string onto a
 * badge background and a two-step progress strip (shipped, then delivered). The ViewHolder shows
 * its control area only while the row has focus. A click passes the selected Order to
 * OrderDetailsActivity as an Intent extra. Every branch of the status switch sets the visibility
 * of both the status and progress views, so recycled rows never keep the previous row's layout.
 */
package com.brarazo.ui.adapters.order;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Order;
import com.brarazo.tools.Settings;
import com.brarazo.ui.activities.order.OrderDetailsActivity;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the status strings matched by the switch in onBindViewHolder. A match must be
     * exact, including case and spacing, so for example "shipped" falls to the default branch with
     * the cancelled badge.
     */
    private static final String SHIPPED = "Shipped";
    private static final String PROCESSING = "Processing";
    private static final String OUT = "Out For Delivery";
    private static final String RESCHEDULED = "Rescheduled Delivery";
    private static final String READY = "Ready for Shipping";
    private static final String COMPLETE = "Complete";
    private static final String REFUNDED = "Refunded";

    private final List<Order> mValues;
    /**
     * Used for string resources, colors and for starting the details activity.
     */
    private final Activity mActivity;
    private final Settings settings;

    public OrderHistoryAdapter(List<Order> items, Activity activity) {
        mValues = items;
        mActivity = activity;
        settings = new Settings(mActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only negative positions, such as -1 from getAdapterPosition, are mapped to null; a
     * non-negative position is passed straight to the list.
     */
    private Order getItem(int position) {
        if (position >= 0) {
            return mValues.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder myHolder = (ViewHolder) holder;
        if (getItem(position) != null) {

            // Each value is appended directly after its resource text with no separator added, so
            // any spacing must be part of the string resource.
            myHolder.order_id.setText(mActivity.getString(R.string.order_num) + getItem(position).getOrder_id());
            myHolder.dateAdded.setText(mActivity.getString(R.string.order_date) + getItem(position).getDate_added());
            int total = getItem(position).getTotal_products();
            // A count of zero or less hides the whole total area; only a positive count shows the
            // count and total and makes total_lay visible again.
            if (total <= 0) {
                myHolder.total_lay.setVisibility(GONE);
            } else {

                // Picks the singular resource for exactly one product and the plural otherwise: 1
                // gives "1" followed by R.string.item, and 3 gives "3" followed by R.string.items.
                if (getItem(position).getTotal_products() == 1) {
                    myHolder.products_count.setText(String.valueOf(getItem(position).getTotal_products()) + mActivity.getString(R.string.item));
                } else {
                    myHolder.products_count.setText(String.valueOf(getItem(position).getTotal_products()) + mActivity.getString(R.string.items));
                }
                // The total label, then the amount, one space, and the currency code.
                myHolder.mTotal.setText(mActivity.getString(R.string.total) + getItem(position).getTotal() + " " + getItem(position).getCurrency_code());
                myHolder.total_lay.setVisibility(VISIBLE);
            }


            // A switch on a String compares with equals, so only an exact status text selects a
            // case.
            switch (getItem(position).getStatus()) {

                // The four in-progress statuses share one look: the processing badge, both checks
                // gray and both connector lines in gray_calender, meaning neither step is reached
                // yet.
                case PROCESSING:
                case OUT:
                case RESCHEDULED:
                case READY:
                    myHolder.status_tv.setText(getItem(position).getStatus());
                    myHolder.status_flag.setBackgroundResource(R.drawable.shape_processing);
                    myHolder.progress_lay.setVisibility(VISIBLE);
                    myHolder.status_lay.setVisibility(VISIBLE);
                    myHolder.delivered_img.setBackgroundResource(R.drawable.ic_whitecheck_gray);
                    myHolder.shipped_img.setBackgroundResource(R.drawable.ic_whitecheck_gray);
                    myHolder.delivered_line.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_calender));
                    myHolder.delivered_line2.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_calender));

                    break;
                // Shipped marks the first step: the shipped check turns white, the delivered check
                // stays gray and both lines switch to back_color.
                case SHIPPED:
                    myHolder.status_tv.setText(getItem(position).getStatus());
                    myHolder.status_flag.setBackgroundResource(R.drawable.shape_shipped);
                    myHolder.progress_lay.setVisibility(VISIBLE);
                    myHolder.status_lay.setVisibility(VISIBLE);
                    myHolder.delivered_img.setBackgroundResource(R.drawable.ic_whitecheck_gray);
                    myHolder.shipped_img.setBackgroundResource(R.drawable.ic_whitecheck);
                    myHolder.delivered_line.setBackgroundColor(mActivity.getResources().getColor(R.color.back_color));
                    myHolder.delivered_line2.setBackgroundColor(mActivity.getResources().getColor(R.color.back_color));

                    break;
                // Complete marks both steps reached, with both checks white and both lines in
                // back_color.
                case COMPLETE:
                    myHolder.status_tv.setText(getItem(position).getStatus());
                    myHolder.status_flag.setBackgroundResource(R.drawable.shape_delivery);
                    myHolder.progress_lay.setVisibility(VISIBLE);
                    myHolder.status_lay.setVisibility(VISIBLE);
                    myHolder.delivered_img.setBackgroundResource(R.drawable.ic_whitecheck);
                    myHolder.shipped_img.setBackgroundResource(R.drawable.ic_whitecheck);
                    myHolder.delivered_line.setBackgroundColor(mActivity.getResources().getColor(R.color.back_color));
                    myHolder.delivered_line2.setBackgroundColor(mActivity.getResources().getColor(R.color.back_color));

                    break;

                // Refunded hides the progress strip, so its images and lines are left as they
                // were; they are only visible again after a branch that sets them all.
                case REFUNDED:
                    myHolder.status_tv.setText(getItem(position).getStatus());
                    myHolder.status_flag.setBackgroundResource(R.drawable.shape_refunded);
                    myHolder.progress_lay.setVisibility(GONE);
                    myHolder.status_lay.setVisibility(VISIBLE);



                    break;

                // Any status not listed above gets the cancelled badge and no progress strip.
                default:
                    myHolder.status_tv.setText(getItem(position).getStatus());
                    myHolder.status_flag.setBackgroundResource(R.drawable.shape_cancelled);
                    myHolder.progress_lay.setVisibility(GONE);
                    myHolder.status_lay.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView order_id;
        private final TextView status_tv;
        private final TextView mTotal;
        private final TextView dateAdded;
        private final TextView products_count;

        private final View total_lay;
        private final View status_lay;
        /**
         * Shown only while the row holds focus; see the focus listener below.
         */
        private final View control_lay;
        private final View progress_lay;

        private final ImageView status_flag;


        private final ImageView shipped_img;
        private final ImageView delivered_img;
        private final View delivered_line;
        private final View delivered_line2;


        public ViewHolder(View view) {
            super(view);
            order_id = view.findViewById(R.id.id);
            mTotal = view.findViewById(R.id.total);
            total_lay = view.findViewById(R.id.total_lay);
            products_count = view.findViewById(R.id.total_products_count);
            control_lay = view.findViewById(R.id.control_lay);
            status_lay = view.findViewById(R.id.status_lay);
            status_flag = view.findViewById(R.id.status_flag);
            status_tv = view.findViewById(R.id.status_tv);
            progress_lay = view.findViewById(R.id.progress_lay);

            dateAdded = view.findViewById(R.id.date_added);
            shipped_img = view.findViewById(R.id.shipped_img);
            delivered_img = view.findViewById(R.id.delivered_img);
            delivered_line = view.findViewById(R.id.delivered_line);
            delivered_line2 = view.findViewById(R.id.delivered_line2);

            // INVISIBLE rather than GONE keeps the control area's space when focus leaves, so the
            // row's size does not change as focus moves between rows.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        control_lay.setVisibility(VISIBLE);
                    } else {
                        control_lay.setVisibility(View.INVISIBLE);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the details screen for the row's current position, with the Order
                    // under the extra key "order". If the row is no longer bound, getItem(-1)
                    // returns null and the extra holds null.
                    Intent i = new Intent(mActivity, OrderDetailsActivity.class);
                    i.putExtra("order", getItem(getAdapterPosition()));
                    mActivity.startActivity(i);
                }
            });
        }
    }
}
