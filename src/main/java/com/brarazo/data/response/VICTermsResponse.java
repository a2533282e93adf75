/*
 * Wraps one Terms object in a data field with a getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Terms;

public class VICTermsResponse {
    private Terms data;

    public Terms getData() {
        return data;
    }

    public void setData(Terms data) {
        this.data = data;
    }
}
