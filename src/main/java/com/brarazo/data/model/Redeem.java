/*
 * Holds a redemption's title and the whole number of points it used, read-only.
 */
package com.brarazo.data.model;

/**
 * Result of a points redemption.
 */
public class Redeem {
    private String title;
    private int used_points;

    public String getTitle() {
        return title;
    }

    public int getUsed_points() {
        return used_points;
    }
}
