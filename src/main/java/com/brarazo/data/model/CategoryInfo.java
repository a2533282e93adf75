/*
 * Wraps a single Category, readable only through getData.
 */
package com.brarazo.data.model;

public class CategoryInfo {

    private Category data;

    public Category getData() {
        return data;
    }
}
