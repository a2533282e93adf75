/*
 * Builds and immediately shows a product popup whose two action buttons reflect the product's
 * state. Callers chain the Builder setters and then call build(), which reads those fields only at
 * that moment, so every setter must come before it. build() inflates the layout and picks which
 * buttons are visible from type. It then chooses each button's text and icon from the stock count,
 * getPom(), the cart and like flags and the app language. Finally it wires the taps, shows the
 * dialog and wraps the builder's values in a ProductDetailsDialog; each action tap runs its
 * listener first and then dismisses the dialog.
 */
package com.brarazo.utilities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.brarazo.tools.Settings;
import com.brarazo.tools.TextTransformer;

public class ProductDetailsDialog {
    String button_title;
    Product product;
    int type;
    private Activity activity;
    private OnClickListener addToCartListener;
    private OnClickListener addToWishListListener;
    private OnClickListener negativeButtonListener;

    /**
     * Copies each builder field reference; the resulting object keeps no reference to the shown
     * Dialog, so it cannot dismiss or update it.
     */
    public ProductDetailsDialog(Builder builder) {
        this.button_title = builder.button_title;
        this.activity = builder.activity;
        this.product = builder.product;
        this.addToCartListener = builder.addToCartListener;
        this.addToWishListListener = builder.addToWishListListener;
        this.negativeButtonListener = builder.negativeButtonListener;
        this.type = builder.type;
    }

    public static class Builder {
        String button_title;
        int type;
        Product product;
        private Activity activity;
        private OnClickListener addToCartListener;
        private OnClickListener addToWishListListener;
        private OnClickListener negativeButtonListener;

        public Builder(Activity activity) {
            this.activity = activity;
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
            return product;
        }

        public Builder setAddToCartListener(OnClickListener addToCartListener) {
            this.addToCartListener = addToCartListener;
            return this;
        }

        /**
         * In build(), a type of 1 shows only the cart button, 3 shows only the wishlist button,
         * and any other value, including the default 0, shows both.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setAddToWishListListener(OnClickListener addToWishListListener) {
            this.addToWishListListener = addToWishListListener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener negativeButtonListener) {
            this.negativeButtonListener = negativeButtonListener;
            return this;
        }

        public ProductDetailsDialog build() {
            // The Activity supplies the dialog context and resources, and is also passed to
            // Settings to read the language that decides the icon side.
            Dialog dialog = new Dialog(activity, R.style.PopTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Replacing the window background with a transparent drawable leaves only the layout's
            // own background visible around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_product_details);

            final TextView product_name = dialog.findViewById(R.id.product_name);
            final TextView product_desc = dialog.findViewById(R.id.product_desc);
            final TextView buttonYes = dialog.findViewById(R.id.add_to_cart);
            final TextView addToWishView = dialog.findViewById(R.id.add_to_wishlist);
            final TextView buttonNo = dialog.findViewById(R.id.cancel);
            Settings settings = new Settings(activity);
            // Visibility is set on both buttons in every branch, so the outcome does not depend on
            // the layout's initial visibility.
            if (type == 1) {
                addToWishView.setVisibility(View.GONE);
                buttonYes.setVisibility(View.VISIBLE);
            } else if (type == 3) {
                addToWishView.setVisibility(View.VISIBLE);
                buttonYes.setVisibility(View.GONE);
            } else {
                addToWishView.setVisibility(View.VISIBLE);
                buttonYes.setVisibility(View.VISIBLE);
            }
            // icons sit on the left for English and on the right for Arabic
            if (product.getStock_count() <= 0) {
                // A stock count of zero or below shows the back-in-stock notification text
                // regardless of getPom() or the cart flag. Any language other than "en" or "ar"
                // passes 0 for both sides, so the button keeps its text but shows no icon.
                buttonYes.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_notification_small : 0, 0,
                        settings.getLanguage().equals("ar") ? R.drawable.ic_notification_small : 0, 0);//notify icon assigned to text
                buttonYes.setText(activity.getResources().getString(R.string.notification_back_stock));
            } else {
                // With stock available, getPom() == 0 selects the cart toggle: for example stock
                // 5, getPom() 0 and is_cart 1 give the focused cart icon and removeFromCart text.
                // Any nonzero getPom() shows prescription_submit with the medicine icon instead.
                if (product.getPom() == 0) {
                    if (product.getIs_cart() == 0) {
                        //integer 0 represent not in cart
                        buttonYes.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_cart_normal_small : 0, 0,
                                settings.getLanguage().equals("ar") ? R.drawable.ic_cart_normal_small : 0, 0);
                        buttonYes.setText(activity.getResources().getString(R.string.addToCart));
                    } else {
                        //non-zero represent in cart
                        buttonYes.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_cart_focus_small : 0, 0,
                                settings.getLanguage().equals("ar") ? R.drawable.ic_cart_focus_small : 0, 0);
                        buttonYes.setText(activity.getResources().getString(R.string.removeFromCart));
                    }
                }
                else{
                    buttonYes.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_medicine_small : 0, 0,
                            settings.getLanguage().equals("ar") ? R.drawable.ic_medicine_small : 0, 0);
                    buttonYes.setText(activity.getResources().getString(R.string.prescription_submit));

                }
            }

            // The wishlist button is filled in from the like flag even when type has hidden it,
            // using the same language rule for the icon side.
            if (product.getIs_liked() == 0) {
                //integer 0 represent non favorite
                addToWishView.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_wishlist_normal_small : 0, 0,
                        settings.getLanguage().equals("ar") ? R.drawable.ic_wishlist_normal_small : 0, 0);
                addToWishView.setText(activity.getResources().getString(R.string.addToWishList));
            } else {
                //non-zero represent favorite
                addToWishView.setCompoundDrawablesWithIntrinsicBounds(settings.getLanguage().equals("en") ? R.drawable.ic_wishlist_focus_small : 0, 0,
                        settings.getLanguage().equals("ar") ? R.drawable.ic_wishlist_focus_small : 0, 0);
                addToWishView.setText(activity.getResources().getString(R.string.removeFromWish));
            }
            if(product != null){
                product_name.setText(TextTransformer.fromHtml(product.getName()));
                product_desc.setText(TextTransformer.fromHtml(product.getDescription()));
            }

            product_desc.requestFocus();

            // Cancel only dismisses; no listener is called.
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The listener runs before dismiss, while the dialog is still showing, and the same
            // listener serves every text this button can show: notify, add, remove or
            // prescription.
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToCartListener.onClick();
                    dialog.dismiss();
                }
            });
            addToWishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToWishListListener.onClick();
                    dialog.dismiss();
                }
            });
            // Showing happens inside build(), so building and displaying the dialog are a single
            // call.
            dialog.show();
            return new ProductDetailsDialog(this);
        }
    }
}
