/*
 * The Builder collects the products and two optional callbacks, and build() inflates the dialog,
 * lists the products horizontally, wires both buttons and shows it at once. Each button dismisses
 * the dialog before running its callback. The returned object keeps no reference to the dialog, so
 * it closes only through its buttons or ordinary cancelling. Cancelling with back runs neither
 * callback.
 */
package com.brarazo.utilities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.brarazo.ui.adapters.checkout.ProductsInBahrainViewAdapter;

import java.util.ArrayList;

/**
 * Tells that the cart holds products sold in Bahrain only, and lists them.
 */
public class OutsideBahrainDialog {

    public OutsideBahrainDialog(Builder builder) {
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults to an empty list, so building without setProducts shows an empty row.
         */
        private ArrayList<Product> products = new ArrayList<>();
        private OnClickListener positiveButtonListener;
        private OnClickListener negativeButtonListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setProducts(ArrayList<Product> products) {
            this.products = products;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonListener = listener;
            return this;
        }

        public OutsideBahrainDialog build() {
            final Dialog dialog = new Dialog(activity, R.style.PopTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_outside_bahrain);

            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(new ProductsInBahrainViewAdapter(products, activity));

            dialog.findViewById(R.id.positive).setOnClickListener(v -> {
                dialog.dismiss();
                // The null check makes both callbacks optional.
                if (positiveButtonListener != null) positiveButtonListener.onClick();
            });
            dialog.findViewById(R.id.negative).setOnClickListener(v -> {
                dialog.dismiss();
                if (negativeButtonListener != null) negativeButtonListener.onClick();
            });
            dialog.show();
            // Focus is set after show(), and it starts on the negative button.
            dialog.findViewById(R.id.negative).requestFocus();
            return new OutsideBahrainDialog(this);
        }
    }
}
