package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Address;

/**
 * Called when an address row is picked.
 */
public interface AddressClickListener {
    void onItem(Address address, int position);
}
