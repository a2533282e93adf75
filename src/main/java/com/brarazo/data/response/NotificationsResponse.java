/*
 * Holds a list of Notification items; getData hands back the stored list itself, null if unset.
 */
package com.brarazo.data.response;

import com.brarazo.data.model.Notification;

import java.util.ArrayList;

/**
 * Notifications under "data".
 */
public class NotificationsResponse {
    private ArrayList<Notification> data;

    public ArrayList<Notification> getData() {
        return data;
    }
}
