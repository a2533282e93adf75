/*
 * Holds a manufacturer and category selection plus an optional filter name, and is parceled so it
 * can pass between Android components. It is built empty, from a manufacturer id and name, or from
 * a ProductHeader, whose manufacturer and first category it copies. Setters let callers adjust any
 * field afterward.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductSwipeFilter implements Parcelable {
    private String filter_name;
    private int category_id;
    private int filter_manufacturer_id;
    private String filter_manufacturer_name;
    private String category_name;

    public ProductSwipeFilter() {
    }

    /**
     * Reads in the same order writeToParcel writes: filter_name, category_id, manufacturer id,
     * manufacturer name, then category_name.
     */
    private ProductSwipeFilter(Parcel in) {
        filter_name = in.readString();
        category_id = in.readInt();
        filter_manufacturer_id = in.readInt();
        filter_manufacturer_name = in.readString();
        category_name = in.readString();
    }

    public static final Creator<ProductSwipeFilter> CREATOR = new Creator<ProductSwipeFilter>() {
        @Override
        public ProductSwipeFilter createFromParcel(Parcel in) {
            return new ProductSwipeFilter(in);
        }

        @Override
        public ProductSwipeFilter[] newArray(int size) {
            return new ProductSwipeFilter[size];
        }
    };

    /**
     * Sets only the manufacturer pair; category fields and filter_name keep their defaults.
     */
    public ProductSwipeFilter(int manufacturer_id, String manufacturer_name) {
        this.filter_manufacturer_id = manufacturer_id;
        this.filter_manufacturer_name = manufacturer_name;
    }

    /**
     * Always overwrites the manufacturer fields. Category values are taken only from the header's
     * first category, and only when the list is non-null and non-empty; otherwise category_id and
     * category_name keep what they held, which is 0 and null on a fresh object. Example: a header
     * with categories [A, B] takes its category values from A and ignores B. A null header throws.
     */
    public void setValuesFromProductHeader(ProductHeader productHeader) {
        filter_manufacturer_id = productHeader.getManufacturer_id();
        filter_manufacturer_name = productHeader.getManufacturer();
        if (productHeader.getCategories() != null && productHeader.getCategories().size() > 0) {
            category_id = productHeader.getCategories().get(0).getCategory_id();
            category_name = productHeader.getCategories().get(0).getCategory_name();
        }
    }

    /**
     * Delegates to setValuesFromProductHeader, so filter_name stays null, and with no categories
     * the category fields stay at their defaults.
     */
    public ProductSwipeFilter(ProductHeader productHeader) {
        setValuesFromProductHeader(productHeader);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filter_name);
        dest.writeInt(category_id);
        dest.writeInt(filter_manufacturer_id);
        dest.writeString(filter_manufacturer_name);
        dest.writeString(category_name);
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getFilter_manufacturer_name() {
        return filter_manufacturer_name;
    }

    public void setFilter_manufacturer_name(String filter_manufacturer_name) {
        this.filter_manufacturer_name = filter_manufacturer_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getFilter_name() {
        return filter_name;
    }

    public void setFilter_name(String filter_name) {
        this.filter_name = filter_name;
    }


    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }


    public int getFilter_manufacturer_id() {
        return filter_manufacturer_id;
    }

    public void setFilter_manufacturer_id(int filter_manufacturer_id) {
        this.filter_manufacturer_id = filter_manufacturer_id;
    }
}
