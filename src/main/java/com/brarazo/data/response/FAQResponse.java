/*
 * Wraps a list of FAQ entries in a data field with a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.FAQ;

import java.util.ArrayList;

public class FAQResponse {
    private ArrayList<FAQ> data;

    public ArrayList<FAQ> getData() {
        return data;
    }

    public void setData(ArrayList<FAQ> data) {
        this.data = data;
    }
}
