/*
 * Wraps a list of ProductHeader entries in one read-only data field.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class ProductsHeaderInfo {
    private ArrayList<ProductHeader> data;

    public ArrayList<ProductHeader> getData() {
        return data;
    }
}
