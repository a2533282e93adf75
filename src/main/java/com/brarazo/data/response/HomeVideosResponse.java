package com.brarazo.data.response;

import com.brarazo.data.model.MediaObject;

import java.util.ArrayList;

/**
 * Home videos page under "data"; next tells whether more pages follow.
 */
public class HomeVideosResponse {
    private ArrayList<MediaObject> data;
    /**
     * False when absent, so a missing flag stops paging.
     */
    private boolean next;

    public ArrayList<MediaObject> getData() {
        return data;
    }

    public boolean isNext() {
        return next;
    }
}
