/*
 * Holds one insurance record: file references for the claim form, CPR, insurance card,
 * prescription and medical report, and the person's name, mobile and email. It also holds store
 * and member ids, a status and an id, a comment and a prescription number. Every field has a plain
 * getter and setter with no checks, and the int fields read 0 until set.
 */
package com.brarazo.data.model;

public class Insurance {

    /**
     * An int rather than a boolean, so any number can be stored; this class does not limit it to 0
     * or 1.
     */
    private int refilling;
    private String claimform_file;
    private String cpr_file;
    private String insurancecard_file;
    private String prescription_file;
    private String medicalreport_file;
    private String name;
    private String mobile;
    private String email;
    /**
     * store_id and member_id refer to other records by number and are 0 when unset.
     */
    private int store_id;
    private int member_id;
    /**
     * A raw status number; this class gives no meaning to its values.
     */
    private int insurance_status;
    private int insurance_id;
    private String comment;
    /**
     * Read and written through getPrescription_number and setPrescription_number. Code that maps
     * by field name therefore sees prescription_no, while code that uses bean accessor names sees
     * prescription_number.
     */
    private String prescription_no;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClaimform_file() {
        return claimform_file;
    }

    public void setClaimform_file(String claimform_file) {
        this.claimform_file = claimform_file;
    }

    public String getCpr_file() {
        return cpr_file;
    }

    public void setCpr_file(String cpr_file) {
        this.cpr_file = cpr_file;
    }

    public String getPrescription_file() {
        return prescription_file;
    }

    public void setPrescription_file(String prescription_file) {
        this.prescription_file = prescription_file;
    }

    public String getMedicalreport_file() {
        return medicalreport_file;
    }

    public void setMedicalreport_file(String medicalreport_file) {
        this.medicalreport_file = medicalreport_file;
    }

    public String getInsurancecard_file() {
        return insurancecard_file;
    }

    public void setInsurancecard_file(String insurancecard_file) {
        this.insurancecard_file = insurancecard_file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRefilling() {
        return refilling;
    }

    public void setRefilling(int refilling) {
        this.refilling = refilling;
    }

    public int getInsurance_id() {
        return insurance_id;
    }

    public void setInsurance_id(int insurance_id) {
        this.insurance_id = insurance_id;
    }

    public int getInsurance_status() {
        return insurance_status;
    }

    public void setInsurance_status(int insurance_status) {
        this.insurance_status = insurance_status;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPrescription_number() {
        return prescription_no;
    }

    public void setPrescription_number(String prescription_no) {
        this.prescription_no = prescription_no;
    }
}
