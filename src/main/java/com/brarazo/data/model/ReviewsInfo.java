/*
 * Wraps a list of Review entries in a data field and parcels that list so it can cross Android
 * component boundaries.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReviewsInfo implements Parcelable {
    private ArrayList<Review> data;

    /**
     * Private, so code outside this class gets instances through CREATOR; data can then be
     * replaced with setData.
     */
    private ReviewsInfo(Parcel in) {
        data = in.createTypedArrayList(Review.CREATOR);
    }

    public static final Creator<ReviewsInfo> CREATOR = new Creator<ReviewsInfo>() {
        @Override
        public ReviewsInfo createFromParcel(Parcel in) {
            return new ReviewsInfo(in);
        }

        @Override
        public ReviewsInfo[] newArray(int size) {
            return new ReviewsInfo[size];
        }
    };

    public ArrayList<Review> getData() {
        return data;
    }

    public void setData(ArrayList<Review> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the list; a null list round-trips as null.
        dest.writeTypedList(data);
    }
}
