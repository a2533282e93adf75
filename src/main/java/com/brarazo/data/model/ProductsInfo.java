package com.brarazo.data.model;

import java.util.ArrayList;

/**
 * Wraps a product list under "data".
 */
public class ProductsInfo {
    /**
     * May be null rather than empty when the payload omits "data".
     */
    private ArrayList<Product> data;

    public ArrayList<Product> getData() {
        return data;
    }
}
