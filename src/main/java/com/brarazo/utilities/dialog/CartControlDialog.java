/*
 * Shows a product popup for changing a cart quantity with plus and minus buttons, plus actions to
 * add to the cart, remove from it, or toggle the wishlist. build() starts the counter from the
 * product's stored quantity, limits it above by the product's stock count and below by 1, and
 * shows it as text. The counter lives in the builder's quantity field, which the buttons change in
 * place and getQuantity() returns. Each action button runs its own listener and then dismisses;
 * cancel only dismisses.
 */
package com.brarazo.utilities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.brarazo.tools.Settings;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class CartControlDialog {


    Product product;
    /**
     * Copied when build() returns, before any plus or minus tap, so later changes stay only in the
     * builder's field.
     */
    int quantity;
    private Activity activity;


    private OnClickListener addToCartListener;
    private OnClickListener removeFromCartListener;
    private OnClickListener addToWishListListener;


    public CartControlDialog(Builder builder) {
        this.activity = builder.activity;
        this.product = builder.product;
        this.addToCartListener = builder.addToCartListener;
        this.removeFromCartListener = builder.removeFromCartListener;
        this.addToWishListListener = builder.addToWishListListener;
        this.quantity = builder.quantity;
    }

    public static class Builder {
        private Activity activity;

        Product product;
        /**
         * The live counter: build() sets it from the product, and the plus and minus handlers
         * change it in place.
         */
        int quantity;



        private OnClickListener addToCartListener;
        private OnClickListener removeFromCartListener;
        private OnClickListener addToWishListListener;




        public Builder(Activity context) {
            this.activity = context;

        }

        public Builder setProduct(Product product) {
            this.product = product;
            return this;
        }


        public Product getProduct() {
            return this.product;
        }

        public Builder setAddToCartListener(OnClickListener listener) {
            this.addToCartListener = listener;
            return this;
        }

        public Builder setRemoveFromCartListener(OnClickListener listener) {
            this.removeFromCartListener = listener;
            return this;
        }




        public Builder setAddToWishListListener(OnClickListener listener) {
            this.addToWishListListener = listener;
            return this;
        }




        public Builder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }


        /**
         * Returns the live counter, so a listener that reads it when a button is tapped gets the
         * number currently shown.
         */
        public int getQuantity() {
            return this.quantity;
        }


        /**
         * Shows the popup as a side effect and returns a wrapper holding the builder's fields as
         * they are at that moment.
         */
        public CartControlDialog build() {
            // instantiate the dialog with the custom Theme


            final Dialog dialog = new Dialog(activity, R.style.PopTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cart);


            TextView productNameView = dialog.findViewById(R.id.product_name);

            final TextView result_tv = dialog.findViewById(R.id.result_tv);
            TextView addToCartButton = dialog.findViewById(R.id.add_to_cart);


            ImageView product_image = dialog.findViewById(R.id.product_image);


            TextView cancelButton = dialog.findViewById(R.id.cancel);

            ImageView plusButton = dialog.findViewById(R.id.plus_btn);
            ImageView minusButton = dialog.findViewById(R.id.minus_btn);
            TextView removeFromCartButton = dialog.findViewById(R.id.remove_from_cart);


            TextView addToWishlistButton = dialog.findViewById(R.id.add_to_wishlist);




            // Plus takes focus first, so the first key-driven press raises the quantity.
            plusButton.requestFocus();

            final Settings settings = new Settings(activity);



            if (product != null) {


                productNameView.setText(product.getName());
                // When a product is present, its stored quantity replaces any value given through
                // setQuantity.
                quantity = product.getQuantity();

                // Concatenating with "" turns the int into its decimal text, for example 3 shows
                // "3".
                result_tv.setText("" + quantity);



                // is_liked 0 gives the add-to-wishlist label; any other value gives the remove
                // label.
                if (product.getIs_liked() == 0) {
                    addToWishlistButton.setText(activity.getResources().getString(R.string.addToWishList));


                } else {

                    addToWishlistButton.setText(activity.getResources().getString(R.string.removeFromWish));


                }





                if (product.getImage() != null && !product.getImage().isEmpty()) {
                    // Image caching is disabled in memory and on the network; on a load error the
                    // placeholder replaces the image.
                    Picasso.with(activity)
                            .load(product.getImage())
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(product_image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            product_image.setImageResource(R.drawable.image_place_holder);

                        }
                    });

                } else {
                    // Null or empty image URLs show the placeholder directly.
                    product_image.setImageResource(R.drawable.image_place_holder);


                }

            }


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The counter only rises while the stock count is above it: with stock 3 and
                    // quantity 2, one tap gives 3 and further taps do nothing. With no product,
                    // plus never changes the counter.
                    if (product != null && product.getStock_count() > quantity ) {
                        quantity++;
                        result_tv.setText("" + quantity);
                    }


                }
            });
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The counter never drops below 1: 2 becomes 1 and then stays. A starting
                    // value of 1 or less is left unchanged.
                    if (quantity > 1) {
                        quantity--;
                        result_tv.setText("" + quantity);
                    }


                }
            });




            // No quantity is passed to the listener; it has to read the builder's counter, which
            // is still current because the dismiss happens afterwards.
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    addToCartListener.onClick();
                    dialog.dismiss();

                }
            });





            // Runs the wishlist listener whatever the label shows, then dismisses.
            addToWishlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    addToWishListListener.onClick();
                    dialog.dismiss();

                }
            });





            removeFromCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The remove listener runs before the dismiss, like the other action buttons.
                    removeFromCartListener.onClick();
                    dialog.dismiss();

                }
            });








            // The popup is visible before the wrapper is built and returned.
            dialog.show();


            return new CartControlDialog(this);
        }
    }

}
