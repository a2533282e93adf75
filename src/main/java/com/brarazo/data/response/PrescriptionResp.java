/*
 * Wraps a list of Prescription entries in a data field, exposed through a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Prescription;

import java.util.ArrayList;

public class PrescriptionResp {

    private ArrayList<Prescription> data;

    public ArrayList<Prescription> getData() {
        return data;
    }

    public void setData(ArrayList<Prescription> data) {
        this.data = data;
    }
}
