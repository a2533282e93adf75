package com.brarazo.data.model;

/**
 * Wraps one Customer under "data"; null when no customer is linked.
 */
public class CustomerInfo {
    private Customer data;

    /**
     * Check for null before calling any Customer getter on the result.
     */
    public Customer getData() {
        return data;
    }
}
