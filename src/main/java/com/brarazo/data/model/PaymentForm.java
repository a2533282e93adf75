/*
 * Describes a request as an endpoint, a method string and two lists of KeyValue pairs for
 * parameters and headers, and carries them across Android Parcels. Only the private Parcel
 * constructor is declared, so code outside the class cannot build one with new; CREATOR rebuilds
 * it from a Parcel, and the setters replace fields afterwards.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaymentForm implements Parcelable {


    private ArrayList<KeyValue> params;
    private ArrayList<KeyValue> headers;
    private String method;
    private String endpoint;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: params, headers, method, endpoint. The Parcel
        // constructor reads in exactly this order, so an added field must go in the same position
        // in both methods.
        dest.writeTypedList(this.params);
        dest.writeTypedList(this.headers);
        dest.writeString(this.method);
        dest.writeString(this.endpoint);
    }

    private PaymentForm(Parcel in) {
        this.params = in.createTypedArrayList(KeyValue.CREATOR);
        this.headers = in.createTypedArrayList(KeyValue.CREATOR);
        this.method = in.readString();
        this.endpoint = in.readString();
    }

    public static final Parcelable.Creator<PaymentForm> CREATOR = new Parcelable.Creator<PaymentForm>() {
        @Override
        public PaymentForm createFromParcel(Parcel source) {
            return new PaymentForm(source);
        }

        @Override
        public PaymentForm[] newArray(int size) {
            return new PaymentForm[size];
        }
    };

    public ArrayList<KeyValue> getParams() {
        return params;
    }

    public void setParams(ArrayList<KeyValue> params) {
        this.params = params;
    }

    public ArrayList<KeyValue> getHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList<KeyValue> headers) {
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
