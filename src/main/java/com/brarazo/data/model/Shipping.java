package com.brarazo.data.model;

import java.util.ArrayList;

/**
 * A shipping method group with its quotes.
 */
public class Shipping {
    /**
     * Null when the payload has no quotes; check it before iterating.
     */
    private ArrayList<ShippingQuote> quotes;

    public ArrayList<ShippingQuote> getQuotes() {
        return quotes;
    }
}
