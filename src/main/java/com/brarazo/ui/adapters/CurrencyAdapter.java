/*
 * Lists currencies as plain text rows. On a tap it marks the tapped currency as the only selected
 * one and passes it and its position to the CurrentClickListener. Binding writes only the currency
 * text, so this adapter never draws the selected flag.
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
import com.brarazo.data.model.Currency;
import com.brarazo.ui.interfaces.CurrentClickListener;

import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    CurrentClickListener currentClickListener;
    private List<Currency> mValues;
    private final Context mContext;

    public CurrencyAdapter(Context context, List<Currency> items, CurrentClickListener currentClickListener) {
        mValues = items;
        this.mContext = context;
        this.currentClickListener = currentClickListener;
    }

    @NonNull
    @Override
    public CurrencyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_currency, parent, false);
        return new CurrencyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // A row whose position is out of range keeps its previous text.
        if (getItem(position) != null) {
            ((CurrencyAdapter.ViewHolder) holder).text.setText(mValues.get(position).getCurrency());
        }

    }

    private Currency getItem(int i) {
        // A null list, or an index out of range such as -1 or size(), gives null instead of
        // throwing.
        if (mValues != null && mValues.size() > i && i >= 0) {
            return mValues.get(i);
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
        private TextView text;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            text = view.findViewById(R.id.text);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap that lands while the list is changing has no position and is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Clears the flag on every item and refreshes each row, then sets the flag on
                    // the tapped one. For 7 currencies that is 7 refreshes plus one more for the
                    // tapped row.
                    for (int i=0; i<getItemCount(); i++){
                        getItem(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                    getItem(getAdapterPosition()).setSelected(true);
                    notifyItemChanged(getAdapterPosition());
                    // The listener runs after the selection change, so it receives the tapped item
                    // already marked selected.
                    currentClickListener.onCurrent(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });
        }


    }


}
