/*
 * Lists shipping quotes for selection and forwards the tapped ShippingQuote and its position to a
 * ShippingClickListener. onCreateViewHolder inflates item_select_shipping, and the ViewHolder
 * caches its views and attaches focus and click listeners once. onBindViewHolder writes the title,
 * the cost, an optional weight and an icon for each row. The isBahrain flag, fixed at
 * construction, decides whether the weight line appears in every row.
 */
package com.brarazo.ui.adapters.checkout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.ShippingQuote;
import com.brarazo.ui.interfaces.ShippingClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShippingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<ShippingQuote> mItems;
    private final Activity mAppCompatActivity;
    /**
     * Package-private and assigned only by the constructor; true hides the weight view in all
     * rows.
     */
    boolean isBahrain = false;
    private ShippingClickListener shippingClickListener;

    /**
     * Keeps the list by reference; the activity supplies strings and Picasso's context.
     */
    public ShippingAdapter(ArrayList<ShippingQuote> items, Activity activity, boolean isBahrain, ShippingClickListener shippingClickListener) {
        mItems = items;
        mAppCompatActivity = activity;
        this.isBahrain = isBahrain;
        this.shippingClickListener = shippingClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_shipping, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        final ViewHolder holder = (ViewHolder) baseHolder;

        // The result of getItem is dereferenced directly, so bound positions must lie within the
        // list.
        holder.mTitle.setText(getItem(position).getShort_title());
        // The cost line is the localized cost label, two spaces, then the quote's text; for
        // example, label "Cost:" with text "2.000" shows "Cost:  2.000".
        holder.mText.setText(mAppCompatActivity.getString(R.string.cost) + "  " + getItem(position).getText());

        if (isBahrain) {
            // GONE rather than INVISIBLE, so the row collapses the space of the absent weight
            // line.
            holder.weight.setVisibility(View.GONE);
        } else {
            // Visibility is set again in this branch because holders are recycled between rows and
            // could still be hidden from an earlier bind.
            holder.weight.setVisibility(View.VISIBLE);
            // The weight text follows the localized weightProduct label and two spaces, formatted
            // the same way as the cost line.
            holder.weight.setText(mAppCompatActivity.getString(R.string.weightProduct) + "  " + getItem(position).getWeight());
        }
        // Falls back to getImage_2 when image is null or empty; an empty getImage_2 is passed as
        // null, which Picasso shows as the placeholder.
        if (getItem(position).getImage() != null && !getItem(position).getImage().isEmpty()) {
            // Cache-only load first; on a miss, the onError handler repeats the load over the
            // network, and a second failure sets the placeholder.
            Picasso.with(mAppCompatActivity).load(getItem(position).getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(holder.mImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // Looks the item up again by the position captured at bind time instead of
                    // holding on to the URL.
                    Picasso.with(mAppCompatActivity).load(getItem(position).getImage()).placeholder(R.drawable.image_place_holder).into(holder.mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            holder.mImage.setImageResource(R.drawable.image_place_holder);
                        }
                    });
                }
            });
        } else {
            Picasso.with(mAppCompatActivity).load(TextUtils.isEmpty(getItem(position).getImage_2()) ? null : getItem(position).getImage_2()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(holder.mImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // The network retry for the fallback image uses getImage_2 as returned,
                    // without the empty-to-null mapping of the first attempt.
                    Picasso.with(mAppCompatActivity).load(getItem(position).getImage_2()).placeholder(R.drawable.image_place_holder).into(holder.mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // If the network load also fails, the placeholder is set explicitly
                            // instead of leaving Picasso's error state.
                            holder.mImage.setImageResource(R.drawable.image_place_holder);
                        }
                    });
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        if (mItems != null)
            return mItems.size();
        else
            return 0;
    }

    /**
     * Returns null when the list is null or the position lies outside 0..size-1, the case the
     * click handler avoids by checking for -1 first.
     */
    private ShippingQuote getItem(int position) {
        if (mItems != null && mItems.size() > position && position >= 0) {
            return mItems.get(position);
        } else {
            return null;
        }
    }

    /**
     * bindListener and onBindViewHolder use title, weight, text, shipping_image and control_lay
     * without null checks, so item_select_shipping must contain them all.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final View parentLay;
        private final TextView mTitle;
        private final TextView weight;
        private final TextView mText;
        private final ImageView mImage;
        private final View control_lay;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            parentLay = view.findViewById(R.id.parentLay);
            mTitle = view.findViewById(R.id.title);
            weight = view.findViewById(R.id.weight);
            mText = view.findViewById(R.id.text);
            mImage = view.findViewById(R.id.shipping_image);
            control_lay = view.findViewById(R.id.control_lay);

            bindListener();
        }

        private void bindListener() {
            // control_lay appears only while the row has focus; INVISIBLE keeps its space, so
            // focusing a row does not shift the list.
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        control_lay.setVisibility(View.VISIBLE);
                    } else {
                        control_lay.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is -1 while the list is changing, and getItem would
                    // give null; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    shippingClickListener.onItem(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });

        }
    }
}
