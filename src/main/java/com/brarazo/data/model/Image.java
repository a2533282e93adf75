package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, as its holder is; has no fields yet, so nothing is written to the parcel.
 */
public class Image implements Parcelable {
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public Image() {
    }

    /**
     * Reads nothing, as writeToParcel writes nothing. New fields must be read here in their write
     * order.
     */
    protected Image(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
