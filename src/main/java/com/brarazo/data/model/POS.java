/*
 * Holds a login state with a location name and a time, plus a message, an error message and two
 * integer status values, each with a getter and setter.
 */
package com.brarazo.data.model;

public class POS {

    private String message;
    private String error_message;
    private int status_code;
    private int status;
    private boolean login;
    private String location_name;


    private String date_added;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * getTime and setTime read and write the date_added field, so the time and date_added are
     * always the same value.
     */
    public String getTime() {
        return date_added;
    }

    public void setTime(String date_added) {
        this.date_added = date_added;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    /**
     * Leaves every field at its default value: false, null or 0.
     */
    public POS() {
    }

    /**
     * Sets only login, location and time. message and error_message stay null, and status_code and
     * status stay 0.
     */
    public POS(boolean login, String location_name, String date_added) {
        this.login = login;
        this.location_name = location_name;
        this.date_added = date_added;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
