/*
 * Wraps a list of integers, which is returned as-is and has no setter.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class CategoryCarouselInfo {

    private ArrayList<Integer> data;

    public ArrayList<Integer> getData() {
        return data;
    }
}
