/*
 * Lists every Brand as a tile with an optional caption and an image in a RecyclerView, and reports
 * clicks to a BrandClickListener. onCreateViewHolder inflates item_home_brands_all, and each
 * ViewHolder attaches its click listener once. onBindViewHolder sets the caption and loads the
 * brand image with Picasso: from cache first, then from the network, then a placeholder drawable.
 * There is no focus handling here, and unlike HomeBrandSubAdapter only getImage is consulted, with
 * no second image field.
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
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.BrandClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeBrandsAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as given. getItem and getItemCount treat null as empty, while
     * onBindViewHolder indexes it directly only after getItem succeeds.
     */
    private final ArrayList<Brand> mValues;
    private final Context context;
    private BrandClickListener brandClickListener;

    public HomeBrandsAllAdapter(Context context, ArrayList<Brand> items, BrandClickListener brandClickListener) {
        mValues = items;
        this.context = context;
        this.brandClickListener = brandClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the row while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_brands_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseholder, final int position) {
        final HomeBrandsAllAdapter.ViewHolder holder = (HomeBrandsAllAdapter.ViewHolder) baseholder;
        // This rejects out-of-range positions, so the direct mValues.get(position) calls below
        // cannot throw.
        if (getItem(position) != null) {
            // Both branches set visibility because a reused holder may still be GONE, or may still
            // show a caption, from an earlier brand.
            if (mValues.get(position).getName() != null && !mValues.get(position).getName().isEmpty()) {
                holder.category_name.setText(TextTransformer.fromHtml(mValues.get(position).getName()));
                holder.category_name.setVisibility(View.VISIBLE);
            } else
                holder.category_name.setVisibility(View.GONE);

            // The else-if below repeats this test, so it never matches; a row without an image
            // takes the final else.
            if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty()) {
                // NetworkPolicy.OFFLINE confines this first attempt to Picasso's memory and disk
                // caches, so a cache miss goes to onError.
                Picasso.with(context).load(mValues.get(position).getImage()).
                        networkPolicy(NetworkPolicy.OFFLINE).
                        placeholder(R.drawable.image_place_holder_landscape).
                        into(holder.category_image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // The position captured at bind time is re-resolved when the
                                // cached load fails. The network retry runs only if that index
                                // still holds a brand with a non-empty image, and it loads
                                // whichever brand is there at that moment.
                                if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty())
                                    Picasso.with(context).
                                            load(mValues.get(position).getImage()).
                                            placeholder(R.drawable.image_place_holder_landscape).
                                            into(holder.category_image, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    // The network load failed too, so the placeholder
                                                    // becomes the final image.
                                                    holder.category_image.setImageResource(R.drawable.image_place_holder_landscape);
                                                }
                                            });
                            }
                        });
            } else if (mValues.get(position).getImage() != null && !mValues.get(position).getImage().isEmpty()) {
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
                                        load(mValues.get(position).getImage()).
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
     * reports once a holder is unbound.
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
        private final TextView category_name;
        private final ImageView category_image;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            category_name = mView.findViewById(R.id.category_name);
            category_image = mView.findViewById(R.id.category_image);
            // The listener is bound once per holder, not per bind, so it reads the position at
            // click time rather than using a stale one.
            bindListener();
        }

        private void bindListener() {

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument is always null here. If the holder is unbound, the brand
                    // is null and the position is -1.
                    brandClickListener.onBrandClick(getItem(getAdapterPosition()), null, getAdapterPosition());
                }
            });
        }

    }


}
