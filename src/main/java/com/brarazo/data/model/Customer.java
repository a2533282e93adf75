/*
 * Holds one customer account's identity, contact, card, points and counter fields, with getters
 * and setters for most of them; it does no checking, so any value, null strings included, is
 * stored as given.
 */
package com.brarazo.data.model;

/**
 * Customer account, also stored as JSON by Settings. id is boxed; -1 and 0 mark the guest
 * and "add account" entries of the account list.
 */
public class Customer {
    /**
     * Boxed Integer, so an account with no id set holds null rather than 0; compare ids with
     * equals, not ==, since boxed values outside the small cache differ by identity.
     */
    private Integer id;
    /**
     * No setter here checks or trims the token; it is stored exactly as passed.
     */
    private String token;
    private String firstname;
    private String lastname;
    private String email;
    private String telephone;
    private String photo;
    private String cpr;
    private String insurance_card;
    private String birthdate;
    private String tel_code;
    /**
     * gender, approved, pos_login and vic_status are plain ints with no meaning defined here; each
     * reads 0 when unset.
     */
    private int gender;
    private int approved;
    private int address_id;
    private int country_id;
    private int customer_group_id;
    private int pos_login;
    private int vic_status;
    /**
     * points is a whole-number count, while points_values is a float, so a value such as 2.5 keeps
     * its fraction, within float rounding.
     */
    private int points;
    private float points_values;
    /**
     * cart_count and wishlist_count have getters but no setters here, so no method of this class
     * changes them.
     */
    private int cart_count;
    private int wishlist_count;
    /**
     * vic_data is a nested VIC object that getVic_data returns as is, null when unset.
     */
    private VIC vic_data;
    private boolean selected;

    /**
     * Returns the boxed id, possibly null; unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCpr() {
        return cpr;
    }

    public void setCpr(String cpr) {
        this.cpr = cpr;
    }

    public String getInsurance_card() {
        return insurance_card;
    }

    public void setInsurance_card(String insurance_card) {
        this.insurance_card = insurance_card;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getTel_code() {
        return tel_code;
    }

    public void setTel_code(String tel_code) {
        this.tel_code = tel_code;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public int getCustomer_group_id() {
        return customer_group_id;
    }

    public void setCustomer_group_id(int customer_group_id) {
        this.customer_group_id = customer_group_id;
    }

    public int getPos_login() {
        return pos_login;
    }

    public void setPos_login(int pos_login) {
        this.pos_login = pos_login;
    }

    public int getVic_status() {
        return vic_status;
    }

    public void setVic_status(int vic_status) {
        this.vic_status = vic_status;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Returns a float, not a double; widening it to double can show extra digits, e.g. 0.1f
     * becomes 0.10000000149011612.
     */
    public float getPoints_values() {
        return points_values;
    }

    public void setPoints_values(float points_values) {
        this.points_values = points_values;
    }

    public int getCart_count() {
        return cart_count;
    }

    public int getWishlist_count() {
        return wishlist_count;
    }

    public VIC getVic_data() {
        return vic_data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
