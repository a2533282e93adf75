/*
 * Holds app configuration: platform version numbers, maintenance mode with its notes, contact
 * numbers, login switches, an in-app message and home text. It implements Serializable, so it can
 * be stored or passed whole. Every field has a getter, and all except android_version_desc-style
 * lists are simple values with setters.
 */
package com.brarazo.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one, and instances serialized earlier will no longer deserialize.
 */
public class Version implements Serializable {

    private int android_version;
    /**
     * The maintenance_note_en, maintenance_note_ar and maintenance_upto fields below hold the text
     * shown alongside this flag, and all three are plain strings.
     */
    private boolean maintenance;
    /**
     * A list of strings that stays null until it is set, so readers should check for null before
     * iterating.
     */
    private ArrayList<String> android_version_desc;
    private int ios_version;
    /**
     * An int rather than a boolean, so what counts as forcing an update depends on how callers
     * compare it.
     */
    private int android_force_update;
    /**
     * Two separate strings share one declaration, and each has its own getter and setter.
     */
    private String whatsapp_no, whatsapp_no_ar;
    private boolean contact_whatsapp;
    /**
     * The facebook, google and twitter login switches, vic_status and in_app_message are ints, not
     * booleans, so each caller decides which values mean enabled.
     */
    private int facebook_login;
    private int google_login;
    private int twitter_login;
    private int vic_status;
    private int in_app_message;
    /**
     * A serialized Version includes this object, so InAppMessage must also be serializable, or
     * writing the Version fails with NotSerializableException.
     */
    private InAppMessage in_app_message_obj;
    private String maintenance_note_en;
    private String maintenance_note_ar;
    /**
     * Stored as a string and never parsed or compared here.
     */
    private String maintenance_upto;
    private String home_text;

    public int getAndroid_version() {
        return android_version;
    }

    public int getIos_version() {
        return ios_version;
    }

    public String getWhatsapp_no_ar() {
        return whatsapp_no_ar;
    }

    public void setWhatsapp_no_ar(String whatsapp_no_ar) {
        this.whatsapp_no_ar = whatsapp_no_ar;
    }

    public boolean isMaintenance() {

        return maintenance;
    }

    public void setAndroid_version(int android_version) {
        this.android_version = android_version;
    }

    public void setIos_version(int ios_version) {
        this.ios_version = ios_version;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public ArrayList<String> getAndroid_version_desc() {
        return android_version_desc;
    }

    public void setAndroid_version_desc(ArrayList<String> android_version_desc) {
        this.android_version_desc = android_version_desc;
    }

    public int getAndroid_force_update() {
        return android_force_update;
    }

    public void setAndroid_force_update(int android_force_update) {
        this.android_force_update = android_force_update;
    }

    public String getWhatsapp_no() {
        return whatsapp_no;
    }

    public void setWhatsapp_no(String whatsapp_no) {
        this.whatsapp_no = whatsapp_no;
    }

    public boolean isContact_whatsapp() {
        return contact_whatsapp;
    }

    public void setContact_whatsapp(boolean contact_whatsapp) {
        this.contact_whatsapp = contact_whatsapp;
    }

    public int getFacebook_login() {
        return facebook_login;
    }

    public void setFacebook_login(int facebook_login) {
        this.facebook_login = facebook_login;
    }

    public int getGoogle_login() {
        return google_login;
    }

    public void setGoogle_login(int google_login) {
        this.google_login = google_login;
    }

    public int getTwitter_login() {
        return twitter_login;
    }

    public void setTwitter_login(int twitter_login) {
        this.twitter_login = twitter_login;
    }

    public int getVic_status() {
        return vic_status;
    }

    public void setVic_status(int vic_status) {
        this.vic_status = vic_status;
    }

    public int getIn_app_message() {
        return in_app_message;
    }

    public void setIn_app_message(int in_app_message) {
        this.in_app_message = in_app_message;
    }

    public InAppMessage getIn_app_message_obj() {
        return in_app_message_obj;
    }

    public void setIn_app_message_obj(InAppMessage in_app_message_obj) {
        this.in_app_message_obj = in_app_message_obj;
    }

    public String getMaintenance_note_en() {
        return maintenance_note_en;
    }

    public void setMaintenance_note_en(String maintenance_note_en) {
        this.maintenance_note_en = maintenance_note_en;
    }

    public String getMaintenance_note_ar() {
        return maintenance_note_ar;
    }

    public void setMaintenance_note_ar(String maintenance_note_ar) {
        this.maintenance_note_ar = maintenance_note_ar;
    }

    public String getMaintenance_upto() {
        return maintenance_upto;
    }

    public void setMaintenance_upto(String maintenance_upto) {
        this.maintenance_upto = maintenance_upto;
    }

    public String getHome_text() {
        return home_text;
    }

    public void setHome_text(String home_text) {
        this.home_text = home_text;
    }
}
