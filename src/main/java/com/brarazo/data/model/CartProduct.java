/*
 * Builds a minimal Product, setting just an id and a quantity through the inherited setters.
 */
package com.brarazo.data.model;

public class CartProduct extends Product {

    public CartProduct(int productId, int quantity) {
        setProduct_id(productId);
        setQuantity(quantity);
    }
}
