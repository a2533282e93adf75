/*
 * Holds one member entry: ids for the member and the relation, a relation text, a name, a CPR, an
 * insurance card and the date added. toString returns the name, so the object prints as its name,
 * for example when a list shows objects as strings.
 */
package com.brarazo.data.model;

public class Members {

    private int member_id;
    private int relation_id;
    private String relation_text;
    private String name;
    private String cpr;
    private String insurance_card;
    private String date_added;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCpr() {
        return cpr;
    }

    public void setCpr(String cpr) {
        this.cpr = cpr;
    }

    public String getInsurance_card() {
        return insurance_card;
    }

    public void setInsurance_card(String insurance_card) {
        this.insurance_card = insurance_card;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }

    public Members() {

    }

    /**
     * Sets only the name, leaving both ids at 0 and the other strings null.
     */
    public Members(String name) {
        this.name = name;
    }

    /**
     * Returns the name as stored, so a Members built with the no-argument constructor prints as
     * null.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns relation_text; the relation number is read separately through getRelation_id.
     */
    public String getRelation() {
        return relation_text;
    }

    public void setRelation(String relation_text) {
        this.relation_text = relation_text;
    }
}
