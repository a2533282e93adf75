/*
 * Groups the values of one attribute under its id and name; only values has a setter, so the list
 * can be replaced while the id and name stay as received.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class AttributeGroup {

    private int attribute_id;
    private String attribute_name;
    private ArrayList<Attribute> values;

    public ArrayList<Attribute> getValues() {
        return values;
    }

    public void setValues(ArrayList<Attribute> attributes) {
        this.values = attributes;
    }

    public int getAttribute_id() {
        return attribute_id;
    }

    public String getAttribute_name() {
        return attribute_name;
    }
}
