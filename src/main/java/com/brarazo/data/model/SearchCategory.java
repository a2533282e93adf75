/*
 * Models a search category that can be passed between Android components as a Parcel. The private
 * Parcel constructor and writeToParcel must read and write the five fields in the same order:
 * category, category_id, category_image, cnt, then selected. The Creator calls that constructor to
 * rebuild instances. The public constructor leaves category_image null until setCategory_image is
 * called.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCategory implements Parcelable {

    private String category;
    private int category_id;
    private String category_image;
    private boolean selected;
    /**
     * Final, so it is set once by either constructor.
     */
    private final int cnt;

    private SearchCategory(Parcel in) {
        category = in.readString();
        category_id = in.readInt();
        category_image = in.readString();
        cnt = in.readInt();
        // Parcel has no boolean read here, so selected travels as a byte: 1 for true, 0 for false,
        // and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<SearchCategory> CREATOR = new Creator<SearchCategory>() {
        @Override
        public SearchCategory createFromParcel(Parcel in) {
            return new SearchCategory(in);
        }

        @Override
        public SearchCategory[] newArray(int size) {
            return new SearchCategory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeInt(category_id);
        dest.writeString(category_image);
        dest.writeInt(cnt);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cnt comes first here, but the parcel places it fourth.
     */
    public SearchCategory(int cnt, String category, int category_id, boolean selected) {
        this.cnt = cnt;
        this.category = category;
        this.category_id = category_id;
        this.selected = selected;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
