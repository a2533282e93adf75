/*
 * Builds and at once shows a menu dialog docked to one side of the screen, listing app menu
 * entries under a header with the logged-in customer's name and photo and an app version line. The
 * Builder does all the work in build(): it inflates the layout, fills the header from Settings,
 * wires the list and header taps, shows the dialog and returns a MenuDialog snapshot. A tap stores
 * the chosen index in the Builder, calls the positive listener, then dismisses, so callers read
 * the choice through the Builder's getIndex() inside that listener.
 */
package com.brarazo.utilities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.AppMenu;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.adapters.MenuSquareAdapter;
import com.brarazo.ui.interfaces.AppMenuClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class MenuDialog {

    private Activity activity;

    private OnClickListener positiveButtonListener;
    private OnClickListener negativeButtonListener;
    /**
     * Copied from the Builder when build() returns, which is before any tap can happen, so it
     * holds the setIndex value rather than the later selection.
     */
    int index;

    public MenuDialog(Builder builder) {
        this.activity = builder.activity;
        this.index = builder.index;
        this.positiveButtonListener = builder.positiveButtonListener;
        this.negativeButtonListener = builder.negativeButtonListener;
    }


    /**
     * Collects the activity, listeners and starting index; build() creates, fills and shows the
     * dialog in one call.
     */
    public static class Builder {

        private Activity activity;

        private OnClickListener positiveButtonListener;
        private OnClickListener negativeButtonListener;
        /**
         * Set by setIndex and overwritten by each menu or header tap just before the positive
         * listener runs.
         */
        int index;

        public Builder(Activity context) {
            this.activity = context;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public Builder setPositiveButton(OnClickListener positiveButtonListener) {
            this.positiveButtonListener = positiveButtonListener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener negativeButtonListener) {
            this.negativeButtonListener = negativeButtonListener;
            return this;
        }


        /**
         * The positive listener must be set before the user taps, because both tap handlers call
         * it directly; the negative listener is stored but no shown handler calls it.
         */
        public MenuDialog build() {

            final Dialog dialog = new Dialog(activity, R.style.PopTheme);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_menu);

            Window window = dialog.getWindow();
            final Settings settings = new Settings(activity);
            // When the saved language is "ar" the panel docks on the right, otherwise on the left.
            if (settings.getLanguage().equals("ar")) {
                window.setGravity(Gravity.RIGHT);
            } else {
                window.setGravity(Gravity.LEFT);
            }

            final RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            final TextView appVersionText = dialog.findViewById(R.id.appVersion);
            final TextView customerNameText = dialog.findViewById(R.id.customer_name);
            final ImageView customerPhoto = dialog.findViewById(R.id.customer_photo);
            final View customerHeader = dialog.findViewById(R.id.customer_header);
            appVersionText.setText(activity.getResources().getString(R.string.appVersion2) + " (1.0.78)");
            // The name is filled only for a logged-in customer; otherwise the layout's own text
            // stays.
            if(settings.isCustomerLogin()) {
                customerNameText.setText(settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname());
            }

            // Loads the photo from Picasso's cache only first (OFFLINE policy); any failure falls
            // back to a normal load, and a second failure shows the default profile picture.
            // Without a login or with a null or empty photo value, the default picture is set
            // directly.
            if (settings.isCustomerLogin() && settings.getCustomerInfo().getPhoto() != null && !settings.getCustomerInfo().getPhoto().isEmpty()) {
                Picasso.with(activity)
                        .load(settings.getCustomerInfo().getPhoto())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.profilepic)
                        .into(customerPhoto, new Callback() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // Second attempt without the offline restriction, so Picasso may
                                // fetch the image over the network.
                                Picasso.with(Builder.this.activity)
                                        .load(settings.getCustomerInfo().getPhoto())
                                        .placeholder(R.drawable.profilepic)
                                        .into(customerPhoto, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                customerPhoto.setImageResource(R.drawable.profilepic);
                                            }
                                        });
                            }
                        });
            } else {
                customerPhoto.setImageResource(R.drawable.profilepic);
            }

            recyclerView.requestFocus();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            // Menu entries come from Tools.getAppMenuLeft, and the adapter reports the tapped
            // entry's index to onMenu.
            recyclerView.setAdapter(new MenuSquareAdapter(Tools.getAppMenuLeft(activity, 0), activity, R.layout.item_menu, new AppMenuClickListener() {
                @Override
                public void onMenu(AppMenu appMenu, int index) {
                    // The index is stored before the listener runs so the listener sees the new
                    // choice through getIndex(); dismissing comes last.
                    Builder.this.index = index;
                    positiveButtonListener.onClick();
                    dialog.dismiss();

                }
            }));

            customerHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the customer header reports the fixed index 7 through the same
                    // listener path as a menu entry.
                    index = 7;
                    positiveButtonListener.onClick();
                    dialog.dismiss();

                }
            });

            dialog.show();

            // The returned MenuDialog is built after show(), so it carries the index as it was
            // before any tap.
            return new MenuDialog(this);
        }
    }
}
