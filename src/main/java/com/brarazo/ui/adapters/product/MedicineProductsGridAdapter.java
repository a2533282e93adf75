/*
 * Shows medicine products as grid cards in a RecyclerView and forwards focus, tap and long press
 * on a card to a ProductClickListener. onCreateViewHolder inflates the card and builds a
 * ViewHolder that finds its views and attaches its listeners once; onBindViewHolder then fills
 * those views for whatever position is bound. The binder and the listeners both read entries
 * through getItem, which returns null outside the list. They also treat an entry whose product id
 * is 0 as an end-of-list marker rather than a product. Binding writes the cart flag back into each
 * Product it shows, so the caller's items change as they are displayed.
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

public class MedicineProductsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored by reference, so changes made to it reach getItem and
     * getItemCount directly; it may be null, which both treat as empty.
     */
    private final ArrayList<Product> mValues;
    ProductClickListener productClickListener;
    private final Activity mAppCompatActivity;

    /**
     * Replaced with a new Settings on every bind and read there for the login state and the
     * fallback currency.
     */
    Settings settings;

    public MedicineProductsGridAdapter(ArrayList<Product> items, Activity activity, ProductClickListener productClickListener) {
        mValues = items;
        mAppCompatActivity = activity;
        this.productClickListener = productClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private final View mView;
        private final TextView productName;
        private final ImageView product_image;
        private final TextView add_to_cart;
        private final ImageView add_to_cart_icon;
        private final View outOfStock_lay;
        private final View inStock_lay;
        private final TextView productPrice;
        private final TextView productSpecial;

        private final View end_of_list;
        private final View product_lay;
        private final ImageView like_product;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            productName = view.findViewById(R.id.product_name);
            product_image = view.findViewById(R.id.product_image);
            add_to_cart = view.findViewById(R.id.add_to_cart);
            add_to_cart_icon = view.findViewById(R.id.add_to_cart_icon);
            productPrice = view.findViewById(R.id.product_price_final);
            productSpecial = view.findViewById(R.id.product_price_discount);
            end_of_list = view.findViewById(R.id.end_of_list);
            product_lay = view.findViewById(R.id.product_lay);
            outOfStock_lay = view.findViewById(R.id.outOfStock_lay);
            inStock_lay = view.findViewById(R.id.inStock_lay);

            like_product = view.findViewById(R.id.like_product);

            // Listeners are attached once here and look up the item on each event through
            // getAdapterPosition, so they follow the holder to whatever position it is later bound
            // to.
            bindListener();
        }

        void bindListener(){
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // This runs on both gaining and losing focus, since hasFocus is not checked; a
                    // detached holder gives position -1, which getItem turns into null, so
                    // detached and end-of-list cards never reach the listener.
                    if (null != getItem(getAdapterPosition()) && getItem(getAdapterPosition()).getProduct_id() != 0) {
                        productClickListener.onProductHover(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });


            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != getItem(getAdapterPosition()) && getItem(getAdapterPosition()).getProduct_id() != 0) {
                        productClickListener.onProductLongClick(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                    // Returning true consumes the long press, so its release does not also click.
                    return true;
                }
            });
            // A short tap goes to onProduct behind the same null and id-0 guard as focus and long
            // press.
            mView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    if (null != getItem(getAdapterPosition()) && getItem(getAdapterPosition()).getProduct_id() != 0) {
                        productClickListener.onProduct(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //define your Inflated view

        View itemView = LayoutInflater.    from(parent.getContext()).inflate(R.layout.item_product_medicine_grid, parent, false);
        Spork.bind(this);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int position) {
        final ViewHolder holder = (ViewHolder) holder_;

        settings = new Settings(mAppCompatActivity);

        // A null item, meaning a position outside the list, leaves the holder exactly as it was
        // last bound.
        if (null != getItem(position)) {
            final Product product = getItem(position);
            // Product id 0 marks the end-of-list row: only its marker view is shown, and the
            // card's other views keep whatever they held before.
            if (product.getProduct_id() == 0) {
                holder.end_of_list.setVisibility(View.VISIBLE);
                holder.product_lay.setVisibility(View.GONE);

            } else {

                holder.end_of_list.setVisibility(View.GONE);
                holder.product_lay.setVisibility(View.VISIBLE);
                holder.productName.setText(TextTransformer.fromHtml(product.getName()));


                // Both cases set the image resource, so a reused row never keeps the liked icon.
                if (settings.isCustomerLogin() && product.getIs_liked() == 1) {
                    holder.like_product.setImageResource(R.drawable.ic_wishlist_focus_added);
                } else {
                    holder.like_product.setImageResource(R.drawable.ic_wishlist_normal);
                }
                // A pom other than 0 turns the cart button into a prescription button with the
                // medicine icon on gray; a pom of 0 keeps it as an add or remove cart button.
                if (product.getPom() == 0)
                {
                    // Only a logged-in customer whose item has is_cart 1 sees Remove from cart on
                    // orange; anything else, including a logged-out user with is_cart 1, falls to
                    // the gray Add to cart branch.
                    if (settings.isCustomerLogin() && product.getIs_cart() == 1) {
                        holder.add_to_cart.setText(mAppCompatActivity.getResources().getString(R.string.RemoveFromCart));
                        product.setIs_cart(1);
                        holder.add_to_cart_icon.setImageResource(R.drawable.icon_cart_normal);
                        holder.inStock_lay.setBackgroundResource(R.drawable.selector_button_orange);
                    } else {
                        // This writes the flag back into the shared Product, so an item bound for
                        // a logged-out user reads is_cart 0 afterwards.
                        product.setIs_cart(0);
                        holder.add_to_cart_icon.setImageResource(R.drawable.icon_cart_normal);
                        holder.add_to_cart.setText(mAppCompatActivity.getResources().getString(R.string.addToCart));
                        holder.inStock_lay.setBackgroundResource(R.drawable.selector_button_gray);

                    }
                }
                else
                {
                    product.setIs_cart(0);
                    holder.add_to_cart_icon.setImageResource(R.drawable.ic_medicine_icon);
                    holder.add_to_cart.setText(mAppCompatActivity.getResources().getString(R.string.prescriptions3));
                    holder.inStock_lay.setBackgroundResource(R.drawable.selector_button_gray);

                }


                // Stock decides which of the two button areas appears: a count of 0 or below shows
                // only the out-of-stock layout and hides the cart or prescription button set
                // above.
                if (product.getStock_count() > 0) {
                    holder.inStock_lay.setVisibility(View.VISIBLE);
                    holder.outOfStock_lay.setVisibility(View.GONE);
                } else {
                    holder.inStock_lay.setVisibility(View.GONE);
                    holder.outOfStock_lay.setVisibility(View.VISIBLE);
                }

                // With a special price, the regular price goes struck through into productSpecial
                // and the special into productPrice; without one, productSpecial is made INVISIBLE
                // rather than GONE, so its space stays reserved.
                if (product.isProductHasSpecial()) {
                    // Price strings are parsed to double and printed with three decimals in
                    // English digits: "12.5" becomes "12.500", a space, then the product's symbol,
                    // or the settings currency when the symbol is null. A non-numeric price throws
                    // NumberFormatException.
                    holder.productSpecial.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice())) + " " + (product.getPrice_symbol() == null ? settings.getCurrency() : product.getPrice_symbol()));
                    holder.productSpecial.setPaintFlags(holder.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.productPrice.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getSpecial())) + " " + (product.getPrice_symbol() == null ? settings.getCurrency() : product.getPrice_symbol()));
                    holder.productSpecial.setVisibility(View.VISIBLE);
                } else {
                    holder.productPrice.setPaintFlags(holder.productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.productPrice.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice())) + " " + (product.getPrice_symbol() == null ? settings.getCurrency() : product.getPrice_symbol()));
                    holder.productSpecial.setVisibility(View.INVISIBLE);
                }

                // Picasso first loads from its cache only; a miss calls onError, which retries the
                // same URL with the network allowed, and a second failure sets the placeholder.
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
                    // A null or empty image URL shows the placeholder directly, which also
                    // replaces any image left from the card's previous product.
                    holder.product_image.setImageResource(R.drawable.image_place_holder);
                }
            }

        }
    }


    /**
     * Bounds-checked lookup that returns null for a null list, for a negative position such as
     * RecyclerView.NO_POSITION, or for one at or past the size, such as position 5 in a 5-item
     * list.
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
