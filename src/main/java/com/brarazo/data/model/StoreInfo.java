package com.brarazo.data.model;

import java.util.ArrayList;

/**
 * Wraps the store list under "data".
 */
public class StoreInfo {
    /**
     * Has no initializer, so it stays null when the payload omits "data".
     */
    private ArrayList<Store> data;

    public ArrayList<Store> getData() {
        return data;
    }
}
