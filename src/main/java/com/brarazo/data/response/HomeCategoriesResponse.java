/*
 * Wraps a list of HorizontalImage items in a data field, the same shape as the category brands
 * wrapper.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.HorizontalImage;

import java.util.ArrayList;

public class HomeCategoriesResponse {
    private ArrayList<HorizontalImage> data;

    public ArrayList<HorizontalImage> getData() {
        return data;
    }

    public void setData(ArrayList<HorizontalImage> data) {
        this.data = data;
    }
}
