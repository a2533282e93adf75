/*
 * Wraps a list of StartUp entries in a data field with a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.StartUp;

import java.util.ArrayList;

public class StartUpResponse {
    private ArrayList<StartUp> data;

    public ArrayList<StartUp> getData() {
        return data;
    }

    public void setData(ArrayList<StartUp> data) {
        this.data = data;
    }
}
