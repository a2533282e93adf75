package com.brarazo.ui.interfaces;

/**
 * Called with the key text when an on-screen keyboard key is pressed.
 */
public interface KeyboardClickListener {
    void onItem(String key, int position);
}
