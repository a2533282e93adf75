package com.brarazo.data.model;

/**
 * Titled product carousel: the ProductsInfo product list plus a title; data stays null until set.
 */
public class CarouselInfo extends ProductsInfo {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
