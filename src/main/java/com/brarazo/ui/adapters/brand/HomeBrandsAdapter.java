/*
 * Shows one logo tile per Brand in a RecyclerView and reports focus changes and clicks to a
 * BrandClickListener. Binding loads each brand's image with Picasso, trying the cache only, then
 * the network, then a placeholder drawable. Rows with no brand or no image get the placeholder
 * directly.
 */
package com.brarazo.ui.adapters.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Brand;
import com.brarazo.ui.interfaces.BrandClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeBrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed to the constructor. A null list counts as empty in both
     * getItemCount and getItem.
     */
    private final ArrayList<Brand> mValues;
    private final Context context;
    private BrandClickListener brandClickListener;

    public HomeBrandsAdapter(Context context, ArrayList<Brand> items, BrandClickListener brandClickListener) {
        mValues = items;
        this.context = context;
        this.brandClickListener = brandClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_brands, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseholder, final int position) {
        final ViewHolder holder = (ViewHolder) baseholder;
        // getItem runs before getImage, so an out-of-range position takes the else branch instead
        // of throwing. The first load uses NetworkPolicy.OFFLINE and so succeeds only from
        // Picasso's caches.
        if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty())
            Picasso.with(context).
                    load(getItem(position).getImage()).
                    networkPolicy(NetworkPolicy.OFFLINE).
                    placeholder(R.drawable.image_place_holder_landscape).
                    into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // The item is looked up again by the captured bind position when the
                            // cached load fails. The retry therefore loads whatever entry holds
                            // that index at that moment, and is skipped if the index is now out of
                            // range.
                            if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty())
                                Picasso.with(context).
                                        load(getItem(position).getImage()).
                                        placeholder(R.drawable.image_place_holder_landscape).
                                        into(holder.image, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                // The network retry also failed, so the placeholder
                                                // is left as the final image.
                                                holder.image.setImageResource(R.drawable.image_place_holder_landscape);
                                            }
                                        });
                        }
                    });
        else
            holder.image.setImageResource(R.drawable.image_place_holder_landscape);
    }

    /**
     * Returns null for any index outside the list, including the -1 that getAdapterPosition gives
     * for an unbound holder.
     */
    private Brand getItem(int pos) {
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
        private final AppCompatImageView image;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = mView.findViewById(R.id.image);
            // The boolean is never read, so this fires on both gaining and losing focus. Each
            // change reports the current brand with null as the second argument.
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean b) {
                    brandClickListener.onBrandHover(getItem(getAdapterPosition()), null, getAdapterPosition());
                }
            });

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes null as the second argument, where HomeBrandSubAdapter passes the
                    // tapped image. An unbound holder sends a null brand and position -1.
                    brandClickListener.onBrandClick(getItem(getAdapterPosition()), null, getAdapterPosition());
                }
            });
        }
    }


}
