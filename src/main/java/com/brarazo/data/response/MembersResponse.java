/*
 * Wraps a list of Members entries in a data field, exposed through a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Members;

import java.util.ArrayList;

public class MembersResponse {
    private ArrayList<Members> data;

    public ArrayList<Members> getData() {
        return data;
    }

    public void setData(ArrayList<Members> data) {
        this.data = data;
    }
}
