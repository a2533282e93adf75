package com.brarazo.data.response;

import com.brarazo.data.model.MediaObject2;

import java.util.ArrayList;

/**
 * Home videos page under "data"; next tells whether more pages follow.
 */
public class HomeVideosResponse2 {
    private ArrayList<MediaObject2> data;
    private boolean next;

    public ArrayList<MediaObject2> getData() {
        return data;
    }

    public boolean isNext() {
        return next;
    }
}
