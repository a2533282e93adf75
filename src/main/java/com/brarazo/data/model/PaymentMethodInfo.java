package com.brarazo.data.model;

import java.util.ArrayList;

/**
 * Payment methods under "data", with the select_delivery_time flag.
 */
public class PaymentMethodInfo {
    private ArrayList<PaymentMethod> data;
    /**
     * An int flag, not a boolean; 0 when the payload omits it.
     */
    private int select_delivery_time;

    public ArrayList<PaymentMethod> getData() {
        return data;
    }

    public int getSelect_delivery_time() {
        return select_delivery_time;
    }
}
