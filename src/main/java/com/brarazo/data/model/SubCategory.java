package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, as its holder is; has no fields yet, so nothing is written to the parcel.
 */
public class SubCategory implements Parcelable {
    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    public SubCategory() {
    }

    /**
     * Reads nothing, matching writeToParcel. A field added later must be read here in the same
     * order it is written, or fields shift.
     */
    protected SubCategory(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
