/*
 * Holds one brand's ids, name and image; only id and selected have setters, so the other fields
 * keep whatever values they were filled with.
 */
package com.brarazo.data.model;

/**
 * Brand (manufacturer) tile.
 */
public class Brand {
    private int id;
    private int manufacturer_id;
    private String name;
    private String image;
    /**
     * selected starts false until setSelected is called.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getManufacturer_id() {
        return manufacturer_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
