/*
 * Keeps one payment method's seven string fields, each with a getter and setter, and can be
 * written to a Parcel and rebuilt from it; the Parcel constructor reads the strings in the same
 * order writeToParcel writes them, which CREATOR relies on when it rebuilds one method or
 * allocates an array.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable payment method; read and write order: id, code, title, title_1, title_2, terms,
 * image.
 */
public class PaymentMethod implements Parcelable {
    /**
     * id is a String, not a number, so it round-trips through the parcel as text.
     */
    private String id;
    private String code;
    private String title;
    private String title_1;
    private String title_2;
    private String terms;
    private String image;

    /**
     * CREATOR is the public static field Android looks up to rebuild a PaymentMethod from a Parcel
     * or to make an array of a given size.
     */
    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    public PaymentMethod() {
    }

    /**
     * Seven readString calls in write order; adding a field means adding it at the same position
     * here and in writeToParcel.
     */
    protected PaymentMethod(Parcel in) {
        id = in.readString();
        code = in.readString();
        title = in.readString();
        title_1 = in.readString();
        title_2 = in.readString();
        terms = in.readString();
        image = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_1() {
        return title_1;
    }

    public void setTitle_1(String title_1) {
        this.title_1 = title_1;
    }

    public String getTitle_2() {
        return title_2;
    }

    public void setTitle_2(String title_2) {
        this.title_2 = title_2;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(title_1);
        dest.writeString(title_2);
        dest.writeString(terms);
        dest.writeString(image);
    }
}
