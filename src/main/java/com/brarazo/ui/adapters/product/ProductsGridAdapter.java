/*
 * Shows products as small grid cards in a RecyclerView and forwards focus, tap and long press on a
 * card to a ProductClickListener. onCreateViewHolder inflates the card and builds a ViewHolder
 * that finds its views and attaches listeners once; onBindViewHolder fills them for each bound
 * position. Entries are read through getItem, which returns null outside the list. An entry with
 * product id 0 is drawn as an end-of-list row instead of a product. Prices carry the currency from
 * Settings alone, and a card can show one offer message taken from the product's offer label or
 * title.
 */
package com.brarazo.ui.adapters.product;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.brarazo.tools.Settings;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.ProductClickListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;

import java.util.ArrayList;
import java.util.Locale;

public class ProductsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference; getItem and getItemCount treat null as empty.
     */
    private final ArrayList<Product> mValues;
    ProductClickListener productClickListener;
    private final Activity mAppCompatActivity;
    int ScreenType;
    int layout = R.layout.item_product_grid;
    /**
     * Replaced with a new Settings on every bind and used there only for the currency suffix.
     */
    Settings settings;


    public ProductsGridAdapter(ArrayList<Product> items, Activity activity, int ScreenType, int layout, ProductClickListener productClickListener) {
        mValues = items;
        mAppCompatActivity = activity;
        this.productClickListener = productClickListener;
        this.ScreenType = ScreenType;
        this.layout = layout;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView productName;
        private final ImageView product_image;
        private final TextView productPrice;
        private final TextView productSpecial;

        private final View end_of_list;
        private final View product_lay;

        private final View control_lay;
        private final TextView offer_message;
        private final View offer_message_lay;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            productName = view.findViewById(R.id.product_name);
            product_image = view.findViewById(R.id.product_image);
            productPrice = view.findViewById(R.id.product_price_final);
            productSpecial = view.findViewById(R.id.product_price_discount);
            control_lay = view.findViewById(R.id.control_lay);
            offer_message = view.findViewById(R.id.offer_message);
            offer_message_lay = view.findViewById(R.id.offer_message_lay);

            end_of_list = view.findViewById(R.id.end_of_list);
            product_lay = view.findViewById(R.id.product_lay);
            bindListener();
        }

        /**
         * Listeners are attached once per holder and resolve the item on each event through
         * getAdapterPosition, so they follow the holder across rebinds.
         */
        void bindListener() {
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The control strip shows only while the card has focus; INVISIBLE rather than
                    // GONE keeps its space, so the card's layout does not shift as focus moves.
                    if (hasFocus) {
                        control_lay.setVisibility(View.VISIBLE);
                    } else {
                        control_lay.setVisibility(View.INVISIBLE);
                    }
                    // Hover is reported on both gaining and losing focus; a detached holder gives
                    // position -1, which getItem maps to null, and id-0 rows are skipped.
                    if (null != getItem(getAdapterPosition()) && getItem(getAdapterPosition()).getProduct_id() != 0) {
                        productClickListener.onProductHover(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != getItem(getAdapterPosition()) && getItem(getAdapterPosition()).getProduct_id() != 0) {
                        productClickListener.onProduct(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // With no null or id check here, the listener gets whatever getItem returns
                    // for the position; returning false leaves the press unconsumed, so releasing
                    // it can also fire onClick.
                    productClickListener.onProductLongClick(getItem(getAdapterPosition()), getAdapterPosition());
                    return false;
                }
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //define your Inflated view

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_grid_small, parent, false);
        Spork.bind(this);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int position) {
        final ViewHolder holder = (ViewHolder) holder_;

        settings = new Settings(mAppCompatActivity);

        // A null item leaves the holder as last bound.
        if (null != getItem(position)) {
            final Product product = getItem(position);
            // Product id 0 is the end-of-list marker, so only its marker view shows.
            if (product.getProduct_id() == 0) {
                holder.end_of_list.setVisibility(View.VISIBLE);
                holder.product_lay.setVisibility(View.GONE);

            } else {

                holder.end_of_list.setVisibility(View.GONE);
                holder.product_lay.setVisibility(View.VISIBLE);
                holder.productName.setText(TextTransformer.fromHtml(product.getName()));


                // A special price shows the regular price struck through in productSpecial and the
                // special in productPrice; otherwise productSpecial is INVISIBLE and keeps its
                // space. Prices print with three decimals in English digits, so "7" becomes
                // "7.000", a space and the currency; a non-numeric price string throws
                // NumberFormatException.
                if (product.isProductHasSpecial()) {
                    holder.productSpecial.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice())) + " " + settings.getCurrency());
                    holder.productSpecial.setPaintFlags(holder.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.productPrice.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getSpecial())) + " " + settings.getCurrency());
                    holder.productSpecial.setVisibility(View.VISIBLE);
                } else {
                    holder.productPrice.setPaintFlags(holder.productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.productPrice.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice())) + " " + settings.getCurrency());
                    holder.productSpecial.setVisibility(View.INVISIBLE);
                }

                // The offer label wins over the offer title, and whitespace-only text counts as
                // empty: label "  " with title "Buy 2" shows "Buy 2". With neither, the whole
                // message area is removed with GONE.
                if (getItem(position).getOffer_label() != null && !getItem(position).getOffer_label().trim().isEmpty()) {
                    holder.offer_message.setText(getItem(position).getOffer_label());
                    holder.offer_message_lay.setVisibility(View.VISIBLE);
                } else if (getItem(position).getOffer_title() != null && !getItem(position).getOffer_title().trim().isEmpty()) {
                    holder.offer_message.setText(getItem(position).getOffer_title());
                    holder.offer_message_lay.setVisibility(View.VISIBLE);
                } else {
                    holder.offer_message_lay.setVisibility(View.GONE);
                }


                // Picasso first tries its cache only; on a miss the error callback reloads the
                // same URL with the network allowed, and if that fails too the placeholder is set.
                if (product.getImage() != null && !product.getImage().isEmpty()) {
                    Picasso.with(mAppCompatActivity).load(product.getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(holder.product_image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(mAppCompatActivity).load(product.getImage()).placeholder(R.drawable.image_place_holder).into(holder.product_image, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    holder.product_image.setImageResource(R.drawable.image_place_holder);
                                }
                            });
                        }
                    });
                } else {
                    // No image URL means the placeholder is shown, which replaces any image from
                    // the card's previous product.
                    holder.product_image.setImageResource(R.drawable.image_place_holder);
                }
            }

        }
    }


    /**
     * Returns null for a null list, for a negative position such as -1, or for one at or past the
     * size.
     */
    private Product getItem(int position) {
        if (mValues != null && mValues.size() > position && position >= 0) {
            return mValues.get(position);
        } else {
            return null;
        }
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {

        if (null != mValues) {
            return mValues.size();
        } else {
            return 0;
        }

    }
}
