/*
 * Holds the lists and a few single values that together make up one menu: super categories,
 * categories, pages, services, parent pages, brands, manufacturers, key-value settings and account
 * entries, plus a brands title and a contact number with its on/off flag. Each field has a plain
 * getter and setter with no checks and no copying, so callers read and replace whole lists at
 * once.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class Menu {

    /**
     * Every list field starts as null and stays null until its setter runs. Each getter returns
     * the same list object the setter stored, so adding to or clearing a returned list changes
     * this Menu too.
     */
    private ArrayList<SuperCategory> superCatagories;
    private ArrayList<KeyValue> settings;
    private ArrayList<KeyValue> account;
    private ArrayList<Category> menus;
    private ArrayList<Page> pages;
    private ArrayList<Brand> all_brands;
    private ArrayList<Brand> manufacturers;
    private String brands_title;
    private String whatsapp_no;
    /**
     * Defaults to false when never set. It is stored apart from whatsapp_no, and nothing here
     * links the two, so the number can be null while this flag is true.
     */
    private boolean contact_whatsapp;

    private ArrayList<Page> services;

    private ArrayList<ParentPage> parents;

    /**
     * The getter and setter keep the field's spelling superCatagories, so callers must use exactly
     * those method names.
     */
    public ArrayList<SuperCategory> getSuperCatagories() {
        return superCatagories;
    }

    public void setSuperCatagories(ArrayList<SuperCategory> superCatagories) {
        this.superCatagories = superCatagories;
    }

    public String getBrands_title() {
        return brands_title;
    }

    public ArrayList<Page> getServices() {
        return services;
    }

    public void setServices(ArrayList<Page> services) {
        this.services = services;
    }

    public ArrayList<ParentPage> getParents() {
        return parents;
    }

    public void setParents(ArrayList<ParentPage> parents) {
        this.parents = parents;
    }

    public ArrayList<KeyValue> getSettings() {
        return settings;
    }

    public ArrayList<KeyValue> getAccount() {
        return account;
    }

    public void setAccount(ArrayList<KeyValue> account) {
        this.account = account;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public ArrayList<Brand> getManufacturers() {
        return manufacturers;
    }


    public ArrayList<Category> getMenus() {
        return menus;
    }

    public void setManufacturers(ArrayList<Brand> manufacturers) {
        this.manufacturers = manufacturers;
    }

    public ArrayList<Brand> getAll_brands() {
        return all_brands;
    }

    public void setAll_brands(ArrayList<Brand> all_brands) {
        this.all_brands = all_brands;
    }

    public void setBrands_title(String brands_title) {
        this.brands_title = brands_title;
    }

    public void setMenus(ArrayList<Category> menus) {
        this.menus = menus;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }

    public void setSettings(ArrayList<KeyValue> settings) {
        this.settings = settings;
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
}
