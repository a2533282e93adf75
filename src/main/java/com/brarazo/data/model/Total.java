/*
 * Represents one labelled line of an order total, with a title, display text, currency and a type
 * key. It travels as a Parcel in the field order title, text, currency, type. The is-prefixed
 * methods compare type against the string constants below to tell line kinds apart.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Total implements Parcelable {


    public static final Creator<Total> CREATOR = new Creator<Total>() {
        @Override
        public Total createFromParcel(Parcel in) {
            return new Total(in);
        }

        @Override
        public Total[] newArray(int size) {
            return new Total[size];
        }
    };
    /**
     * These keys are matched exactly and case-sensitively by the type checks. TOTAL is private, so
     * outside code detects that line only through isTotal.
     */
    public static final String SUB_TOTAL = "sub_total";
    public static final String REWARD = "reward";
    public static final String COUPON = "coupon";
    public static final String BUNDLE = "productbundlestotal2";
    public static final String BUY2OFFER = "buy2_offer";
    private static final String TOTAL = "total";

    private String title;
    private String text;
    private String currency;
    private String type;

    private Total(Parcel in) {
        title = in.readString();
        text = in.readString();
        currency = in.readString();
        type = in.readString();
    }

    public Total(String title, String text, String currency, String type) {
        this.title = title;
        this.text = text;
        this.currency = currency;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(currency);
        dest.writeString(type);
    }


    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Joins text and currency with one space, so text "12.5" and currency "X" give "12.5 X". A
     * null field appears as "null" in the result.
     */
    public String getTextCurrency()
    {
        return text+" "+currency;
    }

    public boolean isReward() {
        // Each type check calls type.equals, so a Total whose type is null throws
        // NullPointerException here and in the checks below.
        return type.equals(REWARD);
    }

    public boolean isBuy2free() {
        return type.equals(BUY2OFFER);
    }

    public String getType() {
        return type;
    }

    public boolean isCoupon() {
        return type.equals(COUPON);
    }

    public boolean isBundle() {
        return type.equals(BUNDLE);
    }

    /**
     * True for any of the four discount-like keys (coupon, reward, buy2 offer, bundle), and false
     * for sub_total and total.
     */
    public boolean isCouponOrRewardOrBuy2FreeOrBundle() {
        return type.equals(COUPON) || type.equals(REWARD) || type.equals(BUY2OFFER) || type.equals(BUNDLE);
    }

    public boolean isTotal() {
        return type.equals(TOTAL);
    }
}
