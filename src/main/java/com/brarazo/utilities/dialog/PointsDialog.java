/*
 * Builds and at once shows a themed dialog whose plus and minus buttons step a points value
 * between 0 and points, in steps of points divided by stockCount. The Builder collects the
 * settings, and build() wires the views and shows the dialog. The PointsDialog it returns keeps
 * nothing, so the chosen amount is read with getPicker() on the same Builder, for example from a
 * button listener.
 */
package com.brarazo.utilities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarazo.R;

/**
 * Picks how many points to redeem, in stockCount equal steps up to points. The picker value is a
 * number of points.
 */
public class PointsDialog {

    /**
     * Keeps nothing from the builder; all state stays in the Builder and the shown dialog.
     */
    public PointsDialog(Builder builder) {
    }

    public static class Builder {
        private final Activity activity;
        /**
         * The live value: it starts at what setPicker gave, and the plus and minus handlers change
         * it after build().
         */
        private int picker;
        private int stockCount;
        private int points;
        private int image;
        private Animation animation;
        private String positiveButtonText;
        private OnClickListener positiveButtonListener;
        private OnClickListener negativeButtonListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPicker(int picker) {
            this.picker = picker;
            return this;
        }

        public int getPicker() {
            return picker;
        }

        public Builder setStockCount(int stockCount) {
            this.stockCount = stockCount;
            return this;
        }

        public Builder setPoints(int points) {
            this.points = points;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonListener = listener;
            return this;
        }

        public PointsDialog build() {
            // A null or any other animation falls back to PopTheme.
            final Dialog dialog = new Dialog(activity, animation == Animation.SIDE ? R.style.SideTheme
                    : animation == Animation.SLIDE ? R.style.SlideTheme
                    : animation == Animation.ZOOM ? R.style.ZoomTheme : R.style.PopTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_points);

            ((ImageView) dialog.findViewById(R.id.image)).setImageResource(image);
            final TextView value = dialog.findViewById(R.id.points_value);
            // Integer division: points 100 with stockCount 3 gives step 33, so plus stops at 99
            // and never reaches 100. A stockCount of 0 or less gives step 0, so the buttons change
            // nothing.
            final int step = stockCount > 0 ? points / stockCount : 0;
            value.setText(String.valueOf(picker));
            dialog.findViewById(R.id.plus).setOnClickListener(v -> {
                // A step is refused if it would pass points. A start value above points stays
                // where it is, since only minus can move it.
                if (picker + step <= points) picker += step;
                value.setText(String.valueOf(picker));
            });
            dialog.findViewById(R.id.minus).setOnClickListener(v -> {
                // The same bound at zero: minus from 10 with step 33 is refused, and the value
                // stays 10.
                if (picker - step >= 0) picker -= step;
                value.setText(String.valueOf(picker));
            });
            TextView positive = dialog.findViewById(R.id.positive);
            if (positiveButtonText != null) positive.setText(positiveButtonText);
            positive.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so the listener is called
                // after the dialog has closed.
                dialog.dismiss();
                if (positiveButtonListener != null) positiveButtonListener.onClick();
            });
            dialog.findViewById(R.id.negative).setOnClickListener(v -> {
                dialog.dismiss();
                if (negativeButtonListener != null) negativeButtonListener.onClick();
            });
            dialog.show();
            // Focus is requested only after show(), once the dialog's views are on screen.
            dialog.findViewById(R.id.plus).requestFocus();
            return new PointsDialog(this);
        }
    }
}
