/*
 * Wraps one Page, kept in the field data and returned by getPage.
 */
package com.brarazo.data.model;

public class PageInfo {

    private Page data;

    public Page getPage() {
        return data;
    }

}
