package com.brarazo.ui.interfaces;

import com.brarazo.data.model.ShippingQuote;

/**
 * Called when a shipping quote is picked.
 */
public interface ShippingClickListener {
    void onItem(ShippingQuote shippingQuote, int position);
}
