/*
 * Binds a list of HorizontalImage subcategories to tiles in a horizontal RecyclerView, each with
 * an optional name and an image. The name is decoded from HTML and shown only when present;
 * otherwise its view is hidden. The image URL is image2 when that is non-empty, and image
 * otherwise. Picasso loads it first from cache only, then again with network access if that fails,
 * and ends on a placeholder drawable if nothing loads. Focus changes and clicks on a tile go to
 * the CategoryClickListener with the item and adapter position at the time of the event.
 */
package com.brarazo.ui.adapters.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.HorizontalImage;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.CategoryClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This class is used to display the subcategories of a home category in a horizontal list.
 *
 */

public class HomeCategorySubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used by reference as given by the caller; a null list makes getItemCount return 0 and
     * getItem return null.
     */
    private final ArrayList<HorizontalImage> mValues;
    private final Context mContext;
    private CategoryClickListener categoryClickListener;

    public HomeCategorySubAdapter(Context context, ArrayList<HorizontalImage> horizontalImages, CategoryClickListener categoryClickListener) {
        this.mValues = horizontalImages;
        this.mContext=context;
        this.categoryClickListener=categoryClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_home_category_sub must provide the views with ids category_name, category_image and
        // parentLay looked up in ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category_sub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        if(getItem(position)!=null) {
            // Visibility is set in both branches, so a recycled tile that showed a name becomes
            // visible again, and a tile with no name hides the view.
            if(mValues.get(position).getName()!=null && !mValues.get(position).getName().isEmpty()) {
                holder.category_name.setText(TextTransformer.fromHtml(mValues.get(position).getName()));
                holder.category_name.setVisibility(View.VISIBLE);
            }else{
                holder.category_name.setVisibility(View.GONE);
            }
            // Images are tried in the order image2, then image, then the placeholder; for example,
            // an empty image2 with a non-empty image skips this branch and loads image.
            if (getItem(position)!=null && getItem(position).getImage2()!=null && !getItem(position).getImage2().isEmpty()) {
                // NetworkPolicy.OFFLINE makes this first request read only from Picasso's caches,
                // so an uncached image goes to onError and the retry below.
                Picasso.with(mContext).load(getItem(position).getImage2())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.image_place_holder_category).into(holder.category_image, new Callback() {
                    @Override
                    public void onSuccess() { }
                    @Override
                    public void onError() {
                        // position was captured at bind time, so the item is looked up again in
                        // case the list has changed; if it no longer has image2, no retry happens.
                        if(getItem(position)!=null && getItem(position).getImage2()!=null && !getItem(position).getImage2().isEmpty()) {
                            Picasso.with(mContext).load(getItem(position).getImage2())
                                    .placeholder(R.drawable.image_place_holder_category)
                                    .into(holder.category_image, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            // Cache and network loads of image2 both failed; the
                                            // fallback is the placeholder, not image.
                                            holder.category_image.setImageResource(R.drawable.image_place_holder_category);
                                        }
                                    });
                        }
                    }
                });
            }else if(getItem(position)!=null && getItem(position).getImage()!=null && !getItem(position).getImage().isEmpty()) {
                Picasso.with(mContext).load(getItem(position).getImage())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.image_place_holder_category).into(holder.category_image, new Callback() {
                    @Override
                    public void onSuccess() { }
                    @Override
                    public void onError() {
                        // The same check as at bind time runs again, because the list may have
                        // changed before the cache miss is reported.
                        if(getItem(position)!=null && getItem(position).getImage()!=null && !getItem(position).getImage().isEmpty()) {
                            Picasso.with(mContext).load(getItem(position).getImage())
                                    .placeholder(R.drawable.image_place_holder_category)
                                    .into(holder.category_image, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            // Both attempts to load image failed, so the
                                            // placeholder is set directly.
                                            holder.category_image.setImageResource(R.drawable.image_place_holder_category);
                                        }
                                    });
                        }
                    }
                });
            }else{
                // Neither URL is usable, so the placeholder is set without going through Picasso.
                holder.category_image.setImageResource(R.drawable.image_place_holder_category);
            }
        }
    }

    /**
     * Returns null for a null list or for any index outside 0 to size minus one, including -1 from
     * getAdapterPosition on an unbound holder.
     */
    private HorizontalImage getItem(int position) {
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
        private final View parentLay;
        private final TextView category_name;
        private final ImageView category_image;
        private final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            parentLay = view.findViewById(R.id.parentLay);
            category_name = view.findViewById(R.id.category_name);
            category_image = view.findViewById(R.id.category_image);
            // Listeners are attached once per holder when it is created; they read the adapter
            // position when an event happens, so they stay correct when the holder is rebound to
            // another item.
            bindListener();
        }

        private void bindListener() {
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Runs when focus is gained and when it is lost, since the boolean is ignored;
                    // if the holder has no position, the listener receives null and -1.
                    categoryClickListener.onCategoryHover(getItem(getAdapterPosition()),getAdapterPosition());
                }
            });
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item and index passed here are positions within this subcategory list;
                    // HomeCategoryAdapter forwards them unchanged.
                    categoryClickListener.onCategoryClick(getItem(getAdapterPosition()),getAdapterPosition());
                }
            });
        }

        @Override
        public String toString() {
            // The item is looked up from the holder's current adapter position at the time of the
            // call.
            return super.toString() + " '" + getItem(getAdapterPosition()).getImage_title() + "'";
        }
    }

}
