/*
 * Displays a grid of keyboard keys, one text row per string label. Tapping a key looks up its
 * current label by adapter position and passes the label and that position to the
 * KeyboardClickListener. A tap is dropped when the position no longer maps to a label.
 */
package com.brarazo.ui.adapters.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.ui.interfaces.KeyboardClickListener;

import io.github.sporklibrary.Spork;

import java.util.List;

public class KeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Key labels in display order; the position of each label is the index passed to the click
     * listener.
     */
    private List<String> mValues;
    private final Context mContext;
    private KeyboardClickListener keyboardClickListener;

    public KeyboardAdapter(List<String> items, Context mContext, KeyboardClickListener keyboardClickListener) {
        mValues = items;
        this.mContext = mContext;
        this.keyboardClickListener = keyboardClickListener;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_keybaord, parent, false);

        Spork.bind(this);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        // Reads the list directly rather than through getItem, because RecyclerView only binds
        // positions below getItemCount.
        holder.key.setText(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty keyboard rather than failing.
        if (mValues != null)
            return mValues.size();

        return 0;
    }

    private String getItem(int position) {
        // Returns null for -1 (the value getAdapterPosition gives for a row without a position) or
        // for any index past the end.
        if (mValues.size() > position && position >= 0) {
            return mValues.get(position);
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView key;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            this.key = view.findViewById(R.id.key);
            // Bound once per holder; the label is resolved at tap time, so a recycled key reports
            // the label it currently shows.
            bindListener();
        }


        private void bindListener() {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, tapping a key during a list update that leaves it with position
                    // -1 makes getItem return null, and nothing is sent.
                    if (getItem(getAdapterPosition()) != null) {
                        keyboardClickListener.onItem(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }

}
