/*
 * Plain holder of request details as public fields, with no accessors.
 */
package com.brarazo.data.model;

public class RequestProduct {
    public String name, email, phone;
    public String barcode, product_name, image, request_date;
}
