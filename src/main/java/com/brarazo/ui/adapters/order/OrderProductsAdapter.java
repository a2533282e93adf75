/*
 * Lists the products of one order with name, SKU, prices, quantity, image, optional offer text and
 * an optional VAT line. onBindViewHolder fills every view from the Product at the bound position
 * and loads the image with Picasso in two passes, cache first and then network. showVat is fixed
 * at construction and, together with each product's tax class, decides whether the VAT line
 * appears. The Activity supplies string resources and the Picasso context.
 */
package com.brarazo.ui.adapters.order;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class OrderProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Product> mValues;
    private final Activity mActivity;
    /**
     * Set once per adapter; false hides the VAT line for every product, whatever its tax class.
     */
    private final boolean showVat;

    public OrderProductsAdapter(ArrayList<Product> items, boolean showVat, Activity activity) {
        mValues = items;
        mActivity = activity;
        this.showVat = showVat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mHolder = (ViewHolder) holder;
        // Relies on RecyclerView passing only positions below getItemCount, because getItem does
        // no bounds check.
        mHolder.productName.setText(getItem(position).getName());
        mHolder.productPrice.setText(String.valueOf(getItem(position).getPrice()));
        // The total is followed by a space and the currency symbol, while the unit price above is
        // shown as a bare number.
        mHolder.productTotal.setText(getItem(position).getTotal() + " " + getItem(position).getPrice_symbol());
        // The special price is shown with three decimals when numeric, for example "12.5" becomes
        // "12.500"; a non-numeric value is shown as given. A null value clears the text.
        if (getItem(position).getSpecial() != null) {
            try {
                mHolder.productSpecial.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(getItem(position).getSpecial())));
            }catch (NumberFormatException nfe){
                mHolder.productSpecial.setText(getItem(position).getSpecial());
            }

        } else {
            mHolder.productSpecial.setText("");
        }

        // The currency symbol is shown next to the special price even when that price text was
        // cleared.
        mHolder.productSpecialCurrency.setText(getItem(position).getPrice_symbol());
        // The SKU is prefixed with the code label and a single space.
        mHolder.productSku.setText(mActivity.getResources().getString(R.string.code) + " " + getItem(position).getSku());

        // Loading first tries the cache only, then falls back to the network in onError, and
        // finally shows the placeholder if both fail. A product without an image shows the
        // placeholder.
        if (getItem(position).getImage() != null && !getItem(position).getImage().isEmpty()) {
            Picasso.with(mActivity)
                    .load(mValues.get(position).getImage())
                    .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(mHolder.productImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {


                            //Try again online if cache failed
                            Picasso.with(mActivity)
                                    .load(mValues.get(position).getImage())
                                    .placeholder(R.drawable.image_place_holder)
                                    .into(mHolder.productImage, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            mHolder.productImage.setImageResource(R.drawable.image_place_holder);
                                        }
                                    });

                        }
                    });
        } else {
            // Cancelling any pending request for this ImageView stops a load started for an
            // earlier row, before the holder was recycled, from replacing the placeholder.
            Picasso.with(mActivity).cancelRequest(mHolder.productImage);
            mHolder.productImage.setImageResource(R.drawable.image_place_holder);
        }

        // Both quantity views receive the same value.
        mHolder.productQuantity.setText(String.valueOf(getItem(position).getQuantity()));
        mHolder.productQuantity2.setText(String.valueOf(getItem(position).getQuantity()));

        // findViewById returns null when the inflated layout has no view with that id, so the
        // offer text is handled only when that view exists.
        if (mHolder.offer_message != null) {
            // A title made only of whitespace counts as missing. INVISIBLE keeps the space, so
            // rows keep the same height with or without an offer.
            if (getItem(position).getOffer_title() != null && !getItem(position).getOffer_title().trim().isEmpty()) {
                mHolder.offer_message.setText(getItem(position).getOffer_title());
                mHolder.offer_message.setVisibility(VISIBLE);
            } else {
                mHolder.offer_message.setVisibility(INVISIBLE);

            }
        }

        // The tax line needs both a positive tax class and showVat; a null message clears the text.
        if (getItem(position).getTax_class_id() > 0 && showVat) {
            mHolder.vat.setVisibility(VISIBLE);
            if (getItem(position).getTax_message() != null ) {
                mHolder.vat.setText(getItem(position).getTax_message());
            } else mHolder.vat.setText("");
        }
        else mHolder.vat.setVisibility(GONE);
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * This is plain list access: an out-of-range position throws IndexOutOfBoundsException and a
     * null list throws NullPointerException.
     */
    private Product getItem(int position) {
        return mValues.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        private final TextView productName;
        private final TextView productSku;
        private final TextView productPrice;
        private final TextView productTotal;
        private final TextView productQuantity;
        private final TextView productQuantity2;
        private final ImageView productImage;
        private final TextView productSpecial;
        private final TextView productSpecialCurrency;
        private final TextView offer_message;
        private final TextView vat;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            productName = view.findViewById(R.id.product_name);
            productSku = view.findViewById(R.id.product_sku);
            productPrice = view.findViewById(R.id.product_price);
            productTotal = view.findViewById(R.id.total_price);
            vat = view.findViewById(R.id.vat);
            productQuantity = view.findViewById(R.id.product_quantity);
            productQuantity2 = view.findViewById(R.id.product_quantity_2);
            productImage = view.findViewById(R.id.product_image);
            productSpecial = view.findViewById(R.id.product_special);
            productSpecialCurrency = view.findViewById(R.id.product_special_currency);
            offer_message = view.findViewById(R.id.offer_message);
        }
    }
}
