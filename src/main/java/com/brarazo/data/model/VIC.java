/*
 * Holds a card's number, barcode, holder names, mobile, CPR and block flag, all read-only through
 * getters.
 */
package com.brarazo.data.model;

/**
 * VIC loyalty card of the customer; deactivated is 1 when the card is blocked.
 */
public class VIC {
    private String vic_number;
    /**
     * vic_barcode is kept apart from vic_number; both are strings, so leading zeros survive.
     */
    private String vic_barcode;
    private String fullname;
    private String firstname;
    private String mobile;
    private String cpr;
    private int deactivated;

    public String getVic_number() {
        return vic_number;
    }

    public String getVic_barcode() {
        return vic_barcode;
    }

    public String getFullname() {
        return fullname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCpr() {
        return cpr;
    }

    public int getDeactivated() {
        return deactivated;
    }
}
