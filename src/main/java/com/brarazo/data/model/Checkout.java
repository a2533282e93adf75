/*
 * Holds a status flag and a message and makes them Parcelable. The Parcel constructor is
 * package-private, so code in other packages rebuilds instances through CREATOR.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Checkout implements Parcelable {

    private boolean status;
    private String message;

    Checkout(Parcel in) {
        status = in.readByte() != 0;
        message = in.readString();
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status goes out as one byte, 1 or 0, and the constructor reads any nonzero byte back as
        // true.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
    }

    public static final Creator<Checkout> CREATOR = new Creator<Checkout>() {
        @Override
        public Checkout createFromParcel(Parcel in) {
            return new Checkout(in);
        }

        @Override
        public Checkout[] newArray(int size) {
            return new Checkout[size];
        }
    };
}
