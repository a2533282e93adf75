/*
 * Wraps one CategoryResponse in a data field with a plain getter and setter.
 */
package com.brarazo.data.response;

public class CategoryResp {

    private CategoryResponse data;

    public CategoryResponse getData() {
        return data;
    }

    public void setData(CategoryResponse data) {
        this.data = data;
    }
}
