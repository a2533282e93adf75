/*
 * Shows a row of image tiles for one Brand in a RecyclerView, each tile with an optional caption
 * and a picture. onCreateViewHolder inflates item_home_category_sub, and each ViewHolder attaches
 * its click listener once when it is created. onBindViewHolder fills the caption and loads the
 * picture with Picasso: first from cache only, then over the network, and finally a placeholder
 * drawable. A click sends the adapter's fixed Brand, the tapped HorizontalImage and its position
 * to the BrandClickListener.
 */
package com.brarazo.ui.adapters.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Brand;
import com.brarazo.data.model.HorizontalImage;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.BrandClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeBrandSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, as passed to the constructor. getItemCount and getItem treat
     * a null list as empty, while onBindViewHolder reads it directly only after getItem has
     * confirmed the position.
     */
    private final ArrayList<HorizontalImage> mValues;
    private final Context context;
    private BrandClickListener brandClickListener;
    /**
     * The same Brand is used for every tile and is passed as the first argument of each click
     * callback.
     */
    private Brand brand;

    public HomeBrandSubAdapter(Context context, ArrayList<HorizontalImage> items, Brand brand, BrandClickListener brandClickListener) {
        mValues = items;
        this.context = context;
        this.brandClickListener = brandClickListener;
        this.brand = brand;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category_sub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseholder, final int position) {

        final HomeBrandSubAdapter.ViewHolder holder = (HomeBrandSubAdapter.ViewHolder) baseholder;

        // This rejects positions outside the list, so every mValues.get(position) below is in
        // range.
        if (getItem(position) != null) {
            final HorizontalImage item = mValues.get(position);
            // Visibility is set in both branches because holders are reused: a holder recycled
            // from a captioned tile would otherwise keep showing its old caption.
            if (mValues.get(position).getName() != null && !mValues.get(position).getName().isEmpty()) {
                holder.category_name.setText(TextTransformer.fromHtml(mValues.get(position).getName()));
                holder.category_name.setVisibility(View.VISIBLE);
            } else
                holder.category_name.setVisibility(View.GONE);


            // image2 wins when present; image is used only when image2 is null or empty, and the
            // placeholder only when both are.
            if (mValues.get(position).getImage2() != null && !mValues.get(position).getImage2().isEmpty()) {
                // NetworkPolicy.OFFLINE limits this first load to Picasso's memory and disk
                // caches, so a cache miss lands in onError, which retries with the network
                // allowed.
                Picasso.with(context).load(mValues.get(position).getImage2()).
                        networkPolicy(NetworkPolicy.OFFLINE).
                        placeholder(R.drawable.image_place_holder_landscape).
                        into(holder.category_image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // The callback uses the item taken at bind time, so a list
                                // changed meanwhile neither loads another entry nor throws.
                                Picasso.with(context).
                                        load(item.getImage2()).
                                        placeholder(R.drawable.image_place_holder_landscape).
                                        into(holder.category_image, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                // Both the cached and the network load failed, so
                                                // the placeholder becomes the final image.
                                                holder.category_image.setImageResource(R.drawable.image_place_holder_landscape);
                                            }
                                        });
                            }
                        });
            } else if (mValues.get(position).getImage() != null && !mValues.get(position).getImage().isEmpty()) {
                // This applies the same cache-first, then network, then placeholder sequence to
                // image.
                Picasso.with(context).load(mValues.get(position).getImage()).
                        networkPolicy(NetworkPolicy.OFFLINE).
                        placeholder(R.drawable.image_place_holder_landscape).
                        into(holder.category_image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(context).
                                        load(item.getImage()).
                                        placeholder(R.drawable.image_place_holder_landscape).
                                        into(holder.category_image, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                holder.category_image.setImageResource(R.drawable.image_place_holder_landscape);
                                            }
                                        });
                            }
                        });
            } else
                holder.category_image.setImageResource(R.drawable.image_place_holder_landscape);
        }
    }

    /**
     * Returns null for any index outside 0..size-1, including the -1 that getAdapterPosition
     * reports for a holder that is not bound.
     */
    private HorizontalImage getItem(int pos) {
        if (mValues != null && mValues.size() > pos && pos >= 0)
            return mValues.get(pos);
        return null;
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView category_name;
        private final ImageView category_image;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            category_name = mView.findViewById(R.id.category_name);
            category_image = mView.findViewById(R.id.category_image);
            // The listener is set once per holder rather than on every bind, so it must look up
            // the position when clicked instead of capturing one.
            bindListener();
        }

        private void bindListener() {

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the holder is unbound, getAdapterPosition is -1, so the listener receives
                    // a null item and position -1.
                    brandClickListener.onBrandClick(brand, getItem(getAdapterPosition()), getAdapterPosition());
                }
            });
        }

        @Override
        public String toString() {
            return super.toString() + " '" + getItem(getAdapterPosition()).getImage_title() + "'";
        }
    }


}
