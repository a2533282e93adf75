/*
 * Holds a currency symbol with min and max price bounds, plus a selected min and max that the
 * setters can change.
 */
package com.brarazo.data.model;

public class Price {
    private String currency_sympol;
    private double max, min;

    /**
     * Both selected bounds start at -1 and stay there until a setter changes them. The other three
     * fields have no setters in this class.
     */
    private double max_selected = -1, min_selected = -1;

    public String getCurrency_sympol() {
        return currency_sympol;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public double getMax_selected() {
        return max_selected;
    }

    public void setMax_selected(double max_selected) {
        this.max_selected = max_selected;
    }

    public double getMin_selected() {
        return min_selected;
    }

    public void setMin_selected(double min_selected) {
        this.min_selected = min_selected;
    }
}
