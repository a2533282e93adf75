/*
 * Shows a confirmation popup with a customer's full name and photo and returns an
 * UnLinkProfileDialog holding the builder's values. build() inflates the layout, fills in the name
 * and image, and wires cancel to a plain dismiss and confirm to the positive listener followed by
 * a dismiss. It then shows the dialog. Setters must be called before build() because it reads the
 * fields at that moment.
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
import com.brarazo.data.model.Customer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class UnLinkProfileDialog {
    Customer customer;
    private Activity activity;
    private OnClickListener positiveButtonListener;
    private OnClickListener negativeButtonListener;

    public UnLinkProfileDialog(Builder builder) {
        this.activity = builder.activity;
        this.customer = builder.customer;
        this.positiveButtonListener = builder.positiveButtonListener;
        this.negativeButtonListener = builder.negativeButtonListener;
    }

    public static class Builder {
        private Activity activity;
        private OnClickListener positiveButtonListener;
        private OnClickListener negativeButtonListener;
        Customer customer;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCustomer(Customer customer) {
            this.customer = customer;
            return this;
        }

        public Customer getCustomer() {
            return customer;
        }

        public Builder setPositiveButton(OnClickListener positiveButtonListener) {
            this.positiveButtonListener = positiveButtonListener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener negativeButtonListener) {
            this.negativeButtonListener = negativeButtonListener;
            return this;
        }

        public UnLinkProfileDialog build() {
            Dialog dialog = new Dialog(activity, R.style.PopTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_unlink_profile);

            final TextView nameText = dialog.findViewById(R.id.name);
            final TextView buttonYes = dialog.findViewById(R.id.confirm);
            final ImageView image = dialog.findViewById(R.id.image);
            final TextView buttonNo = dialog.findViewById(R.id.cancel);

            buttonYes.requestFocus();

            // With no customer set, the name and image keep whatever the layout defines.
            if (customer != null) {
                // First and last names are joined with one space, so "first" and "last" become
                // "first last".
                nameText.setText(customer.getFirstname() + " " + customer.getLastname());
                // A null or empty photo string skips loading and sets profilepic directly.
                if (customer.getPhoto() != null && !customer.getPhoto().isEmpty()) {
                    // Both no-cache policies make Picasso skip its memory cache and the HTTP
                    // cache, so each build fetches the photo again.
                    Picasso.with(activity).load(customer.getPhoto()).networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // A failed load falls back to the same profilepic drawable used when
                            // no photo is set; onSuccess needs no action because Picasso has
                            // already set the image.
                            image.setImageResource(R.drawable.profilepic);
                        }
                    });
                } else image.setImageResource(R.drawable.profilepic);
            }

            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss, while the dialog is still showing; cancel
                    // calls no listener at all.
                    positiveButtonListener.onClick();
                    dialog.dismiss();
                }
            });

            // Showing happens inside build(), before the wrapper object is returned.
            dialog.show();
            return new UnLinkProfileDialog(this);
        }
    }
}
