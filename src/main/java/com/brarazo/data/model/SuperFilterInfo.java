/*
 * Wraps one SuperFilter under the field name data, with a getter and setter.
 */
package com.brarazo.data.model;

public class SuperFilterInfo {
    private SuperFilter data;

    public SuperFilter getData() {
        return data;
    }

    public void setData(SuperFilter data) {
        this.data = data;
    }
}
