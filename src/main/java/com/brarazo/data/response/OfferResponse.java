/*
 * Wraps a list of Offer items kept in a field named message, reached through getOffer and
 * setOffer.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Offer;

import java.util.ArrayList;

public class OfferResponse {
    private ArrayList<Offer> message;

    public ArrayList<Offer> getOffer() {
        return message;
    }

    public void setOffer(ArrayList<Offer> message) {
        this.message = message;
    }
}
