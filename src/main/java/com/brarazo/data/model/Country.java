/*
 * Describes a country for phone entry: an id, a name, a telephone code, ISO codes and a flag, plus
 * fields named for OTP, call and WhatsApp verification and an auth type. The constructor fills
 * five of these fields, and the ISO codes, flag, verify_on_call and auth_type stay null until
 * their setters run. toString returns the name, so the object shows as its name wherever it is
 * turned into a string.
 */
package com.brarazo.data.model;

public class Country {
    private int country_id;
    private String name;
    private String tel_code;
    private String country_iso3;
    private String country_iso2;
    private String flag;
    private String otp;
    private String verify_on_call;
    /**
     * Held as an int while verify_on_call is a String, so the two verification values are read and
     * compared differently.
     */
    private int verify_on_whatsapp;

    /**
     * Sets only the id, name, tel code, otp and verify_on_whatsapp; for example, new Country(1,
     * name, code, otp, 0) still returns null from getFlag() and getAuth_type().
     */
    public Country(int country_id, String name, String tel_code, String otp, int verify_on_whatsapp) {
        this.country_id = country_id;
        this.name = name;
        this.tel_code = tel_code;
        this.otp = otp;
        this.verify_on_whatsapp = verify_on_whatsapp;
    }

    private String auth_type;

    /**
     * Returns the name unchanged, which is null if none was given.
     */
    @Override
    public String toString() {
        return name;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public String getTel_code() {
        return tel_code;
    }

    public void setTel_code(String tel_code) {
        this.tel_code = tel_code;
    }

    public String getCountry_iso3() {
        return country_iso3;
    }

    public String getCountry_iso2() {
        return country_iso2;
    }

    public void setCountry_iso2(String country_iso2) {
        this.country_iso2 = country_iso2;
    }

    public void setCountry_iso3(String country_iso3) {
        this.country_iso3 = country_iso3;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getVerify_on_call() {
        return verify_on_call;
    }

    public void setVerify_on_call(String verify_on_call) {
        this.verify_on_call = verify_on_call;
    }

    public int getVerify_on_whatsapp() {
        return verify_on_whatsapp;
    }

    public void setVerify_on_whatsapp(int verify_on_whatsapp) {
        this.verify_on_whatsapp = verify_on_whatsapp;
    }
}
