/*
 * Wraps a list of HorizontalImage items in a single data field, read and replaced whole through
 * its getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.HorizontalImage;

import java.util.ArrayList;

public class CategoryBrandsResponse {
    private ArrayList<HorizontalImage> data;

    public ArrayList<HorizontalImage> getData() {
        return data;
    }

    public void setData(ArrayList<HorizontalImage> data) {
        this.data = data;
    }
}
