package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Currency;

/**
 * Called when a currency row is picked.
 */
public interface CurrentClickListener {
    void onCurrent(Currency currency, int position);
}
