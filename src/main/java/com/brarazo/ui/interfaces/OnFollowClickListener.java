package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Customer;

/**
 * Saved-account row: pick the account or unlink it.
 */
public interface OnFollowClickListener {
    void onItemClick(Customer customer, int position);

    void onFollowClick(Customer customer, int position);
}
