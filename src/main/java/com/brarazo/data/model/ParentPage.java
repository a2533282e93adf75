/*
 * Holds a list of Page items together with an integer parent_id, and flattens both into an Android
 * Parcel so they can be passed between components. The private Parcel constructor reads the values
 * back in the same order that writeToParcel writes them.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParentPage implements Parcelable {


    private ArrayList<Page> pages;
    private int parent_id;

    public ParentPage() {
    }

    private ParentPage(Parcel in) {

        // Reads must follow the write order in writeToParcel, list first and then the int, because
        // swapping them would misalign every later read.
        pages = in.createTypedArrayList(Page.CREATOR);
       parent_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeTypedList(pages);
        parcel.writeInt(parent_id);
    }

    public static final Creator<ParentPage> CREATOR = new Creator<ParentPage>() {
        @Override
        public ParentPage createFromParcel(Parcel in) {
            return new ParentPage(in);
        }

        @Override
        public ParentPage[] newArray(int size) {
            return new ParentPage[size];
        }
    };

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }
}
