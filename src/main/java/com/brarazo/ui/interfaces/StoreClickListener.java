package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Store;

/**
 * Called when a store row is picked.
 */
public interface StoreClickListener {
    void onStore(Store store, int position);
}
