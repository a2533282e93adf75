package com.brarazo.data.response;

/**
 * Status of an order check; 1 means paid or accepted.
 */
public class GeneralResponse {
    /**
     * Defaults to 0 when absent, so a missing status reads as not paid.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
