/*
 * Holds one OrderDetail, readable and replaceable through its getter and setter.
 */
package com.brarazo.data.model;

/**
 * Wraps one OrderDetail under "data".
 */
public class OrderDetailInfo {
    private OrderDetail data;

    public OrderDetail getData() {
        return data;
    }

    public void setData(OrderDetail data) {
        this.data = data;
    }
}
