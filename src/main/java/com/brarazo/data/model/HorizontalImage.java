/*
 * Describes one image entry: two images, a title, a link type, id and alias, a name and cover, a
 * category id, two counts, a selection flag and nested subcategories of the same type. It is
 * Serializable, so the whole subcategory tree is serialized along with it. Every field is read and
 * written through plain getters and setters.
 */
package com.brarazo.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HorizontalImage implements Serializable {

    private String image;
    private String image2;
    private String image_title;
    private String link_type;
    private String link_id;
    private String link_alias;
    private String name;
    private String cover;
    private int category_id;
    private boolean selected;
    /**
     * total and product_count are separate ints, and each is 0 until set.
     */
    private int total;
    private int product_count;
    /**
     * Children use this same class, so entries can nest to any depth; the list is null until set.
     */
    private ArrayList<HorizontalImage> subcategories;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_title() {
        return image_title;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getLink_id() {
        return link_id;
    }

    public String getLink_alias() {
        return link_alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setImage_title(String image_title) {
        this.image_title = image_title;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public void setLink_alias(String link_alias) {
        this.link_alias = link_alias;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    /**
     * getSelected and isSelected both return the same selected field, so either name reads one
     * value.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public ArrayList<HorizontalImage> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(ArrayList<HorizontalImage> subcategories) {
        this.subcategories = subcategories;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }
}
