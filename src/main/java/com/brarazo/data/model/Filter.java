package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, as its holder is; has no fields yet, so nothing is written to the parcel.
 */
public class Filter implements Parcelable {
    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    public Filter() {
    }

    /**
     * Reads nothing, matching writeToParcel. A field added later must be read here in the same
     * order it is written.
     */
    protected Filter(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
