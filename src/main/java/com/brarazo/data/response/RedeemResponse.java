/*
 * Wraps one Redeem object in a data field with a getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Redeem;

public class RedeemResponse {
    private Redeem data;

    public Redeem getData() {
        return data;
    }

    public void setData(Redeem data) {
        this.data = data;
    }
}
