/*
 * Lists saved addresses for choosing one at checkout and hands the tapped Address and its position
 * to an AddressClickListener. onCreateViewHolder inflates item_select_address, and the ViewHolder
 * caches its views and wires focus and click listeners once. onBindViewHolder writes the first
 * name as the title and the country and city as the description.
 */
package com.brarazo.ui.adapters.checkout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Address;
import com.brarazo.ui.interfaces.AddressClickListener;
import com.brarazo.utilities.SwipeLayout;

import java.util.ArrayList;

public class SelectAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Address> mItems;
    private final Activity mAppCompatActivity;
    private AddressClickListener addressClickListener;

    /**
     * Stores the list by reference together with the listener; the activity is kept in a field.
     */
    public SelectAddressAdapter(ArrayList<Address> items, Activity mActivity, AddressClickListener addressClickListener) {
        mItems = items;
        mAppCompatActivity = mActivity;
        this.addressClickListener = addressClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_address, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        ViewHolder holder = (ViewHolder) baseHolder;
        holder.title.setText(getItem(position).getFirstname());
        // Joins the country and city with a spaced dash; for example, "X" and "Y" give "X - Y". A
        // null field prints as "null" through string concatenation.
        holder.description.setText(getItem(position).getCountry() + " - " + getItem(position).getCity());
    }


    @Override
    public int getItemCount() {
        if (mItems != null)
            return mItems.size();
        else
            return 0;
    }

    /**
     * Plain list access with no bounds check, so the list must be non-null and the position within
     * range; the click handler filters out -1 before calling this.
     */
    private Address getItem(int position) {
        return mItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView description;
        private final TextView title;
        private final View control_lay;
        SwipeLayout swipeLayout;

        /**
         * description, title and control_lay are found once; the focus listener uses control_lay
         * unchecked, so the layout must contain it.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            description = view.findViewById(R.id.description);
            title = view.findViewById(R.id.title);
            control_lay = view.findViewById(R.id.control_lay);

            bindListener();
        }

        /**
         * Appends the current title text, in single quotes, to the default ViewHolder description,
         * so a logged holder also shows which address it displays.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + title.getText() + "'";
        }

        void bindListener() {
            // control_lay is visible only while the row has focus; INVISIBLE keeps its space
            // reserved so the row does not resize.
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        control_lay.setVisibility(View.VISIBLE);
                    } else {
                        control_lay.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 during layout changes; such a tap is ignored,
                    // as getItem(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    addressClickListener.onItem(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });

        }

    }
}
