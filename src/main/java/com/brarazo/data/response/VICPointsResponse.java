/*
 * Wraps a list of VICPoints entries in a data field with a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.VICPoints;

import java.util.ArrayList;

public class VICPointsResponse {
    private ArrayList<VICPoints> data;

    public ArrayList<VICPoints> getData() {
        return data;
    }

    public void setData(ArrayList<VICPoints> data) {
        this.data = data;
    }
}
