package com.brarazo.data.response;

/**
 * Status of an order action; 1 means done.
 */
public class ActivationResponse {
    /**
     * Defaults to 0 when absent, which reads as not done.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
