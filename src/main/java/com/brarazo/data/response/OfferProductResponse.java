/*
 * Carries a list of Product items stored in the message field, plus two integer counts,
 * offer_count and products_count, which stay zero when never set.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Product;

import java.util.ArrayList;

public class OfferProductResponse {
    private ArrayList<Product> message;
    private int offer_count;
    private int products_count;

    /**
     * getOffer and setOffer read and write the same message field as getMessage and setMessage, so
     * either pair sees the other's changes.
     */
    public ArrayList<Product> getOffer() {
        return message;
    }

    public void setOffer(ArrayList<Product> message) {
        this.message = message;
    }

    public ArrayList<Product> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<Product> message) {
        this.message = message;
    }

    public int getOffer_count() {
        return offer_count;
    }

    public void setOffer_count(int offer_count) {
        this.offer_count = offer_count;
    }

    public int getProducts_count() {
        return products_count;
    }

    public void setProducts_count(int products_count) {
        this.products_count = products_count;
    }
}
