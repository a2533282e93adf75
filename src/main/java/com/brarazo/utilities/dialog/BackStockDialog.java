/*
 * Shows a single-action product popup: build() fills in the product's name, priced text and image,
 * puts focus on the submit button, and shows the dialog. Submit runs the builder's submit listener
 * and then dismisses; cancel only dismisses. The returned BackStockDialog holds a copy of the
 * builder's fields taken after the dialog is already on screen.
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

public class BackStockDialog {


    Product product;
    int type;

    String button_title;
    private Activity activity;



    private OnClickListener submitListener;
    private OnClickListener negativeButtonListener;

    public BackStockDialog(Builder builder) {
        this.button_title = builder.button_title;
        this.activity = builder.activity;
        this.product = builder.product;
        this.submitListener = builder.submitListener;
        this.negativeButtonListener = builder.negativeButtonListener;
        this.type = builder.type;
    }

    /**
     * Button handlers capture this builder, so submitListener is read from its field when the
     * submit button is tapped.
     */
    public static class Builder {
        private Activity activity;

        Product product;
        int type;

        String button_title;



        private OnClickListener submitListener;
        private OnClickListener negativeButtonListener;

        public Builder(Activity context) {
            this.activity = context;

        }

        public Builder setProduct(Product product) {
            this.product = product;
            return this;
        }

        public Builder setButtonTitle(String button_title) {
            this.button_title = button_title;
            return this;
        }

        public Product getProduct() {
            return this.product;
        }

        public Builder setSubmitListener(OnClickListener listener) {
            this.submitListener = listener;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }




        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonListener = listener;
            return this;
        }


        /**
         * Opens a new popup on every call, because show() is invoked here before returning.
         */
        public BackStockDialog build() {
            // instantiate the dialog with the custom Theme


            final Dialog dialog = new Dialog(activity, R.style.PopTheme);
            // Requested before setContentView, as Android requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background means only the inflated layout's drawn area is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_back_stock);


            TextView productNameView = dialog.findViewById(R.id.product_name);

            TextView productPriceView = dialog.findViewById(R.id.product_price);
            TextView submitButton = dialog.findViewById(R.id.submit);


            ImageView product_image = dialog.findViewById(R.id.product_image);


            TextView cancelButton = dialog.findViewById(R.id.cancel);


            final Settings settings = new Settings(activity);


            // Submit takes focus first, so a key-driven press activates it without navigation.
            submitButton.requestFocus();





            // With a null product the name, price and image views keep whatever the layout
            // defines.
            if (product != null) {


                productNameView.setText(product.getName());

                // Price and currency are joined with a single space, for example 40 and X give "40
                // X".
                productPriceView.setText(product.getPrice() + " " + settings.getCurrency());


                if (product.getImage() != null && !product.getImage().isEmpty()) {
                    // Caching is turned off in memory and on the network, so the image is reloaded
                    // on each display; a failed load falls back to the placeholder.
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
                    // Null or empty image URLs show the placeholder without any request.
                    product_image.setImageResource(R.drawable.image_place_holder);


                }

            }


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            // The submit listener runs first and the dialog is dismissed afterwards.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    submitListener.onClick();
                    dialog.dismiss();

                }
            });


            dialog.show();


            return new BackStockDialog(this);
        }
    }

}
