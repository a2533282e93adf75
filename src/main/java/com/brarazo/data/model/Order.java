/*
 * Carries the summary of one order as plain fields with getters and setters: id, date, total with
 * its currency code, product count, status text and flag, name, comment and tracking code. It
 * implements Serializable, and every field is a primitive or a String, so an instance can go
 * through standard Java object serialization as a whole.
 */
package com.brarazo.data.model;

import java.io.Serializable;

public class Order implements Serializable {

    /**
     * Numeric fields default to 0 and String fields to null until their setters run. The total is
     * kept as text, not as a number, so no arithmetic happens in this class.
     */
    private int order_id;

    private String date_added;

    private String total;

    private String comment;

    private String track_code;

    public String getComment() {
        return comment;
    }

    public String getTrack_code() {
        return track_code;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private String currency_code;

    private int total_products;

    private String status;

    /**
     * Kept apart from the status text. isStatus_type returns it as given, false by default, and
     * nothing here ties it to status.
     */
    private boolean status_type;

    private String name;

    public boolean isStatus_type() {
        return status_type;
    }


    public int getOrder_id() {
        return order_id;
    }

    public String getStatus() {
        return status;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal_products() {
        return total_products;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setTotal_products(int total_products) {
        this.total_products = total_products;
    }

    public void setStatus_type(boolean status_type) {
        this.status_type = status_type;
    }

    public void setTrack_code(String track_code) {
        this.track_code = track_code;
    }
}
