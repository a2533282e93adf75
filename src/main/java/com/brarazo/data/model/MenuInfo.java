package com.brarazo.data.model;

/**
 * Wraps one Menu under "data".
 */
public class MenuInfo {
    /**
     * Has no initializer, so it stays null when the payload omits "data".
     */
    private Menu data;

    public Menu getData() {
        return data;
    }
}
