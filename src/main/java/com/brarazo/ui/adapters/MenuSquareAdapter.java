/*
 * Shows menu entries in a row layout the caller chooses. Each row has an optional name and a
 * drawable image, and a tap passes the entry and its position to the AppMenuClickListener. The
 * layout passed in must contain the name and image views that the holder and onBindViewHolder use.
 */
package com.brarazo.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.AppMenu;
import com.brarazo.ui.interfaces.AppMenuClickListener;

import io.github.sporklibrary.Spork;

import java.util.List;

public class MenuSquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    AppMenuClickListener appMenuClickListener;
    private List<AppMenu> mValues;
    private final Context mContext;
    /**
     * The layout resource inflated for every row, so all rows share one look.
     */
    int mLayout;

    public MenuSquareAdapter(List<AppMenu> items, Context context, int layout, AppMenuClickListener appMenuClickListener) {
        mValues = items;
        this.mContext = context;
        this.mLayout = layout;
        this.appMenuClickListener = appMenuClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayout, parent, false);
        Spork.bind(this);

        return new MenuSquareAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (getItem(position) != null) {

            // A null or empty name leaves the name view's text unchanged. The image is always set
            // from the entry's drawable resource id.
            if (mValues.get(position).getName() != null && !mValues.get(position).getName().isEmpty()) {
                ((ViewHolder) holder).name.setText(mValues.get(position).getName());
            }

            ((ViewHolder) holder).image.setImageResource(mValues.get(position).getDrawable());

        }

    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * A null list, or an index out of range such as -1 or size(), gives null instead of throwing.
     */
    private AppMenu getItem(int i) {
        if (mValues != null && mValues.size() > i && i >= 0) {
            return mValues.get(i);
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final View parentLay;
        private final TextView name;
        private final ImageView image;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Rows are made focusable so key or D-pad navigation can reach and select them.
            mView.setFocusable(true);
            parentLay = view.findViewById(R.id.parentLay);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);

            bindListener();
        }

        private void bindListener() {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getItem returns null for NO_POSITION (-1), so a tap while the list is
                    // changing is ignored.
                    if (getItem(getAdapterPosition()) != null) {
                        appMenuClickListener.onMenu(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

        }

    }


}
