package com.brarazo.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for the screen saver payload; only fields marked with Expose take part when Gson is
 * built to exclude unannotated fields.
 */
public class ScreenSaverData implements Serializable {

    @Expose
    @SerializedName("time_interval")
    private int time_interval;


    @Expose
    @SerializedName("duration")
    private int duration;

    /**
     * The JSON key is "data" while the field is named items, so renaming the field is safe but
     * changing the annotation is not.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<ScreenItems> items;

    public int getTime_interval() {
        return time_interval;
    }

    public void setTime_interval(int time_interval) {
        this.time_interval = time_interval;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<ScreenItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<ScreenItems> items) {
        this.items = items;
    }
}
