/*
 * Carries one category's id, name and selection flag, and can be written to a Parcel and rebuilt
 * from one; the Parcel constructor reads the three fields in the same order writeToParcel writes
 * them, and CREATOR relies on that.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable category; read and write order: category_id, name, selected.
 */
public class Category implements Parcelable {
    private int category_id;
    private String name;
    private boolean selected;

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public Category() {
    }

    /**
     * Reads int, string, byte in write order; reordering here without the same change in
     * writeToParcel shifts every later value.
     */
    protected Category(Parcel in) {
        category_id = in.readInt();
        name = in.readString();
        selected = in.readByte() != 0;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_id);
        dest.writeString(name);
        // true goes out as byte 1 and false as 0, and the reader maps any nonzero byte back to
        // true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
