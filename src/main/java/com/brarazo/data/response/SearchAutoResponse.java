/*
 * Wraps a list of Keyword entries in a data field with a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Keyword;

import java.util.ArrayList;

public class SearchAutoResponse {
    private ArrayList<Keyword> data;

    public ArrayList<Keyword> getData() {
        return data;
    }

    public void setData(ArrayList<Keyword> data) {
        this.data = data;
    }
}
