package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, as its holder is; has no fields yet, so nothing is written to the parcel.
 */
public class Page implements Parcelable {
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public Page() {
    }

    /**
     * Reads nothing, as writeToParcel writes nothing. New fields must be read here in their write
     * order.
     */
    protected Page(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
