/*
 * Carries two string values, cpr and insurancecard, each with a plain getter and setter; neither
 * is checked, so either may be null.
 */
package com.brarazo.data.response;

public class CprInsuranceResponse {
    private String cpr;
    private String insurancecard;

    public String getCpr() {
        return cpr;
    }

    public void setCpr(String cpr) {
        this.cpr = cpr;
    }

    public String getInsurancecard() {
        return insurancecard;
    }

    public void setInsurancecard(String insurancecard) {
        this.insurancecard = insurancecard;
    }
}
