package com.brarazo.ui.interfaces;

import com.brarazo.data.model.AppMenu;

/**
 * Called when a menu tile is picked.
 */
public interface AppMenuClickListener {
    void onMenu(AppMenu appMenu, int position);
}
