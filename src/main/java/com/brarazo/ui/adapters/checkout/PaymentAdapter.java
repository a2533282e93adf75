/*
 * Lists payment methods for selection at checkout and passes the tapped PaymentMethod with its
 * position to a PaymentClickListener. onCreateViewHolder inflates item_select_payment, and the
 * ViewHolder caches its views and attaches focus and click listeners once. onBindViewHolder fills
 * the title, subtitle and icon for each row. Item lookups go through a bounds-checked getItem that
 * returns null out of range.
 */
package com.brarazo.ui.adapters.checkout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.PaymentMethod;
import com.brarazo.ui.interfaces.PaymentClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<PaymentMethod> mItems;

    private PaymentClickListener paymentClickListener;
    private final Activity mAppCompatActivity;

    /**
     * Keeps the given list by reference; the activity serves as Picasso's context.
     */
    public PaymentAdapter(ArrayList<PaymentMethod> items, Activity activity, PaymentClickListener paymentClickListener) {
        mItems = items;
        this.paymentClickListener = paymentClickListener;
        mAppCompatActivity = activity;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_payment, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        final ViewHolder holder = (ViewHolder) baseHolder;

        // The "cod" method, or any method with an empty title_1, shows its title with its terms as
        // the subtitle; other methods show title_1 and title_2. For example, title_1 "Visa" with
        // title_2 "2% fee" shows "Visa" over "( 2% fee )". getId and getTitle_1 are dereferenced
        // here, so they must not be null.
        if (getItem(position).getId().equals("cod") || getItem(position).getTitle_1().isEmpty()) {
            holder.mTitle.setText(getItem(position).getTitle());
            holder.subTitle.setText("( " + getItem(position).getTerms() + " )");
        } else {
            holder.mTitle.setText(getItem(position).getTitle_1());
            holder.subTitle.setText("( " + getItem(position).getTitle_2() + " )");
        }

        if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty()) {
            // Loads the icon cache-first: an offline cache read, then a network load on a miss,
            // and the placeholder if both fail.
            Picasso.with(mAppCompatActivity).load(getItem(position).getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(holder.payment_image, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // This runs asynchronously after binding, so the item and URL are checked
                    // again before the network retry.
                    if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty())
                        Picasso.with(mAppCompatActivity).load(getItem(position).getImage()).placeholder(R.drawable.image_place_holder).into(holder.payment_image, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                holder.payment_image.setImageResource(R.drawable.image_place_holder);
                            }
                        });
                }
            });
        } else {
            // With no URL, the placeholder is set directly so that a recycled row drops the
            // previous icon.
            holder.payment_image.setImageResource(R.drawable.image_place_holder);
        }

    }

    /**
     * Returns null for a null list or an index outside 0..size-1; for example, -1 gives null.
     */
    private PaymentMethod getItem(int position) {
        if (mItems != null && mItems.size() > position && position >= 0) {
            return mItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (mItems != null)
            return mItems.size();
        else
            return 0;
    }


    /**
     * title, subTitle, payment_image and control_lay are used without null checks, so
     * item_select_payment must provide all four.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mTitle;
        private final TextView subTitle;
        private final AppCompatImageView payment_image;
        private final View control_lay;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = view.findViewById(R.id.title);
            subTitle = view.findViewById(R.id.subTitle);
            payment_image = view.findViewById(R.id.payment_image);
            control_lay = view.findViewById(R.id.control_lay);

            bindListener();
        }

        void bindListener() {
            // control_lay shows only while the row holds focus; INVISIBLE rather than GONE keeps
            // the row's size stable.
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
                    // A tap while the row has no position yet (-1) is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    paymentClickListener.onItem(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });

        }
    }
}
