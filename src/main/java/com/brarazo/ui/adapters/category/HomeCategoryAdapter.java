/*
 * Shows a vertical list of HorizontalImage categories. Each row has the category name, decoded
 * from HTML, and a nested horizontal RecyclerView of that category's subcategories. Each bind
 * creates a HomeCategorySubAdapter for the row. That sub-adapter gets a listener which passes its
 * hover and click events unchanged to the CategoryClickListener given to this adapter.
 */
package com.brarazo.ui.adapters.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.HorizontalImage;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.CategoryClickListener;

import java.util.ArrayList;

/**
 * This class is used to display the home categories, each with a horizontal list of its subcategories.
 *
 */

public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null list is treated as empty; rows are read through this reference and it is not copied.
     */
    private final ArrayList<HorizontalImage> mValues;
    private final Context mContext;
    private CategoryClickListener categoryClickListener;
    /**
     * Holds only the sub-adapter built by the latest bind; each row's RecyclerView keeps its own
     * adapter, so overwriting this field does not detach earlier rows.
     */
    private HomeCategorySubAdapter homeCategorySubAdapter;

    public HomeCategoryAdapter(Context context, ArrayList<HorizontalImage> horizontalImages, CategoryClickListener categoryClickListener) {
        this.mValues = horizontalImages;
        this.mContext = context;
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_home_category must provide the category_name TextView and the recyclerview_products
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // getItem guards the index, and the lines below index mValues directly on the strength of
        // this check.
        if (getItem(position) != null) {
            // With a null or empty name the text is not set, so the TextView keeps whatever it
            // already shows.
            if (mValues.get(position).getName() != null && !mValues.get(position).getName().isEmpty()) {
                viewHolder.category_name.setText(TextTransformer.fromHtml(mValues.get(position).getName()));
            }

            // A new horizontal sub-adapter and layout manager are built on every bind. A category
            // without subcategories gets no sub-list, so a recycled row drops the one it had.
            if (mValues.get(position).getSubcategories() != null && mValues.get(position).getSubcategories().size() > 0) {
                 // The position reported to the listener is the index within this row's
                 // subcategory list, not the index of the category row.
                 homeCategorySubAdapter = new HomeCategorySubAdapter(mContext, mValues.get(position).getSubcategories(), new CategoryClickListener() {
                    @Override
                    public void onCategoryHover(HorizontalImage horizontalImage, int adapterPosition) {
                        categoryClickListener.onCategoryHover(horizontalImage, adapterPosition);
                    }
                    @Override
                    public void onCategoryClick(HorizontalImage horizontalImage, int adapterPosition) {
                        categoryClickListener.onCategoryClick(horizontalImage, adapterPosition);
                    }
                });
                // The layout is horizontal and not reversed, so subcategories are laid out in a
                // single row in list order.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                viewHolder.recyclerview_products.setLayoutManager(linearLayoutManager);
                viewHolder.recyclerview_products.setAdapter(homeCategorySubAdapter);
            } else {
                viewHolder.recyclerview_products.setAdapter(null);
            }

        }

    }

    /**
     * Returns null for a null list or for any index outside 0 to size minus one, including -1 from
     * an unbound holder.
     */
    private HorizontalImage getItem(int position) {
        if (mValues != null && mValues.size() > position && position >= 0) {
            return mValues.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView category_name;
        private final RecyclerView recyclerview_products;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            category_name = view.findViewById(R.id.category_name);
            recyclerview_products = view.findViewById(R.id.recyclerview_products);


        }

        @Override
        public String toString() {
            // The item is taken from the holder's current adapter position, not the position it
            // was last bound with.
            return super.toString() + " '" + getItem(getAdapterPosition()).getImage_title() + "'";
        }
    }

}
