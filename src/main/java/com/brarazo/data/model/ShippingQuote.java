/*
 * Holds one shipping option's code, labels, cost, weight and two images as strings, read through
 * getters only.
 */
package com.brarazo.data.model;

/**
 * One shipping option; cost is kept as the server's string.
 */
public class ShippingQuote {
    private String code;
    private String title;
    private String short_title;
    /**
     * Cost and weight stay text, so any arithmetic needs parsing first; a value such as "1.500" is
     * not a number until parsed.
     */
    private String cost;
    private String text;
    private String weight;
    private String image;
    private String image_2;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_title() {
        return short_title;
    }

    public String getCost() {
        return cost;
    }

    public String getText() {
        return text;
    }

    public String getWeight() {
        return weight;
    }

    public String getImage() {
        return image;
    }

    public String getImage_2() {
        return image_2;
    }
}
