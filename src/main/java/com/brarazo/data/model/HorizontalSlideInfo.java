package com.brarazo.data.model;

/**
 * Wrapper around one HorizontalSlide; data may be null.
 */
public class HorizontalSlideInfo {

    private HorizontalSlide data;

    public HorizontalSlide getData() {
        return data;
    }

    public void setData(HorizontalSlide data) {
        this.data = data;
    }
}
