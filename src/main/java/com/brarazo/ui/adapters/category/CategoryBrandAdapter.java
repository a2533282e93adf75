/*
 * Binds a list of Brand items to image tiles in a RecyclerView, using whichever layout the caller
 * passes in. Each tile first tries to load the brand image from Picasso's cache only. On a miss it
 * loads the image again with network access allowed. A placeholder drawable is shown while
 * loading, and also when the image is absent or both loads fail. Focus changes and clicks on a
 * tile go to the supplied BrandClickListener, together with the brand at the tile's adapter
 * position at the time of the event.
 */
package com.brarazo.ui.adapters.category;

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

/**
 * This class is used to represent to load and map the brands in home screen.
 *
 */
public class CategoryBrandAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor overwrites this initial value with its layout argument.
     */
    private int layout = R.layout.item_home_brands;
    /**
     * Held by reference, so later changes by the caller show up after RecyclerView is notified; a
     * null list is treated as empty by getItemCount and getItem.
     */
    private final ArrayList<Brand> mValues;
    private final Context mContext;
    private BrandClickListener brandClickListener;

    /**
     * The given layout must contain a view with id image, because ViewHolder looks it up and every
     * bind writes to it.
     */
    public CategoryBrandAdapter(Context context, ArrayList<Brand> brandData,int layout, BrandClickListener brandClickListener) {
        this.mValues = brandData;
        this.mContext=context;
        this.brandClickListener=brandClickListener;
        this.layout=layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the row
        // still gets layout params from parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        final ViewHolder holder = (ViewHolder) holder1;

        // A missing item, a null image or an empty image string all go to the else branch and show
        // the placeholder.
        if(getItem(position)!=null && getItem(position).getImage()!=null && !getItem(position).getImage().isEmpty()) {
            // NetworkPolicy.OFFLINE limits this first request to Picasso's caches, so an uncached
            // image fails and onError below retries with the network allowed.
            Picasso.with(mContext).load(getItem(position).getImage())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.image_place_holder_landscape).into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() { }
                        @Override
                        public void onError() {
                            // The check runs again through getItem because the list may have
                            // changed between bind and callback; if the item is gone, no retry is
                            // made.
                            if(getItem(position)!=null && getItem(position).getImage()!=null && !getItem(position).getImage().isEmpty()) {
                                Picasso.with(mContext).load(getItem(position).getImage())
                                        .placeholder(R.drawable.image_place_holder_landscape)
                                        .into(holder.image, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }
                                            @Override
                                            public void onError() {
                                                // Both the cache-only load and the network load
                                                // failed, so the placeholder is set explicitly.
                                                holder.image.setImageResource(R.drawable.image_place_holder_landscape);
                                            }
                                        });
                            }
                        }
                    });
        }else{
            holder.image.setImageResource(R.drawable.image_place_holder_landscape);
        }

    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range index, such as the -1
     * that getAdapterPosition gives for an unbound holder.
     */
    private Brand getItem(int position) {
        if(mValues!=null && mValues.size()>position && position>=0){
            return mValues.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mValues==null?0:mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView image;
        private final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = view.findViewById(R.id.image);

            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // This fires on both gaining and losing focus, since the boolean is not passed
                    // on; when the position is -1 the listener gets a null brand and -1.
                    brandClickListener.onBrandHover(getItem(getAdapterPosition()),null,getAdapterPosition());
                }
            });
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument is always null from this adapter; the brand is looked up
                    // at click time, so it matches the holder's current position.
                    brandClickListener.onBrandClick(getItem(getAdapterPosition()),null,getAdapterPosition());
                }
            });
        }
    }

}
