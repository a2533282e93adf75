package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, as its holder is; has no fields yet, so nothing is written to the parcel.
 */
public class Medicines implements Parcelable {
    public static final Creator<Medicines> CREATOR = new Creator<Medicines>() {
        @Override
        public Medicines createFromParcel(Parcel in) {
            return new Medicines(in);
        }

        @Override
        public Medicines[] newArray(int size) {
            return new Medicines[size];
        }
    };

    public Medicines() {
    }

    /**
     * Reads nothing, matching writeToParcel. A field added later must be read here in the same
     * order it is written.
     */
    protected Medicines(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
