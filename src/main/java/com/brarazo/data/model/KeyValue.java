package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, as its holder is; has no fields yet, so nothing is written to the parcel.
 */
public class KeyValue implements Parcelable {
    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel in) {
            return new KeyValue(in);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

    public KeyValue() {
    }

    /**
     * Reads nothing, matching writeToParcel. A field added later must be read here in the same
     * order it is written.
     */
    protected KeyValue(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
