/*
 * Holds a list of Shipping entries plus an estimated time string, both read and replaced through
 * plain getters and setters.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class ShippingInfo {
    private ArrayList<Shipping> data;
    /**
     * Kept as text; nothing here parses it.
     */
    private String estimated_time;

    public ArrayList<Shipping> getData() {
        return data;
    }

    public void setData(ArrayList<Shipping> data) {
        this.data = data;
    }

    public String getEstimated_time() {
        return estimated_time;
    }

    public void setEstimated_time(String estimated_time) {
        this.estimated_time = estimated_time;
    }
}
