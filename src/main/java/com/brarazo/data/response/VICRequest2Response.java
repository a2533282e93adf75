/*
 * Carries reply fields as two integers, required_verification and status_code, and three strings,
 * message, vic_number and error_message, each with a plain getter and setter.
 */
package com.brarazo.data.response;

public class VICRequest2Response {
    /**
     * Unset int fields read as zero and unset strings as null, so an explicit zero cannot be told
     * apart from a missing value.
     */
    private int required_verification;
    private String message;
    private String vic_number;
    private int status_code;
    private String error_message;

    public int getRequired_verification() {
        return required_verification;
    }

    public void setRequired_verification(int required_verification) {
        this.required_verification = required_verification;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVic_number() {
        return vic_number;
    }

    public void setVic_number(String vic_number) {
        this.vic_number = vic_number;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
