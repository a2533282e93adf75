/*
 * Builds and immediately shows a coupon-entry popup that types through an on-screen key grid
 * rather than the system keyboard. The Builder collects the activity and the click listeners.
 * build() inflates the layout, attaches handlers for the key grid, language toggle, space, clear,
 * delete, cancel and apply, shows the dialog, and then returns an AddCouponDialog holding a copy
 * of the builder's fields. The click handlers read and write the Builder's own fields when they
 * run, so apply stores the typed text in the builder (readable through getCoupon()) just before
 * the positive listener is called.
 */
package com.brarazo.utilities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.adapters.keyboard.KeyboardAdapter;
import com.brarazo.ui.interfaces.KeyboardClickListener;

public class AddCouponDialog {


    /**
     * Copied from the builder when build() returns, which is before the user can tap apply, so it
     * holds whatever setCoupon() gave and not the text typed later.
     */
    String coupon;

    /**
     * Copied after build() has set the builder's flag from the saved language, so it reflects the
     * starting keyboard and not later toggles.
     */
    boolean isEnglish = true;
    private Activity activity;


    private OnClickListener positiveButtonListener;
    private OnClickListener negativeButtonListener;

    public AddCouponDialog(Builder builder) {
        this.activity = builder.activity;
        this.coupon = builder.coupon;
        this.positiveButtonListener = builder.positiveButtonListener;
        this.negativeButtonListener = builder.negativeButtonListener;
        this.isEnglish = builder.isEnglish;
    }

    /**
     * Handlers created in build() capture this builder instance, so coupon, isEnglish and the
     * listeners are read at click time from these fields.
     */
    public static class Builder {
        private Activity activity;


        String coupon;
        /**
         * Tracks which key set the grid shows: build() sets it from the saved language and the
         * language toggle flips it.
         */
        boolean isEnglish = true;

        private OnClickListener positiveButtonListener;
        private OnClickListener negativeButtonListener;

        public Builder(Activity activity) {
            this.activity = activity;

        }

        public Builder setCoupon(String coupon) {
            this.coupon = coupon;
            return this;
        }

        public String getCoupon() {
            return this.coupon;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveButtonListener = listener;
            return this;
        }


        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonListener = listener;
            return this;
        }


        /**
         * Shows the dialog as a side effect, so each call opens a new popup with its own views and
         * handlers.
         */
        public AddCouponDialog build() {
            // instantiate the dialog with the custom Theme


            final Dialog dialog = new Dialog(activity, R.style.PopTheme);
            // Android requires window features to be requested before setContentView adds content,
            // so this must stay above the layout call.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Replaces the default window background with a transparent one so only the inflated
            // layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_coupon);


            TextView key_space = dialog.findViewById(R.id.key_space);
            TextView key_clear = dialog.findViewById(R.id.key_clear);
            ImageView deleteButton = dialog.findViewById(R.id.key_delete);


            final EditText searchText = dialog.findViewById(R.id.searchText);


            TextView applyButton = dialog.findViewById(R.id.apply_coupon);
            TextView cancelButton = dialog.findViewById(R.id.cancel);
            View languageLayout = dialog.findViewById(R.id.LanguageLay);

            final RecyclerView recyclerView_keyboard = dialog.findViewById(R.id.recyclerView_keyboard);
            // Focusing the key grid and hiding the soft input below keep entry limited to the grid
            // keys.
            recyclerView_keyboard.requestFocus();


            final Settings settings = new Settings(activity);


            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);


            // Six columns per row, so key n (from 0) lands in row n / 6; for example key 13 is in
            // row 2.
            recyclerView_keyboard.setLayoutManager(new GridLayoutManager(activity, 6));
            // Only "ar" selects the Arabic keys; any other language value falls to the English
            // keys.
            if (settings.getLanguage().equals("ar")) {

                isEnglish = false;
                recyclerView_keyboard.setAdapter(new KeyboardAdapter(Tools.getArabicKeyboard(activity), activity, new KeyboardClickListener() {
                    @Override
                    public void onItem(String item, int pos) {

                        // Each key appends its item text to the end of the field, for example
                        // "SAVE" plus "1" gives "SAVE1"; setText replaces the whole content.
                        String text = searchText.getText().toString();
                        searchText.setText(text + item);
                    }
                }));

            } else {

                isEnglish = true;
                recyclerView_keyboard.setAdapter(new KeyboardAdapter(Tools.getEnglishKeyboard(activity), activity, new KeyboardClickListener() {
                    @Override
                    public void onItem(String item, int pos) {

                        String text = searchText.getText().toString();
                        searchText.setText(text + item);
                    }
                }));

            }


            // Each tap flips isEnglish, swaps the space and clear labels to the matching language
            // strings, and installs a fresh layout manager and adapter for the new key set.
            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (isEnglish) {

                        isEnglish = false;

                        key_space.setText(activity.getResources().getString(R.string.key_space2));
                        key_clear.setText(activity.getResources().getString(R.string.key_clear2));


                        // The grid gets a new six-column manager together with the new adapter, so
                        // the key grid is laid out again from scratch.
                        recyclerView_keyboard.setLayoutManager(new GridLayoutManager(activity, 6));
                        KeyboardAdapter mAdapter = new KeyboardAdapter(Tools.getArabicKeyboard(activity), activity, new KeyboardClickListener() {
                            @Override
                            public void onItem(String item, int pos) {

                                String text = searchText.getText().toString();
                                searchText.setText(text + item);
                            }
                        });

                        recyclerView_keyboard.setAdapter(mAdapter);


                    } else {


                        isEnglish = true;

                        key_space.setText(activity.getResources().getString(R.string.key_space));
                        key_clear.setText(activity.getResources().getString(R.string.key_clear));


                        recyclerView_keyboard.setLayoutManager(new GridLayoutManager(activity, 6));
                        KeyboardAdapter mAdapter = new KeyboardAdapter(Tools.getEnglishKeyboard(activity), activity, new KeyboardClickListener() {
                            @Override
                            public void onItem(String item, int pos) {

                                String text = searchText.getText().toString();
                                searchText.setText(text + item);
                            }
                        });

                        recyclerView_keyboard.setAdapter(mAdapter);

                    }


                }


            });


            key_space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String text = searchText.getText().toString();
                    // Appends exactly one space character to the current text.
                    searchText.setText(text + " ");
                }
            });

            key_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing null empties the field.
                    searchText.setText(null);

                }
            });


            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String text = searchText.getText().toString();

                    // Skips empty text so substring is never given an end index of -1; for "AB1"
                    // it removes the last character and leaves "AB".
                    if (text.length() > 0) {

                        text = text.substring(0, text.length() - 1);

                        searchText.setText(text + "");


                    }

                }
            });


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();


                }
            });


            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the text in the builder's coupon field before the listener runs, so
                    // the listener can read it through getCoupon().
                    coupon = searchText.getText().toString();
                    // Any non-empty text passes, including only spaces; empty text shows the
                    // required error on the field and leaves the dialog open.
                    if (coupon.length() > 0) {
                        positiveButtonListener.onClick();
                        dialog.dismiss();
                    } else {
                        searchText.setError(activity.getResources().getString(R.string.required));

                    }


                }
            });

            // The popup is on screen before the wrapper object is created and returned.
            dialog.show();


            return new AddCouponDialog(this);
        }
    }

}
