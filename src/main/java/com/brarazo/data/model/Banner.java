/*
 * Describes one banner: an id, a name, a type string with the id it points to, an image and a
 * date, and makes it Parcelable so it can move between Android components. The three constants
 * hold the type words category, manufacturer and product, and they are exposed only through static
 * getters.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {

    private static final String CATEGORY = "category";
    private static final String MANUFACTURER = "manufacturer";
    private static final String PRODUCT = "product";
    private int banner_id;
    private String name;
    private String type;
    private int type_id;
    private String image;
    private String date;
    /**
     * Rebuilds a Banner through the private Parcel constructor; Android requires this public
     * static field to be named CREATOR.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /**
     * Leaves every field at its default of 0 or null, for callers to fill through setters.
     */
    public Banner() {
    }

    /**
     * Reads banner_id, name, type, type_id, image and date in the order writeToParcel writes them.
     * The two ints sit in the first and fourth slots, so reordering only one side would shift
     * every later value.
     */
    private Banner(Parcel in) {
        banner_id = in.readInt();
        name = in.readString();
        type = in.readString();
        type_id = in.readInt();
        image = in.readString();
        date = in.readString();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType_id() {
        return type_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Mirrors the constructor's read order exactly; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(banner_id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(type_id);
        dest.writeString(image);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same object the public CREATOR field holds.
     */
    public static Creator<Banner> getCREATOR() {
        return CREATOR;
    }

    public int getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static String getCATEGORY() {
        return CATEGORY;
    }

    public static String getMANUFACTURER() {
        return MANUFACTURER;
    }

    public static String getPRODUCT() {
        return PRODUCT;
    }
}
