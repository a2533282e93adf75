/*
 * Carries an id, a message, terms text and a list of products, and can cross Android component
 * boundaries as a Parcel. It has getters but no setters, so after construction its fields change
 * only through parceling.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Success implements Parcelable {

    private int id;
    private String message;
    private String terms;
    private ArrayList<Product> products;

    /**
     * The read order (id, message, terms, products) must match writeToParcel exactly, or the
     * fields come back shifted or corrupt.
     */
    private Success(Parcel in) {
        id = in.readInt();
        message = in.readString();
        terms = in.readString();
        // Builds each Product with Product.CREATOR, which pairs with writeTypedList below.
        products = in.createTypedArrayList(Product.CREATOR);
    }

    public static final Creator<Success> CREATOR = new Creator<Success>() {
        @Override
        public Success createFromParcel(Parcel in) {
            return new Success(in);
        }

        @Override
        public Success[] newArray(int size) {
            return new Success[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTerms() {
        return terms;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(message);
        dest.writeString(terms);
        dest.writeTypedList(products);
    }
}
