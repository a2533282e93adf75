/*
 * Wraps a list of ProductBundle entries in one data field.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class ProductBundleInfo {
    private ArrayList<ProductBundle> data;

    public ArrayList<ProductBundle> getData() {
        return data;
    }
}
