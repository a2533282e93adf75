/*
 * Shows a list of Store entries as rows inflated from item_branch, each with a name and optional
 * address, phone and open text rendered from HTML. Each row reports to the StoreClickListener when
 * its focus changes rather than when it is clicked, passing the store at its current adapter
 * position. onBindViewHolder skips any row whose getItem lookup fails.
 */
package com.brarazo.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Store;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.StoreClickListener;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItem and getItemCount both check for that before reading it.
     */
    private List<Store> mValues;
    private final Context mContext;
    StoreClickListener storeClickListener;

    public StoreAdapter(final Context context, final List<Store> values, StoreClickListener storeClickListener) {
        mValues = values;
        mContext = context;
        this.storeClickListener = storeClickListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_branch, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        // getItem guards against a null list or an out-of-range position; when it returns null the
        // whole bind is skipped and the holder keeps its earlier contents.
        if (getItem(position) != null) {


            // A missing name leaves the text unset, but the name view stays visible, unlike the
            // three fields below, which are hidden when empty.
            if (mValues.get(position).getName() != null && !mValues.get(position).getName().isEmpty()) {
                viewHolder.name.setText(mValues.get(position).getName());
            }


            // Address, phone and open are each parsed as HTML and shown, or set GONE when null or
            // empty so the row collapses around them.
            if (getItem(position).getAddress() != null && !getItem(position).getAddress().isEmpty()) {
                viewHolder.address.setText(TextTransformer.fromHtml(getItem(position).getAddress()));
                viewHolder.address.setVisibility(View.VISIBLE);
            } else {
                viewHolder.address.setVisibility(View.GONE);
            }

            if (getItem(position).getTelephone() != null && !getItem(position).getTelephone().isEmpty()) {
                viewHolder.phone.setText(TextTransformer.fromHtml(getItem(position).getTelephone()));
                viewHolder.phone.setVisibility(View.VISIBLE);
            } else {
                viewHolder.phone.setVisibility(View.GONE);
            }


            if (getItem(position).getOpen() != null && !getItem(position).getOpen().isEmpty()) {
                viewHolder.open.setText(TextTransformer.fromHtml(getItem(position).getOpen()));
                viewHolder.open.setVisibility(View.VISIBLE);
            } else {
                viewHolder.open.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Accepts 0 to size-1 only; for example, with 3 stores, positions 3 and -1 both give null.
     */
    private Store getItem(int pos) {
        if (mValues != null && mValues.size() > pos && pos >= 0)
            return mValues.get(pos);
        return null;
    }

    @Override
    public int getItemCount() {
        if (mValues != null)
            return mValues.size();
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;

        TextView name;
        TextView address;
        TextView phone;
        TextView open;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);

            mView = itemView;

            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            phone = itemView.findViewById(R.id.phone);
            open = itemView.findViewById(R.id.open);


            // The boolean is ignored, so this fires both when the row gains focus and when it
            // loses it; one focus move between two rows reports both stores. The store passed is
            // null when the holder has no adapter position.
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    storeClickListener.onStore(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });

        }
    }
}
