/*
 * Pairs a title with a list of products for one carousel; both are plain fields, and data stays
 * null until it is set.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class CarouselInfo {

    private ArrayList<Product> data;
    private String title;

    public ArrayList<Product> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setData(ArrayList<Product> product) {
        this.data = product;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
