/*
 * Wraps a single PrescriptionEdit object in a data field with a plain getter and setter.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.PrescriptionEdit;

public class PrescriptionEditResp {

    private PrescriptionEdit data;

    public PrescriptionEdit getData() {
        return data;
    }

    public void setData(PrescriptionEdit data) {
        this.data = data;
    }
}
