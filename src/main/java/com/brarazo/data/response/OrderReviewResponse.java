/*
 * Wraps a list of OrderReview entries in a data field, exposed through a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.OrderReview;

import java.util.ArrayList;

public class OrderReviewResponse {
    private ArrayList<OrderReview> data;

    public ArrayList<OrderReview> getData() {
        return data;
    }

    public void setData(ArrayList<OrderReview> data) {
        this.data = data;
    }
}
