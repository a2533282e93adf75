/*
 * Holds one postal address and moves it between Android components as a Parcel. It carries
 * identity and country and zone ids, street parts (block, road, house or villa, floor, apartment),
 * coordinates, contact details and two flags. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, because a Parcel carries no field names. CREATOR is the hook
 * Android calls to rebuild an instance. Fields marked final are set only when read from a Parcel.
 * Names, city, zone, contact details, coordinates and the two flags can change later through
 * setters.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {

    /**
     * Fixed once read from the Parcel and has no setter, so a different id needs a new object.
     */
    private final int address_id;

    private String firstname;
    private String lastname;

    private final String address_1;
    private String city;

    private final String country;
    private final int country_id;

    private final String postcode;
    private String zone;
    private final int zone_id;

    /**
     * Coordinates are primitive doubles, so they are never null, and setLat and setLng let them
     * change after construction.
     */
    private double lat;
    private double lng;
    private final String block_no;
    private final String road_no;
    private final String house_villa_no;
    private final String floor_no;
    private final String apartment_no;

    private final String country_iso2;
    private final String country_iso3;
    private final String zone_code;

    private String phone_number;
    private String landmark;

    /**
     * Both flags travel through the Parcel as one byte each, written as 1 for true and 0 for
     * false.
     */
    private boolean default_address;
    private boolean selected;

    private final String address_type;

    private String tel_code;
    private String gender;
    private final String country_flag;

    /**
     * Reads fields in exactly the order writeToParcel writes them: address_id is the first int,
     * followed by address_1, country and the five street parts as strings. Swapping two reads of
     * the same type would silently put values into the wrong fields. A type mismatch would misread
     * every value after it.
     */
    protected Address(Parcel in) {
        address_id = in.readInt();
        address_1 = in.readString();
        country = in.readString();
        block_no = in.readString();
        road_no = in.readString();
        house_villa_no = in.readString();
        floor_no = in.readString();
        apartment_no = in.readString();
        country_id = in.readInt();
        country_iso2 = in.readString();
        country_iso3 = in.readString();
        postcode = in.readString();
        zone_id = in.readInt();
        address_type = in.readString();
        zone_code = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        default_address = in.readByte() != 0;
        firstname = in.readString();
        lastname = in.readString();
        city = in.readString();
        zone = in.readString();
        phone_number = in.readString();
        landmark = in.readString();
        selected = in.readByte() != 0;
        tel_code = in.readString();
        gender = in.readString();
        country_flag = in.readString();
    }

    /**
     * Android looks for this public static field, which must be named CREATOR, to rebuild Address
     * objects from a Parcel; newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getTel_code() {
        return tel_code;
    }

    public void setTel_code(String tel_code) {
        this.tel_code = tel_code;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDefault_address(boolean default_address) {
        this.default_address = default_address;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isDefault_address() {
        return default_address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAddress_id() {
        return address_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAddress_1() {
        return address_1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getZone_id() {
        return zone_id;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getBlock_no() {
        return block_no;
    }

    public String getRoad_no() {
        return road_no;
    }

    public String getHouse_villa_no() {
        return house_villa_no;
    }

    public String getFloor_no() {
        return floor_no;
    }

    public String getApartment_no() {
        return apartment_no;
    }

    public String getCountry_iso2() {
        return country_iso2;
    }

    public String getCountry_iso3() {
        return country_iso3;
    }

    public String getZone_code() {
        return zone_code;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    /**
     * Returns 0, declaring that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them, so a new field must go at
     * the same position in both, for example after country_flag in each; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(address_id);
        dest.writeString(address_1);
        dest.writeString(country);
        dest.writeString(block_no);
        dest.writeString(road_no);
        dest.writeString(house_villa_no);
        dest.writeString(floor_no);
        dest.writeString(apartment_no);
        dest.writeInt(country_id);
        dest.writeString(country_iso2);
        dest.writeString(country_iso3);
        dest.writeString(postcode);
        dest.writeInt(zone_id);
        dest.writeString(address_type);
        dest.writeString(zone_code);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        // A boolean is stored as a byte: true becomes 1 and false becomes 0.
        dest.writeByte((byte) (default_address ? 1 : 0));
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(city);
        dest.writeString(zone);
        dest.writeString(phone_number);
        dest.writeString(landmark);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(tel_code);
        dest.writeString(gender);
        dest.writeString(country_flag);
    }
}
