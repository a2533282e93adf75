/*
 * Wraps a list of Relations entries in a data field with a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Relations;

import java.util.ArrayList;

public class RelationResponse {
    private ArrayList<Relations> data;

    public ArrayList<Relations> getData() {
        return data;
    }

    public void setData(ArrayList<Relations> data) {
        this.data = data;
    }
}
