/*
 * Wraps a list of OfferDaily entries in a data field, exposed through a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.OfferDaily;

import java.util.ArrayList;

public class OfferDailyResponse {
    private ArrayList<OfferDaily> data;

    public ArrayList<OfferDaily> getData() {
        return data;
    }

    public void setData(ArrayList<OfferDaily> data) {
        this.data = data;
    }
}
