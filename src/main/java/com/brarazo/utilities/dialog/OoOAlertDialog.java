/*
 * Builds and shows a configurable alert dialog with optional title, message, image, input field
 * and up to two buttons. Setters on the Builder only record values; build() chooses a themed
 * Dialog from the animation, inflates one layout, shows or hides each part from what was set,
 * wires the buttons, shows the dialog and returns an OoOAlertDialog copy of the settings. For
 * input types, a positive tap checks the typed text, stores it back in the Builder so getText()
 * returns it, and only then calls the listener and dismisses. The Builder keeps the built Dialog,
 * so its dismiss() works only after build().
 */
package com.brarazo.utilities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.brarazo.R;

import java.math.BigInteger;

public class OoOAlertDialog {

    private Activity activity;
    private Dialog dialog;

    private String title, message, positiveButtonText, negativeButtonText,et_message;
    /**
     * Colour values left at 0 mean "not set": the layout's own colours are kept for that part.
     */
    private int image, positiveButtonColor, negativeButtonColor, backgroundColor, positiveButtonTextColor, negativeButtonTextColor, titleColor, messageColor,type,stock=0;
    private boolean cancelable;

    /**
     * Chooses the dialog theme; any value other than POP, SIDE, SLIDE or ZOOM, including null,
     * uses the plain Dialog theme.
     */
    private Animation animation;

    private OnClickListener positiveButtonListener;
    private OnClickListener negativeButtonListener;

    /**
     * Copies every setting from the Builder, including the Dialog that build() created and showed.
     */
    public OoOAlertDialog(Builder builder) {
        this.title = builder.title;
        this.dialog = builder.dialog;
        this.message = builder.message;
        this.et_message = builder.et_message;
        this.stock = builder.stock;
        this.positiveButtonText = builder.positiveButtonText;
        this.negativeButtonText = builder.negativeButtonText;
        this.activity = builder.activity;
        this.image = builder.image;
        this.animation = builder.animation;
        this.positiveButtonListener = builder.positiveButtonListener;
        this.negativeButtonListener = builder.negativeButtonListener;
        this.positiveButtonColor = builder.positiveButtonColor;
        this.negativeButtonColor = builder.negativeButtonColor;
        this.backgroundColor = builder.backgroundColor;
        this.positiveButtonTextColor = builder.positiveButtonTextColor;
        this.negativeButtonTextColor = builder.negativeButtonTextColor;
        this.titleColor = builder.titleColor;
        this.messageColor = builder.messageColor;
        this.cancelable = builder.cancelable;
        this.type = builder.type;
    }

    public static class Builder {

        private Activity activity;
        private Dialog dialog;

        private String title, message, positiveButtonText, negativeButtonText,et_message;
        /**
         * type 0 means no input field; stock 0 means that for type 33 any entry above 0 is
         * refused, while an entry of 0 passes.
         */
        private int image,type=0, positiveButtonColor, negativeButtonColor, backgroundColor, positiveButtonTextColor, negativeButtonTextColor, titleColor, messageColor,stock=0;
        /**
         * Dialogs can be dismissed by back press or outside touch unless setCancelable(false) is
         * called.
         */
        private boolean cancelable=true;

        private Animation animation;

        private OnClickListener positiveButtonListener;
        private OnClickListener negativeButtonListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        /**
         * Before a positive tap this returns the hint or prefill text given to setEtMessage; after
         * a positive tap on an input type it returns what the user typed, even if the tap was
         * refused.
         */
        public String getText() {
            return et_message;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener positiveButtonListener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonListener = positiveButtonListener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener negativeButtonListener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonListener = negativeButtonListener;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        /**
         * For type 2 and 22 this text becomes the field's hint; for type 33 it is placed in the
         * field as its starting value.
         */
        public Builder setEtMessage(String et_message) {
            this.et_message = et_message;
            return this;
        }
        /**
         * Upper limit checked only for type 33 entries; see the positive button handler.
         */
        public Builder setStockCount(int stock) {
            this.stock = stock;
            return this;
        }
        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        /**
         * Button text and background colours are passed to getColorStateList, so they are colour
         * resource IDs; title and message colours go straight to setTextColor, so they are packed
         * colour values.
         */
        public Builder setPositiveButtonColor(int color) {
            this.positiveButtonColor = color;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            this.negativeButtonColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            this.positiveButtonTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            this.negativeButtonTextColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Dismisses the Dialog stored by build(); before build() there is no Dialog to dismiss.
         */
        public Builder dismiss(){
            dialog.dismiss();
            return this;

        }
        /**
         * Only 2, 22 and 33 change behaviour; every other value shows no input field and lets the
         * positive button confirm at once.
         */
        public Builder setType(int type) {

            this.type = type;
            return this;

        }

        public OoOAlertDialog build() {

            final Dialog dialog;
            // Picks a theme resource per animation so the window enter and exit style follows the
            // chosen Animation.
            if (animation == Animation.POP)
                dialog = new Dialog(activity, R.style.PopTheme);
            else if (animation == Animation.SIDE)
                dialog = new Dialog(activity, R.style.SideTheme);
            else if (animation == Animation.SLIDE)
                dialog = new Dialog(activity, R.style.SlideTheme);
            else if (animation == Animation.ZOOM)
                dialog = new Dialog(activity, R.style.ZoomTheme);
            else
                dialog = new Dialog(activity);
            // Stored so the Builder's dismiss() can close this dialog later.
            this.dialog = dialog;

            // requestWindowFeature has to run before setContentView; the transparent window
            // background lets the card's rounded shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog);

            View v_separator = dialog.findViewById(R.id.v_separator);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            final TextView tv_message = dialog.findViewById(R.id.tv_message);
            final EditText et_message = dialog.findViewById(R.id.et_message);
            ImageView iv_image = dialog.findViewById(R.id.iv_image);
            TextView bt_negative = dialog.findViewById(R.id.bt_negative);
            TextView bt_positive = dialog.findViewById(R.id.bt_positive);
            MaterialRippleLayout lay_negative = dialog.findViewById(R.id.lay_negative);
            MaterialRippleLayout lay_positive = dialog.findViewById(R.id.lay_positive);
            CardView cv_background = dialog.findViewById(R.id.cv_background_alertdialog);
            LinearLayout linearLayout = dialog.findViewById(R.id.ll_buttons);

            bt_positive.requestFocus();
            // A null or empty message hides the message view; the same rule applies to the title
            // and its separator below.
            if (message != null) {
                if (!message.equals("")) {
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText(message);

                    if (messageColor != 0)
                        tv_message.setTextColor(messageColor);
                } else {
                    tv_message.setVisibility(View.GONE);
                }
            } else {
                tv_message.setVisibility(View.GONE);
            }
            // types 2, 22 and 33 show an input field; 33 is a quantity checked against the stock
            if(type==2||type==22||type==33) {
                et_message.setVisibility(View.VISIBLE);
                if(type==22){
                    // Phone input keyboard with the stored text as hint.
                    et_message.setInputType(InputType.TYPE_CLASS_PHONE);
                    et_message.setHint(this.et_message);
                }
                else if(type==33){
                    // Number keyboard with the stored text prefilled, so it should be digits if
                    // the quantity check is to parse it.
                    et_message.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et_message.setText(this.et_message);
                }
                else {
                    et_message.setInputType(InputType.TYPE_CLASS_TEXT);
                    et_message.setHint(this.et_message);
                }
            }
            else
                et_message.setVisibility(View.GONE);

            if (title != null) {
                if (!title.equals("")) {
                    v_separator.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(title);

                    if (titleColor != 0)
                        tv_title.setTextColor(titleColor);
                } else {
                    v_separator.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                }
            } else {
                v_separator.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }

            // With neither button text set, the whole button row is hidden; an empty string hides
            // only that one button.
            if (positiveButtonText == null && negativeButtonText == null)
                linearLayout.setVisibility(View.GONE);
            else {
                linearLayout.setVisibility(View.VISIBLE);

                if (positiveButtonText != null) {
                    if (!positiveButtonText.equals("")) {
                        lay_positive.setVisibility(View.VISIBLE);
                        bt_positive.setText(positiveButtonText);

                        if (positiveButtonTextColor != 0)
                            bt_positive.setTextColor(AppCompatResources.getColorStateList(activity, positiveButtonTextColor));

                        // Without a listener the positive button only dismisses, and input fields
                        // are not checked.
                        if (positiveButtonListener != null)
                            bt_positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(type==2||type==22||type==33) {
                                        // The typed text replaces the stored hint or prefill so
                                        // the listener can read it through getText().
                                        Builder.this.et_message = et_message.getText().toString();
                                        // Empty input keeps the dialog open and puts an error on
                                        // the field; the listener is not called.
                                        if (Builder.this.et_message.length() > 0) {
                                            et_message.setText(Builder.this.et_message);
                                            if (messageColor != 0) {
                                                tv_message.setTextColor(Builder.this.messageColor);
                                            }
                                            if(type==33){
                                                // A quantity equal to the stock is accepted. For
                                                // example, with stock 3, an entry of 3 passes, while
                                                // 4 keeps the dialog open with an error ending in "
                                                // 3". A number past the int range is over any
                                                // stock too.
                                                if(new BigInteger(Builder.this.et_message).compareTo(BigInteger.valueOf(stock))>0){
                                                    et_message.setError(activity.getResources().getString(R.string.max_stock2)+ " " + stock);
                                                }
                                                else{
                                                    positiveButtonListener.onClick();
                                                    dialog.dismiss();
                                                }
                                            }
                                            else {
                                                positiveButtonListener.onClick();
                                                dialog.dismiss();
                                            }
                                        }else{
                                            et_message.setError(activity.getResources().getString(R.string.invalid_inputs));
                                        }
                                    }
                                    else {
                                        // Non-input types confirm straight away: listener first,
                                        // then dismiss.
                                        positiveButtonListener.onClick();
                                        dialog.dismiss();
                                    }
                                }
                            });
                        else
                            bt_positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    } else {
                        lay_positive.setVisibility(View.GONE);
                    }
                } else {
                    lay_positive.setVisibility(View.GONE);
                }

                if (negativeButtonText != null) {
                    if (!negativeButtonText.equals("")) {
                        lay_negative.setVisibility(View.VISIBLE);
                        bt_negative.setText(negativeButtonText);

                        if (negativeButtonTextColor != 0)
                            bt_negative.setTextColor(AppCompatResources.getColorStateList(activity, negativeButtonTextColor));

                        // The negative button never checks the input field; it calls its listener
                        // if set and always dismisses.
                        if (negativeButtonListener != null)
                            bt_negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonListener.onClick();
                                    dialog.dismiss();
                                }
                            });
                        else
                            bt_negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    } else {
                        lay_negative.setVisibility(View.GONE);
                    }
                } else {
                    lay_negative.setVisibility(View.GONE);
                }
            }

            // 0 means no image, which hides the image view; any other value is used as a drawable
            // resource ID.
            if (image != 0) {
                iv_image.setImageResource(image);
                iv_image.setVisibility(View.VISIBLE);
            } else {
                iv_image.setVisibility(View.GONE);
            }


            // backgroundColor is a colour resource ID, resolved to a colour state list for the
            // card.
            if (backgroundColor != 0)
                cv_background.setCardBackgroundColor(AppCompatResources.getColorStateList(activity, backgroundColor));

            // The dialog is shown only when an activity was given, and any exception from show()
            // is printed rather than thrown, so build() still returns.
            try {
                if (activity != null)
                    dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns a copy of the settings; later Builder changes, such as the typed text, stay
            // on the Builder.
            return new OoOAlertDialog(this);
        }
    }
}
