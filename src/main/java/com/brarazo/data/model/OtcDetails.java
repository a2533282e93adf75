/*
 * Holds a text with its text colour and background colour, all as strings, readable through
 * getters only.
 */
package com.brarazo.data.model;

public class OtcDetails {

    private String text;
    private String color;
    private String bgcolor;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getBgcolor() {
        return bgcolor;
    }
}
