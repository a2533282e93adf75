package com.brarazo.data.model;

import java.util.ArrayList;

/**
 * Wraps the country list under "data".
 */
public class CountryInfo {
    private ArrayList<Country> data;

    public ArrayList<Country> getData() {
        return data;
    }
}
