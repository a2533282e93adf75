/*
 * Holds a category's id and name plus its parent's id and name, and lets them travel between
 * Android components as a Parcel. The only constructor is private and reads from a Parcel, so
 * CREATOR is the public way to build an instance from parcelled data.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryProduct implements Parcelable {

    private int category_id;
    private String category_name;
    private int parent_id;
    private String parent_name;


    private CategoryProduct(Parcel in) {
        category_id = in.readInt();
        category_name = in.readString();
        parent_id = in.readInt();
        parent_name = in.readString();
    }

    public static final Creator<CategoryProduct> CREATOR = new Creator<CategoryProduct>() {
        @Override
        public CategoryProduct createFromParcel(Parcel in) {
            return new CategoryProduct(in);
        }

        @Override
        public CategoryProduct[] newArray(int size) {
            return new CategoryProduct[size];
        }
    };

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getParent_name() {
        return parent_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, parent id and parent name in the constructor's read order; parent_id is
     * parcelled even though it has no getter.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_id);
        dest.writeString(category_name);
        dest.writeInt(parent_id);
        dest.writeString(parent_name);
    }
}
