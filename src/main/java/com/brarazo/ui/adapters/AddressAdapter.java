/*
 * Shows a list of addresses. Each row has the first name, "country - city", the first address line
 * and a country flag, and a tap on a row reports that address and its position to the
 * AddressClickListener. The list is kept by reference as passed in, so the caller's later changes
 * show up once the adapter is notified.
 */
package com.brarazo.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Address;
import com.brarazo.ui.interfaces.AddressClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Address> mItems;
    private final Activity mAppCompatActivity;
    private AddressClickListener addressClickListener;

    public AddressAdapter(ArrayList<Address> mItems, Activity mAppCompatActivity, AddressClickListener addressClickListener) {
        this.mItems = mItems;
        this.mAppCompatActivity = mAppCompatActivity;
        this.addressClickListener = addressClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).title.setText(getItem(position).getFirstname());
        ((ViewHolder) holder).city.setText(mItems.get(position).getCountry() + " - " + mItems.get(position).getCity());
        ((ViewHolder) holder).description.setText(mItems.get(position).getAddress_1());

        // pos keeps the position from bind time so the nested load callbacks can use it.
        final int pos = position;
        // A flag load is started only for a non-null, non-empty flag URL.
        if (getItem(position) != null && mItems.get(position).getCountry_flag() != null && !mItems.get(position).getCountry_flag().isEmpty()) {
            // The first attempt reads only Picasso's local cache (NetworkPolicy.OFFLINE) and shows
            // ic_flag while it waits.
            Picasso.with(mAppCompatActivity).load(mItems.get(position).getCountry_flag())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.ic_flag)
                    .into(((ViewHolder) holder).country_flag, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // When the cache has no copy, the same URL is loaded again with the
                            // network allowed. If that also fails, ic_flag is set as the final
                            // image.
                            if (getItem(pos) != null) {
                                Picasso.with(mAppCompatActivity).load(mItems.get(pos).getCountry_flag())
                                        .placeholder(R.drawable.ic_flag)
                                        .into(((ViewHolder) holder).country_flag, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                ((ViewHolder) holder).country_flag.setImageResource(R.drawable.ic_flag);
                                            }
                                        });
                            }
                        }
                    });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    /**
     * Returns the item with no bounds check, so an index outside the list throws.
     */
    private Address getItem(int i) {
        return mItems.get(i);
    }

    /**
     * Finds the row views once and attaches one click listener when the holder is created. The
     * tapped address is looked up at click time through getAdapterPosition, so the listener stays
     * correct after the holder is rebound to another row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView description;
        private final TextView title;
        private final TextView city;
        private final ImageView country_flag;
        private final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            description = view.findViewById(R.id.description);
            title = view.findViewById(R.id.title);
            city = view.findViewById(R.id.city);
            country_flag = view.findViewById(R.id.country_flag);

            bindListener();
        }

        @Override
        public String toString() {
            // Appends the current title text, in single quotes, to the default holder description.
            return super.toString() + " '" + title.getText() + "'";
        }

        void bindListener() {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() can be NO_POSITION (-1) while the list is changing;
                    // such a tap is ignored, as getItem would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    addressClickListener.onItem(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

}
