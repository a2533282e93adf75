/*
 * Holds file references and numbers for a CPR and a VIC record, plus a mobile number, all as
 * strings with plain getters and setters. It is Serializable with no declared serialVersionUID, so
 * Java derives one from the class shape. Adding or removing fields therefore stops previously
 * serialized copies from being read back.
 */
package com.brarazo.data.model;

import java.io.Serializable;

public class CprFile implements Serializable {

    private String cpr_file;
    private String vic_file;
    private String mobile;
    private String vic_number;
    private String cpr;
    public String getCpr_file() {
        return cpr_file;
    }

    public void setCpr_file(String cpr_file) {
        this.cpr_file = cpr_file;
    }

    public String getVic_file() {
        return vic_file;
    }

    public void setVic_file(String vic_file) {
        this.vic_file = vic_file;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVic_number() {
        return vic_number;
    }

    public void setVic_number(String vic_number) {
        this.vic_number = vic_number;
    }

    public String getCpr() {
        return cpr;
    }

    public void setCpr(String cpr) {
        this.cpr = cpr;
    }
}
