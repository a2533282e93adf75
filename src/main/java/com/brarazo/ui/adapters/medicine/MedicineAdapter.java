/*
 * Shows a list of Category items as text rows and forwards focus and click events on each row to a
 * MedicineClickListener. The adapter keeps the caller's list reference. onBindViewHolder fills
 * only the name text. The inner ViewHolder reaches back into the adapter's getItem and listener
 * when an event fires, and each event carries both the item and its adapter position.
 */
package com.brarazo.ui.adapters.medicine;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Category;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.MedicineClickListener;

import java.util.ArrayList;

public class MedicineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Category> mValues;
    private final Context mContext;
    /**
     * Called from the focus and click handlers that ViewHolder.bindListener installs on each row.
     */
    private MedicineClickListener categoryClickListener;

    public MedicineAdapter(Context context, ArrayList<Category> items, MedicineClickListener categoryClickListener) {
        mValues = items;
        mContext = context;
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_medicine, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        // getItem returns null for a position outside the list, and in that case binding is
        // skipped.
        if (getItem(position) != null) {
            // A null or empty name hides the label with GONE so it takes no space; otherwise the
            // name goes through TextTransformer.fromHtml before display. Visibility is set in both
            // branches because holders are recycled and may still carry a hidden label from an
            // earlier row.
            if (mValues.get(position).getName() != null && !mValues.get(position).getName().isEmpty())
            {
                myHolder.category_name.setText(TextTransformer.fromHtml(mValues.get(position).getName()));
                myHolder.category_name.setVisibility(VISIBLE);
            }
            else
                myHolder.category_name.setVisibility(GONE);



        }
    }

    /**
     * Bounds-checked lookup: it returns null for a null list or for a position outside 0..size-1,
     * for example -1, which getAdapterPosition reports when the holder is not bound to a position.
     */
    private Category getItem(int position) {
        if (mValues != null && mValues.size() > position && position >= 0) {
            return mValues.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final View parentLay;
        private final TextView category_name;
        private final ProgressBar loading_indicator;
        private final ImageView category_image;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            parentLay = view.findViewById(R.id.parentLay);
            category_name = view.findViewById(R.id.category_name);
            category_image = view.findViewById(R.id.category_image);
            loading_indicator = view.findViewById(R.id.loading_indicator);

            bindListener();
        }

        private void bindListener() {
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // This fires on both gaining and losing focus, since hasFocus is not checked.
                    // If the row is no longer bound, the listener receives a null item with
                    // position -1.
                    categoryClickListener.onHover(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same lookup as the focus handler, so the click reports the row's
                    // current position rather than the one it was first bound at.
                    categoryClickListener.onClick(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}
