package com.brarazo.data.model;

import java.util.ArrayList;

/**
 * Wraps the order list under "data".
 */
public class OrderInfo {
    /**
     * Has no initializer, so it stays null when the payload omits "data".
     */
    private ArrayList<Order> data;

    public ArrayList<Order> getData() {
        return data;
    }
}
