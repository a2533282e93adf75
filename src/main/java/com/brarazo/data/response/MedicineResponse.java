/*
 * Holds a list of Category items; getData returns the stored list itself.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Category;

import java.util.ArrayList;

/**
 * Medicine categories under "data".
 */
public class MedicineResponse {
    private ArrayList<Category> data;

    public ArrayList<Category> getData() {
        return data;
    }
}
