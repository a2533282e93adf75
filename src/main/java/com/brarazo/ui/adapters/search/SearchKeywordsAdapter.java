/*
 * Shows a list of keyword results as rows with a title, a type label and an icon, and reports row
 * focus and clicks to a listener. Each row's look is chosen in onBindViewHolder from the keyword's
 * name, type, type_id and pom fields. Each ViewHolder attaches its focus and click listeners once,
 * when it is created. Those listeners use getItem, so a row whose position is no longer valid
 * reports a null keyword on focus and is skipped on click.
 */
package com.brarazo.ui.adapters.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Keyword;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.OnKeywordClickListener;

import io.github.sporklibrary.Spork;

import java.util.List;

public class SearchKeywordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Keyword> mValues;
    private final Context mContext;
    private OnKeywordClickListener onKeywordClickListener;

    public SearchKeywordsAdapter(List<Keyword> mValues, Context context, OnKeywordClickListener onKeywordClickListener) {
        this.mValues = mValues;
        this.mContext = context;

        this.onKeywordClickListener = onKeywordClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_popular, parent, false);
        // Spork.bind(this) runs on the adapter for every new row view, not once per adapter.
        Spork.bind(this);
        return new SearchKeywordsAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        SearchKeywordsAdapter.ViewHolder viewHolder = (SearchKeywordsAdapter.ViewHolder) holder;

        // A null or empty name leaves title_tv unchanged, so a recycled row keeps its previous
        // title.
        if (mValues.get(position).getName() != null && !mValues.get(position).getName().isEmpty()) {
            // A type_id of -1 marks a free-text search row, whose name is framed by the searchfor2
            // string and a closing ")". For example, the name "soap" becomes searchfor2 + "
            // soap)".
            viewHolder.title_tv.setText(mValues.get(position).getType_id() == -1 ?
                    mContext.getResources().getString(R.string.searchfor2) + " " + TextTransformer.fromHtml(mValues.get(position).getName()) + ")" : TextTransformer.fromHtml(mValues.get(position).getName()));
        }
        if (mValues.get(position).getType() != null && !mValues.get(position).getType().isEmpty()) {
            // With pom equal to 0, the icon and label follow the type string; a type other than
            // these three leaves icon and label as the recycled row last had them.
            if(mValues.get(position).getPom()==0) {
                switch (mValues.get(position).getType()) {
                    case "category":
                        viewHolder.search_img.setImageResource(R.drawable.ic_search_category);
                        viewHolder.type.setText(mContext.getResources().getString(R.string.category));
                        break;
                    case "product":
                        viewHolder.search_img.setImageResource(R.drawable.ic_search_product);
                        viewHolder.type.setText(mContext.getResources().getString(R.string.product));
                        break;
                    case "manufacturer":
                        viewHolder.search_img.setImageResource(R.drawable.ic_search_brand);
                        viewHolder.type.setText(mContext.getResources().getString(R.string.brand));
                        break;
                }
            }else{
                // A nonzero pom always gets the medicine icon, and the raw type string is joined
                // to the medicine label, for example "tablet / " followed by that label.
                viewHolder.search_img.setImageResource(R.drawable.ic_search_medicine);
                viewHolder.type.setText(mValues.get(position).getType()+" / "+mContext.getResources().getString(R.string.medicine));
            }
            viewHolder.type.setVisibility(View.VISIBLE);
           // This check runs after the branches above, so a type_id of -1 always ends with the
           // plain search icon, whatever the type or pom.
           if(mValues.get(position).getType_id() == -1) viewHolder.search_img.setImageResource(R.drawable.ic_search);
        }else{
            // With no type, the label is hidden and the generic icon is used, so nothing from a
            // recycled row is left showing.
            viewHolder.type.setVisibility(View.GONE);
            viewHolder.search_img.setImageResource(R.drawable.ic_search);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter; onBindViewHolder reads mValues without this check,
        // but it is only called for positions below this count.
        if (mValues != null) return mValues.size();
        else return 0;
    }

    /**
     * Returns null for any position outside the list, for example -1 when a holder is no longer
     * bound to a position.
     */
    private Keyword getItem(int position) {
        if (position >= 0 && mValues.size() > (position)) {
            return mValues.get(position);
        } else {
            return null;
        }
    }

    /**
     * The holder is an inner class so its listeners can reach the adapter's listener and getItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView title_tv;
        private final TextView type;
        private final ImageView search_img;

        public ViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            title_tv = mView.findViewById(R.id.title_tv);
            type = mView.findViewById(R.id.type);
            search_img = mView.findViewById(R.id.search_img);
            bindListener();
        }

        private void bindListener() {
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The holder fires onItemHover both when it gains and when it loses focus,
                    // since the flag is ignored, and the item passed may be null.
                    onKeywordClickListener.onItemHover(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are only forwarded when the position still maps to a keyword.
                    if (getItem(getAdapterPosition()) != null) {
                        onKeywordClickListener.onItemClick(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });


        }
    }
}
