/*
 * Renders the cart's products as RecyclerView rows and reports a tapped row's product and position
 * to a CartClickListener. onCreateViewHolder inflates item_cart, and the ViewHolder looks up its
 * child views once. onBindViewHolder then fills the name, price, line total, points, quantities,
 * image and offer text from the Product at that position. Several views are null-checked before
 * use, so the same binding works with layouts that omit the total, points or quantity views. The
 * list is kept by reference, so a caller that changes it must call RecyclerView's notify methods.
 */
package com.brarazo.ui.adapters.checkout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.interfaces.CartClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity appCompatActivity;
    /**
     * Backing list as passed in, not copied; a null list makes getItemCount report 0 and getItem
     * return null.
     */
    private List<Product> mItems;
    public static boolean isRequestLike = false;

    private CartClickListener cartClickListener;



    /**
     * Stores the list, the activity (used for string resources and as Picasso's context) and the
     * click listener, with no validation.
     */
    public CartAdapter(List<Product> items, Activity appCompatActivity, CartClickListener cartClickListener) {
        mItems = items;
        this.appCompatActivity = appCompatActivity;
        this.cartClickListener = cartClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for a null list or a position
     * outside 0..size-1; for example, position 3 on a 3-item list gives null.
     */
    private Product getItem(int position) {
        if (mItems != null && mItems.size() > position && position >= 0) {
            return mItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        final ViewHolder holder = (ViewHolder) baseHolder;
        // When there is no product at this position, none of the row's views are touched.
        if (getItem(position) != null) {
            // productName
            if (getItem(position) != null && getItem(position).getName() != null && !getItem(position).getName().isEmpty()) {
                // The name may carry HTML markup, so it is converted with
                // TextTransformer.fromHtml; a null or empty name skips the setText.
                holder.productName.setText(TextTransformer.fromHtml(getItem(position).getName()));
            }

            // productPrice
            holder.productPrice.setText(mItems.get(position).getPrice());

            // productTotal
            if (mItems.get(position).getTotal() != null && holder.productTotal != null) {
                // A supplied total is shown as given, followed by a space and the currency symbol;
                // for example, total 12.5 with symbol S shows "12.5 S".
                holder.productTotal.setText(mItems.get(position).getTotal() + " " + mItems.get(position).getPrice_symbol());
            } else {
                if (holder.productTotal != null) {
                    try {
                        // Without a total, it is computed as price times quantity with
                        // getDecimal_places digits. For example, price "2.5", quantity 3 and 3
                        // places build the format "%.3f" and show "7.500". Locale.ENGLISH keeps a
                        // dot as the decimal separator. A non-numeric price makes parseDouble
                        // throw, the exception is swallowed, and the view keeps its previous text.
                        holder.productTotal.setText(String.format(Locale.ENGLISH,
                                "%." + mItems.get(position).getDecimal_places() + "f",
                                Double.parseDouble(mItems.get(position).getPrice()) * mItems.get(position).getQuantity()));
                    } catch (Exception ignored) {

                    }
                }
            }

            // pointsLayout
            if (holder.pointsLayout != null) {
                // The points block is shown only for products with more than 0 points, yet its
                // texts are still filled when it is hidden. productPoints and totalPoints are used
                // unchecked, so a layout with points_layout must have both.
                holder.pointsLayout.setVisibility(getItem(position).getPoints() > 0 ? View.VISIBLE : View.GONE);
                holder.productPoints.setText(String.valueOf(getItem(position).getPoints()) + " ");
                // The total points get the localized pts string as a suffix; for example, 40
                // becomes "40 " followed by R.string.pts.
                holder.totalPoints.setText(String.valueOf(getItem(position).getTotal_points()) + " " + appCompatActivity.getResources().getString(R.string.pts));
            }

            // productImage
            if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty()) {
                // Two-step load: Picasso first reads only its cache (NetworkPolicy.OFFLINE). On a
                // miss, onError repeats the load over the network, and if that also fails the
                // placeholder is set explicitly.
                Picasso.with(appCompatActivity).load(getItem(position).getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(holder.productImage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // The callback runs after binding, so this checks that the position
                        // captured at bind time still indexes the list before the network retry.
                        if (getItem(position) != null)
                            Picasso.with(appCompatActivity).load(getItem(position).getImage()).placeholder(R.drawable.image_place_holder).into(holder.productImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                    holder.productImage.setImageResource(R.drawable.image_place_holder);
                                }
                            });
                    }
                });
            } else {
                // With no image URL, the placeholder is set directly so that a recycled row does
                // not keep another product's picture.
                holder.productImage.setImageResource(R.drawable.image_place_holder);
            }

            // productQuantity
            if (holder.productQuantity != null) {
                // The same quantity fills three views: one prefixed with the quantity_ string and
                // two bare numbers. Only productQuantity is null-checked, so a layout that has it
                // must also have product_quantity_1 and product_quantity_2.
                holder.productQuantity.setText(appCompatActivity.getString(R.string.quantity_) + String.valueOf(getItem(position).getQuantity()));
                holder.productQuantity2.setText(String.valueOf(getItem(position).getQuantity()));
                holder.productQuantity3.setText(String.valueOf(getItem(position).getQuantity()));
            }

            // offer_description
            if (getItem(position).getOffer_desc() != null && !getItem(position).getOffer_desc().trim().isEmpty() && getItem(position).getOffer_desc().length() > 11) {
                // The br and p tags are removed before the rest goes through
                // TextTransformer.fromHtml, so the offer renders as one run of text without those
                // breaks.
                String data = getItem(position).getOffer_desc().replace("<br>", "").replace("<p>", "").replace("</p>", "");
                holder.offer_description.setText(TextTransformer.fromHtml(data));
                holder.offer_description_lay.setVisibility(View.VISIBLE);
            } else {
                holder.offer_description_lay.setVisibility(View.GONE);
            }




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
     * Holds the row's child views, found once per holder; those absent from item_cart stay null,
     * and onBindViewHolder checks for them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        private final View control_lay;

        private final TextView productName;
        private final TextView productPoints;
        private final TextView totalPoints;
        private final TextView productQuantity;
        private final TextView productQuantity2;
        private final TextView productQuantity3;
        private final TextView productPrice;
        private final TextView offer_description;
        private final LinearLayout offer_description_lay;
        private final TextView productTotal;
        private final TextView vat;
        private final ImageView productImage;
        private final LinearLayout pointsLayout;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            productName = view.findViewById(R.id.product_name);
            productPoints = view.findViewById(R.id.product_points);
            totalPoints = view.findViewById(R.id.total_points);
            productQuantity = view.findViewById(R.id.product_quantity);
            productPrice = view.findViewById(R.id.product_price);
            offer_description = view.findViewById(R.id.offer_description);
            offer_description_lay = view.findViewById(R.id.offer_description_lay);
            vat = view.findViewById(R.id.vat);
            productImage = view.findViewById(R.id.product_image);
            productQuantity2 = view.findViewById(R.id.product_quantity_1);
            productQuantity3 = view.findViewById(R.id.product_quantity_2);
            productTotal = view.findViewById(R.id.total_price);
            pointsLayout = view.findViewById(R.id.points_layout);
            control_lay = view.findViewById(R.id.control_lay);

            // Listeners are attached once per holder and read the current adapter position when an
            // event fires, so rebinding a recycled holder does not need to reattach them.
            bindListener();
        }

        private void bindListener() {
            // control_lay is visible only while the row has focus, as under D-pad or keyboard
            // navigation; INVISIBLE rather than GONE keeps its space, so the row height does not
            // change.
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
                    // getAdapterPosition returns -1 while the list is changing; getItem turns that
                    // into null, so such a tap is dropped instead of reaching the listener.
                    if (getItem(getAdapterPosition()) != null) {
                        cartClickListener.onCart(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

        }
    }
}
