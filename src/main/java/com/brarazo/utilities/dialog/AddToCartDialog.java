/*
 * Shows a product popup with add-to-cart and wishlist actions whose visibility, labels and icons
 * come from the builder's type and the product's flags. build() reads the product to choose the
 * stock, prescription, cart and wishlist states, fills the name, price and image, and connects
 * each button to its builder listener. Every action button runs its listener and then dismisses
 * the dialog; cancel only dismisses. Icons sit on the start side for "en", on the end side for
 * "ar", and are left out for any other language.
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

public class AddToCartDialog {


    Product product;
    /**
     * Chooses the visible buttons in build(): 1 shows only add-to-cart, 3 shows only wishlist, and
     * any other value shows both.
     */
    int type;

    String button_title;
    private Activity activity;



    private OnClickListener addToCartListener;
    private OnClickListener addToWishListListener;
    private OnClickListener negativeButtonListener;

    public AddToCartDialog(Builder builder) {
        this.button_title = builder.button_title;
        this.activity = builder.activity;
        this.product = builder.product;
        this.addToCartListener = builder.addToCartListener;
        this.addToWishListListener = builder.addToWishListListener;
        this.negativeButtonListener = builder.negativeButtonListener;
        this.type = builder.type;
    }

    /**
     * Listeners are read from these fields when a button is tapped, so the button handlers use the
     * listener the field holds at that moment.
     */
    public static class Builder {
        private Activity activity;

        Product product;
        int type;

        String button_title;



        private OnClickListener addToCartListener;
        private OnClickListener addToWishListListener;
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

        public Builder setAddToCartListener(OnClickListener listener) {
            this.addToCartListener = listener;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }


        public Builder setAddToWishListListener(OnClickListener listener) {
            this.addToWishListListener = listener;
            return this;
        }



        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonListener = listener;
            return this;
        }


        /**
         * The stock, cart and wishlist label choices read the product before the null check
         * further down, so a product must be set before calling this.
         */
        public AddToCartDialog build() {
            // instantiate the dialog with the custom Theme


            final Dialog dialog = new Dialog(activity, R.style.PopTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_add_to_cart);


            TextView productNameView = dialog.findViewById(R.id.product_name);

            TextView productPriceView = dialog.findViewById(R.id.product_price);
            TextView addToCartButton = dialog.findViewById(R.id.add_to_cart);
            TextView addToWishListButton = dialog.findViewById(R.id.add_to_wishlist);


            ImageView product_image = dialog.findViewById(R.id.product_image);


            TextView cancelButton = dialog.findViewById(R.id.cancel);


            final Settings settings = new Settings(activity);


            // The visible button also receives initial focus: cart for type 1 and for the default
            // case, wishlist for type 3.
            if (type == 1){


                addToWishListButton.setVisibility(View.GONE);
                addToCartButton.setVisibility(View.VISIBLE);

                addToCartButton.requestFocus();
            }else if (type == 3){
                addToWishListButton.setVisibility(View.VISIBLE);
                addToCartButton.setVisibility(View.GONE);

                addToWishListButton.requestFocus();
            }else {
                addToWishListButton.setVisibility(View.VISIBLE);
                addToCartButton.setVisibility(View.VISIBLE);

                addToCartButton.requestFocus();
            }



            // A stock count of zero or below overrides every cart state and turns the cart button
            // into the back-in-stock notification action.
            if (product.getStock_count() <= 0){
                // The arguments are left, top, right, bottom: "en" puts the icon on the left, "ar"
                // puts it on the right, and any other language gets 0 (no icon) on both sides.
                addToCartButton.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_notification_small : 0, 0,
                        settings.getLanguage().equals("ar") ? R.drawable.ic_notification_small : 0, 0);
                addToCartButton.setText(activity.getResources().getString(R.string.notification_back_stock));

            }else {

                // A nonzero pom value shows the prescription-submit label instead of the cart
                // labels; with pom 0, is_cart 0 means add and any other value means remove.
                if (product.getPom() == 0) {
                    if (product.getIs_cart() == 0) {


                        addToCartButton.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_cart_normal_small : 0, 0,
                                settings.getLanguage().equals("ar") ? R.drawable.ic_cart_normal_small : 0, 0);

                        addToCartButton.setText(activity.getResources().getString(R.string.addToCart));



                    } else {



                        addToCartButton.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_cart_focus_small : 0, 0,
                                settings.getLanguage().equals("ar") ? R.drawable.ic_cart_focus_small : 0, 0);


                        addToCartButton.setText(activity.getResources().getString(R.string.removeFromCart));

                    }
                } else {

                    addToCartButton.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_medicine_small : 0, 0,
                            settings.getLanguage().equals("ar") ? R.drawable.ic_medicine_small : 0, 0);

                    addToCartButton.setText(activity.getResources().getString(R.string.prescription_submit));


                }

            }




            // is_liked 0 offers add-to-wishlist; any other value offers remove, with the focused
            // icon.
            if (product.getIs_liked() == 0) {
                addToWishListButton.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_wishlist_normal_small : 0, 0,
                        settings.getLanguage().equals("ar") ? R.drawable.ic_wishlist_normal_small : 0, 0);
                addToWishListButton.setText(activity.getResources().getString(R.string.addToWishList));




            } else {
                addToWishListButton.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_wishlist_focus_small : 0, 0,
                        settings.getLanguage().equals("ar") ? R.drawable.ic_wishlist_focus_small : 0, 0);
                addToWishListButton.setText(activity.getResources().getString(R.string.removeFromWish));


            }


            if (product != null) {


                productNameView.setText(product.getName());

                // The price is followed by a space and the saved currency string, so a price of 25
                // with currency X shows "25 X".
                productPriceView.setText(product.getPrice() + " " + settings.getCurrency());


                if (product.getImage() != null && !product.getImage().isEmpty()) {
                    // Both cache policies are disabled, so every display fetches the image again;
                    // on a load error the placeholder is set instead.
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
                    // A null or empty image URL goes straight to the placeholder without a
                    // request.
                    product_image.setImageResource(R.drawable.image_place_holder);


                }

            }


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            // Runs the cart listener before dismissing, so the listener acts while the dialog is
            // still showing.
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    addToCartListener.onClick();
                    dialog.dismiss();

                }
            });


            // Same listener-then-dismiss order as the cart button, using the wishlist listener.
            addToWishListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    addToWishListListener.onClick();
                    dialog.dismiss();

                }
            });



            // Showing happens inside build(), so the returned object is created after the popup is
            // already visible.
            dialog.show();


            return new AddToCartDialog(this);
        }
    }

}
