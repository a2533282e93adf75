/*
 * Lists currencies as text rows and draws the selection. The selected row gets the
 * user_login_selected background and white text; the others get user_login_selector and black
 * text. A tap clears every item's flag, sets the tapped one, and refreshes the rows so
 * onBindViewHolder redraws the highlight. It then tells the CurrentClickListener. Because the loop
 * clears all items before one is set, at most one item is selected after a tap.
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

public class CurrencySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    CurrentClickListener currentClickListener;
    private List<Currency> mValues;
    private final Context mContext;

    public CurrencySelectAdapter(Context context, List<Currency> items, CurrentClickListener currentClickListener) {
        mValues = items;
        this.mContext = context;
        this.currentClickListener = currentClickListener;
    }

    @NonNull
    @Override
    public CurrencySelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_currency, parent, false);
        return new CurrencySelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (getItem(position) != null) {
            ((CurrencySelectAdapter.ViewHolder) holder).text.setText(mValues.get(position).getCurrency());
        }

        // Both branches set the background and the text color, so a reused row never keeps the
        // highlight of the row it showed before.
        if (getItem(position).isSelected()) {
            ((CurrencySelectAdapter.ViewHolder) holder).parentLay.setBackgroundResource(R.drawable.user_login_selected);
            ((ViewHolder) holder).text.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            ((CurrencySelectAdapter.ViewHolder) holder).parentLay.setBackgroundResource(R.drawable.user_login_selector);
            ((ViewHolder) holder).text.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    private Currency getItem(int i) {
        // A null list, or an index out of range such as -1 or size(), gives null.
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
        private final View parentLay;
        private TextView text;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            // parentLay carries the highlight background, while the click listener sits on the
            // whole row view.
            parentLay = view.findViewById(R.id.parentLay);
            text = view.findViewById(R.id.text);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Every row is refreshed, not just the one selected before, because the
                    // previous selection is not tracked anywhere.
                    for (int i=0; i<getItemCount(); i++){
                        getItem(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                    getItem(getAdapterPosition()).setSelected(true);
                    notifyItemChanged(getAdapterPosition());
                    // The listener is called last, when the new selection is already stored and
                    // the rows are queued for redraw.
                    currentClickListener.onCurrent(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });
        }


    }


}
