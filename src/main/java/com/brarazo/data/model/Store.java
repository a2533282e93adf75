/*
 * Holds one store's name, address, phone, opening text and coordinates, plus a selection flag that
 * only has a setter.
 */
package com.brarazo.data.model;

/**
 * Store branch with its map position.
 */
public class Store {
    private String name;
    private String address;
    private String telephone;
    private String open;
    /**
     * lat and lng are doubles that default to 0.0 each when unset.
     */
    private double lat;
    private double lng;
    /**
     * selected starts false until setSelected is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getOpen() {
        return open;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
