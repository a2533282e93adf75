/*
 * Pairs a currency string, set once in the constructor, with a selection flag that can be toggled.
 */
package com.brarazo.data.model;

/**
 * Selectable currency row.
 */
public class Currency {
    private String currency;
    private boolean selected;

    /**
     * selected starts false until setSelected is called.
     */
    public Currency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
