package com.brarazo.data.model;

/**
 * Wraps one Product under "data"; null when the product is not found.
 */
public class ProductInfo {
    private Product data;

    /**
     * Returns null for a missing product; guard every call made on the result.
     */
    public Product getData() {
        return data;
    }
}
