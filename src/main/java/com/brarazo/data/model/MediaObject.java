/*
 * Keeps one media item's target, text and three media links, read through getters only; no method
 * here changes a field.
 */
package com.brarazo.data.model;

/**
 * Home video/GIF item; type is "product", "category" or "manufacturer", type_id 0 when not
 * clickable.
 */
public class MediaObject {
    private String type;
    private int type_id;
    private String name;
    private String text;
    private String image;
    /**
     * gif_url, video and image are separate strings, and any of them is null when the item does
     * not set it.
     */
    private String gif_url;
    private String video;

    public String getType() {
        return type;
    }

    public int getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getGif_url() {
        return gif_url;
    }

    public String getVideo() {
        return video;
    }
}
