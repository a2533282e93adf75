/*
 * Pairs an order status text with the date it was added. Nothing here assigns either field; both
 * are read through getters only.
 */
package com.brarazo.data.model;

public class OrderHistory {
    private String date_added;

    private String status;

    public String getStatus() {
        return status;
    }

    public String getDate_added() {
        return date_added;
    }
}
