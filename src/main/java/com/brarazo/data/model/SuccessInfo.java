/*
 * Wraps a single Success under the field name data.
 */
package com.brarazo.data.model;

public class SuccessInfo {
    private Success data;

    public Success getData() {
        return data;
    }
}
