package com.brarazo.data.model;

/**
 * Menu tile: a title and a drawable resource id.
 */
public class AppMenu {
    private String name;
    /**
     * A drawable resource id, not an image; resolve it through the context's resources.
     */
    private int drawable;

    public AppMenu(String name, int drawable) {
        this.name = name;
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }
}
