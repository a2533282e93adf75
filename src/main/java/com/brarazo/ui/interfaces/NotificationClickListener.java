package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Notification;

/**
 * Called when a notification row is picked.
 */
public interface NotificationClickListener {
    void onItem(Notification notification, int position);
}
