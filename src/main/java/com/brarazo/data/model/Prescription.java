/*
 * Models a prescription record with customer, member and store ids, insurance values, contact
 * details, several string fields, price totals held as strings, and a list of Medicines.
 * writeToParcel and the protected Parcel constructor must stay in lockstep, because a Parcel
 * stores no field names and each read takes the next value in sequence. The getters and setters
 * only read and replace fields. getMedicines and getMedecines return the same list.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Prescription implements Parcelable {

    private String name;
    /**
     * After the no-arg constructor every int field is 0 and every reference field is null, and
     * writeToParcel sends them as they are.
     */
    private int id, customer_id, member_id, store_id, refilling;
    private int insurance_status, insurance_company_id, coverage, is_mobile;
    /**
     * Parcel.writeString and readString already carry null for these strings, so unlike name they
     * need no presence byte.
     */
    private String phone, email, cpr, prescription, medicalreport, insurancecard, claimform, created_date;
    private String prescription_no, comment, admin_comment;
    /**
     * Totals are kept as strings, so they pass through the Parcel unchanged, and any arithmetic on
     * them has to parse them first.
     */
    private String total_price, total_covered_value;
    /**
     * Spelled medecines; both getMedicines/setMedicines and getMedecines/setMedecines read and
     * replace this one field.
     */
    private ArrayList<Medicines> medecines;

    /**
     * Leaves every field at its default; the Parcel constructor is the only other way to build
     * one.
     */
    public Prescription() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only name is prefixed by a byte: 0 for null and 1 for present, followed by the string. A
        // null name writes just the single 0 byte, so the reader must check that byte before
        // calling readString.
        if (this.name == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.name);
        }
        dest.writeInt(this.id);
        dest.writeInt(this.customer_id);
        dest.writeInt(this.member_id);
        dest.writeInt(this.store_id);
        dest.writeInt(this.refilling);
        dest.writeInt(this.insurance_status);
        // coverage is written before insurance_company_id, which is the reverse of their
        // declaration order. The constructor reads them in this same order, so keep both methods
        // in sync if either line moves.
        dest.writeInt(this.coverage);
        dest.writeInt(this.insurance_company_id);
        dest.writeInt(this.is_mobile);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.cpr);
        dest.writeString(this.prescription);
        dest.writeString(this.medicalreport);
        dest.writeString(this.insurancecard);
        dest.writeString(this.claimform);
        dest.writeString(this.created_date);
        dest.writeString(this.prescription_no);
        dest.writeString(this.comment);
        dest.writeString(this.admin_comment);
        dest.writeString(this.total_price);
        dest.writeString(this.total_covered_value);
        // A null list is written as a length of -1 and comes back as null from
        // createTypedArrayList. Each element is written through its own writeToParcel.
        dest.writeTypedList(this.medecines);
    }

    /**
     * Declared protected, so subclasses can call it. The reads follow writeToParcel field by
     * field, starting with the name flag.
     */
    protected Prescription(Parcel in) {
        // name is preceded by a presence flag written in writeToParcel
        this.name = in.readByte() == 0 ? null : in.readString();
        this.id = in.readInt();
        this.customer_id = in.readInt();
        this.member_id = in.readInt();
        this.store_id = in.readInt();
        this.refilling = in.readInt();
        this.insurance_status = in.readInt();
        // coverage is read before insurance_company_id to match the write order. Since both are
        // ints, swapping these two lines would raise no error and would silently exchange their
        // values.
        this.coverage = in.readInt();
        this.insurance_company_id = in.readInt();
        this.is_mobile = in.readInt();
        this.phone = in.readString();
        this.email = in.readString();
        this.cpr = in.readString();
        this.prescription = in.readString();
        this.medicalreport = in.readString();
        this.insurancecard = in.readString();
        this.claimform = in.readString();
        this.created_date = in.readString();
        this.prescription_no = in.readString();
        this.comment = in.readString();
        this.admin_comment = in.readString();
        this.total_price = in.readString();
        this.total_covered_value = in.readString();
        // This is the last value in the Parcel; each element is rebuilt with Medicines.CREATOR.
        this.medecines = in.createTypedArrayList(Medicines.CREATOR);
    }

    /**
     * Android calls this to rebuild instances from a Parcel. newArray only allocates an array
     * whose slots are all null.
     */
    public static final Creator<Prescription> CREATOR = new Creator<Prescription>() {
        @Override
        public Prescription createFromParcel(Parcel source) {
            return new Prescription(source);
        }

        @Override
        public Prescription[] newArray(int size) {
            return new Prescription[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getRefilling() {
        return refilling;
    }

    public void setRefilling(int refilling) {
        this.refilling = refilling;
    }

    public int getInsurance_status() {
        return insurance_status;
    }

    public void setInsurance_status(int insurance_status) {
        this.insurance_status = insurance_status;
    }

    public int getIs_mobile() {
        return is_mobile;
    }

    public void setIs_mobile(int is_mobile) {
        this.is_mobile = is_mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCpr() {
        return cpr;
    }

    public void setCpr(String cpr) {
        this.cpr = cpr;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getMedicalreport() {
        return medicalreport;
    }

    public void setMedicalreport(String medicalreport) {
        this.medicalreport = medicalreport;
    }

    public String getInsurancecard() {
        return insurancecard;
    }

    public void setInsurancecard(String insurancecard) {
        this.insurancecard = insurancecard;
    }

    public String getClaimform() {
        return claimform;
    }

    public void setClaimform(String claimform) {
        this.claimform = claimform;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public ArrayList<Medicines> getMedicines() {
        return medecines;
    }

    public void setMedicines(ArrayList<Medicines> medecines) {
        this.medecines = medecines;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getPrescription_no() {
        return prescription_no;
    }

    public void setPrescription_no(String prescription_no) {
        this.prescription_no = prescription_no;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAdmin_comment() {
        return admin_comment;
    }

    public void setAdmin_comment(String admin_comment) {
        this.admin_comment = admin_comment;
    }

    public ArrayList<Medicines> getMedecines() {
        return medecines;
    }

    public void setMedecines(ArrayList<Medicines> medecines) {
        this.medecines = medecines;
    }

    public int getCoverage() {
        return coverage;
    }

    public void setCoverage(int coverage) {
        this.coverage = coverage;
    }

    public int getInsurance_company_id() {
        return insurance_company_id;
    }

    public void setInsurance_company_id(int insurance_company_id) {
        this.insurance_company_id = insurance_company_id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getTotal_covered_value() {
        return total_covered_value;
    }

    public void setTotal_covered_value(String total_covered_value) {
        this.total_covered_value = total_covered_value;
    }
}
