/*
 * Carries a coupon reply's status code and two message strings, read-only.
 */
package com.brarazo.data.response;

/**
 * Flat coupon result; status_code 422 means rejected, with error_message.
 */
public class CouponResponse {
    /**
     * status_code defaults to 0 when the reply sets none.
     */
    private int status_code;
    private String message;
    private String error_message;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public String getError_message() {
        return error_message;
    }
}
