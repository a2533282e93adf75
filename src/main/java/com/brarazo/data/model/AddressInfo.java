package com.brarazo.data.model;

import java.util.ArrayList;

/**
 * Wraps the customer's address list under "data".
 */
public class AddressInfo {
    /**
     * Has no initializer, so it stays null when the payload omits "data".
     */
    private ArrayList<Address> data;

    public ArrayList<Address> getData() {
        return data;
    }
}
