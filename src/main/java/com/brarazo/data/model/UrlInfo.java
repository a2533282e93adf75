/*
 * Wraps one HorizontalImage under the field name data.
 */
package com.brarazo.data.model;

public class UrlInfo {
    private HorizontalImage data;

    public HorizontalImage getData() {
        return data;
    }
}
