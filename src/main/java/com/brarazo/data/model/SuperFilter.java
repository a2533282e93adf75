/*
 * Groups the filter options for a product listing: a price, lists of Brand manufacturers,
 * SubCategory categories and AttributeGroup attributes. Price and categories can be replaced
 * through setters, but manufacturers and attributes only have getters.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class SuperFilter {

    private Price price;
    private ArrayList<Brand> manufacturers;
    private ArrayList<SubCategory> categories;
    private ArrayList<AttributeGroup> attributes;

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public ArrayList<Brand> getManufacturers() {
        return manufacturers;
    }

    public ArrayList<SubCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SubCategory> categories) {
        this.categories = categories;
    }

    public ArrayList<AttributeGroup> getAttributes() {
        return attributes;
    }
}
