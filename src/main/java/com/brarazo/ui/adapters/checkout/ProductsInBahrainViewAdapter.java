/*
 * Shows a read-only list of products, with a name and an image per row and no click handling.
 * onCreateViewHolder inflates item_product_bahrain, and the ViewHolder caches the name and image
 * views. onBindViewHolder sets the name and loads the image from Picasso's cache first, falling
 * back to the network and then to the placeholder.
 */
package com.brarazo.ui.adapters.checkout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductsInBahrainViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference and may be null; getItemCount then reports 0, so RecyclerView binds no
     * rows.
     */
    private final ArrayList<Product> mValues;

    private final Activity mAppCompatActivity;

    public ProductsInBahrainViewAdapter(ArrayList<Product> items, Activity activity) {
        mValues = items;
        mAppCompatActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_bahrain, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        final ViewHolder holder = (ViewHolder) baseHolder;

        holder.productName.setText(getItem(position).getName());
        // A load starts only for a non-empty URL; otherwise this method leaves the image view as
        // it is.
        if (getItem(position).getImage() != null && !getItem(position).getImage().isEmpty()) {
            // The first attempt reads only Picasso's cache. onError retries over the network,
            // indexing mValues with the position captured at bind time, and sets the placeholder
            // if that load fails too.
            Picasso.with(mAppCompatActivity).load(mValues.get(position).getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(holder.productImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mAppCompatActivity).load(mValues.get(position).getImage()).placeholder(R.drawable.image_place_holder).into(holder.productImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            holder.productImage.setImageResource(R.drawable.image_place_holder);
                        }
                    });
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (mValues != null)
            return mValues.size();
        else
            return 0;
    }

    /**
     * Plain list access with no bounds or null check, so the list must be non-null and the
     * position within 0..size-1.
     */
    private Product getItem(int position) {
        return mValues.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        private final TextView productName;
        private final ImageView productImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            productName = view.findViewById(R.id.product_name);
            productImage = view.findViewById(R.id.product_image);
        }
    }

}
