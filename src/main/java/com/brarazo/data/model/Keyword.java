/*
 * Holds one search suggestion's label, image and target, read through getters only.
 */
package com.brarazo.data.model;

/**
 * Search suggestion; type is "product", "category", "manufacturer", ...
 */
public class Keyword {
    private String name;
    private String image;
    private String type;
    /**
     * type_id identifies the target within type; pom is another int with no meaning defined here,
     * 0 when unset.
     */
    private int type_id;
    private int pom;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public int getType_id() {
        return type_id;
    }

    public int getPom() {
        return pom;
    }
}
